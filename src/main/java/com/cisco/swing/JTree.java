package com.cisco.swing;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

/**
 * A tree whose rows may be taller than one line: the expand handle can sit beside the first
 * line (TOP) instead of the middle of the row, and can be shown on every node with children,
 * the root's included.
 */
public class JTree extends javax.swing.JTree {

    private boolean showsAllHandles;
    private int handleAlignment = SwingConstants.CENTER;
    private int defaultRowHeight;

    public void setShowsAllHandles(boolean b) {
        showsAllHandles = b;
        repaint();
    }

    /** SwingConstants.TOP or CENTER. */
    public void setVerticalHandleAlignment(int alignment) {
        handleAlignment = alignment;
        repaint();
    }

    /** The height of a one-line row, where a TOP handle is centred. */
    public void setDefaultRowHeight(int height) {
        defaultRowHeight = height;
        repaint();
    }

    public void updateUI() {
        // The look and feel's UI is replaced by this one on every UI change, so the custom handle
        // painting survives.
        setUI(new BasicTreeUI() {
            protected void paintExpandControl(Graphics g, Rectangle clip, Insets insets, Rectangle bounds,
                    TreePath path, int row, boolean expanded, boolean beenExpanded, boolean leaf) {
                // Only for TOP with a row taller than one line: the handle is painted in a box of
                // one-line height at the row's top, so it centres on the first line. A zero height
                // leaves it centred on the whole row.
                if (handleAlignment == SwingConstants.TOP && defaultRowHeight > 0 && bounds.height > defaultRowHeight)
                    bounds = new Rectangle(bounds.x, bounds.y, bounds.width, defaultRowHeight);
                super.paintExpandControl(g, clip, insets, bounds, path, row, expanded, beenExpanded, leaf);
            }

            protected boolean shouldPaintExpandControl(TreePath path, int row, boolean expanded,
                    boolean beenExpanded, boolean leaf) {
                // When set, every node with children gets a handle, the root included, whatever
                // the base UI would decide.
                return showsAllHandles ? !leaf : super.shouldPaintExpandControl(path, row, expanded, beenExpanded, leaf);
            }
        });
    }
}
