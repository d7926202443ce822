package com.cisco.wfframework.editor.workflow.undo;

import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.workflow.EditorTree;

/**
 * WFUndoRedoAction
 * This interface exposes all necessary methods for performing UndoRedo action.
 * All related command classes would implement this interface to operate
 * on a given EditorTree.
 *     
 */
public interface WFUndoRedoAction
{
   	 
    /** 
     * @param t EditorTree on which the Undo/Redo action to be performed
     * @return EditorTreeNode Node affected by this Undo/Redo action; else null;
     */              
	public EditorTreeNode undo (EditorTree t);

    /** 
     * @param t EditorTree on which the Undo/Redo action to be performed
     * @return EditorTreeNode Node affected by this Undo/Redo action; else null;
     */              
	public EditorTreeNode redo (EditorTree t);
	
    /** 
     * @return Contextual description for this Undo/Redo action
     */              
	public String getDescription();	
}
