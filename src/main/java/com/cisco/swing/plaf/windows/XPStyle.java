package com.cisco.swing.plaf.windows;

import java.awt.Toolkit;

/**
 * The visual style of the desktop when it draws themed (XP style) controls.
 */
public class XPStyle {

    private static XPStyle xp = null;

    private XPStyle() {
    }

    /**
     * Returns the style if the look and feel draws themed controls, else null.
     */
    public static synchronized XPStyle getXP() {
        // Until the theme is active this is rechecked on each call. Once created, the style is
        // kept even if the theme is turned off later.
        if (xp == null && Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"))) {
            xp = new XPStyle();
        }
        return xp;
    }
}
