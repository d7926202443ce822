package com.cisco.wfframework.editor.workflow;

import com.cisco.script.Script;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the reactive debug requests the engines have not answered yet; the selected ones can be
 * cancelled. One dialog at a time; the desktop manager refreshes its list as answers come.
 */
public class WFPendingRDbgResponseDlg {

    /**
     * All state is static, so every caller shares one dialog and one list. A later initialize call
     * only replaces the desktop manager and the list data.
     */
    private static JDialog dialog;
    private static JList list;
    private static WFDesktopManager deskMgr;

    /** One pending request: its script and unique debug id. */
    public class ReactiveDbgListItem {
        public final Script script;
        public final Integer uniqueId;

        ReactiveDbgListItem(Script script, Integer uniqueId) {
            this.script = script;
            this.uniqueId = uniqueId;
        }

        public String toString() {
            // This text is what the JList shows for each pending request.
            return script.getDisplayName() + " (" + uniqueId + ")";
        }
    }

    /**
     * ReactiveDbgListItem is an inner class and needs an enclosing instance, which this factory
     * supplies.
     */
    public ReactiveDbgListItem getListInstance(Script script, Integer uniqueId) {
        return new ReactiveDbgListItem(script, uniqueId);
    }

    public static void initialize(Frame owner, Vector items, WFDesktopManager mgr) {
        deskMgr = mgr;
        if (dialog == null) {
            // With no owner, the dialog falls back to JOptionPane's shared root frame. The dialog
            // is modal, so showDialog blocks until Close hides it.
            dialog = new JDialog(owner != null ? owner : JOptionPane.getRootFrame(), true);
            list = new JList();
            JButton cancel = new JButton("Cancel Request");
            JButton close = new JButton("Close");
            cancel.addActionListener(e -> {
                Object[] sel = list.getSelectedValues();
                for (int i = 0; i < sel.length; i++) {
                    ReactiveDbgListItem item = (ReactiveDbgListItem) sel[i];
                    // deskMgr is read when the button is clicked, so the manager from the latest
                    // initialize call gets the cancels.
                    deskMgr.cancelRequestByUniqueId(item.uniqueId, item.script);
                }
            });
            close.addActionListener(e -> dialog.setVisible(false));
            JPanel buttons = new JPanel();
            buttons.add(cancel);
            buttons.add(close);
            dialog.getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
            dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
            dialog.setSize(350, 250);
        }
        updateDebugScriptList(items);
    }

    /**
     * initialize must have run first, because the dialog is only created there.
     */
    public static void showDialog(Component comp, String title) {
        dialog.setTitle(title);
        dialog.setLocationRelativeTo(comp);
        dialog.setVisible(true);
    }

    public static void updateDebugScriptList(Vector items) {
        // Updates that arrive before initialize has built the list are dropped.
        if (list != null) list.setListData(items);
    }
}
