package com.cisco.wfframework.editor.frame;

import com.cisco.services.Services;
import com.cisco.swing.JMemoryBar;
import com.cisco.wfframework.editor.actions.GCAction;
import com.cisco.wfframework.editor.actions.SaveFileAction;
import com.cisco.wfframework.editor.palette.EditorPaletteManager;
import com.cisco.wfframework.editor.workflow.EditorTree;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFStepTreeNode;
import com.cisco.wfframework.obj.WFStep;

import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * This is a status bar for the editor
 */
public class WFEditorStatusBar extends JToolBar
    implements TreeSelectionListener, TreeExpansionListener, PropertyChangeListener {
  EditorPaletteManager paletteManager = null;      // manager for the palette
  WFDesktopManager desktopManager     = null;      // manager for the desktop
  Locale locale                       = null;      // locale
  ResourceBundle resource             = null;      // resource
  JLabel steps                        = new JLabel();
  JLabel line                         = new JLabel();
  JLabel cluster                      = new JLabel();
  JLabel clock                        = new JLabel();
  JButton save                        = null;      // displayed when script not debugged
  JLabel debug                        = null;      // displayed when script is debugged
  ImageIcon userIcon                  = new ImageIcon(getClass().
                                        getResource("User16.gif"));
  ImageIcon anonymIcon                = new ImageIcon(getClass().
                                        getResource("Anonymous16.gif"));
  ImageIcon unknownIcon               = new ImageIcon(getClass().
                                        getResource("Unknown16.gif"));
  ImageIcon connIcon                  = new ImageIcon(getClass().
                                        getResource("Connected16.gif"));
  ImageIcon disconnIcon               = new ImageIcon(getClass().
                                        getResource("Disconnected16.gif"));
  ImageIcon saveIcon                  = new ImageIcon(getClass().
                                        getResource("save.gif"));
  ImageIcon debugIcon                 = new ImageIcon(getClass().
                                        getResource("Start16.gif"));
  ImageIcon pauseIcon                 = new ImageIcon(getClass().
                                        getResource("Break16.gif"));
  ImageIcon stopIcon                  = new ImageIcon(getClass().
                                        getResource("BreakpointDisabled16.gif"));

  /**
   * This thread updates the clock, the cluster name and connected status
   */
  private final Thread thread = new Thread("Editor.statusBar") {
      // Synchronized so wait() can be called on the thread object; nothing here calls notify, so
      // each pass ends after the 30-second timeout and an interrupt only starts the next pass
      // early.
      public synchronized void run() {
        while (true) {
          // These run on this background thread, not the Swing event thread, and the clock label
          // is never added to the bar, so updateClock has no visible effect.
          updateClock();
          updateClusterName();
          updateConnected();
          try {
            wait(30000);
          }
          catch (InterruptedException ie) { }
        }
      }
    };

  /**
   * Constructor
   *
   * @param epm the palette manager
   * @param dm the desktop manager
   * @param l the locale
   */
  public WFEditorStatusBar(EditorPaletteManager epm, WFDesktopManager dm, Locale l) {
    // set the locale
    this.locale = l;
    // Throws MissingResourceException when the bundle is absent, so the status bar cannot be built
    // without it.
    this.resource = ResourceBundle.getBundle("com.cisco.wfframework.editor.EditorRB",
                                             locale);
    setFloatable(false);
    setRollover(true);
    
    // register managers
    setPaletteManager(epm);
    // Must be set before the save action is created, because that action is given desktopManager.
    setDesktopManager(dm);
    
    // add the info panel
    addSeparator();
    // Called with null so the labels start out disabled with placeholder text before a tree is
    // active.
    updateNumSteps(null);
    // A fixed 96 x 12 size keeps the toolbar from jumping as the step and line text changes
    // length.
    Dimension d = new Dimension(96, 12);
    steps.setSize(d);
    steps.setMinimumSize(d);
    steps.setPreferredSize(d);
    add(steps);
    addSeparator();
    updateLine(null);
    line.setSize(d);
    line.setMinimumSize(d);
    line.setPreferredSize(d);
    add(line);
   
    // save action
    addSeparator();
    save = add(new SaveFileAction(desktopManager, saveIcon, resource.getString("Save")));
    // The save button is sized to its icon plus 6 pixels, and that size is reused for the debug
    // label so the two can take turns in the same slot.
    d = new Dimension(saveIcon.getIconWidth()+6, saveIcon.getIconHeight()+6);
    save.setSize(d);
    save.setMinimumSize(d);
    save.setPreferredSize(d);
    // Two spaces instead of an icon keep the slot its width while nothing is shown.
    save.setIcon(null);
    save.setText("  ");
    save.setToolTipText("Script status");
    save.setEnabled(false);
      
    // debug icon
    debug = new JLabel(stopIcon);
    debug.setSize(d);
    debug.setMinimumSize(d);
    debug.setPreferredSize(d);
    debug.setIcon(null);
    debug.setText("  ");
    debug.setToolTipText("Script status");
    debug.setEnabled(false);
    // Only one of save and debug is visible at a time; enableActions and enableDebugActions keep
    // them paired.
    debug.setVisible(false);
    add(debug);
    
    // cluster and user
    addSeparator();
    // Replaces the JLabel made in the field initializer; updateClusterName needs this instance, so
    // it must be assigned first.
    cluster = new JLabel(unknownIcon);
    updateClusterName();
    cluster.setToolTipText("CRS Cluster status");
    add(cluster);
    addSeparator();
    JLabel jl;
    // getDefaultUser is called twice; a user logging out between the calls would make the second
    // call fail.
    if (Services.getServices().getDefaultUser() == null) {
      jl = new JLabel("Anonymous");
      jl.setToolTipText("Logged in anonymously");
      jl.setIcon(anonymIcon);
    }
    else {
      String u = Services.getServices().getDefaultUser().getId();
      jl = new JLabel(u);
      jl.setToolTipText("Logged in as " + u);
      jl.setIcon(userIcon);
    }
    add(jl);
        
    // memory / gc
    addSeparator();
    // 10*1024*1024 = 10,485,760 bytes, that is 10 MB, passed to the memory bar.
    add(new JMemoryBar(10*1024*1024));
    addSeparator();
    add(new GCAction(new ImageIcon(getClass().getResource("gc16.gif")),"GC"),
        "Run the Garbage Collector");
    addSeparator();
    
    // clock thread
    thread.setDaemon(true);
    // A daemon thread, so the endless loop does not keep the JVM alive on exit.
    thread.start();
  }

  /**
   * Adds a new action button to the tool bar
   *
   * @param a the action
   * @param tooltip the tool tip
   * @return the created button
   */
  public JButton add(Action a, String tooltip) {
    // The text is cleared so only the icon shows, and the zero margin keeps the button compact
    // inside the bar.
    JButton b = createActionComponent(a);
    b.setAction(a);
    b.setText("");
    b.setToolTipText(tooltip);
    b.setMargin(new Insets(0,0,0,0));
    super.add(b);
    return b;
  }

  /**
   * Updates the cluster name on the status bar
   */
  private void updateClusterName() {
    String name = Services.getServices().getClusterName();
    if (name == null) {
      name = "Unknown";
    }
    cluster.setText(name);
  }

  /**
   * Updates the connected status on the status bar
   */
  private void updateConnected() {
    if (Services.getServices().getClusterName() == null) {
      cluster.setIcon(unknownIcon);
      cluster.setToolTipText("CRS Cluster status: unknown");
    }
    else {
      try {
        // A successful lookup is taken to mean the cluster is reachable; any exception, whatever
        // its cause, shows disconnected.
        Services.getServices().getRegistry().lookup("VALID_REGISTRY_FLAG");
        cluster.setIcon(connIcon);
        cluster.setToolTipText("CRS Cluster status: connected");
      }
      catch (Exception e) {
        cluster.setIcon(disconnIcon);
        cluster.setToolTipText("CRS Cluster status: disconnected");
      }
    }
  }

  /**
   * Updates the clock on the status bar
   */
  private void updateClock() {
    Date now = new Date();
    // SHORT format for the label text and FULL for the tooltip, both in the default locale rather
    // than the bar's locale field.
    clock.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(now));
    clock.setToolTipText(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(now));
  }

  /**
   * Updates the number of steps on the status bar
   *
   * @param tree the tree view
   */
  private void updateNumSteps(EditorTree tree) {
    if (tree != null) {
      int current = -1;
      TreePath path = tree.getSelectionPath();
      if (path != null) {
        Object [] nodes = path.getPath();
        WFStep step = null;
        // Walks from the selected node up toward the root, so a selected non-step node counts as
        // the nearest step above it.
        for (int i=nodes.length-1; i>=0; i--) {
          if (nodes[i] instanceof WFStepTreeNode) {
            WFStepTreeNode node = (WFStepTreeNode)nodes[i];
            step = node.getStep();
            if (step != null) {
              current = tree.getWFViewInfo().getWorkflow().indexOf(step);
              break;
            }
          }
        }
      }
      String num;
      if (current != -1) {
        // Shows a 1-based index; index 0 of 12 steps shows "Step  1 / 12".
        num = "Step  " + (current+1) + " / ";
      }
      else {
        // With no step selected, or the step not in the workflow, this shows only the total, as
        // "Steps  12".
        num = "Steps  ";
      }
      num = num + String.valueOf(tree.getWFViewInfo().getWorkflow().size());
      steps.setEnabled(true);
      steps.setText(num);
    }
    else {
      steps.setText("Step");
      steps.setEnabled(false);
    }
  }

  /**
   * Updates the current line on the status bar
   *
   * @param tree the tree view
   */
  private void updateLine(EditorTree tree) {
    if (tree != null) {
      line.setEnabled(true);
      // With no selection getMinSelectionRow returns -1, so this shows "Ln  0 / n".
      line.setText("Ln  " + (tree.getMinSelectionRow()+1) + " / " + tree.getRowCount());
    }
    else {
      line.setText("Ln");
      line.setEnabled(false);
    }
  }

  /**
   * Enables the save button / debug icon depending on the active tree view
   *
   * @param tree the active tree view
   */
  public void enableActions(JTree tree) {
    if (tree != null) {
      // The casts throw ClassCastException for any JTree that is not an EditorTree.
      updateNumSteps((EditorTree)tree);
      updateLine((EditorTree)tree);
      if (!((EditorTree)tree).getDebugMode()) {
        // save action
        if (((EditorTree)tree).getWFViewInfo().getModified()) {
          save.setIcon(saveIcon);
          save.setText(null);
          save.setEnabled(true);
          save.setToolTipText("Script status: modified");
        }
        else {
          save.setIcon(null);
          save.setText("  ");
          save.setEnabled(false);
          save.setToolTipText("Script status: not modified");
        }
        save.setVisible(true);
        
        // debug icon
        debug.setVisible(false);
      } 
      else {
        // save action
        save.setIcon(null);
        save.setText("  ");
        save.setEnabled(false);
        save.setToolTipText("Script status: debugging");
        
        // debug icon
        debug.setVisible(true);
        save.setVisible(false);
      }
    } 
    else {
      updateNumSteps(null);
      updateLine(null);
      // save action
      save.setIcon(null);
      save.setText("  ");
      save.setEnabled(false);
      save.setToolTipText("Script status");
      save.setVisible(true);
    
      // debug
      debug.setVisible(false);
    }
  }

  /**
   * Enables / disables the debug actions
   *
   * @param tree the active tree view, must be an instance of EditorTree
   */
  public void enableDebugActions(JTree tree) {
    // An instanceof check, so a null or non-EditorTree argument takes the reset branch.
    if (tree instanceof EditorTree) {
      enableDebugActions(((EditorTree)tree).getWFViewInfo().getDebuggerTask() != null,
                         ((EditorTree)tree).getWFViewInfo().getPauseFlag());
    } 
    else {
      debug.setIcon(null);
      debug.setText("  ");
      debug.setEnabled(false);
      save.setVisible(true);
      debug.setVisible(false);
    }
  }

  /**
   * Enable / disables the debug actions
   *
   * @param mode flag indicating debug mode
   * @param p the pause state
   */
  public void enableDebugActions(boolean mode, boolean p) {
    if (mode) {
      if (!p) {
        debug.setIcon(debugIcon);
        debug.setToolTipText("Script status: debugging");
      } 
      else {
        debug.setIcon(pauseIcon);
        debug.setToolTipText("Script status: paused");
      }
      debug.setText(null);
      debug.setEnabled(true);
      debug.setVisible(true);
      save.setVisible(false);
    } 
    else {
      debug.setIcon(null);
      debug.setText("  ");
      debug.setToolTipText("Script status");
      debug.setEnabled(false);
      save.setVisible(true);
      debug.setVisible(false);
    }
  }

  /**
   * This method registers the palette manager
   *
   * @param epm the manager
   */
  public void setPaletteManager(EditorPaletteManager epm) {
    this.paletteManager = epm;
  }

  /**
   * This method registers the desktop manager
   *
   * @param dm the manager
   */
  public void setDesktopManager(WFDesktopManager dm) {
    this.desktopManager = dm;
  }

  /**
   * When a step is selected this method updates the step and line number
   */
  public void valueChanged(TreeSelectionEvent e) {
    // Reads the selected view from the desktop manager instead of the event source.
    if (desktopManager.getSelectedTreeView() != null) {
      EditorTree sourceTree = (EditorTree)desktopManager.getSelectedTreeView().getTreeView();
      updateNumSteps(sourceTree);
      updateLine(sourceTree);
    }
    else {
      updateNumSteps(null);
      updateLine(null);
    }
  }

  /**
   * When a branch is collapsed this method updates the line number
   */
  public void treeCollapsed(TreeExpansionEvent event) {
    // Unlike valueChanged there is no null check, so an event with no selected tree view throws
    // NullPointerException.
    EditorTree sourceTree = (EditorTree)desktopManager.getSelectedTreeView().getTreeView();
    updateLine(sourceTree);
  }

  /**
   * When a branch is expanded this method updates the line number
   */
  public void treeExpanded(TreeExpansionEvent event) {
    EditorTree sourceTree = (EditorTree)desktopManager.getSelectedTreeView().getTreeView();
    updateLine(sourceTree);
  }

  /**
   * When a property is changed this method updates the status bar
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // Also unguarded against a missing selected view; runs enableActions first, and
    // enableDebugActions then sets the final visibility of save and debug.
    EditorTree sourceTree = (EditorTree)desktopManager.getSelectedTreeView().getTreeView();
    enableActions(sourceTree);
    enableDebugActions(sourceTree);
  }
}
