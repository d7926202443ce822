/*
 * Tree node for the editor trees that keeps, beside the user object (exposed as data), a display
 * text, an icon and selected and dragged-over flags; the drop target sets the dragged-over flag
 * while a drag hovers over it.
 */
package com.cisco.wfframework.editor.frame;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class EditorTreeNode extends DefaultMutableTreeNode {

	protected ImageIcon imageIcon = null;
	protected String text = null;
	protected boolean isSelected = false;
	protected boolean isDraggedOver = false;

	public EditorTreeNode() {
		super();
	}

	/**
	 * Stores obj as the user object; text stays null, so toString yields an empty string.
	 */
	public EditorTreeNode(Object obj) {
		super(obj);
	}

	public EditorTreeNode(String text) {
		super();
		setText(text);
	}

	public EditorTreeNode(String text, Object data) {
		super();
		setText(text);
		setData(data);
	}

	public EditorTreeNode(String text, ImageIcon imageC) {
		super();
		setText(text);
		setImageIcon(imageC);
	}

	public void setData(Object data) {
		setUserObject(data);
	}

	public Object getData() {
		return getUserObject();
	}

	public void setText(String ic) {
		text = ic;
	}

	public String getText() {
		return text;
	}

	public void setImageIcon(ImageIcon ic) {
		imageIcon = ic;
	}

	public Icon getImageIcon() {
		return imageIcon;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setDraggedOver(boolean over) {
		isDraggedOver = over;
	}

	public boolean isDraggedOver() {
		return isDraggedOver;
	}

	@Override
	public final String toString() {
		if (null != getText())
			return getText();
		else
			return "";
	}

}
