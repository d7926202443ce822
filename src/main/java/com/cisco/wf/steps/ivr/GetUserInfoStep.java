package com.cisco.wf.steps.ivr;

import com.cisco.doc.util.CachedDocument;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.User;
import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConnectionManager;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirSpokenName;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import unnamed.MIVR_STEP_SESSION_MGMT;

/**
  * Use this step to get some or all bits of information related to the
  * user held in the user variable.
  */

public class GetUserInfoStep extends CoreIVRStep
	implements Mnemonics, Constants, LogLevels {

    static final String STEP_NAME = "Get User Info";
    static final String SUBFACILITYNAME = "STEP_SESSION_MGMT";

    // Properties serialized
    private static final long serialVersionUID = -6900600706675005049L;
    private String userVarName = "";
    private String fullNameVarName = "";
    private String lastNameVarName = "";
    private String firstNameVarName = "";
    private String extensionVarName = "";
    private String emailVarName = "";
    private String userIdVarName = "";
    private String spokenNameVarName = "";

    /**
     * Created in preprocess(); execute() dereferences it without a null check.
     */
    private transient Log mcLog;
    
    // Properties NOT serialized
    private transient int userVarIndex = -1;
    /**
     * All indices stay -1 until preprocess(); -1 means no variable is set or the name is empty,
     * and execute() skips that output.
     */
    private transient int fullNameVarIndex = -1;
    private transient int lastNameVarIndex = -1;
    private transient int firstNameVarIndex = -1;
    private transient int extensionVarIndex = -1;
    private transient int emailVarIndex = -1;
    private transient int userIdVarIndex = -1;
    private transient int spokenNameVarIndex = -1;
    
    // version id written to and read from serialized objects
    private static final int CURRENT_VERSION = 2;

    // Default constructor
    public GetUserInfoStep() {

	// Must have at least 1 out transition for this step
	setNumberOfOutputPoints(1);
    }

    /**
     * Execute this step. 
     */
    @Override
	public int execute(WFWorkflowTask task) throws WFExecutionException {

        if (mcLog.isEnabled(DEBUG)) {
	  mcLog.debug("Task:" + task.getID() + " Executing " + "GetUserInfoStep");
	}

	// Get user
	WFContext context = task.getContext();

	// User is required, if not exist, throw execution error
	if (userVarIndex == -1) {
	    String msg = "Task:" + task.getID() +
		" GetUserInfoStep: " + userVarName +
		": is not a valid variable.";
            if (mcLog.isEnabled(DEBUG)) {
		mcLog.debug(msg);
	    }
	    throw new WFExecutionException(msg);
	}
	
	// A null value and a value that is not a User are reported with separate messages so each case
	// can be told apart in the logs.
	Object obj = context.getValue(userVarIndex);
	if (obj == null) {
	    String msg = "Task:" + task.getID() +
		" GetUserInfoStep: " + userVarName + ": is NULL.";
	    if (mcLog.isEnabled(DEBUG))
	      mcLog.debug(msg);
            throw new WFExecutionException(msg);
	}
        if (!(obj instanceof User)) {
	    String msg = "Task:" + task.getID() +
		" GetUserInfoStep: " + userVarName + 
		": is not an instance of com.cisco.user.User.";
	    if (mcLog.isEnabled(DEBUG)) {
	      mcLog.debug(msg);
	    }
	    throw new WFExecutionException(msg);
	}

        User user = (User) obj;

	// Optional variables here
	if (fullNameVarIndex != -1)
	    context.setValue(fullNameVarIndex, user.getName());
	if (lastNameVarIndex != -1)
	    context.setValue(lastNameVarIndex, user.getLastName());
	if (firstNameVarIndex != -1)
	    context.setValue(firstNameVarIndex, user.getFirstName());
	if (extensionVarIndex != -1)
	    context.setValue(extensionVarIndex, user.getExtension());
	if (emailVarIndex != -1)
	    context.setValue(emailVarIndex, user.getEmail());
	if (userIdVarIndex != -1)
	    context.setValue(userIdVarIndex, user.getId());
	
	// The spoken name is the only output that needs a directory lookup, so a connection is taken
	// only when this variable is set.
	if (spokenNameVarIndex != -1) {
	    CachedDocument cachedDoc = null;
	    byte bufData[] = null;
	    DirConnectionManager dcm = null;
	    DirConnection dc = null;
	    try {
              dcm = DirConnectionManager.getInstance();
              // The connection comes from a shared pool and must go back in the finally block even
              // when the lookup throws.
              dc = dcm.ccnDirAttrPool.requestConnection();
	      CCNDirSpokenName sn =
	        new CCNDirSpokenName(dc, user.getId());	
	      if (sn.exists()) {
	        bufData = sn.getRecordedName();
		// An empty recording is treated like a missing one, and the variable is set to null.
		if (bufData.length != 0) {
	          // The document is named from the user id, so user "jdoe" gives "jdoe.wav".
	          cachedDoc = new CachedDocument(
		    bufData,
		    "audio/x-wav",
		    user.getId() + ".wav");
		}
	      }
	    } catch (Exception ex) {
	      if (mcLog.isEnabled(DEBUG)) {
		mcLog.debug("Exception getting spoken name: "+ex.getMessage());
	      }
              ex.printStackTrace();
	    } finally {
	      // dc can still be null here when requestConnection() threw, and it is passed back as is.
	      if (dcm != null) {
	        dcm.ccnDirAttrPool.returnConnection(dc);
	      }
	    }
	    
	    // Set even when the lookup failed, so a spoken name left from an earlier run is
	    // overwritten with null.
	    context.setValue(spokenNameVarIndex, cachedDoc);
	}
	    
	if (mcLog.isEnabled(DEBUG)) {
	  mcLog.debug("Task:" + task.getID() + " Executing " +
	     "GetUserInfoStep ends.");
	}
	// Done with this step, go to transition "0"
	return 0;
    }

   /**
     *	Preprocess this component object, converting any variable names to
     *	actual context variable indices for fast runtime access.
     */
    @Override
	public void preprocess() throws WFPreprocessException {
          // construct the preferred logging instance for this class
          mcLog = Log.getLog(new MIVR_STEP_SESSION_MGMT());

	  // First make sure all the variable contains are resolved
	  if (!userVarName.equals(""))
	    userVarIndex = preprocessPublic(userVarName);
	  else
	    userVarIndex = -1;

	  // Optional outputs resolve the same way: an empty name leaves the index at -1 and execute()
	  // skips that output.
	  if (!fullNameVarName.equals(""))
	    fullNameVarIndex = preprocessPublic(fullNameVarName);
          else
	    fullNameVarIndex = -1;

	  if (!lastNameVarName.equals(""))
	    lastNameVarIndex = preprocessPublic(lastNameVarName);
	  else
	    lastNameVarIndex = -1;

	  if (!firstNameVarName.equals(""))
	    firstNameVarIndex = preprocessPublic(firstNameVarName);
	  else
	    firstNameVarIndex = -1;

	  if (!extensionVarName.equals(""))
	    extensionVarIndex = preprocessPublic(extensionVarName);
	  else
	    extensionVarIndex = -1;

	  if (!emailVarName.equals(""))
	    emailVarIndex = preprocessPublic(emailVarName);
	  else
	    emailVarIndex = -1;

	  if (!userIdVarName.equals(""))
	    userIdVarIndex = preprocessPublic(userIdVarName);
	  else
	    userIdVarIndex = -1;
	  
	  if (!spokenNameVarName.equals(""))
	    spokenNameVarIndex = preprocessPublic(spokenNameVarName);
	  else
	    spokenNameVarIndex = -1;
	 
    }

    /*
     *	Report every configured variable name that is not defined in the
     *	context definition.
     */
    @Override
	public void compile(CompilationReport report) {
	WFContextDefinition context =
	    getContainer().getContextDefinition();
	// Only names that are set are checked; an empty user name passes compile but fails in
	// execute().
	if (!userVarName.equals("") && !context.contains(userVarName)) {
	    report.addCompileError("GetUserInfoStep: " +
						    "Variable '" + 
						    userVarName + 
						    "' is not defined",
						    1);
	}
	// Others optional...
	if (!fullNameVarName.equals("") && !context.contains(fullNameVarName)) {
	    report.addCompileError("GetUserInfoStep: " +
						    "Variable '" + 
						    fullNameVarName + 
						    "' is not defined",
						    1);
	}
	if (!lastNameVarName.equals("") && !context.contains(lastNameVarName)) {
	    report.addCompileError("GetUserInfoStep: " +
						    "Variable '" + 
						    lastNameVarName + 
						    "' is not defined",
						    1);
	}
	if (!firstNameVarName.equals("") && !context.contains(firstNameVarName)) {
	    report.addCompileError("GetUserInfoStep: " +
						    "Variable '" + 
						    firstNameVarName + 
						    "' is not defined",
						    1);
	}
	if (!extensionVarName.equals("") && !context.contains(extensionVarName)) {
	    report.addCompileError("GetUserInfoStep: " +
						    "Variable '" + 
						    extensionVarName + 
						    "' is not defined",
						    1);
	}
	if (!emailVarName.equals("") && !context.contains(emailVarName)) {
	    report.addCompileError("GetUserInfoStep: " +
						    "Variable '" + 
						    emailVarName + 
						    "' is not defined",
						    1);
	}
	if (!userIdVarName.equals("") && !context.contains(userIdVarName)) {
	    report.addCompileError("GetUserInfoStep: " +
						    "Variable '" + 
						    userIdVarName + 
						    "' is not defined",
						    1);
	}
	if (!spokenNameVarName.equals("") && !context.contains(spokenNameVarName)) {
	    report.addCompileError("GetUserInfoStep: " +
						    "Variable '" + 
						    spokenNameVarName + 
						    "' is not defined",
						    1);
	}
    }
    
    public String getFullNameVarName() {
        return fullNameVarName;
    }
    
    public void setFullNameVarName(String varName) {
        fullNameVarName = varName;
    }
        
    public String getLastNameVarName() {
        return lastNameVarName;
    }
    
    public void setLastNameVarName(String varName) {
        lastNameVarName = varName;
    }
        
    public String getFirstNameVarName() {
        return firstNameVarName;
    }
    
    public void setFirstNameVarName(String varName) {
        firstNameVarName = varName;
    }
        
    public String getUserVarName() {
        return userVarName;
    }
    
    public void setUserVarName(String varName) {
        userVarName = varName;
    }
        
    public String getExtensionVarName() {
        return extensionVarName;
    }
    
    public void setExtensionVarName(String varName) {
        extensionVarName = varName;
    }
        
    public String getEmailVarName() {
        return emailVarName;
    }
    
    public void setEmailVarName(String varName) {
        emailVarName = varName;
    }
        
    public String getUserIdVarName() {
        return userIdVarName;
    }
    
    public void setUserIdVarName(String varName) {
        userIdVarName = varName;
    }
        
    public String getSpokenNameVarName() {
        return spokenNameVarName;
    }
    
    public void setSpokenNameVarName(String varName) {
        spokenNameVarName = varName;
    }
    
    public String getDescription() {
        if (!userVarName.equals("")) {
            return("Get User Info (user: " + userVarName + ")");
        }
        return("Get User Info");
    }

    // Version Management methods

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Local rather than a field, unlike in the trigger step; the value is used only to pick
        // the reader.
        int objectVersion = in.readInt();
        // handle incompatible versions
        if (objectVersion == getVersionID()) {
            // invoke the method considered current for this step's implementation
            readObjectCurrentVersion(in);
        } else {
            // the incompatible version is being loaded and we must map the image to be
            // compatible with this verison of the step.  This is handled by the
            // readObjectIncompatibleVersion() method
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * this method is only called when loading a serialized step that was saved by the
     * step's current implementation. You cannot make any assumptions about the version
     * of a step being loaded and therefore should not attempt to set any new values to
     * a given default if they enhance on the current implementation. This method may only
     * read the values that were saved with the writeObject() method
     *
     * @param stream the object stream being read from
     * @throws IOException if an error occurs while reading the object input stream
     * @throws ClassNotFoundException if the version being laoded cannot reconstruct the work flow step
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // The read order must match writeObjectCurrentVersion() exactly, because the fields are
        // positional strings.
        userVarName = (String)stream.readObject();
        fullNameVarName = (String)stream.readObject();
        lastNameVarName = (String)stream.readObject();
        firstNameVarName = (String)stream.readObject();
        extensionVarName = (String)stream.readObject();
        emailVarName = (String)stream.readObject();
        userIdVarName = (String)stream.readObject();
        spokenNameVarName = (String)stream.readObject();
    }

    /**
     * This method handles the creation of any new values that must be assigned to a variable
     * at load time in the case that the serialized object has declared a variable that never existed
     * in a previous version. Any variable not explicitly assigned a value here must be initialized
     * in this class's constructor. This method is not called when the version of the workflow step being
     * loaded is compatible with the current step's implementation
     *
     * @param stream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObjectVersionOne(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
	// Version 1 streams hold five strings in this order; the three name fields did not exist then
	// and are set to empty, which disables those outputs.
	userVarName = (String)stream.readObject();
        extensionVarName = (String)stream.readObject();
        emailVarName = (String)stream.readObject();
        userIdVarName = (String)stream.readObject();
        spokenNameVarName = (String)stream.readObject();
	fullNameVarName = "";
	lastNameVarName = "";
	firstNameVarName = "";
    }

    /**
     * this method does the actual writing of the work flow step's member variables to the object stream
     * being written to at this level the current version should be the only one that engages
     * in this kind of activity. save in version one it would be the only method in this class
     * to provide a definIion of writeObject()
     *
     * @param stream object
     * @throws IOException
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException
    {
        // Changing this order or count requires raising CURRENT_VERSION and adding a reader for
        // the previous layout.
        stream.writeObject(userVarName);
        stream.writeObject(fullNameVarName);
        stream.writeObject(lastNameVarName);
        stream.writeObject(firstNameVarName);
        stream.writeObject(extensionVarName);
        stream.writeObject(emailVarName);
        stream.writeObject(userIdVarName);
        stream.writeObject(spokenNameVarName);
    }

    /**
     * This method is the only method of this class capable of performing a
     * tuned reading of a serialized work flow step that has been provided
     * by an older version of this step's implementation
     * @param versionID the version of the step that is being restored from a serialized form
     * @param stream the object input stream being fed to the serialized step
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // Only version 1 has a mapping; an unknown version reads nothing past the version int and
        // keeps the constructor defaults.
        switch (versionID) {
            case 1:
                readObjectVersionOne(stream);
        }
    }

    private int getVersionID()
    {
        return CURRENT_VERSION;
    }
}
