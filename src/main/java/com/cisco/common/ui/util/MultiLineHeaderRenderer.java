package com.cisco.common.ui.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table header renderer that shows a header text on several lines: the text's line breaks
 * ("\n", as FormatHeader puts them) become HTML breaks.
 */
public class MultiLineHeaderRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    public MultiLineHeaderRenderer() {
        setHorizontalAlignment(CENTER);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        String text = value == null ? "" : value.toString();
        if (text.indexOf('\n') >= 0) {
            // & is escaped first so the & of &lt; is not escaped again; "a<b\nc" becomes
            // "<html><center>a&lt;b<br>c</center></html>".
            text = "<html><center>" + text.replace("&", "&amp;").replace("<", "&lt;")
                    .replace("\n", "<br>") + "</center></html>";
        }
        // Selection and focus are always passed as false, so headers never show selected colors.
        super.getTableCellRendererComponent(table, text, false, false, row, column);
        if (table != null && table.getTableHeader() != null) {
            // Uses the header's font and background instead of the table's.
            setFont(table.getTableHeader().getFont());
            setBackground(table.getTableHeader().getBackground());
        }
        return this;
    }
}
