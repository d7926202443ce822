/*
 * Renders each tree row with one reused panel holding an icon label and a text label side by side.
 * For EditorTreeNode values the text comes from the node. The icon is the node's own image when
 * its user object is a WFStepTemplate, otherwise the default open or closed folder icon depending
 * on expansion. Colours come from the look-and-feel's tree keys, swapped for selection colours on
 * a selected row, and the components are renamed after the node text on every call.
 */
package com.cisco.wfframework.editor.frame;

import com.cisco.wfframework.domain.WFStepTemplate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Custom cell renderer for an EditorTree.
 */
public class EditorTreeCellRenderer extends JPanel
implements TreeCellRenderer {
	/**
	 * Used here only as a source of the look-and-feel's default folder icons.
	 */
	private static final DefaultTreeCellRenderer DEFAULT = new DefaultTreeCellRenderer();

	private JLabel breakpoint = new JLabel();
	private JLabel icon = new JLabel();
	private JLabel description = new JLabel();

	public EditorTreeCellRenderer() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);

		Font font = UIManager.getFont("Tree.font");
		description.setFont(font);
		description.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		icon.setFont(font);
		icon.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 3));

		icon.setOpaque(false);

		// Only the text label paints a background, so the selection colour covers the text but not
		// the icon or the rest of the row.
		description.setOpaque(true);
		setOpaque(false);

		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		// NORTH keeps the icon at the top of the cell when the text label is taller.
		c.anchor = GridBagConstraints.NORTH;
		gridbag.setConstraints(icon, c);
		add(icon);

		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints(description,c);
		add(description);
	}

	/**
	 * Returns the same panel for every row, so all label state is set again on each call; a value
	 * that is not an EditorTreeNode gets empty text and no icon.
	 */
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {

		Color descColor = UIManager.getColor("Tree.textForeground");
		Color bgColor   = UIManager.getColor("Tree.textBackground");
		Icon icon = null;
		String text = "";

		this.icon.setBackground(bgColor);


		if(value != null && value instanceof EditorTreeNode) {
			text = ((EditorTreeNode)value).getText();
		}

		if (selected) {
			bgColor = UIManager.getColor("Tree.selectionBackground");
			descColor = UIManager.getColor("Tree.selectionForeground");
		}

		if (value instanceof EditorTreeNode) {
			EditorTreeNode node = (EditorTreeNode) value;
			Object o = node.getUserObject();
			if (o instanceof WFStepTemplate) {
				icon = node.getImageIcon();
			} else {
				if (expanded) {
					icon = DEFAULT.getDefaultOpenIcon();
				} else {
					icon = DEFAULT.getDefaultClosedIcon();
				}
			}
		}

		this.icon.setIcon(icon);

		description.setText(text);
		description.setVisible(true);
		description.setBackground(bgColor);
		description.setForeground(descColor);


		//name the components after the tree node text
		breakpoint.setName("breakpoint"+text);
		this.icon.setName("icon"+text);
		description.setName("description"+text);
		setName(text);

		return this;
	}
}
