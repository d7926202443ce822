package com.cisco.wf.steps.ivr;

import com.cisco.services.alarm.ParameterList;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.WFVariableOutputsStepHelper;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * TimeStep implementation. Branches to one of a variable number
 * of outputs, each tied to a set of time ranges.
 *
 */
public class TimeStep extends CoreIVRStep implements WFVariableOutputsStep
{
	static final String STEP_NAME = "Time of Day";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";

	private static final long serialVersionUID = 1059221497805070657L;
	private java.util.Vector timeData = null;

	/**
	 * TimeStep - main constructor for class
	 * has five output points by default, the last one being "The Rest"
	 *
	 */
	
	public TimeStep()
	{
		super();
		
		// set output points
		setNumberOfOutputPoints( 5 );
		setOutputLabelAt( 0, "Connection 1" );
		setOutputLabelAt( 1, "Connection 2" );
		setOutputLabelAt( 2, "Connection 3" );
		setOutputLabelAt( 3, "Connection 4" );
	    setOutputLabelAt( 4, "The Rest" );
	    
	    
	    timeData = new Vector(5);
	    timeData.addElement( new TimeConnectionData("Connection 1"));
	    timeData.addElement( new TimeConnectionData("Connection 2"));
	    timeData.addElement( new TimeConnectionData("Connection 3"));
	    timeData.addElement( new TimeConnectionData("Connection 4"));
	    timeData.addElement( new TimeConnectionData("The Rest"));
	       	
	}

	/**
	 * Returns the index of the first output whose time ranges contain
	 * the current time of day, or the default branch if none does.
	 */
	public int execute(WFWorkflowTask task)
			throws WFExecutionException
	{
			
		if (tLog.isDebugTraceEnabled())
			tLog.trace("Task:"+ task.getID() + " Executing TimeStep");
	     
		// Only the time of day is taken from the current moment; it is copied onto the base date
		// so every range comparison shares one date and only the clock fields decide the match.
		Calendar currTime = Calendar.getInstance();
		Calendar	baseCalendar = getBaseDate();
		
		baseCalendar.set(Calendar.HOUR_OF_DAY, currTime.get(Calendar.HOUR_OF_DAY));
		baseCalendar.set(Calendar.MINUTE, currTime.get(Calendar.MINUTE));
		baseCalendar.set(Calendar.SECOND, currTime.get(Calendar.SECOND));
		baseCalendar.set(Calendar.MILLISECOND, currTime.get(Calendar.MILLISECOND));

		if (tLog.isDebugTraceEnabled())
		{
			tLog.trace("Task:"+ task.getID() + " Current Time: " + currTime.get(Calendar.HOUR_OF_DAY) + ":" + 
			currTime.get(Calendar.MINUTE) + ":" + 
			currTime.get(Calendar.SECOND) + ":" + 
			currTime.get(Calendar.MILLISECOND) );
		}
			   	   
	   	TimeConnectionData tcData = null;	
	   	// Outputs are checked in list order and the first range that matches wins, so when ranges
	   	// overlap across outputs the lower index takes the call.
	   	for (int moveIndex = 0; moveIndex < timeData.size(); moveIndex++) 
	   	{
			tcData = ( TimeConnectionData ) timeData.elementAt( moveIndex );
			for (int ranges = 0; ranges < tcData.numberOfTimeRanges(); ranges++)
			{		
				TimeRange aRange = tcData.getTimeRange( ranges );
		  		// The cast assumes getBaseDate returns a GregorianCalendar; any other Calendar
		  		// subclass throws ClassCastException here.
		  		if (aRange.inRange( ( GregorianCalendar ) baseCalendar ))
		  		{
		  			if (tLog.isDebugTraceEnabled())
		  				tLog.trace("Task:"+ task.getID() + " TimeStep Output: " + moveIndex );
		  			return (moveIndex);
		  		}
			}
	   	}
        // This trace is not guarded by isDebugTraceEnabled, unlike the others, so the message
        // string is built on every fall-through.
        tLog.trace("Task:"+ task.getID() + " Could not find time range, default branch executed: " + currTime.get(Calendar.HOUR_OF_DAY) + ":" + 
                   			currTime.get(Calendar.MINUTE) + ""); 
		
		ParameterList params = tLog.createNewParameterList("TASK_ID", Long.toString( task.getID()));
		params.addParameter("HOUR_OF_DAY", Integer.toString( currTime.get(Calendar.HOUR_OF_DAY)) );
        params.addParameter("MINUTE", Integer.toString( currTime.get(Calendar.MINUTE)) );
        tLog.trace("COULD_NOT_FIND_TIME_RANGE- using The Rest");
		// Reached when no range matches, including when every output has zero ranges.
		return (getDefaultBranchIndex());
 	}
	
