package com.cisco.wfframework.editor.options;

import com.cisco.wfframework.editor.frame.EditorTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows each category and step of the palette options tree with a check box for whether it is
 * in the palette, then its icon and name.
 */
public class PaletteOptionTreeCellRenderer extends JPanel implements TreeCellRenderer {

    private final JCheckBox check = new JCheckBox();
    private final JLabel label = new JLabel();

    public PaletteOptionTreeCellRenderer() {
        super(new BorderLayout());
        // The panel and check box stay transparent so the tree's background shows behind each row.
        setOpaque(false);
        check.setOpaque(false);
        label.setFont(UIManager.getFont("Tree.font"));
        add(check, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    public int getDefaultRowHeight() {
        // Never below 18 pixels; a taller check box raises it.
        return Math.max(check.getPreferredSize().height, 18);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Every value must be an EditorTreeNode or the cast throws.
        EditorTreeNode node = (EditorTreeNode) value;
        check.setSelected(node.isSelected());
        label.setIcon(node.getImageIcon());
        label.setText(node.getText());
        // The same panel serves every row, so each call must reset the check, icon and text.
        return this;
    }
}
