/*
 * Builds the editor's main-window menu bar from localized resource strings and keeps its actions'
 * enabled state and labels in step with the selected tree view and the debugger. The constructor
 * stores the palette and desktop managers first, then adds File, Edit, Tools, Debug, Window,
 * Settings and Help menus in that order, and finally appends extension items supplied by the
 * domain and the custom domain to the Settings menu. Each menu item wraps an action object held in
 * a field, so the public enable and modify methods change item state and text by changing those
 * shared actions. As a tree selection listener the bar refreshes paste, cut, copy, delete and
 * breakpoint items whenever the selection moves. The Window menu rebuilds its list of open frames
 * each time it is opened.
 */
package com.cisco.wfframework.editor.frame;

import com.cisco.services.Services;
import com.cisco.wfframework.domain.WFDomainEnhancedEditorInterface;
import com.cisco.wfframework.domain.WFEditorExtensionMenuItem;
import com.cisco.wfframework.editor.WFEditorDomain;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.editor.actions.AboutAction;
import com.cisco.wfframework.editor.actions.BreakDebugAction;
import com.cisco.wfframework.editor.actions.CascadeAction;
import com.cisco.wfframework.editor.actions.ClearAllBreakPtAction;
import com.cisco.wfframework.editor.actions.CloseFileAction;
import com.cisco.wfframework.editor.actions.ContentsAction;
import com.cisco.wfframework.editor.actions.CopyAction;
import com.cisco.wfframework.editor.actions.CutAction;
import com.cisco.wfframework.editor.actions.EnableBreakPtAction;
import com.cisco.wfframework.editor.actions.EndDebugAction;
import com.cisco.wfframework.editor.actions.EvalAction;
import com.cisco.wfframework.editor.actions.ExitAction;
import com.cisco.wfframework.editor.actions.ExpandAllAction;
import com.cisco.wfframework.editor.actions.FindAction;
import com.cisco.wfframework.editor.actions.FindLabelAction;
import com.cisco.wfframework.editor.actions.InsertBreakPtAction;
import com.cisco.wfframework.editor.actions.NewFileAction;
import com.cisco.wfframework.editor.actions.OpenFileAction;
import com.cisco.wfframework.editor.actions.OptionsAction;
import com.cisco.wfframework.editor.actions.PasteAction;
import com.cisco.wfframework.editor.actions.PendingAppAction;
import com.cisco.wfframework.editor.actions.PrintFileAction;
import com.cisco.wfframework.editor.actions.PropertiesFileAction;
import com.cisco.wfframework.editor.actions.ReactiveAppAction;
import com.cisco.wfframework.editor.actions.RedoAction;
import com.cisco.wfframework.editor.actions.SaveFileAction;
import com.cisco.wfframework.editor.actions.SaveFileAsAction;
import com.cisco.wfframework.editor.actions.StartDebugAction;
import com.cisco.wfframework.editor.actions.StepOverAction;
import com.cisco.wfframework.editor.actions.TileAction;
import com.cisco.wfframework.editor.actions.UndoAction;
import com.cisco.wfframework.editor.actions.ValidateAction;
import com.cisco.wfframework.editor.actions.tree.DeleteAction;
import com.cisco.wfframework.editor.palette.EditorPaletteManager;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;
import com.cisco.wfframework.obj.WFConnection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * <code>WFEditorMenuBar</code> represents the menu bar in the
 * main frame for the Work Flow Framework editor.
 */
public class WFEditorMenuBar extends JMenuBar implements TreeSelectionListener
{
	/**
	 * Both managers must be set before any add*Menu call, because every action is constructed with
	 * the current reference; the setters change only these fields, not actions already built.
	 */
	EditorPaletteManager paletteManager = null;
	WFDesktopManager desktopManager = null;

	/**
	 * Kept as a field so additionalInitForm can append extension items after addSettingsMenu has
	 * created it.
	 */
	JMenu settingsMenu;
	/**
	 * Actions are held as fields so the enable and modify methods can reach them; a JMenuItem
	 * built from an Action follows its enabled and NAME properties, so changing the action changes
	 * the item.
	 */
	NewFileAction newAction;
	OpenFileAction openAction;
	CloseFileAction closeAction;
	SaveFileAction saveAction;
	SaveFileAsAction saveasAction;
	PropertiesFileAction propAction;
	PrintFileAction printAction;
	CutAction cut;
	CopyAction copy;
	PasteAction paste;
	DeleteAction delete;
	FindAction find;
	/**
	 * Same action class as find, built with the flag true instead of false to give the Find Next
	 * behavior.
	 */
	FindAction findNext;
	FindLabelAction findLabel;
	ValidateAction validate;
	ExpandAllAction expandAll;

	UndoAction undo;
	RedoAction redo;

	StartDebugAction sDebug;
	BreakDebugAction bDebug;
	EndDebugAction eDebug;
	StepOverAction stepDebug;
	EvalAction evalDebug;
	EnableBreakPtAction enableBDebug;
	InsertBreakPtAction insertBDebug;
	ClearAllBreakPtAction clearBDebug;

	ReactiveAppAction reactiveAction;
	PendingAppAction pendingAction;
	
	TileAction horzTile;
	TileAction vertTile;
	CascadeAction cascade;


