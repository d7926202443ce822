package com.cisco.wfframework.obj;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFCloningObjectOutput;
import com.cisco.wfapi.WFConversionNeededException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * WFTreeWorkflowNode is a single node within a WFTreeWorkflow. It can contain
 * zero or one WFSteps and refers to a WFTreeWorkflow and a parent
 * WFTreeWorkflowNode. Each node can be split out into multiple subtrees or
 * paths depending on the number of outputs of the step.
 * </p>
 * <p>
 * The WFTreeWorkflowNode clones the subtree set and the parent; the WFSteps in
 * the nodes are cloned with all of their data.
 * </p>
 * 
 * @see WFWorkflow
 * @see WFTreeWorkflow
 * @see WFStep
 * 
 */

public class WFTreeWorkflowNode implements Serializable, LogLevels {
    /**
     * Fixed so serialized nodes stay readable across builds; the format itself is versioned by the
     * long written in writeObject.
     */
    static final long serialVersionUID = 3345982311437238454L;

    /** when true, step connections are updated right away on insert */
    private static final transient boolean STEP_CONNECT_IMMED = true;

    /**
     * Shared by all nodes and set lazily by constructors and static entry points, since static
     * methods and readObject can run before any constructor.
     */
    private static Log log = null;

    /**
     * A class representing an exit point to a tree; used in connecting points
     * in various trees.
     */
    protected class WFExitConnection {
        protected final WFStep step;
        protected final int conn;

        protected WFExitConnection(WFStep step, int conn) {
            super();
            this.step = step;
            this.conn = conn;

            if (log.isEnabled(XDEBUG4)) {
                log.debug(XDEBUG4, "WFExitConnection(" + step + ", " + conn +
                          ")");
            }
        }

        /**
         * Get the step that has an exit point
         * 
         * @return the step, or null when not defined
         */
        public WFStep getStep() {
            return step;
        }

        /**
         * Get the connectionof the exit point of the step.
         * 
         * @return the connection index
         */
        public int getConnection() {
            return conn;
        }
    }

    // Member variables
    /** The WFStep contained in this node */
    protected WFStep step = null;

    /** The node containing this node **/
    protected WFTreeWorkflowNode parent = null;

    /**
     * The node subtrees branching off of this node; indexed by branch then by
     * order
     */
    protected Vector[] childPaths = null;

    /** The WFTreeWorkflow containing this node */
    protected WFTreeWorkflow treeWorkflow = null;

    private static final long CURRENT_VERSION = 2L;

    // Constructors
    /**
     * Default constructor
     */
    public WFTreeWorkflowNode() {
        super();

        if (log == null) {
            log = Log.getLog("SCRIPT_MGR");
        }
    }

    /**
     * Create a new node with the specified step, within the specified parent
     * and containing it
     * 
     * @param step
     *            the WFStep to put in the node
     * @param parent
     *            the parent of the node
     * @param treeWorkflow
     *            the tree workflow which contains this node
     */
    public WFTreeWorkflowNode(
            WFStep step, WFTreeWorkflowNode parent,
            WFTreeWorkflow treeWorkflow) {
        super();

        if (log == null) {
            log = Log.getLog("SCRIPT_MGR");
        }

        if (log.isEnabled(XDEBUG4)) {
            log.debug(XDEBUG4, "WFTreeWorkflowNode(" + step + ", " + parent + ") - " +
                      dumpObject(this));
        }

        // setStep runs before setTreeWorkflow, so treeWorkflow is still null here and the workflow
        // insert inside setStep is skipped.
        setStep(step);
        setParent(parent);
        setTreeWorkflow(treeWorkflow);
    }

