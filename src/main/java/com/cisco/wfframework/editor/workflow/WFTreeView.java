/*
 * Shows one workflow as an editable tree inside a Swing internal frame, with a right-click menu
 * and keyboard shortcuts for edit, find, expand and debug actions. The constructor runs
 * initialize, which builds the EditorTree and, through addPopupMenu, every action object;
 * setupListeners then wires listeners onto that tree, so it depends on initialize having run.
 * Workflow, view info, debug mode and breakpoint query are handed on to the tree. Tree selection
 * changes come back through valueChanged, which enables or disables the shared actions for the
 * selected node and calls checkNodeExpansion to relabel the expand item.
 */
package com.cisco.wfframework.editor.workflow;

import com.cisco.script.Script;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.actions.CollapseAction;
import com.cisco.wfframework.editor.actions.CopyAction;
import com.cisco.wfframework.editor.actions.CutAction;
import com.cisco.wfframework.editor.actions.EnableBreakPtAction;
import com.cisco.wfframework.editor.actions.EvalAction;
import com.cisco.wfframework.editor.actions.ExpandAction;
import com.cisco.wfframework.editor.actions.ExpandAllAction;
import com.cisco.wfframework.editor.actions.FindAction;
import com.cisco.wfframework.editor.actions.FindLabelAction;
import com.cisco.wfframework.editor.actions.PasteAction;
import com.cisco.wfframework.editor.actions.StepOverAction;
import com.cisco.wfframework.editor.actions.tree.CollapseChildrenAction;
import com.cisco.wfframework.editor.actions.tree.DeleteAction;
import com.cisco.wfframework.editor.actions.tree.ExpandChildrenAction;
import com.cisco.wfframework.editor.actions.tree.PropertiesAction;
import com.cisco.wfframework.editor.debugger.BreakpointQuery;
import com.cisco.wfframework.editor.debugger.ConcurrentWorkflowDebugger;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.options.GeneralOptionPanel;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFWorkflow;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class WFTreeView extends JInternalFrame implements VetoableChangeListener, TreeSelectionListener{
    /**
     * Loaded once from an image resource next to this class and shared as the frame icon of every
     * instance.
     */
    private static final ImageIcon workflowIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(WFTreeView.class.getResource("WorkFlowDoc16.gif")));
	
    /**
     * Stays null until initialize creates it; setupListeners, the setters and the selection
     * handling all dereference it.
     */
    EditorTree cur_Tree = null;
    WFWorkflow viewWF = null;
    WFWorkflowViewInfo wfInfo;
    
    WFDesktopLevelActionListener desktopListener = null;
    /**
     * Window counters given to the constructor; only initialize reads them, to place the frame.
     */
    int m_count;
    int m_tencount;
    
    JPopupMenu treePopup;
    
    Object parent;
    
    WFTreeViewListener listener;
    
    /**
     * Starts false and is returned by isTreeChanged.
     */
    boolean treeChanged = false;
    Locale locale;
    ResourceBundle resource;
    
    /**
     * These actions are created in addPopupMenu and shared by the popup menu, the key bindings and
     * valueChanged, which switches their enabled state.
     */
    CutAction cut;
    CopyAction copy;
    PasteAction paste;
    DeleteAction delete;
    FindAction find;
    FindAction findNext;
    FindLabelAction findLabel;
    PropertiesAction propAction;
    ExpandAction expand;
    CollapseAction collapse;
    ExpandChildrenAction expandChildren;
    CollapseChildrenAction collapseChildren;
    ExpandAllAction expandAll;

    /**
     * Holds the debuggers added through setWorkflowDebugger; emptied when the frame reports it is
     * closed.
     */
    Vector dbgrList;
    
    /**
     * Starts at Long.MIN_VALUE, so the first frame gets that value and each later frame gets the
     * next higher one.
     */
    private static long windowNumGen = Long.MIN_VALUE;
    
    public final long windowNum; // unique to this instance
    
    /**
     * Constructor for the WFTreeView object
     *
     * @param mc window count, used to cascade the frame position
     * @param mtc tens count, used to offset the frame horizontally
     * @param parent the owning editor
     * @param l locale used for the resource bundle
     */
    public WFTreeView(int mc, int mtc, Object parent, Locale l)
    {
        // Title "Untitled"; the four flags make the frame resizable, closable, maximizable and
        // iconifiable.
        super("Untitled", true, true, true, true);
        // The class lock stops two frames built on different threads from reading and incrementing
        // the generator at the same time and getting the same number.
        synchronized (WFTreeView.class) {
            windowNum = windowNumGen++;
        }
        m_count = mc;
        m_tencount = mtc;
	locale = l;
	// The bundle has to be loaded before initialize, because the menu labels and action names
	// below are read from it.
	resource = ResourceBundle.getBundle("com.cisco.wfframework.editor.EditorRB", locale);
        this.cur_Tree = null;
        // Creates cur_Tree and the actions, which setupListeners needs.
        initialize();
	this.show();
	// Assigned before setupListeners, which passes it to both listeners; during initialize it is
	// still null.
	this.parent = parent;
	setupListeners();
	dbgrList = new Vector();
        // The title is still "Untitled" here, so the name does not follow later title changes made
        // by setWorkflow or appendTitle.
        this.setName("WFTreeView.InternalFrame" + this.getTitle());
    }

    public void setupListeners() {
        this.addVetoableChangeListener(this);
	this.addInternalFrameListener(new WFTreeViewListener(this.parent));
	this.cur_Tree.addWFTreeLevelActionListener(new WFTreeLevelActionListener(this.parent));
    }
    
    public void reloadEditorTreeView() {
	this.cur_Tree.model.reload();
    }
    
    public JTree getTreeView() {
        return this.cur_Tree;
    }

    /**
     * Sets the workflow attribute of the WFTreeView object
     *
     * @param wf The new workflow value
     */
    public void setWorkflow(WFWorkflow wf) 
    {
	this.viewWF = wf;
        // Both wf and its script must be non-null; the view info is dereferenced as well, so
        // setWorkflowViewInfo has to be called first.
        String wfName = viewWF.getScript().getDisplayName();
	// A script on the view info wins over the workflow's own script for the title.
	if(this.getWFViewInfo().getScript() != null) {
		this.setTitle(this.getWFViewInfo().getScript().getDisplayName());
	} else {
		this.setTitle(wfName);
	}
        this.repaint();
	this.cur_Tree.setWorkflow(wf);
    }

    public WFWorkflow getWorkflow() {
        return this.viewWF;
    }
    
    /**
     * Sets the workflowViewInfo attribute of the WFTreeView object
     *
     * @param wfi The new workflowViewInfo value
     */
    public void setWorkflowViewInfo(WFWorkflowViewInfo wfi) {
        this.wfInfo = wfi;
	this.cur_Tree.setWFViewInfo(this.wfInfo);
    }


    /**
     * Gets the workflowViewInfo attribute of the WFTreeView object
     *
     * @return The workflowViewInfo value
     */
    public WFWorkflowViewInfo getWFViewInfo() {
        return wfInfo;
    }

    WFDesktopView deskView = null;
    
    /**
     * Must be set before vetoableChange runs, since that method dereferences deskView.
     */
    public void setDesktop(WFDesktopView desk) {
	this.deskView = desk;
    }
    
    /**
     * Builds the tree, its popup menu and the keyboard bindings of the frame.
     */
    public void initialize()
    {
        // Windows cascade in steps of 20 pixels and repeat every ten; the tens count shifts them
        // right by 80. For example m_count 13 and m_tencount 1 give x = 20*3 + 80 = 140, y = 60,
        // size 320 by 340.
        this.setBounds(20*(m_count%10) + 80*m_tencount, 20*(m_count%10), 320, 340);
        cur_Tree = new EditorTree();
        this.cur_Tree.setName("WFTreeView.cur_Tree");
        this.cur_Tree.setEditorParent(this);
	// The tree supplies its own scroll pane, which becomes the frame's content pane.
	JScrollPane wfTreePane = this.cur_Tree.scrollPane;
        wfTreePane.setName("WFTreeView.wfTreePane");
        wfTreePane.repaint();
        this.setVisible(true);
        // The close button does not close the frame by itself; whatever handles the closing event
        // has to dispose it.
        this.setDefaultCloseOperation(WFTreeView.DO_NOTHING_ON_CLOSE);  
	this.setContentPane(wfTreePane);
        this.repaint();
	// Must run before the key bindings below, which store cut, copy and paste; otherwise null
	// would be bound.
	this.addPopupMenu();
	this.cur_Tree.add(treePopup);
	
	// Removes Swing's default transfer-handler cut, copy and paste from the tree's UI action map,
	// so the editor's own actions handle these keys.
	ActionMap map = SwingUtilities.getUIActionMap(this.cur_Tree);
	map.remove(TransferHandler.getCutAction().getValue("Name"));
	map.remove(TransferHandler.getCopyAction().getValue("Name"));
	map.remove(TransferHandler.getPasteAction().getValue("Name"));
	InputMap inpm = this.cur_Tree.getInputMap(WFTreeView.WHEN_FOCUSED);
	InputMap this_inpm = this.getInputMap(WFTreeView.WHEN_IN_FOCUSED_WINDOW);
	
	// Removes Ctrl+F9 from the frame's window-wide input map and each parent map, so the key
	// reaches the tree binding set below.
	while(this_inpm!=null) {
		this_inpm.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F9, KeyEvent.CTRL_MASK));
		this_inpm = this_inpm.getParent();
	}
	
	inpm = this.cur_Tree.getInputMap(WFTreeView.WHEN_FOCUSED);
	// The action keys "cutt", "copyy" and "pastee" differ from the default names removed above, so
	// they do not collide with them.
	inpm.put(KeyStroke.getKeyStroke(KeyEvent.VK_X,KeyEvent.CTRL_MASK),"cutt");
	this.cur_Tree.getActionMap().put("cutt", cut);
	inpm.put(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.CTRL_MASK),"copyy");
	this.cur_Tree.getActionMap().put("copyy", copy);
	inpm.put(KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.CTRL_MASK),"pastee");
	this.cur_Tree.getActionMap().put("pastee", paste);
	this_inpm = this.getInputMap(WFTreeView.WHEN_FOCUSED);
	// Ctrl+F9 on the focused tree toggles a breakpoint through EnableBreakPtAction.
	inpm.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9,KeyEvent.CTRL_MASK),"deb");
	this.cur_Tree.getActionMap().put("deb", new EnableBreakPtAction(this, resource.getString("Enable_Breakpoint")));
	
	while(inpm!=null) {
		inpm = inpm.getParent();
	}
	this_inpm = this.getInputMap(WFTreeView.WHEN_FOCUSED);
	// F10 is bound on the frame itself, so it works while any part of the frame has focus.
	this_inpm.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),"stepover");
	this.getActionMap().put("stepover", new StepOverAction(this, resource.getString("Step_Over")));
	while(this_inpm!=null) {
		this_inpm = this_inpm.getParent();
	}
	
	this_inpm = this.getInputMap(WFTreeView.WHEN_FOCUSED);
	// Plain F9 triggers evaluation, separate from the Ctrl+F9 breakpoint key.
	this_inpm.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),"eval");
	this.getActionMap().put("eval", new EvalAction(this, resource.getString("Eval")));
	while(this_inpm!=null) {
		this_inpm = this_inpm.getParent();
	}
	
	// The cast assumes the tree keeps Swing's default selection model.
	DefaultTreeSelectionModel dtsm = (DefaultTreeSelectionModel)this.cur_Tree.getSelectionModel();
	dtsm.addTreeSelectionListener(this);
	
	// Pressed, released and clicked all check isPopupTrigger, because platforms differ in which
	// mouse event reports the popup trigger.
	this.cur_Tree.addMouseListener(new MouseAdapter() {
	    /**
	     * Shows the popup menu for a step node on a popup trigger
	     *
	     * @param e the mouse event
	     */
	    public void mousePressed(MouseEvent e) {
                TreePath path = cur_Tree.getClosestPathForLocation(e.getX(), e.getY());
                
                // Only step nodes get the popup; selecting the path fires valueChanged, which sets
                // the actions' enabled state for that node.
                if (e.isPopupTrigger() && path != null) {
                    Object obj = path.getLastPathComponent();
                        if (obj instanceof WFStepTreeNode) {
			    treePopup.show(cur_Tree, e.getX(), e.getY());
			    WFStepTreeNode node = (WFStepTreeNode)path.getLastPathComponent();
			    cur_Tree.setSelectionPath(path);
			    checkNodeExpansion(path);
			}
		    }
	    }
	    public void mouseReleased(MouseEvent e) {
                TreePath path = cur_Tree.getClosestPathForLocation(e.getX(), e.getY());
                
                if (e.isPopupTrigger() && path != null) {
                    Object obj = path.getLastPathComponent();
                        if (obj instanceof WFStepTreeNode) {
			    treePopup.show(cur_Tree, e.getX(), e.getY());
			    WFStepTreeNode node = (WFStepTreeNode)path.getLastPathComponent();
			    cur_Tree.setSelectionPath(path);
			    checkNodeExpansion(path);
			}
		    }
	    }
	    /**
	     * Shows the popup menu on a popup trigger, or opens the properties
	     * on a left double click
	     *
	     * @param e the mouse event
	     */
	    public void mouseClicked(MouseEvent e) {
	    	TreePath path = cur_Tree.getClosestPathForLocation(e.getX(), e.getY());
                if (e.isPopupTrigger()) {
                    if (path != null) {
                    Object obj = path.getLastPathComponent();
                        if (obj instanceof WFStepTreeNode) {
			    treePopup.show(cur_Tree, e.getX(), e.getY());
			    WFStepTreeNode node = (WFStepTreeNode)path.getLastPathComponent();
			    cur_Tree.setSelectionPath(path);
			    checkNodeExpansion(path);
			}
		    }
                } else if (SwingUtilities.isLeftMouseButton(e)) {
                // On a left double click the properties action runs only when it is enabled and
                // the general option for double click is on.
                if (e.getClickCount() == 2) {
                	if(propAction.isEnabled() && GeneralOptionPanel.getDoubleClick()) {
                	e.consume();
                	// The action is called with a null event.
                	propAction.actionPerformed(null);
                	}
               	}
            }
	    }
	});
              
        this.setFrameIcon(workflowIcon);

        this.setResizable(true);
    }
    
    public void valueChanged(TreeSelectionEvent e) {
	boolean enablePaste = false;
	EditorTree tree = ((EditorTree)this.getTreeView());
	// When the selection is cleared the new lead path is null, so the old lead path is used
	// instead.
	TreePath path = e.getNewLeadSelectionPath();
	if (path == null) {
		path = e.getOldLeadSelectionPath();
	}
	EditorTreeNode node = ((EditorTreeNode)path.getLastPathComponent());
	
	// A Start node, in any of its three text forms, cannot be cut, copied or deleted; paste
	// follows what the tree allows.
	if (node.getText().equals("Start") || node.getText().equals(": Start") || node.getText().equals("Start /*")) {
		cut.setEnabled(false);
		copy.setEnabled(false);
		paste.setEnabled(tree.canPaste());
		delete.setEnabled(false);
		find.setEnabled(true);
		findNext.setEnabled(true);
		findLabel.setEnabled(true);
		propAction.setEnabled(true);
    	} else if (!node.getText().equals("Start") && node.getParent() != null && !(node.getData() instanceof WFConnection)) {
        	cut.setEnabled(tree.canCut());
        	copy.setEnabled(tree.canCopy());
        	paste.setEnabled(tree.canPaste());
        	delete.setEnabled(!tree.getDebugMode());
        	find.setEnabled(true);
        	findNext.setEnabled(true);
        	findLabel.setEnabled(true);
        	propAction.setEnabled(true);
    	} else if (node.getData() instanceof WFConnection) {
		cut.setEnabled(false);
		copy.setEnabled(false);
		paste.setEnabled(tree.canPaste());
		delete.setEnabled(false);
		find.setEnabled(true);
		findNext.setEnabled(true);
		findLabel.setEnabled(true);
		propAction.setEnabled(false);
    	} else {
        	cut.setEnabled(false);
        	copy.setEnabled(false);
        	paste.setEnabled(false);
        	delete.setEnabled(false);
        	find.setEnabled(true);
        	findNext.setEnabled(true);
        	findLabel.setEnabled(true);
        	propAction.setEnabled(false);
    	}
    	this.checkNodeExpansion(path);
    }

    /**
     * One expand item serves as a toggle. A leaf shows "Expand" and is disabled; otherwise the
     * label reads "Collapse" when getExpandedDescendants finds expanded paths under the node, and
     * "Expand" when it returns null.
     */
    public void checkNodeExpansion(TreePath path) {
        EditorTreeNode node = (EditorTreeNode)path.getLastPathComponent();
        if (node.getChildCount() < 1) {
            expand.putValue(Action.NAME, resource.getString("Expand"));
            expand.setEnabled(false);
            
            expandChildren.setEnabled(false);
            collapseChildren.setEnabled(false);
        } else {
            if (this.cur_Tree.getExpandedDescendants(path) != null) {
                expand.putValue(Action.NAME, resource.getString("Collapse"));
                expand.setEnabled(true);

            } else {
                expand.putValue(Action.NAME, resource.getString("Expand"));
                expand.setEnabled(true);

            }
            expandChildren.setEnabled(true);
            collapseChildren.setEnabled(true);
        }
    }
    
    protected void addPopupMenu() {
        // Menu order is properties, edit actions, find actions, expand toggle, child expand and
        // collapse, expand all, split by separators.
        treePopup = new JPopupMenu();
        this.treePopup.setName("WFTreeView.treePopup");
        
        propAction = new PropertiesAction(this, resource.getString("Properties"));
        this.treePopup.add(propAction);
        
        this.treePopup.addSeparator();
        
        cut = new CutAction(this, resource.getString("Cut"));
        copy = new CopyAction(this, resource.getString("Copy"));
        paste = new PasteAction(this, resource.getString("Paste"));
        delete = new DeleteAction(this, resource.getString("Delete"));
        find = new FindAction(this, resource.getString("Find"), false);
        findNext = new FindAction(this, resource.getString("Find_Next"), true);
        findLabel = new FindLabelAction(this, resource.getString("Find_Label"));
        
        this.treePopup.add(cut);
        this.treePopup.add(copy);
        this.treePopup.add(paste);
        this.treePopup.add(delete);
        this.treePopup.addSeparator();
        
        // The find actions are wrapped in menu items so accelerators can be set; on a popup menu
        // these serve as shortcut hints.
        JMenuItem findedit = new JMenuItem(find);
        this.treePopup.add(findedit);
        findedit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK));
        
        JMenuItem findlabeledit = new JMenuItem(findLabel);
        this.treePopup.add(findlabeledit);
        findlabeledit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK));
        
        JMenuItem findnextedit = new JMenuItem(findNext);
        this.treePopup.add(findnextedit);
        findnextedit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        // In "Find Next" the default mnemonic underline would fall on the first n, at index 2;
        // index 5 puts it on the N of "Next".
        if(findnextedit.getText().equals("Find Next") && findnextedit.getMnemonic() == KeyEvent.VK_N) {
        	findnextedit.setDisplayedMnemonicIndex(5);
        }
        this.treePopup.addSeparator();
        
        expand = new ExpandAction(this, resource.getString("Expand"));
        this.treePopup.add(expand);
        this.treePopup.addSeparator();

        expandChildren = new ExpandChildrenAction(this, resource.getString("Expand_Children"));
        collapseChildren = new CollapseChildrenAction(this, resource.getString("Collapse_Children"));
        this.treePopup.add(expandChildren);
        this.treePopup.add(collapseChildren);
        this.treePopup.addSeparator();
        
        expandAll = new ExpandAllAction(this, resource.getString("Expand_All"));
        this.treePopup.add(expandAll);
    }
    
    /**
     * Gets the treeChanged attribute of the WFTreeView object
     *
     * @return The treeChanged value
     */
    public boolean isTreeChanged() {
        return treeChanged;
    }
    
   /**
    * Never vetoes. A "closed" property change empties the debugger list, and once the desktop has
    * no frames left, focus moves to the editor's menu bar, so parent must be an Editor.
    */
   public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException {
    	WFDesktopManager deskMgr = (WFDesktopManager) this.deskView.getDesktopManager();
    	if (pce.getPropertyName().equals("closed")) {
		System.out.println("Removing dbgrlist on close property");
		this.dbgrList.removeAllElements();
	}
	if(this.deskView.getAllFrames().length < 1) {
		((Editor)parent).getEditorMenuBar().requestFocus();
	}
    }
    public void setBreakpointQuery(BreakpointQuery q) {
	this.cur_Tree.setBreakpointQuery(q);
    }
    
    public void setDebugMode(boolean debugMode) {
	this.cur_Tree.setDebugMode(debugMode);
    }
    
    public void setWorkflowDebugger (ConcurrentWorkflowDebugger dbg) {
	// Adds to the list rather than replacing, so several debuggers can be attached and the same
	// one can be added twice.
	this.dbgrList.addElement(dbg);
    }
    
    /*Overrides*/
    public boolean isFocusTraversable() {
    	return true;
    }
    
    /**
     * Requires view info with a script. A null or empty suffix resets the title to the script's
     * display name; otherwise the suffix is joined on, for example " *" turns "Main" into "Main
     * *".
     */
    public void appendTitle(String appendStr) {
	Script wfScript = this.getWFViewInfo().getScript();
	String wfScriptName = null;
	wfScriptName = wfScript.getDisplayName();
	if(appendStr != null && !appendStr.equals("")) {
	        this.setTitle(wfScriptName + appendStr);
	} else {
		this.setTitle(wfScriptName);
	}
	
    }
    
    
}