	/**
	 * Set once in the constructor; every menu label and every label comparison below is looked up
	 * through this bundle, so they match in any locale.
	 */
	Locale locale = null;
	ResourceBundle resource = null;
	
	/**
	 * A reference to the singleton domain object.
	 */
	WFEditorDomain domain = WFEditorFramework.instance().getDomain();

	/**
	 * The constructor for the <code>WFEditorMenuBar</code> class.
	 * This constructor builds the menubar.
	 * The menu is made app-specific by calling the getEditorMenuItems() method
	 * of a <code>WFDomainEnhancedEditorInterface</code> <code>WFEditorDomain</code> object
	 * and processing the return value from that method.
	 * 
	 * @param epm  The passed in EditorPaletteManager object.
	 * @param dm The desktop manager passed to the frame.
	 * @param l The locale used to load the menu texts.
	 */
	public WFEditorMenuBar(EditorPaletteManager epm, WFDesktopManager dm, Locale l)
	{
		super();
		// Initialize the locale and resource objects.
		locale = l;
		resource = ResourceBundle.getBundle("com.cisco.wfframework.editor.EditorRB", locale);
		
		// Must precede the add*Menu calls, which pass desktopManager and paletteManager into the
		// actions they create.
		setPaletteManager(epm);
		setDesktopManager(dm);
		addFileMenu();
		addEditMenu();
		addToolsMenu();
		addDebugMenu();
		addWindowMenu();
		// Settings must exist before additionalInitForm runs, since extension items are added to
		// settingsMenu.
		addSettingsMenu(epm);
		addHelpMenu();

		// Add the extension menu items of the domain and of the custom domain.
		WFEditorDomain edDomain = WFEditorFramework.instance().getDomain();
		// Only domains that implement the enhanced interface contribute items; a null array
		// contributes nothing.
		if(edDomain instanceof WFDomainEnhancedEditorInterface)
		{
			WFDomainEnhancedEditorInterface edEnhDomain = (WFDomainEnhancedEditorInterface)edDomain;
			WFEditorExtensionMenuItem[] eeMenuItems = edEnhDomain.getEditorMenuItems();
			if(eeMenuItems != null)
			{
				try
				{
					// A failure here is printed and swallowed, so the bar is still built; items
					// added before the failing one stay in the menu and the rest of that array is
					// skipped.
					additionalInitForm(eeMenuItems);
				}
				catch(Exception excpt)
				{
					System.out.println(excpt);
					excpt.printStackTrace();
				}
			}
		}
		// Custom-domain items are processed second, so they appear after the domain's items in
		// Settings.
		edDomain = WFEditorFramework.instance().getCustomDomain();
		if(edDomain instanceof WFDomainEnhancedEditorInterface)
		{
			WFDomainEnhancedEditorInterface edEnhDomain = (WFDomainEnhancedEditorInterface)edDomain;
			WFEditorExtensionMenuItem[] eeMenuItems = edEnhDomain.getEditorMenuItems();
			if(eeMenuItems != null)
			{
				try
				{
					additionalInitForm(eeMenuItems);
				}
				catch(Exception excpt)
				{
					System.out.println(excpt);
					excpt.printStackTrace();
				}
			}
		}		
	}

	//--------------------------------------------------------------------------
	
	private void additionalInitForm(WFEditorExtensionMenuItem[] eeMenuItems)
	{
		// For each extension item, validates it, runs its startup action immediately, then appends
		// a menu item to Settings whose click runs the menu action. The menu name is a resource
		// key, not display text, so a key missing from the bundle makes getString throw. Example:
		// with three items where the second has a null action, the first is added, then
		// IllegalArgumentException stops the loop and the third is never seen.
		int eeLen = eeMenuItems.length;
		int totalLen = eeLen;
		for (int i=0; i<eeLen; ++i)
		{
			WFEditorExtensionMenuItem curMenuItem = eeMenuItems[i];
			String menuName = curMenuItem.getMenuName();
			Runnable menuAction = curMenuItem.getMenuAction();
			curMenuItem.getShutdownAction();
			Runnable startUpAction = curMenuItem.getStartupAction();
			
			// The check comes before the startup action runs, so an invalid item never has its
			// startup action executed.
			if((menuName==null) || (menuAction==null))
			{
				throw new IllegalArgumentException("Null arguments bad.");
			}
			if(startUpAction != null)
			{
				startUpAction.run();
			}
			RunnableEventHandler reh = new RunnableEventHandler(menuAction);
			// Create the menu item and add it to the Settings menu.
			JMenuItem menuItem = new JMenuItem(resource.getString(menuName));
			menuItem.setName("WFEditorMenuBar.ecvSettingsMenuItem");
			menuItem.addActionListener(reh);
			// The key is compared as it stands; only the item with this exact name gets the E
			// mnemonic.
			if(menuName.equals("ICM_Variables"))
			{
				menuItem.setMnemonic(KeyEvent.VK_E);
			}
			settingsMenu.add(menuItem);			
		}
	}

	//--------------------------------------------------------------------------
	
	private void processShutdownRunnables()
	{
		
	}
	
	//--------------------------------------------------------------------------

	/**
	 * Action listener that runs the given <code>Runnable</code> when a menu item is chosen.
	 */
	private static class RunnableEventHandler implements ActionListener
	{
		/**
		 * Set once at construction; the handler has no other state.
		 */
		Runnable runIt = null;
		
