/*
 * Keeps the editor's shared panels in step with whichever workflow frame is active. On activation
 * it points the context and output views at that frame's workflow, registers the menu bar, task
 * bar and status bar as listeners on its tree, and sets the edit and debug actions. On
 * deactivation it records the tree's selection and unregisters those listeners. On closing it may
 * confirm ending a debug session and offer to save, then clears the shared views, disposes the
 * frame and its customizers, and passes selection to another open frame. Panel updates run only
 * when the parent is an Editor.
 */
package com.cisco.wfframework.editor.workflow;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.context.ContextVariableTableModel;
import com.cisco.wfframework.editor.context.ContextVariableTableView;
import com.cisco.wfframework.editor.frame.WFEditorMenuBar;
import com.cisco.wfframework.editor.frame.WFEditorStatusBar;
import com.cisco.wfframework.editor.frame.WFEditorTaskBar;
import com.cisco.wfframework.editor.output.WFOutputListView;
import com.cisco.wfframework.editor.workflow.undo.UndoRedoSupport;
import com.cisco.wfframework.editor.workflow.undo.WFUndoRedoManager;

import java.awt.Color;
import java.awt.Toolkit;
import java.beans.PropertyVetoException;

import javax.swing.DefaultListModel;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultTreeSelectionModel;

/** Listens to internal frame events of workflow tree views and updates the editor's views and bars
  */
public class WFTreeViewListener extends InternalFrameAdapter implements Constants, com.cisco.wfframework.editor.Mnemonics, LogLevels
{
    /**
     * Checked with instanceof Editor before panel updates; any other value makes the handlers skip
     * all panel work.
     */
    Object parent;
    private Log log;


    public WFTreeViewListener(Object parent)
    {
        this.parent = parent;
        // Used only to record caught exceptions at DEBUG level while closing.
        log = Log.getLog("EDT");
    }



    /**
     * Called when a workflow frame is activated
     */
    public void internalFrameActivated(InternalFrameEvent e)
    {
        // These casts assume the listener is attached only to WFTreeView frames whose tree is an
        // EditorTree; any other frame throws ClassCastException.
        WFTreeView curView = (WFTreeView)e.getInternalFrame();
        WFWorkflowViewInfo info = curView.getWFViewInfo();
        EditorTree editorTree = (EditorTree)curView.getTreeView();

        // set/modify context view, output view, menubar, taskbar and statusbar
        if (parent instanceof Editor)
        {
            ((Editor)parent).setVisible(true);

            ContextVariableTableView tableView = ((Editor)parent).getContextView();
            // Binds the context table to this workflow's info; closing later passes null to unbind
            // it.
            tableView.getViewModel().setCurrentView(info);
            tableView.setBackground(Color.white);
            tableView.getContextTable().setBackground(Color.white);
            tableView.repaint();
            tableView.setVisible(true);

            WFOutputListView outputView = ((Editor)parent).getOutputView();
            outputView.setBackground(Color.white);
            ((DefaultListModel)outputView.getListView().getModel()).removeAllElements();
            outputView.setTreeView(curView.getTreeView());
            outputView.repaint();
            outputView.setVisible(true);

            WFEditorMenuBar menu = ((Editor)parent).getEditorMenuBar();
            ((DefaultTreeSelectionModel)curView.getTreeView().getSelectionModel()).addTreeSelectionListener(menu);
            // True while a debugger task exists; it drives both the debug actions and the wording
            // of the start action.
            boolean mode = (info.getDebuggerTask()!=null);
            menu.enableDebugActions(editorTree);
            // The tree-based call and the mode/pause-flag call are both made, so the debug state
            // reflects the tree and the running session together.
            menu.enableDebugActions(mode, info.getPauseFlag());
            menu.enableActions(editorTree);
            menu.modifyStartActionString(mode, info.getStartFlag(), info.getWorkflowType());

            WFEditorTaskBar taskBar = ((Editor)parent).getEditorTaskBar();
            ((DefaultTreeSelectionModel)curView.getTreeView().getSelectionModel()).addTreeSelectionListener(taskBar);
            taskBar.enableActions(curView.getTreeView());
            taskBar.enableDebugActions(editorTree);
            taskBar.enableDebugActions(mode, info.getPauseFlag());
            taskBar.modifyStartToolTips(mode, info.getStartFlag(), info.getWorkflowType());

            WFEditorStatusBar statBar = ((Editor)parent).getEditorStatusBar();
            ((DefaultTreeSelectionModel)curView.getTreeView().getSelectionModel()).addTreeSelectionListener(statBar);
            curView.getTreeView().addTreeExpansionListener(statBar);
            statBar.enableActions(curView.getTreeView());
            statBar.enableDebugActions(mode, info.getPauseFlag());
            // The status bar also follows property changes of this workflow info until
            // deactivation or close removes it.
            info.addPropertyChangeListener(statBar);

            // enable/disable cut, copy, paste, undo and redo
            boolean enableCut = false;
            boolean enableCopy = false;
            boolean enablePaste = false;
            boolean enableUndo = false;
            boolean enableRedo = false;

            if (editorTree instanceof ClipboardSupport)
            {
                ClipboardSupport clip = (ClipboardSupport)editorTree;
                // enable/disable cut
                enableCut = clip.canCut();
                // enable/disable copy
                enableCopy = clip.canCopy();
                // enable/disable paste
                enablePaste = clip.canPaste();
            }
            WFUndoRedoManager undoRedo = editorTree.getUndoRedoStack();
            // With no undo stack, undo and redo both stay disabled.
            if (undoRedo != null)
            {
                // if this tree has an undo/redo stack, enable/disable undo/redo
                if (editorTree instanceof UndoRedoSupport)
                {
                    // this requires both the stack and this tree to support undo/redo
                    enableUndo = undoRedo.hasUndo() && editorTree.canUndo();
                    enableRedo = undoRedo.hasRedo() && editorTree.canRedo();
                }
                else {
                    // A tree that does not implement UndoRedoSupport relies on the stack alone.
                    enableUndo = undoRedo.hasUndo();
                    enableRedo = undoRedo.hasRedo();
                }
            }
            // Builds the label: when undo is disabled it is just "Undo"; when enabled with a
            // description such as "Delete Node" it becomes "Undo Delete Node". undoRedo is
            // non-null whenever enableUndo is true, because enableUndo is set only inside the null
            // check.
            StringBuffer undoBuffer = new StringBuffer("Undo");
            if (enableUndo)
            {
                undoBuffer.append(" ");
                undoBuffer.append(undoRedo.getUndoDescription());
            }
            // Assumes menu 1 holds undo at item 0 and redo at item 1; the task bar tooltip gets
            // the same text.
            menu.getMenu(1).getItem(0).setText(undoBuffer.toString());
            taskBar.setUndoTipText(undoBuffer.toString());

            StringBuffer redoBuffer = new StringBuffer("Redo");
            if (enableRedo)
            {
                redoBuffer.append(" ");
                redoBuffer.append(undoRedo.getRedoDescription());
            }
            menu.getMenu(1).getItem(1).setText(redoBuffer.toString());
            taskBar.setRedoTipText(redoBuffer.toString());

            menu.enableActions(enableCut, enableCopy, enablePaste, enableUndo, enableRedo);
            taskBar.enableActions(enableCut, enableCopy, enablePaste, enableUndo, enableRedo);
        }

        // if more than root is on tree, scroll to last selected object
        if (editorTree.getRowCount() > 1)
            editorTree.selectLastSelectedObject();
    }



