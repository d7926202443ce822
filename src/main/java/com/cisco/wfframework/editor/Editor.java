/*
 * Builds and runs the editor's main Swing window as a process-wide singleton, created by the
 * static main(controller, domain, …) entry point. The constructor loads Editor.properties and
 * starts a background preload of the exception list. It then wires the palette tree, search view,
 * workflow desktop, variable table and output list into nested split panes under a menu bar, tool
 * bar and status bar, all sharing one palette manager and one desktop manager. Saved bounds and
 * divider positions are restored from the configuration and written back on every move, resize or
 * divider change. After the frame is shown, any scripts passed in are opened. Closing the window
 * first asks the desktop to close all frames, then shuts down the controller and exits.
 */
package com.cisco.wfframework.editor;

import com.cisco.config.Config;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.StartableController;
import com.cisco.util.ConfigProperties;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfframework.editor.config.WFEditorConfigurableDomain;
import com.cisco.wfframework.editor.context.ContextVariableTableView;
import com.cisco.wfframework.editor.frame.EditorTreeDragSource;
import com.cisco.wfframework.editor.frame.WFEditorMenuBar;
import com.cisco.wfframework.editor.frame.WFEditorStatusBar;
import com.cisco.wfframework.editor.frame.WFEditorTaskBar;
import com.cisco.wfframework.editor.output.WFOutputListView;
import com.cisco.wfframework.editor.output.WFSearchStepView;
import com.cisco.wfframework.editor.palette.EditorPaletteManager;
import com.cisco.wfframework.editor.palette.EditorPaletteTreeView;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFDesktopView;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.steps.core.ExceptionBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InvalidClassException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TableModelListener;

/**
 * Editor is the top level container for the application.
 * It creates the sub components (defined below) and instantiates them.
 * This class assumes they are properly constructed and are not null.
 * <BR>
 * Relevant components:
 * <UL><LI>WFEditorTaskBar is the service editor tool bar
 *     <LI>WFEditorMenuBar is the service editor menu bar
 *     <LI>WFEditorStatusBar is the service editor status bar
 *     <LI>WFDesktopManager is the component that manages the desktop
 *     <LI>WFDesktopView is the component responsible for displaying the desktop
 * </UL>
 * In addition, the following components are defined:
 * <UL><LI>EditorPaletteManager is the component that loads the step tree
 *     <LI>EditorPaletteTreeView is the component that displays the step palette
 * </UL>
 */

public class Editor extends JFrame implements Constants, Mnemonics, LogLevels {

  private WFEditorMenuBar menuBar;
  private WFEditorTaskBar toolBar;
  private WFEditorStatusBar statBar;
  /**
   * Set by the static main before the constructor runs. HelpHandler copies the codebase value
   * once, in its static initializer, so it sees whatever this holds when that class is first
   * loaded.
   */
  private static String jnlpCodebaseURL;
  private static String editorVersion;
  /**
   * May be null (the plain main passes null). Every use in the constructor and in the close
   * handler checks for null before calling it.
   */
  private StartableController controller;

  //palette left tree components
  EditorPaletteTreeView    editorPaletteTreeView1;
  /**
   * Shared with the search view, menu bar, tool bar and status bar, which all receive this same
   * instance.
   */
  EditorPaletteManager     paletteManager;

  //variable view
  ContextVariableTableView contextview;

  // Output list View
  WFOutputListView outputview;
  WFSearchStepView searchView;
  EditorTreeDragSource  etds;
  
  WFDesktopView desk;
  
  Locale locale;
  /**
   * Uses the EDT subfacility, the same name the MEDT_EDT catalog registers, whose keys these log
   * calls use.
   */
  final Log log;
  /**
   * Null when Editor.properties could not be loaded. In that case no window geometry is restored
   * or saved.
   */
  final ConfigProperties config;

  /**
   * Assigned only by the static main after the constructor returns, so instance() returns null
   * during construction and if construction failed.
   */
  private static Editor instance = null;