		private RunnableEventHandler(Runnable runIt)
		{
			super();
			this.runIt = runIt;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Runs synchronously on the thread that delivers the action event, which for menu
			// clicks is the Swing event thread.
			runIt.run();
		}
	}
	
	//--------------------------------------------------------------------------
	
	/**
	 * Accessor method used to (re)set the palette manager object.
	 * 
	 * @param epm  The palette manager object to be set.
	 */
	public void setPaletteManager(EditorPaletteManager epm)
	{
		paletteManager = epm;
	}

	/**
	 * Accessor method used to (re)set the desktop manager object.
	 * 
	 * @param dm  The desktop manager object to be set.
	 */
	public void setDesktopManager(WFDesktopManager dm)
	{
		desktopManager = dm;
	}
	
	/**
	 * Method to add the File menu to the menubar.
	 */
	private void addFileMenu()
	{
		// The menu is added to the bar before its items, but bar position depends only on the
		// order of add calls in the constructor.
		JMenu fileMenu = new JMenu(resource.getString("File"));
		fileMenu.setName("WFEditorMenuBar.fileMenu");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		add(fileMenu);

		// Now, add all the menu items to the file menu.
		// New File Menu Item
		newAction =
			new NewFileAction(
				paletteManager,
				desktopManager,
				resource.getString("New"),
				false);
		JMenuItem newfile = new JMenuItem(newAction);
		newfile.setName("WFEditorMenuBar.newfileMenuItem");
		newfile.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		fileMenu.add(newfile);

		// Open File Menu Item
		openAction = new OpenFileAction(desktopManager, resource.getString("Open"));
		JMenuItem openfile = new JMenuItem(openAction);
		openfile.setName("WFEditorMenuBar.openfileMenuItem");
		openfile.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		fileMenu.add(openfile);

		// close Menu Item.
		closeAction = new CloseFileAction(desktopManager, resource.getString("Close"));
		JMenuItem closefile = new JMenuItem(closeAction);
		closefile.setName("WFEditorMenuBar.closefileMenuItem");
		fileMenu.add(closefile);

		// Save File Menu Item
		saveAction = new SaveFileAction(desktopManager, resource.getString("Save"));
		JMenuItem savefile = new JMenuItem(saveAction);
		savefile.setName("WFEditorMenuBar.savefileMenuItem");
		savefile.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		fileMenu.add(savefile);

		// Save As Menu Item
		saveasAction =
			new SaveFileAsAction(desktopManager, resource.getString("Save_As"));
		JMenuItem saveasfile = new JMenuItem(saveasAction);
		saveasfile.setName("WFEditorMenuBar.saveasfileMenuItem");
		fileMenu.add(saveasfile);
		fileMenu.addSeparator();

		// Print Menu Item.
		printAction = new PrintFileAction(desktopManager, resource.getString("Print"));
		JMenuItem printfile = new JMenuItem(printAction);
		printfile.setName("WFEditorMenuBar.printfileMenuItem");
		printfile.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
		fileMenu.add(printfile);
		fileMenu.addSeparator();


		// File Properties
		propAction = new PropertiesFileAction(desktopManager, resource.getString("Properties"));
		// Adding the action directly lets the menu create the item, so it gets no component name
		// or accelerator.
		fileMenu.add(propAction);
		// The desktop manager receives the whole File menu next to place its file history.
		fileMenu.addSeparator();

		// The file history.
		desktopManager.addFileHistory(fileMenu);
		// separator.
		fileMenu.addSeparator();

		// Exit Menu Item.
		ExitAction exitAction = new ExitAction(desktopManager, resource.getString("Exit"));
		JMenuItem exitFile = new JMenuItem(exitAction);
		exitFile.setName("WFEditorMenuBar.exitfileMenuItem");
		fileMenu.add(exitFile);

	}

