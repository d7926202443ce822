package com.cisco.wfframework.obj;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFConversionNeededException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Meta-data attached to a WFWorkflow with the concept of the node tree specific to visual editors for the 
 * workflowplatform. The tree is represents the workflow graph structure at a high level, including
 * decisions and other structures, but excluding the components of the steps.
 * 
 * @see com.cisco.wfframework.obj.WFWorkflow
 * @see com.cisco.wfframework.obj.WFTreeWorkflowNode
 */

public class WFTreeWorkflow implements Serializable, LogLevels {
	static final long serialVersionUID			= 6038825759271330509L;

	// manager object's log
	private static Log log = null;

	/** The key under which this meta-data object is registered with its WFWorkflow. */
	protected static final String META_KEY = "com.cisco.wfframework.obj.WFTreeWorkflow";


	/** The WFWorkflow to whose meta-data this object is an association. */
	protected WFWorkflow workflow = null;


	/**
	 * The root node of the workflow node tree. this is the starting point (and
	 * the first branch) of the tree.
	 */
	protected WFTreeWorkflowNode rootNode = null;

	// Serial version
	private static final long CURRENT_VERSION = 1L;

	/*
	 * Construct a new empty workflow meta-data
	 */
	public WFTreeWorkflow() {
		if (log == null) {
			log = Log.getLog("SCRIPT_MGR");
		}
		setWorkflow(new WFWorkflow());
		// The workflow-taking constructor path already builds a root node through setWorkflow;
		// this line then replaces it with a second empty root.
		rootNode = new WFTreeWorkflowNode(null, null, this);
	}

	/*
	 * Construct a new workflow meta-data attached to a workflow
	 */
	public WFTreeWorkflow(WFWorkflow wf) {
		if (log == null) {
			log = Log.getLog("SCRIPT_MGR");
		}
		setWorkflow(wf);
	}


	/*
	 * Returns the workflow to which this meta-data object belongs.
	 */
	public WFWorkflow getWorkflow() {
		return workflow;
	}


	/*
	 * Establishes the association between this tree workflow object and the
	 * workflow object of which it contains meta-data.
	 */
	public void setWorkflow(WFWorkflow workflow) {

		//	Update workflow.  If it already has a WFTreeWorkflow in the metadata map
		//	replace it, otherwise, add this to the workflow.
		this.workflow = workflow;
		// Only one tree meta-data object is kept per workflow under META_KEY; an existing one
		// hands over its root node so the tree is not lost when this object replaces it.
		WFTreeWorkflow oldMeta = (WFTreeWorkflow) this.workflow.getStepInsertRemoveController(META_KEY);
		if (oldMeta != null) {
			rootNode = oldMeta.getRootNode();
			// The old entry is removed before this one is added so the key maps to this object
			// only.
			this.workflow.removeStepInsertRemoveController(META_KEY);
			this.workflow.addStepInsertRemoveController(META_KEY, this);
		} else {
			this.workflow.addStepInsertRemoveController(META_KEY, this);
			// A fresh tree needs a root node before setStartStep, which inserts the start step
			// into it.
			rootNode = new WFTreeWorkflowNode(null, null, this);
			// setStartStep writes the step back to the workflow as well, so the workflow and the
			// tree agree on the start step.
			setStartStep(workflow.getStartStep());
		}
	}


	/*
	 * Sets the starting step for this workflow meta-data object's workflow.
	 */
	public void setStartStep(WFStep stepStart) {
		// attach the start step to the root node.
		rootNode.insertAt(0, 0, stepStart);
		workflow.setStartStep(stepStart);
	}

	/*
	 * Returns the starting step of the workflow represented by this map.
	 */
	public WFStep getStartStep() {
		return workflow.getStartStep();
	}

	/*
	 * Gets the root node for this workflow's decision tree.
	 */
	public WFTreeWorkflowNode getRootNode() {
		return rootNode;
	}

	/*
	 * Gets the WFTreeWorkflowNode that represents a WFStep, if there is one within this workflow.
	 * look here if you need to find a specific WFStep.  It searches the entire
	 * Decision tree for the parameter step.  This method is normally used to
	 * insert steps before a particular point in a workflow.
	 */
	public WFTreeWorkflowNode getTreeWorkflowNode(WFStep step) {
		return getRootNode().getTreeWorkflowNode(step);
	}

	/*
	 * Dumps the entire structure to System.out.  Basically, this is so you can
	 * see and verify the tree structure as a list.
	 */
	public void dump() {
		dump(new PrintWriter(System.out, true));
	}

