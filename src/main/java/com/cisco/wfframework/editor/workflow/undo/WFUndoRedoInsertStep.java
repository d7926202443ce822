/*
 * Lets an inserted workflow node be removed on undo and put back on redo. The constructor keeps
 * the node's data as bytes and records its position as child indices: element 0 is its index in
 * its parent, followed by each ancestor's index in its own parent. getInsertedNodeParent walks
 * those indices down from the root, and the other lookups add element 0 to that parent. Because
 * nodes are found by position, the tree must have the same shape at those positions as when the
 * action was recorded.
 */
package com.cisco.wfframework.editor.workflow.undo;

import com.cisco.wfframework.domain.WFDomainEditorInterface;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFTreeViewModel;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;

import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * WFUndoRedoInsertStep
 * This file implements the Undo/Redo action for a node inserted
 * into the EditorTree.
 * The parent location and sibling details are stored in the 
 * vector
 *     
 */
public class WFUndoRedoInsertStep implements WFUndoRedoAction
{
	WFTreeViewModel treeViewModel = null;
	
	/**
	 * Holds a byte array for the inserted node object
	 */
	byte[] insNode = null;
	
	/**
	 * Vector to store the path of the inserted node
	 */
	Vector indicesFromNode = new Vector();
	
	EditorTreeNode parent = null;
	
	EditorTreeNode prevNode = null;
	
	public WFUndoRedoInsertStep(WFTreeViewModel treeViewModel, EditorTreeNode insNode)
	{        
		if ( treeViewModel == null || insNode == null )
		{
			throw new IllegalArgumentException("Un/redo arguments cannot be null");			
		}
		else
		{
			this.treeViewModel = treeViewModel;
			
	    	// Only the node's data is kept, in the byte form from copyToByteArray; redo rebuilds a
	    	// node from these bytes with the domain's class loader.
	    	this.insNode = WFTreeWorkflowNode.copyToByteArray((WFTreeWorkflowNode)insNode.getData());
    		
    		// Element 0 is the node's own index among its parent's children, or null when it has
    		// no parent.
    		Integer insNodeIndex = null;
    		EditorTreeNode parentNode = (EditorTreeNode) insNode.getParent();
    		
    		if( parentNode != null && parentNode != null )
    			insNodeIndex = parentNode.getIndex(insNode);
    		indicesFromNode.addElement( insNodeIndex );
    		
    		// The climb stops at the first ancestor whose text equals the root's text. Example: a
    		// node at index 2 under the root's child at index 1 gives the vector [2, 1].
    		while((parentNode != null) && (! parentNode.getText().equals(((EditorTreeNode)treeViewModel.getRoot()).getText())))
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
	    EditorTreeNode currentNode = this.getCurrentInsertedNode();    	
	    //Set the node to be selected after this selection has been deleted
	    EditorTreeNode selectNode = null;
	    // The selection is chosen before deleting, while the siblings still exist: next sibling
	    // first, then previous sibling, then parent.
	    if(currentNode.getNextSibling() != null)
	        selectNode = (EditorTreeNode)currentNode.getNextSibling();
	    else if(currentNode.getPreviousSibling() != null)
	        selectNode = (EditorTreeNode)currentNode.getPreviousSibling(); 
	    else if(currentNode.getParent() != null)
	        selectNode = (EditorTreeNode)currentNode.getParent();
	    
	    this.treeViewModel.deleteNode(this.getCurrentInsertedNode(), false);
		tree.treeDidChange();
	    return selectNode;
	}
	
    public EditorTreeNode redo(EditorTree tree)
    {
    	EditorTreeNode prevNode = this.getInsertedNodePrev();

    	//Load the classLoader for restoring the inserted node.
    	ClassLoader cl = ((WFDomainEditorInterface)WFEditorFramework.instance().getCustomDomain()).getClassLoader();
    	WFTreeWorkflowNode node = WFTreeWorkflowNode.copyFromByteArray(this.insNode,cl);
    	
    	EditorTreeNode redoNode = null;
    	EditorTreeNode selectNode = null;
    	EditorTreeNode parent = this.getInsertedNodeParent();
    	// prevNode is the sibling just before the recorded index, or the parent when the index was
    	// 0; insertStep receives that node as its anchor.
    	if(prevNode != null)
    	  redoNode = this.treeViewModel.insertStep(prevNode, node,false);
    	else
      	  redoNode = this.treeViewModel.insertStep(parent, node,false);
    	// When the anchor is a real sibling, its text differs from the parent's, and the node
    	// after it (the reinserted one) is selected. When the index was 0, the anchor is the
    	// parent, so the parent's first child is selected.
    	if(redoNode != null)
	       if(prevNode != null && ! prevNode.getText().equals(parent.getText()))
    	          selectNode = (EditorTreeNode) prevNode.getNextSibling();
    	       else selectNode = (EditorTreeNode) parent.getFirstChild();

    	tree.setSelectionPath(new TreePath(selectNode.getPath()));
    	
    	tree.treeDidChange();
    	return selectNode;
    }
    
    public String getDescription() 
    {
        return "Insert Step";
    }
    
    /**
     * This method gets the currently inserted node.
     * @return The current inserted node.
     */
    private EditorTreeNode getCurrentInsertedNode()
    {
        EditorTreeNode retVal =null;
        EditorTreeNode parentNode = null;
        // With indices [2, 1], the parent is root child 1, and this returns that parent's child 2.
        int insNodeIndex = ((Integer)indicesFromNode.firstElement()).intValue();
        parentNode = this.getInsertedNodeParent();
        if( parentNode != null )
        {
        	retVal = (EditorTreeNode) parentNode.getChildAt(insNodeIndex);
        }
        else retVal = (EditorTreeNode)treeViewModel.getRoot();
        return retVal;	
    } 
    
    /**
     * Function which gets the prev node of the inserted node
     */
    private EditorTreeNode getInsertedNodePrev()
    {
    	EditorTreeNode retVal = null;
    	EditorTreeNode parentNode = null;
    	// An index of 0 gives -1 here, so the parent itself is returned as the anchor.
    	int insNodePrevIndex = (((Integer)indicesFromNode.firstElement()).intValue() - 1);
    	parentNode = this.getInsertedNodeParent();
    	if(insNodePrevIndex >= 0)
    	{
    		if( parentNode != null )
    		{
    			retVal = (EditorTreeNode) parentNode.getChildAt(insNodePrevIndex);
    		}
    		else retVal = (EditorTreeNode)treeViewModel.getRoot();
    	}
    	else retVal = parentNode;
    	return retVal;
    }
    
    /**
     * Function which gets the parent node of the inserted node
     */
    private EditorTreeNode getInsertedNodeParent()
    {
        EditorTreeNode retVal = null; 
        EditorTreeNode curNodeFind = null;
        int indicesIter = -1, index = -1;
        curNodeFind = (EditorTreeNode) treeViewModel.getRoot();
        // The last element indexes a child of the root. The loop stops before element 0, so it
        // ends on the parent. With one element, the root is returned.
        indicesIter = (indicesFromNode.size() - 1);
        if(  indicesIter > 0 )
        {
        	index = ((Integer)indicesFromNode.elementAt(indicesIter)).intValue();
        	while(  indicesIter > 0 )
        	{
        	    index = ((Integer)indicesFromNode.elementAt(indicesIter)).intValue();
        	    curNodeFind = (EditorTreeNode)curNodeFind.getChildAt(index);
        	    indicesIter--;
        	}
        }
        retVal = curNodeFind;
        return retVal;
    }
}