	/**
	* Return the output branch to be used as the default
	*/
	public int getDefaultBranchIndex()
	{	
	   // When no entry is labelled "The Rest", the last output is the default; with an empty
	   // timeData this gives -1.
	   int defaultIndex = timeData.size() - 1;
	   TimeConnectionData tcData = null;
	   String defaultBranchLabel = "The Rest";
	   for (int moveIndex = 0; moveIndex < timeData.size(); moveIndex++) 
	   {
		tcData = ( TimeConnectionData ) timeData.elementAt( moveIndex );
		String timeDataLabel = tcData.getLabel();
		 // Labels are compared exactly and case-sensitively, and a null label throws
		 // NullPointerException.
		 if (timeDataLabel.equals(defaultBranchLabel))
		 {
		 	defaultIndex = moveIndex;
		 	break;
		 }
	   }
	   return defaultIndex;
	}

	/**
	 * Replaces the time data and relabels the outputs accordingly.
	 * @param aTimeData the TimeConnectionData entries, one per output
	 * @param mapping output mapping passed to listeners, if not null
	 */
	public void setTimeData( java.util.Vector aTimeData, Enumeration mapping )
	{
		// The field is assigned before the null check, so passing null clears timeData and leaves
		// the output points unchanged; a later execute or getDefaultBranchIndex call then throws
		// NullPointerException.
		timeData = aTimeData;
	    if (aTimeData == null) return; 
	    // Output count and labels are rebuilt from the new vector so each output index matches its
	    // TimeConnectionData index, which is the index execute returns.
	    setNumberOfOutputPoints(aTimeData.size());
	    TimeConnectionData tcData = null;
	    for (int outputIndex = 0; outputIndex < aTimeData.size(); outputIndex++) 
	    {
			tcData = ( TimeConnectionData ) aTimeData.elementAt( outputIndex );
			setOutputLabelAt(outputIndex, tcData.getLabel());
		}
		// Listeners are told only when a mapping is given; callers passing null must handle any
		// relabelling themselves.
		if( mapping != null)
			fireOutputsChanged (new WFVariableOutputsEvent (this, mapping));
	}

	/**
	 * @return the TimeConnectionData entries, one per output
	 */
	public java.util.Vector getTimeData()
	{
		// The live vector is returned, so changes made by the caller affect this step without
		// relabelling the outputs.
		return (timeData);
	}

	public void preprocess()
		throws com.cisco.wfapi.WFPreprocessException
	{
		super.registerTracingService(SUBFACILITYNAME);
	}
	/**
	 * Method readObject.
	 * readObject is called to restore the state of the TimeStep from a stream.  We are overriding
	 * the default serialization mechanism in this case because we need to support versioning
	 * for this step.  This method switches on the version number and reads in the 
	 * object using the correct data layout.
	 * @param ObjectInputStream in
	 */
	private void readObject(
		java.io.ObjectInputStream in)
		throws java.io.IOException, java.lang.ClassNotFoundException
	{
		// The version int always precedes the vector in the stream; writeObject must keep this
		// order.
		int objectVersionID = in.readInt();
		if( objectVersionID == this.getVersionID())
		{
			readObjectCurrentVersion(in);
		}
		else
		{
			// An unknown version reads nothing more, leaving timeData null and the remaining
			// stream data unread.
			readObjectIncompatibleVersion(objectVersionID, in);
		}
	}
	/**
	 * Method writeObject.
	 * writeObject is called to save the state of the TimeStep to a stream.  Since
	 * this class implements a custom readObject, we must also implement
	 * a custom writeObject.  The version number is written first, followed by
	 * the fields of the current version.
	 * @param ObjectOutputStream out
	 */
	private void writeObject(
		java.io.ObjectOutputStream out)
		throws java.io.IOException
	{
			out.writeInt(this.getVersionID());
			writeObjectCurrentVersion(out);		

			
	}
	/**
	 * Method readObjectCurrentVersion.
	 * If the current version was read in from the stream then read in each field in accordance
	 * with that data layout.
	 * @param ObjectInputStream in
	 */

