/*
 * Builds a floatable Swing toolbar of file, edit and debug buttons, each driven by an action
 * object that is given the desktop manager, and keeps their enabled state, tooltips and icons in
 * step with the selected workflow tree. The constructor loads a locale resource bundle for button
 * labels, stores the palette and desktop managers, then adds the file, edit and debug groups in
 * that order. As a tree selection listener, valueChanged reads the selected node, sets cut, copy
 * and paste from the tree's capabilities, and calls modifyBreakPointToolTips, which switches the
 * breakpoint buttons between their insert/remove and enable/disable forms. The public enable and
 * tooltip methods let callers set the button state for the current document and debug session.
 */
package com.cisco.wfframework.editor.frame;

import com.cisco.services.Services;
import com.cisco.wfframework.editor.actions.BreakDebugAction;
import com.cisco.wfframework.editor.actions.ClearAllBreakPtAction;
import com.cisco.wfframework.editor.actions.CopyAction;
import com.cisco.wfframework.editor.actions.CutAction;
import com.cisco.wfframework.editor.actions.EnableBreakPtAction;
import com.cisco.wfframework.editor.actions.EndDebugAction;
import com.cisco.wfframework.editor.actions.EvalAction;
import com.cisco.wfframework.editor.actions.InsertBreakPtAction;
import com.cisco.wfframework.editor.actions.NewFileAction;
import com.cisco.wfframework.editor.actions.OpenFileAction;
import com.cisco.wfframework.editor.actions.PasteAction;
import com.cisco.wfframework.editor.actions.PrintFileAction;
import com.cisco.wfframework.editor.actions.RedoAction;
import com.cisco.wfframework.editor.actions.SaveFileAction;
import com.cisco.wfframework.editor.actions.StartDebugAction;
import com.cisco.wfframework.editor.actions.StepOverAction;
import com.cisco.wfframework.editor.actions.UndoAction;
import com.cisco.wfframework.editor.palette.EditorPaletteManager;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;
import com.cisco.wfframework.obj.WFConnection;

