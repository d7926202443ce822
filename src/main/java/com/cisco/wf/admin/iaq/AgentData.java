/*
 * Carries one agent's settings for a post update, with an owner, a GUID and a change state that
 * only code in the package or subclasses, or a packager, sets. Every field starts at a default: -1
 * for order, numeric ID and group ID, empty extension, group name and skill list, type 1 and
 * auto-available true. Each constructor overwrites only the fields it takes and leaves the rest at
 * these defaults. The state constants let a packager tag a record as added, removed or updated for
 * its consumer.
 */
package com.cisco.wf.admin.iaq;

/**
 * AgentData - An iaq agent's post update data.
 * GUID of agent is kept in a protected variable since it is not to be exposed 
 * to any one outside the package.
 */
public class AgentData {
	//
	// USER ID
	//
	private String userID; // CallCenterUserID
	//
	// FULL NAME
	//
    private String fullName;
    //
    // OWNER OF USER
    //
	private String owner;
    //
    // IAQ EXTENSION
    //
	private String IAQExtension = "";
	//
	// IAQ ORDER
    //
	private int order = -1;
	//
    // IAQ NUMERIC ID
    //
	private int numericID = -1; 
	//
	// TYPE OF AGENT
	//
	private int type = 1; 
	//
	// RESOURCE GROUP ID
	//
	private int rgID = -1;
	//
	// RESOURCE GROUP NAME
	//
	private String rgName = "";
	//
	// SKILL LIST
	//
	private String [] skillList = new String[0];
	//
	// AUTO AVAIL
	//
	private boolean autoAvail = true;
	//
	// AGENT GUID
	//
	private String GUID;

	/**
	 * The state field starts at 0, which matches none of these, until a packager tags the record.
	 */
	public static final int AGENT_STATE_ADDED = 1;
	public static final int AGENT_STATE_REMOVED = 2;
	public static final int AGENT_STATE_UPDATED = 3;

	//
	//This is not a net parameter.
	// 
	private int agentState = 0;

	// 
	// special purpose for packagers
	//
	protected void setOwner(String owner) {
		this.owner = owner;
	}
	protected String getOwner() {
		return owner;
	}
	// ********************************************************************

	// RESOURCE GROUP ID
	public int getResourceGroupID() {
		return rgID;
	}
	// ********************************************************************
	public void setResourceGroupID(int rgID) {
		this.rgID = rgID;
	}
	// ********************************************************************
    private static String arrayToString(String[] sArr)
    {
    	// A null array gives null rather than an empty string, and an empty array gives "";
    	// elements are joined with commas, e.g. {"java","sql"} gives "java,sql".
    	if (sArr == null)
    		return null;
    	StringBuffer sb = new StringBuffer();
    	for (int i = 0; i < sArr.length; i++)
    	{
    		if (sb.length() > 0)
    			sb.append(",");
    		sb.append(sArr[i]);
    	}
    	return sb.toString();
    }
    // ********************************************************************
    public int getOrder() { 
		return order; 
	}

    public void setOrder( int order ) {
		this.order = order;
	}

    // IAQ EXTENSION
	public String getIAQExtension() {
		return IAQExtension; 
	}
	// ********************************************************************
	public void setIAQExtension(String IAQExtension) {
		this.IAQExtension = IAQExtension; 
	}
	// ********************************************************************
    //
    // parses the numeric id from a "name(id)" string; -1 if there is none
    //
    public static int getRGid(String rgidandvalue) {
        if (rgidandvalue == null || rgidandvalue.length()<0)
            return -1;

        // The last parentheses are used, so "Team (East)(12)" gives 12; a string with no
        // parentheses, or with ")" before "(", gives -1.
        int left = rgidandvalue.lastIndexOf("(");
        int right = rgidandvalue.lastIndexOf(")");

        if (left<0 || right < 0 || left > right)
            return -1;
        try {
            // The text between must parse as a whole int, so "x()", "x(ab)" and "x( 5 )" all fail
            // parsing and yield -1.
            String _id = rgidandvalue.substring( rgidandvalue.lastIndexOf("(")+1, rgidandvalue.lastIndexOf(")"));
            return Integer.parseInt( _id );   
        }
        catch (NumberFormatException e) {
            return -1;
        }

    }

