/*
 * Presents a workflow as a Swing tree and applies the editor's edits to both the tree and the
 * workflow under it. setWorkflow wraps a WFWorkflow in a WFTreeWorkflow, and addSubflow rebuilds
 * the tree from it, so each tree node's data is either a WFTreeWorkflowNode for a step or a
 * WFConnection for a labelled output branch. Insert, delete, cut, copy, paste and property changes
 * choose their path from that data, change the workflow node before the tree, and record actions
 * on the undo/redo manager. Property dialogs edit a serialized copy of a step, and hashtables
 * track the open dialogs, the node each copy came from and branch expansion, with window listeners
 * dropping entries on close. The model also prints the workflow as indented text, searches and
 * selects nodes in a JTree, and refuses edits while debug mode is on.
 */
package com.cisco.wfframework.editor.workflow;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.SimpleExpressionContext;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfframework.domain.WFDomainEditorInterface;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.editor.debugger.BreakpointQuery;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.frame.LeafImage;
import com.cisco.wfframework.editor.frame.TransferableTreeNode;
import com.cisco.wfframework.editor.workflow.customizer.WFCustomizerDialog;
import com.cisco.wfframework.editor.workflow.print.EditorPrintPainter;
import com.cisco.wfframework.editor.workflow.undo.WFUndoRedoChangeStartStep;
import com.cisco.wfframework.editor.workflow.undo.WFUndoRedoDeleteStep;
import com.cisco.wfframework.editor.workflow.undo.WFUndoRedoInsertStep;
import com.cisco.wfframework.editor.workflow.undo.WFUndoRedoManager;
import com.cisco.wfframework.obj.ObjectInputStreamLoader;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.Customizer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.print.PrintService;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class WFTreeViewModel
	extends DefaultTreeModel
	implements Constants, Mnemonics, LogLevels {

	/**
	 * Tree view of wflow, built from it in setWorkflow; the two are always assigned together, and
	 * lookups such as getTreeWorkflowNode go through this one.
	 */
	public WFTreeWorkflow workflow = null;
	public WFWorkflow wflow = null;
	/**
	 * Supplies the script display name for the root label, the print header and the property
	 * dialog title, so setViewInfo must run before printing or opening a dialog.
	 */
	private WFWorkflowViewInfo vinfo = null;

	public static final String ROOT = new String("Script");
	/**
	 * Static, so every model built with the no-argument constructor shares this one root node
	 * instance and its children.
	 */
	public static com.cisco.wfframework.editor.workflow.WFStepTreeNode rootNode = 
		new com.cisco.wfframework.editor.workflow.WFStepTreeNode(ROOT,null,null);
	/**
	 * The same object handed to the superclass constructor, kept with the EditorTreeNode type so
	 * setText and setData can be called without a cast.
	 */
	public EditorTreeNode root; 
	// undo/redo
	WFUndoRedoManager undoRedo = new WFUndoRedoManager();
	// maps the copied step shown in a customizer to its tree workflow node
	SelfRemovingTracker stepToTWFN = new SelfRemovingTracker();
	// maps a step to the expansion state of its branches
	SelfRemovingTracker indentLevels = new SelfRemovingTracker();
	/**
	 * Assigned only by the constructor that takes a root node.
	 */
	private Log log;


/**************************************************************************************************/
// Change Step Properties code
	
	private static class SelfRemovingTracker {
		/**
		 * Hashtable, so neither the step key nor the stored data may be null; put throws
		 * NullPointerException for either.
		 */
		Hashtable stepToDataMap;
		
		// removes the tracked entry when the window it is attached to closes
		private static class SelfRemovingTrackerHandler extends WindowAdapter {
			/**
			 * Message of the IllegalArgumentException thrown when the handler gets a null table or
			 * key.
			 */
			private static final String nullArgs = "Arguments may not be null";
			private static final String removeFailed = "Remove failed";
			
			/**
			 * The tracker's own table, not a copy, so removing from it here removes the tracker's
			 * entry.
			 */
			Hashtable mapping = null;
			Object data = null;
			
			/**
			 * Both arguments are checked up front because a null key would only fail later inside
			 * Hashtable.remove while a window is closing.
			 */
			public SelfRemovingTrackerHandler(Hashtable mapping, Object data) {
				if (mapping == null || data == null)
					throw new IllegalArgumentException(nullArgs);
				
				this.mapping = mapping;
				this.data = data;
			}
			
			/**
			 * Runs on windowClosed, which fires after the dialog is disposed, not when the user
			 * merely asks to close it; the entry keyed by the step is then dropped.
			 */
			public void windowClosed(WindowEvent we) {
				mapping.remove(data);
			}
		}
		
		public SelfRemovingTracker() {
			super();
			
			stepToDataMap = new Hashtable();
		}
		
		/**
		 * Storing again for the same step replaces its earlier data. The entry is only ever
		 * removed if the caller attaches the returned listener to a window.
		 */
		public WindowListener addNode(WFStep step, Object data) {
			stepToDataMap.put(step, data);
			
			return (getListener(step));
		}
		
		/**
		 * Makes a removal listener without storing anything, so data for the step can be stored
		 * later, as applyChanges does for expansion state.
		 */
		public WindowListener getListener(WFStep step) {
			return new SelfRemovingTrackerHandler(stepToDataMap, (Object)step);
		}
		
		/**
		 * Returns null when nothing was stored for the step or its window has already closed.
		 */
		public Object getData(WFStep step) {
			return stepToDataMap.get(step);
		}
		
	}

	/**
	 * Uses the shared static rootNode as root.
	 */
	public WFTreeViewModel() {
        super(rootNode);
        root = rootNode;
    }
    /**
     * The node must be an EditorTreeNode or the cast throws ClassCastException.
     */
    public WFTreeViewModel(TreeNode tn) {
        super(tn);
        root = (EditorTreeNode) tn;
        log = Log.getLog("DESKTOP");
    }

    public void setWorkflow(WFWorkflow wf) {
		// The tree workflow is rebuilt from wf on every call; the root's data becomes its root
		// node, whose step is null, so addSubflow lays its branch-0 steps directly under the root.
		workflow = new WFTreeWorkflow(wf);
		wflow = wf;
        root.setData(workflow.getRootNode());
		// Old children are dropped first so that calling setWorkflow again does not stack a second
		// copy of the tree under the root.
		root.removeAllChildren();
		addSubflow(root, workflow.getRootNode());
    }
    
    public void setViewInfo(WFWorkflowViewInfo vinfo) {
    	this.vinfo = vinfo;
        String wfName = vinfo.getScript().getDisplayName();
        // The root label becomes the script's display name, which applyChanges and isDroppable
        // later compare against to recognise the root.
        root.setText(wfName);
    }
    
    
    /* undo/redo methods */
    

    public void setUndoRedoStack(WFUndoRedoManager undoRedo){
    	this.undoRedo = undoRedo;
    }

    public WFUndoRedoManager getUndoRedoStack(){
    	return undoRedo;
    }
    
    
    /**
     * Returns true whatever the undo stack holds; canRedo does the same.
     */
    public boolean canUndo() {
    	return true;
    }
    
    public boolean canRedo() {
    	return true;
    }
    
    
    public WFWorkflow getWorkflow() {
		return wflow;
	}
	
	
	/**
	 * Appends the subtree as the last child of newroot; both branches end up with the child count
	 * of newroot, because the else case only runs when newroot is the root.
	 */
	private WFStepTreeNode addSubflow(EditorTreeNode newroot, WFTreeWorkflowNode treeWorkflowNode)
	{
		int nodeCount = 0;
		if(newroot != (EditorTreeNode)getRoot()) {
			nodeCount = getChildCount(newroot);
			}
		else
			nodeCount = getChildCount((EditorTreeNode)getRoot());
			
		return addSubflow(newroot,nodeCount,treeWorkflowNode);

	}
	//adds the specified WFStep tree branch/subtree underneath newroot at the given position
	//  ie, makes treeWorkflowNode the (insertIndex)th child of newroot
	private WFStepTreeNode addSubflow(EditorTreeNode newroot, int insertIndex, WFTreeWorkflowNode treeWorkflowNode){
		// Null for the tree workflow root node, which only groups the top-level steps.
		WFStep step = treeWorkflowNode.getStep();

		WFStepTreeNode node = null;
		// A node without a step gets no tree node of its own: its branch-0 workflow nodes are
		// appended straight under newroot, insertIndex is ignored and null is returned.
		if (step == null) {
			Enumeration nodes =
			treeWorkflowNode.getBranchTreeWorkflowNodes(0);
			while (nodes.hasMoreElements()){
				addSubflow(newroot, (WFTreeWorkflowNode) nodes.nextElement());
			}
		}
		else {
			ImageIcon myImage = LeafImage.createImage(step.getSmallIcon()).getImage();
			// The label is the type name when there is no description, otherwise the description
			// with newline, tab and carriage return each turned into a space, so "Set x\nto 1"
			// shows as "Set x to 1".
			if(step.getDescription() == null) {
				node = new WFStepTreeNode(step.getTypeName(),myImage,query);							
			} else {
				String str = step.getDescription().replace('\n',' ').replace('\t',' ').replace('\r',' ');
				node = new WFStepTreeNode(str,myImage,query);				
			}
			
			// Links the tree node to its workflow node; every later lookup, insert and delete goes
			// through this data.
			node.setData(treeWorkflowNode);

			// insertNodeInto is used rather than adding to the node directly so that the model
			// sends an insertion event to the JTree.
			if(newroot != (EditorTreeNode)getRoot())
			    	insertNodeInto(node, newroot, insertIndex);
			else
				insertNodeInto(node, (EditorTreeNode) getRoot(), insertIndex);
			// Goto steps get no children in the tree, whatever branches their workflow node has.
			if (!step.isGoto()){

				// Steps with a single output that are not variable-outputs steps get no branch
				// label nodes: the workflow nodes of branch 0 are appended directly beneath the
				// step's node.
				if (!nodeHasChildren(treeWorkflowNode)) {
					Enumeration nodes =
				treeWorkflowNode.getBranchTreeWorkflowNodes(0);
					while (nodes.hasMoreElements())
							addSubflow(node, (WFTreeWorkflowNode) nodes.nextElement());
				} else {
					// one child node per output branch, with the branch's steps below it
					int branches = treeWorkflowNode.getNumberOfBranches();
					// The loop reads connection i for each branch i, so the step must have at
					// least getNumberOfBranches() connections or elementAt throws.
					Vector connections = step.getConnections();

					for (int i = 0; i < branches ; i++) {
						WFConnection connector =(WFConnection) connections.elementAt(i);
						ImageIcon nodeImage = LeafImage.createImage(step.getSmallIcon()).getImage();
						// A step with outputs "True" and "False" gets two label children carrying
						// those texts, each holding its WFConnection as data and the steps of that
						// branch below it.
						WFStepTreeNode outNode = new WFStepTreeNode(step.getOutputLabelAt(i),nodeImage,query);

						outNode.setData(connections.elementAt(i));
						node.add(outNode);



						// Recurses once per workflow node in branch i, appending each in turn, so
						// the branch keeps its order under the label node.
						Enumeration nodes = treeWorkflowNode.getBranchTreeWorkflowNodes(i);
							while (nodes.hasMoreElements()){
								   addSubflow(outNode, (WFTreeWorkflowNode) nodes.nextElement());}
					}
				}
			} // if not GoTo
		} // else step != NULL
		// The step's own node, or null when the workflow node had no step.
		return node;
	}

	/**
	 * Decides whether a step is shown with one label node per output branch: true for any step
	 * with more than one branch, and for a WFBeanStep that reports variable outputs even with one
	 * branch.
	 */
	private static boolean nodeHasChildren(WFTreeWorkflowNode node) {
		boolean retVal = false;
		WFStep step = node.getStep();
		if (step instanceof WFBeanStep)
			retVal = ((WFBeanStep) step).isVariableOutputsStep();
		// Checked after the bean test, so two or more branches make the result true regardless of
		// that test.
		if (node.getNumberOfBranches() > 1)
			retVal = true;
		
		return retVal;
	}

	private boolean canInsertStepAt(EditorTreeNode node, WFConnection conn, WFStep step) {
		// Returns true for every connection and step, so insertion on a branch label node is
		// limited only by debug mode.
		return true;
	}

	private boolean canInsert() {
		boolean retVal = false;
	    // While debugging, nothing may be inserted, which also turns off paste.
	    if (!debugMode)
	        retVal = true;
	    return retVal;
	}	

	/*!
	* @param node EditorTreeNode
	* @param twfn com.cisco.wfframework.obj.WFTreeWorkflowNode
	* @return boolean
	*/
	public boolean canInsertAt(EditorTreeNode node, WFTreeWorkflowNode twfn)
	{
		boolean retVal = false;
	
	
		// Null for either argument gives false instead of an exception.
		if(node != null && twfn != null) {
			retVal = canInsertAt(node, twfn.getStep());
		}
		return retVal;
	}
	
	/*!
	* checks if we can insert a step on a node
	* @param node EditorTreeNode The node on which we would like to insert a step
	* @return boolean The answer to the above question 
	*/
	private boolean canInsertAt(EditorTreeNode node, WFStep step)
	{
		boolean retVal = false;
	
	
		// Step nodes accept an insertion after them and branch label nodes accept one at the top
		// of their branch; any other data type gives false.
		if(node != null && step != null && canInsert()) {
			// need to get the info from the WFTreeWorkflowNode not the EditorTreeNode.
			Object data = node.getData();
			if(data instanceof WFTreeWorkflowNode) {
				retVal = true;
			} // eo if TWFN
			else if(data instanceof WFConnection) {
				retVal = canInsertStepAt(node, (WFConnection)data, step);
			}
		}
		return retVal;
	}	
	//removes the subtree from the tree
	public void removeNode(EditorTreeNode node){
		// The undo action is created while the node is still attached to its parent. Only the
		// Swing tree changes here; the workflow node is left as it is, unlike deleteNode.
		undoRedo.addUndoAction(new WFUndoRedoDeleteStep(this, node));
		super.removeNodeFromParent(node);
	}
	
	/*!
	InsertAtConnection(node, insertNode)
	* - insert  a new node on a wire or  connection
	* - the new tree workflow node is inserted at the top of the parent's branch
	  labelled with the node's text and shown as the first child of node
	* @param node EditorTreeNode a node that is currently attached to a connection in the tree
	* @param insertTwfn WFTreeWorkflowNode
	* @return EditorTreeNode
	*/
	protected EditorTreeNode insertAtConnection(EditorTreeNode node, WFTreeWorkflowNode insertTwfn, boolean undoRedoEnabled){
	    // node is a branch label node, so its parent holds the step's WFTreeWorkflowNode, and
	    // node's text names the branch that insertInBranchTop adds to.
	    EditorTreeNode myNode=null;
	    // get twfn for parent
	    WFTreeWorkflowNode parentTwfn = (WFTreeWorkflowNode)((EditorTreeNode)node.getParent()).getData();				
		// insert the twfn at the top of the parent's branch
		WFTreeWorkflowNode newNode =
					parentTwfn.insertInBranchTop(insertTwfn,node.getText());
		
		// Index 0 places the new step first under the label node, matching its position at the top
		// of the branch.
		myNode = addSubflow(node,
				0,
				newNode);

			// Recorded after the insertion, so the action refers to the node now in the tree.
			if(undoRedoEnabled){
				undoRedo.addUndoAction(new WFUndoRedoInsertStep(this,myNode));
			}
			
		return myNode;
		
	}

	/*!
	* InsertAtStep(node, insertNode)
	 - insert  a new node below a normal node (not on a "connection")
	 - the new node is placed right after node under the same parent
	
	* @param node EditorTreeNode
	* @param insertNode WFTreeWorkflowNode
	* @param undoRedoEnabled boolean -true if enabled
	* @return EditorTreeNode
	*/

	protected EditorTreeNode insertAtStep(EditorTreeNode node,WFTreeWorkflowNode insertTwfn, boolean undoRedoEnabled){
		// Here node shows a step, and insertAfter adds the new workflow node right after that step
		// in the same branch.
		WFTreeWorkflowNode parentTwfn = (WFTreeWorkflowNode)node.getData();
		WFTreeWorkflowNode newTwfn = parentTwfn.insertAfter(insertTwfn);	
		EditorTreeNode parent = (EditorTreeNode)node.getParent();
		// A parent without data is replaced by the model root so the new node joins the top level.
		if(parent.getData() == null) { // new script name
			parent = (EditorTreeNode)getRoot();
			}
		// addSubflow appends the new node as the last child, so the lines below move it to just
		// after node.
		WFStepTreeNode myNode = addSubflow(parent, newTwfn);

		//remove step from parent to be inserted right after node
		int myNodeIndex = parent.getIndex(myNode);
		parent.remove(myNodeIndex);
		int index = parent.getIndex(node);
		if(parent != (EditorTreeNode)getRoot())
			{	
				parent.insert(myNode, index+1);
				int tmpIndex = parent.getIndex(myNode);
			}
		else
			{	
				((EditorTreeNode)getRoot()).insert(myNode, index+1);
				int tmpIndex = parent.getIndex(myNode);
			}

		if(undoRedoEnabled) {
			undoRedo.addUndoAction(new WFUndoRedoInsertStep(this,myNode));
			}
	
		return myNode;
	}
	
	/*!
	InsertAtConnection(node, insertNode)
	* - one place  a new node can go is on a wire or  connection
	* - So we get a node and call the insert function on it's parent twfn
	* @param node EditorTreeNode
	* @param step WFStep
	* @return EditorTreeNode
	*/
	protected EditorTreeNode insertAtConnection(EditorTreeNode node, WFStep step, boolean undoRedoEnabled){
	    // Same as the WFTreeWorkflowNode overload, except that insertInBranchTop builds the
	    // workflow node from the step itself.
	    EditorTreeNode myNode=null;
	    // get twfn for parent
	    WFTreeWorkflowNode parentTwfn = (WFTreeWorkflowNode)((EditorTreeNode)node.getParent()).getData();				
		// insert the step at the top of the parent's branch
		WFTreeWorkflowNode newNode =
						parentTwfn.insertInBranchTop(step,node.getText());
			myNode = addSubflow(node,
								0,
								newNode);
			if(undoRedoEnabled)
				undoRedo.addUndoAction(new WFUndoRedoInsertStep(this,myNode));
		
		return myNode;
		
	}

	/*!
	InsertAtStep(node, insertNode)
	 - insert  a new node below a normal node (not on a "connection")
	 - the new node is placed right after node under the same parent
	
	* @param node EditorTreeNode
	* @param step WFStep
	* @param undoRedoEnabled boolean
	* @return EditorTreeNode
	*/
	protected EditorTreeNode insertAtStep(EditorTreeNode node, WFStep step, boolean undoRedoEnabled){
		// The new node is first appended by addSubflow through the model, then inserted again
		// through insertNodeInto at the position just after node in the parent.
		WFTreeWorkflowNode twfn = (WFTreeWorkflowNode) node.getData();
		WFTreeWorkflowNode newTwfn = twfn.insertAfter(step);
		EditorTreeNode parent = (EditorTreeNode)node.getParent();
		WFStepTreeNode myNode = addSubflow(parent, newTwfn);
		int index = parent.getIndex(node);			
		if(parent != (EditorTreeNode)getRoot())
		    	insertNodeInto(myNode, parent, index+1);
		else
			insertNodeInto(myNode, (EditorTreeNode) getRoot(), index + 1);
		if(undoRedoEnabled)
			undoRedo.addUndoAction(new WFUndoRedoInsertStep(this,myNode));
		
		return myNode;
	}	
	
	/*!
	* generic insert of a tree workflow node that selects the right branch to go to
	
	* @param node EditorTreeNode
	* @param insertNode WFTreeWorkflowNode
	* @return EditorTreeNode the inserted node or null
	*/
	
	public EditorTreeNode insertStep(EditorTreeNode node,WFTreeWorkflowNode insertNode, boolean undoRedoEnabled){
		// Chooses by the target's data: after a step node or at the top of a branch label node; a
		// null node or other data gives null and changes nothing.
		EditorTreeNode newNode = null;
		if(node != null) {
			
			if(node.getData() instanceof WFTreeWorkflowNode) {
				newNode = insertAtStep(node,insertNode,undoRedoEnabled);
				}
			else if(node.getData() instanceof WFConnection) {
				newNode = insertAtConnection(node,insertNode,undoRedoEnabled);
				}
		}
		return newNode;
	}
	
	/*!
	generic insert that selects the right branch to go to
	* @param node EditorTreeNode
	* @param step WFStep
	* @param undoRedoEnabled here we can disable or enable undo indepentently of the code
	* @return EditorTreeNode the inserted node or null
	*/
	
	public EditorTreeNode insertStep(EditorTreeNode node,WFStep step, boolean undoRedoEnabled){
		EditorTreeNode newNode = null;
	
			// Unlike the WFTreeWorkflowNode overload, node is not checked for null, so callers
			// must pass a node.
			if(node.getData() instanceof WFTreeWorkflowNode) {
					newNode = insertAtStep(node,step,undoRedoEnabled);
				}
			else if(node.getData() instanceof WFConnection)
				newNode = insertAtConnection(node,step,undoRedoEnabled);
	
		return newNode;
	}


	/**
	* DRAG AND DROP  - routines for draging and dropping
	*
	*/
	private static EditorTreeNode dragNode = null;
	private static final String BEGINCOMMENT = "/* ";
	private static final String ENDCOMMENT = " */";
	/**
	 * One indentation level in printed text; toText also writes it in place of each tab.
	 */
	private static final String INDENTCOMMENT = "   ";
	public static void setDragNode(EditorTreeNode node){
		dragNode = node;
	}
	//!
	public boolean isNodeInHierarchy(EditorTreeNode node, JTree tree){
		tree.getRowForPath(new TreePath(node.getPath()));
		// With no drag in progress the answer is false.
		if(dragNode != null) {
			Vector v = new Vector();
			// Gathers the dragged node and its whole subtree, then reports whether node is one of
			// them, so a drop onto the dragged node or one of its descendants can be refused.
			getAllNodes(v,dragNode);
			Enumeration e = v.elements();
			while(e.hasMoreElements()) {
				EditorTreeNode nd = (EditorTreeNode)e.nextElement();
				tree.getRowForPath(new TreePath(nd.getPath()));
				// Two nodes count as the same when their text is equal and they hold the identical
				// data object, not merely equal data.
				if(nd.getText().compareTo(node.getText()) ==0 && node.getData() == nd.getData()){
				    	return true;
				}
			}
		}
		return false;
	}
	public void getAllNodes(Vector nodes,TreeNode root){
		// Collects root and all its descendants in pre-order into nodes; for root R with children
		// A (child A1) and B the order is R, A, A1, B.
		getAllNodes(nodes,root," ");
	}

	// writes the tree below the given nodes as indented text
	private void printTreeNode (Enumeration nodes, String indent, EditorPrintPainter recorder) {
		// Indentation grows by one level before the rows are drawn, so top-level steps print three
		// spaces in and their children six.
		indent = indent + INDENTCOMMENT;
		String text = "";

		while (nodes.hasMoreElements()) {
			EditorTreeNode tmp = (EditorTreeNode) nodes.nextElement();
          
			// The user object picks the text source; nodes whose object matches none of the three
			// types print their plain tree text.
			Object o = tmp.getUserObject();
			String comment = null;
			String label = null;
			String name = null;
			String description = null;
			boolean dotext = false;
			StringBuffer tbuf;

			text = tmp.getText();
			if (o instanceof WFStepTemplate) {
				name = ((WFStepTemplate) o).getTypeName();
				dotext = true;
			} else if (o instanceof WFTreeWorkflowNode) {
				dotext = true;
			} else if (o instanceof WFConnection) {
				// A branch label node prints its label with continuation lines indented, or
				// nothing when the label is empty.
				tbuf = new StringBuffer("");
				if ((text != null) && (text.length() != 0)) {
					tbuf.append(toText(text, indent));
					}
				
				text = tbuf.toString();
			}
			 
			// For step nodes the annotation, label, type name and description of the step replace
			// the values set above.
			if (tmp instanceof WFStepTreeNode) {
				WFStepTreeNode snode = (WFStepTreeNode) tmp;
				WFStep step = snode.getStep();
				if (step != null) {
					comment = step.getAnnotation();
					label = step.getLabel();
					name = step.getTypeName();
					description = step.getStepDescription();
					// An annotation step prints only its comment, with "Add Comment" when it has
					// none; a goto step prints without its label; a label step prints only its
					// label.
					if (step.isAnnotate()) {
						description = null;
						name = null;
						if ((comment == null) ||
							(comment.length () == 0)) {
							comment = "Add Comment";
						}
					} else if (step.isGoto()) {
						label = null;
					} else if (step.isLabelStep()) {
						description = null;
						name = null;
					}
					// Both special step types have the shown name removed from the front of the
					// description, so "On Exception(X) Goto L1" becomes "(X) Goto L1".
					if ((name != null) && (description != null)) {
						if (name.equals("On Exception Clear")
							&& description.
							startsWith("Clear Exception")) {
							name = "Clear Exception";
							description =
								description.
								substring(name.length()).
								trim();
						}
						else if (name.equals("On Exception Goto")
							&& description.
							startsWith("On Exception(")) {
							name = "On Exception";
							description =
								description.
								substring(name.length()).
								trim();
						}
					}
				}
			}
			tbuf = null;
			// The row is built from comment, label and description in that order, each only when
			// present, with a newline and the current indentation between parts.
			if (dotext) {
				tbuf = new StringBuffer("");
				boolean add_br = false;
				if ((comment != null) &&
					(comment.length() != 0)) {
					// The comment is wrapped as a block comment, and its continuation lines are
					// indented one level deeper than the row.
					tbuf.append("/* ").
						   append(toText(comment,
										 (indent +
										 INDENTCOMMENT))).
						   append(" */");
					add_br = true;
				}
				if ((label != null) && (label.length() != 0)) {
					if (add_br) {
						tbuf.append("\n").
							   append(indent);
						add_br = false;
					}
					// A label ends with a colon, so label L with description d prints as "L:" and
					// then "d" on the next line.
					tbuf.append(toText(label, indent)).
						   append(":");
					add_br = true;
				}
				if ((description != null) &&
					(description.length() != 0)) {
					if (add_br) {
						tbuf.append("\n").
							   append(indent);
					}
					tbuf.append(toText(description, text));
				}
				text = tbuf.toString();
			}
			// Each row is drawn before its children, so the output follows the tree in pre-order,
			// one level deeper per generation.
			recorder.drawString(indent + text + "\n");
	
			printTreeNode(tmp.children(),indent,recorder);
		} // while
	}

	
	
	// indents continuation lines, expands tabs and blanks out carriage returns
	private static String toText(String name, String indent) {
		// A null input is returned unchanged.
		if (name != null) {
			int i = - 1;
			// Inserts indent after every newline so continuation lines line up; searching from i +
			// 1 starts just past the newline, so the inserted indent text is not searched for
			// newlines again.
			while ((i = name.indexOf('\n', i + 1)) != - 1)
				name = name.substring(0,
					i + 1) + indent + name.substring(i + 1);
			// Tabs become three spaces and carriage returns one space, so "a\nb\tc" with indent "
			// " gives "a", then "   b   c".
			while ((i = name.indexOf('\t')) != - 1)
				name = name.substring(0, i) + INDENTCOMMENT + name.substring(i + 1);
			while ((i = name.indexOf('\r')) != - 1)
				name = name.substring(0, i) + ' ' + name.substring(i + 1);
		}
		return name;
	}

	protected void printWorkflowAsText(EditorPrintPainter recorder) {
		//print Script name
		String scriptnamePrint = "Script Name: "+vinfo.getScript().getDisplayName();
		
		recorder.drawString(scriptnamePrint+"\n");
		
		String wfTitle = wflow.getSummaryInfo().getTitle();
		if (wfTitle != null && wfTitle.length()> 0){
			String titlePrint = "Script Title: "+ wfTitle;
			recorder.drawString(titlePrint+"\n");	
		}
		
		String wfAuthor = wflow.getSummaryInfo().getAuthor();
		if (wfAuthor != null && wfAuthor.length()> 0){
			String authorPrint = "Script Author: "+ wfAuthor;
			recorder.drawString(authorPrint+"\n");	
		}
		
		String wfSubject = wflow.getSummaryInfo().getSubject();
		if (wfSubject != null && wfSubject.length()> 0){
			String headerPrint = "Script Subject: "+ wfSubject;
			recorder.drawString(headerPrint+"\n");	
		}
		//For spacing, draw a new line
		recorder.drawString("\n");
		// Starts from the root's children, so the root itself is not printed as a row; its name
		// appears in the Script Name line.
		printTreeNode(root.children(),"",recorder);
		
			
	}
	
	protected void printVariables(EditorPrintPainter printer) {
		
		WFWorkflowContextDefinition wfCtxDef = wflow.getWorkflowContextDefinition();
		// A fresh empty context, used only so each variable can report a readable type name.
		SimpleExpressionContext context = new SimpleExpressionContext();
		Enumeration variables = wfCtxDef.getNameValuePairs();
		
		// Header row; one row per variable follows, and the table is built only after all rows are
		// drawn.
		printer.drawVariableString("Name ","Type ","Value","Attributes");
 
		while (variables.hasMoreElements()) {
			Object curVar = variables.nextElement();
			WFExpressionVariable expr = null;
			// Elements that are not WFExpressionVariable are skipped.
			if(curVar instanceof WFExpressionVariable) {
				expr = (WFExpressionVariable)curVar;
				String name = expr.getName();
				String typeName = expr.getFriendlyTypeName((ExpressionContext) context);
				// A null value prints as "null", and attributes print as "Parameter" for
				// parameters and "null" otherwise.
				String value = "null";
				Object ob = expr.getValue();
				if(ob != null)
					value = ob.toString();
				expr.getAttributes();
				
				String attrStr = "null";
				if(expr.isParameter())
					attrStr = "Parameter";
				printer.drawVariableString(name, typeName, value, attrStr);
				
			} // if is var
		}
		printer.makeVariableTable();
	} // eof printVars

	
	protected void printResources(EditorPrintPainter printer)
	{
		// One line per resource description of every step in workflow order; steps returning null
		// add nothing.
		printer.drawResourceString("Resources\n");
		Enumeration e = wflow.getSteps();
		while (e.hasMoreElements()) {
			WFStep step = (WFStep) e.nextElement();
			String[] resources = step.getResourceDescriptions();
			if (resources != null){
				for (int j = 0; j < resources.length; j++) {
					        String resource = resources[j];
					        printer.drawResourceString(resource+"\n");
					}

			}
				
		}		
		
	}
	
	public void print() {
		Book book = new Book();

		PrinterJob printer = PrinterJob.getPrinterJob();
		EditorPrintPainter gr = new EditorPrintPainter();
		// Only the first print service found is used; with none, the user gets a beep and a dialog
		// and nothing is printed.
		PrintService[] services = PrinterJob.lookupPrintServices();
		if (services.length > 0) {
			try {
				
				printer.setPrintService(services[0]);
				
				// All content is drawn into the painter first, in the order text, variables,
				// resources; the painter then lays it out on the default page and appears in the
				// Book once for every page it reports.
				PageFormat pf = printer.defaultPage();
				printWorkflowAsText(gr);
				printVariables(gr);
				printResources(gr);
				gr.makeBook(pf);
				
				int pageCount = gr.calculatePageCount(pf);
				
				book.append(gr, pf, pageCount);
				
				printer.setPageable(book);
				// Printing happens only if the user confirms the dialog. A PrinterException is
				// only written to the error stream, while any other failure before that beeps and
				// shows an error dialog.
				if(printer.printDialog()) {
				
					try {
						printer.print();
					} catch (PrinterException ex) {
						ex.printStackTrace();
					}
				}
			}
			catch (Exception e) {
				Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog (null,
					           "Error during Printing.",
					           "Printer Error",
					           JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
		} else {
			Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog (null,
					       "No Printers available",
					       "Printer Error",
					       JOptionPane.ERROR_MESSAGE);
		}
	}

	public void getAllNodes(Vector nodes,TreeNode root,String dbg){
		
		Enumeration children=null;
		// Adds the node before descending, giving pre-order; each node is cast to EditorTreeNode,
		// so every node in the tree must be one.
		nodes.addElement(root);
		children=root.children();
		String nodeUniq = null;
		if(((EditorTreeNode)root).getData() != null) {
			nodeUniq = ((EditorTreeNode)root).getData().toString();
			nodeUniq = nodeUniq.substring(nodeUniq.lastIndexOf(".") + 1);
			}
		while(children.hasMoreElements()) {
			// dbg grows by three spaces per level on the way down.
			getAllNodes(nodes, (TreeNode)children.nextElement(), dbg + "   ");
		}
	}


	public void selectObject(JTree cur_Tree, Object ob) {
		selectObject(cur_Tree, ob, false);
	}
	
	public void selectObjectAndScrollToVisible(JTree cur_Tree, Object ob) {
		selectObject(cur_Tree, ob, true);
	}
	
	public void selectObject(JTree cur_Tree, Object ob, boolean scrollToVisible) {
		// A connection from a step with exactly one connection is swapped for that step, and a
		// step for its tree workflow node, before the pre-order search for a node holding the
		// object.
		if (ob instanceof WFConnection) {
			WFConnection conn = (WFConnection) ob;
			if (conn.getFrom().getConnections().size() == 1) {
				ob = conn.getFrom();
			}
		} else if (ob instanceof WFTreeWorkflowNode) {
			ob = (WFTreeWorkflowNode)ob;
		} else if (ob instanceof WFStep) {
			ob = workflow.getTreeWorkflowNode((WFStep)ob);
		}
	
		Vector nodes = new Vector();
		getAllNodes(nodes,root);		
		Enumeration e = nodes.elements();
		while(e.hasMoreElements()) {
			EditorTreeNode node = (EditorTreeNode)e.nextElement();
			Object tmp = node.getData();
			if(tmp instanceof WFConnection) {
				if(((WFConnection)tmp).equals(ob)) {
					TreeNode[] path = node.getPath();
					TreePath p = new TreePath(path);
					// The row comes from the current view; a path inside a collapsed branch has no
					// row, so expansion is left to the step-node case.
					int row = cur_Tree.getRowForPath(p);
					if (scrollToVisible)
						cur_Tree.scrollRowToVisible(row);
					cur_Tree.setSelectionRow(row);
					break;
				}
			} else if(tmp instanceof WFTreeWorkflowNode) {
			
				if(((WFTreeWorkflowNode)tmp).equals(ob)) {

					TreeNode[] path = node.getPath();
					TreePath p = new TreePath(path);
					int row = cur_Tree.getRowForPath(p);
					final JTree tree = cur_Tree;
					// For step nodes the expansion, scrolling and selection are queued on the
					// event thread, so they run after current tree updates; this path scrolls even
					// when scrollToVisible is false.
					SwingUtilities.invokeLater(new Runnable() {
						public void run(){
							tree.expandPath(p);
							tree.scrollPathToVisible(p);
							tree.setSelectionRow(row);
						}
					});
					break;
			    }
			}
		}
    }
    
    public WFStep getSelectedStep(JTree cur_Tree, Object ob) {
    	// copied from selectObject  just for convenience - this method
    	// starts with the tree and returns a step > get the selected object
    	if (ob == null)
    		ob = getSelectedObject(cur_Tree);
    	if(ob==null) return null;
    	if (ob instanceof WFConnection) {
    		// gets node container of connection
    		WFConnection conn = (WFConnection) ob;
    		if (conn.getFrom().getConnections().size() == 1) {
    			ob = conn.getFrom();
    			}
    		} // eof WFConnection
    		else if (ob instanceof WFTreeWorkflowNode) {
    			ob = (WFTreeWorkflowNode)ob;
    			} 
			else if (ob instanceof WFStep) {
    				ob = workflow.getTreeWorkflowNode((WFStep)ob);
    			}
			// Only a tree workflow node yields a step, and any other resolved object gives null.
			if (ob instanceof WFTreeWorkflowNode) { 
				return ((WFTreeWorkflowNode)ob).getStep();
			}
    			
			else return null;
	}
    
    private static boolean isSpace(char c) {
		// Any character that is not a letter or digit, such as a space, '(' or '_', counts as a
		// word boundary.
		return (!Character.isLetterOrDigit(c));
    }
    
    public Object findObject(JTree cur_Tree,Object ob, FindDialog find) {
    	String text = find.getText();
    	// A null search text counts as empty and returns null at once; with ignore case on, text
    	// and candidates are both upper-cased.
    	if (text == null) {
    		text = "";
    	} else if (find.ignoreCase()) {
    		text = text.toUpperCase();
    	}
    	if (text.equals(""))
    		return null;
    	
    	// section copied from selectObject
    	if (ob == null)
    		ob = getSelectedObject(cur_Tree);
    	if(ob==null) return ob;
    	if (ob instanceof WFConnection) {
    		WFConnection conn = (WFConnection) ob;
    		if (conn.getFrom().getConnections().size() == 1) {
    			ob = conn.getFrom();
    			}
    		}
    	else if (ob instanceof WFTreeWorkflowNode) {
    		ob = (WFTreeWorkflowNode)ob;
    			} 
    	else if (ob instanceof WFStep) {
    			ob = workflow.getTreeWorkflowNode((WFStep)ob);
    		}
    
    	Vector nodes = new Vector();
    	getAllNodes(nodes,root);
    	
    	// walk forward until the start object is found, then search in the chosen direction
    	boolean foundOb = false;
		for(int i = 0; (find.isDown() || 
				!foundOb) && i < nodes.size() 
				|| (find.isUp() && i > 0);
				i += (find.isDown() || 
						!foundOb) ? 1 : -1) {
			EditorTreeNode node = (EditorTreeNode)nodes.elementAt(i);
			
    		Object tmp = node.getData();
    		if (!foundOb) {
    			if(tmp instanceof WFConnection) {
    				WFConnection tmpcon = (WFConnection)tmp;
    				if(tmpcon.equals(ob)) {
    					TreeNode[] path = node.getPath();
    					foundOb = true;
    				}
    			} 
    			else if(tmp instanceof WFTreeWorkflowNode) {
    				if(((WFTreeWorkflowNode)tmp).equals(ob)) {
    					TreeNode[] path = node.getPath();					
    					foundOb = true;
    				}
    			}
    		}
    		else {
				String t = null;
				// A label search only looks at step nodes; other nodes are skipped with continue.
				if (find.searchLabels()) {
					Object data = node.getData();
					if(!(data instanceof WFTreeWorkflowNode)) {
						continue;
					}
					
					WFStep step = ((WFTreeWorkflowNode)data).getStep();
					// For this step type the target label is the text after " Goto " following the
					// first ')', so "On Exception(X) Goto L1" yields "L1"; if either is missing
					// the candidate stays null and counts as empty.
					if (step.getTypeName().equals("On Exception Goto")) {
						String description = step.getDescription();
						int ii = description.indexOf(')');
						int j = description.indexOf(" Goto ", ii);
						if (ii != - 1 && j != - 1) {
							t = description.substring(j + " Goto ".length()).trim();
					 	}
					}
					else t = step.getLabel();
				} else {
					Object data = node.getData();
					
					// A plain search matches a step's full description, or the tree text of other
					// nodes such as branch labels.
					if(data instanceof WFTreeWorkflowNode) {
						t = ((WFTreeWorkflowNode)data).getStep().getFullDescription();
					} else { 
						t = node.getText();
					}
				}
				if (t == null)
					t = "";
				else if (find.ignoreCase())
					t = t.toUpperCase();
					
				boolean found = false;
				// A whole-word hit needs a boundary or the string start before the match and a
				// boundary or the string end after it; a side whose search-text character is
				// itself a boundary is not checked. "GOTO" is rejected in "XGOTO" and found in "A
				// GOTO.".
				if (find.wholeWords()) {
					int j = - 1;
					//check if text is surrounded by spaces
					while (true) {
						j++;
						j = t.indexOf(text, j);
						if (j == - 1)
							break;
						// On a rejected hit the next search starts one character further on, so
						// overlapping occurrences are still tried.
						if (j != 0 && !isSpace(t.charAt(j - 1))
							&& !isSpace(text.charAt(0)))
							continue;
						int k = j + text.length();
						if (k >= t.length() ||
							isSpace(t.charAt(k))
							|| isSpace(text.charAt(text.length() - 1))) {
							found = true;
							break;
						}
					}
				} else {
					found = (t.indexOf(text) != - 1);
				}
				// The first hit is selected and scrolled into view, and its data returned; with no
				// hit the method returns null and leaves the selection as it is.
				if (found) {
					TreeNode[] path = node.getPath();
					TreePath tp = new TreePath(path);
					cur_Tree.setSelectionPath(tp);
					cur_Tree.scrollPathToVisible(tp);
	
					return tmp;
				}
			}
		}
		return null;
    }
    
	public Object getSelectedObject(JTree cur_Tree) {
		TreePath p = cur_Tree.getSelectionPath();
		// A path of length one is the root alone, so selecting the root gives null just like no
		// selection.
		if (p != null && p.getPathCount() > 1) {
			EditorTreeNode node = (EditorTreeNode) p.getLastPathComponent();
			if (node != null)
				return node.getData();
		}
		return null;
	}
	public boolean canDelete(EditorTreeNode selectedNode){
	    boolean retVal = false;
		// The instanceof test also turns a null node into false.
		if(selectedNode instanceof EditorTreeNode) {
		    retVal = canDeleteNode(selectedNode);
		    }
		return retVal;
	}		
	
	private boolean canDeleteNode(EditorTreeNode node) {
		boolean retVal = false;
		// Nothing may be deleted while debugging.
		if (debugMode)
		            return false;
		// Start nodes, recognised by any of these three texts, and the root, which has no parent,
		// can never be deleted; of the rest only step nodes qualify, never branch label nodes.
		if (!node.getText().equals("Start") && 
			!node.getText().equals(": Start") &&
			!node.getText().equals("Start /*") && 
			node.getParent() != null) {
				retVal = false;
			if (node != null){
				Object data = node.getData();
				if(data instanceof WFConnection) {
					retVal = false;
					}
				else if(data instanceof WFTreeWorkflowNode) {
					retVal = true;
				}
			}
		}
		return retVal;
	}
	
	public void deleteNode(EditorTreeNode node, boolean undoRedoEnabled)
	{
		deleteNode(node,undoRedoEnabled,false);
	}
	
	protected void deleteNode(EditorTreeNode node, boolean  undoRedoEnabled, boolean calledFromStepProperties)
	{
		// The undo action is recorded while the node is still in the tree, then the workflow node
		// is deleted, then the tree node.
		if (canDeleteNode(node)) {
	
			if(undoRedoEnabled){
				undoRedo.addUndoAction(new WFUndoRedoDeleteStep(this,node));
				}
			WFTreeWorkflowNode twfNode = (WFTreeWorkflowNode) node.getData();
			twfNode.delete();
			// Any open property dialog for the deleted step is closed, except when applyChanges is
			// replacing the step from that very dialog.
			if (isCustomizerOpen(twfNode) && !calledFromStepProperties) {
				WFCustomizerDialog cDlg = getOpenCustomizer(twfNode);
				cDlg.dispose();
			}
			
	
			// Goes through the model so the JTree receives a removal event for the whole subtree.
			removeNodeFromParent(node);
		}
		
	}
	
	
	
	public void showStepProperties(Object obj, Object tree) {
		EditorTreeNode node = (EditorTreeNode) obj;
		
		// If a dialog is already showing for this step it is brought to the front and no second
		// one opens.
		if (isCustomizerOpen(node.getData()))
			return;
		
		WFStep step = ((WFTreeWorkflowNode)node.getData()).getStep();
		
		// The dialog works on a serialized copy, so the step in the workflow does not change until
		// applyChanges. When the copy fails it is null, and since only a WFBeanStep copy gets a
		// dialog, nothing opens.
		WFStep newStep = copyStep(step);
		
		if(newStep instanceof WFBeanStep) {
			/* get the GUI customizer object from the WFBeanStep */
			Customizer customizer = ((WFBeanStep)newStep).getCustomizer();
			/* create a new Customizer dialog box and pass it the */
			/* just created customizer object */
			WFCustomizerDialog dlg = new WFCustomizerDialog(vinfo.getScript().getDisplayName(), customizer, newStep);
			/* track the tree workflow node of the copied step until the dialog closes */
			WindowListener nth = stepToTWFN.addNode(newStep,(WFTreeWorkflowNode)node.getData());
			// Maps the copy back to the original tree workflow node for applyChanges; the entry is
			// dropped when the dialog closes.
			dlg.addWindowListener(nth);
			
			/** register listeners for tracking output changes in variable outputs steps */
			if (((WFBeanStep) newStep).isVariableOutputsStep()) {
				/** drop stored indentation info when the dialog closes */
				dlg.addWindowListener(indentLevels.getListener(newStep));

				// The open handler stores each new output mapping sent by the copy; the close
				// handler drops the mapping and unregisters the listener when the dialog closes.
				WFVariableOutputsListener vol = vosh.getVOSPropertiesOpenHandler((WFBeanStep) newStep);
				((WFBeanStep) newStep).addVariableOutputsListener(vol);
				
				WindowListener vowl = vosh.getVOSPropertiesCloseHandler((WFBeanStep) newStep, vol);
				dlg.addWindowListener(vowl);
			}
			
			// Keyed by the node's tree workflow node, the same key isCustomizerOpen and deleteNode
			// look up.
			addOpenCustomizer(node.getData(), dlg);
			
			/* register the tree as listener for changes made in the dialog */
			dlg.addListener((EditorTree) tree);
			
			// In debug mode the dialog opens read-only.
			if(debugMode) {
				dlg.setReadOnly(true);
			}
	        dlg.pack();
			dlg.show();
		}
	}
	
	// This class is needed so that when the WFVariableOutputs is changed, this listener
	// will catch that event and updates the mapping table.	
	
    
	private static class VOSHandler {
		/**
		 * Maps a bean step copy to the latest outputs mapping from its dialog; one table per
		 * model, shared by all of its handlers.
		 */
		Hashtable mappings = new Hashtable();
	
		/**
		 * Each outputsChanged event replaces the stored mapping, so only the last change before
		 * applyChanges counts.
		 */
		private static class VOSPropertiesOpenHandler implements WFVariableOutputsListener {
			private static final String nullArgs = "Arguments may not be null";
	
			Hashtable mapping = null;
			WFBeanStep step = null;

		
			public VOSPropertiesOpenHandler(Hashtable mapping, WFBeanStep step) {
				if (mapping == null || step == null)
					throw new IllegalArgumentException(nullArgs);
				
				this.mapping = mapping;
				this.step = step;
			}
			public void outputsChanged(WFVariableOutputsEvent voe) {
				mapping.put(step, voe.getOutputsMapping());
				Vector connections = step.getConnections();
				
			}
		}
		
		/**
		 * On close the stored mapping is discarded and the listener removed, so a mapping that
		 * applyChanges never read does not outlive its dialog.
		 */
		private static class VOSPropertiesCloseHandler extends WindowAdapter {
			private static final String nullArgs = "Arguments may not be null";
			
			Hashtable mapping = null;
			WFBeanStep step = null;
			WFVariableOutputsListener ol = null;
			
			public VOSPropertiesCloseHandler(Hashtable mapping, WFBeanStep step, WFVariableOutputsListener ol) {
				if (mapping == null || step == null || ol == null)
					throw new IllegalArgumentException(nullArgs);
				
				this.mapping = mapping;
				this.step = step;
				this.ol = ol;
			}
			
			public void windowClosed(WindowEvent we) {
				mapping.remove(step);
				step.removeVariableOutputsListener(ol);
				}
		}
		
		
		public VOSHandler() {
			super();
		}
		
		/**
		 * Returns the mapping and removes it, so a second call for the same step returns null
		 * until a new event arrives.
		 */
		public Enumeration getMapping(WFBeanStep step) {
			Enumeration retVal = (Enumeration) mappings.get(step);
			mappings.remove(step);
			return retVal;
		}
		
		public VOSPropertiesOpenHandler getVOSPropertiesOpenHandler(WFBeanStep step) {
			return new VOSPropertiesOpenHandler(mappings, step);
		}
		
		public VOSPropertiesCloseHandler getVOSPropertiesCloseHandler(WFBeanStep step, WFVariableOutputsListener ol) {
			return new VOSPropertiesCloseHandler(mappings, step, ol);
		}
	}
	
	
	/**
	 * Shared by every property dialog this model opens.
	 */
	VOSHandler vosh = new VOSHandler();
	
	private WFStep copyStep(WFStep step) {
		WFStep retVal = null;
		
		/** save a snapshot of connections going to children */
		Hashtable table = new Hashtable(step.getConnections().size());
		int i = 0;
		for (Enumeration en = (step.getConnections()).elements(); en.hasMoreElements(); ) {
			WFConnection conn = (WFConnection) en.nextElement();
			
			if (conn.getTo() != null) {
				table.put(conn, conn.getTo());
			}
			
			conn.setTo(null);
			
			i++;
		}
		
		/** save container */
		com.cisco.wfapi.WFWorkflow originalContainer = step.getContainer();
		
		/** clear the container */
		step.setContainer(null);
		
		try {
			/** copy */
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream str = new ObjectOutputStream(bytes);
			str.writeObject(step);
			str.flush();
			
			ByteArrayInputStream inBytes = new ByteArrayInputStream(bytes.toByteArray());
			// Read back through the custom domain's class loader, so step classes of the domain
			// resolve when the copy is rebuilt.
			ClassLoader cl = ((WFDomainEditorInterface)WFEditorFramework.instance().getCustomDomain()).getClassLoader();
			ObjectInputStreamLoader inStr = new ObjectInputStreamLoader(inBytes, cl);
		
			retVal = (WFStep)inStr.readObject();
			// The copy shares the original container, while its connections keep the null targets
			// they were written with.
			retVal.setContainer(originalContainer);
		} catch (Exception ex) {
			/** restore connections and container (if we were successful, we change them back later) */
			step.setContainer(originalContainer);
			
			/** restore to-steps */
			for (Enumeration en = (step.getConnections()).elements(); en.hasMoreElements(); ) {
				WFConnection conn = (WFConnection) en.nextElement();
				
				conn.setTo((WFStep) table.get(conn));
			}
			
			// Null when the copy was not read back.
			return retVal;
		}
		
		/** restore container */
		step.setContainer(originalContainer);
		
		/** restore to-steps */
		for (Enumeration en = (step.getConnections()).elements(); en.hasMoreElements(); ) {
			WFConnection conn = (WFConnection) en.nextElement();
			
			conn.setTo((WFStep) table.get(conn));
		}
		
		return retVal;
	}
	
	public void applyChanges(WFStep step, JTree tree) {
		// For the start step only the label and annotation are copied from the edited step onto
		// the real start step, which stays in the tree.
		if(step.isStartable()) {
			workflow.getWorkflow().setModifiedFlag(true);
			try {
				undoRedo.startRecord("Change properties");
				WFStep real = wflow.getStartStep();
				// Snapshot of the start step before the change, kept by the undo action so the old
				// label and annotation can come back.
				WFStep copyOfReal = copyStep(real);

				/** copy label and annotation to the real start step */
				real.setLabel(step.getLabel());
				real.setAnnotation(step.getAnnotation());
				
				tree.treeDidChange();
				tree.updateUI();
				undoRedo.addUndoAction(new WFUndoRedoChangeStartStep(this,copyOfReal,step));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The record is closed in finally so it ends even when the change throws.
				undoRedo.endRecord();
			}
		} else {
			workflow.getWorkflow().setModifiedFlag(true);
			// find the tree node that shows the step being changed
			WFTreeWorkflowNode twfn = (WFTreeWorkflowNode)stepToTWFN.getData(step);
			
			Vector nodes = new Vector();
			getAllNodes(nodes,(EditorTreeNode)getRoot());
			EditorTreeNode curNode = null;
			for (Enumeration e = nodes.elements(); e.hasMoreElements(); ) {
				EditorTreeNode tmpNode = (EditorTreeNode)e.nextElement();
				
				// A node with the root's text becomes the fallback while scanning, and a node
				// holding the tracked workflow node wins and stops the scan.
				if (tmpNode.getText().compareTo(((EditorTreeNode)getRoot()).getText()) ==0) {
					curNode = tmpNode;
				} else if (tmpNode.getData().equals(twfn)) {
					curNode = tmpNode;
					break;
				}
			}

			// With no node found the change is dropped.
			if (curNode == null || (curNode.getText().compareTo(ROOT) != 0 && curNode == null)) {
				return;
			}
			
			try {
				boolean nodeHasChildren = nodeHasChildren(twfn);
				
				// For branch-labelled steps the expansion state is saved before the node is
				// deleted, since deleting loses it.
				if (nodeHasChildren) {
					indentLevels.addNode(step, getRelativeIndentationInfo(curNode, tree));
				}
				undoRedo.startRecord("Change properties");

				// The previous sibling and the parent are kept so the replacement can go back at
				// the same position.
				EditorTreeNode prevNode = (EditorTreeNode)curNode.getPreviousSibling();

				EditorTreeNode parentNode = (EditorTreeNode) curNode.getParent();

				deleteNode(curNode,true,true);
			
				// The step must be a WFBeanStep; here only bean steps get property dialogs. The
				// mapping is taken once and removed, and it is null when no outputs changed.
				Enumeration stepOutputMap = vosh.getMapping((WFBeanStep) step);
		
				if (nodeHasChildren && stepOutputMap != null) {
					// The one-pass Enumeration is copied to a Vector because it is read twice,
					// once by setStep and once for the expansion remap.
					Vector enumerationCloner = new Vector();
					while (stepOutputMap.hasMoreElements()) {
						enumerationCloner.addElement(stepOutputMap.nextElement());
					}
					
					// A fresh copy goes into the workflow, so the dialog's own copy stays separate
					// and can be applied again.
					twfn.setStep(copyStep(step), enumerationCloner.elements());
					
					Vector oldIndentData = (Vector) indentLevels.getData(step);
					indentLevels.addNode(step, updateRelativeIndentationInfo(enumerationCloner.elements(), oldIndentData));
				} else {
					twfn.setStep(copyStep(step));
				}
				
				EditorTreeNode newNode = null;
				
				// With a previous sibling the step goes right after it; as a first child it goes
				// on the parent, at the top of the branch when the parent is a branch label node.
				if (prevNode != null)
					newNode = insertStep(prevNode, twfn, true);
				else
					newNode = insertStep(parentNode, twfn, true);
					
				// The breakpoints recorded for the edited step's ID are moved to the ID of the
				// step now in the tree.
				long oldID = step.getID();
				long newID = ((WFTreeWorkflowNode)newNode.getData()).getStep().getID();
				
				WFWorkflowViewInfo wfWorkflowViewInfo = ((EditorTree) tree).getWFViewInfo();
				wfWorkflowViewInfo.breakPts.swapStepId(oldID, newID);
				
				tree.treeDidChange();
				tree.updateUI();

				// Expansion is restored after the tree is refreshed, using the data remapped to
				// the new branch order.
				if (nodeHasChildren) {
					applyIndentationInfo(newNode, (Vector) indentLevels.getData(step), tree);
				}
				
				Object[] obj = { step };
				selectObject(tree, newNode.getData());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				undoRedo.endRecord();
			}
		}
	}
	
	private Vector updateRelativeIndentationInfo(Enumeration outputMapping, Vector indentInfo) {
		Vector retVal = new Vector();
		
		// Each mapping entry gives the old branch index for the next new branch; a positive index
		// reuses that branch's expansion and a negative one leaves it collapsed. Mapping 1, 0, -1
		// over old data a, b, c gives b, a, empty.
		while (outputMapping.hasMoreElements() && indentInfo.size() > 0) {
			int newLoc = ((Integer)outputMapping.nextElement()).intValue();
			
			// Index 0 is reused only when the old data holds more than one entry, so a single old
			// entry with mapping 0 gives an empty, collapsed entry.
			if (newLoc == 0)
				if (newLoc < (indentInfo.size() - 1))
					retVal.addElement(indentInfo.elementAt(newLoc));
				else
					retVal.addElement(new Vector(0));
			else if (newLoc > 0)
				retVal.addElement(indentInfo.elementAt(newLoc));
			else
				retVal.addElement(new Vector(0));
		}

		return retVal;
	}
	
	private void applyIndentationInfo(EditorTreeNode node, Vector indentInfo, JTree tree) {
		// expand the node and its children as recorded in indentInfo;
		// each entry holds the info for the child at the same position
		
		int branchDataSize = indentInfo.size();
		// An empty entry means collapsed, so the node is left as is; otherwise it is expanded and
		// child i gets entry i, so there must be an entry for every child.
		int i = 0;
		if (branchDataSize > 0) {
			tree.expandPath(new TreePath(node.getPath()));
			for (Enumeration e = node.children(); e.hasMoreElements(); ) {
				applyIndentationInfo((EditorTreeNode) e.nextElement(), (Vector) indentInfo.elementAt(i), tree);
				i++;
			}
		}
		}
		
		private Vector getRelativeIndentationInfo(EditorTreeNode node, JTree tree) {
		// records which nodes below node are expanded, one entry per child
		Vector retVal = new Vector();
		
		// A collapsed node records an empty Vector, and an expanded one records one nested entry
		// per child in order; an expanded node with no children also records an empty Vector.
		if (tree.isExpanded(new TreePath(node.getPath()))) {
			for (Enumeration e = node.children(); e.hasMoreElements(); ) {
				EditorTreeNode child = (EditorTreeNode) e.nextElement();
				
				Vector childNode = getRelativeIndentationInfo(child, tree);
				
				retVal.addElement(childNode);
			}
		}
		
		return retVal;
	}
	
	// DROP
	public boolean isDroppable(EditorTreeNode node)
	{
		// Any registered property dialog, showing or not, blocks every drop.
		if(isCustomizerOpen()) {
			return false;
		}
		// The root, found by its label text, and nodes whose text contains Start Monitor or Stop
		// Monitor never accept drops, and nothing is droppable in debug mode.
		if ((node.getText().compareTo(((EditorTreeNode)getRoot()).getText())==0)
			|| node.getText().contains("Start Monitor")
			|| node.getText().contains("Stop Monitor"))
			return false;
		if(debugMode) return false;
		return true;
	}
	
	

	public void disposeAllCustomizers() {
		// Each dialog is disposed and the table is then emptied, so it is empty even before the
		// close handlers run.
		for(Enumeration customizers = customizerTable.elements(); customizers.hasMoreElements();) {
			WFCustomizerDialog tempDialog = (WFCustomizerDialog)customizers.nextElement();
			tempDialog.dispose();
			}
		customizerTable.clear();
		}
	
	/**
	 * Maps a tree workflow node to the one property dialog open for it.
	 */
	Hashtable customizerTable = new Hashtable();
	
	private void addOpenCustomizer(Object keyObject, WFCustomizerDialog dlg) {	
		customizerTable.put(keyObject, dlg);
		// The handler removes the entry by value when the dialog closes, since the dialog does not
		// know its key.
		dlg.addWindowListener(new CustomizerWindowHandler(this));
	}
	
	private void removeOpenCustomizerByValue(Object dlgObj) {
		// Compares by identity and removes only the first entry holding this dialog.
		for(Enumeration cTableKeys = customizerTable.keys(); cTableKeys.hasMoreElements();) {
			Object curKey = cTableKeys.nextElement();
			Object searchObj = customizerTable.get(curKey);
			if(searchObj == dlgObj) {
				customizerTable.remove(curKey);
			break;
			}
		}
	}
	
	private boolean isCustomizerOpen(Object keyObject) {
		boolean retVal = false;
		
		WFCustomizerDialog tempDialog = getOpenCustomizer(keyObject);
		
		// Only a dialog that exists and is showing counts as open; a showing one is also brought
		// to the front as a side effect.
		if((tempDialog == null) || !tempDialog.isShowing()) {	
		} else {
			retVal = true;
			tempDialog.toFront();
		}
		
		return retVal;
	}
	
	private WFCustomizerDialog getOpenCustomizer(Object keyObject) {
		return (WFCustomizerDialog)customizerTable.get(keyObject);
	}
	
	public boolean isCustomizerOpen() {
		boolean retVal = false;
		// True while any dialog is registered, showing or not.
		if(customizerTable.size() > 0)
			retVal=true;
		return retVal;
	}
	
	private static class CustomizerWindowHandler extends WindowAdapter {
		WFTreeViewModel tv=null;
		public CustomizerWindowHandler(WFTreeViewModel tv) {
			this.tv = tv;
		}
		/**
		 * Runs after the dialog is disposed and removes it from the model's table.
		 */
		public void windowClosed(WindowEvent e) {
			Object dialog = e.getSource();
			tv.removeOpenCustomizerByValue(dialog);
			super.windowClosed(e);
		}		
	}
/**************************************************************************************************/

    
    public boolean enableCutinTree() {
        // True when the root has more than one child.
        if (((EditorTreeNode)getRoot()).getChildCount() > 1) {
            return true;
        }
        return false;
        
    }
    
    /**
    * CUT/PASTE methods
    *
    */

    public boolean canCut(javax.swing.tree.TreeNode selectedNode) {
	boolean retVal = false;
	if(selectedNode instanceof EditorTreeNode) {
		// The start and root checks here are repeated by canDeleteNode, which adds the debug-mode
		// and step-data checks.
		if (!((EditorTreeNode)selectedNode).getText().equals("Start") && 
			!((EditorTreeNode)selectedNode).getText().equals(": Start") &&
			!((EditorTreeNode)selectedNode).getText().equals("Start /*") && 
			selectedNode.getParent() != null) {
	    	retVal = canDeleteNode((EditorTreeNode)selectedNode);
		}
		
	}
	return retVal;
   	
   	
    
    }
    public boolean canCopy(javax.swing.tree.TreeNode selectedNode) {
		boolean retVal = false;
		// Unlike canCut, the node's data type is not checked, only debug mode, the start node
		// texts and the root.
		if(debugMode)
			return false;
		if(selectedNode instanceof EditorTreeNode) {
			if (!((EditorTreeNode)selectedNode).getText().equals("Start") && 
				!((EditorTreeNode)selectedNode).getText().equals(": Start") &&
				!((EditorTreeNode)selectedNode).getText().equals("Start /*") && 
				selectedNode.getParent() != null) {
					retVal = true;
					}
			
				}
			return retVal;
		}
    

    
    
   /*!
   * checks whether the clipboard holds a tree workflow node that can be pasted
   * @return boolean
   */
    public boolean canPaste() {
		boolean retVal = false;
		if (!canInsert())
			return false;
			
		try {
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable clip = cb.getContents(this);
			
			if (clip != null) {
				DataFlavor[] flavors = clip.getTransferDataFlavors();
				
				// Every flavor is tried, and the first one that yields a WFTreeWorkflowNode makes
				// the answer true.
				for (int i = 0; i < flavors.length; i++) {
					if (clip.isDataFlavorSupported(flavors[i])) {
						try {
							Object obj = clip.getTransferData(flavors[i]);
							if (obj != null && obj instanceof WFTreeWorkflowNode) {
								retVal = true;
								return retVal;
							} // if
							
						} catch (IOException e) {
						} catch (Exception e) {
							return retVal;
						}
					} // isDataSupported
				} // for
			}

			return retVal;
		} catch (Exception e) {
			e.printStackTrace();
			return retVal;
    	}
    	
    }
    
    public void cut(EditorTreeNode node) {
    	
    	// we have to delete node (which deletes all node's children) and copy 
    	if (canCut(node)) {
    		// The node is copied before it is deleted, and only the deletion goes into the "Cut"
    		// undo record.
    		copy(node);
    		undoRedo.startRecord("Cut");				
    		deleteNode(node,true);
    		undoRedo.endRecord();
    	}
    	return;
    }
    
    public void delete(EditorTreeNode node) {
    	
    	// we have to delete node (which deletes all node's children) 
    	if (canCut(node)) {
    		undoRedo.startRecord("Delete");				
    		deleteNode(node,true);
    		undoRedo.endRecord();
    	}
    	// The whole tree is reported changed even when nothing was deleted, so a JTree rebuilds
    	// its view from the root.
    	nodeStructureChanged((EditorTreeNode)getRoot());
    	return;
    }
    
    
    /*!
    copy CTL_C this method copies a disconnected copy of the tree workflow node into the clipboard for later
    paste action
    *
    */
    public void copy(EditorTreeNode node) { 
		if (canCopy(node)) {
			WFTreeWorkflowNode twfn = (WFTreeWorkflowNode)node.getData();
			WFStep st = twfn.getStep();
			try {
				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				ClassLoader cl = ((WFDomainEditorInterface)WFEditorFramework.instance().getCustomDomain()).getClassLoader();
				// A disconnected copy, rebuilt with the domain class loader, goes on the system
				// clipboard with no owner; failures are only logged at debug level.
				Transferable clip = new TransferableTreeNode(twfn.copyDisconnected(cl));			
				cb.setContents(clip, null);
			} catch (Exception e) {
				if(log.isEnabled(LogLevels.DEBUG)) {
						log.debug(e.getMessage(), e);
				}
			}							 
		}
	}
    
    // get steps from clipboard and paste them
	public EditorTreeNode paste(EditorTreeNode node) {
		EditorTreeNode pastedNode = null;
		if (canPaste()) {
			try {
				Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable clip = cb.getContents(this);
				Object obj = null;
				
				if (clip != null) {
					DataFlavor[] flavors = clip.getTransferDataFlavors();
					
					for (int i = 0; i < flavors.length; i++) {
						if (clip.isDataFlavorSupported(flavors[i])) {
							obj = clip.getTransferData(flavors[i]);
							
							if (obj != null && obj instanceof WFTreeWorkflowNode) {
								WFTreeWorkflowNode savedWFNode = (WFTreeWorkflowNode)obj;
								ClassLoader cl = ((WFDomainEditorInterface)WFEditorFramework.instance().getCustomDomain()).getClassLoader();
								// Each paste inserts a new disconnected copy, so the same
								// clipboard content can be pasted again without sharing objects
								// with the earlier paste.
								WFTreeWorkflowNode nodeToPaste = savedWFNode.copyDisconnected(cl);
							
								if(log.isEnabled(LogLevels.DEBUG)) log.debug("in paste action etn is "+nodeToPaste.getStep().getTypeName());
								// The insertion is grouped in one "Paste" record; if the target
								// refuses it, nothing changes and null is returned.
								if (canInsertAt(node, nodeToPaste)) {
									undoRedo.startRecord("Paste");
									pastedNode = insertStep(node, nodeToPaste, true);
									undoRedo.endRecord();
								} else {
									if(log.isEnabled(LogLevels.DEBUG))
										log.debug("Failed to paste:  either parent node or clipboard is null"); 
										
								}
								// Returns at the first flavor that yields a tree workflow node;
								// later flavors are not tried.
								return pastedNode;// exit for
							} else { 
								if(log.isEnabled(LogLevels.DEBUG))
									log.debug("in paste - obj is null or "+ (obj instanceof WFTreeWorkflowNode));
								}
						}
					}
				}	
			} // eof try 
			catch (Exception ex) { 
				ex.printStackTrace();
				return null;
			}
		}
		return pastedNode;
	}

	public void copyObjectToFile(Object obj, String fileName) throws Exception {
    	try {
			// Create the output stream and write the object to it
			FileOutputStream   ostream = new FileOutputStream(fileName);
			ObjectOutputStream str     = new ObjectOutputStream(ostream);
			str.writeObject(obj);
			str.flush();
										// Close the file
			ostream.close();
		} catch(Exception e) {
			if(log.isEnabled(LogLevels.DEBUG)) {
					log.debug(e.getMessage(), e);
				}
			throw e;
		}
	}
			
	public void copyStepToFile(WFStep step, String fileName) throws Exception {
		
		/** save container */
		com.cisco.wfapi.WFWorkflow container = step.getContainer();
		
		/** clear container */
		step.setContainer(null);
		
		try {
			FileOutputStream  ostream = new FileOutputStream(fileName);
			ObjectOutputStream str = new ObjectOutputStream(ostream);
			str.writeObject(step);
			str.flush();
									// Close the file
			ostream.close();
		} catch(Exception ex) {
			/** restore the container */
			step.setContainer(container);
			
			throw ex;
		}
		
		/** restore the container */
		step.setContainer(container);
	} 
	
	
//expand and collapse methods
	public void expandNode(javax.swing.JTree tree, Object etn) {
		tree.expandPath(new TreePath(((EditorTreeNode)etn).getPath()));
		}
	public void expandChildren(javax.swing.JTree tree, Object etn) {
		// Expands the node and its direct children, but nothing deeper.
		tree.expandPath(new TreePath(((EditorTreeNode)etn).getPath()));
		Enumeration e = ((EditorTreeNode)etn).children();
		while(e.hasMoreElements()) {
			tree.expandPath(new TreePath(((EditorTreeNode)e.nextElement()).getPath()));
			}
		}
	public void expandAll(javax.swing.JTree tree, Object etn) {
		// Expands the node and then every descendant, recursing through the whole subtree.
		tree.expandPath(new TreePath(((EditorTreeNode)etn).getPath()));
		Enumeration e = ((EditorTreeNode)etn).children();
		while(e.hasMoreElements()) expandAll(tree,e.nextElement());
		}
	public void collapseNode(javax.swing.JTree tree, Object etn) {
		tree.collapsePath(new TreePath(((EditorTreeNode)etn).getPath()));
		}
	public void collapseChildren(javax.swing.JTree tree, Object etn) {
		// can't collapse root
		Enumeration rootnodes = ((EditorTreeNode)etn).children();
		while(rootnodes.hasMoreElements()) {
			collapseNode(tree, rootnodes.nextElement());
		}
    
			
	}
	
	public void expandPrevExpandedNodes(javax.swing.JTree tree, Object etn) {
		// etn must be a TreePath, not a tree node; the path is expanded as given.
		tree.expandPath((TreePath)etn);
	}
	 
	 	// debug session
    BreakpointQuery query = null;
    /**
     * While true, insert, delete, copy, paste and drop are refused, and property dialogs open
     * read-only.
     */
    boolean debugMode = false;
    /** sets interface so tree can make UI call to it */
    protected void setBreakpointQuery(BreakpointQuery query) {
    	// The query is given to each tree node when it is created, so nodes built before this call
    	// keep the earlier value.
    	this.query = query;
    }

	// indicates if debugging is engaged
    protected void setDebugMode(boolean debugMode) {
    	this.debugMode = debugMode;
    }
    public static void main(String[] args){
		// Only builds a model with the shared static root; nothing else runs.
		WFTreeViewModel tst = new WFTreeViewModel();
	}
	
	
} // eof class def