    /**
     * Returns same as object's hashCode(). Nodes are used as keys in
     * Hashtables during serialization, so identity hashing is kept.
     * 
     * @return same as object's hashcode which is the object reference for
     *         this class
     */
    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    /** Returns same as object's equals(). */
    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Updates the size of the child paths, properly growing the paths Vector
     * and initializing values
     */
    protected void updateChildPathCount() {

        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.updateChildPathCount() - " +
                          dumpObject(this));
            }

            if (step != null) {
                Vector[] oldPaths = childPaths;
                int numOldChildPaths = 0;
                if (oldPaths != null) {
                    numOldChildPaths = oldPaths.length;
                }
                int numChildPaths = step.getNumberOfOutputs();
                if (log.isEnabled(this, XDEBUG4)) {
                    log.debug(this, XDEBUG4, "numChildPaths = " + numChildPaths);
                }
                // A fresh array is built, so a branch dropped by shrinking is no longer reachable
                // from this node.
                childPaths = new Vector[numChildPaths];
                for (int i = 0; i < numChildPaths; i++) {
                    if ((oldPaths != null) && (i < numOldChildPaths) &&
                        (oldPaths[i] != null)) {
                        childPaths[i] = oldPaths[i];
                    } else {
                        childPaths[i] = new Vector();
                    }
                }
            } else {
                childPaths = new Vector[ 1];
                childPaths[0] = new Vector();
            }

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.updateChildPathCount() DONE - " +
                          dumpObject(this));
            }
        }
    }

    /**
     * Updates the size of the child paths and reorders the paths based on the
     * outputMapping enumeration. Each element gives, for the new path at that
     * position, the index of the old path to reuse, or a negative number for a
     * new empty path.
     * 
     * @param outputMapping
     *            the desired reordering mapping of connections
     * @throws IllegalStateException
     *             if the numbers of children and the size of the enumeration do
     *             not match
     */
    protected void updateChildPathCount(Enumeration outputMapping) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.updateChildPathCount(Enumeration) - " +
                          dumpObject(this));
            }

            if (step != null) {
                Vector[] oldPaths = childPaths;
                int numOldChildPaths = 0;
                if (oldPaths != null) {
                    numOldChildPaths = oldPaths.length;
                }
                int numChildPaths = step.getNumberOfOutputs();
                if (log.isEnabled(this, XDEBUG4)) {
                    log.debug(this, XDEBUG4, "numChildPaths = " + numChildPaths);
                }
                childPaths = new Vector[numChildPaths];
                int i = 0;
                // Extra entries beyond the output count fail with an array index exception before
                // the count check runs.
                while (outputMapping.hasMoreElements()) {
                    int newLoc = ( (Integer) outputMapping.nextElement()).
                                 intValue();
                    if (newLoc >= 0) {
                        // One old path may be reused at several positions; both then share the
                        // same Vector.
                        childPaths[i] = oldPaths[newLoc];
                    } else {
                        childPaths[i] = new Vector();
                    }
                    i++;
                }
                // Too few entries leave null slots, so the count is checked after the loop.
                if (i != numChildPaths) {
                    throw new IllegalStateException("OutputMapping enumeration invalid");
                }
            } else {
                childPaths = new Vector[ 1];
                childPaths[0] = new Vector();
            }

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4,
                          "WFTreeWorkflowNode.updateChildPathCount(Enumeration) DONE - " +
                          dumpObject(this));
            }
        }
    }

    /**
     * Sets the specified WFStep to this node
     * 
     * @param step
     *            the WFStep to place in this node
     */
    public void setStep(WFStep step) {
        setStep(step, null);
    }

    /**
     * Sets the specified WFStep to this node, reordering the branch paths with
     * the specified renumbering enumeration. See the description for
     * updateChildPathCount(Enumeration) for a description of the behavior.
     * 
     * @param step
     *            the WFStep to place in this node
     * @param connectionMapping
     *            the Enumeration of Integers of the mapping, or null for
     *            no map
     */
    public void setStep(WFStep step, Enumeration connectionMapping) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.setStep(" +
                          dumpObject(step) + ") - " + dumpObject(this));
            }

            // The old step leaves the workflow before gotos are relinked, so
            // updateGotosAfterLabelRemoved does not pick the outgoing label step as its own
            // replacement.
            if ( (this.step != null) && (treeWorkflow != null)) {
                // remove step from workflow
                getTreeWorkflow().getWorkflow().removeStep(this.step);
            }
            // The new step may have lost its label, so we have to update gotos
            updateGotosAfterLabelRemoved();
            // remember the new step; this should be done only after
            // updateGotosAfterLabelRemoved
            this.step = step;

            // insert step into workflow
            if ( (this.step != null) && (treeWorkflow != null)) {
                // The new step goes into the workflow before connections are rebuilt, because the
                // goto and label searches read the workflow's step list.
                getTreeWorkflow().getWorkflow().insertStep(this.step);
            }

            // With no mapping, existing branches keep their index and extra ones are dropped or
            // added empty; with a mapping, branches are reordered.
            if (connectionMapping == null) {
                updateChildPathCount();
            } else {
                updateChildPathCount(connectionMapping);
            }
            updateStepConnectionsForInsertAndSetStep();

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.setStep(" +
                          dumpObject(step) + ") DONE - " + dumpObject(this));
            }
        }

    }

    /**
     * Returns the WFStep contained in this node
     * 
     * @return the WFStep contained in this node
     */
    public WFStep getStep() {
        return step;
    }

    /**
     * Recursively updates the tree workflow containment for this node and all
     * subnodes.
     * 
     * @param wf
     *            the WFTreeWorkflow to set
     */
    protected void setTreeWorkflow(WFTreeWorkflow wf) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                if(wf == null) {
                    log.debug(this, XDEBUG4, "WFTreeWorkflowNode.setTreeWorkflow(null) - " +
                              dumpObject(this) + " - Warning: Argument is null. Only valid in copyDisconnected()");                    
                }
                else {                
                    log.debug(this, XDEBUG4, "WFTreeWorkflowNode.setTreeWorkflow(" +
                              dumpObject(wf) + ") - " + dumpObject(this));
                }
            }

            treeWorkflow = wf;
            if (step != null) {
                step.setContainer(wf != null ? wf.getWorkflow() : null);
            }

            Enumeration childNodes = getChildTreeWorkflowNodes();
            while (childNodes.hasMoreElements()) {
                WFTreeWorkflowNode twfn = (WFTreeWorkflowNode) childNodes.
                                          nextElement();
                twfn.setTreeWorkflow(treeWorkflow);
            }
        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.setTreeWorkflow(" +
                          dumpObject(wf) + ") DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Get the containing tree workflow
     * 
     * @return the tree workflow
     */
    public WFTreeWorkflow getTreeWorkflow() {
        return treeWorkflow;
    }

    /**
     * Recursively creates a vector containing all steps in the node and
     * subnodes
     * 
     * @return a Vector of all steps under this node in the tree
     */
    public Vector getAllStepsInSubTree() {
        return getAllStepsInSubTree(false);
    }

    /**
     * Recursively creates a vector containing all steps in the node and
     * subnodes. Used to avoid including the root of trees
     * 
     * @param ignoreCurrent
     *            true to cause the current step to be left out
     * @return a Vector of all steps under this node in the tree
     */
    public Vector getAllStepsInSubTree(boolean ignoreCurrent) {
        Vector steps = new Vector();

        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.getAllStepsInSubTree(" +
                          ignoreCurrent + ") - " + dumpObject(this));
            }

            if ( (!ignoreCurrent) && (step != null)) {
                steps.addElement(step);
            }
            int branches = childPaths.length;
            for (int i = 0; i < branches; i++) {
                Enumeration branchElems = childPaths[i].elements();
                while (branchElems.hasMoreElements()) {
                    WFTreeWorkflowNode branchElemNode = (WFTreeWorkflowNode)
                            branchElems.nextElement();
                    Enumeration stepInBranchElems =
                                branchElemNode.getAllStepsInSubTree().
                                elements();
                    while (stepInBranchElems.hasMoreElements()) {
                        steps.addElement( (WFStep)
                                         stepInBranchElems.nextElement());
                    }
                }
            }

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.getAllStepsInSubTree(" +
                          ignoreCurrent + ") DONE - " + dumpObject(this) +
                          " with " + steps.size());
            }
        }

        return steps;
    }

    /**
     * Updates the parent of this node
     * 
     * @param node
     *            the WFTreeWorkflowNode to set as the parent
     */
    protected void setParent(WFTreeWorkflowNode node) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.setParent(" +
                          dumpObject(node) + ") - " + dumpObject(this));
            }

            parent = node;

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.setParent(" +
                          dumpObject(node) + ") DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Retrieves the parent of this node
     * 
     * @return the WFTreeWorkflowNodeParent
     */
    public WFTreeWorkflowNode getParent() {
        return parent;
    }

    /**
     * Creates an list of all places particular branches might go
     * 
     * @return the list of all branch ends
     */
    protected Enumeration getExitStepConnections() {
        Vector connStorage = new Vector();
        return getExitStepConnections(connStorage);
    }

    /**
     * Adds the exits of this subtree (goto exits leaving the subtree and open
     * branch ends) to the given list.
     * 
     * @param connStorage
     *            the Vector to hold the results, may be non-empty
     * @return the enumeration of connStorage
     */
    protected Enumeration getExitStepConnections(Vector connStorage) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.getExitStepConnections(" +
                          connStorage.size() + " exit(s) already) - " +
                          dumpObject(this));
            }

            Vector gotoStorage = new Vector();
            // Used as a set of the subtree's steps, so targets inside the subtree are not counted
            // as exits.
            Hashtable allSteps = new Hashtable();

            // iterate through tree to collect all steps and find Goto's
            Enumeration stepsInTree =
                    getAllStepsInSubTree().
                    elements();
            while (stepsInTree.hasMoreElements()) {
                WFStep curStep = (WFStep) stepsInTree.nextElement();

                allSteps.put(curStep, curStep);
                if (log.isEnabled(this, XDEBUG4)) {
                    log.debug(this, XDEBUG4, dumpObject(this) +
                              " adding step");
                }

                if (curStep.isGoto()) {
                    gotoStorage.addElement(curStep);
                    if (log.isEnabled(this, XDEBUG4)) {
                        log.debug(this, XDEBUG4, dumpObject(this) +
                                  " goto found");
                    }
                }

            }

            // process all goto's; connections leaving the subtree are exits
            Enumeration gotosInTree = gotoStorage.elements();
            while (gotosInTree.hasMoreElements()) {
                WFStep curStep = (WFStep) gotosInTree.nextElement();

                // Goto steps are read here as having two connections: 0 to the label and 1 to the
                // next step. Each one leaving the subtree is an exit.
                for (int i = 0; i < 2; i++) {
                    WFStep destStep = curStep.getConnectionAt(i).getTo();

                    if (destStep != null) {
                        if (allSteps.get(destStep) == null) {
                            connStorage.addElement(new WFExitConnection(curStep,
                                    i));
                            if (log.isEnabled(this, XDEBUG4)) {
                                log.debug(this, XDEBUG4, dumpObject(this) +
                                          " real goto exit at " + i);
                            }
                        }
                    }
                }
            }

            // process normal steps
            getExitStepConnectionsIter(connStorage);

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.getExitStepConnections(" +
                          connStorage.size() + " exit(s) now) DONE - " +
                          dumpObject(this));
            }
        }

        return connStorage.elements();
    }

    /**
     * Walks down the last node of each branch, because only the tail of a branch can leave it.
     * Empty branches are themselves exits of this step. Goto steps add nothing here; their exits
     * come from the goto pass above.
     */
    private void getExitStepConnectionsIter(Vector connStorage) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.getExitStepConnectionsIter(" +
                          connStorage.size() + " exit(s) now) - " +
                          dumpObject(this));
            }

            int paths = childPaths.length;
            if (!step.isGoto()) {
                for (int i = 0; i < paths; i++) {
                    if (childPaths[i].size() == 0) {
                        connStorage.addElement(new WFExitConnection(step, i));
                    } else {
                        WFTreeWorkflowNode childPathLastNode =
                                (WFTreeWorkflowNode) childPaths[i].lastElement();
                        childPathLastNode.getExitStepConnectionsIter(
                                connStorage);
                    }
                }
            }

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.getExitStepConnectionsIter(" +
                          connStorage.size() +
                          " cummulative exit(s)) DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Returns the entry step to the tree, suitable for piping into in another
     * tree. This is the step of this node.
     * 
     * @return the entry step to this tree
     */
    protected WFStep getEntryStep() {
        return step;
    }

    /**
     * Creates a new step node, inserts it at the specified position and
     * returns the new node to the caller.
     * 
     * @param branch
     *            the branch to create the node on; branch must already be valid
     *            on this (parent) node
     * @param pos
     *            the position in the vector (must be ONLY non-negative) to
     *            create the node
     * @param insertStep
     *            the step to be contained in the new step node;
     * @return the new node
     */
    protected WFTreeWorkflowNode insertAt(
            int branch, int pos, WFStep insertStep) {
        WFTreeWorkflowNode newNode = new WFTreeWorkflowNode(insertStep,
                this, getTreeWorkflow());
        return insertAt(branch, pos, newNode);
    }

    /**
     * Inserts a node at the specified position and returns the inserted node to
     * the caller. The steps of the subtree are inserted into the workflow and
     * the step connections are updated.
     * 
     * @param branch
     *            the branch to create the node on; branch must already be
     *            valid on this (parent) node
     * @param pos
     *            the position in the vector (must be ONLY non-negative) to
     *            create the node
     * @param insertNode
     *            the node to be inserted; it is not cloned; it should be
     *            fed in fresh; its parent and container will be updated
     * @return the inserted node
     */
    protected WFTreeWorkflowNode insertAt(
            int branch, int pos, WFTreeWorkflowNode insertNode) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4,
                          "WFTreeWorkflowNode.insertAt(" + branch + ", " +
                          pos + ", " + dumpObject(insertNode) + ") - " +
                          dumpObject(this));
            }

            // first insert all the steps
            Enumeration insertSteps = insertNode.getAllStepsInSubTree().
                                      elements();
            WFWorkflow wf = treeWorkflow.getWorkflow();
            while (insertSteps.hasMoreElements()) {
                WFStep step = (WFStep) insertSteps.nextElement();
                if (log.isEnabled(this, XDEBUG4)) {
                    log.debug(this, XDEBUG4, "adding step: " +
                              dumpObject(step) + "to wf: " +
                              dumpObject(wf));
                }
                wf.insertStep(step);
            }
            // then update treeWorkflow of all the nodes
            insertNode.setTreeWorkflow(getTreeWorkflow());

            // set parent of the root insert node
            insertNode.setParent(this);

            // insert the root insert node into the tree itself
            childPaths[branch].insertElementAt(insertNode, pos);

            // update graph connections
            if (STEP_CONNECT_IMMED) {
                insertNode.updateStepConnectionsForInsertAndSetStep();
            }

            return insertNode;

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertAt(" +
                          branch + ", " + pos + ", " + dumpObject(insertNode) +
                          ") DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Deletes the node at the specified position, returning it to the caller
     * disconnected. The steps of the subtree are removed from the workflow and
     * the surrounding connections are updated.
     * 
     * @param branch
     *            the branch of the node to remove; branch must already be valid
     *            on this (parent) node
     * @param pos
     *            the position in the vector (must be ONLY non-negative) of
     *            the node to delete
     * @return the deleted node
     * @throws ArrayIndexOutOfBoundsException
     *             if the pos or branch is invalid
     */
    protected WFTreeWorkflowNode deleteNodeAt(int branch, int pos) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4,
                          "WFTreeWorkflowNode.deleteNodeAt(" + branch + ", " +
                          pos + ") - " + dumpObject(this));
            }

            WFTreeWorkflowNode deleteNode = (WFTreeWorkflowNode)
                                            childPaths[branch].
                                            elementAt(pos);

            // first delete all the steps
            Enumeration deleteSteps = deleteNode.getAllStepsInSubTree().
                                      elements();
            WFWorkflow workflow = treeWorkflow.getWorkflow();
            while (deleteSteps.hasMoreElements()) {
                workflow.removeStep( (WFStep) deleteSteps.nextElement());
            }

            // reconnect the surrounding steps and unlink gotos to removed labels
            deleteNode.updateStepConnectionsForDelete();

            // remove the node from the containing container
            childPaths[branch].removeElementAt(pos);

            // Exit connections of the removed subtree are set to null, and parent and tree
            // workflow are cleared. Its internal links stay as they are.
            return disconnect(deleteNode);

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4,
                          "WFTreeWorkflowNode.deleteNodeAt(" + branch + ", " +
                          pos + ") DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Return a completely new clone of this WFTreeWorkflowNode, disconnected
     * from its container.
     * 
     * @param cl
     *            the classloader to use to locate classes needed for the steps;
     *            may be null to imply system
     * @return new WFTreeWorkflowNode which is a deep clone of the receiver and
     *         has a null parent and treeWorkflow pointer
     */
    public WFTreeWorkflowNode copyDisconnected(ClassLoader cl) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4,
                          "WFTreeWorkflowNode.copyDisconnected() - " +
                          dumpObject(this));
            }

            // The deep copy is a serialize/deserialize round trip; it yields null when either half
            // fails.
            WFTreeWorkflowNode retVal = copyFromByteArray(copyToByteArray(this),
                    cl);

            return retVal;

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4,
                          "WFTreeWorkflowNode.copyDisconnected() DONE - " +
                          dumpObject(this));
            }
        }
    }

    /**
     * Converts the disconnected twfn into a stream of bytes
     * 
     * @param twfn
     *            WFTreeWorkflowNode to serialize
     * @return byte array, or null when serialization failed
     */
    public static byte[] copyToByteArray(WFTreeWorkflowNode twfn) {

        if (log == null) {
            log = Log.getLog("SCRIPT_MGR");
        }

        // The parent is cleared during the write so the copy holds only this subtree, and restored
        // afterwards on both success and failure.
        WFTreeWorkflowNode parent = twfn.getParent();

        // break the connection to the tree.
        twfn.setParent(null);

        byte[] retVal = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            WFCloningObjectOutputStream oos = new WFCloningObjectOutputStream(
                    baos);

            oos.writeObject(twfn);
            oos.flush();
            oos.close();

            retVal = baos.toByteArray();

        } catch (Exception excpt) {
            String wfname = null;
            Long stepid = null;
            String stepclass = null;
            String stepdesc = null;
            if (twfn.treeWorkflow != null) {
                WFWorkflow wf = twfn.treeWorkflow.getWorkflow();
                if (wf != null) {
                    wfname = wf.getName();
                }
            }
            if (twfn.step != null) {
                stepid = new Long(twfn.step.getID());
                stepdesc = twfn.step.getDescription();
                if (twfn.step instanceof WFBeanStep) {

                    Object bean = ( (WFBeanStep) twfn.step).getBean();
                    if (bean != null) {
                        stepclass = bean.getClass().getName();
                    }
                }
            }
            // Only bean steps report a class name; for other steps stepclass stays null.
            log.log("STEP_COPY_FAILURE", new Object[] {wfname, stepid, stepclass, stepdesc, excpt});
        }
        // restore the tree connection
        twfn.setParent(parent);

        return retVal;
    }

    /**
     * Creates a WFTreeWorkflowNode from the given array of bytes.
     * 
     * @param bytes
     *            of the WFTreeWorkflowNode.
     * @param cl
     *            the classloader to use to locate classes needed for the steps;
     *            may be null to imply system
     * @return WFTreeWorkflowNode which is a deep clone of the receiver and has
     *         a null parent and treeWorkflow pointer, or null on failure
     */
    public static WFTreeWorkflowNode copyFromByteArray(byte[] bytes,
            ClassLoader cl) {

        if (log == null) {
            log = Log.getLog("SCRIPT_MGR");
        }
        WFTreeWorkflowNode retVal = null;
        // Any failure, including a bad cast, is logged and turns into a null return.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStreamLoader(bais, cl);
            ois.close();

            retVal = (WFTreeWorkflowNode) ois.readObject();

        } catch (Exception excpt) {
            log.log("STEP_COPY_FAILURE", new Object[] {null, null, null, null, excpt});
        }

        return retVal;
    }

    /**
     * Creates a list of all exit points into the specified node
     * 
     * @param branchNum
     *            the branch in question
     * @param pos
     *            the node in question
     * @return an enumeration of all 'from' steps connecting to the specified
     *         branch and pos
     */
    private Enumeration getPreviousStepConnections(int branchNum, int pos) {
        Vector exits = new Vector();

        getPreviousStepConnections(branchNum, pos, exits);

        return exits.elements();
    }

    /**
     * Converts the internally stored branch node intto a set of exit
     * connections
     * 
     * @param branchNum
     *            the branch number to work within
     * @param pos
     *            the position within the branch
     * @param exits
     *            the Vector to store the exits into
     */
    private void getPreviousStepConnections(
            int branchNum, int pos,
            Vector exits) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4,
                          "WFTreeWorkflowNode.getPreviousStepConnections(" +
                          branchNum + ", " + pos + ") - " + dumpObject(this));
            }

            Vector branch = childPaths[branchNum];
            // At the head of a branch the only predecessor is this parent's own branch output;
            // otherwise it is every exit of the node before it, including nested ones.
            int prevPos = pos - 1;

            if (prevPos < 0) {
                exits.addElement(new WFExitConnection(step, branchNum));
            } else {
                WFTreeWorkflowNode prevNode = (WFTreeWorkflowNode)
                                              branch.elementAt(prevPos);
                prevNode.getExitStepConnections(exits);
            }

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4,
                          "WFTreeWorkflowNode.getPreviousStepConnections(" +
                          branchNum + ", " + pos + ") DONE - " +
                          dumpObject(this) + " with " + exits.size() +
                          "results");
            }
        }
    }

    /**
     * Get the next node
     * 
     * @param branchNum
     *            the branch in question
     * @param pos
     *            the node in question
     * @return the node that immediately follows the specified branch node, or
     *         null if none
     */
    private WFTreeWorkflowNode getNextStepNode(int branchNum, int pos) {
        WFTreeWorkflowNode retVal = null;
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.getNextStepNode(" +
                          branchNum + ", " + pos + ") - " + dumpObject(this));
            }

            Vector branch = childPaths[branchNum];
            int nextPos = pos + 1;

            // Past the end of the branch, the next node is whatever follows this node in its
            // parent, climbing until some level has a following node or the root is reached.
            if (nextPos >= branch.size()) {
                if (parent != null) {
                    int containerBranch = parent.getBranch(this);
                    int containerIndex = parent.getNodeIndex(this,
                            containerBranch);

                    retVal = parent.getNextStepNode(containerBranch,
                                                    containerIndex);
                }
            } else if (nextPos < branch.size()) {
                retVal = (WFTreeWorkflowNode) branch.elementAt(nextPos);
            }

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.getNextStepNode(" +
                          branchNum + ", " + pos + ") DONE - " +
                          dumpObject(this) + " with " +
                          ( (retVal != null) ?
                           retVal.getStep().toString() : "null"));
            }
        }
        return retVal;
    }

    /**
     * Recursively creates a vector containing all nodes in the node and
     * subnodes
     * 
     * @return a Enumeration of all nodes under this node in the tree
     */
    private Enumeration getSubTreeWorkflowNodes() {
        Vector nodes = new Vector();

        nodes.addElement(this);

        int branches = childPaths.length;
        for (int i = 0; i < branches; i++) {
            Enumeration branchElems = childPaths[i].elements();
            while (branchElems.hasMoreElements()) {
                WFTreeWorkflowNode branchElemNode = (WFTreeWorkflowNode)
                        branchElems.nextElement();
                Enumeration branchSubNodes = branchElemNode.
                                             getSubTreeWorkflowNodes();
                while (branchSubNodes.hasMoreElements()) {
                    nodes.addElement( (WFTreeWorkflowNode) branchSubNodes.
                                     nextElement());
                }
            }
        }

        return nodes.elements();
    }

    /**
     * Creates a vector containing the direct child nodes of all branches of
     * this node
     * 
     * @return a Enumeration of all direct child nodes of this node
     */
    public Enumeration getChildTreeWorkflowNodes() {
        Vector nodes = new Vector();

        int branches = childPaths.length;
        for (int i = 0; i < branches; i++) {
            Enumeration branchNodes = getBranchTreeWorkflowNodes(i);
            while (branchNodes.hasMoreElements()) {
                nodes.addElement( (WFTreeWorkflowNode) branchNodes.nextElement());
            }
        }

        return nodes.elements();
    }

    /**
     * Creates a vector containing all nodes within the specified branch
     * 
     * @param branch
     *            the branch in question
     * @return a Enumeration of all nodes under this node in the specified
     *         branch
     */
    public Enumeration getBranchTreeWorkflowNodes(int branch) {
        return childPaths[branch].elements();
    }

    /**
     * Retrieves the number of branches of this node
     * 
     * @return the number of branches
     */
    public int getNumberOfBranches() {
        return childPaths.length;
    }

    /**
     * Retrieves the branch which contains the node specified
     * 
     * @param node
     *            the node to get found
     * @return the branch number (>=0) or -1 when not in this tree
     */
    protected int getBranch(WFTreeWorkflowNode node) {
        int retVal = -1;
        int numPaths = childPaths.length;

        for (int i = 0; i < numPaths; i++) {
            if (childPaths[i].contains(node)) {
                retVal = i;
                break;
            }
        }
        return retVal;
    }

    /**
     * Retrieves the index of the specified node within the branch and parent
     * tree
     * 
     * @param node
     *            the node to get found
     * @param branch
     *            the branch to search
     * @return the index (>=0) or -1 when not in this branch of this tree
     */
    protected int getNodeIndex(WFTreeWorkflowNode node, int branch) {
        int retVal = -1;

        Vector path = childPaths[branch];

        retVal = path.indexOf(node);

        return retVal;
    }

    /**
     * Connects the first output of a step to another step
     * 
     * @param from
     *            the WFStep to originate from
     * @param to
     *            the WFStep to connect to
     */
    private static void connect(WFStep from, WFStep to) {
        connect(from, to, 0);
    }

    /**
     * Connects the given output of a step to another step
     * 
     * @param from
     *            the WFStep to origin at
     * @param to
     *            the WFStep to connect to
     * @param branchNum
     *            the number declaring the respective branch
     */
    private static void connect(WFStep from, WFStep to, int branchNum) {
        if (log == null) {
            log = Log.getLog("SCRIPT_MGR");
        }

        try {
            if (log.isEnabled(XDEBUG4)) {
                log.debug(XDEBUG4, "WFTreeWorkflowNode.connect(" + dumpObject(from) +
                          ", " + dumpObject(to) + ", " + branchNum + ")");
            }

            if (from != null) {
                WFConnection conn = from.getConnectionAt(branchNum);
                // Replace the connection unless it already links from and to
                if ( (conn == null) || (conn.getFrom() != from) ||
                    (conn.getTo() != to)) {
                    from.setConnectionAt(new WFConnection(from, to), branchNum);
                }
            }

        } finally {
            if (log.isEnabled(XDEBUG4)) {
                log.debug(XDEBUG4, "WFTreeWorkflowNode.connect(" + dumpObject(from) +
                          ", " + dumpObject(to) + ", " + branchNum + ") DONE");
            }
        }
    }

    /**
     * Insert the given Tree node after this node
     * 
     * @param node
     *            the WFTreeWorkflowNode to insert
     * @return the Inserted node
     * @throws IllegalStateException
     *             if the this node is in a state that disallows this creation
     */
    public WFTreeWorkflowNode insertAfter(
            WFTreeWorkflowNode node) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertAfter(" +
                          dumpObject(node) + ") - " + dumpObject(this));
            }

            WFTreeWorkflowNode retVal = null;
            if (parent == null) {
                String errMsg = "Cannot insert after parentless node";
                throw new IllegalStateException(errMsg);
            }

            int containerBranch = parent.getBranch(this);
            int containerIndex = parent.getNodeIndex(this, containerBranch);

            retVal = parent.insertAt(containerBranch, containerIndex + 1, node);

            return retVal;

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertAfter(" +
                          dumpObject(node) + ") DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Insert a new Tree node at the front of the specified branch (preserving
     * previous nodes beneath)
     * 
     * @param node
     *            the WFTreeWorkflowNode to insert
     * @param branchLabel
     *            the label of the branch to insert into
     * @return the Inserted node
     * @throws IllegalStateException
     *             if the this node is in a state that disallows this creation
     */
    public WFTreeWorkflowNode insertInBranchTop(WFTreeWorkflowNode node,
                                                String branchLabel) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertInBranchTop(" +
                          dumpObject(node) + ", " + branchLabel + ") - " +
                          dumpObject(this));
            }

            int branch;
            int numPaths = childPaths.length;
            for (branch = 0; branch < numPaths; branch++) {
                // When no output label matches, branch ends equal to the number of paths and is
                // passed on unchanged.
                if (step.getOutputLabelAt(branch).equals(branchLabel)) {
                    break;
                }
            }
            return insertInBranchTop(node, branch);

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertInBranchTop(" +
                          dumpObject(node) + ", " + branchLabel + ") DONE - " +
                          dumpObject(this));
            }
        }
    }

    /**
     * Insert a new Tree node at the front of the specified branch (preserving
     * previous nodes beneath)
     * 
     * @param node
     *            the WFTreeWorkflowNode to insert
     * @param branch
     *            the branch to insert into
     * @return the Inserted node
     * @throws IllegalStateException
     *             if the this node is in a state that disallows this creation
     */
    public WFTreeWorkflowNode insertInBranchTop(
            WFTreeWorkflowNode node,
            int branch) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4,
                          "WFTreeWorkflowNode.insertInBranchTop(" +
                          dumpObject(node) + ", " + branch + ") - " +
                          dumpObject(this));
            }

            WFTreeWorkflowNode retVal = null;
            if (step == null) {
                throw new IllegalStateException("Cannot insert in branch w/o step");
            }

            retVal = insertAt(branch, 0, node);

            return retVal;

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4,
                          "WFTreeWorkflowNode.insertInBranchTop(" +
                          dumpObject(node) + ", " + branch + ") DONE - " +
                          dumpObject(this));
            }
        }
    }

    /**
     * Insert the given Tree node before this node
     * 
     * @param node
     *            the WFTreeWorkflowNode to insert
     * @return the Inserted node
     * @throws IllegalStateException
     *             if the this node is in a state that disallows this creation
     */
    public WFTreeWorkflowNode insertBefore(WFTreeWorkflowNode node) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertBefore(" +
                          dumpObject(node) + ") - " + dumpObject(this));
            }

            WFTreeWorkflowNode retVal = null;
            if (parent == null) {
                String errMsg = "Cannot insert before parentless node";
                throw new IllegalStateException(errMsg);
            }

            int containerBranch = parent.getBranch(this);
            int containerIndex = parent.getNodeIndex(this, containerBranch);

            // Inserting at this node's own index pushes this node one slot back.
            retVal = parent.insertAt(containerBranch, containerIndex, node);

            return retVal;

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertBefore(" +
                          dumpObject(node) + ") DONE - " + dumpObject(this));
            }
        }
    }

