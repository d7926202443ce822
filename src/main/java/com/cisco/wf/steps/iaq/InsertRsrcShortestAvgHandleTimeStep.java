/*
 * Inserts a resource, named in the task's private context, into an ESD's available-resource list
 * so that the list stays in ascending order of average handle duration. preprocess gets the log
 * and resolves the private-context slots for the ESD ID and the resource ID. execute reads those
 * slots, fetches the ESD from the RsrcMgr singleton and passes it to placeResourceInList.
 * placeResourceInList reads each resource's duration through a reporting object and walks the list
 * from the front. execute must run after preprocess, because the log and both slot indices are set
 * only there.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListAble;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.steps.WFContextDefinitionCollection;
import com.cisco.wf.steps.WFNameValuePair;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfframework.obj.ReportingObject;
import com.cisco.wfframework.obj.ReportingObjects;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

import unnamed.MIVR_STEP_ICD;

public class InsertRsrcShortestAvgHandleTimeStep extends CoreIAQStep implements com.cisco.wf.steps.iaq.Mnemonics, com.cisco.wf.subsystems.rmcm.Constants, LogLevels
{
	static final long serialVersionUID = -8363376459625851167L;

	static final String STEP_NAME = "InsertRsrcShortestAvgHandleTime";
	static final String SUBFACILITYNAME = "STEP_INSERT_RSRC_SHORTEST_HANDLE_TIME";
	/**
	 * Holds -1 until preprocess resolves it. It is transient, so after deserialization it holds 0
	 * rather than -1, because field initializers do not run then.
	 */
	private transient int esdIDPrivIndex = -1;
	private transient int resIDPrivIndex = -1;
	/**
	 * Set only in preprocess, and execute and placeResourceInList use it directly, so preprocess
	 * must run first.
	 */
	private transient Log tLog = null;
    /**
     * writeObject writes this tag ahead of the class's serialized state, and readObject compares
     * against it.
     */
    private static final long CURRENT_VERSION = 1;

	public InsertRsrcShortestAvgHandleTimeStep()
	{
		super();

		setNumberOfOutputPoints(1);

		System.out.println("InsertRsrcShortestAvgHandleTimeStep constructor");
	}

	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		long taskID = task.getID();

		/** Log step execution */
		if (tLog.isEnabled(LogLevels.DEBUG))
		{
			tLog.debug("Task:"+taskID+" Executing InsertRsrcShortestAvgHandleTimeStep");
		}

		WFContext privateContext = task.getContextPrivate();

		/** Get RsrcMgr object */
		RsrcMgr rsrcMgr = RsrcMgr.instance();

		// With no RsrcMgr, control falls through to the log and throw at the end, so the step
		// never returns normally in that case.
		if ( rsrcMgr != null)
		{
			// get ESD object
			Integer esd_id_int = (Integer)privateContext.getValue( esdIDPrivIndex );
			// The ESD ID is stored as an Integer, matching the type declared for it in
			// getContextDefinitionPrivate.
			ESD esd = rsrcMgr.getEsdObject( esd_id_int );

			// get AvailableRsrcList and mesh list element of resource
			MeshList arl = esd.getAvailableRsrcList();
			Resource rsrc = rsrcMgr.getResource( (String)privateContext.getValue(this.resIDPrivIndex) );
			MeshListElement rsrc_mle = ((MeshListAble)rsrc).getMeshListElement();
		
			// insert resource in list of available resources, maintaining order
			placeResourceInList( esd, (String)privateContext.getValue(this.resIDPrivIndex) );

			// A failure inside placeResourceInList propagates as a WFExecutionException before
			// this return is reached.
			return 0;
		}
	
		if (tLog.isEnabled(LogLevels.DEBUG))
		{
			tLog.debug("Task:" + task.getID() + " InsertRsrcShortestAvgHandleTimeStep: RsrcMgr is invalid");
		}
	
		throw new WFExecutionException("Task:" + task.getID() + " InsertRsrcShortestAvgHandleTimeStep: RsrcMgr is invalid");
	}

	/** Places resource in appropriate place in list depending on avgHandledTime.  Assumes the list is sorted in ascending order of avgHandledTime*/
	private void placeResourceInList( ESD esd, String rsrc_id ) throws WFExecutionException
	{
		// If RsrcMgr is absent here, the method returns without inserting and without an error.
		RsrcMgr rsrcMgr = RsrcMgr.instance();

		if ( rsrcMgr != null)
		{
			MeshList arl = esd.getAvailableRsrcList();
			Resource rsrc = rsrcMgr.getResource( rsrc_id );
			MeshListElement rsrc_mle = ((MeshListAble)rsrc).getMeshListElement();

			ReportingObject ro = null;
			try
			{
				// The reporting class is looked up by the name ReportingObjects registers it under.
				// Any failure while creating it is swallowed here and reported below as a missing
				// reporting object.
				Class cls = (Class)ReportingObjects.nameToObjectMapping.get("Resource IPCC Express");

				if (cls != null)
				{
					ro = (ReportingObject)cls.newInstance();
				}
			}
			catch (IllegalAccessException e) { }
			catch (InstantiationException e) { }
			catch (SecurityException e) { }
			catch (Throwable t) { }

			// This check and the field-method check below both run before the list is touched, so
			// either throw leaves the list unchanged.
			if (ro == null) {
				String msg = "Resource ICD Reporting object doesn't exist";
				if (tLog.isEnabled(LogLevels.DEBUG)) { tLog.debug(msg); }
				throw new WFExecutionException(msg);
			}

			// The getter for the statistic is found by its display name in the reporting object's
			// field-to-method map.
			Method fieldMethod = ro.getFieldToMethodMapping().get("Avg Handle Duration");
			if (fieldMethod == null)
			{
				String msg = "Field method Avg Handle Duration doesn't exist";
				if (tLog.isEnabled(LogLevels.DEBUG))
				{
					tLog.debug(msg);
				}
				throw new WFExecutionException(msg);
			}

			// A null statistic counts as 0, so a resource with no recorded average sorts ahead of
			// any resource with a positive one.
			Integer handledDuration = (Integer)com.cisco.wfframework.obj.ReportingStatAccess.getReportingStat(ro, fieldMethod, rsrc_id, null);
			int avgHandled = 0;

			if (handledDuration != null)
			{
				avgHandled = handledDuration;
			}

			tLog.debug("Adding " + rsrc_id + " with avgHandled " + avgHandled);

			boolean placed_in_list = false;
			// The front element serves only as an insertion anchor: its own object is never
			// compared, only the objects of its successors.
			MeshListElement arl_mle = arl.getFrontMLE();
			MeshListElement arl_mle_next = null;

			// traverse the available resource list (arl) and find the appropriate place to insert resource in the list
			// the list is sorted zero at top at increases going down the list
			while( !placed_in_list )
			{
				// The next link is looked up by this ESD's ID, so the walk follows this ESD's
				// ordering.
				arl_mle_next = arl_mle.getNext( esd.getID() );

				// The end of the list was reached without finding a larger value, so the resource
				// is appended at the tail below.
				if (arl_mle_next == null || arl_mle_next.getObject() == null)
				{
					break;
				}

				Resource arl_rsrc = (Resource)arl_mle_next.getObject();
				Integer arlRsrcHandledDuration = (Integer)com.cisco.wfframework.obj.ReportingStatAccess.getReportingStat(ro, fieldMethod, arl_rsrc.getID(), null);
				int arlRsrcAvgHandled = 0;

				if (arlRsrcHandledDuration != null)
				{
					arlRsrcAvgHandled = arlRsrcHandledDuration;
				}
	
				// The comparison is strict, so a tie goes after the existing entries. Example:
				// with durations 10, 20, 30 and a new value of 20, the tests 20<10 and 20<20 fail
				// and 20<30 succeeds. The new resource lands after the existing 20 and before 30.
				if (avgHandled < arlRsrcAvgHandled)
				{
					arl.insertAfter( arl_mle, rsrc_mle );
					placed_in_list = true;
				}
	
				// After an insert the loop condition becomes false, so this advance only matters
				// while no place has been found.
				arl_mle = arl_mle_next;
			}

			if (!placed_in_list)
			{
				arl.insertAtTail( rsrc_mle );
			}
		}
	}

	public void preprocess() throws WFPreprocessException
	{
		// get a refrence to the log object
		tLog = Log.getLog(new MIVR_STEP_ICD());

		// These names must match those declared in getContextDefinitionPrivate, or the slots will
		// not line up.
		esdIDPrivIndex = preprocessPrivate( "C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID" );
		resIDPrivIndex = preprocessPrivate( "C6E09414-FE87-11d2-A3CA-00108300BD05_ResID" );
	}

	public WFContextDefinition getContextDefinitionPrivate()
	{
		Vector pairs = new Vector();
		WFNameValuePair pair;

		// Declares the ESD ID slot as Integer and the resource ID slot as String, matching the
		// casts made in execute.
		pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", "java.lang.Integer", null);
		pairs.addElement( pair );	

		pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_ResID", "java.lang.String", null);
		pairs.addElement( pair );	

		return new WFContextDefinitionCollection(pairs);
	}

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The leading long is a version tag. Every version reader here is empty, so this class
        // reads nothing after it.
        long objectVersion = in.readLong();

        if( objectVersion == getVersionID() )
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException
    {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private long getVersionID()
    {
        return CURRENT_VERSION; /** Doesn't implement versioning yet */
    }

    /**
     * Empty, because every instance field of this class is transient and is rebuilt by preprocess.
     */
    private void readObjectCurrentVersion(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    }

    private void writeObjectCurrentVersion(java.io.ObjectOutputStream out) throws IOException
    {
    }

    /**
     * Any other tag is accepted, nothing more is read, and no error is raised.
     */
    private void readObjectIncompatibleVersion(long versionID, java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    }
}