	private void readObjectCurrentVersion(
		java.io.ObjectInputStream in)
		throws java.io.IOException, java.lang.ClassNotFoundException	
	{
		
		timeData = ( java.util.Vector ) in.readObject();

	}
	
	/**
	 * Method writeObjectCurrentVersion.
	 *
	 * @param ObjectOutputStream out
	 */
	private void writeObjectCurrentVersion(
		java.io.ObjectOutputStream out)
		throws java.io.IOException	
	{
		
		out.writeObject(timeData);
		

	}
	/**
	 * Method readObjectIncompatibleVersion.
	 * When this method is called it is because a version other than the
	 * current one has been deserialized.  Known versions are read with
	 * their own layout; unknown versions are ignored.
	 * @param int versionID
	 * @param ObjectInputStream in
	 */
	private void readObjectIncompatibleVersion(
		int versionID,
		java.io.ObjectInputStream in)
		throws java.io.IOException, java.lang.ClassNotFoundException	
	{
		switch(versionID)
		{
			case 1 :
				{
					// Version 1 is also the current version, so this branch is reached only if
					// CURRENT_VERSION later moves past 1.
					readObjectCurrentVersion(in);
					break;
				}
		}
	}
	/**
	 * Method getVersionID.
	 * @return int
	 */
	private int getVersionID()
	{
		// bump this up as versions are added.  the last added version is the current
		// version and its associated field layout is used by the readObjectCurrentVersion()
		// and writeObjectCurrentVersion() methods
		
		return CURRENT_VERSION;
	}
	
	/**
	 * Raising this number without adding a case for the old number in
	 * readObjectIncompatibleVersion leaves previously saved steps with no time data.
	 */
	private static final int CURRENT_VERSION = 1;
	
	///////////////////////////////////////////////////////////////////////
	//
	// WFVariableOutputsStep interface implementation
	//
	private transient  WFVariableOutputsStepHelper vosHelper = new WFVariableOutputsStepHelper();

	/* (non-Javadoc)
	 * @see com.cisco.wfapi.step.WFVariableOutputsStep#addVariableOutputsListener(com.cisco.wfapi.step.WFVariableOutputsListener)
	 */
	public void addVariableOutputsListener(WFVariableOutputsListener ol)
	{
		verifyHelper();
		vosHelper.addVariableOutputsListener(ol);
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfapi.step.WFVariableOutputsStep#removeVariableOutputsListener(com.cisco.wfapi.step.WFVariableOutputsListener)
	 */
	public boolean removeVariableOutputsListener(WFVariableOutputsListener ol)
	{
		verifyHelper();
		return vosHelper.removeVariableOutputsListener(ol);
	}

	/**
	 * fireOutputsChanged
	 *
	 * Sends an outputs changed event to the registered listeners. 
	 * Step must fire this event whenever there is a change in 
	 * the number of outputs or in the output labels.
	 * @param evt A WFVariableOutputsEvent object.
	 */
	protected void fireOutputsChanged(WFVariableOutputsEvent evt)
	{
		verifyHelper();
		vosHelper.fireOutputsChanged(evt);
	}

	// The helper is transient, so it is recreated after deserialization
	private void verifyHelper()
	{
		// Field initializers do not run when an object is deserialized, so after readObject the
		// transient helper is null until it is created here.
		if (vosHelper == null)
			vosHelper = new WFVariableOutputsStepHelper();
	}

}
