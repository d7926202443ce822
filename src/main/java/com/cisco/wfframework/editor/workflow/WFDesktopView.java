package com.cisco.wfframework.editor.workflow;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * The desktop that shows one frame per open script.
 */
public class WFDesktopView extends JDesktopPane {

    public void addTreeView(WFTreeView view) {
        view.setDesktop(this);
        add(view);
    }

    /**
     * Closes every frame as its close button would; stops at the first one the user keeps open.
     */
    public boolean closeAllFrames() {
        JInternalFrame[] frames = getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            frames[i].doDefaultCloseAction();
            // doDefaultCloseAction runs the frame's own close handling, which may prompt or
            // cancel, so only isClosed shows whether the frame really went away. The frames after
            // it are left untouched.
            if (!frames[i].isClosed()) return false;
        }
        // Also true when the desktop holds no frames.
        return true;
    }

    public void repaintAllFrames() {
        JInternalFrame[] frames = getAllFrames();
        for (int i = 0; i < frames.length; i++) frames[i].repaint();
    }
}
