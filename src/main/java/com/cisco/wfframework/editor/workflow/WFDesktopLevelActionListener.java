package com.cisco.wfframework.editor.workflow;

import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.frame.WFEditorMenuBar;
import com.cisco.wfframework.editor.frame.WFEditorStatusBar;
import com.cisco.wfframework.editor.frame.WFEditorTaskBar;

import java.util.EventListener;

import javax.swing.JTree;

/**
 * Brings the debug and breakpoint actions of the bars in line with the selected script when the
 * desktop's debug or breakpoint state changes.
 */
public class WFDesktopLevelActionListener implements EventListener {

    /**
     * Must be an Editor for updateActions to do anything; any other object leaves every bar as it
     * is.
     */
    Object parent;

    public WFDesktopLevelActionListener(Object parent) {
        this.parent = parent;
    }

    public void updateActions(WFUpdateActionEvent e) {
        if (!(parent instanceof Editor)) return;
        WFEditorMenuBar menuBar = ((Editor) parent).getEditorMenuBar();
        WFEditorTaskBar taskBar = ((Editor) parent).getEditorTaskBar();
        WFEditorStatusBar statBar = ((Editor) parent).getEditorStatusBar();
        EditorTree tree = e.getTreeView();
        // With no tree the debug actions go through the null-tree overloads, and the breakpoint
        // texts are left unchanged.
        if (tree == null) {
            menuBar.enableDebugActions((JTree) null);
            taskBar.enableDebugActions((JTree) null);
            statBar.enableDebugActions((JTree) null);
            return;
        }
        WFWorkflowViewInfo info = tree.getWFViewInfo();
        // Debug mode here means only that the script's view info holds a debugger task.
        boolean mode = info.getDebuggerTask() != null;
        menuBar.enableDebugActions(mode, info.getPauseFlag());
        menuBar.modifyStartActionString(mode, info.getStartFlag(), info.getWorkflowType());
        menuBar.updateClearAllBreakPoints(tree);
        taskBar.enableDebugActions(mode, info.getPauseFlag());
        taskBar.modifyStartToolTips(mode, info.getStartFlag(), info.getWorkflowType());
        taskBar.updateClearAllBreakPoints(tree);
        statBar.enableDebugActions(mode, info.getPauseFlag());
        // Breakpoint texts follow the selected step; with nothing selected they keep their
        // previous wording.
        if (tree.getSelectionPath() != null) {
            EditorTreeNode node = (EditorTreeNode) tree.getSelectionPath().getLastPathComponent();
            menuBar.modifyBreakPointStrings(node);
            taskBar.modifyBreakPointToolTips(node);
        }
    }
}
