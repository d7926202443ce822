package com.cisco.wfframework.editor.workflow.undo;

/**
 * UndoRedoSupport
 * This interface declares basic functionality required to 
 * provide Undo/Redo capability.
 *     
 */
public interface UndoRedoSupport
{

    /**
     * @return undo-redo stack. 
     */    
    public WFUndoRedoManager getUndoRedoStack();

    /**
     * Reports whether an undo can be done now.
     */
    public boolean canUndo(); 

    /**
     * Reports whether a redo can be done now.
     */
    public boolean canRedo();

}