  /**
   * Get the singleton editor instance
   * @return the singleton instance
   */
  public static Editor instance() { return instance; }
  /**
   * Order matters here: configuration, resources, components, layout, geometry, then visibility.
   * Workflows open only after the frame is shown, and the registry retry is enabled last.
   */
  public Editor(Locale l, StartableController controller, String [] workflows)  {
    super("Cisco Unified CCX Editor");
    
    this.setName("Editor.CiscoUnifiedCCXEditorFrame");
    
    // The window is not closed automatically; the windowClosing handler below decides whether and
    // how the application ends.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.controller = controller;
    log = Log.getLog(EDT_SUBFACILITY);

    ConfigProperties cfg = null;

    // Retrieve the main classloader for this context
    editorContextClassLoader = Thread.currentThread().getContextClassLoader();  
    
    log.debug("CurrentClassLoader: " + this.getClass().getClassLoader());
    log.debug("ContextClassLoader: " + editorContextClassLoader);
    
    // A failure is logged as EDT_EXCPT and leaves cfg null, which disables geometry restore and
    // persistence further down.
    try {
    		cfg=
        		new com.cisco.util.ConfigProperties(com.cisco.config.Config.getProperties("Editor.properties")){
			// Ignores the level it is given and forwards every ConfigProperties message, with its
			// throwable, to the editor log only when DEBUG is enabled.
			protected void log(Object lvl, String s, Throwable t) {
				if(Editor.this.log.isEnabled(DEBUG)) Editor.this.log.debug(s, t);				
			}
			};
    } catch(Exception _e) { 
    	log.log(EDT_EXCPT, new Object[]{_e}); 
    }
    config = cfg;

    // Loads the exception list on a separate thread, concurrently with building the UI, so the
    // first use of the exception browser does not have to wait for it.
    new com.cisco.executor.Thread("PRELOAD_EXCPTS","INIT",log){
  	public void run(){
  		// Get class list to display
	    	ExceptionBrowser.instance().getExceptionList();
	    }
    }.start();


    locale = l;  
    // A null locale falls back to en_US, which is what the plain main produces.
    if(locale==null) locale = new Locale("en","US");

    WFWorkflow.setContainer(new WFWorkflowDTContainerImpl());

    // Progress text goes to the controller only when there is one; the same guard repeats for each
    // later update.
    if(controller!=null) controller.update("Loading Editor resources");

    // The returned bundle is discarded, but getBundle throws MissingResourceException when the
    // bundle is missing. That aborts construction and is caught in the static main.
    ResourceBundle.getBundle("com.cisco.wfframework.editor.EditorRB", locale);


    Container	contentPane = getContentPane();
    this.addWindowListener(
      new WindowAdapter() {
        /**
         * Handle the window closing event
         */
        @Override
		public void windowClosing(WindowEvent e) {
          // Shutdown proceeds only when closeAllFrames() returns true; otherwise the window stays
          // open.
          if (desk.closeAllFrames()) {
            (new Thread() {
              // Runs the controller shutdown and System.exit(0) off the event dispatch thread.
              // With no controller, it just exits.
              @Override
				public void run() {
                if(Editor.this.controller!=null) {
                  if(Editor.this.log.isEnabled(DEBUG)) Editor.this.log.debug("*** Editor is calling shutdown on StartableController...");
                  Editor.this.log.log(SHUTDOWN);
                  Editor.this.controller.shutdown();
                }
                System.exit(0);
              }
            }).start();
          }
        }
      });

      // The palette tree view is created first because its tree feeds the palette manager, the
      // drag source and the desktop manager.
      editorPaletteTreeView1 = new EditorPaletteTreeView();
      JComponent treePanel = editorPaletteTreeView1.createTreePanel();
      treePanel.setName("Editor.treePanel");
      paletteManager = new EditorPaletteManager(editorPaletteTreeView1);
      etds = new EditorTreeDragSource(
          editorPaletteTreeView1.getPaletteTreeView(), 1);

      if(controller!=null) controller.update("Initializing user interface");

      // These must run before contextview and outputview are wrapped and sized below; until then
      // both fields are null.
      createVariablePane();
      createOutputPane();
      JScrollPane debugPane = new JScrollPane(outputview);
      debugPane.setName("Editor.debugPane");
      // The desktop view must exist before WFDesktopManager wraps it, and the close handler relies
      // on desk being set.
      desk = new WFDesktopView();
      treeMgr = new WFDesktopManager(desk, this, editorPaletteTreeView1.getPaletteTreeView(), locale);
      JScrollPane wfPane = new JScrollPane(desk); 
      wfPane.setName("Editor.wfPane");
      // Preferred sizes: palette 200x500, workflow 400x500, variables 400x100, output 200x100.
      // They only seed pack(), which setBounds then overrides.
      Dimension min = new Dimension(200, 500);
      treePanel.setPreferredSize(min);
      Dimension min2 = new Dimension(400, 500);
      wfPane.setPreferredSize(min2);
      Dimension min3 = new Dimension(400, 100);
      contextview.setPreferredSize(min3);
      Dimension min4 = new Dimension(200, 100);
      debugPane.setPreferredSize(min4);
      searchView = new WFSearchStepView(paletteManager,treeMgr); 
      searchView.setBackground(Color.white);
     
      // Stacks the palette above the search view. A resize weight of 1 gives all extra height to
      // the palette tree.
      JSplitPane splitPane  = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treePanel,searchView);
      splitPane.setOpaque(true);
      splitPane.setResizeWeight(1d);
      // Left column (palette and search) beside the workflow desktop.
      JSplitPane splitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, splitPane,wfPane); 
      splitPane1.setOpaque(true);
      splitPane1.setPreferredSize(new Dimension(600, 500));
      contentPane.setLayout(new BorderLayout(5,5));
      // Created horizontal, then switched to vertical on the next line, so the variables sit above
      // the output list.
      JSplitPane splitPane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, contextview, debugPane);
      splitPane2.setPreferredSize(new Dimension(600, 100));
      splitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
      // Puts the editing area on top and the variables/output area on the bottom; 400 is the
      // default divider when no configuration is available.
      JSplitPane mainSplitPane = new JSplitPane(
    		  JSplitPane.VERTICAL_SPLIT, splitPane1, splitPane2);
      mainSplitPane.setDividerLocation(400);
      // The menu bar, tool bar and status bar all receive the same palette manager, desktop
      // manager and locale.
      menuBar = new WFEditorMenuBar(paletteManager, treeMgr, locale);
      menuBar.setOpaque(true);
      this.setJMenuBar(menuBar);

    // toolbar
      toolBar = new WFEditorTaskBar(paletteManager, treeMgr, locale);
      toolBar.setOpaque(true);
      getContentPane().add(BorderLayout.NORTH, toolBar);

      getContentPane().add(BorderLayout.CENTER, mainSplitPane);

      statBar = new WFEditorStatusBar(paletteManager, treeMgr, locale);
      getContentPane().add(BorderLayout.SOUTH, statBar);

      //do the actual pack
      pack();
      
      //Set default sizes
      setBounds(0,0,620,620);


      // Keys are the class name plus a suffix, for example
      // "com.cisco.wfframework.editor.Editor.x". The defaults give a 620x620 frame at 0,0.
      if(config != null) {
      try {
	  int x = config.getIntProperty(Editor.class.getName()+".x", 0);
	  int y = config.getIntProperty(Editor.class.getName()+".y", 0);
	  int width = config.getIntProperty(Editor.class.getName()+".width", 620);
	  int height = config.getIntProperty(Editor.class.getName()+".height", 620);
  
	  // Default dividers scale with width below 620. With width 300: pl = 300/3 = 100, vl = ml =
	  // 2*300/3 = 200. At 620 or more they are fixed at 200, 400 and 400. The search divider is
	  // 2*height/3-65, so height 620 gives 1240/3 = 413, minus 65 = 348.
	  int pl = ((width>=620) ? 200 : width/3);
	  int vl = ((width>=620) ? 400 : 2*width/3);
	  int ml = ((width>=620) ? 400 : 2*width/3);
	  int sl = 2*height/3-65;
	  // Keeps the computed default so the code can tell whether the stored search divider differs
	  // from it.
	  int check = sl;


  
	  pl = config.getIntProperty(Editor.class.getName()+".palette.divider", pl);
	  vl = config.getIntProperty(Editor.class.getName()+".variable.divider", vl);
    sl =  config.getIntProperty(Editor.class.getName()+".search.divider",sl);
	  ml = config.getIntProperty(Editor.class.getName()+".main.divider",ml);
    // When the stored value equals the default (including when none was stored), the default is
    // written back so the key exists in the configuration.
    if(check==sl){
      config.setIntProperty(Editor.class.getName()+".search.divider",sl);
    }
    

	  // Dividers are set here before the listeners below are attached, so restoring them does not
	  // trigger a save.
	  setBounds(x,y,width,height);
    splitPane.setDividerLocation(sl);
	  splitPane1.setDividerLocation(pl);
	  splitPane2.setDividerLocation(vl);
	  mainSplitPane.setDividerLocation(ml);
      } catch(Exception _e) {
        log.log(EDT_EXCPT, new Object[]{_e});
      }

      // Saves position and size on every move or resize. It is registered only inside the config
      // != null block, so config is never null here.
      addComponentListener(new ComponentAdapter() {
	@Override
	public void componentResized(ComponentEvent e) {
	  config.setIntProperty(Editor.class.getName()+".width", getWidth());
	  config.setIntProperty(Editor.class.getName()+".height", getHeight());
	}
	
	@Override
	public void componentMoved(ComponentEvent e) {
	  config.setIntProperty(Editor.class.getName()+".x", getX());
	  config.setIntProperty(Editor.class.getName()+".y", getY());
	}
      });

      PropertyChangeListener pcl = new PropertyChangeListener() {
	public void propertyChange(PropertyChangeEvent e) {
	  // JSplitPane fires other property changes too, so only divider moves trigger the save.
	  if(e.getPropertyName().equals("dividerLocation")) {
	    // Any divider change saves all four positions.
	    config.setIntProperty(Editor.class.getName()+".search.divider", splitPane.getDividerLocation());
	    config.setIntProperty(Editor.class.getName()+".palette.divider", splitPane1.getDividerLocation());
	    config.setIntProperty(Editor.class.getName()+".variable.divider", splitPane2.getDividerLocation());
	    config.setIntProperty(Editor.class.getName()+".main.divider", mainSplitPane.getDividerLocation());
	  }
	}
      };
      // One shared listener on all four panes means a move in any pane rewrites all four stored
      // positions.
      splitPane.addPropertyChangeListener(pcl);
      splitPane1.addPropertyChangeListener(pcl);
      splitPane2.addPropertyChangeListener(pcl);
      mainSplitPane.addPropertyChangeListener(pcl);
      }
      // The icon is looked up as a classpath resource beside the Editor class.
      Image editorImage = Toolkit.getDefaultToolkit().getImage(Editor.class.getResource("Wfeditor.gif"));
      this.setIconImage(editorImage);

      // Calls the overridden setVisible, which also clears the minimized state and raises the
      // frame.
      setVisible(true);
      // Surrounding quotes are stripped from each path ("\"a.aef\"" becomes a.aef). The try wraps
      // the whole loop, so the first failing file stops the remaining ones.
      if (workflows != null) {
      	try {
	    		for (int i = 0; i < workflows.length; i++) {
      		  String temp = workflows[i].replaceAll("\"","");
      		  if(controller!=null) controller.update("Loading script '"+temp+"'");
      		  treeMgr.openWorkflow(new File(temp));
      		}
      	} catch (Exception ex) {
	    	    	log.log(EDT_EXCPT, new Object[]{ex});
      	}
      }
      // IN_SERVICE is logged only after any scripts passed in have been opened or have failed.
      log.log(IN_SERVICE);      

      // only now is this ready so start the registry retry now...
      if(controller!=null) controller.setRegistryRetry(true);
      if(log.isEnabled(DEBUG)) log.debug("*** Setting registry retry to true...");

  }

  public void createVariablePane() {
    ContextVariableTableView view = new ContextVariableTableView();
    view.setName("Editor.ContextVariableTableView");
    contextview = view;
  }

  public void createOutputPane() {
    outputview = new WFOutputListView();
  }

  public ContextVariableTableView getContextView() {
    return contextview;
  }

  /**
   * Delegates to the variable table, so it requires createVariablePane() to have run.
   */
  public void addContextViewListener(TableModelListener l) {
    contextview.addContextViewListener(l);
  }

  public WFOutputListView getOutputView() { return outputview; }
  
  public WFSearchStepView getSearchView(){ return searchView; }

  public WFEditorMenuBar getEditorMenuBar() { return menuBar; }
  public WFEditorTaskBar getEditorTaskBar() { return toolBar; }
  public WFEditorStatusBar getEditorStatusBar() { return statBar; }
  public WFDesktopView getDesktopView() { return desk; }
  public WFDesktopManager getDesktopManager() { return treeMgr; }

  private WFDesktopManager treeMgr;

  public StartableController getStartableController() {
    return controller;
  }

  /**
   * Delegates to the desktop manager's end-of-debug action.
   */
  public void endDebug() {
    treeMgr.onEndDebugAction();
  }

  /**
   * Standalone start: design-time mode on, domain read from EditorDomain.xml, and the command-line
   * arguments treated as script paths. Controller, custom domain, locale, codebase and version are
   * all null, so the locale becomes en_US.
   */
  public static void main(String[] args) throws Exception {
    java.beans.Beans.setDesignTime(true);
    WFEditorConfigurableDomain domain = new WFEditorConfigurableDomain();
    domain.read(new String[] {"EditorDomain.xml"});
    main(null, domain, null, null, null, args, null, null);
  }
  
  /**
   * Method to allow opening a workflow file for processing outside the editor
   * 
   */
  public static void openWorkflow(String filename)
  {
      // Should not try to load workflows if the editor instance is not initialized
      Log log = Log.getLog(EDT_SUBFACILITY);
      // Returns without a dialog when no editor exists; the message is logged only at DEBUG.
      if(instance == null)
      {
          if (log.isEnabled(DEBUG))
          {
              log.debug("Can't not load the workflow:" + filename + " due to Editor is not instantiated");
          }
          return;
      }      
      
      File selectedFile = null;
      // Each failure kind gets its own beep and dialog. A null filename fails at replaceAll with a
      // NullPointerException and lands in the last catch. Dialogs with a null parent use the root
      // frame that main sets to the editor.
      try {
          String temp = filename.replaceAll("\"","");

          selectedFile = new File(temp);

          instance.treeMgr.openWorkflow(selectedFile);

      } catch (InvalidClassException oldFileEx) {
        // dom file, but wrong version...
        if(log.isEnabled(DEBUG)) { 
          log.debug(EDT_EXCPT, oldFileEx);
        }      
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(null, 
          "That file is not compatible with this version of the Unified CCX Editor",//$NON-NLS-1$
          "Open", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      } catch (FileNotFoundException fe) {
          
          if (log.isEnabled(DEBUG)) {
              log.debug(EDT_EXCPT, fe);
          }

        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(null, 
          selectedFile.getPath()+"\nFile not found: "+ fe +	//$NON-NLS-1$
            ".\nPlease verify the correct file name was given",//$NON-NLS-1$
          "Open", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        
      } catch(WFConversionNeededException gh){
        if(log.isEnabled(DEBUG)) { 
          log.debug(EDT_EXCPT, gh);
        }
        
        Toolkit.getDefaultToolkit().beep();
        int showVal = JOptionPane.showConfirmDialog(null, 
          "Conversion is needed for this file. " +
          "Convert Automatically ?",//$NON-NLS-1$
          "Convert",JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);  //$NON-NLS-1$          
        // On YES, the same file is opened again with the second argument true; a failure there is
        // reported and nothing more is tried.
        if(showVal == JOptionPane.YES_OPTION){
          
          try{
            instance.treeMgr.openWorkflow(selectedFile, true);
          }catch(Exception ex){
        Toolkit.getDefaultToolkit().beep();
            if (log.isEnabled(DEBUG)) {
              log.debug("Failed to load script file; " + ex.getMessage(), ex);
            }
            JOptionPane.showMessageDialog(null, 
              "Failed to load script file; " + ex,//$NON-NLS-1$
              "Open", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
          }
        }        
      }catch (Exception ex) {
        if(log.isEnabled(DEBUG)) {
          log.debug(EDT_EXCPT,ex);
        }
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(null, 
          "Failed to load script file; " + ex +
          "\n",//$NON-NLS-1$
          "Open", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      }
  }
  
    /**
     * Both return null until the static main has run.
     */
    public static String getJNLPCodebaseURL() {
        return jnlpCodebaseURL;
    }

    public static String getEditorVersion() {
        return editorVersion;
    }

    /**
     * Shows the frame and, when made visible, restores and raises it.
     */
    @Override
	public void setVisible(boolean visible) {    
      // Calls super only when hiding or when not already shown, so showing an already visible
      // frame does not re-show it.
      if ((!visible) || !isVisible()) {
        super.setVisible(visible);
      }

      // Clearing the ICONIFIED bit keeps other state: ICONIFIED|MAXIMIZED_BOTH becomes
      // MAXIMIZED_BOTH. Briefly setting always-on-top, then clearing it, forces the frame in front
      // without leaving it pinned.
      if (visible) {
          //un-minimize    
          int state = super.getExtendedState();    
          state &= ~JFrame.ICONIFIED;  
          super.setExtendedState(state);      

          //bring to front
          super.setAlwaysOnTop(true);      
          super.toFront();    
          super.requestFocus();    
          super.setAlwaysOnTop(false);  
      }
    }
      
    /**
     * Same raise sequence as setVisible, but it always calls super.setVisible(true) first. The
     * super.toFront() calls here and in setVisible invoke JFrame's method, not this override, so
     * there is no recursion.
     */
    @Override
	public void toFront() { 
        //necessary to make actual window visible
        super.setVisible(true);
        
        //un-minimize    
        int state = super.getExtendedState();    
        state &= ~JFrame.ICONIFIED;  
        super.setExtendedState(state);   
        
        //bring to front
        super.setAlwaysOnTop(true);      
        super.toFront();    
        super.requestFocus();    
        super.setAlwaysOnTop(false);    
    }

/**
 * This method allows the caller to set the domain for this 
 * editor instance.  This method MUST be called first before
 * the editor can do much of anything.
 * @param controller the startable controller
 * @param domain the domain for this instance
 */
  static public void main(StartableController controller, WFEditorDomain domain, WFEditorDomain customDomain, 
		  String language, String country, String[] scripts, String codebaseURL, String editorVer) {
    Log log = Log.getLog(EDT_SUBFACILITY);
    // Only one editor may exist; a second call logs INSTANCE_ALREADY_EXIST and returns.
    if(instance != null) {
    	log.log(INSTANCE_ALREADY_EXIST);
        return;
    }
    if(log.isEnabled(DEBUG)) log.debug("Starting Editor");
    Locale loc = null;
    // A locale is built only when both parts are given; otherwise the constructor defaults to
    // en_US.
    if(language != null && country != null) loc = new Locale(language,country);
    try {
      log.log(INITIALIZING);
	  
      // Framework controller and domains are set before the Editor is built so its components see
      // them. Null arguments leave earlier values untouched.
      if(controller!=null) WFEditorFramework.instance().setController(controller);
      if(domain!=null) WFEditorFramework.instance().setDomain(domain);
      if(customDomain!=null) WFEditorFramework.instance().setCustomDomain(customDomain);
      if(log.isEnabled(DEBUG)) {
      	log.debug("Domain: " + WFEditorFramework.instance().getDomain().getName());
      	log.debug("Custom Domain: " + WFEditorFramework.instance().getCustomDomain().getName());
      }
      
      // Stored before construction so code running inside the constructor can read them.
      jnlpCodebaseURL = codebaseURL;
      editorVersion = editorVer;
      
      // The singleton is published only after the constructor completes.
      instance = new Editor(loc, controller, scripts);
      //set the parent frame to be editor, which solves a ghost modal frame due to NULL parent frame
      JOptionPane.setRootFrame(instance);
    } catch(Exception e) { 
    	// An Exception is only logged; instance stays null, so a later call can try again.
    	log.log(EDT_EXCPT, new Object[]{e});
    } catch(Throwable te){
    	// Any other Throwable is logged and followed by SHUTDOWN, a controller shutdown and exit
    	// code -1.
    	log.log(EDT_EXCPT, new Object[]{te});
        log.log(SHUTDOWN);
    	controller.shutdown();
        System.exit(-1); 
    }  
  }
    
    /**
     * The creating thread's context class loader, captured in the constructor.
     */
    private final ClassLoader editorContextClassLoader;

    /**
     * Context class loader captured when the editor was created
     * @return ClassLoader object
     */
    public ClassLoader getEditorContextClassLoader() {
        return editorContextClassLoader;
    }

}
