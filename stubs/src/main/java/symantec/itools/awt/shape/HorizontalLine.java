/*
 * Stands in for symantec.itools.awt.shape.HorizontalLine of the Visual Cafe widget library: a
 * horizontal separator line across the component.
 */
package symantec.itools.awt.shape;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.beans.PropertyVetoException;

public class HorizontalLine extends Canvas {

	private int bevelStyle;

	public void setBevelStyle(int style) throws PropertyVetoException {
		bevelStyle = style;
		repaint();
	}

	public void paint(Graphics g) {
		int y = getHeight() / 2;
		g.setColor(bevelStyle == 0 ? Color.gray : Color.white);
		g.drawLine(0, y, getWidth(), y);
		g.setColor(bevelStyle == 0 ? Color.white : Color.gray);
		g.drawLine(0, y + 1, getWidth(), y + 1);
	}
}
