/*
 * Stands in for symantec.itools.awt.BorderPanel of the Visual Cafe widget library: a panel drawn
 * with a bevelled border (lowered, raised, line or none) around its components.
 */
package symantec.itools.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.beans.PropertyVetoException;

public class BorderPanel extends Panel {

	public static final int BEVEL_LOWERED = 0;
	public static final int BEVEL_RAISED = 1;
	public static final int BEVEL_LINE = 2;
	public static final int BEVEL_NONE = 3;

	private int bevelStyle = BEVEL_LOWERED;

	public void setBevelStyle(int style) throws PropertyVetoException {
		bevelStyle = style;
		repaint();
	}

	public int getBevelStyle() {
		return bevelStyle;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (bevelStyle == BEVEL_NONE)
			return;
		int w = getSize().width - 1, h = getSize().height - 1;
		g.setColor(bevelStyle == BEVEL_RAISED ? Color.white : Color.gray);
		g.drawLine(0, 0, w, 0);
		g.drawLine(0, 0, 0, h);
		g.setColor(bevelStyle == BEVEL_LOWERED ? Color.white : bevelStyle == BEVEL_LINE ? Color.gray : Color.darkGray);
		g.drawLine(w, 0, w, h);
		g.drawLine(0, h, w, h);
	}
}
