/*
 * Stores a recorded audio document as a user's spoken name in a directory, as a workflow step with
 * a "Success" and a "Fail" branch. At design time, compile checks that the two configured variable
 * names exist in the workflow's context definition. Before running, preprocess resolves those
 * names to context indices kept in transient fields. execute then reads the user id (a String or a
 * User) and the Document at those indices, and hands them to uploadSpokenName. uploadSpokenName
 * reads the WAV header to pick an encoding and creates or updates the directory entry through a
 * pooled connection. Serialized form is a version number followed by the three configured name
 * strings.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WavAudioInputStream;
import com.cisco.doc.Document;
import com.cisco.doc.util.CachedDocument;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.resource.Resource;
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

import unnamed.MIVR_STEP_MEDIA_CONTROL;

public class SetUserInfoStep extends CoreIVRStep implements Mnemonics, LogLevels {
    private static final long serialVersionUID = 7783519787881538712L;

    static final String SUCCESS = "Success";
    static final String FAIL = "Fail";
    /**
     * The value execute returns is the index of the output point the workflow follows next, so
     * these must match the labels set in the constructor.
     */
    static final int SETUSERPREFS_SUCCESSFUL_OUTPUT = 0;
    static final int SETUSERPREFS_UNSUCCESSFUL_OUTPUT = 1;
    static final String STEP_NAME = "Set User Info";

    private String strTypeName = null;
    /**
     * Assigned only in preprocess; debug and uploadSpokenName both dereference it, so preprocess
     * must run before execute.
     */
    private transient Log mcLog;
    private String  userVarName="";
    private String  spokenNameAttrb="";
    private String  docVarName="";
    /**
     * Context index of the user variable, or -1 when no name is configured; transient, so
     * preprocess recomputes it rather than keeping it across serialization.
     */
    private transient int userIndex=-1;
    private transient int docVarNameIndex=-1;

    public SetUserInfoStep()
    {
    super();
    // Two outputs: index 0 "Success", index 1 "Fail".
    setNumberOfOutputPoints(2);
    setOutputLabelAt(SETUSERPREFS_SUCCESSFUL_OUTPUT, SUCCESS);
    setOutputLabelAt(SETUSERPREFS_UNSUCCESSFUL_OUTPUT, FAIL);
    }

    public int execute(WFWorkflowTask task)
    throws WFExecutionException
    {
	WFContext context = task.getContext();
	String  strUserId = null;
    
	// An unconfigured user variable fails the step before the context is read.
	if(userIndex == -1) {
	    debug("setUserInfoStep: No user ID variable available");
	    return SETUSERPREFS_UNSUCCESSFUL_OUTPUT;
	}    	
	
	Object obj = context.getValue(userIndex);
    // A String value is used directly as the id; a User supplies its id through the Resource view;
    // null or any other type takes the Fail branch.
    if(obj instanceof String) {
    	strUserId = (String)obj;
    } else if(obj instanceof User) {
    	User user = (User)obj;
    	strUserId = ((Resource)user).getId();
    } else {
    	debug("setUserInfoStep: Wrong user ID variable type");
    	return SETUSERPREFS_UNSUCCESSFUL_OUTPUT;		
    }
    
	if(docVarNameIndex == -1){
	    debug("setUserInfoStep: No AudioDocument variable available");
	    return SETUSERPREFS_UNSUCCESSFUL_OUTPUT;
	}	
	
	// The document check runs only after a user id is found, so a missing user variable is
	// reported first.
	obj = context.getValue(docVarNameIndex);
    if(obj == null) {
    	debug("setUserInfoStep: Address variable " + docVarName + " is null");
    	return SETUSERPREFS_UNSUCCESSFUL_OUTPUT;		
    } else if(!(obj instanceof Document)) {
    	debug("setUserInfoStep: Address variable " + docVarName + " is not a valid Document Object");
    	return SETUSERPREFS_UNSUCCESSFUL_OUTPUT;		
    } else {
		// Any failure inside the upload, logged there, routes to the Fail branch.
		boolean result = uploadSpokenName(strUserId, (Document)obj);
		if(!result) {
	    	return SETUSERPREFS_UNSUCCESSFUL_OUTPUT;
		}
    }
        
	return SETUSERPREFS_SUCCESSFUL_OUTPUT;
    }

    
    public void preprocess()
    throws WFPreprocessException
    {
	// Creates the log used by every debug message, including the ones execute emits.
	mcLog = Log.getLog(new MIVR_STEP_MEDIA_CONTROL());

	// An empty name means "not configured" and maps to -1, which execute treats as failure instead
	// of a context lookup.
	if (!userVarName.equals("")) {
	    userIndex = preprocessPublic(userVarName);
	} else {
		userIndex = -1;
	}
	
	if (!docVarName.equals("")) {
	    docVarNameIndex = preprocessPublic(docVarName);
	}
	else{
	    docVarNameIndex=-1;
	}
	
    }

    /* ---------------------------------------------------------------------------- */
    /* compile()                                                                    */
    /* ---------------------------------------------------------------------------- */

    public void compile(CompilationReport report)
    {
	WFContextDefinition context = getContainer().getContextDefinition();

	// Empty names are not compile errors; such a step compiles and fails at run time through the
	// -1 index check.
	if (!userVarName.equals("") && !context.contains(userVarName)) {
	    report.addCompileError("Variable '" + userVarName + "' is not defined", 1);
	}
	if (!docVarName.equals("") && !context.contains(docVarName)) {
	    report.addCompileError("Variable '" + docVarName + "' is not defined", 1);
	}
    }

    
    /**
     * Returns true only when the directory entry was created or updated; unsupported audio formats
     * and any exception return false.
     */
    private boolean uploadSpokenName(String userId, Document doc) 
    {
    	boolean result = true;
        DirConnectionManager dcm = null;
        DirConnection dc = null;
                        
        try { 
        	dcm = DirConnectionManager.getInstance();
	   		// The connection is borrowed from a shared pool and handed back in the finally block
	   		// on every path, including the early return for a bad format.
	   		dc = dcm.ccnDirAttrPool.requestConnection();
	   		CCNDirSpokenName spokenName = new CCNDirSpokenName(dc, userId);
	   		
	   		// The header is read from one stream only to learn the audio format; the bytes
	   		// actually stored come from the CachedDocument buffer below.
	   		WavAudioInputStream wavAudioInputStream = new WavAudioInputStream(doc.getInputStream());
	   		wavAudioInputStream.readHeader();
	   		AudioFormat audioFormat = wavAudioInputStream.getAudioFormat();
	   		CachedDocument cachedDoc = new CachedDocument(doc, 0);
	   		byte[] buffer = cachedDoc.getBuffer();
	   		// Default label, replaced by the branch matching the header's format tag.
	   		String wavEncode = "G711ULAW64K";
    		// WAV format tag 7 is mu-law; 307 is stored as G.729
    		if (audioFormat.getFormatTag() == 7) {
    			wavEncode = "G711ULAW64K";		
    		} else if (audioFormat.getFormatTag() == 307) {
    			wavEncode = "G729";		
    		} else {
    			// Unrecognized formats are rejected before anything is written to the directory.
    			if(mcLog.isEnabled(LogLevels.DEBUG)) {
	    			mcLog.log("SetUserInfoStep: uploadSpokenName(): invalid recorded file format.");
	    		}
	    		return false;
    		}

    		// A new entry is created with encoding and data together; an existing one has its
    		// recorded data and its encoding updated separately.
    		if(!spokenName.exists()) {
    			spokenName.create(wavEncode, buffer);
    		} else {
      			spokenName.setRecordedName(buffer);
    			spokenName.setEncoding(wavEncode);       			
    		}            
        }
        catch(Exception ex) {
        	result = false;
        	if(mcLog.isEnabled(LogLevels.DEBUG)) {
				mcLog.log("SetUserInfoStep: uploadSpokenName(): unable to update spokenname for " + userId );
				mcLog.log("SPOKEN_NAME_UPLOAD_ERROR", new Object[] {ex} );
			}
        }
        finally {               	
            dcm.ccnDirAttrPool.returnConnection(dc);
        }
		       	
        return result;
    }
    
      /* ---------------------------------------------------------------------------- */
      /* Accessor methods.                                                            */
      /* ---------------------------------------------------------------------------- */

    public void setUserVarName(String userVarName)
    {
		this.userVarName = userVarName;
    }

    public String getUserVarName()
    {
		return userVarName;
    }

    public void setSpokenNameAttrb(String spokenNameAttrb)
    {
		this.spokenNameAttrb = spokenNameAttrb;
    }

    public String getSpokenNameAttrb()
    {
		return spokenNameAttrb;
    }
    
    public void setDocVarName(String docVarName)
    {
		this.docVarName = docVarName;
    }

    public String getDocVarName()
    {
		return docVarName;
    }
    
    public String getDescription()
    {
	// Adds the configured user variable to the label, for example "Set User Info (user: caller)".
	if (!userVarName.equals("")) {
	    return STEP_NAME + " (user: " + userVarName + ")";
	} else {
	    return STEP_NAME;
        }
    }

    public String getCompanyName()
    {
        return "Cisco Systems";
    }

    private final static int CURRENT_VERSION = 2;

    private void readObject(ObjectInputStream ios)
    throws IOException,ClassNotFoundException
    {
	// The stored version is read first and chooses how the remaining fields are laid out.
	long storedVersion = ios.readLong();

	if(storedVersion == getVersionID()) {
	    readObjectCurrentVersion(ios);
	}
	else {
	    readObjectIncompatibleVersion(storedVersion, ios);
	}
    }

    private void writeObject(ObjectOutputStream oos)
    throws IOException
    {
	// Writes CURRENT_VERSION ahead of the fields so readObject can tell layouts apart.
	oos.writeLong(getVersionID());
	writeObjectCurrentVersion(oos);
    }

    private void readObjectCurrentVersion(ObjectInputStream ios)
    throws IOException,ClassNotFoundException
    {
		// Read order must match writeObjectCurrentVersion: user variable, spoken-name attribute,
		// document variable.
		userVarName = (String) ios.readObject();
		spokenNameAttrb = (String) ios.readObject();
		docVarName = (String) ios.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream oos)
    throws IOException
    {
		oos.writeObject(userVarName);
		oos.writeObject(spokenNameAttrb);
		oos.writeObject(docVarName);
    }
    private void readObjectIncompatibleVersion(long storedVersion, ObjectInputStream ios)
    throws IOException,ClassNotFoundException
    {
	// Version 1 shares the current layout; any other stored version reads no fields.
	switch((int)storedVersion) {
	    case 1:
			readObjectCurrentVersion(ios);
			break;
	}
    }

    /**
     * Reported step version, independent of the serialization version in CURRENT_VERSION.
     */
    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    private int getVersionID()
    {
        return CURRENT_VERSION;
    }

    protected void debug(String s){
		// The prefix string is built only when debug logging is enabled.
		if (mcLog.isEnabled(LogLevels.DEBUG)){
			mcLog.debug(new StringBuffer().append("SetUserInfoStep: ").append(s).toString());
		}
    }
	
	    
}