// step based methods

    /**
     * Creates and inserts a new Tree node after this node
     * 
     * @param step
     *            the step to have after
     * @return the Inserted node
     * @throws IllegalStateException
     *             if the this node is in a state that disallows this creation
     */
    public WFTreeWorkflowNode insertAfter(WFStep step) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertAfter(" +
                          dumpObject(step) + ") - " + dumpObject(this));
            }

            WFTreeWorkflowNode retVal = null;
            if (parent == null) {
                String errMsg = "Cannot insert after uncontained node";
                throw new IllegalStateException(errMsg);
            }

            int containerBranch = parent.getBranch(this);
            int containerIndex = parent.getNodeIndex(this, containerBranch);

            retVal = parent.insertAt(containerBranch, containerIndex + 1, step);

            return retVal;

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertAfter(" +
                          dumpObject(step) + ") DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Creates and inserts a new Tree node before this node
     * 
     * @param step
     *            the step to insert before this node
     * @return the Inserted node
     * @throws IllegalStateException
     *             if the this node is in a state that disallows this creation
     */
    public WFTreeWorkflowNode insertBefore(WFStep step) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertBefore(" +
                          dumpObject(step) + ") - " + dumpObject(this));
            }

            WFTreeWorkflowNode retVal = null;
            if (parent == null) {
                String errMsg = "Cannot insert after uncontained node";
                throw new IllegalStateException(errMsg);
            }

            int containerBranch = parent.getBranch(this);
            int containerIndex = parent.getNodeIndex(this, containerBranch);

            retVal = parent.insertAt(containerBranch, containerIndex, step);

            return retVal;

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertBefore(" +
                          dumpObject(step) + ") DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Creates and inserts a new Tree node at the front of the specified branch
     * (preserving previous nodes beneath)

     * @param step
     *            the step to insert in the branch
     * @param branchLabel
     *            the label of the branch to insert into
     * @return the Inserted node
     * @throws IllegalStateException
     *             if the this node is in a state that disallows this creation
     */
    public WFTreeWorkflowNode insertInBranchTop(WFStep step,
                                                String branchLabel) {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertInBranchTop(" +
                          dumpObject(step) + ", " + branchLabel + ") - " +
                          dumpObject(this));
            }

            int branch;
            int numPaths = childPaths.length;
            for (branch = 0; branch < numPaths; branch++) {
                if (this.step.getOutputLabelAt(branch).equals(branchLabel)) {
                    break;
                }
            }
            return insertInBranchTop(step, branch);

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertInBranchTop(" +
                          dumpObject(step) + ", " + branchLabel + ") DONE - " +
                          dumpObject(this));
            }
        }
    }

    /**
     * Creates and inserts a new Tree node at the front of the specified branch
     * (preserving previous nodes beneath))
     * 
     * @param step
     *            the step to insert in the branch
     * @param branch
     *            the branch to insert into
     * @return the Inserted node
     * @throws IllegalStateException
     *             if the this node is in a state that disallows this creation
     */
    public WFTreeWorkflowNode insertInBranchTop(WFStep step,
                                                int branch) {

        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertInBranchTop(" +
                          dumpObject(step) + ", " + branch + ") - " +
                          dumpObject(this));
            }

            WFTreeWorkflowNode retVal = null;
            if (this.step == null) {
                throw new IllegalStateException("Cannot insert in branch w/o step");
            }

            retVal = insertAt(branch, 0, step);

            return retVal;

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.insertInBranchTop(" +
                          dumpObject(step) + ", " + branch + ") DONE - " +
                          dumpObject(this));
            }
        }
    }

    /**
     * Deletes the specified tree node, returning it
     * 
     * @return the deleted node
     */
    public WFTreeWorkflowNode delete() {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.delete() - " +
                          dumpObject(this));
            }

            // Throws NullPointerException for a root node, which has no parent.
            int containerBranch = parent.getBranch(this);
            int containerIndex = parent.getNodeIndex(this, containerBranch);

            return parent.deleteNodeAt(containerBranch, containerIndex);
        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.delete() DONE - " +
                          dumpObject(this));
            }
        }
    }

    /**
     * Retrieves the WFTreeWorkflowNode for the specified WFStep
     * 
     * @param step
     *            the step in question
     * @return the WFTreeWorkflowNode containing step, or null if the step is
     *         not within this tree
     */
    public WFTreeWorkflowNode getTreeWorkflowNode(WFStep step) {
        WFTreeWorkflowNode retVal = null;

        // Matches by step ID, not identity, and returns the first match in depth-first branch
        // order.
        if ( (this.step == null) || (this.step.getID() != step.getID())) {
            int paths = childPaths.length;
            for (int i = 0; i < paths; i++) {
                Enumeration pathElements = childPaths[i].elements();
                while (pathElements.hasMoreElements()) {
                    WFTreeWorkflowNode iterNode = (WFTreeWorkflowNode)
                            pathElements.nextElement();
                    retVal = iterNode.getTreeWorkflowNode(step);
                    if (retVal != null) {
                        break;
                    }
                }
                if (retVal != null) {
                    break;
                }
            }
        } else {
            retVal = this;
        }

        return retVal;
    }

    /**
     * Returns the passed node without parent or container references.
     * 
     * @param node
     *            to remove the relationships from
     * 
     * @return node just passed in
     */
    protected static WFTreeWorkflowNode disconnect(WFTreeWorkflowNode node) {
        // clear all connections on steps which are supposed to go to
        // nothing
        Enumeration nodeExits = node.getExitStepConnections();
        while (nodeExits.hasMoreElements()) {
            WFExitConnection exitConn = (WFExitConnection) nodeExits.
                                        nextElement();
            int connectionNum = exitConn.getConnection();
            exitConn.getStep().getConnectionAt(connectionNum).setTo(null);
        }

        node.setParent(null);
        node.setTreeWorkflow(null);

        return node;
    }

    /**
     * Does nothing in this class.
     */
    public void resolveConnections() {
    }

    /**
     * Connects this node and its children to prev and next step nodes
     */
    protected void updateStepConnectionsForInsertAndSetStep() {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.updateStepConnectionsForInsertAndSetStep() - " + dumpObject(this));
            }

            // Nodes without a step, parent or tree are skipped here but their children are still
            // processed below.
            if ((step != null)&&(parent != null)&&(treeWorkflow != null)) {
                int containerBranch = parent.getBranch(this);
                int containerIndex = parent.getNodeIndex(this, containerBranch);

                Enumeration prevNodeExits = getParent().
                                            getPreviousStepConnections(
                        containerBranch, containerIndex);

                // connect all previous exits to this step
                while (prevNodeExits.hasMoreElements()) {
                    WFExitConnection exitConn = (WFExitConnection)
                                                prevNodeExits.nextElement();
                    WFStep prevStep = exitConn.getStep();
                    if (prevStep != null) {
                        // a goto's label connection (0) is left as is
                        if (!prevStep.isGoto() ||
                            (prevStep.isGoto()&&
                             (exitConn.getConnection() != 0))) {
                            connect(prevStep, step, exitConn.getConnection());
                        }
                    }
                }

                // point gotos with this step's label to this step
                if (step.isLabel()) {
                    String curSteplabel = step.getLabel();
                    Enumeration stepsEnum = treeWorkflow.getWorkflow().
                                            getSteps();
                    while (stepsEnum.hasMoreElements()) {
                        WFStep searchStep = (WFStep) stepsEnum.nextElement();
                        if (searchStep.isGoto()) {
                            String gotoLabel = searchStep.getLabel();
                            if (curSteplabel.equals(gotoLabel)) {
                                WFConnection newConn = new WFConnection(
                                        searchStep, step);
                                searchStep.setConnectionAt(newConn, 0);
                            }
                        }
                    }
                }

                // for all children
                int childPathsLen = childPaths.length;
                for (int i = 0; i < childPathsLen; i++) {
                    if (childPaths[i].size() > 0) {
                        // connect to the first step in the path
                        WFTreeWorkflowNode connectNode =
                                (WFTreeWorkflowNode)
                                childPaths[i].firstElement();
                        WFStep targetStep = connectNode.getStep();
                        connect(step, targetStep, i);
                    }
                }

                if (step.isGoto()) {
                    // For goto's, connection 1 is the normal exit to the
                    // next node
                    WFTreeWorkflowNode nextNode = getParent().
                                                  getNextStepNode(containerBranch,
                            containerIndex);
                    if (nextNode != null) {
                        connect(step, nextNode.getEntryStep(),
                                1);
                    }

                    // find the label step this goto targets
                    String gotoLabel = step.getLabel();
                    Enumeration stepsEnum = treeWorkflow.getWorkflow().
                                            getSteps();
                    WFStep connectToStep = null;
                    while (stepsEnum.hasMoreElements()) {
                        WFStep iterStep = (WFStep) stepsEnum.nextElement();
                        // The first label step with a matching label in workflow order wins.
                        if (!iterStep.isLabel()) {
                            continue;
                        }
                        String label = iterStep.getLabel();
                        if ( (label != null) && (label.equals(gotoLabel))) {
                            // connect current goto to this label and step
                            connectToStep = iterStep;
                            break;
                        } else {
                            continue;
                        }
                    }

                    if (connectToStep != null) {
                        connect(step, connectToStep, 0);
                    }
                } else {
                    // This part is for linear steps.
                    // Connect the exits of this node to the first step
                    // of the next node, which may be in a parent above
                    WFTreeWorkflowNode node = getParent().
                                              getNextStepNode(containerBranch,
                            containerIndex);
                    if (node != null) {
                        WFStep nextStep = node.getEntryStep();

                        Enumeration myExits = getExitStepConnections();
                        while (myExits.hasMoreElements()) {
                            WFExitConnection exitConn =
                                    (WFExitConnection) myExits.nextElement();
                            WFStep prevStep = exitConn.getStep();
                            if (prevStep != null) {
                                if (!prevStep.isGoto() ||
                                    (prevStep.isGoto()&&
                                     (exitConn.getConnection() != 0))) {
                                    connect(prevStep,
                                            nextStep,
                                            exitConn.getConnection());
                                }
                            }
                        }
                    }
                }
            }
            // get children recursively
            int childPathsLen = childPaths.length;

            for (int i = 0; i < childPathsLen; i++) {
                if (childPaths[i].size() > 0) {
                    Enumeration childNodes = childPaths[i].
                                             elements();
                    while (childNodes.hasMoreElements()) {
                        WFTreeWorkflowNode childNode =
                                (WFTreeWorkflowNode) childNodes.nextElement();
                        childNode.updateStepConnectionsForInsertAndSetStep();
                    }
                }
            }

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.updateStepConnectionsForInsertAndSetStep() DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Connects the previous step nodes to the next step node around this node
     * and unlinks gotos to labels in this subtree
     */
    protected void updateStepConnectionsForDelete() {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.updateStepConnectionsForDelete() - " + dumpObject(this));
            }

            int containerBranch = parent.getBranch(this);
            int containerIndex = parent.getNodeIndex(this, containerBranch);

            WFTreeWorkflowNode nextNode = parent.getNextStepNode(
                    containerBranch,
                    containerIndex);
            WFStep nextStep = null;
            if (nextNode != null) {
                nextStep = nextNode.getEntryStep();
            }
            Enumeration prevSteps = parent.getPreviousStepConnections(
                    containerBranch,
                    containerIndex);
            while (prevSteps.hasMoreElements()) {
                WFExitConnection exitConn = (WFExitConnection)
                        prevSteps.nextElement();
                WFStep prevStep = exitConn.getStep();
                if (prevStep != null) {
                    // a goto's label connection (0) is left as is
                    if (!prevStep.isGoto() ||
                        (prevStep.isGoto()&&
                         (exitConn.getConnection() != 0))) {
                        connect(prevStep, nextStep, exitConn.getConnection());
                    }
                }
            }

            // gotos may point to a label being deleted
            updateGotosAfterLabelRemoved();

            // for all children
            int childPathsLen = childPaths.length;
            for (int i = 0; i < childPathsLen; i++) {
                if (childPaths[i].size() > 0) {
                    Enumeration childNodes = childPaths[i].
                                             elements();
                    while (childNodes.hasMoreElements()) {
                        WFTreeWorkflowNode childNode =
                                (WFTreeWorkflowNode) childNodes.nextElement();
                        childNode.updateGotosAfterLabelRemoved();
                    }
                }
            }

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.updateStepConnectionsForDelete() DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Unlinks the gotos in the workflow which point to this node's label step
     * (and those of its subtree), and relinks them to another step with the
     * same label when one exists.
     */
    private void updateGotosAfterLabelRemoved() {
        try {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.updateGotosAfterLabelRemoved() - " + dumpObject(this));
            }

            if ((step != null)&&(treeWorkflow != null)&&(step.isLabel())) {
                Vector unlinkedGotos = new Vector();

                String curStepLabel = step.getLabel();
                if (log.isEnabled(this, XDEBUG4)) {
                    log.debug(this, XDEBUG4, "Seaching gotos for label: " +
                              curStepLabel);
                }

                // find all gotos pointing to this step
                Enumeration stepsEnum = treeWorkflow.getWorkflow().
                                        getSteps();
                while (stepsEnum.hasMoreElements()) {
                    WFStep searchStep = (WFStep) stepsEnum.nextElement();
                    if (searchStep.isGoto()) {
                        if (log.isEnabled(this, XDEBUG4)) {
                            log.debug(this, XDEBUG4, "found StepGoto @" +
                                      System.identityHashCode(searchStep));
                        }

                        WFConnection gotoConn = searchStep.getConnectionAt(0);
                        // Targets are matched by identity, so a goto linked to another step with
                        // the same label is left alone.
                        if (step == gotoConn.getTo()) {
                            if (log.isEnabled(this, XDEBUG4)) {
                                log.debug(this, XDEBUG4, "gotoConn.getTo() @" +
                                          System.identityHashCode(gotoConn.
                                        getTo()));
                                log.debug(this, XDEBUG4, "StepGoto has label: " +
                                          searchStep.getLabel());
                            }

                            // the goto must carry the same label as this step
                            String gotoLabel = searchStep.getLabel();
                            if (gotoLabel.equals(curStepLabel)) {
                                WFConnection newNullConnection = new
                                        WFConnection(searchStep, null);

                                // break the link from Goto to Label
                                // i.e current step
                                searchStep.setConnectionAt(newNullConnection, 0);

                                // remember the unlinked goto
                                unlinkedGotos.addElement(searchStep);
                            } else {
                                throw new IllegalStateException("Mislinked goto; invalid label");
                            }
                        }
                    }
                }

                // if no other step has the label, the unlinked gotos stay
                // unconnected
                if (unlinkedGotos.size() > 0) {
                    // look for another step with the same label
                    WFStep replacementLabelStep = null;
                    Enumeration replaceStepsEnum = treeWorkflow.getWorkflow().
                                                   getSteps();
                    while (replaceStepsEnum.hasMoreElements()) {
                        WFStep searchStep = (WFStep) replaceStepsEnum.
                                            nextElement();
                        // The current step is excluded by identity, so a replacement is found only
                        // when a different step has the label.
                        if ( (searchStep.isLabel()) && (searchStep != step)) {
                            if (searchStep.getLabel().equals(curStepLabel)) {
                                replacementLabelStep = searchStep;
                                break;
                            }
                        }
                    }

                    if (replacementLabelStep != null) {
                        // let the gotos link to this step
                        Enumeration unlinkedGotosEnum = unlinkedGotos.
                                                        elements();
                        while (unlinkedGotosEnum.hasMoreElements()) {
                            WFStep unlinkedGotoStep = (WFStep)
                                                      unlinkedGotosEnum.
                                                      nextElement();
                            WFConnection newConnection = new WFConnection(
                                    unlinkedGotoStep, replacementLabelStep);
                            unlinkedGotoStep.setConnectionAt(newConnection, 0);
                        }
                    }
                }
            }

            // for all children
            if (childPaths != null) {
                int childPathsLen = childPaths.length;
                for (int i = 0; i < childPathsLen; i++) {
                    if (childPaths[i].size() > 0) {
                        Enumeration childNodes = childPaths[i].
                                                 elements();
                        while (childNodes.hasMoreElements()) {
                            WFTreeWorkflowNode childNode =
                                    (WFTreeWorkflowNode)
                                    childNodes.nextElement();
                            childNode.updateGotosAfterLabelRemoved();
                        }
                    }
                }
            }

        } finally {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "WFTreeWorkflowNode.updateGotosAfterLabelRemoved() DONE - " + dumpObject(this));
            }
        }
    }

    /**
     * Appends this node's direct children, branch by branch, to the given list. Each branch Vector
     * is locked while it is read.
     */
    void getImmediateChildNodes(Vector nodes) {
        if (childPaths != null) {
            int branches = childPaths.length;

            for (int i = 0; i < branches; i++) {
                synchronized (childPaths[i]) {
                    Enumeration branchElems = childPaths[i].elements();
                    while (branchElems.hasMoreElements()) {
                        WFTreeWorkflowNode node = (WFTreeWorkflowNode)
                                branchElems.nextElement();
                        nodes.addElement(node);
                    }
                }
            }
        }
    }

    /**
     * Every node stream starts with a long version. The current version (2) uses the delayed
     * format; version 1 is the plain four-field form. Any other value fails with an IOException.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        if (log == null) {
            log = Log.getLog("SCRIPT_MGR");
        }
        try {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "WFTreeWorkflowNode.readObject() @" +
                          System.identityHashCode(this));
            }

            long objectVersion = in.readLong();
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "WFTreeWorkflowNode.readObject() - serial version = "
                          + objectVersion);
            }
            // getVersionID is compared here, not the CURRENT_VERSION field; both are 2.
            if (objectVersion == getVersionID()) {
                readObjectCurrentVersion(in);
            } else {
                readObjectIncompatibleVersion(objectVersion, in);
            }

            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "WFTreeWorkflowNode.readObject() DONE @" +
                          System.identityHashCode(this));
            }
        } catch (WFConversionNeededException e) {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "WFTreeWorkflowNode.readObject() FAILED @" +
                          System.identityHashCode(this) + ": " + e);
            }
            // Rethrown before the IOException catch so the more specific conversion type reaches
            // the caller unchanged.
            throw e;
        } catch (IOException e) {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "WFTreeWorkflowNode.readObject() FAILED @" +
                          System.identityHashCode(this), e);
            }
            throw e;
        } catch (ClassNotFoundException e) {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "WFTreeWorkflowNode.readObject() FAILED @" +
                          System.identityHashCode(this), e);
            }
            throw e;
        }
    }

    /**
     * The version goes first so readObject can pick the reader before reading anything else.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "WFTreeWorkflowNode.writeObject() @" +
                          System.identityHashCode(this));
                log.debug(this, XDEBUG3, "WFTreeWorkflowNode.writeObject() - serial version = "
                          + getVersionID());
            }

            out.writeLong(getVersionID());

            writeObjectCurrentVersion(out);

            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "WFTreeWorkflowNode.writeObject() DONE @" +
                          System.identityHashCode(this));
            }
        } catch (IOException e) {
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "WFTreeWorkflowNode.writeObject() FAILED @" +
                          System.identityHashCode(this), e);
            }
            throw e;
        }
    }

    /**
     * Must match the version readObject treats as current.
     */
    private long getVersionID() {
        return 2;
    }

    /**
     * Mirrors writeStepCurrentVersion. It returns the full step list only for the node that wrote
     * it, and null otherwise; readObjectCurrentVersion reads the connection map only when the list
     * is non-null.
     */
    private Vector readStepCurrentVersion(ObjectInputStream stream) throws
            IOException, ClassNotFoundException {
        boolean delayed = stream.readBoolean();
        if (!delayed) {
            step = (WFStep) stream.readObject();
            return null;
        } else {
            Vector steps = null;
            try {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "Deserializing all steps ...");
                }
                steps = (Vector) stream.readObject();
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "deserialized " + steps.size() +
                              " steps");
                }
            } finally {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "... Done deserializing all steps");
                }
            }
            step = (WFStep) stream.readObject();
            return steps;
        }
    }

    /**
     * Reads in the same order writeObjectCurrentVersion wrote. When the delayed flag is true, it
     * reads the node list and child path map before parent, child paths and tree workflow. Each
     * node in the list then gets its childPaths from the map. The null written for childPaths is
     * first assigned here and then overwritten.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws
            IOException, ClassNotFoundException {
        // This flag is the node-level flag; the step-level flag is read inside
        // readStepCurrentVersion, matching the write order.
        boolean delayed = stream.readBoolean();
        Vector steps = null;
        try {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "Deserializing step ...");
            }
            steps = readStepCurrentVersion(stream);
        } finally {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "... Done deserializing step");
            }
        }

        if (!delayed) {
            parent = (WFTreeWorkflowNode) stream.readObject();
            childPaths = (Vector[]) stream.readObject();
            treeWorkflow = (WFTreeWorkflow) stream.readObject();
        } else {

            // 1. Read all of the nodes.
            Vector nodes;
            try {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "Deserializing all nodes ...");
                }
                nodes = (Vector) stream.readObject();
            } finally {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "... Done deserializing all nodes");
                }
            }

            // 2. Read all branches.
            Hashtable childrens;
            try {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "Deserializing delayed child paths ...");
                }
                childrens = (Hashtable) stream.readObject();
            } finally {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "... Done deserializing delayed child paths");
                }
            }

            // 3. Read the current parent (that it is normal read.)
            try {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "Deserializing parent ...");
                }
                parent = (WFTreeWorkflowNode) stream.readObject();
            } finally {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "... Done deserializing parent");
                }
            }

            // 4. Read the current childrens like before.
            childPaths = (Vector[]) stream.readObject();

            // 5. Read the current workflow.
            treeWorkflow = (WFTreeWorkflow) stream.readObject();

            // 6. Replace child paths.
            if (childrens != null) {
                // Nodes with no map entry keep whatever childPaths deserialization gave them.
                for (Enumeration e = nodes.elements(); e.hasMoreElements(); ) {
                    WFTreeWorkflowNode node = (WFTreeWorkflowNode)
                                              e.nextElement();
                    Vector[] cs = (Vector[]) childrens.get(node);
                    if (cs != null) {
                        node.childPaths = cs;
                    }
                }
            }
        }

        // Only the node that wrote the step list reads the connection map, and it puts each step's
        // outConnections back from it.
        if (steps != null) {
            Hashtable connections;
            try {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "Deserializing delayed connections ...");
                }
                connections = (Hashtable) stream.readObject();
            } finally {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "... Done deserializing delayed connections");
                }
            }

            // Replace connections.
            if (connections != null) {
                for (Enumeration e = steps.elements(); e.hasMoreElements(); ) {
                    WFStep step = (WFStep) e.nextElement();
                    Vector cs = (Vector) connections.get(step);
                    if (cs != null) {
                        step.outConnections = cs;
                    }
                }
            }
        }
    }

    /**
     * Writes the step with the same delayed scheme as the nodes, keyed by WFWorkflow.oos. The
     * first node on a stream writes flag true and the whole list of steps in tree order, then its
     * own step. It returns the new connection map so the caller writes it and unregisters it.
     * Nested nodes write flag false and just their step, and return null.
     */
    private Hashtable writeStepCurrentVersion(ObjectOutputStream stream) throws
            IOException {
        Hashtable connections = (Hashtable) WFWorkflow.oos.get(
                stream);
        if (connections != null) {
            stream.writeBoolean(false);
            stream.writeObject(step);
            return null;
        } else {
            stream.writeBoolean(true);

            Vector nodes = new Vector();
            int i = 0; // next unprocessed index
            // Walks the subtree breadth first like writeObjectCurrentVersion; the steps are
            // gathered in the same node order. A null step is added as a null element.
            synchronized (nodes) {
                connections = new Hashtable();
                // Registered before any step is written, so steps written later on this stream
                // find the map.
                WFWorkflow.oos.put(stream, connections);

                // 1. Populate all nodes.
                // make a list of nodes that are going to be processed
                nodes.addElement(this);
                while (i < nodes.size()) {
                    WFTreeWorkflowNode node = (WFTreeWorkflowNode)
                                              nodes.elementAt(i++);
                    node.getImmediateChildNodes(nodes);
                }

                // 2. Populate all steps. 
                Vector steps = new Vector();
                for (Enumeration e = nodes.elements(); e.hasMoreElements(); ) {
                    steps.addElement( ( (WFTreeWorkflowNode) e.nextElement()).
                                     getStep());
                }

                // 3. Write all steps.
                try {
                    if (log.isEnabled(this, XDEBUG3)) {
                        log.debug(this, XDEBUG3, "Serializing all steps ...");
                    }
                    stream.writeObject(steps);
                } finally {
                    if (log.isEnabled(this, XDEBUG3)) {
                        log.debug(this, XDEBUG3, "... Done serializing all steps");
                    }
                }
            }
            // Write the current step like normal behavior.
            stream.writeObject(step);
            return connections;
        }
    }

    /**
     * Writes one node in the current format: a flag, the step, then parent, a null for the child
     * paths, the tree workflow and, when this call started the step pass, the connection map. The
     * first node written on a stream registers a child path map in WFTreeWorkflow.oos, so nested
     * nodes see it and write flag false. Only that first node writes the full node list and the
     * map. This keeps deep trees from being written by recursing through every child Vector.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws
            IOException {
        Hashtable connections = null;
        try {
            // child: preserve old all child nodes and all child paths
            Hashtable childrens = (Hashtable)
                                  WFTreeWorkflow.oos.get(stream);
            if (childrens != null) {
                // False tells readObjectCurrentVersion that the node list and child path map are
                // not inline here.
                stream.writeBoolean(false);

                if (childPaths != null) {
                    childrens.put(this, childPaths);
                }
                try {
                    if (log.isEnabled(this, XDEBUG3)) {
                        log.debug(this, XDEBUG3, "Serializing step ...");
                    }
                    connections = writeStepCurrentVersion(stream);
                } finally {
                    if (log.isEnabled(this, XDEBUG3)) {
                        log.debug(this, XDEBUG3, "... Done serializing step");
                    }
                }
            } else {
                // True marks this node as the root of the pass; the reader then expects the node
                // list, then the child path map, before parent.
                stream.writeBoolean(true);
                try {
                    if (log.isEnabled(this, XDEBUG3)) {
                        log.debug(this, XDEBUG3, "Serializing step ...");
                    }
                    connections = writeStepCurrentVersion(stream);
                } finally {
                    if (log.isEnabled(this, XDEBUG3)) {
                        log.debug(this, XDEBUG3, "... Done serializing step");
                    }
                }

                // The node list is filled breadth first: i points at the next node whose children
                // are appended, so the loop ends once every reached node has been expanded. Each
                // node is added once, because a node sits in only one child Vector.
                Vector nodes = new Vector();
                int i = 0; // next unprocessed index
                synchronized (nodes) {
                    try {
                        childrens = new Hashtable();
                        // The map must be registered before the nodes are written, so every node
                        // written inside the list sees it and records its own childPaths instead
                        // of starting a new pass.
                        WFTreeWorkflow.oos.put(stream, childrens);

                        // make a list of nodes that are going to be processed
                        nodes.addElement(this);
                        while (i < nodes.size()) {
                            WFTreeWorkflowNode node = (WFTreeWorkflowNode)
                                    nodes.elementAt(i++);
                            node.getImmediateChildNodes(nodes);
                        }

                        // As we write the list of nodes, we need to remember our
                        // current children so for each (key, value) pair will have
                        // the WFTreeWorkflowNode to childPaths mapping.
                        if (childPaths != null) {
                            // The root records itself here because its writeObject is already
                            // running and it is not written again through the list.
                            childrens.put(this, childPaths);
                        }

                        // write all gathered nodes
                        try {
                            if (log.isEnabled(this, XDEBUG3)) {
                                log.debug(this, XDEBUG3, "Serializing all nodes ...");
                            }
                            stream.writeObject(nodes);
                        } finally {
                            if (log.isEnabled(this, XDEBUG3)) {
                                log.debug(this, XDEBUG3, "... Done serializing all nodes");
                            }
                        }
                    } finally {
                        // The entry is removed even on failure; a leftover entry would make a
                        // later write on the same stream skip the root header.
                        WFTreeWorkflow.oos.remove(stream);
                    }

                    // write out the child path map
                    try {
                        if (log.isEnabled(this, XDEBUG3)) {
                            log.debug(this, XDEBUG3, "Serializing delayed child paths ...");
                        }
                        // The map is written after the list, so the reader has every node instance
                        // before it restores childPaths from the map.
                        stream.writeObject(childrens);
                    } finally {
                        if (log.isEnabled(this, XDEBUG3)) {
                            log.debug(this, XDEBUG3,
                                      "... Done serializing delayed child paths");
                        }
                    }
                }
            }

            try {
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "Serializing parent ...");
                }
                // write out the parent without traversing it.
                stream.writeObject(parent);
            } finally {
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "... Done serializing parent");
                }
            }

            // child paths are carried by the child path map
            stream.writeObject(null);

            // write out the current tree workflow.
            if (stream instanceof WFCloningObjectOutput) {
                stream.writeObject(null);
            } else {
                stream.writeObject(treeWorkflow);
            }

            // Only the node that created the connection map in writeStepCurrentVersion writes it,
            // last, after every step has been written.
            if (connections != null) {
                // write out the connection map
                try {
                    if (log.isEnabled(this, XDEBUG3)) {
                        log.debug(this, XDEBUG3, "Serializing delayed connections ...");
                    }
                    stream.writeObject(connections);
                } finally {
                    if (log.isEnabled(this, XDEBUG3)) {
                        log.debug(this, XDEBUG3,
                                  "... Done serializing delayed connections");
                    }
                }
            }
        } finally {
            // The map is removed only by the node that registered it. connections is non-null only
            // in that node, so nested nodes leave the entry alone.
            if (connections != null) {
                WFWorkflow.oos.remove(stream);
            }
        }
    }

    private void readObjectIncompatibleVersion(long versionID,
                                               ObjectInputStream stream) throws
            IOException, ClassNotFoundException {
        // Version 1 stores step, parent, childPaths and treeWorkflow in that order, with no flags.
        if (versionID == 1L) { // backward compatible support
            step = (WFStep) stream.readObject();
            parent = (WFTreeWorkflowNode) stream.readObject();
            childPaths = (Vector[]) stream.readObject();
            treeWorkflow = (WFTreeWorkflow) stream.readObject();
        } else {
            throw new IOException("unsupported version format: " + versionID);
        }
    }

    // Generic dump methods
    /**
     * Dumps the node set to the log file
     */
    public void dump() {
        if (log.isEnabled(this, XDEBUG4)) {
            dump(log.debugWriter(this, XDEBUG4));
        }
    }

    /**
     * Dumps the node set to a writer
     * 
     * @param writer
     *            the writer to write to
     */
    public void dump(PrintWriter writer) {
        dump(writer, "", -1);
    }

    /**
     * Dumps the node set to a writer
     * 
     * @param writer
     *            the writer to write to
     * @param indent
     *            the indent to use
     * @param branch
     *            the branch of this writer
     */
    protected void dump(PrintWriter writer, String indent, int branch) {
        if (step != null) {
            String stepUniq = dumpStep(step);
            String thisUniq = dumpObject(this);

            writer.println(indent + " " + branch + ": " + stepUniq + thisUniq);
        }

        int numPaths = childPaths.length;
        for (int i = 0; i < numPaths; i++) {
            Vector path = childPaths[i];
            Enumeration pathEnum = path.elements();
            while (pathEnum.hasMoreElements()) {
                WFTreeWorkflowNode node = (WFTreeWorkflowNode)
                                          pathEnum.nextElement();
                node.dump(writer, "  " + indent, i);
            }
        }
    }

    // Common debugging helpery things

    /**
     * Dumps a step; also shows the descriptin and target for goto's
     * 
     * @param step
     *            the WFStep to dump
     * @return a String representing the step
     */
    private static String dumpStep(WFStep step) {
        String retVal = null;
        if (step != null) {
            retVal = step.getDescription() + dumpObject(step);

            if (step.isGoto()) {
                WFConnection con = step.getConnectionAt(0);
                if (con != null) {
                    WFStep lstep = con.getTo();
                    if (lstep != null) {
                        retVal += " [Target: " + lstep.getDescription() +
                                  dumpObject(lstep) + "]";
                        // A goto whose connection points at a step with a different label is
                        // flagged in the dump.
                        if (!step.getLabel().equals(lstep.getLabel())) {
                            retVal += " *** INVALID TARGET ***";
                        }
                    }
                }
            }
        } else {
            retVal = "null";
        }

        return retVal;
    }

    /**
     * @param obj
     *            the Object to dump
     * @return the object information including its name and unique identifier
     */
    private static String dumpObject(Object obj) {
        String retVal = null;
        if (obj != null) {
            String objectUniq = obj.toString();
            // Keeps only the text after the last dot of toString, so default class@hash strings
            // lose their package.
            objectUniq = objectUniq.substring(objectUniq.lastIndexOf(".") + 1);
            retVal = " [" + objectUniq + "]";
        } else {
            retVal = "null";
        }
        return retVal;
    }

    /**
     * Builds a text report comparing the step's outputs with the child paths and connections. Any
     * exception is logged at debug level and the partial report is returned.
     */
    private String verifyStepConnections() {

        int stepC = step.getNumberOfOutputs();
        int nodeC = childPaths.length;
        String retVal = "stepC " + stepC + " nodeC " + nodeC + "\n";

        try {
            if (stepC != nodeC) {
                retVal += "ERROR! intended d: ";
                for (int i = 0; i < nodeC; i++) {
                    retVal += ( (WFTreeWorkflowNode)
                                childPaths[i].firstElement()).getStep() + " ";
                }
            }
            retVal += "\n";
            for (int i = 0; i < stepC; i++) {
                WFConnection conn = step.getConnectionAt(i);
                if (conn.getFrom() != step) {
                    retVal += i + ": ERROR! from does not match curr step";
                } else {
                    retVal += i + ": from OK";
                }

                WFStep stp = null;
                // if current step is linear
                if (stepC == 1) {
                    int containerBranch = parent.getBranch(this);
                    int containerIndex = parent.getNodeIndex(this,
                            containerBranch);
                    stp = getNextStepNode(containerBranch, containerIndex).
                          getStep();
                } else {
                    stp = ( (WFTreeWorkflowNode)
                                                  childPaths[i].firstElement()).
                          getStep();
                }
                if (conn.getTo() != stp) {
                    retVal += i + ": ERROR! to does not match next step";
                } else {
                    retVal += i + ": to OK";
                }
            }
        } catch (Exception e) {
            if (log.isEnabled(this, XDEBUG4)) {
                log.debug(this, XDEBUG4, "Failed to verifyStepConnections", e);
            }
        }

        return retVal;
    }
}
