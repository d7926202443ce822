/*
 * Renders one row of the workflow editor tree as a panel with a breakpoint icon, a node icon and a
 * text label. One panel is reused for every row: each call to getTreeCellRendererComponent resets
 * the three labels and returns that same panel. Colors are read from ViewOptionPanel on each call,
 * and a selected row switches every text color to the tree's selection foreground. For workflow
 * steps the text is built as HTML from the step's comment, label, type name and description. The
 * type name is first split out of the description so each part gets its own color and style, and
 * toHtml escapes those strings and turns colors into font attributes.
 */
package com.cisco.wfframework.editor.frame;

import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTask;
import com.cisco.wfframework.editor.options.ViewOptionPanel;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFStepTreeNode;
import com.cisco.wfframework.editor.workflow.WFTreeView;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;

public class EditorTreePanelRenderer extends JPanel implements TreeCellRenderer {
	/**
	 * Each icon is loaded once per class from an image file beside this class on the classpath,
	 * and every renderer instance shares it.
	 */
	private static final Icon breakpointEnabledIcon = new ImageIcon(
			EditorTreePanelRenderer.class
					.getResource("BreakpointEnabled16.gif"));
	private static final Icon breakpointDisabledIcon = new ImageIcon(
			EditorTreePanelRenderer.class
					.getResource("BreakpointDisabled16.gif"));
	private static final Icon connectionIcon = new ImageIcon(
			EditorTreePanelRenderer.class.getResource("Connection16.gif"));

	private Color connectionColor = new Color(128, 0, 0); // Maroon
	private Color labelColor = Color.BLUE;
	private Color nameColor = new Color(0, 108, 0); // Green
	private Color breakpointEnabledColor = Color.RED;
	private Color breakpointDisabledColor = Color.ORANGE;
	private Color descColor = null;
	private Color commentColor = Color.GRAY;
	private Color debuggingBackgroundColor = Color.RED;

	private JLabel breakpoint = new JLabel();
	private JLabel icon = new JLabel();
	private JLabel description = new JLabel();

	/**
	 * A one-pixel empty border. The drag and debugger highlights swap in a one-pixel line border,
	 * which is the same size, so the text does not shift when a row is highlighted.
	 */
	private Border descBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	private static final String BEGINCOMMENT = "/* ";
	private static final String ENDCOMMENT = " */";
	private static final String INDENTCOMMENT = "&nbsp;&nbsp;&nbsp;";

	public EditorTreePanelRenderer() {
		super();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);

		// Uses the look and feel's tree font so rows match ordinary tree text.
		Font font = UIManager.getFont("Tree.font");

		breakpoint.setFont(font);
		icon.setFont(font);
		description.setFont(font);

		// Adds 1 pixel of space on the left and 3 pixels on the right around each icon, which
		// separates the two icon columns from each other and from the text.
		Border bd = BorderFactory.createEmptyBorder(0, 1, 0, 3);

		icon.setBorder(bd);
		breakpoint.setBorder(bd);
		description.setBorder(descBorder);

		// Only the description label is opaque, so the row background set later shows behind the
		// text and not behind the icons.
		breakpoint.setOpaque(false);
		icon.setOpaque(false);
		description.setOpaque(true);
		setOpaque(false);

		// Layout Node Icon
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.NONE;
		// All three cells sit on row 0 and are anchored NORTH, so the icons stay at the top when
		// the HTML text wraps onto several lines. The constraints object is reused, which works
		// because setConstraints stores a copy; each later cell changes only gridx, and fill for
		// the text.
		c.anchor = GridBagConstraints.NORTH;

		gridbag.setConstraints(icon, c);
		this.add(icon);

		// Layout Breakpoint Icon
		c.gridx = 0;

		// The breakpoint icon goes in column 0, left of the node icon, even though it is added
		// second.
		gridbag.setConstraints(breakpoint, c);
		this.add(breakpoint);

		// Layout Description
		c.gridx = 2;
		// Only the text cell stretches horizontally, so extra row width goes to the description.
		c.fill = GridBagConstraints.HORIZONTAL;