    public void internalFrameDeactivated(InternalFrameEvent e)
    {
        WFTreeView curView = (WFTreeView)e.getInternalFrame();
        WFWorkflowViewInfo info = curView.getWFViewInfo();
        EditorTree editorTree = (EditorTree)curView.getTreeView();

        if (parent instanceof Editor)
        {
            // Saves the current selection so the next activation can restore and scroll to it.
            Object obj = editorTree.getLastSelectedPathComponent();
            editorTree.setLastSelectedObject(obj);

            WFEditorMenuBar menu = ((Editor)parent).getEditorMenuBar();
            ((DefaultTreeSelectionModel)curView.getTreeView().getSelectionModel()).removeTreeSelectionListener(menu);
            WFEditorTaskBar taskBar = ((Editor)parent).getEditorTaskBar();
            ((DefaultTreeSelectionModel)curView.getTreeView().getSelectionModel()).removeTreeSelectionListener(taskBar);
            WFEditorStatusBar statBar = ((Editor)parent).getEditorStatusBar();
            ((DefaultTreeSelectionModel)curView.getTreeView().getSelectionModel()).removeTreeSelectionListener(statBar);
            curView.getTreeView().removeTreeExpansionListener(statBar);
            info.removePropertyChangeListener(statBar);
        }
    }



