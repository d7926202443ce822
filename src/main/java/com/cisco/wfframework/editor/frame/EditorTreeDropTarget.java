/*
 * Handles drag-and-drop onto a workflow editor tree: the DropTarget made in the constructor sends
 * every drag event on that tree to this listener. While a drag is in progress, getNodeForEvent
 * finds the node nearest the pointer, moves the dragged-over highlight onto it and expands it
 * after two seconds of hovering. dragEnter, dragOver and dropActionChanged then accept or reject
 * the drag through the model's isDroppable check. On drop, the transferred object is inserted
 * under the nearest node as a new step or as a moved or copied workflow node, inside one undo
 * record. Earlier expansions are then restored, the new node is selected and the view is marked
 * modified. lastNode and startOnLastNode carry hover state between events and are reset on exit
 * and on drop.
 */
package com.cisco.wfframework.editor.frame;

import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFStepTreeNode;
import com.cisco.wfframework.editor.workflow.WFTreeView;
import com.cisco.wfframework.editor.workflow.WFTreeViewModel;
import com.cisco.wfframework.editor.workflow.WFWorkflowViewInfo;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class EditorTreeDropTarget implements DropTargetListener {
	DropTarget target;

	JTree targetTree;

	private final JTree paletteTree;

	/**
	 * Node currently highlighted as the drop spot; it is compared by identity with the node under
	 * the pointer to tell a continued hover from a move onto another node.
	 */
	EditorTreeNode lastNode = null;

	/**
	 * Time in milliseconds when hovering over lastNode began or when it was last auto-expanded; 0
	 * when no node is hovered.
	 */
	long startOnLastNode = 0;

	/**
	 * Hover time in milliseconds before expansion: a hover starting at t=1000 expands the node at
	 * the first event with t>=3000, and the timer then restarts from that time.
	 */
	private static final long OVER_AUTO_EXPAND_TIME = 2000;

	public EditorTreeDropTarget(JTree tree, final JTree paletteTree) {
		targetTree = tree;
		this.paletteTree = paletteTree;

		// Constructing the DropTarget is what registers this listener on the tree.
		target = new DropTarget(targetTree, this);

	}

	/**
	 * Returns the node on the row closest to the pointer, or null when getClosestPathForLocation
	 * finds no path; as a side effect it moves the highlight and hover timer onto that node.
	 */
	private EditorTreeNode getNodeForEvent(DropTargetDragEvent dtde) {
		Point pt = dtde.getLocation();
		DropTargetContext dtc = dtde.getDropTargetContext();
		JTree tree = (JTree) dtc.getComponent();
		TreePath parentpath = tree.getClosestPathForLocation(pt.x, pt.y);
		long now = System.currentTimeMillis();
		if (parentpath != null) {
			EditorTreeNode node = (EditorTreeNode) parentpath.getLastPathComponent();
			if (node != null) {
				if (node == lastNode) {
					// expand a node once the drag has hovered over it long enough
					if (now - startOnLastNode >= OVER_AUTO_EXPAND_TIME) {
						tree.expandPath(parentpath);
						startOnLastNode = now;
					}
				} else {
					// Clear the previous highlight first so only one node is flagged as dragged
					// over.
					if (lastNode != null) {
						lastNode.setDraggedOver(false);
					}
					lastNode = node;
					startOnLastNode = now;
					node.setDraggedOver(true);
					tree.repaint();

				}
			} else {
				// A path whose last component is null clears all hover state, but null is still
				// returned.
				if (lastNode != null) {
					lastNode.setDraggedOver(false);
					tree.repaint();
				}
				lastNode = null;
				startOnLastNode = 0;
			}
			return node;
		} else {
			return null;
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {

		// Accept only over a node the model reports as droppable; when the tree reports itself as
		// drag source the user's action (e.g. move) is kept, otherwise the action is forced to
		// copy.
		EditorTreeNode node = getNodeForEvent(dtde);

		if (node != null) {
			DropTargetContext dtc = dtde.getDropTargetContext();
			JTree tree = (JTree) dtc.getComponent();
			if (!((WFTreeViewModel) ((EditorTree) tree).getModel()).isDroppable(node)) {
				dtde.rejectDrag();
			} else {
				if (((EditorTree) tree).isDragSource()) {
					dtde.acceptDrag(dtde.getDropAction());
				} else {
					dtde.acceptDrag(DnDConstants.ACTION_COPY);
				}
			}
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		EditorTreeNode node = getNodeForEvent(dtde);
		if (node != null) {

			DropTargetContext dtc = dtde.getDropTargetContext();
			JTree tree = (JTree) dtc.getComponent();
			if (!((WFTreeViewModel) ((EditorTree) tree).getModel()).isDroppable(node)) {
				dtde.rejectDrag();
			} else {
				if (((EditorTree) tree).isDragSource()) {
					dtde.acceptDrag(dtde.getDropAction());
				} else {
					dtde.acceptDrag(DnDConstants.ACTION_COPY);
				}
			}
		} else {
			dtde.rejectDrag();
		}

		// Runs after the node check, so an unsupported flavor rejects the drag even when the node
		// accepted it.
		DataFlavor[] flavors = dtde.getCurrentDataFlavors();

		for (int i = 0; i < flavors.length; i++) {
			if (!dtde.isDataFlavorSupported(flavors[i])) {
				dtde.rejectDrag();
			}
		}

	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		// Repeats the dragEnter check so the accepted action follows the changed drop action.
		EditorTreeNode node = getNodeForEvent(dtde);
		if (node != null) {
			DropTargetContext dtc = dtde.getDropTargetContext();
			JTree tree = (JTree) dtc.getComponent();
			if (!((WFTreeViewModel) ((EditorTree) tree).getModel()).isDroppable(node)) {
				dtde.rejectDrag();
			} else {
				if (((EditorTree) tree).isDragSource()) {
					dtde.acceptDrag(dtde.getDropAction());
				} else {
					dtde.acceptDrag(DnDConstants.ACTION_COPY);
				}
			}
		} else {
			dtde.rejectDrag();
		}

	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		// Leaving the tree clears the highlight and the timer so the next drag starts fresh.
		if (lastNode != null) {
			DropTargetContext dtc = dte.getDropTargetContext();
			JTree tree = (JTree) dtc.getComponent();
			lastNode.setDraggedOver(false);
			tree.repaint();
		}
		lastNode = null;
		startOnLastNode = 0;

	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		// Hover state is cleared first because no further drag events come for this drag.
		if (lastNode != null) {
			DropTargetContext dtc = dtde.getDropTargetContext();
			JTree tree = (JTree) dtc.getComponent();
			lastNode.setDraggedOver(false);
			tree.repaint();
		}
		lastNode = null;
		startOnLastNode = 0;

		Point pt = dtde.getLocation();
		DropTargetContext dtc = dtde.getDropTargetContext();
		JTree tree = (JTree) dtc.getComponent();

		WFWorkflowViewInfo info = ((EditorTree) tree).getWFViewInfo();
		WFTreeViewModel model = (WFTreeViewModel) tree.getModel();
		// Expanded paths are captured before the model is reloaded and replayed afterwards through
		// expandPrevExpandedNodes.
		Enumeration e = tree.getExpandedDescendants(new TreePath(((EditorTreeNode) model.getRoot()).getPath()));
		TreePath parentpath = tree.getClosestPathForLocation(pt.x, pt.y);
		// The node nearest the drop point becomes the insert parent.
		WFStepTreeNode parent = (WFStepTreeNode) parentpath.getLastPathComponent();
		try {

			Transferable tr = dtde.getTransferable();
			DataFlavor[] flavors = tr.getTransferDataFlavors();
			// Flavors are tried in order; the first whose data is a WFStep or WFTreeWorkflowNode
			// is handled and ends the method, and if none matches the drop is rejected.
			for (int i = 0; i < flavors.length; i++) {
				if (tr.isDataFlavorSupported(flavors[i])) {

					Object stepObj = tr.getTransferData(flavors[i]);
					if (stepObj != null) {
						if (stepObj instanceof WFStep) {
							dtde.acceptDrop(dtde.getDropAction());
							WFStep step = (WFStep) stepObj;
							// The insert is bracketed by startRecord and endRecord so it is
							// grouped under one record named Drop Step.
							model.getUndoRedoStack().startRecord("Drop Step");
							EditorTreeNode wfnode = model.insertStep(parent, step, true);
							model.getUndoRedoStack().endRecord();
							new WFStepTreeNode(step.getTypeName(), step,
									info.getBreakpoints());
							model.reload();
							model.nodeStructureChanged(parent);
							tree.treeDidChange();

							dtde.dropComplete(true);
							if (e != null) {
								while (e.hasMoreElements()) {
									model.expandPrevExpandedNodes(tree, ((TreePath) e.nextElement()));
								}
							}
							// The parent is expanded to show the new child unless its data is a
							// workflow node.
							if (!(parent.getData() instanceof WFTreeWorkflowNode)) {
								tree.expandPath(new TreePath(parent.getPath()));
							}
							if (wfnode != null) {
								tree.scrollPathToVisible(new TreePath(wfnode.getPath()));
								((EditorTree) tree).selectObjects(wfnode);
							}
							((WFTreeView) ((EditorTree) tree).getEditorParent()).getWFViewInfo().setModified(true);
							// Clearing the palette selection and taking focus leave the editor
							// tree active after the drop.
							paletteTree.clearSelection();
							tree.requestFocus();
							((EditorTree) tree).ddeOccurred();
							return;
						}

						else {
							if (stepObj instanceof WFTreeWorkflowNode) {

								dtde.acceptDrop(dtde.getDropAction());
								WFTreeWorkflowNode wfnode = (WFTreeWorkflowNode) stepObj;
								wfnode.getStep();
								EditorTreeNode dropNode = null;
								// Insertion only happens when isNodeInHierarchy is false for the
								// parent; otherwise the drop completes as failed and nothing is
								// inserted.
								if (!model.isNodeInHierarchy(parent, tree)) {

									// Recorded as a move only when the action is MOVE and this
									// tree is the drag source; every other case is recorded as a
									// copy.
									if (dtde.getDropAction() == DnDConstants.ACTION_MOVE
											&& ((EditorTree) tree).isDragSource()) {
										model.getUndoRedoStack().startRecord("Move Step");
									} else {
										model.getUndoRedoStack().startRecord("Copy Step");

									}
									dropNode = model.insertStep(parent, wfnode, true);
									model.getUndoRedoStack().endRecord();
									((EditorTree) tree).setDroppedinTree(true);
									model.reload();
									model.nodeStructureChanged(parent);
									tree.treeDidChange();
									if (e != null) {
										while (e.hasMoreElements()) {
											model.expandPrevExpandedNodes(tree, ((TreePath) e.nextElement()));
										}
									}
									if (!(parent.getData() instanceof WFTreeWorkflowNode)) {
										tree.expandPath(new TreePath(parent.getPath()));
									}
									if (dropNode != null) {
										tree.scrollPathToVisible(new TreePath(dropNode.getPath()));

										((EditorTree) tree).selectObjects(dropNode);
									}

									model = (WFTreeViewModel) tree.getModel();
									// Clears the drag node held statically by WFTreeViewModel; the
									// refusal branch does the same.
									WFTreeViewModel.setDragNode(null);
									dropNode = null;
									((WFTreeView) ((EditorTree) tree).getEditorParent()).getWFViewInfo()
											.setModified(true);
									((EditorTree) tree).ddeOccurred();
									dtde.dropComplete(true);
									return;
								} else {
									model = (WFTreeViewModel) tree.getModel();
									WFTreeViewModel.setDragNode(null);
									// dropComplete(false) reports to the drag source that the drop
									// did not take place.
									dtde.dropComplete(false);
									dropNode = null;
									return;
								}
							}
						}
					}
				}
			}
			dtde.rejectDrop();
		} catch (Exception ex) {
			// Any exception while reading transfer data or inserting is printed and the drop
			// rejected.
			ex.printStackTrace();
			dtde.rejectDrop();
		}

	}
}