		gridbag.setConstraints(description, c);
		this.add(description);
	}

	/**
	 * Measures a row by putting the breakpoint icon into the node-icon label and reading that
	 * label's preferred height. The label keeps that icon until the next render call replaces it.
	 */
	public int getDefaultRowHeight() {
		icon.setIcon(breakpointEnabledIcon);
		icon.setVisible(true);
		return icon.getPreferredSize().height;
	}

	/**
	 * Swing stamps the returned panel at this row and then reuses it for the next row. Every label
	 * property set in this method is therefore set again on each call, in the block at the end.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// A row height of 0 lets each row take its renderer's preferred height
		tree.setRowHeight(0);

		// Per-call colors shadow the fields of the same name.
		Color descColor = ViewOptionPanel.getColor(ViewOptionPanel.DESCRIPTIONS);
		Color connectionColor = ViewOptionPanel
				.getColor(ViewOptionPanel.CONNECTORS);
		Color labelColor = ViewOptionPanel.getColor(ViewOptionPanel.LABELS);
		Color nameColor = ViewOptionPanel.getColor(ViewOptionPanel.NAMES);
		Color commentColor = ViewOptionPanel
				.getColor(ViewOptionPanel.COMMENTS);
		// An unselected row uses the tree's text background; selection may replace it below.
		Color bgColor = UIManager.getColor("Tree.textBackground");
		Border descBorder = this.descBorder;
		Icon breakpointIcon = null;
		Icon icon = null;
		String text = "";

		this.icon.setBackground(bgColor);
		this.breakpoint.setBackground(bgColor);

		// In an EditorTree that is in debug mode, the selected row gets a red background instead
		// of the normal selection color. All five text colors become the selection foreground so
		// the HTML fonts stay readable on that background.
		if (selected == true) {
			if (((tree instanceof EditorTree))
					&& (((EditorTree) tree).getDebugMode() == true)) {
				bgColor = debuggingBackgroundColor;
			} else {
				bgColor = UIManager.getColor("Tree.selectionBackground");
			}

			descColor = UIManager.getColor("Tree.selectionForeground");
			labelColor = descColor;
			nameColor = descColor;
			commentColor = descColor;
			connectionColor = descColor;
		}

		// A value that is not an EditorTreeNode leaves the text empty and both icons null, so the
		// row shows only an empty label.
		if (value != null && value instanceof EditorTreeNode) {
			EditorTreeNode enode = (EditorTreeNode) value;
			Object o = enode.getUserObject();
			String comment = null;
			String label = null;
			String name = null;
			String description = null;
			String predescription = null; // Description coming before the step
											// type
			boolean dohtml = false;
			boolean isGoto = false;
			boolean isOnExceptionGoto = false;

			// if dragged over then change border
			if (enode.isDraggedOver()) {
				descBorder = BorderFactory.createLineBorder(UIManager
						.getColor("Tree.selectionBackground"));
			}

			// This plain text is kept only when dohtml stays false and the value is not a
			// connection; otherwise it is replaced by built HTML.
			text = enode.getText();

			// A step template shows only its type name, which is rendered later in the name color.
			if (o instanceof WFStepTemplate) {
				name = ((WFStepTemplate) o).getTypeName();
				icon = enode.getImageIcon();
				dohtml = true;
			} else if (o instanceof WFTreeWorkflowNode) {
				icon = enode.getImageIcon();
				dohtml = true;
			} else if (o instanceof WFConnection) {
				icon = connectionIcon;
				descColor = connectionColor;

				StringBuffer tbuf = new StringBuffer("<html>");

				if ((text != null) && (text.length() != 0)) {
					tbuf.append("<font ").append(toHtml(descColor)).append(">");
					tbuf.append(ViewOptionPanel.getHtmlStyle(
							ViewOptionPanel.CONNECTORS, true));
					tbuf.append(toHtml(text, ""));
					tbuf.append(ViewOptionPanel.getHtmlStyle(
							ViewOptionPanel.CONNECTORS, false)).append("</font>");
				}

				tbuf.append("</html>");
				text = tbuf.toString();
			}

			if (enode instanceof WFStepTreeNode) {
				WFStepTreeNode snode = (WFStepTreeNode) enode;
				WFStep step = snode.getStep();
				if (tree instanceof EditorTree) {
					EditorTree etree = (EditorTree) tree;
					if (etree.getDebugMode() == true) {
						WorkflowDebuggerTask dtask = ((WFTreeView) etree.getEditorParent())
								.getWFViewInfo().getDebuggerTask();
						// No highlight is drawn when there is no debugger task or no current step.
						// Steps are matched by ID rather than by object, and the red line border
						// replaces any drag border set earlier.
						if (dtask != null) {
							WFStep cs = dtask.getCurrentStep();
							// Check to see if it is the current step being run
							// in the debugger
							// and color differently if it is the case.
							if (cs != null && step != null
									&& cs.getID() == step.getID()) {
								descBorder = BorderFactory
										.createLineBorder(debuggingBackgroundColor);
							}
						}
					}
				}
				// If a node reports both states, the enabled icon wins.
				if (snode.isBreakpointEnabled()) {
					breakpointIcon = breakpointEnabledIcon;
				} else if (snode.isBreakpointDisabled()) {
					breakpointIcon = breakpointDisabledIcon;
				}

				if (step != null) {
					comment = step.getAnnotation();
					label = step.getLabel();
					name = step.getTypeName();
					description = step.getStepDescription();

					// An annotation step shows only its comment, and an empty comment becomes the
					// placeholder "Add Comment". A goto step drops its label and flags its
					// description to be drawn in the label color. A label step keeps only its
					// label.
					if (step.isAnnotate()) {
						description = null;
						name = null;
						if (comment == null || comment.length() == 0)
							comment = "Add Comment";
					} else {
						if (step.isGoto()) {
							isGoto = true;
							label = null;
						} else {
							if (step.isLabelStep()) {
								description = null;
								name = null;
							}
						}
					}

					// Removes the type name from the description so it is not shown twice. For
					// example, name "Foo" and description "Foo x = 1" give description "x = 1".
					// Name "Foo" and description "A Foo B" give predescription "A" and description
					// "B". An "On Exception Goto" step whose description is "On Exception(e) Goto
					// L" ends with name "On Exception" and description "(e) Goto L".
					if (name != null) {
						if (description != null) {
							if (description.startsWith(name)) {
								description = description
										.substring(name.length()).trim();
							} else if (name.equals("On Exception Clear")
									&& description.startsWith("Clear Exception")) {
								name = "Clear Exception";
								description = description
										.substring(name.length()).trim();
							} else if (name.equals("On Exception Goto")
									&& description
											.startsWith(
													"On Exception(")) {
								isOnExceptionGoto = true;
								name = "On Exception";
								description = description
										.substring(name.length()).trim();
							} else {
								int ni = description.indexOf(name);
								if (ni != -1) {
									predescription = description.substring(0,
											ni).trim();
									description = description.substring(ni
											+ name.length()).trim();
								}
							}
						}

						// These four Java step types hide their name whenever a description
						// remains after stripping.
						if ((name.equals("Create Java Object"))
								|| (name.equals("Execute Java Method"))
								|| (name.equals("Create Remote Java Object"))
								|| (name.equals("Set/Get Java Property"))) {
							if ((description != null)
									&& (description.length() > 0)) {
								name = null;
							}
						}
					}
				}
			}

			// Build the html display text
			if (dohtml) {
				// Parts are appended in this order: comment, label, predescription, name,
				// description. After the comment or the label, add_br puts a "<br>" before the
				// next part, so those two parts sit on their own lines.
				StringBuffer tbuf = new StringBuffer("<html>");
				boolean add_br = false;

				if ((comment != null) && (comment.length() != 0)) {
					tbuf.append("<font size=-1 ").append(toHtml(commentColor))
							.append("><code>");
					tbuf.append(ViewOptionPanel.getHtmlStyle(
							ViewOptionPanel.COMMENTS, true));
					tbuf.append("/* ").append(
							toHtml(comment, "&nbsp;&nbsp;&nbsp;"));
					tbuf.append(" */");
					tbuf.append(ViewOptionPanel.getHtmlStyle(
							ViewOptionPanel.COMMENTS, false)).append(
							"</code></font>");
					add_br = true;
				}

				// A label is drawn with a trailing colon; for example, "Start" becomes "Start:".
				if ((label != null) && (label.length() != 0)) {
					if (add_br) {
						tbuf.append("<br>");
						add_br = false;
					}

					tbuf.append("<font ").append(toHtml(labelColor)).append(">");
					tbuf.append(ViewOptionPanel
							.getHtmlStyle(ViewOptionPanel.LABELS, true));
					tbuf.append(toHtml(label, ""));
					tbuf.append(":");
					tbuf.append(ViewOptionPanel
							.getHtmlStyle(ViewOptionPanel.LABELS, false))
							.append("</font>");
					add_br = true;
				}

				// Text that came before the type name is followed by a non-breaking space, which
				// separates it from the name that comes next.
				if ((predescription != null) && (predescription.length() != 0)) {
					if (add_br) {
						tbuf.append("<br>");
					}

					tbuf.append("<font ").append(toHtml(descColor)).append(">");
					tbuf.append(ViewOptionPanel.getHtmlStyle(
							ViewOptionPanel.DESCRIPTIONS, true));
					tbuf.append(toHtml(predescription, ""));
					tbuf.append(ViewOptionPanel.getHtmlStyle(
							ViewOptionPanel.DESCRIPTIONS, false)).append(
							"</font>&nbsp;");
				}

				if ((name != null) && (name.length() != 0)) {
					if (add_br) {
						tbuf.append("<br>");
						add_br = false;
					}

					tbuf.append("<font ").append(toHtml(nameColor)).append(">");
					tbuf.append(ViewOptionPanel
							.getHtmlStyle(ViewOptionPanel.NAMES, true));
					tbuf.append(toHtml(name, ""));
					tbuf.append(ViewOptionPanel
							.getHtmlStyle(ViewOptionPanel.NAMES, false))
							.append("</font>&nbsp;");
				}

				if ((description != null) && (description.length() != 0)) {
					if (add_br) {
						tbuf.append("<br>");
					}

					// For a goto step, the remaining description is the target, so it takes the
					// label color.
					if (isGoto) {
						tbuf.append("<font ").append(toHtml(labelColor))
								.append(">");
						tbuf.append(ViewOptionPanel
								.getHtmlStyle(ViewOptionPanel.LABELS, true));
						tbuf.append(toHtml(description, ""));
						tbuf.append(ViewOptionPanel
								.getHtmlStyle(ViewOptionPanel.LABELS, false))
								.append("</font>");
					} else {
						if (isOnExceptionGoto) {
							// The description is split at the first " Goto " after the first ')'.
							// For "(Err) Goto Handler", i=4 and j=5, so label becomes
							// substring(10).trim() = "Handler" and description becomes "(Err)".
							// These render as "(Err)", "Goto" and "Handler" in the description,
							// name and label colors. If either marker is missing, the whole
							// description is drawn plainly.
							int i = description.indexOf(')');
							int j = description.indexOf(" Goto ", i);

							if ((i != -1) && (j != -1)) {
								label = description.substring(j + 5).trim();
								description = description.substring(0, j)
										.trim();

								tbuf.append("<font ")
										.append(toHtml(descColor)).append(">");
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.DESCRIPTIONS, true));
								tbuf.append(toHtml(description, ""));
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.DESCRIPTIONS, false))
										.append("</font> ");
								tbuf.append("<font ")
										.append(toHtml(nameColor)).append(">");
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.NAMES, true));
								tbuf.append("Goto");
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.NAMES, false))
										.append("</font> ");
								tbuf.append("<font ")
										.append(toHtml(labelColor)).append(">");
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.LABELS, true));
								tbuf.append(toHtml(label, ""));
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.LABELS, false))
										.append("</font>");
							} else {
								tbuf.append("<font ")
										.append(toHtml(descColor)).append(">");
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.DESCRIPTIONS, true));
								tbuf.append(toHtml(description, ""));
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.DESCRIPTIONS, false))
										.append("</font>");
							}
						} else {
							// An If step's description "(x > 1) Then" loses its last 4 characters,
							// leaving "(x > 1) ". The word "Then" is then drawn separately in the
							// name color.
							if ((name != null) && (name.equals("If"))
									&& (description.endsWith(") Then"))) {
								description = description.substring(0,
										description.length() - 4);
								tbuf.append("<font ")
										.append(toHtml(descColor)).append(">");
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.DESCRIPTIONS, true));
								tbuf.append(toHtml(description, ""));
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.DESCRIPTIONS, false))
										.append("</font>");
								tbuf.append("<font ")
										.append(toHtml(nameColor)).append(">");
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.NAMES, true));
								tbuf.append("Then");
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.NAMES, false))
										.append("</font>");
							} else {
								tbuf.append("<font ")
										.append(toHtml(descColor)).append(">");
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.DESCRIPTIONS, true));
								tbuf.append(toHtml(description, ""));
								tbuf.append(ViewOptionPanel.getHtmlStyle(
										ViewOptionPanel.DESCRIPTIONS, false))
										.append("</font>");
							}
						}
					}
				}

				tbuf.append("</html>");
				text = tbuf.toString();
			}
		}

		// Columns with no icon are hidden rather than left blank, so the text shifts left.
		this.icon.setIcon(icon);
		this.icon.setVisible(icon != null);

		breakpoint.setIcon(breakpointIcon);
		breakpoint.setVisible(breakpointIcon != null);
		breakpoint.setBackground(bgColor);

		this.description.setText(text);
		this.description.setVisible(true);
		this.description.setBackground(bgColor);
		// The foreground applies directly only to plain, non-HTML text; the HTML font tags set
		// their own colors.
		this.description.setForeground(descColor);
		this.description.setBorder(descBorder);

		return this;
	}

	/**
	 * Escapes text for the HTML label. A null input returns null. The '&' escape must run first,
	 * and it resumes after each replacement so the inserted "&amp;" is not escaped again. The '<'
	 * loop may rescan from the start because "&lt;" holds no '<'. Newlines become "<br>" plus the
	 * indent only after '<' is escaped, so the tag survives. For example, "a<b\nc" with indent
	 * "&nbsp;" gives "a&lt;b<br>&nbsp;c". A tab becomes three spaces.
	 */
	private static String toHtml(String name, String indent) {
		if (name != null) {
			int i = -1;

			while ((i = name.indexOf('&', i + 1)) != -1) {
				name = name.substring(0, i) + "&amp;" + name.substring(i + 1);
			}

			while ((i = name.indexOf('<')) != -1) {
				name = name.substring(0, i) + "&lt;" + name.substring(i + 1);
			}

			while ((i = name.indexOf('\n')) != -1) {
				name = name.substring(0, i) + "<br>" + indent
						+ name.substring(i + 1);
			}

			while ((i = name.indexOf('\t')) != -1) {
				name = name.substring(0, i) + "   " + name.substring(i + 1);
			}

			// Carriage returns are replaced after newlines, so "a\r\nb" with indent "x" becomes "a
			// <br>xb".
			while ((i = name.indexOf('\r')) != -1) {
				name = name.substring(0, i) + " " + name.substring(i + 1);
			}
		}

		return name;
	}

	/**
	 * Drops the first two hex digits, which are the alpha byte, from the ARGB value. For example,
	 * Color(0,108,0) has getRGB 0xFF006C00, so the hex string is "ff006c00" and the result is
	 * "color=#006c00".
	 */
	public static String toHtml(Color c) {
		return "color=#" + Integer.toHexString(c.getRGB()).substring(2);
	}
}
