/*
 * Drives the admin pages for CTI port groups: execute picks an action from the request type, calls
 * the inherited group read, write, delete and reload helpers with this channel class and group
 * type, and names the next JSP. Flags and lists set while handling a request (copy, refresh, error
 * state, free ports, the edited group's ports) are read afterwards by the page through the public
 * getters. The list page can be sorted in place by column. The associate page offers JTAPI ports
 * not yet held by any CTI group, optionally narrowed by a filter.
 */
package com.cisco.appadmin.jtapi.ui;

import com.cisco.appadmin.ui.GenericGroupController;
import com.cisco.appadmin.util.Filter;
import com.cisco.config.group.subsystem.GroupData;
import com.cisco.config.util.JTAPIConfig;
import com.cisco.wf.subsystems.jtapi.JTAPICallControlChannel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CTIGroupController extends GenericGroupController {

    public static final String GROUP_TYPE = "Cisco CTI Port";
    public static final String CHANNEL_CLASS = JTAPICallControlChannel.class.getName();
    public static final String REDIRECT_TYPE = "redirect_type";

    /**
     * JTAPI port table keyed by port name; entries are removed by name once a group lists them, so
     * after the associate steps it holds only unassigned ports.
     */
    private Hashtable availablePorts = new Hashtable();
    private boolean copy = false;
    private boolean ctiGroupErrorOccurred = false;
    private String ctiGroupErrorMessage = null;
    private boolean refresh = false;
    /**
     * Sorted ports of the group being edited; stays null unless an associate request arrived with
     * edit set to true.
     */
    private String[] listOfPorts = null;


	public CTIGroupController() {
		super();
	}

	public CTIGroupController(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
	}

	/**
	 * A type matching no branch leaves the next page unset, as do copy and reload without a
	 * groupid. After each successful write, delete or reload, the group list is read again so the
	 * list page shows the new state.
	 */
	public void execute() {

		String requestType = getRequestType();

		// No request type shows the list
		if (requestType == null) {
			requestType = "list";
		}

		if (requestType.equals("list") || requestType.equals("cancel")) {
			readGroupList(CHANNEL_CLASS, GROUP_TYPE);
			setNextPage("ctigroup_list.jsp");

		} else if (requestType.equals("sort")) {
			readGroupList(CHANNEL_CLASS, GROUP_TYPE);
			sort();
			setNextPage("ctigroup_list.jsp");

		} else if (requestType.equals("new_ctigroup")) {
			setNextPage("ctigroup_configure.jsp");

		} else if (requestType.equals("configure")) {
			int groupid = new Integer(getParameter("groupid")).intValue();
			readGroup(CHANNEL_CLASS, groupid);
			setNextPage("ctigroup_configure.jsp");

		} else if (requestType.equals("update") || requestType.equals("update_new")) {
			// Only "update" writes over an existing group (1); "update_new" passes 0, which also
			// turns on the duplicate id check in writeCTIGroup.
			int update = 0;
			if (requestType.equals("update")) {
				update = 1;
			}
			// On failure the error flag and message are already set, and the configure page is
			// shown again with them.
			if (writeCTIGroup(update)) {
				readGroupList(CHANNEL_CLASS, GROUP_TYPE);
				setNextPage("ctigroup_list.jsp");
			} else {
				setNextPage("ctigroup_configure.jsp");
			}

		} else if (requestType.equals("delete")) {
			int groupid = new Integer(getParameter("groupid")).intValue();
			deleteGroup(CHANNEL_CLASS, groupid);
			readGroupList(CHANNEL_CLASS, GROUP_TYPE);
			setNextPage("ctigroup_list.jsp");

		} else if (requestType.equals("associate")) {
			getAvailablePorts();
			setNextPage("ctigroup_associate.jsp");

		} else if (requestType.equals("refresh")) {
			refresh = true;
			setNextPage("ctigroup_configure.jsp");

		} else if (requestType.equals("associate.find")) {
			filterPorts();
			setNextPage("ctigroup_associate.jsp");

		} else if (requestType.equals("copy")) {
			copy = true;
			String str = getParameter("groupid");
			if (str != null) {
				int groupid = Integer.parseInt(str);
				readGroup(CHANNEL_CLASS, groupid);
				setNextPage("ctigroup_configure.jsp");
			}

		} else if (requestType.equals("reload")) {
			String str = getParameter("groupid");
			if (str != null) {
				int groupid = Integer.parseInt(str);
				reloadGroup(CHANNEL_CLASS, groupid);
				readGroupList(CHANNEL_CLASS, GROUP_TYPE);
				setNextPage("ctigroup_list.jsp");
			}

		} else if (requestType.equals("reloadall")) {
			reloadAllGroups(CHANNEL_CLASS, GROUP_TYPE);
			readGroupList(CHANNEL_CLASS, GROUP_TYPE);
			setNextPage("ctigroup_list.jsp");

		}
	}

	/**
	 * Collects the form fields and writes one group; upd_stat is 1 to change an existing group and
	 * 0 to create one. Returns false, with the error flag and a resource bundle message set, when
	 * a new group's id is taken or the inherited write fails.
	 */
	private boolean writeCTIGroup(int upd_stat) {
		int groupId = 0;
		String groupDesc = "";
		String ctiportList = "";
		int no_of_ports = 0;
		String redirectType = "redirecting.party";
		log("CTIGroupController.writeCTIGroup() - Starting........................");
		groupId = Integer.parseInt(getParameter("groupid"));
		groupDesc = getParameter("description");
		ctiportList = getParameter("ctiportlist");
		try{
			// A missing or non-numeric port count is stored as 0.
			no_of_ports=Integer.parseInt(getParameter("noofports"));
		}catch(Exception e){no_of_ports=0;}
		try{
			redirectType=getParameter(REDIRECT_TYPE);
		}catch(Exception e){redirectType="redirecting.party";}
        // A null or blank redirect type falls back to redirecting.party, as does any exception
        // from the read above.
        if (redirectType == null || redirectType.trim().length() < 1) {
            redirectType = "redirecting.party";
		}
        log("CTIGroupController.writeCTIGroup() - group id:"+ groupId + ","
                + "group Desc:"+ groupDesc + ", " + "cti port list:"+ ctiportList + ","
                + "no of ports:"+ no_of_ports);

		//Check Group Id Exists
		if (groupId >= 0 && upd_stat == 0 && checkGroupExists(CHANNEL_CLASS, groupId)) {
			this.ctiGroupErrorOccurred = true;
			this.ctiGroupErrorMessage = getResourceBundle().getString("ctigroup.error.groupid.exists");
			log("CTIGroupController.writeCTIGroup() - DSError:" + this.ctiGroupErrorMessage);
			return false;
		}
		// The comma-separated port list travels as the cti.ports attribute, the key
		// getAvailablePorts later reads back from each group.
		Hashtable hm = new Hashtable();
		hm.put("cti.ports",ctiportList);
		if (writeGroup(CHANNEL_CLASS, GROUP_TYPE, groupId, groupDesc,no_of_ports, hm, redirectType, upd_stat)) {
			return true;
		} else {
			this.ctiGroupErrorOccurred = true;
			this.ctiGroupErrorMessage = getResourceBundle().getString("ctigroup.error.genericwrite");
			log("CTIGroupController.writeCTIGroup() - DSError:" + this.ctiGroupErrorMessage);
			return false;
		}
	}

	public boolean isCopy() {
		return copy;
	}
	public boolean hasCTIGroupErrorOccurred() {
		return ctiGroupErrorOccurred;
	}

	public String getCTIGroupErrorMessage() {
		return ctiGroupErrorMessage;
	}
	/**
	 * Builds a new JTAPIConfig and queries it on each call; nothing is cached, so every
	 * JtapiRunning call queries again.
	 */
	public Hashtable getPortsFromJtapi() {
		JTAPIConfig jtapiCfg = new JTAPIConfig();
		return jtapiCfg.getAvailablePorts();
	}

	public boolean JtapiRunning() {
		return getPortsFromJtapi() != null;
	}

	public Hashtable getPorts() {
		return availablePorts;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public String[] getGroupPorts() {
		return listOfPorts;
	}


	public int getNextAvailGroupId() {
		return getNextAvailGroupId(CHANNEL_CLASS);
	}

	/**
	 * Sorts the list read just before it, in place. sort_by picks the column (1 id, 2 description,
	 * 3 port count); down gives ascending order and up descending, e.g. sort_by 3 with up turns
	 * counts 2, 8, 4 into 2, 4, 8 and then 8, 4, 2. Any other pair leaves the list in read order.
	 */
	private void sort() {
		String sortBy = null;
		String sortDir = null;
		sortBy = getParameter("sort_by");
		sortDir = getParameter("sort_dir");
		if (sortBy.equals("1") && sortDir.equals("up")) {
			reverseGroupID();
		} else if (sortBy.equals("1") && sortDir.equals("down")) {
			sortGroupID();
		} else if (sortBy.equals("2") && sortDir.equals("up")) {
			reverseDescription();
		} else if (sortBy.equals("2") && sortDir.equals("down")){
			sortDescription();
		} else if (sortBy.equals("3") && sortDir.equals("up")) {
			reverseNoPorts();
		} else if (sortBy.equals("3") && sortDir.equals("down")){
			sortNoPorts();
		}
	}

	/**
	 *Group ID Sort Ascending
	 *
	 */
	private void sortGroupID() {
		Collections.sort(getGroupList(), new Comparator() {
			public int compare(Object o1, Object o2) {
				GroupData d1=(GroupData)o1;
				GroupData d2=(GroupData)o2;
				// Compares ids directly and returns -1, 0 or 1; ids 5 and 9 give -1.
				return (d1.getId()<d2.getId()? -1:(d1.getId()==d2.getId()?0:1));
			}
		});
	}


	/**
	 *Group ID Sort Descending
	 *
	 */
	private void reverseGroupID() {
		Collections.sort(getGroupList(), new Comparator() {
			public int compare(Object o1, Object o2) {
				GroupData d1=(GroupData)o1;
				GroupData d2=(GroupData)o2;
				return (d1.getId()<d2.getId()? -1:(d1.getId()==d2.getId()?0:1));
			}
		});
		Collections.reverse(getGroupList());
	}

	/**
	 *Description Sort Ascending
	 *
	 */
	private void sortDescription() {
		Collections.sort(getGroupList(), new Comparator() {
			public int compare(Object o1, Object o2) {
				GroupData d1=(GroupData)o1;
				GroupData d2=(GroupData)o2;
				// Collator.getInstance uses the default locale, so descriptions are ordered by
				// that locale's rules rather than raw character codes.
				return Collator.getInstance().compare(d1.getDescription(),d2.getDescription());
			}
		});
	}


	/**
	 *Description Sort Descending
	 *
	 */
	private void reverseDescription() {
		Collections.sort(getGroupList(), new Comparator() {
			public int compare(Object o1, Object o2) {
				GroupData d1=(GroupData)o1;
				GroupData d2=(GroupData)o2;
				return Collator.getInstance().compare(d1.getDescription(),d2.getDescription());
			}
		});
		// Descending order comes from reversing the ascending result, so groups with equal
		// descriptions also end up in reverse of their sorted order.
		Collections.reverse(getGroupList());
	}

	/**
	 *Number of Ports Sort Ascending
	 *
	 */
	private void sortNoPorts() {
		Collections.sort(getGroupList(), new Comparator() {
			public int compare(Object o1, Object o2) {
				GroupData d1=(GroupData)o1;
				GroupData d2=(GroupData)o2;
				return (d1.getChannels()<d2.getChannels()? -1:(d1.getChannels()==d2.getChannels()?0:1));
			}
		});
	}


	/**
	 *Number of Ports Sort Descending
	 *
	 */
	private void reverseNoPorts() {
		Collections.sort(getGroupList(), new Comparator() {
			public int compare(Object o1, Object o2) {
				GroupData d1=(GroupData)o1;
				GroupData d2=(GroupData)o2;
				return (d1.getChannels()<d2.getChannels()? -1:(d1.getChannels()==d2.getChannels()?0:1));
			}
		});
		Collections.reverse(getGroupList());
	}


	/**
	 * Echoes edit, groupid and ctiportlist back as request attributes for the associate page. When
	 * edit is true, it loads the edited group's ports into listOfPorts. It then fills
	 * availablePorts with the JTAPI ports minus every port named in any CTI group.
	 */
	private void getAvailablePorts() {

		String edit = getParameter("edit");
		String groupid = getParameter("groupid");
		String ctiportlist = getParameter("ctiportlist");
		
		req.setAttribute("edit",edit);
		req.setAttribute("groupid",groupid);
		req.setAttribute("ctiportlist",ctiportlist);
	
		
		//collects the sorted ports already in this group
		if(edit != null && edit.equalsIgnoreCase("true")){
			readGroup(CHANNEL_CLASS, Integer.parseInt(groupid));
			GroupData data = getGroupData();
			String list = (String) data.getAttribute("cti.ports");
			if(list == null)
				list ="";
			// Splitting on commas skips empty tokens, so "3002,,3000" gives two ports, which read
			// 3000, 3002 after Arrays.sort; the sort is by string, so "10" comes before "9".
			StringTokenizer tokenizer= new StringTokenizer(list,",");
			int numPorts = tokenizer.countTokens();
			listOfPorts =  new String[numPorts];
			int ii =0;
			while( tokenizer.hasMoreTokens()){
				listOfPorts[ii] =  tokenizer.nextToken();
				ii++;
			}
			Arrays.sort(listOfPorts);
		}
		// availablePorts is replaced by whatever JTAPIConfig returns; JtapiRunning treats a null
		// result as JTAPI not running, and an empty table is used in its place.
		availablePorts = getPortsFromJtapi();
		if (availablePorts == null) {
			availablePorts = new Hashtable();
		}
		//Removes ports associated with any group
		readGroupList(CHANNEL_CLASS, GROUP_TYPE);
		ArrayList groupList = getGroupList();
		for(int ii=0; ii < groupList.size();ii++){
			GroupData grp = (GroupData) groupList.get(ii);
			String ports = (String) grp.getAttribute("cti.ports");
			if(ports == null)
				ports = "";
			StringTokenizer tokenizer= new StringTokenizer(ports,",");
			while(tokenizer.hasMoreTokens()){
				availablePorts.remove(tokenizer.nextToken());
			}
		}
	}
    /**
     * Builds the free port table first, then drops each port name the filter rejects for the
     * findBy, match and pattern parameters, leaving only matches for the associate page.
     */
    private void filterPorts() {
    	getAvailablePorts();
    	String findBy = getParameter("findBy");
    	String match = getParameter("match");
    	String pattern = getParameter("pattern");
    	Filter filter=new Filter(availablePorts);
		Enumeration ePorts = availablePorts.keys();
		while (ePorts.hasMoreElements()) {
			String dn = (String) ePorts.nextElement();
			if (filter.filterOut(dn, findBy, match, pattern)) {
				availablePorts.remove(dn);
			}
		}
	}


}
