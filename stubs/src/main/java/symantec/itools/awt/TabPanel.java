/*
 * Stands in for symantec.itools.awt.TabPanel of the Visual Cafe widget library: a panel whose
 * added components are pages, one shown at a time, chosen by the row of labelled tabs on its top.
 */
package symantec.itools.awt;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

public class TabPanel extends Panel {

	private static final int TAB_HEIGHT = 24;

	private String[] labels = new String[0];

	private int current;

	public TabPanel() {
		super(null);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int i = e.getY() < TAB_HEIGHT ? tabAt(e.getX()) : -1;
				if (i >= 0) {
					current = i;
					showCurrent();
				}
			}
		});
	}

	public void setPanelLabels(String[] labels) throws PropertyVetoException {
		this.labels = labels.clone();
		repaint();
	}

	public void setCurrentPanelNdx(int index) throws PropertyVetoException {
		current = index;
		showCurrent();
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		super.addImpl(comp, constraints, index);
		showCurrent();
	}

	private void showCurrent() {
		Component[] pages = getComponents();
		for (int i = 0; i < pages.length; i++) {
			pages[i].setVisible(i == current);
		}
		repaint();
	}

	private int tabAt(int x) {
		FontMetrics fm = getFontMetrics(getFont());
		for (int i = 0, right = 0; i < labels.length; i++) {
			right += fm.stringWidth(labels[i]) + 16;
			if (x < right) {
				return i;
			}
		}
		return -1;
	}

	public void paint(Graphics g) {
		FontMetrics fm = g.getFontMetrics();
		g.drawRect(0, TAB_HEIGHT, getWidth() - 1, getHeight() - TAB_HEIGHT - 1);
		for (int i = 0, x = 0; i < labels.length; i++) {
			int w = fm.stringWidth(labels[i]) + 16;
			int top = i == current ? 0 : 4;
			g.drawRect(x, top, w, TAB_HEIGHT - top);
			g.drawString(labels[i], x + 8, (TAB_HEIGHT + fm.getAscent()) / 2);
			x += w;
		}
		super.paint(g);
	}
}
