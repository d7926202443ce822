package com.cisco.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A border that is a single line along the top of the component, as used above titled groups.
 */
public class TopLineBorder extends AbstractBorder {

    private final Color color;

    public TopLineBorder(Color color) {
        this.color = color;
    }

    public static TopLineBorder createGrayTopLineBorder() {
        return new TopLineBorder(Color.gray);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(color);
        // The end point is inclusive: for a width of 100 the line covers x through x+99.
        g.drawLine(x, y, x + width - 1, y);
    }

    public Insets getBorderInsets(Component c) {
        // One pixel on top is reserved for the line.
        return new Insets(1, 0, 0, 0);
    }
}
