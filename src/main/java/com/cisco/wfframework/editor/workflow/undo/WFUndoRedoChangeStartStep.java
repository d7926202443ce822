/*
 * Records the start step's label and annotation before and after an edit; undo copies the old pair
 * and redo the new pair onto the workflow's current start step, then asks the tree to repaint. The
 * constructor rejects any null argument. Both undo and redo return null, so no node is reported as
 * affected.
 */
package com.cisco.wfframework.editor.workflow.undo;

import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFTreeViewModel;
import com.cisco.wfframework.obj.WFStep;

/**
 * WFUndoRedoChangeStartStep
 * This file implements the Undo/Redo action by updating
 * the label and annotation of the workflow's start step
 * displayed in the EditorTree.
 *     
 */
public class WFUndoRedoChangeStartStep implements WFUndoRedoAction
{
	WFTreeViewModel treeViewModel = null;
	WFStep origStep = null;
	WFStep newStep = null;
	
	public WFUndoRedoChangeStartStep(WFTreeViewModel treeViewModel, WFStep origStepProp, WFStep newStepProp)
	{        
		if ( treeViewModel == null || origStepProp == null || newStepProp == null )
		{
			throw new IllegalArgumentException("Un/redo arguments cannot be null");			
		}
		else
		{
			this.treeViewModel = treeViewModel;
			origStep = origStepProp;
			newStep = newStepProp;
		}	
	}
	    
	public EditorTreeNode undo(EditorTree tree)
	{
		// The start step is fetched from the model on each call, so the values land on whatever
		// start step the workflow holds at that moment.
		WFStep real = this.treeViewModel.getWorkflow().getStartStep();
		real.setLabel(origStep.getLabel());
		real.setAnnotation(origStep.getAnnotation());
		tree.treeDidChange();
    	return null;
	}
	
    public EditorTreeNode redo(EditorTree tree)
    {
    	WFStep real = this.treeViewModel.getWorkflow().getStartStep();
		real.setLabel(newStep.getLabel());
		real.setAnnotation(newStep.getAnnotation());
		tree.treeDidChange();
    	return null;
    }
    
    public String getDescription() 
    {
        return "Update Step";
    }
}