	/**
	 * Method used to add the Edit menu to the menubar.
	 */
	private void addEditMenu()
	{

		// Unlike File, this menu is attached to the bar only at the end of the method.
		JMenu editMenu = new JMenu(resource.getString("Edit"));
		editMenu.setMnemonic(KeyEvent.VK_E);
		editMenu.setName("WFEditorMenuBar.editMenu");

		// Undo menu item.
		undo = new UndoAction(desktopManager, resource.getString("Undo"));
		JMenuItem undoedit = new JMenuItem(undo);
		undoedit.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
		undoedit.setName("WFEditorMenuBar.undoeditMenuItem");
		editMenu.add(undoedit);

		// Redo menu item.
		redo = new RedoAction(desktopManager, resource.getString("Redo"));
		JMenuItem redoedit = new JMenuItem(redo);
		redoedit.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
		redoedit.setName("WFEditorMenuBar.redoeditMenuItem");
		editMenu.add(redoedit);
		editMenu.addSeparator();

		// Cut, Copy, Paste and Delete Menu items.
		cut = new CutAction(desktopManager, resource.getString("Cut"));
		copy = new CopyAction(desktopManager, resource.getString("Copy"));
		paste = new PasteAction(desktopManager, resource.getString("Paste"));
		// Delete's enabled state is driven by the same flag as cut everywhere below, so the two
		// always switch together.
		delete = new DeleteAction(desktopManager, resource.getString("Delete"));
		// Find
		find = new FindAction(desktopManager, resource.getString("Find"), false);
		findNext = new FindAction(desktopManager, resource.getString("Find_Next"), true);
		findLabel = new FindLabelAction(desktopManager, resource.getString("Find_Label"));
		// Expand All
		expandAll = new ExpandAllAction(desktopManager, resource.getString("Expand_All"));

		JMenuItem cutedit = new JMenuItem(cut);
		editMenu.add(cutedit);
		cutedit.setName("WFEditorMenuBar.cuteditMenuItem");
		cutedit.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		JMenuItem copyedit = new JMenuItem(copy);
		editMenu.add(copyedit);
		copyedit.setName("WFEditorMenuBar.copyeditMenuItem");
		copyedit.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		JMenuItem pasteedit = new JMenuItem(paste);
		editMenu.add(pasteedit);
		pasteedit.setName("WFEditorMenuBar.pasteeditMenuItem");
		pasteedit.setAccelerator(
			KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		JMenuItem deleteedit = new JMenuItem(delete);
		editMenu.add(deleteedit);
		deleteedit.setName("WFEditorMenuBar.deleteeditMenuItem");

		// A modifier of 0 binds the bare Delete key.
		deleteedit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		editMenu.addSeparator();

		// Find
		JMenuItem findedit = new JMenuItem(find);
		editMenu.add(findedit);
		findedit.setName("WFEditorMenuBar.findeditMenuItem");
		findedit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));

