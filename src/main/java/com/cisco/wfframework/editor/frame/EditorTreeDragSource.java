/*
 * Starts drags from two kinds of tree and tidies up after they end. From a palette tree
 * (EditorPaletteTreeModel) it drags a fresh WFStep made from the selected WFStepTemplate. From a
 * workflow tree (WFTreeViewModel) it drags a disconnected copy of the selected workflow node and
 * records that node in WFTreeViewModel. When a successful move drop ends with the EditorTree
 * reporting isDroppedinTree, dragDropEnd deletes the original node inside one undo record. Cursor
 * feedback follows the current drop action.
 */
package com.cisco.wfframework.editor.frame;

import com.cisco.wfframework.domain.WFDomainEditorInterface;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.editor.palette.EditorPaletteTreeModel;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFTreeViewModel;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class EditorTreeDragSource implements DragGestureListener, DragSourceListener {
	DragSource source;
	DragGestureRecognizer recognizer;
	JTree sourceTree;
	/**
	 * Kept from the gesture until dragDropEnd, which needs it to delete the original after a move.
	 */
	EditorTreeNode node;
	TransferableTreeNode transferable;
	
	/**
	 * actions is the DnDConstants mask the recognizer accepts; the recognizer is bound to the tree
	 * at once.
	 */
	public EditorTreeDragSource(JTree tree, int actions) {
		sourceTree = tree;
		source = DragSource.getDefaultDragSource();
		recognizer = source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
	}
	
	public static void main(String[] args) {}


	public void dragGestureRecognized(DragGestureEvent dge) {
		try {
			TreePath path = sourceTree.getSelectionPath();
			// A path of one element holds only the root, which is not dragged.
			if ((path == null) || (path.getPathCount()<=1)) {
				// No selection.
				return;
			}
			if (sourceTree.getModel() instanceof EditorPaletteTreeModel) {
				node = (EditorTreeNode)path.getLastPathComponent();
				Object data = node.getData();
				if (data instanceof WFStepTemplate) {
					WFStepTemplate stepTemplate = (WFStepTemplate) data;
					WFStep step = stepTemplate.createStep();
					transferable = new TransferableTreeNode(step);
					// The palette drag starts with the move no-drop cursor, and dragEnter switches
					// it once the drag is over a target.
					dge.startDrag(DragSource.DefaultMoveNoDrop, transferable, this);
				}
			} else if (sourceTree.getModel() instanceof WFTreeViewModel) {
				node = (EditorTreeNode)path.getLastPathComponent();
				transferable = null;
				WFTreeWorkflowNode wftreeNode = null;
				((EditorTree)sourceTree).setDroppedinTree(false);
				// For a connection wftreeNode stays null, so nothing is dragged.
				if(!(node.getData() instanceof WFConnection)) {
					wftreeNode = (WFTreeWorkflowNode)node.getData();						
				}

				if (wftreeNode != null) {
					// have a successfully selected node from a tree
					wftreeNode.getStep();
					WFTreeViewModel model = (WFTreeViewModel)sourceTree.getModel();
					WFTreeViewModel.setDragNode(node);
					ClassLoader cl = ((WFDomainEditorInterface)WFEditorFramework.instance().getCustomDomain()).getClassLoader();
					// The transfer carries a disconnected copy, so the original node stays in
					// place until dragDropEnd decides whether to delete it.
					transferable = new TransferableTreeNode(wftreeNode.copyDisconnected(cl));						
					//Start nodes, connections and empty nodes are not dragged
					if(!node.getText().equals("Start") && !node.getText().equals(": Start") && !node.getText().equals("Start /*") &&  !(node.getData() instanceof WFConnection)&& node.getData() != null)
					{
						((EditorTree)sourceTree).setDragSource(true);
						// setDragSource(true) marks the tree as the drag's origin until
						// dragDropEnd clears it; nodes whose text is one of the three Start forms
						// never reach this point.
						dge.startDrag(DragSource.DefaultCopyNoDrop, transferable, this);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, such as a node whose data is neither a connection nor a workflow node,
			// only prints the stack trace and no drag starts.
			ex.printStackTrace();
		}
	}

	/**
	 * Copy wins when both bits are set, so COPY|MOVE (3) shows the copy cursor; an action with
	 * neither bit also shows it.
	 */
	public void dragEnter (DragSourceDragEvent dsde) {
		int myaction = dsde.getDropAction();
		DragSourceContext dsc = dsde.getDragSourceContext();
		if ((myaction&DnDConstants.ACTION_COPY) != 0) {
			dsc.setCursor( DragSource.DefaultCopyDrop);
		} else if ((myaction&DnDConstants.ACTION_MOVE) != 0) {
			dsc.setCursor( DragSource.DefaultMoveDrop);
		} else {
			dsc.setCursor( DragSource.DefaultCopyDrop);
		}
	}
	public void dragOver (DragSourceDragEvent dsde) {
	}
	/**
	 * Same cursor rule as dragEnter, applied again when the user changes modifier keys during the
	 * drag.
	 */
	public void dropActionChanged (DragSourceDragEvent dsde) {
		int myaction = dsde.getDropAction();
		DragSourceContext dsc = dsde.getDragSourceContext();
		if ((myaction&DnDConstants.ACTION_COPY) != 0) {
			dsc.setCursor( DragSource.DefaultCopyDrop);
		} else if ((myaction&DnDConstants.ACTION_MOVE) != 0) {
			dsc.setCursor( DragSource.DefaultMoveDrop);
		} else {
			dsc.setCursor( DragSource.DefaultCopyDrop);
		}
	}
	public void dragExit (DragSourceEvent dse) {
	}
	/**
	 * The drag-source flag is cleared whether or not the drop succeeded.
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {
		if(sourceTree instanceof EditorTree) {
			((EditorTree)sourceTree).setDragSource(false);
		}
		if (dsde.getDropSuccess() && sourceTree instanceof EditorTree) {
			// Expanded paths are captured before the model changes so they can be expanded again
			// at the end; e is null when the root itself is not expanded.
			java.util.Enumeration e = sourceTree.getExpandedDescendants(new TreePath((((EditorTreeNode)sourceTree.getModel().getRoot())).getPath()));
			// Only a move that landed in a tree deletes the original, and a copy leaves it in
			// place.
			if ( ((EditorTree)sourceTree).isDroppedinTree() && dsde.getDropAction() == DnDConstants.ACTION_MOVE) {
				((EditorTreeNode)node.getParent()).getIndex(node);
				((WFTreeViewModel)sourceTree.getModel()).getUndoRedoStack().startRecord("Move Step");	
				((WFTreeViewModel)sourceTree.getModel()).deleteNode(node,true);
				// The selection is read after the delete; with nothing selected below the root the
				// method returns early, skipping ddeOccurred, re-expansion and resetRecognizer.
				TreePath path = sourceTree.getSelectionPath();
				((WFTreeViewModel)sourceTree.getModel()).getUndoRedoStack().endRecord();
				if ((path == null) || (path.getPathCount()<=1)) {
					// No selection.
					return;
				}
				// The node selected after the delete is selected again once the model has been
				// reloaded.
				EditorTreeNode mynode = (EditorTreeNode)path.getLastPathComponent();
				((WFTreeViewModel)sourceTree.getModel()).reload();
				sourceTree.treeDidChange();
				((EditorTree)sourceTree).selectObjects(mynode);
			}
			((EditorTree)sourceTree).ddeOccurred();
			if (e != null) {
				while(e.hasMoreElements()){
					((WFTreeViewModel)sourceTree.getModel()).expandPrevExpandedNodes(sourceTree, e.nextElement());
				}
			}
		}
		// Resets the gesture recognizer so the next gesture is tracked from scratch.
		recognizer.resetRecognizer();
	}	
}
