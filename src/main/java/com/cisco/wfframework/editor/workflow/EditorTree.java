/*
 * Shows a workflow as a single-selection Swing tree whose nodes live in a WFTreeViewModel, which
 * is built in the constructor and shares this view's undo/redo manager. Cut, copy, paste, delete,
 * undo and redo follow one sequence: read the selection, save the expanded paths under the root,
 * change the model, reload, expand the saved paths again, select a nearby node, then tell the
 * tree-level action listeners to refresh. The find commands share one FindDialog that is created
 * on first use and disposed in removeNotify. Drag support comes from autoscroll and insets
 * measured against the parent's bounds, plus flags that drag-and-drop code sets and reads.
 */
package com.cisco.wfframework.editor.workflow;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.swing.JTree;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.debugger.Breakpoint;
import com.cisco.wfframework.editor.debugger.BreakpointQuery;
import com.cisco.wfframework.editor.debugger.DebugSupport;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.frame.EditorTreePanelRenderer;
import com.cisco.wfframework.editor.options.GeneralOptionPanel;
import com.cisco.wfframework.editor.workflow.customizer.WFCustomizerDialogEventListener;
import com.cisco.wfframework.editor.workflow.undo.UndoRedoSupport;
import com.cisco.wfframework.editor.workflow.undo.WFUndoRedoManager;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.Autoscroll;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>Editor tree is the Editor for a Workflow in the form of a Swing JTree.</p>
 */
