package com.cisco.wfframework.editor.workflow.undo;

import com.cisco.wfframework.domain.WFDomainEditorInterface;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFTreeViewModel;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;

import java.util.Vector;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * WFUndoRedoDeleteStep
 * This file implements the UndoRedo command class to restore the 
 * deleted node from the EditorTree.
 * The parent location and sibling details are stored in the
 * vector
 *     
 */
public class WFUndoRedoDeleteStep implements WFUndoRedoAction
{
    WFTreeViewModel treeView = null;
    
    /**
     * Holds a byte array for the deleted node object
     */
    byte[] deletedNode = null;
    
    /**
     * Vector to store the path of the deleted node
     */
    Vector indicesFromNode = new Vector();
    
    EditorTreeNode parent = null;
	
	public WFUndoRedoDeleteStep(WFTreeViewModel treeView, EditorTreeNode deletedNode)
	{        
		if ( treeView == null || deletedNode == null )
		{
			throw new IllegalArgumentException("Un/redo arguments cannot be null");			
		}
		else
		{
			this.treeView = treeView;
			// The node data is serialized now so undo can rebuild it later, even after the tree
			// node object has been removed.
			this.deletedNode = WFTreeWorkflowNode.copyToByteArray((WFTreeWorkflowNode)deletedNode.getData());
			
		    Integer deleteNodeIndex = null;
    		EditorTreeNode parentNode = (EditorTreeNode) deletedNode.getParent();
    		if( parentNode != null && parentNode != null )
    		    deleteNodeIndex = parentNode.getIndex(deletedNode);
    		// The first element is the index within the direct parent; it is null when the node
    		// has no parent.
    		indicesFromNode.addElement( deleteNodeIndex );
    		
    		// Walks up, recording each ancestor's index, until a node whose text equals the root's
    		// text. The vector then holds the leaf index first and the index below the root last.
    		while((parentNode != null) && (! parentNode.getText().equals(((EditorTreeNode)treeView.getRoot()).getText())))
    		{
    		    EditorTreeNode node = parentNode;
    		    parentNode = (EditorTreeNode) node.getParent();
    		    Integer parentIndex = parentNode.getIndex(node);
    		    indicesFromNode.addElement(parentIndex);
    		}
		}
    }
	    
	public EditorTreeNode undo(EditorTree tree)
	{	
	    EditorTreeNode prevNode = getDeletedNodePrev();

	    //Load the classLoader for restoring the deleted node.
	    ClassLoader cl = ((WFDomainEditorInterface)WFEditorFramework.instance().getCustomDomain()).getClassLoader();
	    // Deserializes with the domain class loader so that domain step classes resolve.
	    WFTreeWorkflowNode delNode = WFTreeWorkflowNode.copyFromByteArray(this.deletedNode,cl);
	    
	    EditorTreeNode undoNode = null;
	    EditorTreeNode parent = this.getDeletedNodeParent();
	    EditorTreeNode selectNode = null;
	    
	    // Inserts after the previous sibling when there is one; otherwise it inserts under the
	    // parent as first child.
	    if(prevNode != null && ! prevNode.getText().equals(parent.getText()) )
	    {
		    undoNode = this.treeView.insertStep(prevNode, delNode, false);
		    selectNode = (EditorTreeNode) prevNode.getNextSibling();
	    }
	    else
	    {
		    undoNode = treeView.insertStep(parent, delNode, false);
		    selectNode = (EditorTreeNode) parent.getFirstChild();
	    }
	    
		tree.setSelectionPath(new TreePath(selectNode.getPath()));
		
		tree.treeDidChange();
	    return selectNode;
	}
	
    public EditorTreeNode redo(EditorTree tree)
    {
	    // Finds the node again by its recorded index path, since tree nodes are recreated across
	    // undo and redo.
	    EditorTreeNode currentNode = this.getCurrentDeletedNode();
	    
	    //Set the node to be selected after this selection has been deleted
	    EditorTreeNode selectNode = null;
	    // After deletion, selection goes to the next sibling, then the previous sibling, then the
	    // parent.
	    if(currentNode.getNextSibling() != null)
	        selectNode = (EditorTreeNode)currentNode.getNextSibling();
	    else if(currentNode.getPreviousSibling() != null)
	        selectNode = (EditorTreeNode)currentNode.getPreviousSibling(); 
	    else if(currentNode.getParent() != null)
	        selectNode = (EditorTreeNode)currentNode.getParent();

	    
	    this.treeView.deleteNode(currentNode, false);
		tree.treeDidChange();
	    return selectNode;
    }
    
    public String getDescription() 
    {
        return "Delete Step";
    }
    
    /**
     * This method gets the currently deleted node.
     * @return The current deleted node.
     */
    private EditorTreeNode getCurrentDeletedNode()
    {
        EditorTreeNode retVal =null;
	EditorTreeNode parentNode = null;
        int insNodeIndex = ((Integer)indicesFromNode.firstElement()).intValue();
	parentNode = this.getDeletedNodeParent();
	if( parentNode != null )
	    {
		retVal = (EditorTreeNode) parentNode.getChildAt(insNodeIndex);
	    }
	else retVal = (EditorTreeNode)treeView.getRoot();
        return retVal;	
    } 
    
    /**
     * Function which gets the previous sibling of the deleted node,
     * or its parent when the deleted node was the first child
     */
    private EditorTreeNode getDeletedNodePrev()
    {
	EditorTreeNode retVal = null;
	EditorTreeNode parentNode = null;
	// An index of 0 gives -1, so the parent is returned in place of a sibling.
	int delNodePrevIndex = (((Integer)indicesFromNode.firstElement()).intValue() - 1);
	parentNode = this.getDeletedNodeParent();
	if(delNodePrevIndex >= 0)
	    {
		if( parentNode != null )
		    {
			retVal = (EditorTreeNode) parentNode.getChildAt(delNodePrevIndex);
		    }
		else retVal = (EditorTreeNode)treeView.getRoot();
	    }
	else retVal = parentNode;
	return retVal;
    }
    
    /**
     * Function which gets the parent node of the deleted node
     */
    private EditorTreeNode getDeletedNodeParent()
    {
	EditorTreeNode retVal = null;
	TreeNode curNodeFind = null;
	int indicesIter = -1, index = -1;
	indicesIter = (indicesFromNode.size() - 1);
	curNodeFind = (EditorTreeNode) treeView.getRoot();
	// With only the leaf index stored, the root itself is the parent.
	if( indicesIter  > 0 )
	    {
		index = ((Integer)indicesFromNode.elementAt(indicesIter)).intValue();
		
		// Descends from the root using indices from last to second, skipping element 0, which is
		// the node's own index.
		while( indicesIter > 0 )
		    {
			index = ((Integer)indicesFromNode.elementAt(indicesIter)).intValue();
			curNodeFind = curNodeFind.getChildAt(index);
			indicesIter--;
		    }
	    }
	retVal = (EditorTreeNode) curNodeFind;
	return retVal;
    }
}