		// find label
		JMenuItem findlabeledit = new JMenuItem(findLabel);
		editMenu.add(findlabeledit);
		findlabeledit.setName("WFEditorMenuBar.findlabeleditMenuItem");
		findlabeledit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));

		JMenuItem findnextedit = new JMenuItem(findNext);
		editMenu.add(findnextedit);
		findnextedit.setName("WFEditorMenuBar.findnexteditMenuItem");
		findnextedit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		// Swing underlines the first matching letter regardless of case, which for "Find Next" is
		// the 'n' at index 2; index 5 moves the underline to the 'N' of "Next" (F0 i1 n2 d3 space4
		// N5). The check only applies when the localized text and mnemonic are exactly these.
		if (findnextedit.getText()
			.equals("Find Next")
			&& findnextedit.getMnemonic() == KeyEvent.VK_N)
			findnextedit.setDisplayedMnemonicIndex(5);
		editMenu.addSeparator();
		// expand all menu item.
		editMenu.add(expandAll);
		add(editMenu);
	}
	/**
	 * Method used to add the Tools menu item to the menubar.
	 */
	private void addToolsMenu()
	{
		JMenu toolsMenu = new JMenu(resource.getString("Tools"));
		toolsMenu.setMnemonic(KeyEvent.VK_T);
		validate = new ValidateAction(desktopManager, resource.getString("Validate"));
		toolsMenu.add(validate);
		// add(Action) creates the item itself, so index 0 is the only way to reach it and name it.
		toolsMenu.getMenuComponent(0).setName("WFEditorMenuBar.validateMenuItem");
		toolsMenu.setName("WFEditorMenuBar.toolsMenu");
		add(toolsMenu);	
	}
	/**
	 * Method used to add the debug menu to the menubar.
	 */
	private void addDebugMenu()
	{

		// Accelerators below: F5 start, Pause break, Shift+F5 end, F10 step over, F9 eval, Ctrl+F9
		// enable breakpoint, Ctrl+Shift+F9 clear all, Ctrl+Shift+R reactive, Ctrl+Shift+P pending.
		JMenu debugMenu = new JMenu(resource.getString("Debug"));
		debugMenu.setName("WFEditorMenuBar.debugMenu");
		debugMenu.setMnemonic(KeyEvent.VK_D);
		
		// Debug menu items.
		sDebug = new StartDebugAction(desktopManager, resource.getString("Start"));		
		bDebug = new BreakDebugAction(desktopManager, resource.getString("Break"));
		
		eDebug = new EndDebugAction(desktopManager, resource.getString("End"));
		stepDebug = new StepOverAction(desktopManager, resource.getString("Step_Over"));
		evalDebug = new EvalAction(desktopManager, resource.getString("Eval"));
		reactiveAction = new ReactiveAppAction(desktopManager, resource.getString("Reactive_Application"));
		pendingAction = new PendingAppAction(desktopManager, resource.getString("Pending_Response"));

		insertBDebug =
			new InsertBreakPtAction(desktopManager, resource.getString("Insert_Breakpoint"));
		enableBDebug = new EnableBreakPtAction(desktopManager, resource.getString("Enable_Breakpoint"));
		clearBDebug = new ClearAllBreakPtAction(desktopManager, resource.getString("Clear_All_Breakpoints"));

		JMenuItem startdebug = new JMenuItem(sDebug);
		startdebug.setName("WFEditorMenuBar.startdebugMenuItem");
		startdebug.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

		debugMenu.add(startdebug);
		JMenuItem breakdebug = new JMenuItem(bDebug);
		breakdebug.setName("WFEditorMenuBar.breakdebugMenuItem");
		breakdebug.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAUSE, 0));
		debugMenu.add(breakdebug);
		JMenuItem enddebug = new JMenuItem(eDebug);
		enddebug.setName("WFEditorMenuBar.enddebugMenuItem");
		// Same key as Start, told apart only by the Shift modifier.
		enddebug.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, ActionEvent.SHIFT_MASK));
		debugMenu.add(enddebug);
		debugMenu.addSeparator();
		JMenuItem stepdbg = new JMenuItem(stepDebug);
		stepdbg.setName("WFEditorMenuBar.stepdbgMenuItem");
		stepdbg.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
		debugMenu.add(stepdbg);
		JMenuItem evaldbg = new JMenuItem(evalDebug);
		evaldbg.setName("WFEditorMenuBar.evaldbgMenuItem");
		evaldbg.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
		debugMenu.add(evaldbg);
	
		// Remove the F10 binding at the menu bar level (a level higher
		// than debugMenu) so that F10 is handled by the step over item.
		for (InputMap inputMap = this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
					inputMap != null; inputMap = inputMap.getParent())
				inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
		
		debugMenu.addSeparator();
		debugMenu.add(insertBDebug);
		// Index 6 counts start, break, end, the separator, step over and eval (0 to 5), so the
		// item created by add(insertBDebug) sits at 6; inserting an item above it shifts this
		// index.
		debugMenu.getMenuComponent(6).setName("WFEditorMenuBar.insertbdbgMenuItem");
		JMenuItem enablebdbg = new JMenuItem(enableBDebug);
		enablebdbg.setName("WFEditorMenuBar.enablebdbgMenuItem");
		enablebdbg.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, ActionEvent.CTRL_MASK));
		
		debugMenu.add(enablebdbg);
		JMenuItem clearbdbg = new JMenuItem(clearBDebug);
		clearbdbg.setName("WFEditorMenuBar.clearbdbgMenuItem");
		// CTRL_MASK (2) plus SHIFT_MASK (1) gives 3, the same as OR-ing them, because the masks
		// use separate bits.
		clearbdbg.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F9, ActionEvent.CTRL_MASK +  ActionEvent.SHIFT_MASK));
		debugMenu.add(clearbdbg);
		debugMenu.addSeparator();
		
		JMenuItem reactiveItem = new JMenuItem(reactiveAction);
		reactiveItem.setName("WFEditorMenuBar.reactiveMenuItem");
		reactiveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
		debugMenu.add(reactiveItem);

		JMenuItem pendingItem = new JMenuItem(pendingAction);
		pendingItem.setName("WFEditorMenuBar.pendingMenuItem");
		pendingItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK + ActionEvent.SHIFT_MASK));
		debugMenu.add(pendingItem);
		
		add(debugMenu);
	}
		
	
	private void addWindowMenu()
	{
		// Final because the listener and menu listener below both capture it.
		final JMenu windowMenu = new JMenu(resource.getString("Window"));
		windowMenu.setName("WFEditorMenuBar.windowMenu");
		windowMenu.setMnemonic(KeyEvent.VK_W);

		// Window menu items.
		cascade = new CascadeAction( desktopManager, resource.getString("Cascade"));
		horzTile = new TileAction( desktopManager, resource.getString("Tile_Horizontally"), TileAction.HORIZONTAL );
		vertTile = new TileAction( desktopManager, resource.getString("Tile_Vertically"), TileAction.VERTICAL );

		// One listener is shared by every frame item; it finds its frame through the item that
		// fired the event, so the source must be a FrameMenuItem.
		final ActionListener windowAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				FrameMenuItem f = (FrameMenuItem) e.getSource();
				f.setName("WFEditorMenuBar.fFrameMenuItem");
				JInternalFrame frame = f.frame;
				try{
					// Restores an iconified frame first, then selects, maximizes and raises it; if
					// any step is vetoed the exception is swallowed and the remaining steps are
					// skipped.
					frame.setIcon( false );
					frame.setSelected( true );
					frame.setMaximum( true );
					frame.toFront();
				}
				catch( PropertyVetoException e1 ){}
			}
		};

		// Rebuilt on every opening so the list reflects frames opened or closed since the last
		// time.
		windowMenu.addMenuListener( new MenuListener()
			{
				public void menuSelected( MenuEvent e )
				{
					// Clearing first prevents frames and separators from accumulating across
					// openings; the three layout actions are re-added at the top each time.
					windowMenu.removeAll();
					windowMenu.add( cascade );
					windowMenu.add( horzTile );
					windowMenu.add( vertTile );

					// The desktop component must be a JDesktopPane, and every frame on it must be
					// a WFTreeView for the casts below to succeed.
					JInternalFrame[] frames = ((JDesktopPane)desktopManager.getDesktop()).getAllFrames();
					// With no frames there is nothing to arrange, so the layout actions are
					// disabled and no separator or frame list is shown.
					if( frames.length == 0 )
					{
						// no frames
						cascade.setEnabled( false );
						horzTile.setEnabled( false );
						vertTile.setEnabled( false );
					}
					else
					{
						// editor frames
						cascade.setEnabled(true);
						horzTile.setEnabled(true);
						vertTile.setEnabled(true);

						windowMenu.addSeparator();
						// Sort the frames by window number.
						List list = new ArrayList(frames.length);
						for( int i = 0; i < frames.length; ++i )
						{
							WFTreeView tv = (WFTreeView) frames[i];
							boolean added = false;
							for( int j = 0; j < list.size(); ++j ) {
								WFTreeView jtv = (WFTreeView) list.get(j);
								if( tv.windowNum <= jtv.windowNum )
								{
									list.add( j, tv );
									added = true;
									break;
								}
							}
							if( !added )
							{
								list.add( tv );
							}
						}
						for( int i = 0; i < list.size(); ++i )
						{
							// Items are numbered from 1 in sorted order, independent of windowNum;
							// the sorted list [1,2,3] yields items numbered 1, 2 and 3.
							FrameMenuItem fmi = new FrameMenuItem( (WFTreeView)list.get( i ), i+1 );
							fmi.setName("WFEditorMenuBar.fmiFrameMenuItem");
							fmi.addActionListener( windowAction );
							windowMenu.add( fmi );
						}
					}
				}

				public void menuDeselected( MenuEvent e ) {}
				public void menuCanceled( MenuEvent e ) {}
			}
		);

		add(windowMenu);
	}

	/**
	 * Method used to add the SETTINGS menu to the menubar
	 */
	private void addSettingsMenu(EditorPaletteManager epm)
	{	
		// settingsMenu is a field, not a local, so additionalInitForm can add to it later.
		settingsMenu = new JMenu(resource.getString("Settings"));
		settingsMenu.setName("WFEditorMenuBar.settingsMenu");
		settingsMenu.setMnemonic(KeyEvent.VK_S);
		// Takes the palette manager passed to the constructor directly rather than the field; both
		// hold the same object at this point.
		settingsMenu.add(new OptionsAction(epm, resource.getString("Options")));
		settingsMenu.getMenuComponent(0).setName("WFEditorMenuBar.optionsSettingsMenuItem");
		add(settingsMenu);	
	}
	/**
	 * Method used to add the Help menu to the menu bar.
	 */
	private void addHelpMenu()
	{
		JMenu helpMenu  = new JMenu(resource.getString("Help"));
		helpMenu.setName("WFEditorMenuBar.helpMenu");
		helpMenu.setMnemonic(KeyEvent.VK_H);
		// Component indices are 0 for Contents, 1 for the separator and 2 for About, which the
		// naming below relies on.
		helpMenu.add(new ContentsAction(resource.getString("Contents")));
		helpMenu.addSeparator();
		helpMenu.add(new AboutAction(resource.getString("About"), desktopManager));

		helpMenu.getMenuComponent(0).setName("WFEditorMenuBar.contentsHelpMenuItem");
		helpMenu.getMenuComponent(2).setName("WFEditorMenuBar.aboutHelpMenuItem");
		add(helpMenu);

		// Set the helpMenu as the HelpMenu. Any error from setHelpMenu() is ignored,
		// except for the serious conditions below, which are re-thrown.
		try
		{
			// In standard Swing, JMenuBar.setHelpMenu throws an Error; the final catch absorbs it,
			// and Help stays an ordinary last menu.
			setHelpMenu(helpMenu);
		}
		catch (OutOfMemoryError e)
		{
			throw e;
		}
		catch (StackOverflowError e)
		{
			throw e;
		}
		catch (ThreadDeath t)
		{
			throw t;
		}

		catch (Throwable e)
		{
		}	
	}
	/**
	 * Method used to disable or enable the cut, copy, paste, find, undo and redo actions.
	 */
	public void enableActions(
		boolean enableCut,
		boolean enableCopy,
		boolean enablePaste,
		boolean enableUndo,
		boolean enableRedo)
	{
		// Find availability ignores the arguments and depends only on whether a tree view is
		// currently selected.
		boolean enableFind = desktopManager.getSelectedTreeView() != null;
		cut.setEnabled(enableCut);
		// Delete follows the cut flag because there is no separate delete argument.
		delete.setEnabled(enableCut);
		copy.setEnabled(enableCopy);
		paste.setEnabled(enablePaste);
		find.setEnabled(enableFind);
		findNext.setEnabled(enableFind);
		findLabel.setEnabled(enableFind);
		undo.setEnabled(enableUndo);
		redo.setEnabled(enableRedo);	
	}
	/**
	 * Overloaded method used to enable or disable auto enabled menu items.
	 */
	public void enableActions(JTree tree)
	{
		// A non-null tree must be an EditorTree, or the cast throws ClassCastException.
		if (tree != null)
		{
			// In debug mode close, save and save-as are disabled; print, properties and the rest
			// below do not depend on the mode.
			if (!((EditorTree) tree).getDebugMode())
			{
				closeAction.setEnabled(true);
				saveAction.setEnabled(true);
				saveasAction.setEnabled(true);
			}
			else
			{
				closeAction.setEnabled(false);
				saveAction.setEnabled(false);
				saveasAction.setEnabled(false);
			}
			printAction.setEnabled(true);
			propAction.setEnabled(true);
			// Clipboard and undo items start disabled here; valueChanged and the five-flag
			// enableActions turn them on later.
			cut.setEnabled(false);
			delete.setEnabled(false);
			copy.setEnabled(false);
			paste.setEnabled(false);
			find.setEnabled(true);
			findNext.setEnabled(true);
			findLabel.setEnabled(true);
			validate.setEnabled(true);
			expandAll.setEnabled(true);
			undo.setEnabled(false);
			redo.setEnabled(false);
			cascade.setEnabled( true );
			horzTile.setEnabled( true );
			vertTile.setEnabled( true );
		}
		else
		{
			closeAction.setEnabled(false);
			saveAction.setEnabled(false);
			saveasAction.setEnabled(false);
			printAction.setEnabled(false);
			propAction.setEnabled(false);
			cut.setEnabled(false);
			delete.setEnabled(false);
			copy.setEnabled(false);
			paste.setEnabled(false);
			// Find items stay enabled even with no tree, unlike every other item in this branch.
			find.setEnabled(true);
			findNext.setEnabled(true);
			findLabel.setEnabled(true);
			validate.setEnabled(false);
			expandAll.setEnabled(false);
			undo.setEnabled(false);
			redo.setEnabled(false);
			cascade.setEnabled( false );
			horzTile.setEnabled( false );
			vertTile.setEnabled( false );
		}
	}
	/**
	 * Method used to enable or disable debug menu items.
	 */
	public void enableDebugActions(JTree tree)
	{
		// Debugging needs both a tree and a default user; if either is missing, all eight debug
		// actions are disabled, including clear all.
		if ((tree != null) && (Services.getServices().getDefaultUser() != null))
		{
			sDebug.setEnabled(true);
			bDebug.setEnabled(false);
			eDebug.setEnabled(false);
			stepDebug.setEnabled(true);

			evalDebug.setEnabled(false);
			insertBDebug.setEnabled(true);
			enableBDebug.setEnabled(false);
			
			// the clear all breakpoints item is enabled only if the tree has breakpoints.
			updateClearAllBreakPoints(tree);
		}
		else
		{
			// This is the only branch that disables clear all directly; the other branch leaves it
			// to updateClearAllBreakPoints.
			sDebug.setEnabled(false);
			bDebug.setEnabled(false);
			eDebug.setEnabled(false);
			stepDebug.setEnabled(false);
			evalDebug.setEnabled(false);
			insertBDebug.setEnabled(false);
			enableBDebug.setEnabled(false);
			clearBDebug.setEnabled(false);
		}
	}
	/**
	 * mode means a debug session is active and pause means it is stopped at a point. Example: mode
	 * true, pause true gives end and eval enabled and break disabled; mode true, pause false gives
	 * end and break enabled and eval disabled; mode false disables end, break and eval.
	 */
	public void enableDebugActions(boolean mode, boolean pause)
	{
		// Sets the start/continue, step over, end, break and eval actions.
		if (Services.getServices().getDefaultUser() == null)
		{
			// Without a default user the five run-control actions are off; the breakpoint actions
			// are left untouched.
			sDebug.setEnabled(false);
			stepDebug.setEnabled(false);
			evalDebug.setEnabled(false);
			eDebug.setEnabled(false);
			bDebug.setEnabled(false);
		}
		else
		{
			sDebug.setEnabled(true);
			stepDebug.setEnabled(true);
			// End is only meaningful while a session is active, so it simply mirrors mode.
			eDebug.setEnabled(mode);
			if (mode)
			{
				if (!pause)
				{
					bDebug.setEnabled(true);
					evalDebug.setEnabled(false);
				}
				else
				{
					bDebug.setEnabled(false);
					evalDebug.setEnabled(true);
				}
			}
			else
			{
				bDebug.setEnabled(false);
				evalDebug.setEnabled(false);
			}
		}
	}
	public void enableClearAllBreakPoints(boolean enable)
	{
		// Lets callers set clear all directly, bypassing the breakpoint check in
		// updateClearAllBreakPoints.
		clearBDebug.setEnabled(enable);
	}
	public void updateClearAllBreakPoints(JTree tree)
	{
		// A null tree or one that is not an EditorTree leaves clear all in whatever state it
		// already had.
		if ((tree != null) && (tree instanceof EditorTree))
		{
			//if BreakPoint table is empty, then no points to clear.
			clearBDebug.setEnabled(!((EditorTree) tree).getWFViewInfo().getBreakpoints().isEmpty());
		}
	}
	/**
	 * Switches the Start item's label between Start and Continue. With mode true, the label
	 * becomes Continue when type is 0, or type is 1 and startFlag is set; any other type, or type
	 * 1 without startFlag, leaves it as it is. With mode false, Continue reverts to Start.
	 */
	public void modifyStartActionString(boolean mode, boolean startFlag, int type)
	{
		if (mode)
		{
			if (((type == 1) && startFlag)
				|| (type == 0)
				)
			{
				// Renaming only when the current label is exactly the localized Start text makes
				// repeated calls harmless; the action's NAME must be a String for the cast.
				if (((String) sDebug.getValue(Action.NAME)).compareTo(resource.getString("Start")) == 0)
				{
					sDebug.putValue(Action.NAME, resource.getString("Continue"));
				}
			}
		}
		else
		{
			if (((String) sDebug.getValue(Action.NAME)).compareTo(resource.getString("Continue")) == 0)
			{
				sDebug.putValue(Action.NAME, resource.getString("Start"));
			}
		}
	}
	/**
	 * Runs on every selection change: paste follows the tree's canPaste, cut, copy and delete are
	 * cleared and then re-enabled only for eligible nodes, and breakpoint items follow the new
	 * node.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		WFTreeView selView = desktopManager.getSelectedTreeView();
		// With no selected tree view, nothing is changed at all.
		if( selView != null ) {
			EditorTree sourceTree = (EditorTree) selView.getTreeView();
		TreePath path = e.getNewLeadSelectionPath();
		// When the selection is cleared the new lead path is null, so the previous lead node is
		// used instead.
		if (path == null)
			path = e.getOldLeadSelectionPath();
		EditorTreeNode selectedNode = (EditorTreeNode) path.getLastPathComponent();
		paste.setEnabled(sourceTree.canPaste());
		cut.setEnabled(false);
		delete.setEnabled(false);
		copy.setEnabled(false);
		modifyBreakPointStrings(selectedNode);
		if ((!selectedNode.getText().equals("Start"))
			&& (!selectedNode.getText().equals(": Start"))
			&& (!selectedNode.getText().equals("Start /*"))
			&& (selectedNode.getParent() != null)
			&& (!(selectedNode.getData() instanceof WFConnection)))
		{
			cut.setEnabled(sourceTree.canCut());
			delete.setEnabled(sourceTree.canCut());
			copy.setEnabled(sourceTree.canCopy());
		}
		}
	}
	
	/**
	 * Method used to set/remove breakpoints from nodes.
	 */
	public void modifyBreakPointStrings(EditorTreeNode selNode)
	{
		// The defaults describe a node without a breakpoint: offer Insert, and leave
		// Enable/Disable disabled.
		boolean setBreakPt = true;
		boolean rmBreakPt = false;
		boolean enableBreakPt = false;
		EditorTreeNode selectedNode = selNode;
		WFTreeView wftv = desktopManager.getSelectedTreeView();
		// Because of short-circuiting, selNode is dereferenced only when a tree view is selected.
		EditorTree sourceTree = ( wftv != null ) ? (EditorTree) wftv.getTreeView(): null;
		if ((sourceTree != null) && (!(selectedNode.getData() instanceof WFConnection)))
		{
			// hasBreakPointOnNode returning true means the node already has a breakpoint, so the
			// menu then offers Remove and enables the Enable/Disable item.
			setBreakPt = !sourceTree.hasBreakPointOnNode(selectedNode);
			enableBreakPt = sourceTree.isBreakPointEnabledOnNode(selectedNode);
			rmBreakPt = !setBreakPt;
			insertBDebug.setEnabled(true);
			// Enable/Disable is available only when the node already has a breakpoint to toggle.
			enableBDebug.setEnabled(rmBreakPt);
			if (rmBreakPt)
			{
				// Labels are changed only when the current text matches the opposite label, so
				// repeated calls keep the label stable. Example: a node with a disabled breakpoint
				// shows Remove Breakpoint and Enable Breakpoint, with both items enabled.
				if (((String) insertBDebug.getValue(Action.NAME)).compareTo(resource.getString("Insert_Breakpoint")) == 0)
				{
					insertBDebug.putValue(Action.NAME, resource.getString("Remove_Breakpoint"));
				}
			}
			else
			{
				if (((String) insertBDebug.getValue(Action.NAME)).compareTo(resource.getString("Remove_Breakpoint")) == 0)
				{
					insertBDebug.putValue(Action.NAME, resource.getString("Insert_Breakpoint"));
				}
			}
			if (enableBreakPt)
			{
				if (((String) enableBDebug.getValue(Action.NAME)).compareTo(resource.getString("Enable_Breakpoint")) == 0)
				{
					enableBDebug.putValue(Action.NAME, resource.getString("Disable_Breakpoint"));
				}
			}
			else
			{
				if (((String) enableBDebug.getValue(Action.NAME)).compareTo(resource.getString("Disable_Breakpoint")) == 0)
				{
					enableBDebug.putValue(Action.NAME, resource.getString("Enable_Breakpoint"));
				}
			}
		}
		else
		{

			// Reached for connection nodes or when no tree is selected; only the no-tree case also
			// turns off start, step over and eval.
			insertBDebug.setEnabled(false);
			enableBDebug.setEnabled(false);
			if (sourceTree == null)
			{
				sDebug.setEnabled(false);
				stepDebug.setEnabled(false);
				evalDebug.setEnabled(false);
			}
		}
		
		// always update the state of the clear all breakpoints item.
		updateClearAllBreakPoints(sourceTree);
	}
	/**
	 * overridden method used to set the ability for the editor menu bar to
	 * be set traversable.
	 */
	public boolean isFocusTraversable()
	{
		// Always true, so the bar takes part in keyboard focus traversal.
		return true;
	}

	/**
	 * Menu item of the Window menu that brings its internal frame to the front.
	 */
	class FrameMenuItem extends JMenuItem
	{
		/**
		 * The internal frame this item raises; fixed for the life of the item, since the Window
		 * menu builds new items on each opening.
		 */
		final JInternalFrame frame;

		FrameMenuItem( JInternalFrame frame, int i )
		{
			// Label and mnemonic come from the position; for i = 1 and a frame titled "Main" the
			// text is "1 Main" with mnemonic '1'.
			super( i + " " + frame.getTitle(), (char)('0' + i) );
			this.frame = frame;
		}
	}

}
