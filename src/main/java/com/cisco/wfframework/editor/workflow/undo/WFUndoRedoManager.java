package com.cisco.wfframework.editor.workflow.undo;

import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.workflow.EditorTree;

import java.util.Stack;

// manages the stacks of undo and redo records
public class WFUndoRedoManager {
	
	// Internal Vars
	// =============
	protected Stack undoStack = new Stack(); 
	protected Stack redoStack = new Stack();
	protected WFUndoRedoRecord curRecord = null;
	/**
	 * Depth of nested startRecord calls; only the outermost start creates a record and only the
	 * matching outermost end commits it.
	 */
	protected int startSem = 0;
	protected boolean paused = false;
	
	
	// Methods
	// =======
	
	// drop all records
	public void clear() 
	{
		undoStack.removeAllElements();
		redoStack.removeAllElements();
		curRecord = null;
	}
	
	
	// do we have anything to undo/redo
	public boolean hasUndo()
	{
		return undoStack.empty() ? false : true;
	}
	
	public boolean hasRedo()
	{
		return redoStack.empty() ? false : true;
	}
	

	// nested start/end calls collect actions into a single record
	public void startRecord (String description) 
	{
		
		if (startSem == 0)
		{
			curRecord = new WFUndoRedoRecord(description);
		}
				
		// A second start while one is open reuses the same record, so both sets of actions are
		// undone together.
		++startSem;
	}
	
	public void endRecord()
	{
		
		// An endRecord without a matching start drops the count below zero, and later records then
		// never commit.
		--startSem;
		
		if (startSem == 0)
		{
			// A record that collected no actions is discarded, so the redo history survives an
			// empty operation.
			if (!curRecord.empty())
			{
				undoStack.push(curRecord);
				// Any new committed operation invalidates the redo history.
				redoStack.removeAllElements();
			}
			
			curRecord = null;
		}

		
	}
	
	// suspend and resume recording of actions
	public void pauseRecord()
	{
		paused = true;
	}
	
	public void resumeRecord()
	{
		paused = false;
	}

	// add an action to the current record, unless paused
	public void addUndoAction (WFUndoRedoAction action) 
	{
		// Actions arriving outside a start/end pair, or while paused, are silently dropped.
		if (paused) return;
		
		if (curRecord != null)
		{
			curRecord.addUndoAction(action);
		}
		
	}
	
	// apply the record to the tree
	public EditorTreeNode undo (EditorTree tree)
	{
		EditorTreeNode node = null;

		if (!undoStack.empty())
		{
			WFUndoRedoRecord record = (WFUndoRedoRecord) undoStack.pop();
			node = record.undo(tree);
			redoStack.push(record);

			// a 'Move Step' record directly below another one is undone along with it
			if ((record.getDescription()).equals("Move Step") &&
					(!undoStack.empty()))
			{
				record = (WFUndoRedoRecord) undoStack.peek();
				if (record.getDescription().equals("Move Step"))
				{
					undoStack.pop();
					record.undo(tree);
					redoStack.push(record);
				}
			}

		}

		// Node returned by the first record only; null when there was nothing to undo.
		return node;
	}
	
	
	public EditorTreeNode redo (EditorTree tree)
	{
		EditorTreeNode node = null;
		
		if (!redoStack.empty())
		{
			WFUndoRedoRecord record = (WFUndoRedoRecord) redoStack.pop();
			node = record.redo(tree);			
			undoStack.push(record);

			// a 'Move Step' record directly below another one is redone along with it
			if ((record.getDescription()).equals("Move Step") &&
					(!redoStack.empty()))
			{
				record = (WFUndoRedoRecord) redoStack.peek();
				if (record.getDescription().equals("Move Step"))
				{
					redoStack.pop();
					record.redo(tree);
					undoStack.push(record);
				}
			}
		}
		
		return node;
	}


	// return the last op, or null
	public String getUndoDescription()
	{
		if (!undoStack.empty())
		{
			WFUndoRedoRecord record = (WFUndoRedoRecord) undoStack.peek();
			return record.getDescription();
		}
		
		return null;
	}
	
	
	public String getRedoDescription()
	{
		if (!redoStack.empty())
		{
			WFUndoRedoRecord record = (WFUndoRedoRecord) redoStack.peek();
			return record.getDescription();
		}
		
		return null;
	}
	

		
	
	
}