import java.awt.Insets;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class WFEditorTaskBar extends JToolBar implements TreeSelectionListener {
	/**
	 * Only NewFileAction receives the palette manager, while the desktop manager is passed to
	 * every action and also queried here for the selected tree view.
	 */
	EditorPaletteManager paletteManager = null;
	WFDesktopManager desktopManager = null;

	CutAction cut;

	CopyAction copy;

	PasteAction paste;

	RedoAction redo;

	UndoAction undo;

	StartDebugAction start;

	BreakDebugAction pause;

	EndDebugAction end;

	StepOverAction step;

	EvalAction eval;

	InsertBreakPtAction insert;

	EnableBreakPtAction enable;

	ClearAllBreakPtAction clear;

	/**
	 * These four icons are swapped onto insertButton and enableButton by modifyBreakPointToolTips,
	 * together with the matching tooltip text.
	 */
	ImageIcon insertIcon;

	ImageIcon removeIcon;

	ImageIcon enableIcon;

	ImageIcon disableIcon;

	JButton startButton;

	JButton breakButton;

	JButton endButton;

	JButton stepoverButton;

	JButton evalButton;

	JButton insertButton;

	JButton enableButton;

	JButton clearButton;

	JButton redoButton;

	JButton undoButton;

	SaveFileAction save;
	
	PrintFileAction print;
	
	Locale locale = null;
        ResourceBundle resource = null;
	/**
	 * WFEditorTaskBar constructor. 
	 */
	public WFEditorTaskBar(EditorPaletteManager epm, WFDesktopManager dm, Locale locale) {
		super();
		this.locale = locale;
		// The bundle supplies only the action labels; every tooltip string in this class is
		// hard-coded English, and the tooltip comparisons below rely on those exact strings.
		resource = ResourceBundle.getBundle("com.cisco.wfframework.editor.EditorRB",this.locale);
		setFloatable(true);
		setRollover(true);
		// Both managers must be stored before the add*Tasks calls, because each action receives
		// the desktop manager when it is constructed.
		setPaletteManager(epm);
		setDesktopManager(dm);
		addFileTasks();
		addEditTasks();
		addDebugTasks();
	}

	/**
	 * Add an action to this toolbar
	 */
	public JButton add(Action action, String tooltip) {
		// Creates the button through JToolBar's own factory, then clears its text so only the icon
		// shows and removes its margin so the buttons stay compact; the button is returned so
		// callers can name it or keep a reference.
		JButton button = createActionComponent(action);
		button.setAction(action);
		button.setText("");
		button.setToolTipText(tooltip);
		button.setMargin(new Insets(0, 0, 0, 0));
		super.add(button);
		return button;
	}

	/**
	 * file tasks: New, Open, Save, Print
	 */
	private void addFileTasks() {
		JButton button = null;
		// create File|New button
		button = add(new NewFileAction(paletteManager, desktopManager, new ImageIcon(getClass().getResource("New.gif")), resource.getString("New")), "Create New Blank Script");
		button.setName("WFEditorTaskBar.CreateNewBlankScriptButton");
		// create File|Open button
		button = add(new OpenFileAction(desktopManager, new ImageIcon(getClass().getResource("open.gif")),resource.getString("Open")), "Open Script");
		button.setName("WFEditorTaskBar.OpenScriptButton");

		// create File|Save button
		save = new SaveFileAction(desktopManager, new ImageIcon(getClass().getResource("save.gif")),resource.getString("Save"));
		button = add(save, "Save Script");
		button.setName("WFEditorTaskBar.SaveScriptButton");
		addSeparator();
		//create File|Print button
		print = new PrintFileAction(desktopManager,new ImageIcon(getClass().getResource("PRINT.gif")),resource.getString("Print"));
		button=add(print,"Print Script");
		button.setName("WFEditorTaskBar.PrintScriptButton");
		addSeparator();
		
		
		
	}

	/**
	 * edit tasks: Cut, Copy, Paste, Undo, Redo
	 */
	private void addEditTasks() {
		JButton button = null;
		// add Edit|Cut button
		cut = new CutAction(desktopManager, new ImageIcon(getClass().getResource("cut.gif")), resource.getString("Cut"));
		// add Edit|Copy button
		copy = new CopyAction(desktopManager, new ImageIcon(getClass().getResource("copy.gif")),resource.getString("Copy"));
		// add Edit|Paste button
		paste = new PasteAction(desktopManager, new ImageIcon(getClass().getResource("paste.gif")),resource.getString("Paste"));

		button = add(cut, "Cut");
		button.setName("WFEditorTaskBar.cutButton");
		button = add(copy, "Copy");
		button.setName("WFEditorTaskBar.copyButton");
		button = add(paste, "Paste");
		button.setName("WFEditorTaskBar.pasteButton");
		addSeparator();

		undo = new UndoAction(desktopManager, new ImageIcon(getClass().getResource("undo.gif")), resource.getString("Undo"));
		redo = new RedoAction(desktopManager, new ImageIcon(getClass().getResource("redo.gif")),resource.getString("Redo"));

		// The undo and redo buttons are stored so setUndoTipText and setRedoTipText can change
		// their tooltips later.
		undoButton = add(undo, "Undo");
		undoButton.setName("WFEditorTaskBar.undoButton");
		redoButton = add(redo, "Redo");
		redoButton.setName("WFEditorTaskBar.redoButton");
		addSeparator();

	}

	/**
	 * debug tasks: Start, Break, End, Step Over, Eval, Insert, Enable, Clear
	 */
	private void addDebugTasks() {
		// Add Start button
		start = new StartDebugAction(desktopManager, new ImageIcon(getClass().getResource("Start16.gif")), resource.getString("Start"));
		// Add Break button
		pause = new BreakDebugAction(desktopManager, new ImageIcon(getClass().getResource("Break16.gif")), resource.getString("Break"));
		// Add End button
		end = new EndDebugAction(desktopManager, new ImageIcon(getClass().getResource("Stop16.gif")), resource.getString("End"));

		// startButton is stored because modifyStartToolTips switches its tooltip between Start and
		// Continue.
		startButton = add(start, "Start");
		startButton.setName("WFEditorTaskBar.startButton");
		breakButton = add(pause, "Break");
		breakButton.setName("WFEditorTaskBar.breakButton");
		endButton = add(end, "End");
		endButton.setName("WFEditorTaskBar.endButton");
		addSeparator();
		// Add Step Over button
		step = new StepOverAction(desktopManager, new ImageIcon(getClass().getResource("Step16.gif")),resource.getString("Step_Over"));

		stepoverButton = add(step, "Step Over");
		stepoverButton.setName("WFEditorTaskBar.stepoverButton");
		// Add Eval button
		eval = new EvalAction(desktopManager, new ImageIcon(getClass().getResource("Eval16.gif")), resource.getString("Eval"));

		evalButton = add(eval, "Evaluate");
		evalButton.setName("WFEditorTaskBar.evalButton");
		addSeparator();
		// Add Insert button
		insertIcon = new ImageIcon(getClass().getResource("Insert16.gif"));
		removeIcon = new ImageIcon(getClass().getResource("Remove16.gif"));
		insert = new InsertBreakPtAction(desktopManager, insertIcon, resource.getString("Insert_Breakpoint"));

		enableIcon = new ImageIcon(getClass().getResource("Enable16.gif"));
		disableIcon = new ImageIcon(getClass().getResource("Disable16.gif"));
		enable = new EnableBreakPtAction(desktopManager, enableIcon, resource.getString("Enable_Breakpoint"));

		clear = new ClearAllBreakPtAction(desktopManager, new ImageIcon(getClass().getResource("Clear16.gif")), resource.getString("Clear_All_Breakpoints"));

		insertButton = add(insert, "Insert Breakpoint");
		insertButton.setName("WFEditorTaskBar.insertButton");
		enableButton = add(enable, "Enable Breakpoint");
		enableButton.setName("WFEditorTaskBar.enableButton");
		clearButton = add(clear, "Clear All Breakpoints");
		clearButton.setName("WFEditorTaskBar.clearButton");
		addSeparator();
	}

	/**
	 * Sets the five edit actions directly; each button was built from its action, so the button's
	 * enabled state follows the action.
	 */
	public void enableActions(boolean enableCut, boolean enableCopy,
			boolean enablePaste, boolean enableUndo, boolean enableRedo) {
		cut.setEnabled(enableCut);
		copy.setEnabled(enableCopy);
		paste.setEnabled(enablePaste);
		undo.setEnabled(enableUndo);
		redo.setEnabled(enableRedo);
	}

	/**
	 * The tree must be an EditorTree because of the cast. With a tree, save is enabled only
	 * outside debug mode and print is always enabled, while all edit actions start disabled until
	 * a selection re-enables them through valueChanged. A null tree disables all seven actions.
	 */
	public void enableActions(JTree tree) {
		if (tree != null) {
			if (!((EditorTree) tree).getDebugMode())
				save.setEnabled(true);
			else
				save.setEnabled(false);
			print.setEnabled(true);
			cut.setEnabled(false);
			copy.setEnabled(false);
			paste.setEnabled(false);
			undo.setEnabled(false);
			redo.setEnabled(false);
		} else {
			save.setEnabled(false);
			print.setEnabled(false);
			cut.setEnabled(false);
			copy.setEnabled(false);
			paste.setEnabled(false);
			undo.setEnabled(false);
			redo.setEnabled(false);
		}
	}

	public void enableDebugActions(JTree tree) {
		// Debug actions need both a tree and a default user from Services. In that case the
		// buttons are set for an idle session: start, step and insert are on, pause, end, eval and
		// enable are off, and clear depends on whether breakpoints exist.
		if (tree != null && Services.getServices().getDefaultUser() != null) {
			start.setEnabled(true);
			pause.setEnabled(false);
			end.setEnabled(false);
			step.setEnabled(true);
			eval.setEnabled(false);
			insert.setEnabled(true);
			enable.setEnabled(false);
			updateClearAllBreakPoints(tree);
		} else {
			start.setEnabled(false);
			pause.setEnabled(false);
			end.setEnabled(false);
			step.setEnabled(false);
			eval.setEnabled(false);
			insert.setEnabled(false);
			enable.setEnabled(false);
			clear.setEnabled(false);

		}

	}

	/**
	 * mode marks an active debug session and paused marks a paused one. For example, mode true and
	 * paused false enables end and pause but not eval, and paused true swaps pause off and eval
	 * on. Insert, enable and clear are never changed here.
	 */
	public void enableDebugActions(boolean mode, boolean paused) {
		if (Services.getServices().getDefaultUser() == null) {
			start.setEnabled(false);
			step.setEnabled(false);
			eval.setEnabled(false);
			end.setEnabled(false);
			pause.setEnabled(false);
		} else {
			start.setEnabled(true);
			step.setEnabled(true);
			end.setEnabled(mode);
			if (mode) {
				if (!paused) {
					pause.setEnabled(true);
					eval.setEnabled(false);
				} else {
					pause.setEnabled(false);
					eval.setEnabled(true);
				}
			} else {
				pause.setEnabled(false);
				eval.setEnabled(false);
			}
		}
		return;
	}

	public void modifyStartToolTips(boolean mode, boolean startFlag, int type) {
		if (mode) {
			// Start becomes Continue during a session when type is 0, or when type is 1 and
			// startFlag is set; type 1 with startFlag false leaves the tooltip unchanged.
			if (((type == 1) && (startFlag)) || (type == 0)) {
				// The current text is compared first so the label only changes from the expected
				// state.
				if (startButton.getToolTipText().compareTo("Start") == 0)
					startButton.setToolTipText("Continue");
			}
		} else {
			if (startButton.getToolTipText().compareTo("Continue") == 0)
				startButton.setToolTipText("Start");
		}

	}

	public void enableClearAllBreakPoints(boolean enable) {
		clear.setEnabled(enable);
	}

	public void updateClearAllBreakPoints(JTree tree) {
		// Clear is enabled only while the tree's view info holds at least one breakpoint; a null
		// or non-EditorTree argument leaves clear unchanged.
		if (tree != null && tree instanceof EditorTree) {
			clear
					.setEnabled(!((EditorTree) tree).getWFViewInfo()
							.getBreakpoints().isEmpty());
		}
	}

	public void modifyBreakPointToolTips(EditorTreeNode selNode) {
		WFTreeView wftv = null;
		boolean setBreakPt = true;
		boolean rmBreakPt = false;
		boolean enableBreakPt = false;
		EditorTree sourceTree = null;
		EditorTreeNode selectedNode = selNode;
		wftv = desktopManager.getSelectedTreeView();
		// The breakpoint state comes from the currently selected tree view, not from the node's
		// own tree.
		sourceTree = (wftv != null) ? ((EditorTree) wftv.getTreeView()) : null;
		if (sourceTree != null
				&& !(selectedNode.getData() instanceof WFConnection)) {
			// hasBreakPointOnNode returning true means a breakpoint already exists. In that case
			// the insert button acts as Remove and the Enable button becomes usable.
			setBreakPt = !(sourceTree.hasBreakPointOnNode(selectedNode));
			enableBreakPt = sourceTree.isBreakPointEnabledOnNode(selectedNode);
			// rmBreakPt is always the negation of setBreakPt, so Enable is usable only when the
			// node already has a breakpoint.
			rmBreakPt = (setBreakPt == true) ? false : true;
			insert.setEnabled(true);
			enable.setEnabled(rmBreakPt);
			if (rmBreakPt) {
				// The tooltip text serves as the record of the button's current form, so the icon
				// and the text always change together.
				if (insertButton.getToolTipText().compareTo("Insert Breakpoint") == 0) {
					insertButton.setIcon(removeIcon);
					insertButton.setToolTipText("Remove Breakpoint");
				}
			} else {
				if (insertButton.getToolTipText().compareTo(
						"Remove Breakpoint") == 0) {
					insertButton.setToolTipText("Insert Breakpoint");
					insertButton.setIcon(insertIcon);
				}
			}
			// An enabled breakpoint turns the Enable button into its Disable form, and any other
			// state restores the Enable form.
			if (enableBreakPt) {
				if (enableButton.getToolTipText().compareTo("Enable Breakpoint") == 0) {
					enableButton.setIcon(disableIcon);
					enableButton.setToolTipText("Disable Breakpoint");
				}
			} else {
				if (enableButton.getToolTipText().compareTo(
						"Disable Breakpoint") == 0) {
					enableButton.setToolTipText("Enable Breakpoint");
					enableButton.setIcon(enableIcon);
				}
			}
		} else {
			// When there is no selected tree view or the node is a connection, both buttons are
			// reset to their default forms and disabled. Start is disabled only when no tree view
			// is selected.
			insertButton.setToolTipText("Insert Breakpoint");
			insertButton.setIcon(insertIcon);
			enableButton.setToolTipText("Enable Breakpoint");
			enableButton.setIcon(enableIcon);
			insert.setEnabled(false);
			enable.setEnabled(false);
			if (sourceTree == null)
				start.setEnabled(false);
		}
		// A null sourceTree leaves clear unchanged.
		updateClearAllBreakPoints(sourceTree);
		return;
	}

	public void setPaletteManager(EditorPaletteManager epm) {
		paletteManager = epm;
		return;
	}

	public void setDesktopManager(WFDesktopManager dm) {
		desktopManager = dm;
		return;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {

		// Selection events are ignored while no tree view is selected.
		if (desktopManager.getSelectedTreeView() != null) {
			EditorTree sourceTree = ((EditorTree) desktopManager
					.getSelectedTreeView().getTreeView());
			TreePath path = e.getNewLeadSelectionPath();
			// When the selection is cleared the new lead path is null, so the previous lead node
			// is used to set the button state.
			if (path == null)
				path = e.getOldLeadSelectionPath();
			EditorTreeNode selectedNode = (EditorTreeNode) path
					.getLastPathComponent();
			// Paste depends only on the tree, while cut and copy are turned off first and
			// re-enabled only for eligible nodes.
			paste.setEnabled(sourceTree.canPaste());
			cut.setEnabled(false);
			copy.setEnabled(false);

			modifyBreakPointToolTips(selectedNode);
			// Start nodes in any of their three text forms, the root node (which has no parent)
			// and connection nodes keep cut and copy disabled. For example, a node with the text
			// ": Start" leaves both off.
			if (!(selectedNode.getText().equals("Start")
					|| selectedNode.getText().equals(": Start")
					|| selectedNode.getText().equals("Start /*") || selectedNode
					.getParent() == null)
					&& !(selectedNode.getData() instanceof WFConnection)) {
				cut.setEnabled(sourceTree.canCut());
				copy.setEnabled(sourceTree.canCopy());
			}
		}

		return;
	}

	public void setUndoTipText(String tipTxt) {
		// Does nothing if the undo button has not been created yet.
		if (undoButton != null) {
			undoButton.setToolTipText(tipTxt);
		}
	}

	public void setRedoTipText(String tipTxt) {
		if (redoButton != null) {
			redoButton.setToolTipText(tipTxt);
		}
	}
}
