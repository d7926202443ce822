/*
 * Inserts a resource, named in the task's private context, into an ESD's available-resource list
 * according to the resource's per-ESD order number. preprocess gets the log and resolves the
 * private-context slots for the ESD ID and the resource ID. execute reads those slots, fetches the
 * ESD from the RsrcMgr singleton, calls placeResourceInList, and then prints the resulting order.
 * placeResourceInList walks the list backwards from the tail with a pair of adjacent elements. It
 * inserts the resource once the pair's orders show where it fits.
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

import java.io.IOException;
import java.util.Vector;

import unnamed.MIVR_STEP_ICD;

public class InsertRsrcSkillStep extends CoreIAQStep implements com.cisco.wf.steps.iaq.Mnemonics, com.cisco.wf.subsystems.rmcm.Constants, LogLevels
{

	static final long serialVersionUID = 681668757411788453L;

	static final String STEP_NAME = "InsertRsrcSkill";
	static final String SUBFACILITYNAME = "STEP_INSERT_RSRC_SKILL";
	/**
	 * Holds -1 until preprocess resolves it. As a transient field it holds 0 after
	 * deserialization, so preprocess must run before execute.
	 */
	private transient int esdIDPrivIndex = -1;
	private transient int resIDPrivIndex = -1;
	/**
	 * Set only in preprocess. Both execute and placeResourceInList require it to be non-null.
	 */
	private transient Log tLog = null;
    private static final long CURRENT_VERSION = 1;

	public InsertRsrcSkillStep()
	{
		super();

		setNumberOfOutputPoints(1);

		System.out.println("InsertRsrcSkillStep constructor");
	}

	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		long taskID = task.getID();

		/** Log step execution */
		if ( tLog.isEnabled( LogLevels.DEBUG ) )
		{
			tLog.debug( "Task:" + taskID +" Executing InsertRsrcSkillStep" );
		}

		WFContext privateContext = task.getContextPrivate();

		/** Get RsrcMgr object */
		RsrcMgr rsrcMgr = RsrcMgr.instance();

		// With no RsrcMgr, control falls through to the final log and throw.
		if ( rsrcMgr != null)
		{
			// get ESD object
			Integer esd_id_int = (Integer)privateContext.getValue( esdIDPrivIndex );
			// The ESD ID is read as an Integer, matching the type declared in
			// getContextDefinitionPrivate.
			ESD esd = rsrcMgr.getEsdObject( esd_id_int );

			// insert resource in list of available resources, maintaining order
			placeResourceInList( esd, (String)privateContext.getValue(this.resIDPrivIndex) );

			// Runs after the insert, so the printout reflects the new position.
			esd.printOrderOfResources();

			return 0;
		}
	
		if ( tLog.isEnabled( LogLevels.DEBUG ) )
		{
			tLog.debug( "Task:" + task.getID() + " InsertRsrcSkillStep: RsrcMgr is invalid" );
		}
	
		throw new WFExecutionException("Task:" + task.getID() + " InsertRsrcSkillStep: RsrcMgr is invalid");
	}

	/** Places resource in appropriate place in list depending on orders of resources*/
	public void placeResourceInList( ESD esd, String rsrc_id )
	{
		RsrcMgr rsrcMgr = RsrcMgr.instance();

		// If RsrcMgr is absent, the method returns without inserting.
		if ( rsrcMgr != null)
		{
			MeshList arl = esd.getAvailableRsrcList();
			Resource rsrc = rsrcMgr.getResource( rsrc_id );

			// An unknown resource ID is only logged. The list stays unchanged and the task still
			// continues through execute's success path.
			if ( rsrc == null )
			{
				if ( tLog.isEnabled( LogLevels.DEBUG ) )
					tLog.debug( "Resource: "+rsrc_id+" doesn't exist" );
				return;
			}

			MeshListElement rsrc_mle = ((MeshListAble)rsrc).getMeshListElement();
			// The order number is specific to this ESD. Only positive values are placed, so a
			// value of 0 or less leaves the list unchanged.
			int ord_rx = rsrc.getOrderInEsd( esd.getID() );

			if ( ord_rx <= 0)
			{
				if ( tLog.isEnabled( LogLevels.DEBUG ) )
					tLog.debug( "Invalid order of resource in ARL: " + rsrc_id ); 
				
				return;
			}

			// start from the last resource in the list and the one before it
			boolean placed_in_list = false;
			// The walk starts at the last element before the tail (Rn) and the element before that
			// (Rn_1), and moves toward the front.
			MeshListElement arl_mle_Rn = arl.getTailMLE().getPrevious( esd.getID() );
			MeshListElement arl_mle_Rn_1 = arl_mle_Rn.getPrevious( esd.getID() );
			int ord_rn = 0;
			int ord_rn_1 = 0;

			// traverse the available resource list (arl) and find the appropriate place to insert resource in the list
			// the list is sorted zero at top at increases going down the list
			while( !placed_in_list )
			{
				// The walk ran off the list without a match, so the method returns with nothing
				// inserted.
				if ( arl_mle_Rn == null && arl_mle_Rn_1 == null )
				{
					if ( tLog.isEnabled( LogLevels.DEBUG ) )
						tLog.debug( "Rn, Rn_1 null - couldn't insert Rx" );

					return;
				}

				// If Rn holds no object, ord_rn keeps its previous value. That value is 0 on the
				// first pass and after reaching the front, so a positive Rx is then inserted right
				// after Rn.
				if( arl_mle_Rn != null && arl_mle_Rn.getObject() != null )
				{
					if ( tLog.isEnabled( LogLevels.DEBUG ) )
						tLog.debug( "Rn != null" );

					// get the resource Rn from the MLE
					Resource arl_rsrc_rn = (Resource)arl_mle_Rn.getObject();

					ord_rn = arl_rsrc_rn.getOrderInEsd( esd.getID() );
					System.out.println( "Rn =" + ord_rn);
				}

				if ( arl_mle_Rn_1 != null && arl_mle_Rn_1.getObject() != null )
				{
					if ( tLog.isEnabled( LogLevels.DEBUG ) )
						tLog.debug( "Rn_1 != null" );

					Resource arl_rsrc_rn_1 = (Resource)arl_mle_Rn_1.getObject();
			
					ord_rn_1 = arl_rsrc_rn_1.getOrderInEsd( esd.getID() );
					if ( tLog.isEnabled( LogLevels.DEBUG ) )
						tLog.debug( "Rn_1 =" + ord_rn_1 );
				}

				if ( tLog.isEnabled( LogLevels.DEBUG ) )
					tLog.debug( "searching / Rn = "+ord_rn+" / Rn_1 = "+ord_rn_1+" / Rx = "+ord_rx );
				
				// Example: with orders 1, 3, 5 and Rx 4, the first pair is Rn=5, Rn_1=3, and both
				// tests fail. Stepping back gives Rn=3, and 3 is at most 4, so Rx goes after 3,
				// giving 1, 3, 4, 5. A tie places Rx after the equal entry.
				if ( ord_rn <= ord_rx )
				{
					if ( tLog.isEnabled( LogLevels.DEBUG ) )
						tLog.debug( "Rn <= Rx - insert after" );

					arl.insertAfter( arl_mle_Rn, rsrc_mle );
					placed_in_list = true;

					return;
				}
				else if (ord_rn > ord_rx)
				{
					if ( tLog.isEnabled( LogLevels.DEBUG ) )
						tLog.debug( "Rn > Rx" );

					// Rn lower than Rn_1 marks a drop in order, and Rx, being below Rn, is placed
					// at that drop. Example: with orders 5, 6, 2 and Rx 1, 2 > 1 and 2 < 6, so Rx
					// goes after 6, giving 5, 6, 1, 2.
					if (ord_rn < ord_rn_1)
					{
						if ( tLog.isEnabled( LogLevels.DEBUG ) )
							tLog.debug( "Rn < Rn_1 - insert before Rn" );

						arl.insertAfter( arl_mle_Rn_1, rsrc_mle );
						placed_in_list = true;

						return;
					}
				}
			
				// Step one position toward the front.
				arl_mle_Rn = arl_mle_Rn_1;

				// On reaching the front, both orders reset to 0 and Rn_1 is not advanced. Unless
				// the front holds an object, the next pass inserts Rx right after the front.
				if( arl_mle_Rn_1 == arl.getFrontMLE() )
				{
					if ( tLog.isEnabled( LogLevels.DEBUG ) )
						tLog.debug( "search reached front of list" );

					ord_rn = 0;
					ord_rn_1 = 0;
				}
				else
					arl_mle_Rn_1 = arl_mle_Rn.getPrevious( esd.getID() );


			}
		}
	}

	public void preprocess() throws WFPreprocessException
	{
		// get a refrence to the log object
		tLog = Log.getLog(new MIVR_STEP_ICD());

		// These names must match those declared in getContextDefinitionPrivate.
		esdIDPrivIndex = preprocessPrivate( "C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID" );
		resIDPrivIndex = preprocessPrivate( "C6E09414-FE87-11d2-A3CA-00108300BD05_ResID" );
	}

	public WFContextDefinition getContextDefinitionPrivate()
	{
		Vector pairs = new Vector();
		WFNameValuePair pair;

		// Declares the ESD ID slot as Integer and the resource ID slot as String, matching the
		// casts in execute.
		pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", "java.lang.Integer", null);
		pairs.addElement( pair );	

		pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_ResID", "java.lang.String", null);
		pairs.addElement( pair );	

		return new WFContextDefinitionCollection(pairs);
	}

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The leading long is a version tag. Every reader below is empty, so this class reads
        // nothing after it.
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
     * Empty, because every instance field here is transient and is rebuilt by preprocess.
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
