/*
 * Stands in for symantec.itools.awt.MultiList of the Visual Cafe widget library: a list of rows
 * of text cells under column headings, one row selectable at a time.
 */
package symantec.itools.awt;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

public class MultiList extends Panel {

	private final Label heading = new Label();

	private final List list = new List();

	private final Vector rows = new Vector(); // of Vector of String

	private String[] columnSizes = new String[0];

	public MultiList() {
		super(new BorderLayout());
		add(heading, BorderLayout.NORTH);
		add(list, BorderLayout.CENTER);
	}

	public void setHeadings(String[] headings) throws PropertyVetoException {
		heading.setText(String.join(" | ", headings));
		columnSizes = new String[headings.length];
	}

	public int getNumberOfCols() {
		return columnSizes.length;
	}

	/** The width of each column, in pixels, as text. */
	public void setColumnSizes(String[] sizes) throws PropertyVetoException {
		columnSizes = sizes.clone();
	}

	/**
	 * Empty body: this stub ignores the alignments and shows each row as plain text joined by " |
	 * ", unlike the widget it imitates, which aligns each column.
	 */
	public void setColumnAlignments(String[] alignments) throws PropertyVetoException {
	}

	/** Each item is one row; its cells are separated by ';'. */
	public void setListItems(String[] items) throws PropertyVetoException {
		rows.removeAllElements();
		for (int r = 0; r < items.length; r++) {
			String[] cells = items[r].split(";", -1);
			for (int c = 0; c < cells.length; c++) {
				if (cells[c].length() > 0 || c == 0) {
					addTextCell(r, c, cells[c]);
				}
			}
		}
		refresh();
	}

	public void addTextCell(int row, int col, String text) {
		while (rows.size() <= row) {
			rows.addElement(new Vector());
		}
		Vector cells = (Vector) rows.elementAt(row);
		while (cells.size() <= col) {
			cells.addElement("");
		}
		cells.setElementAt(text == null ? "" : text, col);
		refresh();
	}

	public String getCellText(int row, int col) {
		if (row < 0 || row >= rows.size()) {
			return "";
		}
		Vector cells = (Vector) rows.elementAt(row);
		return col < cells.size() ? (String) cells.elementAt(col) : "";
	}

	public int getNumberOfRows() {
		return rows.size();
	}

	public int getSelectedRow() {
		return list.getSelectedIndex();
	}

	public void removeRow(int row) {
		rows.removeElementAt(row);
		refresh();
	}

	public void addActionListener(ActionListener l) {
		list.addActionListener(l);
	}

	public void addItemListener(ItemListener l) {
		list.addItemListener(l);
	}

	private void refresh() {
		int selected = list.getSelectedIndex();
		list.removeAll();
		for (int r = 0; r < rows.size(); r++) {
			list.add(String.join(" | ", (Vector<String>) rows.elementAt(r)));
		}
		if (selected >= 0 && selected < rows.size()) {
			list.select(selected);
		}
	}
}