    // RESOURCE GROUP NAME
    public String getResourceGroupName() {
		return rgName; 
	}
    // ********************************************************************
    public int getType() {
        return type;
    }
    // ********************************************************************
 	public void setResourceGroupName( String rgName ) {
		this.rgName = rgName;
	}
    // ********************************************************************
    public void setType( int type ) {
        this.type = type;
    }
    // ********************************************************************
    public int getNumericID() {
        return numericID;
    }
    // ********************************************************************
    public void setNumericID( int id ) {
        this.numericID = id;
    }
    // ********************************************************************
    public String skillListToString() {
    	// A null skill list gives null here and appears as "skillList=null" in toString.
    	return arrayToString(skillList);
    }
    // ********************************************************************
    public AgentData(String userID) {
        // Leaves every other field at its default, so fullName is null and order, numericID and
        // rgID are -1.
        this.userID = userID;
    }
    // ********************************************************************
    public AgentData(String userID, String fullName, String IAQExtension, int order) {
        this.userID = userID;
        this.fullName = fullName;
        // rgName stays empty, autoAvail true and numericID -1.
        this.IAQExtension = IAQExtension;
        this.order = order;
    }
    // ********************************************************************
	public AgentData(String userID, String fullName, String IAQExtension, String rgName,
                       int order, boolean autoAvail, int numericID, int type ) {
        this.userID = userID;
        this.fullName = fullName;
        this.IAQExtension = IAQExtension;
		// The group ID is not taken here; it stays -1 until setResourceGroupID, even when a group
		// name is given.
		this.rgName = rgName;
        this.order = order;
		this.autoAvail = autoAvail;
        this.numericID = numericID;
        this.type = type;

	}
    // ********************************************************************
	public AgentData(String userID, String fullName, String IAQExtension, String[] skillList) {
        this.userID = userID;
        this.fullName = fullName;
        this.IAQExtension = IAQExtension;
		// The caller's array is stored as given, so later changes to it show through getSkillList;
		// order stays -1.
		this.skillList = skillList;
	}
    // ********************************************************************
	public String toString() {
		// agentState is left out of the text.
		StringBuffer sb = new StringBuffer();
		sb.append("userID=" + userID);
		sb.append(", fullName=" + fullName);
		sb.append(", owner=" + owner);
		sb.append(", IAQExtension=" + IAQExtension);
        sb.append(", order=" + order );
        sb.append(", numericID=" + numericID );
        sb.append(", type=" + type );
		sb.append(", rgID=" + rgID);
		sb.append(", rgName=" + rgName);
		sb.append(", skillList=" + skillListToString() );
		sb.append(", autoAvail=" + autoAvail);
		sb.append(", GUID=" + GUID);
		return sb.toString();  
    }
    // ********************************************************************
	public boolean getAutoAvailable() {
		return  autoAvail;
	}
	// ********************************************************************
	public void setAutoAvailable(boolean b) {
		this.autoAvail = b;
	}
    // ********************************************************************
	public String getUserID() {
		return  userID;
	}
    // ********************************************************************
	public String getFullName() {
		return  fullName;
	}
	// ********************************************************************
	public void setFullName(String s) {
		this.fullName = s;
	}
    // ********************************************************************
	public String[] getSkillList() {
		// Returns the stored array itself, so a caller that changes its elements changes this
		// record.
		return skillList;
	}
    // ********************************************************************
	public void setSkillList(String[] sl) {
		this.skillList = sl;
	}
	// ********************************************************************
	protected void setGUID(String id) {
		GUID = id;
	}
    // ********************************************************************
	protected String getGUID() {
		return GUID;
	}

	//
	// Packager uses these two methods to inform the consumer of the change.
	//
	public int getAgentState() {
		return agentState;
	}
	// ********************************************************************
	public void setAgentState(int state) {
		// Any int is accepted; nothing checks it against the state constants.
		agentState = state;
	}

}
