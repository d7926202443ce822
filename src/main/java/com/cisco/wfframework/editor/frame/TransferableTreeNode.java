/*
 * Carries a dragged tree item for drag and drop. The constructor stores the object in the one slot
 * matching its type, and getTransferData returns the slot whose class matches the requested
 * flavor's representation class. All five flavors are advertised whatever was stored, so asking
 * for a flavor other than the stored one returns null rather than throwing.
 */
package com.cisco.wfframework.editor.frame;

import com.cisco.wfframework.editor.workflow.WFStepTreeNode;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

public class TransferableTreeNode implements Transferable {
	/**
	 * DataFlavor(Class, String) builds a serialized-object MIME type for the class; this subclass
	 * overrides the check so the flavor reports it is not a serialized-object type.
	 */
	private static class TreeDataFlavor extends DataFlavor {
		public TreeDataFlavor(Class representationClass, String humanPresentableName) {
			super(representationClass, humanPresentableName);
		}
		public boolean isFlavorSerializedObjectType() {
			return false;
		}
	}
	public static DataFlavor TREE_NODE_FLAVOR = new TreeDataFlavor(WFStep.class, "WF Step");
	public static DataFlavor TREE_PATH_FLAVOR = new TreeDataFlavor(TreePath.class, "Tree Path");
	public static DataFlavor EDITOR_NODE_FLAVOR = new TreeDataFlavor(EditorTreeNode.class, "FILE");
	public static DataFlavor STEP_NODE_FLAVOR = new TreeDataFlavor(WFStepTreeNode.class, "FILE");
	public static DataFlavor WORKFLOW_NODE_FLAVOR = new TreeDataFlavor(WFTreeWorkflowNode.class, "FILE");
	
	/**
	 * Returned as-is by getTransferDataFlavors, so the same five flavors are listed for every
	 * transferable.
	 */
	DataFlavor flavors [] = {TREE_NODE_FLAVOR,TREE_PATH_FLAVOR,EDITOR_NODE_FLAVOR,STEP_NODE_FLAVOR,WORKFLOW_NODE_FLAVOR};
	EditorTreeNode etn;
	WFStepTreeNode stn;
	WFStep step;
	WFTreeWorkflowNode twfn;
	TreePath path;
	DataFlavor flavor;
	
	/**
	 * The type tests run in this order and the first match wins. An object that matches none
	 * leaves every slot null, and every request then returns null.
	 */
	public TransferableTreeNode(Object sp) {
		if (sp instanceof EditorTreeNode) {
			etn = (EditorTreeNode)sp;
			flavor = EDITOR_NODE_FLAVOR;
		}
		else if (sp instanceof WFStepTreeNode) {
			stn = (WFStepTreeNode)sp;
			flavor = STEP_NODE_FLAVOR;
		}
		else if (sp instanceof TreePath) {
			path = (TreePath)sp;
			flavor = TREE_PATH_FLAVOR;
		}
		else if (sp instanceof WFStep) {
			step = (WFStep)sp;
			flavor = TREE_NODE_FLAVOR;
		}
		else if (sp instanceof WFTreeWorkflowNode) {
			twfn = (WFTreeWorkflowNode)sp;
			flavor = WORKFLOW_NODE_FLAVOR;
		}
	}
	public DataFlavor[] getTransferDataFlavors() {
     		return flavors;
	}
	/**
	 * Compares only the representation class with ==, so any DataFlavor built for one of these
	 * five classes is accepted, not just the constants above.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return ((flavor.getRepresentationClass() == WFStepTreeNode.class) ||
				(flavor.getRepresentationClass() == TreePath.class) ||
				(flavor.getRepresentationClass() == EditorTreeNode.class) ||
				(flavor.getRepresentationClass() == WFStep.class ) ||
				(flavor.getRepresentationClass() == WFTreeWorkflowNode.class));
	}
	public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException,IOException {
		// Prints the requested flavor to standard output on every call.
		System.out.println("Data Flavour of Object:"+flavor);
		if (isDataFlavorSupported(flavor)){
			if (flavor.getRepresentationClass() == WFStep.class) {
				return step;
			}
			if (flavor.getRepresentationClass() == EditorTreeNode.class) {
				return etn;
			}
			if (flavor.getRepresentationClass() == WFStepTreeNode.class) {
				return stn;
			}
			if (flavor.getRepresentationClass() == WFTreeWorkflowNode.class) {
				return twfn;
			}
			// Only the TreePath class reaches this line, because the four other accepted classes
			// return above.
			return path;
		}
		// Thrown only for a flavor whose representation class is none of the five.
		throw new UnsupportedFlavorException(flavor);
	}
}
