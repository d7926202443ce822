/*
 * Refreshes the editor's menu bar, task bar and status bar whenever a tree reports a
 * WFUpdateActionEvent. It does this only when the parent passed to the constructor is an Editor.
 * Cut, copy and paste come from the tree's ClipboardSupport. Undo and redo come from the tree's
 * undo stack and, if the tree implements UndoRedoSupport, must also be allowed by the tree. Debug
 * actions follow the view's debug mode, and the clear-all-breakpoints action is enabled only while
 * breakpoints exist.
 */
package com.cisco.wfframework.editor.workflow;

import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.frame.WFEditorMenuBar;
import com.cisco.wfframework.editor.frame.WFEditorStatusBar;
import com.cisco.wfframework.editor.frame.WFEditorTaskBar;
import com.cisco.wfframework.editor.workflow.undo.UndoRedoSupport;
import com.cisco.wfframework.editor.workflow.undo.WFUndoRedoManager;

import java.util.EventListener;

public class WFTreeLevelActionListener implements EventListener
	{

	Object parent;

	public WFTreeLevelActionListener(Object parent)
		{
		this.parent = parent;
	}

	public void updateActions(WFUpdateActionEvent e)
		{
		// The event source must be an EditorTree, or the cast throws.
		EditorTree editorTree = (EditorTree)e.getSource();

		WFTreeView treeView = (WFTreeView)editorTree.getEditorParent();
		WFWorkflowViewInfo info = editorTree.getWFViewInfo();

		// With any other parent type, no bar is updated.
		if (parent instanceof Editor)
			{
			WFEditorMenuBar menuBar = ((Editor)parent).getEditorMenuBar();
			WFEditorTaskBar taskBar = ((Editor)parent).getEditorTaskBar();
			WFEditorStatusBar statBar = ((Editor)parent).getEditorStatusBar();

			// All flags start false, so a tree without clipboard or undo support gets those
			// actions disabled.
			boolean enableCut = false;
			boolean enableCopy = false;
			boolean enablePaste = false;
			boolean enableUndo = false;
			boolean enableRedo = false;
			boolean enableWorkflow = false;
			boolean enableDebugStart = false;
			boolean enableDebugBreak = false;
			boolean enableDebugStepOver = false;
			boolean enableSetBreakPt = false;
			boolean enableRmBreakPt = false;
			boolean enableBreakPtState = false;
			boolean debugMode = false;

			if (editorTree instanceof ClipboardSupport)
				{
				ClipboardSupport clip = (ClipboardSupport)editorTree;
				enableCut = clip.canCut();
				enableCopy = clip.canCopy();
				enablePaste = clip.canPaste();
				} // if (editorTree instanceof ClipboardSupport)

			WFUndoRedoManager undoRedo = editorTree.getUndoRedoStack();

			// Without an undo stack, undo and redo stay disabled and their labels stay plain.
			if ((undoRedo != null))
				{
				if(editorTree instanceof UndoRedoSupport)
					{
                    // When the tree implements UndoRedoSupport, both the stack and the tree must
                    // agree before an action is enabled.
                    enableUndo = undoRedo.hasUndo() && editorTree.canUndo();
                    enableRedo = undoRedo.hasRedo() && editorTree.canRedo();
					}
				else
					{
                    enableUndo = undoRedo.hasUndo();
                    enableRedo = undoRedo.hasRedo();
					}
				} // if ((undoRedo != null))

			// With an undo description such as "Delete" the label becomes "Undo Delete"; with
			// nothing to undo it stays "Undo".
			StringBuffer undoBuffer = new StringBuffer("Undo");
			if(enableUndo)
				{
				undoBuffer.append(" ");
				undoBuffer.append(undoRedo.getUndoDescription());
				}
			// The Undo and Redo items are found by fixed position: the first two items of the
			// second menu.
			menuBar.getMenu(1).getItem(0).setText(undoBuffer.toString());
			taskBar.setUndoTipText(undoBuffer.toString());

			StringBuffer redoBuffer = new StringBuffer("Redo");
			if(enableRedo)
				{
				redoBuffer.append(" ");
				redoBuffer.append(undoRedo.getRedoDescription());
				}
			menuBar.getMenu(1).getItem(1).setText(redoBuffer.toString());
			taskBar.setRedoTipText(redoBuffer.toString());

			menuBar.enableActions(enableCut, enableCopy, enablePaste,
				enableUndo, enableRedo);
			taskBar.enableActions(enableCut, enableCopy, enablePaste,
				enableUndo, enableRedo);

			// Enable/Disable Actions on the status Bar
			statBar.enableActions(editorTree);

			// All three bars get the same debug mode, with false as the second argument.
			menuBar.enableDebugActions(info.getDebugMode(),false);
			taskBar.enableDebugActions(info.getDebugMode(),false);
			statBar.enableDebugActions(info.getDebugMode(),false);

			// An empty breakpoint collection disables clear-all on both bars; one or more
			// breakpoints enables it.
			if(info.getBreakpoints().isEmpty())
				{
				menuBar.enableClearAllBreakPoints(false);
				taskBar.enableClearAllBreakPoints(false);
				}
			else
				{
				menuBar.enableClearAllBreakPoints(true);
				taskBar.enableClearAllBreakPoints(true);
				}

			} // if (parent instanceof Editor)
		} // updateActions
	} // class
