package com.cisco.wfframework.editor.workflow.undo;

import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.workflow.EditorTree;

import java.util.Stack;

// manages a stack of actions that undo an operation.
public class WFUndoRedoRecord { 
	
	// Internal Vars
	// =============
	
	private Stack undoStack, redoStack;
	
	protected String description = null;
	
	
	// Methods
	// =======
	
	// constructor
	public WFUndoRedoRecord(String description) 
	{
		undoStack = new Stack();
		redoStack = new Stack();	
		this.description = description;
	}
	
	// my description
	public String getDescription()
	{
		return description;
	}
	
	
	// do we have anything to undo/redo
	public boolean empty()
	{
		// Checks both stacks because after an undo all actions sit on the redo stack.
		if (undoStack.empty() && redoStack.empty())
		{
			return true;
		}
		
		return false;
	}
	

	public void addUndoAction (WFUndoRedoAction action) 
	{
		undoStack.push(action);
	}
	
	
	
	// apply all actions, moving each to the opposite stack
	public EditorTreeNode undo (EditorTree tree)
	{
		EditorTreeNode node = null;
		
		while (!undoStack.empty())
		{
			// Actions come off in reverse of the order they were added, so the latest change is
			// reverted first.
			WFUndoRedoAction action = (WFUndoRedoAction) undoStack.pop();
			node = action.undo(tree);
			redoStack.push(action);
		}

		// Node from the last action reverted, which is the first one added; null if the record
		// held none.
		return node;
	}
	
	
	public EditorTreeNode redo(EditorTree tree)
	{
		EditorTreeNode node = null;
		
		while (!redoStack.empty())
		{
			// Replays in the original order, since undo reversed the stack onto this one.
			WFUndoRedoAction action = (WFUndoRedoAction) redoStack.pop();
			node = action.redo(tree);
			undoStack.push(action);
		}
	
		return node;
	}
	
	
	
}