    // remove views, info & tree
    public void internalFrameClosing(InternalFrameEvent e)
    {
        WFTreeView treeView = (WFTreeView)e.getInternalFrame();
        WFWorkflowViewInfo info = treeView.getWFViewInfo();
        EditorTree editorTree = (EditorTree)treeView.getTreeView();
        // The desktop manager is needed below both for saving and for reactivating frames.
        WFDesktopView deskView = (WFDesktopView)treeView.getDesktopPane();
        WFDesktopManager deskMgr = (WFDesktopManager)deskView.getDesktopManager();

        if (parent instanceof Editor)
        {
            // if in debug mode, make sure the user wants to kill the session
            if (info.debuggerTask != null)
            {
                Toolkit.getDefaultToolkit().beep();
                int userSelect = JOptionPane.showConfirmDialog(((Editor)parent), "This will end your current debug session. Do you wish to continue?", "Debug", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                // Closing the dialog is treated like No and keeps the frame open.
                if (userSelect == JOptionPane.NO_OPTION || userSelect == JOptionPane.CLOSED_OPTION)
                    return;
                else if (userSelect == JOptionPane.YES_OPTION)
                    ((Editor)parent).endDebug();
            }

            // if this workflow has been modified, ask if user wishes to save it
            if (info.getModified() || info.needsSaveAs())
            {
                String treeName = info.getScript().getDisplayName();
                Toolkit.getDefaultToolkit().beep();
                int showVal = JOptionPane.showConfirmDialog(((Editor)parent), "Would you like to save the changes made to "+treeName+" ?", "Save", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
                // JOptionPane defines OK_OPTION and YES_OPTION as the same value, so this branch
                // handles the Yes answer of the YES_NO_CANCEL dialog.
                if (showVal == JOptionPane.OK_OPTION)
                {
                    try {
                        // A false result leaves the changes unsaved, so the frame is shown and
                        // selected again and the close stops here.
                        if (!deskMgr.saveWorkflow(treeView))
                        {
                            treeView.setVisible(true);
                            treeView.setSelected(true);
                            return;
                        }
                    }
                    catch(Exception ex)
                    {
                        // A save exception is reported, and closing stops so unsaved changes are
                        // kept.
                        if (log.isEnabled(LogLevels.DEBUG))
                            log.debug(ex);
                        JOptionPane.showMessageDialog(((Editor)parent), "Could not save "+treeName+".", "Save", JOptionPane.ERROR_MESSAGE);
                        treeView.setVisible(true);
                        return;
                    }
                }
                else if (showVal == JOptionPane.NO_OPTION)
                {
                    // do nothing
                }
                else // cancelled or dialog closed: keep the frame open
                {
                    try {
                        // Reopens, shows, selects and activates the frame so it stays the current
                        // frame. If any step throws, the exception is logged and execution falls
                        // through to the cleanup below, which closes the frame.
                        treeView.setClosed(false);
                        treeView.setVisible(true);
                        treeView.show();
                        treeView.setSelected(true);
                        deskMgr.activateFrame(treeView);
                        return;
                    }
                    catch(Exception ex)
                    {
                        if (log.isEnabled(LogLevels.DEBUG))
                            log.debug(ex);
                    }
                }
            }

            // clear context view
            ContextVariableTableView tableView = ((Editor)parent).getContextView();
            ContextVariableTableModel model = tableView.getViewModel();
            // A null view unbinds the context table from any workflow.
            model.setCurrentView(null);
            tableView.repaint();
            tableView.setVisible(true);

            // clear output view
            WFOutputListView outputView = ((Editor)parent).getOutputView();
            // Light gray contrasts with the white background that activation sets.
            outputView.setBackground(Color.lightGray);
            ((DefaultListModel)outputView.getListView().getModel()).removeAllElements();
            outputView.setTreeView(null);
            outputView.repaint();
            outputView.setVisible(true);

            // disable menubar/taskbar and statusbar actions
            WFEditorMenuBar menu = ((Editor)parent).getEditorMenuBar();
            ((DefaultTreeSelectionModel)treeView.getTreeView().getSelectionModel()).removeTreeSelectionListener(menu);
            // Passing null as the tree resets the menu actions now that this frame is going away.
            menu.enableActions(null);
            menu.enableDebugActions(null);
            WFEditorTaskBar taskBar = ((Editor)parent).getEditorTaskBar();
            ((DefaultTreeSelectionModel)treeView.getTreeView().getSelectionModel()).removeTreeSelectionListener(taskBar);
            taskBar.enableActions(null);
            taskBar.enableDebugActions(null);
            WFEditorStatusBar statBar = ((Editor)parent).getEditorStatusBar();
            ((DefaultTreeSelectionModel)treeView.getTreeView().getSelectionModel()).removeTreeSelectionListener(statBar);
            treeView.getTreeView().removeTreeExpansionListener(statBar);
            info.removePropertyChangeListener(statBar);
            statBar.enableActions(null);
            statBar.enableDebugActions(null);

            // remove all customizer frames associated with this tree
            WFTreeViewModel treeModel = (WFTreeViewModel)treeView.getTreeView().getModel();
            // Customizer frames belonging to this tree are disposed before the tree view itself.
            treeModel.disposeAllCustomizers();

            // dispose tree view & remove its desktop listener
            treeView.dispose();

            // Removes this frame's desktop listener from the manager once the frame is disposed.
            deskMgr.removeListener(treeView.desktopListener);

            // if there is another tree view currently available, select it
            if (deskView.getAllFrames().length >= 1)
            {
                try {
                    // deselect & reselect so that it will receive current status
                    JInternalFrame[] allFrames = deskView.getAllFrames();
                    // JInternalFrame fires activation only when the selected state changes, so
                    // clearing the selection first makes the following setSelected(true) trigger
                    // internalFrameActivated even for a frame that was already selected.
                    allFrames[0].setSelected(false);
                    allFrames[0].setSelected(true);
                    deskMgr.activateFrame(allFrames[0]);
                }
                catch (PropertyVetoException pve)
                {
                    if (log.isEnabled(LogLevels.DEBUG))
                        log.debug(pve);
                }
            }
        }

        // set focus on menubar
        if (parent instanceof Editor && deskView.getAllFrames().length < 1)
        {
            ((Editor)parent).getEditorMenuBar().requestFocus();
        }
    }


}