	/*
	 * Dumps a list of all the nodes to the PrintWriter provided.  This list
	 * should display each node in the decision tree as it is ordered in the decision
	 * tree.
	 */
	public void dump(PrintWriter writer) {
		String thisUniq = dumpObject(this);
		writer.println("** BEGIN: " + thisUniq + " **");
		rootNode.dump(writer);
		writer.println("**   END: " + thisUniq + " **");
	}


	private static String dumpObject(Object obj) {
		String retVal = null;

		if (obj != null) {
			String objectUniq = obj.toString();
			// Keeps only the text after the last dot of toString, for example the simple class
			// name and identity hash, to shorten the dump header.
			objectUniq = objectUniq.substring(objectUniq.lastIndexOf(".") + 1);
			retVal = " [" + objectUniq + "]";
		} else {
			retVal = "null";
		}

		return retVal;
	}

	/*
	 * Objects of this class are written out using their own serial version ID. If
	 * a serialized ID is different than previous ones, we should use this on this
	 * version ID to migrate the old scripts to the current serial version. For
	 * now, such data is not read.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Init log if not initialized
		if (log == null) {
			// Deserialization bypasses the constructors, so the static log may not be set yet.
			log = Log.getLog("SCRIPT_MGR");
		}

		try {
			if (log.isEnabled(XDEBUG3)) {
				log.debug(XDEBUG3, "WFTreeWorkflow.readObject() @" + System.identityHashCode(this));
			}

			// Extended serialization. Read serial version of the object
			long objectVersion = in.readLong();

			if (log.isEnabled(XDEBUG3)) {
				log.debug(XDEBUG3, "WFTreeWorkflow.readObject() - serial version = " + objectVersion);
			}

			// Check if the serial version matches the current
			// object only want to accept serialized objects of the same version
			if (objectVersion == getVersionID()) {
				// Current version
				readObjectCurrentVersion(in);
			} else {
				// Incompatible version
				readObjectIncompatibleVersion(objectVersion, in);
			}
			if (log.isEnabled(XDEBUG3)) {
				log.debug(XDEBUG3, "WFTreeWorkflow.readObject() DONE @" + System.identityHashCode(this));
			}
		} catch (WFConversionNeededException e) {
			if (log.isEnabled(XDEBUG3)) {
				log.debug(XDEBUG3, "WFTreeWorkflow.readObject() FAILED @" + System.identityHashCode(this) + ": " + e);
			}
			throw e;
		} catch (IOException e) {
			if (log.isEnabled(XDEBUG3)) {
				log.debug(XDEBUG3, "WFTreeWorkflow.readObject() FAILED @" + System.identityHashCode(this), e);
			}
			throw e;
		} catch (ClassNotFoundException e) {
			if (log.isEnabled(XDEBUG3)) {
				log.debug(XDEBUG3, "WFTreeWorkflow.readObject() FAILED @" + System.identityHashCode(this), e);
			}
			throw e;
		}
	}




	/**
	 * For objects of this object uses extended serialization its own serial version
	 * of the object.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			if (log.isEnabled(this, XDEBUG3))
				log.debug(this, XDEBUG3, "WFTreeWorkflow.writeObject() @" + System.identityHashCode(this));

			if (log.isEnabled(this, XDEBUG3)) {
				log.debug(this, XDEBUG3, "WFTreeWorkflow.writeObject() - serial version = " + getVersionID());
			}

			// Extended serialization. Write serial version of the object
			out.writeLong(getVersionID());

			writeObjectCurrentVersion(out);

			if (log.isEnabled(this, XDEBUG3)) {
				log.debug(this, XDEBUG3, "WFTreeWorkflow.writeObject() DONE @" + System.identityHashCode(this));
			}
		} catch (IOException e) {
			if (log.isEnabled(this, XDEBUG3)) {
				log.debug(this, XDEBUG3, "WFTreeWorkflow.writeObject() FAILED @" + System.identityHashCode(this), e);
			}
			throw e;
		}
	}

	// Returns the version of the serialized object
	private long getVersionID() {
		return CURRENT_VERSION;
	}

	// Reads the current version of the object
	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// The read order must match writeObjectCurrentVersion: workflow first, then root node.
		workflow = (WFWorkflow) stream.readObject();
		rootNode = (WFTreeWorkflowNode) stream.readObject();
	}

	// Writes the current version of the object
	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
		stream.writeObject(workflow);
		stream.writeObject(rootNode);
	}

	// In case we have to read the incompatible version...
	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {}

	static Hashtable oos = new Hashtable();



}