public class EditorTree extends JTree implements 
	WFWorkflowView, 
	DebugSupport,
	UndoRedoSupport,
	ClipboardSupport,
	WFCustomizerDialogEventListener,
	Autoscroll,
	Constants, 
	Mnemonics,
	LogLevels
{
	
	/**
	 * Set only by setEditorParent; applyChanges, cut, paste and delete read the view info through
	 * it, so setEditorParent must run before any of them.
	 */
	WFTreeView parent = null;
	/**
	 * Assigned in createTreeModel during construction, so it is non-null for the tree's whole
	 * life; nearly every command hands its work to it.
	 */
	WFTreeViewModel model = null;
	
	/**
	 * While true, canUndo and canRedo both return false; it changes only through setDebugMode,
	 * which also passes it to the model.
	 */
	boolean debugMode = false;
	
	/**
	 * Field initializers run before the constructor body, so this manager already exists when
	 * createTreeModel hands it to the model.
	 */
	WFUndoRedoManager undoRedo = new WFUndoRedoManager();

	/**
	 * Updated when selectObjects picks an EditorTreeNode, by setWorkflow, and by
	 * setLastSelectedObject; selectLastSelectedObject selects it again.
	 */
	Object lastSelectedObject = null;
	
	final JScrollPane scrollPane;
	/**
	 * Cached once from the scroll pane so autoscroll can move the bars directly.
	 */
	private JScrollBar hScrollBar;
	private JScrollBar vScrollBar;
	private boolean bDragSource = false;
	private final Log log;

	/**
	 * NotifyTable is a vector of workflow tree level action listeners.
	 * Listeners of this type are notified when undo and redo have been performed.
	 */
	Vector notifyTable = new Vector();	
	/**
	 * Kept between calls so the last search text and mode carry over to findNext; set back to null
	 * in removeNotify.
	 */
	private FindDialog find = null;
	
    /**
     * Constructor.
     */
	public EditorTree() {
	
		setName("EditorTree.JTree");
		log = Log.getLog("DESKTOP");

		// Must come before setModel, because createTreeModel is what assigns the model field that
		// setModel installs.
		createTreeModel();
		setModel(model);
		// With the root hidden and root handles shown, the workflow's top-level nodes appear as
		// the first visible rows and can still be expanded.
		setRootVisible(false);
		setShowsRootHandles(true);	
		setShowsAllHandles(true);
		setVerticalHandleAlignment(javax.swing.SwingConstants.TOP);
	
		EditorTreePanelRenderer renderer = new EditorTreePanelRenderer();
		setDefaultRowHeight(renderer.getDefaultRowHeight());		
		setCellRenderer(renderer);
		
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setEditable(false);
		// In Swing a row height of zero or less makes the tree ask the renderer for each row's
		// height, so rows may differ in height.
		setRowHeight(0);
		// Row 1 is where cut and copy expect the Start step to sit; setWorkflow selects this row
		// again after loading.
		setSelectionRow(1);

    	scrollPane = new JScrollPane(this);
        scrollPane.setWheelScrollingEnabled(true);
	    hScrollBar = scrollPane.getHorizontalScrollBar();
	    vScrollBar = scrollPane.getVerticalScrollBar();
	}
	
	/**
	 * Width in pixels of the band along each visible edge where a drag cursor makes the view
	 * scroll.
	 */
	private static final int AUTOSCROLL_PAD = 12;	

	WFWorkflowViewInfo wfInfo;
	
	/**
	 * autoscroll when dragging
	 */
	public void autoscroll(Point cursorLocn) {
		
		// cursorLocn is in tree coordinates and rvr.x is the tree's offset inside its parent,
		// which is negative once scrolled, so cursorLocn.x + rvr.x is the cursor's position in the
		// visible area. Example: rvr.x = -200 and cursor x = 205 give 5, which is at most 12, so
		// the view scrolls left one unit.
		Rectangle rvr = getBounds();
		Rectangle sb = getParent().getBounds();
		
		if (cursorLocn.x+rvr.x <= AUTOSCROLL_PAD) {
			// Subtract one unit increment and clamp at the bar's minimum.
			int v = hScrollBar.getValue()-hScrollBar.getUnitIncrement(-1);
			int min = hScrollBar.getMinimum();
			hScrollBar.setValue(v < min ? min : v);
		} else if (sb.width-(cursorLocn.x+rvr.x) <= AUTOSCROLL_PAD) {
			int v = hScrollBar.getValue()+hScrollBar.getUnitIncrement(1);
			int max = hScrollBar.getMaximum();
			hScrollBar.setValue(v > max ? max : v);			
		}
	
		// Same test on the vertical axis: top band first, bottom band only when the top one does
		// not match.
		if (cursorLocn.y+rvr.y <= AUTOSCROLL_PAD) {
			int v = vScrollBar.getValue()-vScrollBar.getUnitIncrement(-1);
			int min = vScrollBar.getMinimum();
			vScrollBar.setValue(v < min ? min : v);			
		} else if (sb.height-(cursorLocn.y+rvr.y) <= AUTOSCROLL_PAD) {
			int v = vScrollBar.getValue()+vScrollBar.getUnitIncrement(1);
			int max = vScrollBar.getMaximum();
			vScrollBar.setValue(v > max ? max : v);			
		}
	}

	public Insets getAutoscrollInsets() {
		
		// Insets are measured in tree coordinates: each side covers the part of the tree hidden
		// past that visible edge plus AUTOSCROLL_PAD. Example: rvr.y = -100, sb.y = 0, sb.height =
		// 300, rvr.height = 1000 give a top inset of 112 and a bottom inset of 1000-300-0-100+12 =
		// 612; the visible part spans tree y 100 to 400, so each inset ends 12 pixels inside the
		// visible area.
		Rectangle rvr = getBounds();
		Rectangle sb = getParent().getBounds();
		
		return new Insets(sb.y-rvr.y+AUTOSCROLL_PAD, sb.x-rvr.x+AUTOSCROLL_PAD,
						rvr.height-sb.height-sb.y+rvr.y+AUTOSCROLL_PAD,
						rvr.width-sb.width-sb.x+rvr.x+AUTOSCROLL_PAD);
	}

	public int getToggleClickCount() {
		// With the double-click option on this returns 0, and in Swing's basic tree UI no click
		// count then matches, so clicks never expand or collapse a node; otherwise the superclass
		// count applies.
		if (GeneralOptionPanel.getDoubleClick()) {
			return 0;
		} else {
			return super.getToggleClickCount();
		}
	}
		
	/**
	 * @return the undo/redo manager of this view
	 */
	public WFUndoRedoManager getUndoRedoStack() { return undoRedo; }
 
    /**
     * Method createTreeModel.
     */
    protected void createTreeModel() {
		// The root is built around WFTreeViewModel.ROOT, and the model gets the same undo/redo
		// manager that undo and redo use here.
		EditorTreeNode myRoot = new EditorTreeNode(WFTreeViewModel.ROOT, null);
		model = new WFTreeViewModel(myRoot);		
		model.setUndoRedoStack(undoRedo);
	}

    /**
     * Method setEditorParent.
     * @param p
     */
    public void setEditorParent(Component p) {
		// p must be a WFTreeView or the cast throws; the title comes from the root node's text.
		parent = (WFTreeView) p;
		parent.setTitle(((EditorTreeNode) model.getRoot()).getText());
	}    
    
    /**
     * Method setWorkflow.
     * @param wf
     */
    public void setWorkflow(WFWorkflow wf) {
		model.setWorkflow(wf);
		setSelectionRow(1);
		// Records the root's first child as the last selection so selectLastSelectedObject has a
		// target right after loading.
		lastSelectedObject = ((EditorTreeNode) model.getRoot()).getFirstChild();
		treeDidChange();
		
		model.reload();
		updateUI();
        repaint();
	} 

    /**
     * Method setWFViewInfo.
     * @param info
     */
    public void setWFViewInfo(WFWorkflowViewInfo info) { 
    	// Kept here for getWFViewInfo and for the breakpoint queries below, and also passed to the
    	// model.
    	wfInfo = info;
    	model.setViewInfo(info); 
    }    
    
    /**
     * Method getWFViewInfo.
     * @return WFWorkflowViewInfo
     */
    public WFWorkflowViewInfo getWFViewInfo() { return wfInfo; }    

    /**
     * Method getWorkflow.
     * @return WFWorkflow
     */
    public WFWorkflow getWorkflow() {
		return model.getWorkflow();
	}
	
	/**
	 * Only set and read through setDroppedinTree and isDroppedinTree.
	 */
	private boolean droppedInTree=false;
    
    /**
     * Method setDroppedinTree.
     * @param val
     */
    public void setDroppedinTree(boolean val){
    	droppedInTree=val;
    }
    
    /**
     * Method isDroppedinTree.
     * @return boolean
     */
    public boolean isDroppedinTree(){
    	return droppedInTree;
    }    

	/**
	 * Method selectObjectsAndScrollToVisible.
	 * @param objects
	 */
	public void selectObjectsAndScrollToVisible(Object objects) {
		selectObjects(objects, true);
	}

    /**
     * Method selectObjects.
     * @param obj
     */
    public void selectObjects(Object obj) {
		selectObjects(obj, false);
	}
	
    /**
     * Method selectObjects.
     * @param obj
     * @param scrollToVisible
     */
    private void selectObjects(Object obj, 
    			boolean scrollToVisible) {
		// An EditorTreeNode is selected directly and remembered; a WFStep is handed to the model
		// to find its node; any other value, null included, is ignored.
		if (obj instanceof EditorTreeNode) {
			
			TreePath path = new TreePath(((EditorTreeNode ) obj).getPath());
			if (scrollToVisible) {
				scrollPathToVisible(path);
			}
			setSelectionPath(path);
			
			lastSelectedObject = obj;
			treeDidChange();
		} else if (obj instanceof WFStep) {
			model.selectObject(this, obj, scrollToVisible);
		}
	}

    /**
     * Method getSelectedObjects.
     * @return Object
     */
    public Object getSelectedObjects() {
        			
		// Needs a selection: getSelectionPath returns null when nothing is selected.
		return  getSelectionPath().getLastPathComponent();
	}

    /**
     * Method getEditorParent.
     * @return Component
     */
    public Component getEditorParent() {
		return parent;
	}

    /**
     * Method addWFTreeListener.
     */
	public void addWFTreeListener(TreeModelListener l) {		
		model.addTreeModelListener(l);
	}
	
    /**
     * Method canUndo.
     * @return boolean
     */
    public boolean canUndo() {
		// Depends only on debug mode, not on whether the undo stack holds anything.
		return !debugMode;
	}
	
    /**
     * Method canRedo.
     * @return boolean
     */
    public boolean canRedo() {
		return !debugMode;
	} // canRedo

    /**
     * Method canCut.
     * @return boolean
     */
    public boolean canCut() {
		TreePath path = getSelectionPath();
		if (path != null) {
			// The selected node is cast to WFStepTreeNode, and the model decides whether it can be
			// cut; with no selection the answer is false.
			WFStepTreeNode node = (WFStepTreeNode) path.getLastPathComponent();
			return model.canCut(node);	
		} else {
			return false;
		} 	
	}

    /**
     * Method canCopy.
     * @return boolean
     */
    public boolean canCopy() { 
		TreePath path = getSelectionPath();
		if (path != null) {
			WFStepTreeNode node = (WFStepTreeNode) path.getLastPathComponent();
			return model.canCopy(node);	
		} else {
			return false;
		}
	}
	
    /**
     * Method canPaste.
     * @return boolean
     */
    public boolean canPaste() { 
		// Does not look at the selection; the model alone decides.
		return model.canPaste();
	}

	/**
	 * Method showStepProperties.
	 */
	public void showStepProperties() { 
		
		TreePath path = getSelectionPath();		
		if (path != null) {
			// Under single selection this is the same node as the path's last component.
			WFStepTreeNode node = (WFStepTreeNode) getLastSelectedPathComponent();
			model.showStepProperties(node, this);
		}		
	}

	public void applyChanges(WFStep step) {
		// After the model applies the edited step, the view is marked modified and listeners are
		// told so their actions refresh.
		model.applyChanges(step, this);
		parent.getWFViewInfo().setModified(true);
		notifyListeners();
	}
	
    /**
     * Method find.
     * @return boolean
     */
    public boolean find() {		
		TreePath path = getSelectionPath();		
	    // A path count above 1 means a node below the hidden root is selected.
	    if (path != null && path.getPathCount() > 1) {
	    	if (find==null) {
	    		find = new FindDialog();
	    	}
	    	// Switches the shared dialog to step-text mode; the search runs through findNext only
	    	// if the dialog reports it was confirmed.
	    	find.setSearchLabels(false);
	    	if (find.showFind()) {
	    		return findNext();
	    	} else {
	    		return false;
	    	}
	    } else {
	    	Toolkit.getDefaultToolkit().beep();
	    	JOptionPane.showMessageDialog(this, "Please select a step to search from", "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	}
	
    /**
     * Method findLabel.
     * @return boolean
     */
    public boolean findLabel() {		
		TreePath path = getSelectionPath();		
	    if (path != null && path.getPathCount() > 1) {
	    	// The dialog is prefilled with the selected step's label when the model finds a step,
	    	// then switched to label mode.
	    	WFStep step = model.getSelectedStep(this, null);
	    	if (find==null) {
	    		find = new FindDialog();
	    	}
	    	if (step != null) {
	    		find.setText(step.getLabel());
	    	}
	    	find.setSearchLabels(true);
	    	if (find.showFind()) {
	    		return findNext();
	    	} else {
	    		return false;
	    	}
	    } else {
	    	Toolkit.getDefaultToolkit().beep();
	    	JOptionPane.showMessageDialog(this, "Please select a step to search from", "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	}
	
    /**
     * Method findNext.
     * @return boolean
     */
    public boolean findNext()
	{
	    // With no dialog or no search text it falls back to find, which shows the dialog and calls
	    // findNext again only after confirmation.
	    if (find==null || find.getText()==null) {
	    	return find();
	    }

		TreePath path = getSelectionPath();		    
	    if (path != null && path.getPathCount() > 1) {
	    	if (find==null) {
	    		find = new FindDialog();
	    	}
		    // The model searches from the current selection using the dialog's text and mode; on a
		    // miss the message adds " label " in label mode.
		    Object o = model.findObject(this, null, find);
		    if (o == null) {
				Toolkit.getDefaultToolkit().beep();
		    	JOptionPane.showMessageDialog(this, "Cannot find"+(find.searchLabels() ? " label " : " ")+"\""+find.getText()+"\"", "Find", JOptionPane.ERROR_MESSAGE);
		    }		
	    	return o != null;
	    } else {
			Toolkit.getDefaultToolkit().beep();
	    	JOptionPane.showMessageDialog(this, "Please select a step to search from", "Error", JOptionPane.ERROR_MESSAGE);
	        return false;
	    }
	}
	
    /**
     * Method cut.
     */
    public void cut() {
    
		TreePath path = getSelectionPath();		
		if (path != null && path.getPathCount() > 1) {
			WFStepTreeNode node = (WFStepTreeNode) path.getLastPathComponent();
	
		 	EditorTreeNode selectNode = null;
		 	
		   	// The node to select afterwards is picked before the cut: next sibling, else previous
		   	// sibling, else parent. Example: cutting the last of three siblings selects the
		   	// second.
		   	if (node.getNextSibling() != null) {
		   		selectNode = (EditorTreeNode) node.getNextSibling();
		   	} else if (node.getPreviousSibling() != null) {
		   		selectNode = (EditorTreeNode) node.getPreviousSibling();
		   	} else if(node.getParent() != null) {
		   		selectNode = (EditorTreeNode) node.getParent();
		   	}
		   	
		   	// Refused only when the text is one of the three Start forms and the node sits at row
		   	// 1, so a node with that text on any other row can be cut.
		   	if ((!node.getText().equals("Start") && !node.getText().equals(": Start") && !node.getText().equals("Start /*")) 
		   			|| getRowForPath(new TreePath(node.getPath())) != 1) {
		   		// Expanded paths are saved before the model changes because reload collapses the
		   		// tree; getExpandedDescendants can return null, hence the null check when they are
		   		// replayed.
		   		Enumeration e = getExpandedDescendants(new TreePath(((EditorTreeNode) model.getRoot()).getPath()));			
				
		   		model.cut(node);
		   		model.reload();
		   		model.nodeStructureChanged(node.getParent());
		   		treeDidChange();
		   		
		   		parent.getWFViewInfo().setModified(true);
		   		if (e != null) {
		   			while (e.hasMoreElements()) {
		   				model.expandPrevExpandedNodes(this, e.nextElement());
		   			}
		   		}
		   		
		   		EditorTreeNode selnode = null;			
		   		// If no replacement node was found this receives null, which selectObjects
		   		// ignores.
		   		selectObjects(selectNode);
		   		notifyListeners();
		   	} else {
				Toolkit.getDefaultToolkit().beep();
		    	JOptionPane.showMessageDialog(this, "The Start step cannot be cut", "Error", JOptionPane.ERROR_MESSAGE);
		   	}
		} else {
			Toolkit.getDefaultToolkit().beep();
	    	JOptionPane.showMessageDialog(this, "Please select a step to be cut", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
    /**
     * Method print.
     */
    public void print() {
		model.print();
	}

    /**
     * Method copy.
     */
    public void copy() {    
		TreePath path = getSelectionPath();		
		if (path != null && path.getPathCount() > 1) {
			WFStepTreeNode node = (WFStepTreeNode) path.getLastPathComponent();

		   	// Uses the same Start rule as cut; unlike cut, a successful copy does not mark the
		   	// view modified and selects the copied node again.
		   	if ((!node.getText().equals("Start") && !node.getText().equals(": Start") && !node.getText().equals("Start /*"))
		   			|| getRowForPath(new TreePath(node.getPath())) != 1) {
		   		Enumeration e = getExpandedDescendants(new TreePath(((EditorTreeNode) model.getRoot()).getPath()));			
				
		   		model.copy(node);
		   		model.reload();
		   		model.nodeStructureChanged(node.getParent());
		   		treeDidChange();
				
		   		if (e != null) {
		   			while (e.hasMoreElements()) {
		   				model.expandPrevExpandedNodes(this, e.nextElement());
		   			}
		   		}
		   		
		   		selectObjects(node);
		   		notifyListeners();
		   	} else {
		   		Toolkit.getDefaultToolkit().beep();
		    	JOptionPane.showMessageDialog(this, "The Start step cannot be copied", "Error", JOptionPane.ERROR_MESSAGE);
		   	}
		} else {
			Toolkit.getDefaultToolkit().beep();
	    	JOptionPane.showMessageDialog(this, "Please select a step to be copied", "Error", JOptionPane.ERROR_MESSAGE);
	    }
	}

    /**
     * Method paste.
     */
    public void paste() {    
    	TreePath path = getSelectionPath();		
    	if (path != null && path.getPathCount() > 1) {
    		EditorTreeNode node = (EditorTreeNode) path.getLastPathComponent();
    		Enumeration e = getExpandedDescendants(new TreePath(((EditorTreeNode) model.getRoot()).getPath()));
    		// The model returns the pasted node, or null.
    		EditorTreeNode pastedNode = model.paste(node);
    		model.reload();
    		model.nodeStructureChanged(node.getParent());
			
    		parent.getWFViewInfo().setModified(true);
    		if (e != null) {
    			while (e.hasMoreElements()) {
    				model.expandPrevExpandedNodes(this, e.nextElement());
    			}
    		}
    		
    		Object[] nodes = new Object[1];
    		EditorTreeNode selnode = null;
    		// On a successful paste onto a step node the selection moves to the target's next
    		// sibling; onto a connection, to the target's first child; otherwise the selection
    		// stays as it was.
    		if (pastedNode != null) {
    			if (node.getData() instanceof WFTreeWorkflowNode) {
    				selnode = (EditorTreeNode) node.getNextSibling();
    			} else if (node.getData() instanceof WFConnection) {
    				selnode = (EditorTreeNode) node.getFirstChild();
    			}
    		}    		
    		if (selnode != null) {
    			setSelectionPath(new TreePath(selnode.getPath()));
    		}
    		treeDidChange();

      		notifyListeners();	    		
    	} else {
    		Toolkit.getDefaultToolkit().beep();
    		JOptionPane.showMessageDialog(this, "Please select a location for the paste operation", "Error", JOptionPane.ERROR_MESSAGE);
    	}
	}

    /**
     * Method expandAll.
     */
    public void expandAll() {
		// Expands from the root through the model, then repaints.
		model.expandAll(this, model.getRoot());
		treeDidChange();
	}

    /**
     * Method expandNode.
     */
    public void expandNode() {
		TreePath path = getSelectionPath();
		if (path != null) {
			// Each expand and collapse command casts the selection to WFStepTreeNode and does
			// nothing when no node is selected.
			WFStepTreeNode node = (WFStepTreeNode) path.getLastPathComponent();	
			model.expandNode(this, node);
			treeDidChange();
		}
	}

    /**
     * Method expandChildren.
     */
    public void expandChildren() {
		TreePath path = getSelectionPath();
		if (path != null) {
			WFStepTreeNode node = (WFStepTreeNode) path.getLastPathComponent();	
			model.expandChildren(this, node);
			treeDidChange();
		}
	}

    /**
     * Method collapseNode.
     */
    public void collapseNode() {
		TreePath path = getSelectionPath();
		if (path != null) {
			WFStepTreeNode node = (WFStepTreeNode) path.getLastPathComponent();	
			model.collapseNode(this, node);
			treeDidChange();
		}
	}

    /**
     * Method collapseChildren.
     */
    public void collapseChildren() {
		TreePath path = getSelectionPath();
		if (path != null) {
			WFStepTreeNode node = (WFStepTreeNode) path.getLastPathComponent();	
			model.collapseChildren(this, node);
			treeDidChange();
		}
	}

    /**
     * Method delete.
     */
    public void delete() {
    	TreePath path = getSelectionPath();
    	if (path != null) {
    		WFStepTreeNode node = (WFStepTreeNode) path.getLastPathComponent();	
    	
    		// When the model refuses the delete, nothing happens and no message is shown.
    		if (model.canDelete(node)) {
    			EditorTreeNode selectNode = null;
    			Object[] nodes = new Object[1];
    			// Same next, previous, parent order as cut for choosing the node to select
    			// afterwards.
    			if (node.getNextSibling() != null) {
    				selectNode = (EditorTreeNode) node.getNextSibling();
    			} else if (node.getPreviousSibling() != null) {
    				selectNode = (EditorTreeNode) node.getPreviousSibling();
    			} else if(node.getParent() != null) {
    				selectNode = (EditorTreeNode) node.getParent();
    			}
    			Enumeration e = getExpandedDescendants(new TreePath(((EditorTreeNode) model.getRoot()).getPath()));
	
    			model.delete(node);
    			model.reload();
    			model.nodeStructureChanged(node.getParent());
    			treeDidChange();
			
    			parent.getWFViewInfo().setModified(true);
    			if (e != null) {
    				while (e.hasMoreElements()) {
    					model.expandPrevExpandedNodes(this, e.nextElement());
    				}
    			}
    			
    			selectObjects(selectNode);	
    			notifyListeners();
    		}
    	}
	}
	
    /**
     * Method getDebugMode.
     * @return boolean
     */
    public boolean getDebugMode() {
		return debugMode;
	}
	
    /**
     * Method setDebugMode.
     * @param debugMode
     */
    public void setDebugMode(boolean debugMode) {		
		// Returning early when the mode is unchanged skips passing it to the model again and the
		// invalidate.
		if (this.debugMode==debugMode)
			return;
		this.debugMode = debugMode;
		model.setDebugMode(debugMode);
		invalidate();
	}
	
	public void setBreakpointQuery(BreakpointQuery query) {
		model.setBreakpointQuery(query);
	}
	
    /**
     * Method undo.
     */
    public void undo() {
	
	try {
			Enumeration e = getExpandedDescendants(new TreePath(((EditorTreeNode)model.getRoot()).getPath()));
			// The manager returns the node to select once the undo is done.
			EditorTreeNode node = undoRedo.undo(this);
			model.reload();
			model.nodeStructureChanged(new EditorTreeNode((WFTreeWorkflowNode) model.getSelectedObject(this)));
			if (e != null) {
				while (e.hasMoreElements()) {
					model.expandPrevExpandedNodes(this, e.nextElement());
				}
			}
			treeDidChange();
			selectObjects(node);
			notifyListeners();
	} catch (Exception ex) {
		// Any exception from the steps above is printed, and the remaining steps, including the
		// listener notice, are skipped.
		ex.printStackTrace();
	}
	
	}
	
    /**
     * Method redo.
     */
    public void redo() {
		// Same sequence as undo but with no exception handling, and the structure change is
		// signalled from the root.
		Enumeration e = getExpandedDescendants(new TreePath(((EditorTreeNode) model.getRoot()).getPath()));
		EditorTreeNode node = undoRedo.redo(this);
		model.reload();
		model.nodeStructureChanged((EditorTreeNode) model.getRoot());	
		if (e != null) {
			while (e.hasMoreElements()) {
				model.expandPrevExpandedNodes(this, e.nextElement());
			}
		}
		treeDidChange();
		selectObjects(node);
		notifyListeners();
	} 
	
	/**
	 * Select the last selected object
	 */
	public void selectLastSelectedObject() {
		selectObjects(lastSelectedObject);
	}
	
	/**
	 * Assign the last selected object
	 */
	public void setLastSelectedObject(Object obj) {
		lastSelectedObject = obj;
	}
	
	/**
	 * Whether the node has a breakpoint on it.
	 */
	public boolean hasBreakPointOnNode(EditorTreeNode selectedNode) {
		// This only reports whether the step has a breakpoint; it changes nothing. Non-step
		// nodes answer false.
		if (selectedNode.getData() instanceof WFTreeWorkflowNode) {
			WFStep step = ((WFTreeWorkflowNode) selectedNode.getData()).getStep();
			// Breakpoints are looked up by step ID in the view info, so setWFViewInfo must have
			// run first.
			Breakpoint pt = wfInfo.getBreakpoints().getBreakpoint(step.getID());
			if (pt != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Whether the node's break point is enabled.
	 */
	public boolean isBreakPointEnabledOnNode(EditorTreeNode selectedNode) {
		// Returns false both when the step has no breakpoint and when its breakpoint is disabled;
		// hasBreakPointOnNode tells the two apart.
		if (selectedNode.getData() instanceof WFTreeWorkflowNode) {
			WFStep step = ((WFTreeWorkflowNode) selectedNode.getData()).getStep();
			Breakpoint pt = wfInfo.getBreakpoints().getBreakpoint(step.getID());
			if (pt != null) {
				return pt.getEnabled();
			}
		}
		return false;
	}

	/**
	 * Add a listener of this type to the table to be notified
	 * when undo and redo have been performed.
	 */
	public synchronized void addWFTreeLevelActionListener(WFTreeLevelActionListener listener) {
		// Synchronized on this tree, like notifyListeners, so the vector cannot change during a
		// notification pass; adding one listener twice makes it get notified twice.
		notifyTable.addElement(listener);
	} // addWFTreeLevelActionListener
	
	/**
	 * Remove a listener from the table.
	 */
	public synchronized void removeListener(WFTreeLevelActionListener v) {
		// Vector.removeElement removes only the first matching entry.
		notifyTable.removeElement(v);
	} // removeListener
	
	public void ddeOccurred() {
		notifyListeners();
	}

	private synchronized void notifyListeners() {
		Enumeration e = notifyTable.elements();
		while (e.hasMoreElements()) {
			// Each listener gets its own WFUpdateActionEvent with this tree as the source.
			WFTreeLevelActionListener listener = (WFTreeLevelActionListener) e.nextElement();
			listener.updateActions(new WFUpdateActionEvent (this));
		} // while
	} // notifyListeners
	
	public boolean isFocusTraversable() { return true; }
	
	/**
	 * Only set and read through setDropComplete and isDropComplete.
	 */
	private boolean dropComplete = false;
	
	/**
	 * Returns the drop is complete
	 */
	public boolean isDropComplete () {
		return dropComplete;
	} // isDropComplete	
	
	/** 
	 * Sets the drop complete
	 */
	public void setDropComplete (boolean val) {
		dropComplete = val;
	} // setDropComplete	
		
	public void setDragSource (boolean flag) {
		bDragSource = flag;
	} // setDragSource
	
	public boolean isDragSource () {
		return bDragSource;
	} // isDragSource
    public void removeNotify() {
    	super.removeNotify();
        // The dialog is released when the tree leaves the component hierarchy; the next find then
        // builds a new dialog without the earlier search text.
        if (find != null) {
        	find.dispose();
        	find = null;
        }
    }
}
