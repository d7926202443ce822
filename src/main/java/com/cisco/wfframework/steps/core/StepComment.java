package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

public class StepComment extends CoreJBStep {
    // version for serialization
    private static final long serialVersionUID = -3695354359488062096L;

    static final String STEP_NAME = "Annotate";
    static final String SUBFACILITYNAME = "GENERAL_STEPS";


    StringBuffer theComment = null;

    public StepComment() 
	{
		super();
		
		// A single output point lets the flow continue straight through the step.
		setNumberOfOutputPoints(1);
	
	}
	  /**
   	* Called before any other step is notified that the workflow instance starts.
   	*
 	  * @exception WFPreprocessException if there is a problem in preprocessing.
   	*/
  	public void preprocess() throws WFPreprocessException {
    		registerTracingService(SUBFACILITYNAME); 
  	}	  

	public int execute( com.cisco.wfapi.WFWorkflowTask task) 
	{
		// No work is done; 0 is returned on every call.
		return 0;
	}

	public String getComment()
	{
		return theComment==null ? null : theComment.toString();
	}

	/**
	 * null clears the comment, and any other value is copied into a new buffer. Listeners are told
	 * in both cases, so the shown description refreshes.
	 */
	public void setComment(String comment)
	{
		if(comment==null)
		{
			theComment=null;
		}
		else
		{
			theComment = new StringBuffer();
			theComment.append(comment);
		}
		super.informDescriptionListeners();
	}

	private static int MAX_LITE_COMMENT_LENGTH = 40;
    private static String BEGINCOMMENT = "/* ";
    private static String ENDCOMMENT = " */";
	
	/**
	 * Whitespace tokens are added while the current length plus the token length is under 40. The
	 * first token that does not fit is still appended, unless the text is exactly 40 long. Example
	 * with ten 5-letter words: lengths run 5, 11, 17, 23, 29, 35; the seventh word gives 35+5=40,
	 * which is not under 40, so it is appended (length 41) and the loop stops. A lone overlong
	 * word is kept whole. " ..." is added whenever more than one token was read.
	 */
	private String trimComment()
	{
		int tokenCounter = 0;
		String liteComment = "";
		StringTokenizer st = new StringTokenizer(theComment.toString());
		while( st.hasMoreTokens() ) 
		{
		       String token = st.nextToken();
		       tokenCounter += 1;
			//if it is the first token, don't add space before it
			if (liteComment.length() + token.length() < MAX_LITE_COMMENT_LENGTH){
				if (tokenCounter == 1)
				  liteComment = token;
				else
		          	liteComment += " " + token;
			}
			else{
			//only one word is more than MAX_LITE_COMMENT_LENGTH
				if (liteComment.length() == 0)
				{
					liteComment = token;
				}
				else if (liteComment.length() != MAX_LITE_COMMENT_LENGTH)
				{
					liteComment += " " + token;
				}
				break;
			}
		}
		// The comment is not fully shown if the token counter > 1
		if (tokenCounter > 1)
			return BEGINCOMMENT + liteComment + " ..." + ENDCOMMENT;
		else
			return BEGINCOMMENT + liteComment + ENDCOMMENT;
	}

    public String getDescription()
    {
        // Comments shorter than 40 characters are shown whole, including any line breaks. Only 40
        // or more go through trimComment.
        if(theComment==null || theComment.length()==0)
        {
            return BEGINCOMMENT+"Add Comment"+ENDCOMMENT;
        }
        else if(theComment.length()<MAX_LITE_COMMENT_LENGTH)
        {
            return BEGINCOMMENT+theComment+ENDCOMMENT;
        }
        else
        {
        	return trimComment();
        }
    }

    // version for serialization
    private static final long CURRENT_VERSION = 1;

    // read and write methods for serialization
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        long objectVersion = in.readLong();
        // On any other version, readObjectIncompatibleVersion reads nothing, so theComment stays
        // null and the description shows the placeholder.
        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID() {
        return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        // The stored buffer may be null, which matches a step that has no comment.
        theComment = (StringBuffer) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
            throws IOException {
        stream.writeObject(theComment);
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
            throws IOException, ClassNotFoundException
    {
    }
}
