package com.cisco.wfframework.reporting.coreReporting;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label look that writes the text upwards (or downwards when clockwise), for the narrow column
 * headings of the contact summary.
 */
public class VerticalHeaderLabelUI extends BasicLabelUI {
    private final boolean clockwise;

    public VerticalHeaderLabelUI(boolean clockwise) {
        this.clockwise = clockwise;
    }

    /**
     * The text is drawn rotated by 90 degrees, so width and height trade places. For example, an
     * 80 by 16 label asks for 16 by 80.
     */
    public Dimension getPreferredSize(JComponent c) {
        Dimension d = super.getPreferredSize(c);
        return new Dimension(d.height, d.width);
    }

    public void paint(Graphics g, JComponent c) {
        JLabel label = (JLabel) c;
        String text = label.getText();
        if (text == null) {
            return;
        }
        // Work on a copy, so the translate and rotate do not leak into later painting. The copy is
        // disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        Insets in = c.getInsets();
        FontMetrics fm = g2.getFontMetrics(label.getFont());
        g2.setFont(label.getFont());
        g2.setColor(label.getForeground());
        if (clockwise) {
            // Origin at the top right, turned +90 degrees, so the text runs downwards.
            g2.translate(c.getWidth() - in.right, in.top);
            g2.rotate(Math.PI / 2);
        } else {
            // Origin at the bottom left, turned -90 degrees, so the text runs upwards.
            g2.translate(in.left, c.getHeight() - in.bottom);
            g2.rotate(-Math.PI / 2);
        }
        // Only the text is painted. Any icon on the label is not drawn.
        g2.drawString(text, 0, fm.getAscent());
        g2.dispose();
    }
}
