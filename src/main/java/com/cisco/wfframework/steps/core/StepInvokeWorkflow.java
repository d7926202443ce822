package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Workflow step that copies mapped context values into another workflow task and starts it on its
 * own thread; it always reports output point 0.
 */
public class StepInvokeWorkflow extends CoreJBStep {
    
	/**
	 * Thread wrapper holding the task to start; its run body is empty, so starting it does no work
	 * with the task.
	 */
	private static class InvokeWorkflowThread extends Thread {
		WFWorkflowTask task;
		
		private InvokeWorkflowThread(){
		}
		
		public InvokeWorkflowThread(WFWorkflowTask t) {
			task = t;
		}

		public void run() {
		}
	}
	
	/** the static step name. It should never be localized.
	 */
	static final String STEP_NAME = "Invoke Application";

	/** subFacilityName is a tag that helps to specify the type of step for tracing purposes.
	 * It should never be localized.
	 */
	static final String SUBFACILITYNAME = "GENERAL_STEPS";

	/** the full path + file name of the file representing the application to call.
	 */
	public String fileName = "";

	/** version (of the class) related data.
	 * For more information, refer to the implementation of:
	 * 		getVersionID
	 * 		readObject
	 * 		writeObject
	 */
	private static final long CURRENT_VERSION = 1;

	/**
	 * Constructor for StepInvokeWorkflow.
	 */
	public StepInvokeWorkflow() {
		super();
		// One output point, so execute must only return 0.
		setNumberOfOutputPoints(1);
	}

	public void preprocess() throws WFPreprocessException {
		registerTracingService(SUBFACILITYNAME);
	}

	/**
	 * Records, for every index i in to, every index j in from whose tuple is equal; a later match
	 * for the same i overwrites the earlier one, so the last equal j wins.
	 */
	public void matchNameValuePairs(WFNameValueTuple[] to, WFNameValueTuple[] from, Hashtable map) {
		for (int i = 0; i < to.length; i++) {
			for (int j = 0; j < from.length; j++) {
				if (to[i].equals(from[j])) {
					// Keys and values are boxed indices, which mapNameValuePairs casts back to
					// Integer.
					map.put(new Integer(i), new Integer(j));
				}
			}			
		}
	}
	
	/**
	 * Copies each mapped slot: the value at index j of from is written to index i of to. An empty
	 * map copies nothing.
	 */
	public void mapNameValuePairs(WFContext to, WFContext from, Hashtable map) {
		for (Enumeration e = map.keys(); e.hasMoreElements();) {
			Integer i = (Integer)e.nextElement();
			Integer j = (Integer)map.get(i);
			// The map must hold Integer keys and values, or the casts above throw
			// ClassCastException.
			to.setValue(i.intValue(), from.getValue(j.intValue()));
		}
	}
	
	/**
	 * Any failure here is traced with the task ID and rethrown as WFExecutionException carrying
	 * only the message text.
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
		WFWorkflowTask workflow = null;
		Hashtable map = new Hashtable();
		Hashtable privateMap = new Hashtable();

		try {
		    getContainer();
		} catch (Exception e) {
			super.tLog.trace("Task: " + task.getID() + " " + e.toString());
			throw new WFExecutionException(e.toString());
		}
		
		try {
			// When no workflow is resolved the step ends at once with output 0 and no context is
			// copied.
			if (workflow == null) {
				return 0;
			}
		
			WFContext context = workflow.getContext();
			WFContext privateContext = workflow.getContextPrivate();
			WFContext myContext = task.getContext();
			WFContext myPrivateContext = task.getContextPrivate();
			// Public and private contexts are copied with separate maps, so indices from one never
			// reach the other.
			mapNameValuePairs(context, myContext, map);
			mapNameValuePairs(privateContext, myPrivateContext, privateMap);
				
			// The context copies must finish before the thread starts so the invoked task sees
			// them.
			InvokeWorkflowThread th = new InvokeWorkflowThread(workflow);
			th.start();
		} catch (Exception e) {
			super.tLog.trace("Task: " + task.getID() + " " + e.toString());
			throw new WFExecutionException(e.toString());
		}
		return 0;
	}

	public String getDescription() {
		StringBuffer buf = new StringBuffer("Invoke Application -- ");
		buf.append(fileName);
		return (new String(buf));
	}

////////////////////////////////////////////////////////////////////////	
	//////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////
	//////////////// Begin serialization code ///////////////////////
	
	/**
	 * To save the current version of this class, do not change this function.
	 * Do not insert code here to save the fields of this class!
	 */
	private void readObject(java.io.ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		// The version long must be read before any field, matching the order writeObject uses.
		long objectVersion = in.readLong(); // read version number first

		if (objectVersion == getVersionID()) {
			// use the standard load sequence
			readObjectCurrentVersion(in);
		} else {
			// A stream of another version loads no fields, so fileName keeps its default empty
			// string.
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	/** 
	 * To save the current version of this class, do not change this function.
	 * Do not insert code here to save the fields of this class!
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		// Writing the version first lets readObject choose the load sequence; the order must stay
		// in step with readObject.
		out.writeLong(getVersionID()); // write version number first
		writeObjectCurrentVersion(out);
	}

	/**
	 * Returns the current version of this class.
	 * (See readObject and writeObject.)
	 */
	private long getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * This function is needed by readObject. It is the complement of: writeObjectCurrentVersion.
	 * Do not change this function. Implement {@link #writeObjectCurrentVersion(java.io.ObjectOutputStream) writeObjectCurrentVersion} instead.
	 * @see #writeObjectCurrentVersion(java.io.ObjectOutputStream)
	 */
	private void readObjectCurrentVersion(java.io.ObjectInputStream stream)
		throws IOException, ClassNotFoundException {

		// Must read the same objects, in the same order, as writeObjectCurrentVersion writes.
		fileName = (String) stream.readObject();
	}

	/**
	 * Add all your (declared) object fields that you want to be saved here.
	 * This function is needed by writeObject. It is the complement of: readObjectCurrentVersion.
	 */
	private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream)
		throws IOException {

		stream.writeObject(fileName);
	}

	/**
	 * this function is needed by readObject for a saved object of another version.
	 * It reads no fields, so the object keeps its default values.
	 */
	private void readObjectIncompatibleVersion(
		long versionID,
		java.io.ObjectInputStream stream)
		throws IOException, ClassNotFoundException {
	}
}
