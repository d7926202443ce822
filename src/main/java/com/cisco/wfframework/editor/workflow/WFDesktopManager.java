/*
 * Manages the editor's desktop of script documents and debugs them against remote engines. The
 * Open, template and Save As paths turn a File into a Script through one lazily built file
 * chooser, load or save the WFWorkflow, and wrap it in a WFTreeView frame registered by
 * addTreeView. Successful opens and every Save As move the file to the top of a ten-item
 * recent-files menu, which is persisted to editorFileHistory.ini. Active debugging sends a task
 * request to every configured engine host from a worker thread. Reactive debugging sends one
 * shared request id to every host and tracks it in wfDbgTaskAckFromEngine until the first engine's
 * task wins and the rest are cancelled. DebugListener and DebugListenerToo turn task events into
 * view state, breakpoints and action updates through notifyListeners.
 */
package com.cisco.wfframework.editor.workflow;

import com.cisco.debug.DebugTaskInfo;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.WFExpressionContext;
import com.cisco.file.FileSystemView;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.manager.StartableController;
import com.cisco.script.FileScript;
import com.cisco.script.JTemplateChooser;
import com.cisco.script.RemoteScript;
import com.cisco.script.Script;
import com.cisco.script.ScriptConversionNeededException;
import com.cisco.script.ScriptLicensingException;
import com.cisco.script.UserScript;
import com.cisco.services.Services;
import com.cisco.util.Collections;
import com.cisco.util.MultiLevelHashMap;
import com.cisco.util.MultiLevelMap;
import com.cisco.wf.steps.ged125.ExpCallVarTable;
import com.cisco.wf.steps.ged125.ExpCallVariables;
import com.cisco.wf.subsystems.ged125.ExpCallVarArrayObject;
import com.cisco.wf.subsystems.ged125.ExpCallVarObject;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFModifiableContext;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.WFDTContainerConfigImpl;
import com.cisco.wfframework.editor.WFWorkflowDTContainerImpl;
import com.cisco.wfframework.editor.actions.TileAction;
import com.cisco.wfframework.editor.actions.ValidateAction;
import com.cisco.wfframework.editor.context.ContextVariableTableView;
import com.cisco.wfframework.editor.debugger.ActiveWFDebuggerEvent;
import com.cisco.wfframework.editor.debugger.ConcurrentWorkflowDebugger;
import com.cisco.wfframework.editor.debugger.DebugSupport;
import com.cisco.wfframework.editor.debugger.ReactiveWFDebuggerEvent;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerEvent;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerException;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerListener;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTask;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTaskEvent;
import com.cisco.wfframework.editor.debugger.WorkflowDebuggerTaskListener;
import com.cisco.wfframework.editor.frame.EditorTreeDragSource;
import com.cisco.wfframework.editor.frame.EditorTreeDropTarget;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.options.GeneralOptionPanel;
import com.cisco.wfframework.editor.output.WFOutputListView;
import com.cisco.wfframework.editor.output.WFSearchStepView;
import com.cisco.wfframework.obj.EngineNotMasterException;
import com.cisco.wfframework.obj.ScriptTimeoutException;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFCompilationResult;
import com.cisco.wfframework.obj.WFCompileError;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultDesktopManager;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

/**
 * Takes the place of the default desktop manager for WFDesktopView: the constructor installs
 * itself with setDesktopManager, so the view's frame operations come here. The same object also
 * owns the document, history and debugger state of the whole editor window.
 */
public class WFDesktopManager extends DefaultDesktopManager
    implements Constants, Mnemonics, LogLevels
{
    protected static final String RESIZING = "RESIZING";

    /**
     * Characters that isFileNameInValid rejects in the name picked in Save As. The error text
     * shown for a rejected name lists these same eleven characters.
     */
    private static final char [] FILENAME_SPL_CHARS = {  '&','%',':','*','?','"','<','>','/','\'','|'};
    private final Log log;
    /**
     * Static, so the Script<n>.aef counter is shared by every manager in the JVM and never resets.
     * Each getDefaultFileName call consumes one value, even when the document it names is dropped
     * later.
     */
    private static int newDocNumber = 1;

    /**
     * Template dialog, built on first use by getTemplateChooser and reused for each New command.
     */
    private JTemplateChooser tchooser = null;
    /**
     * ConcurrentWorkflowDebugger objects whose reactive request is still in flight. Every access
     * synchronizes on the Vector itself. Node request threads add to it, while task creation,
     * creation failure and cancellation remove entries.
     */
    private Vector concurrentWFDbgrList ;

    /**
     * Engine host names that debug requests go to. An empty list makes both active and reactive
     * debugging stop with a hint in the output view.
     */
    private Vector clusterIPAddress;
    /**
     * Next reactive request id. It starts at 100 and is post-incremented for each cluster request,
     * so the first request uses 100 and the second 101.
     */
    private int randNumber;
    private int remoteEnginePort;
    /**
     * Suffixes appended to a frame title while debugging. The stop and error paths call
     * appendTitle("") instead.
     */
    private String activeDbgTitle = " -[active debugging]";
    private String reactiveDbgTitle = " -[reactive debugging]";
    /**
     * The order matters. The logger is used by everything below, and the desktop view is given
     * this manager before any frame is added. Engine hosts and the RMI port are read once from
     * WFDTContainerConfigImpl. The ten history menu items must exist before loadHistory fills
     * them.
     */
    public WFDesktopManager(WFDesktopView dv ,Object p,JTree tree,Locale l)
    {
        log = Log.getLog ("DESKTOP");
        deskView = dv;
        paletteTree = tree;
        this.deskView.setDesktopManager(this);
        m_count = 0;
        m_tencount = 0;
        this.locale = l;
        this.parent = p;

        log.log("IN_SERVICE");
        if (log.isEnabled(DEBUG))
        {
            log.debug("WFEditor- WFDesktopManager() called");
        }
        concurrentWFDbgrList = new Vector();
        clusterIPAddress = new Vector();
        randNumber = 100;

        clusterIPAddress = getRemoteEngineHost();
        remoteEnginePort = getRemoteEnginePort();

        // One listener is shared by all ten history items, and the clicked FileMenuItem carries
        // the file. Holding the history lock keeps loadHistory and updateHistory from rewriting
        // the items mid-click. Java monitors are reentrant, so the updateHistory call made inside
        // openWorkflow can take the same lock again on this thread.
        ActionListener historyAction = new ActionListener()  {
            public void actionPerformed (ActionEvent e) {
                FileMenuItem h = (FileMenuItem)e.getSource();
                synchronized (history)
                {
                    File file = h.file;

                    // A hidden item does nothing even if its action fires. This covers entries
                    // beyond the recently-used limit and entries with no file loaded.
                    if(!h.isVisible())
                        return;

                    try
                    {

                        // openWorkflow may hand back a frame that was already open, after its
                        // reload prompt. It returns null when the user declines conversion, which
                        // leads only to the log line below.
                        WFTreeView treeView=(WFTreeView)openWorkflow(file);
                        if( treeView == null )
                        {
                            if (log.isEnabled(DEBUG))
                            {
                                log.debug("Failed to load script file" + " " +
                                          file.getName());
                            }
                        }
                        else
                        {
                          // The title is the absolute path here, whereas the menu Open path titles
                          // the frame with the script's display name.
                          treeView.setTitle(file.getAbsolutePath());
                          treeView.show();
                          treeView.getWFViewInfo().setModified(false);

                          if (log.isEnabled(DEBUG))
                          {
                              log.debug("OPEN_FILE_ERROR", "File " +
                                      file.getName() + " opened.");
                          }
                       }
                    }
                    catch(Exception ex)
                    {
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug( "Failed to load script file: " + file.getName(), ex);
                        }

                        Toolkit.getDefaultToolkit().beep();
                        JOptionPane.showMessageDialog(null,
                            "Failed to load script file: " + file + "; \n" + ex,
                            "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        };

        // Mnemonics are '1' + i: '1' through '9' for the first nine items, and '1' + 9 gives ':'
        // for the tenth. Items start hidden until loadHistory decides which ones to show.
        for (int i = 0; i < history.length; i++)
        {
            history[i] = new FileMenuItem();
            history[i].setVisible(false);
            history[i].setEnabled(true);
            history[i].setMnemonic( (char) ( '1' + i));
            history[i].addActionListener(historyAction);
        }

        loadHistory();
    }

    /**
     * Adds all ten items in order. Which of them show is controlled through setVisible by
     * loadHistory and updateHistory, so the menu never needs rebuilding.
     */
    public void addFileHistory(JMenu menu)
    {
        for (int i = 0; i < history.length; i++)
        {
            menu.add(history[i]);
        }
    }

    /**
     * Reads the history file into the ten menu items and appends each path to historyPath, which
     * updateHistory later reorders. A missing file is created empty. Any failure is only logged
     * and leaves the items hidden.
     */
    public void loadHistory()
    {
        synchronized (history)
        {
            // max is the recently-used setting. With max 4 and six lines in the file, entries 0 to
            // 3 become visible, while entries 4 and 5 get a file and a label but stay hidden.
            int max = GeneralOptionPanel.getRecentlyUsedEntries();

            // Everything is hidden first, so items that get no line from the file stay hidden.
            for (int i = 0; i < history.length; i++)
            {
                history[i].setVisible(false);
                history[i].setEnabled(false);
            }
            try
            {
                int num = 0;
                //read the recently used file list
                File userFile = new File(Services.getServices().getRoot(), "properties" + File.separator + "editorFileHistory.ini");
                //ensure directories exist
                userFile.getParentFile().mkdirs();
                if(userFile.exists())
                {
                    FileReader fr = null;
                    BufferedReader in = null;
                    try
                    {
                        JFileChooser fileChooser=getFileChooser();
                        String path = null;
                        fr = new FileReader(userFile);
                        in = new BufferedReader(fr);
                        // Reading stops after ten lines. Later lines are neither shown nor added
                        // to historyPath.
                        while( (path = in.readLine()) != null && num < history.length)
                        {
                            historyPath.add(path);
                            File file= fileChooser.getFileSystemView().createFileObject(path);
                            // The label is the 1-based position followed by the path. For example,
                            // a third line /scripts/a.aef becomes "3 /scripts/a.aef".
                            history[num].file = file;
                            if (num < max)
                            {
                                history[num].setVisible(true);
                                history[num].setEnabled(true);
                            }
                            //keeps 1-based index
                            history[num].setText(  (num + 1) + " " + file.getPath() );
                            num ++;
                        }
                    }
                    finally
                    {
                        // The BufferedReader and its FileReader are both closed, and each close
                        // failure is ignored on its own.
                        if(in != null)
                        {
                            try { in.close(); } catch(IOException ex) {}
                        }

                        if(fr != null)
                        {
                            try { fr.close(); } catch(IOException ex) {}
                        }
                    }
                }
                else
                {
                    //create an empty file
                    userFile.createNewFile();
                }
            }
            catch(Exception e)
            {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("Unable to load file history", e);
                }
            }
        }
    }

    /**
     * Fixed set of ten menu items. The array is also the lock for every read or rewrite of the
     * items and of historyPath.
     */
    private final FileMenuItem[] history = new FileMenuItem[10];

//list that is reflected in the menu
    //some repetition of part of the data which we have in the menu itself
    private final List historyPath = new LinkedList();

    //moves the file to the top of the history and saves the history file
    private boolean updateHistory(File file)
    {
        // Example: with paths [A, B, C], opening B removes B and reinserts it at index 0, giving
        // [B, A, C]. The labels become "1 B", "2 A" and "3 C". Opening a new file D then gives [D,
        // B, A, C], and the list is redrawn item by item from that order.
        synchronized (history)
        {
            int max = GeneralOptionPanel.getRecentlyUsedEntries();

            // All items are hidden first. If anything below throws, they stay hidden and false is
            // returned.
            for (int i = 0; i < history.length; i++)
            {
                history[i].setVisible(false);
                history[i].setEnabled(false);
            }

            boolean flag = false;
            try
            {
                JFileChooser fileChooser = getFileChooser();

                // Stored paths are canonical, so the same file reached through a different
                // relative spelling matches its existing entry.
                String path= file.getCanonicalPath();

                historyPath.remove(path);
                historyPath.add(0,path);

                int num=0;
                // Only the first ten list entries get an item. The loop stops at whichever runs
                // out first, and the loop after it hides the unused items.
                for (Iterator i = historyPath.iterator();
                     i.hasNext() && (num < history.length); )
                {
                    path = (String)i.next();
                    file = fileChooser.getFileSystemView().createFileObject(path);

                    history[num].file = file;
                    if (num < max)
                    {
                        history[num].setVisible(true);
                        history[num].setEnabled(true);
                    }
                    //keeps 1-based index
                    history[num].setText(  (num + 1) + " " + file.getPath() );
                    num ++;
                }

                //hide the rests ...
                for (int ix = num; ix < history.length; ix++)
                    history[ix].setVisible(false);

                File userFile = new File(Services.getServices().getRoot(), "properties" + File.separator + "editorFileHistory.ini");
                //write the recently used file list
                FileWriter fw = null;
                PrintWriter out = null;
                try
                {
                    fw = new FileWriter(userFile, false);
                    out = new PrintWriter(new BufferedWriter(fw));
                    // Every historyPath entry is written, including any past the ten shown.
                    // loadHistory reads back only the first ten lines.
                    for(Iterator i = historyPath.iterator(); i.hasNext();)
                    {
                        out.println(i.next());
                    }
                    // Closing and nulling the writers here lets the finally block skip them. flag
                    // becomes true only when both closes went through.
                    out.close();
                    out = null;
                    fw.close();
                    fw = null;

                    flag = true;
                }
                finally
                {
                    if(out != null)
                    {
                        out.close();
                    }

                    if(fw != null)
                    {
                        try { fw.close(); } catch(IOException ex) {}
                    }
                }
            }
            catch(Exception exception)
            {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("Unable to save file history", exception);
                }
            }

            // true only when the file was rewritten. The callers in this class do not use the
            // result.
            return flag;
        }
    }

    private JFileChooser chooser = null;
    /**
     * Built once and shared by Open, Save As, the history menu and template loading. Callers set
     * the title and name each time before they show it. Its FileSystemView is also the factory
     * that turns a File into a Script through createObject.
     */
    private JFileChooser getFileChooser() throws Exception
    {
        if( chooser == null)
        {
            chooser= new FileSystemView(UserScript.class).createFileChooser(defaultDirectory);
            chooser.setMultiSelectionEnabled(false);

            FileFilter filters[] =com.cisco.file.File.getFiltersFor(UserScript.class);

            if(filters != null)
            {
                for( int idx = filters.length - 1; idx >= 0; idx--)
                {
                    chooser.addChoosableFileFilter(filters[idx]);
                }
            }
        }
        return chooser;
    }

    private JTemplateChooser getTemplateChooser() throws Exception
    {
        if( tchooser == null){
            tchooser = new JTemplateChooser();
        }
        return tchooser;
    }

    /**
     * Like the two getters after it, this returns null when the parent is not an Editor.
     */
    public WFOutputListView getOutputView() {
        if (parent instanceof Editor)
            return ((Editor)parent).getOutputView();
        return null;
    }

    public WFSearchStepView getSearchStepView() {
        if(parent instanceof Editor)
           return((Editor)parent).getSearchView();
           return null;
    }

    public ContextVariableTableView getContextView() {
       if (parent instanceof Editor)
           return ((Editor)parent).getContextView();
           return null;
    }

    /**
     * Returns false without shutting anything down when closeAllFrames reports failure. The
     * StartableController is shut down only after closeAllFrames succeeded.
     */
    public boolean closeAllViews() {
        if (!deskView.closeAllFrames()){
            return false;
        }

        if(parent instanceof Editor) {
           StartableController controller = ((Editor)parent).getStartableController();
           if (controller != null) {
              if (log.isEnabled(DEBUG)) {
                 log.debug("*** WFDesktopManager calling shutdown on Startable Controller...");
              }
              log.log("SHUTDOWN");
              controller.shutdown();
           } else {
               if (log.isEnabled(DEBUG)) {
                   log.debug("*** Startable Controller is null in WFDesktopManager!!!");
               }
           }
        }

        return true;
    }

    public JComponent getDesktop() {
        return this.deskView;
    }

    public Object getParent() {
        return this.parent;
    }

    private static final String defaultFileName = "Script";
    private static final String defaultFileExtension = "aef";
    private static final String[] aefs = new String[] { defaultFileExtension };
    private static final String defaultDirectory = ".";

    /**
     * Builds Script<n>.aef from the static counter. For example, the third call in the JVM yields
     * Script3.aef.
     */
    private String getDefaultFileName()
    {
        StringBuffer buf = new StringBuffer(defaultFileName);
        buf.append(newDocNumber++).append('.').append(defaultFileExtension);

        return buf.toString();
    }


    /**
     * m_count counts created views. m_tencount moves only when m_count reaches a multiple of ten,
     * cycling 0, 1, 2, 3, 0: the tenth call sets it to 1, and the fortieth wraps it from 3 back to
     * 0. The else binds to the inner if. Each new WFTreeView receives the values from before this
     * call.
     */
    public void incrementCounts() {
        m_count++;
        if( m_count % 10 == 0)
            if( m_tencount < 3)
                m_tencount++;
            else
                m_tencount = 0;
    }
    /**
     * With blankOnly the template dialog is skipped. Otherwise the dialog loops until an existing
     * file is chosen, and cancel returns null. blankOnly is then recomputed from the chosen path.
     * When the path marks the blank template, every later failure falls back to
     * createBlankWorkflow instead of returning null.
     */
    public JComponent createNewWorkflow(boolean blankOnly) throws Exception {
        if(blankOnly)
           return createBlankWorkflow();
        if (log.isEnabled(DEBUG))
        {
            log.debug("Open script as template");
        }
        WFTreeView treeView = null;
        int retVal ;
        JTemplateChooser chooser =getTemplateChooser();
        File selectedFile = null;
        while(true)
        {
              retVal = chooser.showDialog(deskView);

              if( retVal == JFileChooser.APPROVE_OPTION)
              {
                    selectedFile = chooser.getSelectedFile();
                    // Slashes become backslashes, so the test works with either separator. For
                    // example, /t/General/Blank Script.aef becomes \t\General\Blank Script.aef and
                    // matches.
                    blankOnly = selectedFile.getPath().replace('/','\\').endsWith("\\General\\Blank Script.aef");

                    if( selectedFile.exists())
                    {
                        break;
                    }

                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("OPEN_FILE_ERROR", "File " +
                        selectedFile.getPath() + " does not exist.");
                    }

                    Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(null,
                           selectedFile.getPath() + "\ttemplate not found.",
                          "New", JOptionPane.ERROR_MESSAGE);
                    // A missing blank template goes straight to createBlankWorkflow, while any
                    // other missing template reopens the dialog.
                    if(blankOnly)
                       return createBlankWorkflow();
              }else {
                    selectedFile = null;
                    return treeView;
              }
        }
        try
        {
            // InvalidClassException is caught first and reported as an incompatible template.
            // FileNotFoundException and any other failure each get their own message.
            treeView = (WFTreeView)openTemplate(selectedFile);
        }
        catch(InvalidClassException oldFileEx)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug(oldFileEx.getMessage(), oldFileEx);
            }

           Toolkit.getDefaultToolkit().beep();
           JOptionPane.showMessageDialog(null,
                  "The selected template is not compatible with this " +
                  "version of the Unified CCX Editor",
                  "New", JOptionPane.ERROR_MESSAGE);
           if(blankOnly)
               return createBlankWorkflow();
           return treeView;
       }
       catch(FileNotFoundException fe)
       {
            if (log.isEnabled(DEBUG))
            {
                log.debug(fe.getMessage(), fe);
            }
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null,
                    selectedFile.getPath() + "\ttemplate not found: " +
                    fe ,
                    "New", JOptionPane.ERROR_MESSAGE);
            if(blankOnly)
               return createBlankWorkflow();
            return treeView;

       }
       catch(Exception ex)
       {
            if (log.isEnabled(DEBUG))
            {
                log.debug(ex.getMessage(), ex);
            }
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null,
                       "Failed to load template file; " + ex,
                       "New", JOptionPane.ERROR_MESSAGE);
            if(blankOnly)
               return createBlankWorkflow();
            return treeView;
       }

       // A null view from a template that is not the blank one returns null after the log line.
       if( treeView == null)
       {
           if (log.isEnabled(DEBUG))
           {
               log.debug( "Failed to load template file " +
                       selectedFile.getName());
           }
           if(blankOnly)
              return createBlankWorkflow();
        }
        else
        {
             // The opened template is given a fresh default name and flagged needsSaveAs. The
             // first Save therefore goes through Save As instead of writing over the template
             // file.
             String fileName = getDefaultFileName();
             File file = new File(fileName);
             Script script = new FileScript(file);

             treeView.getWorkflow().setScript(script);
             treeView.getWorkflow().setFileName(script.getDisplayName());
             treeView.getWorkflow().setName(script.getDisplayName());
             treeView.getWorkflow().setModifiedFlag(false);
             treeView.getWFViewInfo().setModified(false);
             treeView.getWFViewInfo().needsSaveAs = true;
             treeView.getWFViewInfo().setScript(script);
             treeView.setTitle(script.getDisplayName());
             treeView.show();
             if (log.isEnabled(DEBUG))
             {
                 log.debug("OPEN_FILE_ERROR", "Template " + selectedFile.getName() +
                         " opened.");
             }

        }
        return treeView;
    }

    /**
     * Tries each file from Script.getBlankTemplates in order and returns the first one that loads;
     * load failures are only logged. If none loads, it beeps (only when there were candidates) and
     * builds the document in code through createNewWorkflow(). A loaded view gets the same default
     * name and needsSaveAs treatment as a template.
     */
    public JComponent createBlankWorkflow() throws Exception
    {
        if (log.isEnabled(DEBUG))
        {
             log.debug("Open blank script");
        }

        WFTreeView treeView = null;
        JFileChooser chooser = getFileChooser();
        File[] selectedFiles = Script.getBlankTemplates((FileSystemView)chooser.getFileSystemView());

        for ( int i = 0; i < selectedFiles.length; i++ )
        {
               File selectedFile= selectedFiles[i];

               if( selectedFile.exists() )
               {
                    try
                    {
                       treeView = (WFTreeView)openTemplate(selectedFile);
                    }
                    catch(InvalidClassException oldFileEx)
                    {
                       if (log.isEnabled(DEBUG))
                       {
                           log.debug(oldFileEx.getMessage(), oldFileEx);
                       }
                    }
                    catch(FileNotFoundException fe)
                    {
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug(fe.getMessage(), fe);
                        }
                    }
                    catch(Exception ex)
                    {
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug(ex.getMessage(), ex);
                        }
                    }

                    if( treeView == null)
                    {
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug("Failed to load template file " + selectedFile);
                        }
                        continue;
                    }
                    else
                    {
                        String fileName = getDefaultFileName();
                        File file = new File(fileName);
                        Script script = new FileScript(file);

                        treeView.getWorkflow().setScript(script);
                        treeView.getWorkflow().setFileName(script.getDisplayName());
                        treeView.getWorkflow().setName(script.getDisplayName());
                        treeView.getWorkflow().setModifiedFlag(false);
                        treeView.getWFViewInfo().setModified(false);
                        treeView.getWFViewInfo().needsSaveAs = true;
                        treeView.getWFViewInfo().setScript(script);
                        treeView.setTitle(script.getDisplayName());
                        treeView.show();
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug("OPEN_FILE_ERROR", "Template " + selectedFile +
                                    " opened.");
                        }

                        return treeView;
                    }
              }
              else
              {
                  if (log.isEnabled(DEBUG))
                  {
                      log.debug("OPEN_FILE_ERROR", "Template " + selectedFile +
                              " does not exist.");
                  }
                  continue;
              }
        }

        if(selectedFiles.length > 0)
          Toolkit.getDefaultToolkit().beep();

        return createNewWorkflow();
    }
    /**
     * Builds a workflow that holds only a start step, created from its bean info class name and
     * named by getDefaultFileName, and wraps it in a new frame. The view info and breakpoint query
     * are attached before setWorkflow. The workflow's flag is cleared after setWorkflow and the
     * view's flag after addTreeView, so the untouched document starts unmodified.
     */
    public JComponent createNewWorkflow() throws Exception{

        String fileName = getDefaultFileName();

        WFWorkflow workflow = new WFWorkflow();

        File file = new File(fileName);
        Script script = new FileScript(file);

        workflow.setScript(script);

        workflow.setFileName(script.getDisplayName());
        workflow.setName(script.getDisplayName());

        WFBeanStep startStep = new WFBeanStep(
                    "com.cisco.wfframework.steps.core." +
                        "StepStartBeanInfo"
                );

        workflow.setStartStep(startStep);

        WFTreeView doc = new WFTreeView(m_count,m_tencount,parent,locale);
        incrementCounts();

        WFWorkflowViewInfo info = new WFWorkflowViewInfo(workflow,true);
        doc.setWorkflowViewInfo(info); //needed
        doc.setBreakpointQuery(info.breakPts);  //needed

        doc.setWorkflow(workflow);
        workflow.setModifiedFlag(false);

        addTreeView(doc);
        info.setModified(false);
        info.setScript(script);
        doc.setTitle(script.getDisplayName());

        // The first node under the tree root is selected before the frame is activated.
        EditorTree openTree = (EditorTree) doc.getTreeView();
        EditorTreeNode firstNode = (EditorTreeNode)
                           ((EditorTreeNode)(openTree.getModel().getRoot()))
                                                      .getFirstChild();
        openTree.selectObjects(firstNode);

        activateFrame(doc);


        return doc;
    }

    /**
     * Every document frame goes through here. The tree becomes a drag source and a drop target fed
     * from the palette tree, and the frame is added, shown and optionally maximized, with a veto
     * ignored. A new WFDesktopLevelActionListener for the frame joins notifyTable. The method
     * always returns true.
     */
    private boolean addTreeView(WFTreeView doc)
    {
        new EditorTreeDragSource(doc.getTreeView(), DnDConstants.ACTION_COPY_OR_MOVE);
        new EditorTreeDropTarget(doc.getTreeView(), paletteTree);

        this.deskView.addTreeView(doc);
        doc.setVisible(true);
        //auto maximize the window to be convenient for the designers
        if (GeneralOptionPanel.getAutoMaximize())
        {
            try
            {
                doc.setMaximum(true);
            }
            catch (PropertyVetoException ex)
            {

            }
        }

        doc.desktopListener  = new
            WFDesktopLevelActionListener(this.parent);
        addWFDesktopLevelActionListener(doc.desktopListener);

        return true;
    }

    /**
     * Saves the current workflow to its default script location.  Handles
     * scripts that have never been saved by invoking Save As dialog.
     *
     * @return true if the script was successfully saved.  false if the
     * script was not saved and should not be closed.
     * @throws Exception on failure to save the script
     */
    public boolean saveWorkflow(JComponent aDocument) throws Exception {
        // Saves straight to the known script when no Save As is pending, after
        // expandedCallVariableCleanup trims the context's ExpCallVariables table. A failed save
        // shows an error and returns false instead of rethrowing.
        WFWorkflowViewInfo info = ((WFTreeView)aDocument).getWFViewInfo();
        if (log.isEnabled(DEBUG))
        {
            log.debug("Start Save script");
        }
        if (!info.needsSaveAs &&
             info.getWorkflow().getScript() != null) {
            try
            {
                expandedCallVariableCleanup(info);
                info.getWorkflow().getScript().save(info.getWorkflow());
                info.setModified(false);
                return true;
            }
            catch(Exception ex)
            {
                if (log.isEnabled(DEBUG))
                {
                    log.debug(ex.getMessage(), ex);
                }
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(null,
                                              "Failed to save script file; Please check logs " +
                                              "for further details\n",
                                              "Save", JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } else {
            if (log.isEnabled(DEBUG))
            {
                log.debug("This script need Save As");
            }
            return saveWorkflowAs(aDocument);
        }
    }

    /**
     * Invokes Save As dialog to let the user pick a new filename for the
     * workflow to be saved.
     *
     *
     * @return true if the script is successfully saved.  false if the script
     * is not saved and should not be closed. the status can change to
     * needsSaveAs accordingly.
     * @throws Exception on failure to save the workflow
     */
    public boolean saveWorkflowAs(JComponent aDocument) throws Exception
    {
        // Loops on the save dialog. Cancel returns false, a declined overwrite reopens the dialog,
        // and a name with a rejected character returns false after an error. On success the new
        // Script becomes the document's script, needsSaveAs is cleared, the title changes and the
        // file moves to the top of the history.
        WFWorkflowViewInfo info= ((WFTreeView)aDocument).getWFViewInfo();
        info.getWorkflow();
        JFileChooser fileChooser = getFileChooser();
        fileChooser.setName("WFDesktopManager.SaveScriptAsFileChooser");
        fileChooser.setDialogTitle("Save Script As...");

        // The dialog opens in the folder of the current file-backed script.
        Script selectedScript = info.getScript();
        if(selectedScript != null && selectedScript instanceof FileScript) {
           File parent = ((FileScript)selectedScript).getFile().getParentFile();
           if(parent != null && !parent.equals(fileChooser.getCurrentDirectory()))
              fileChooser.setCurrentDirectory(parent);
        }
        while(true)
        {
             // UserScript and RemoteScript are preselected through their toString text, wrapped as
             // a File. Any other script is treated as a FileScript, and its file is preselected
             // and scrolled into view.
             if(selectedScript instanceof UserScript )
             {
                UserScript us= (UserScript)selectedScript;
                String name= us.toString();
                File ioFile= new File(name);
                fileChooser.setSelectedFile(ioFile);
             }
             else if (selectedScript instanceof  RemoteScript)
             {
                RemoteScript rs = (RemoteScript)selectedScript;
                String name= rs.toString();
                File ioFile= new File(name);
                fileChooser.setSelectedFile(ioFile);
             }
             else {
                fileChooser.setSelectedFile(((FileScript)selectedScript).getFile());
                fileChooser.ensureFileIsVisible(((FileScript)selectedScript).getFile());
             }

            int option = fileChooser.showSaveDialog(deskView);

            if(option == JFileChooser.APPROVE_OPTION )
            {
                  File selectedFile = fileChooser.getSelectedFile();
                  if( selectedFile != null && !isFileNameInValid(selectedFile.getName()))
                  {
                       // A name with no dot gets .aef added unless only the bare name exists. Main
                       // becomes Main.aef when Main.aef exists or Main does not, and stays Main
                       // when Main exists and Main.aef does not.
                       if(selectedFile.getName().indexOf('.') == -1)
                        {
                            File newFile = fileChooser.getFileSystemView().createFileObject(selectedFile.getCanonicalPath() + "." + defaultFileExtension);
                            if(newFile.exists() || selectedFile.exists() == false)
                                selectedFile = newFile;
                        }

                        fileChooser.ensureFileIsVisible(selectedFile);

                        // Declining the overwrite prompt reopens the dialog instead of returning.
                        if( selectedFile.exists() ) {

                              Toolkit.getDefaultToolkit().beep();
                              int showVal = JOptionPane.showConfirmDialog
                                   (fileChooser,
                                    selectedFile.getPath() +
                                    " already exists.\nDo you want to replace it?",
                                    "Save As",
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE);
                              if(showVal != JOptionPane.YES_OPTION)
                                 continue;
                        }

                        if (log.isEnabled(DEBUG))
                        {
                            log.debug("Saving Script As..."+selectedFile+"whose path is :"+selectedFile.getAbsolutePath());
                        }

                        try
                        {
                          // The chooser's FileSystemView decides which Script type the chosen file
                          // becomes. Saving through it and then storing it in the view info sends
                          // later plain Saves to this file.
                          Script script = (Script)((FileSystemView)fileChooser.getFileSystemView()).createObject(selectedFile);
                          expandedCallVariableCleanup(info);
                          script.save(info.getWorkflow());
                          info.setModified(false);
                          info.needsSaveAs=false;
                          info.setModified(false);
                          info.setScript(script);

                          ((WFTreeView)aDocument).setTitle(script.getDisplayName());

                          ((WFTreeView)aDocument).repaint();

                          // History gets the name after the extension rule, for example Main.aef
                          // rather than Main.
                          updateHistory(selectedFile);

                          return true;
                      }
                      catch(Exception ex)
                      {
                          if (log.isEnabled(DEBUG))
                          {
                              log.debug(ex.getMessage(), ex);
                          }

                          Toolkit.getDefaultToolkit().beep();
                          JOptionPane.showMessageDialog(null,
                                        "Failed to save script file; Please check logs" +
                                        " for further details\n",
                                        "Save As", JOptionPane.ERROR_MESSAGE);
                          return false;
                      }

                  }else {
                      Toolkit.getDefaultToolkit().beep();
                      JOptionPane.showMessageDialog(null,
                                                    "Failed to save script file as special characters like &, %, :, *, ?, |, \", <, >, / and ' are not " +
                                                    "supported for script name\n",
                                                    "Save As", JOptionPane.ERROR_MESSAGE);
                  return false;

                  }


            }else {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("Cancelled Save As Script");
                }
                break;
            }
        }
        return false;
    }

    /**
     * Returns true at the first listed character found in the name; for example, a:b.aef stops at
     * ':'. A null or empty name counts as valid here. Only the name passed in is checked, not its
     * folder.
     */
    private boolean isFileNameInValid(String fileName) {

      boolean rtnVal = false;

      if(fileName != null && fileName.length()>0) {
         for(int charIndex=0; charIndex<FILENAME_SPL_CHARS.length; charIndex++) {
             if(fileName.indexOf(FILENAME_SPL_CHARS[charIndex])>-1) {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("Script File Name :" + fileName + " is having special character :" +  FILENAME_SPL_CHARS[charIndex]);
                }
                rtnVal = true;
                break;
             }
         }
      }

      if (!rtnVal && log.isEnabled(DEBUG))
      {
          log.debug("Script File Name :" + fileName + " is not having any special character" );
      }

      return rtnVal;
   }

    /**
     * Rebuilds the workflow's ExpCallVariables table in place, keeping only names that the
     * ExpCallVariables registry still lists. For example, table {x, y} with registry {x, z} leaves
     * {x}. Using clear plus putAll keeps the same Hashtable object the context holds. Nothing
     * changes when the context is not modifiable, has no table, or the registry or its variable
     * list is null.
     */
    public void expandedCallVariableCleanup(WFWorkflowViewInfo info) {

       WFWorkflow container= info.getWorkflow();
       WFContextDefinition ctx = container.getContextDefinitionPrivate();

       //lookup embedded into the context
       Hashtable ecvTable = null;
       if (ctx instanceof WFModifiableContext) {

            WFModifiableContext modCtx = (WFModifiableContext)ctx;
            // The context's lock is held only for the lookup, not while the table is edited below.
            synchronized (modCtx) {
               if (modCtx.contains("C6E09414-FE87-11d2-A3CA-00108300BD05_GED125ExpCallVariables") == true) {
                  ecvTable = (Hashtable)modCtx.getValue("C6E09414-FE87-11d2-A3CA-00108300BD05_GED125ExpCallVariables");
               }
            }
       }

       //if there is no lookup attached to a context, nothing to clean
       if(ecvTable != null) {

          //lookup registry
         ExpCallVariables eccInstance = ExpCallVariables.instance();
         if(eccInstance != null) {

            ExpCallVarTable eccVariables = eccInstance.getVariables();
            if(eccVariables != null) {

               ExpCallVarObject eccObj = null;
               Hashtable ecvTableClone = new Hashtable();

               for (java.util.Enumeration e = eccVariables.elements();
                    e.hasMoreElements(); ) {
                    // Only registry names present in the table are copied, each with the table's
                    // own value.
                    eccObj = (ExpCallVarObject)e.nextElement();
                    if(ecvTable.containsKey(eccObj.getVariableName()) == true)
                       ecvTableClone.put(eccObj.getVariableName(), ecvTable.get(eccObj.getVariableName()));
               }

               ecvTable.clear();
               ecvTable.putAll(ecvTableClone);

            }//end of if not null eccVars
         }//end of if not null eccInst
       }//end of if not null ecvTable

    }

    /**
     * Gets the current Workflow TreeView from the desktop view.
     *
     * @return the WFTreeView that has focus or null if none exist
     */
    public WFTreeView getSelectedTreeView()
    {
        // Returns the selected internal frame cast to WFTreeView, or null when none is selected.
        // The local variable hides the field of the same name.
        WFDesktopView deskView = (WFDesktopView)this.getDesktop();

        return (WFTreeView)deskView.getSelectedFrame();
    }


    /**
     * Opens one script file. An already open frame for the same script is returned through
     * activateView. Otherwise the script is loaded, the file moves to the top of the history, and
     * its ExpCallVariables are merged into the registry. A ScriptConversionNeededException leads
     * to openWorkflow(file, true), after a Yes/No prompt when the confirm-conversion option is on.
     * The finally block resets the cursor on every exit.
     */
    public JComponent openWorkflow(File file) throws Exception
    {
        WFTreeView wfv;
        try
        {
            ((Editor)parent).setCursor(java.awt.Cursor.WAIT_CURSOR);
            String fileName = file.getPath();

            if (log.isEnabled(DEBUG))
            {
                log.debug("Opening script " + fileName);
            }

            JFileChooser fileChooser = getFileChooser();

            Script  script = (Script)((FileSystemView)fileChooser.getFileSystemView()).createObject(file);
            wfv = activateView(  script, true);
            if( wfv != null )
                return wfv;

            WFWorkflow workflow = null;
            try {
                workflow = (WFWorkflow)script.load();
                // History changes only after the load succeeded, so a file that fails to load
                // never enters the menu through this path.
                updateHistory(file);

                updateExpandedCallVariables(workflow);
            } catch (ScriptConversionNeededException gh)
            {
                ((Editor)parent).setCursor(java.awt.Cursor.DEFAULT_CURSOR);
                if(GeneralOptionPanel.getConfirmConversion())
                {
                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("Conversion is needed for this file. Convert Automatically?", gh);
                    }

                    Toolkit.getDefaultToolkit().beep();
                    int showVal = JOptionPane.showConfirmDialog
                        (null,
                         "Conversion is needed for this file. Convert Automatically?",
                         "Convert",
                         JOptionPane.YES_NO_OPTION,
                         JOptionPane.INFORMATION_MESSAGE);

                    if(showVal == JOptionPane.YES_OPTION)
                        return openWorkflow(file, true);
                    else
                        return null;
                }
                // With the confirm option off, conversion goes ahead without asking.
                return openWorkflow(file, true);
            }
            // The view gets the counters from before incrementCounts advances them.
            WFTreeView doc = new WFTreeView(m_count,m_tencount,parent,locale);
            incrementCounts();

            WFWorkflowViewInfo info = new WFWorkflowViewInfo(workflow,false);
            doc.setWorkflowViewInfo(info); //needed
            doc.setBreakpointQuery(info.breakPts);  //needed


            doc.setWorkflow(workflow);
            EditorTreeNode firstNode = null;

            addTreeView(doc);

            activateFrame(doc);

            // The editor tree is reloaded only when os.name does not start with Windows, whereas
            // openTemplate reloads it on every platform.
            if(!System.getProperty("os.name").startsWith("Windows"))
              doc.reloadEditorTreeView();

            EditorTree openTree = (EditorTree) doc.getTreeView();

            firstNode = (EditorTreeNode)
                 ((EditorTreeNode)(openTree.getModel().getRoot())).getFirstChild();
            openTree.selectObjects(firstNode);
            openTree.requestFocus();

            // The flags are reset and the script is attached last, after the frame is shown and
            // the first node is selected.
            info.setModified(false);
            info.setScript(script);

            return doc;
        } finally {
           ((Editor)parent).setCursor(java.awt.Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * Loads a template into a new frame. Unlike openWorkflow(File), it converts without asking and
     * ignores the frame activateView returns, so an open copy never stops a new frame. It leaves
     * the history and the ExpCallVariables registry alone.
     */
    public JComponent openTemplate(File file) throws Exception
    {
        try
        {
            ((Editor)parent).setCursor(java.awt.Cursor.WAIT_CURSOR);
            String fileName = file.getPath();

            if (log.isEnabled(DEBUG))
            {
                log.debug("Opening template " + fileName);
            }

            JFileChooser fileChooser = getFileChooser();
            Script  script = (Script)((FileSystemView)fileChooser.getFileSystemView()).createObject(file);
            activateView(  script, true);

            WFWorkflow workflow = null;
            try {
                workflow = (WFWorkflow)script.load();
            } catch (ScriptConversionNeededException gh)
            {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("Conversion is needed for this template. Convert Automatically!", gh);
                }

                // Templates that need conversion are converted without a prompt.
                return openTemplate(file, true);
            }
            WFTreeView doc = new WFTreeView(m_count,m_tencount,parent,locale);
            incrementCounts();

            WFWorkflowViewInfo info = new WFWorkflowViewInfo(workflow,false);
            doc.setWorkflowViewInfo(info); //needed
            doc.setBreakpointQuery(info.breakPts);  //needed
            doc.setWorkflow(workflow);
            EditorTreeNode firstNode = null;

            addTreeView(doc);

            activateFrame(doc);
            doc.reloadEditorTreeView();

            EditorTree openTree = (EditorTree) doc.getTreeView();

            firstNode = (EditorTreeNode)
                 ((EditorTreeNode)(openTree.getModel().getRoot())).getFirstChild();
            openTree.selectObjects(firstNode);
            openTree.requestFocus();

            info.setModified(false);
            info.setScript(script);
            return doc;
         } finally {
            ((Editor)parent).setCursor(java.awt.Cursor.DEFAULT_CURSOR);
         }
    }

    //opens the workflow received for reactive debugging in its own frame
    private JComponent openWorkflow(WFWorkflow wfObj,boolean bUnique) throws Exception
    {
        // Wraps a workflow that is already in memory, such as one received for reactive debugging,
        // in a new frame. bUnique is passed to activateView as the reload-prompt switch, and
        // openWorkflowDebugWindow's caller passes false, so an open frame for the same script is
        // simply selected and returned. No file is read, the counters are not advanced, and no
        // script is attached to the view info.
        WFTreeView wfv;
        try
        {
            wfv= activateView(  wfObj.getScript(), bUnique);
            if( wfv != null )
                return wfv;
            ((Editor)parent).setCursor(java.awt.Cursor.WAIT_CURSOR);
            if (log.isEnabled(DEBUG))
            {
                log.debug("Open script "+wfObj.getName()+"for reactive debugging");
            }

            WFWorkflow workflow = wfObj;
            updateExpandedCallVariables(workflow);

            EditorTreeNode firstNode = null;
            WFTreeView doc = new WFTreeView(m_count,m_tencount,parent,locale);
            WFWorkflowViewInfo info=
                           new WFWorkflowViewInfo(workflow,false);
            doc.setWorkflowViewInfo(info); //needed
            doc.setBreakpointQuery(info.breakPts);  //needed
            doc.setWorkflow(workflow);
            addTreeView(doc);
            activateFrame(doc);

            EditorTree openTree = (EditorTree) doc.getTreeView();
            firstNode = (EditorTreeNode)
                 ((EditorTreeNode)(openTree.getModel().getRoot())).getFirstChild();
            openTree.selectObjects(firstNode);
            openTree.requestFocus();
            info.setModified(false);
            return doc;
        } finally {
           ((Editor)parent).setCursor(java.awt.Cursor.DEFAULT_CURSOR);
        }
    }
        //opens the workflow in a new frame with the given frame counters
        JComponent openWorkflow(WFWorkflow wfObj,boolean bUnique, int count, int tencount) throws Exception
        {
            // Works like the reactive variant, but takes its counters from the caller and passes
            // bUnique to WFWorkflowViewInfo, which the log labels Save As. activateView always
            // asks about a reload here. The document ends marked modified, unlike every other open
            // path.
            WFTreeView wfv;
            try
            {
                wfv= activateView(  wfObj.getScript(), true);
                if( wfv != null )
                    return wfv;
                ((Editor)parent).setCursor(java.awt.Cursor.WAIT_CURSOR);
                if (log.isEnabled(DEBUG))
                {
                    log.debug("Open script "+wfObj.getName()+"for reactive debugging: Save As = " + bUnique + ", count = " + count + ", tencount = " + tencount);
                }

                WFWorkflow workflow = wfObj;

                EditorTreeNode firstNode = null;
                WFTreeView doc = new WFTreeView(count,tencount,parent,locale);
                WFWorkflowViewInfo info=
                               new WFWorkflowViewInfo(workflow,bUnique);
                doc.setWorkflowViewInfo(info); //needed
                doc.setBreakpointQuery(info.breakPts);  //needed
                doc.setWorkflow(workflow);
                addTreeView(doc);
                activateFrame(doc);

                EditorTree openTree = (EditorTree) doc.getTreeView();
                firstNode = (EditorTreeNode)
                     ((EditorTreeNode)(openTree.getModel().getRoot())).getFirstChild();
                openTree.selectObjects(firstNode);
                openTree.requestFocus();
                info.setModified(true);
                return doc;
            } finally {
               ((Editor)parent).setCursor(java.awt.Cursor.DEFAULT_CURSOR);
            }
        }

    /**
     * Fills a view the caller already created instead of making one. Otherwise it follows the
     * reactive open path and leaves the document unmodified.
     */
    public JComponent openWorkflow(WFWorkflow wfObj, WFTreeView doc) throws Exception
    {
        try
        {
            WFTreeView wfv = activateView(wfObj.getScript(), true);
            if( wfv != null )
                return wfv;
            ((Editor)parent).setCursor(java.awt.Cursor.WAIT_CURSOR);
            if (log.isEnabled(DEBUG))
            {
                log.debug("Open script "+wfObj.getName()+"for reactive debugging with WFTreeView doc input");
            }

            WFWorkflow workflow = wfObj;

            EditorTreeNode firstNode = null;
            WFWorkflowViewInfo info=
                           new WFWorkflowViewInfo(workflow, false);
            doc.setWorkflowViewInfo(info); //needed
            doc.setBreakpointQuery(info.breakPts);  //needed
            doc.setWorkflow(workflow);
            addTreeView(doc);
            activateFrame(doc);

            EditorTree openTree = (EditorTree) doc.getTreeView();
            firstNode = (EditorTreeNode)
                 ((EditorTreeNode)(openTree.getModel().getRoot())).getFirstChild();
            openTree.selectObjects(firstNode);
            openTree.requestFocus();
            info.setModified(false);
        return doc;
        } finally {
           ((Editor)parent).setCursor(java.awt.Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * Menu Open. The thread's context class loader is switched to the editor's loader before
     * anything loads, so loads that resolve classes through the context loader use the editor's
     * loader. The dialog loops until an existing file is picked, and cancel returns null. Load
     * failures become error dialogs and return null. On success the title becomes the script's
     * display name.
     */
    public JComponent openWorkflow() throws Exception
    {
        if (log.isEnabled(DEBUG))
        {
            log.debug("Open script as user requests from menu bar or task bar");
            log.debug("CurrentClassLoader: " + this.getClass().getClassLoader());
            log.debug("ContextClassLoader: " + Thread.currentThread().getContextClassLoader());
        }

		    if (parent instanceof Editor) {
                Editor parentEditor = (Editor)parent;
                if (log.isEnabled(DEBUG))
                    log.debug("EditorContextClassLoader: " + parentEditor.getEditorContextClassLoader());
                // The context class loader is switched to the editor's loader.
                Thread.currentThread().setContextClassLoader(parentEditor.getEditorContextClassLoader());

                if (log.isEnabled(DEBUG))
                    log.debug("Updated ContextClassLoader: " + Thread.currentThread().getContextClassLoader());
            }


        WFTreeView treeView = null;
        int retVal ;
        JFileChooser chooser = getFileChooser();

        chooser.setDialogTitle("Open Script ...");
        chooser.setName("WFDesktopManager.scriptChooser");
        File selectedFile = null;
        while(true)
        {
              retVal = chooser.showOpenDialog(deskView);

              if( retVal == JFileChooser.APPROVE_OPTION)
              {
                  selectedFile = chooser.getSelectedFile();
                  // Same extension rule as Save As: a name without a dot becomes name.aef unless
                  // only the bare file exists.
                  if(selectedFile.getName().indexOf('.') == -1)
                  {
                      File newFile = chooser.getFileSystemView().createFileObject(selectedFile.getCanonicalPath() + "." + defaultFileExtension);
                      if(newFile.exists() || selectedFile.exists() == false)
                          selectedFile = newFile;
                  }

                    chooser.ensureFileIsVisible(selectedFile);
                    if( selectedFile.exists()){
                        break;
                    }

                    Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(null,
                           selectedFile.getPath() + "\nFile not found." +
                           "\nPlease verify the correct file name was given",
                           "Open", JOptionPane.ERROR_MESSAGE);

                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("OPEN_FILE_ERROR", "File " +
                                selectedFile.getPath() + " does not exist.");
                    }
              }
              else
              {
                    selectedFile = null;
                    return treeView;
              }

        }

        try
        {
            // An already open frame returned by openWorkflow(File) also goes through the title and
            // show code below.
            treeView = (WFTreeView)openWorkflow(selectedFile);
        }
        catch(InvalidClassException oldFileEx)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug(oldFileEx.getMessage(), oldFileEx);
            }

            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null,
                   "That file is not compatible with this " +
                   "version of the Unified CCX Editor",
                   "Open", JOptionPane.ERROR_MESSAGE);
            return treeView;
        }
        catch(FileNotFoundException fe)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug(fe.getMessage(), fe);
            }

            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null,
                    selectedFile.getPath() + "\nFile not found: " +
                    fe + ".\nPlease verify the correct file name was given",
                    "Open", JOptionPane.ERROR_MESSAGE);
            return treeView;

        }
        catch(Exception ex)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug(ex.getMessage(), ex);
            }

            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, "Failed to load script file; " + ex,
                   "Open", JOptionPane.ERROR_MESSAGE);
           return treeView;
        }

        if( treeView == null)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug("Failed to load script file " +
                      selectedFile.getName());
            }
        }
        else
        {
             treeView.setTitle(treeView.getWorkflow().getScript().getDisplayName());
             treeView.show();
             treeView.getWFViewInfo().setModified(false);

              if (log.isEnabled(DEBUG))
              {
                  log.debug("OPEN_FILE_ERROR", "File " +
                          selectedFile.getName() + " opened.");
              }

        }
        return treeView;
    }

    /**
     * Loads with the conversion flag, merges ExpCallVariables, then compiles. With no errors an
     * optional success message appears. With errors, each one is logged with its step, and the
     * user chooses whether to open anyway; No returns null before the history is touched. Opening
     * anyway runs a ValidateAction once the new frame is active.
     */
    public JComponent openWorkflow(File file, boolean isConvert) throws Exception
    {
        try
        {
            ((Editor)parent).setCursor(java.awt.Cursor.WAIT_CURSOR);
            boolean validate = false;
            String fileName = file.getPath();
            if (log.isEnabled(DEBUG))
            {
                log.debug("Open script during conversion: fileName = " + fileName + ", isConvert = " + isConvert);
            }

            JFileChooser chooser = getFileChooser();
            Script script = (Script)((FileSystemView)chooser.getFileSystemView()).createObject(file);
            // An open copy is returned as is, which skips conversion and compiling.
            WFTreeView wfv = activateView(script,true);
            if(wfv != null)
            {
                return wfv;
            }

            EditorTreeNode firstNode = null;
            // openWorkflow(File) calls this with true after the plain load threw
            // ScriptConversionNeededException.
            WFWorkflow workflow = (WFWorkflow)script.load(isConvert);
            updateExpandedCallVariables(workflow);

            WFCompilationResult result= findCompileErrors(workflow);
            final Vector errors=result.getAllCompileErrors();
            ((Editor)parent).setCursor(java.awt.Cursor.DEFAULT_CURSOR);
            if(errors.size() == 0)
            {
                if(GeneralOptionPanel.getConfirmConversion() ) {
                        // put a message for successful conversion
                        JOptionPane.showMessageDialog(null, "Script conversion successful",
                               "Open", JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else
            {
                if (log.isEnabled(DEBUG))
                {
                    for( int i=0; i < errors.size(); i++)
                    {
                        WFCompileError error = (WFCompileError)errors.elementAt(i);
                        Object obj= error.getDisplayHint();
                        String msg;

                        // Bean steps are named by their description, and any other display hint by
                        // its text and class.
                        if( obj instanceof WFBeanStep )
                        {
                            msg ="Script validation failed; error in " + ((WFBeanStep)obj).getDescription() + " is: " + error;
                        }
                        else
                        {
                            msg ="Script validation failed; error in " + obj + " of class "
                                + obj.getClass().getName() + " is: " + error;
                        }

                        log.debug(msg, error.getThrowable());
                    }
                }

                Toolkit.getDefaultToolkit().beep();
                if(JOptionPane.showConfirmDialog
                   (null,
                    "Script validation failed. Open script anyway?",
                    "Conversion failure",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE) == JOptionPane.NO_OPTION     )
                {
                    return null;
                }
                validate = true;
            }

            ((Editor)parent).setCursor(java.awt.Cursor.WAIT_CURSOR);
            updateHistory(file);

            WFTreeView doc = new WFTreeView(m_count,m_tencount,parent,locale);
            incrementCounts();

            // isConvert is also the second WFWorkflowViewInfo argument, the one createNewWorkflow
            // sets to true.
            WFWorkflowViewInfo info = new WFWorkflowViewInfo(workflow,isConvert);
            doc.setWorkflowViewInfo(info); //needed
            doc.setBreakpointQuery(info.breakPts);  //needed


            doc.setWorkflow(workflow);

            // Here the first node is selected before addTreeView, the reverse of the order in
            // openWorkflow(File).
            EditorTree openTree = (EditorTree) doc.getTreeView();
            firstNode = (EditorTreeNode)
                 ((EditorTreeNode)(openTree.getModel().getRoot())).getFirstChild();

            openTree.selectObjects(firstNode);
            addTreeView(doc);
            activateFrame(doc);
            info.setModified(false);
            info.setScript(script);

            if(validate)
            {
                // send an action event with command string "Validate"
                ValidateAction action = new ValidateAction(this,"Validate");
                action.actionPerformed(null);
            }
            return doc;
        } finally {
           ((Editor)parent).setCursor(java.awt.Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * Finds an open WFTreeView whose workflow script equals the given one. A non-null result means
     * the caller should use that frame, and null means the caller should load. With no prompt, or
     * a No answer, the frame is selected and returned. A Yes on a frame that is neither modified
     * nor pending Save As disposes it and returns null. Otherwise Save As runs first, returning
     * null if it saved and falling through to the existing frame if not. Any exception, such as a
     * selection veto, yields null.
     */
    public WFTreeView activateView(Script script, boolean bAskForReload) {
        if(script == null)
           return null;

       try{

           JInternalFrame []allFrames = deskView.getAllFrames();
           if( allFrames != null ){
               for (int i=0; i < allFrames.length; i++) {
                    if( allFrames[i] instanceof WFTreeView){
                        WFTreeView wfv = (WFTreeView)allFrames[i];
                        if(script.equals(wfv.getWorkflow().getScript())) {
                           if(bAskForReload) {
                              int answer = JOptionPane.showConfirmDialog(null,
                                                    "The script \"" + script.getDisplayName() +
                                                    "\" is already opened. Do you really want to " +
                                                    "reload the script from the source?",
                                                    "Reload Script",
                                                    JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.QUESTION_MESSAGE);
                              if(answer == JOptionPane.YES_OPTION) {
                                 WFWorkflowViewInfo info = wfv.getWFViewInfo();
                                 if(info.needsSaveAs() || info.getModified()) {
                                    if(saveWorkflowAs(wfv))
                                       return null;
                                 } else {
                                    wfv.dispose();
                                    return null;
                                 }
                              }
                           }

                           wfv.setVisible(true);
                           wfv.setSelected(true);
                           return wfv;
                        }
                    }

            }
         }
       }catch(Exception e){}

       return null;
    }

    /**
     * Merges the workflow's ExpCallVariables table into the registry, and new names are added. For
     * a name already present, a prompt appears only when one side is an ExpCallVarArrayObject and
     * the other is not; Yes replaces the registry entry. For example, registry x plain with
     * workflow x array prompts, while both plain leaves the registry unchanged.
     */
    private void updateExpandedCallVariables(WFWorkflow wfWorkflow) {


       WFContextDefinition context = wfWorkflow.getContextDefinitionPrivate();

       if (context == null) { return; }
       Hashtable ecvTable = null;

       if (context instanceof WFModifiableContext) {

           WFModifiableContext modCtx = (WFModifiableContext)context;
           if (modCtx.contains("C6E09414-FE87-11d2-A3CA-00108300BD05_GED125ExpCallVariables") == true) {
                  ecvTable = (Hashtable)modCtx.getValue("C6E09414-FE87-11d2-A3CA-00108300BD05_GED125ExpCallVariables");
           }
       }
       if(ecvTable == null)
           return;


       // The registry from ExpCallVariables.instance() is shared, so names merged from one script
       // stay in it for the others.
       ExpCallVariables expCallVars = ExpCallVariables.instance();
       String key;
       ExpCallVarObject ecvObj;
       ExpCallVarObject varObj;

       for(Enumeration keys = ecvTable.keys(); keys.hasMoreElements(); ) {
           key = (String)keys.nextElement();
           ecvObj = (ExpCallVarObject)ecvTable.get(key);

           if(expCallVars.containsVar(key)) {

               varObj = expCallVars.getCallVarObj(key);
               // The two array tests are compared with each other. Equal results mean the same
               // kind, so there is no prompt.
               if(((varObj instanceof ExpCallVarArrayObject) ==
                   (ecvObj instanceof ExpCallVarArrayObject)) == false) {


                   int showVal = JOptionPane.showConfirmDialog
                                        ((Editor)parent,
                                  "Existing ECC variable with the same name, " +
                                            key + ", but different type found.  " +
                                            "Do you want to overwrite it?",
                                            "Existing Expanded Call Variable",
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.WARNING_MESSAGE);

                  if(showVal == JOptionPane.YES_OPTION)
                     expCallVars.addVariable(key,ecvObj);

               }
           }
           else
              expCallVars.addVariable(key,ecvObj);
       }
    }

    /**
     * Like openTemplate(File), but with an explicit conversion flag and no activateView check, so
     * a new frame is always created.
     */
    public JComponent openTemplate(File file, boolean isConvert) throws Exception
    {
        try
        {
            ((Editor)parent).setCursor(java.awt.Cursor.WAIT_CURSOR);

            String fileName = file.getPath();
            if (log.isEnabled(DEBUG))
            {
                log.debug("Open template during conversion: fileName = " + fileName + ", isConvert = " + isConvert);
            }

            JFileChooser chooser = getFileChooser();
            Script script = (Script)((FileSystemView)chooser.getFileSystemView()).createObject(file);

            EditorTreeNode firstNode = null;
            WFWorkflow workflow = (WFWorkflow)script.load(isConvert);

            WFTreeView doc = new WFTreeView(m_count,m_tencount,parent,locale);
            incrementCounts();

            WFWorkflowViewInfo info = new WFWorkflowViewInfo(workflow,isConvert);
            doc.setWorkflowViewInfo(info); //needed
            doc.setBreakpointQuery(info.breakPts);  //needed
            doc.setWorkflow(workflow);

            EditorTree openTree = (EditorTree) doc.getTreeView();

            firstNode = (EditorTreeNode)
                 ((EditorTreeNode)(openTree.getModel().getRoot())).getFirstChild();

            openTree.selectObjects(firstNode);
            addTreeView(doc);
            activateFrame(doc);
            info.setModified(false);
            info.setScript(script);

            return doc;
        } finally {
           ((Editor)parent).setCursor(java.awt.Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * openWorkflow(File, boolean) uses only getAllCompileErrors from the result.
     */
    public WFCompilationResult findCompileErrors(WFWorkflow workflow) {

        return workflow.compile();

    }

    /**
     * Palette tree that each document's EditorTreeDropTarget accepts drops from.
     */
    private final JTree paletteTree;
    WFDesktopView deskView;
    /**
     * Frame counters advanced by incrementCounts and handed to each new WFTreeView.
     */
    int m_count;
    int m_tencount;
    Object parent = null;
    WFOutputListView outputView;
    Locale locale;
    /**
     * Action listeners, one added per document frame by addTreeView. The manager's monitor guards
     * this Vector.
     */
    Vector notifyTable = new Vector();


    /**
     * Adding, removing and notifying all synchronize on the manager, so none of these methods
     * changes the Vector while notifyListeners walks it.
     */
    public synchronized void addWFDesktopLevelActionListener
            (WFDesktopLevelActionListener listener){
        if (log.isEnabled(DEBUG))
        {
            log.debug("in EditorTree.addWFDesktopLevelActionListener");
        }
	notifyTable.addElement(listener);
    }


    public synchronized void removeListener
	( WFDesktopLevelActionListener listener) {
	//remove a listener from listeners to map
	notifyTable.removeElement(listener);
    }

    /**
     * Passes the selected document's tree, or null when no frame is selected.
     */
    public void notifyListeners() {
      EditorTree selview = null;
      if(getSelectedTreeView() != null)
         selview = (EditorTree)getSelectedTreeView().getTreeView();
      notifyListeners(selview);
    }


    public synchronized void notifyListeners(EditorTree view) {
    	//notify listeners to change their state (enabled/disabled)
        Enumeration e = notifyTable.elements();
       	while(e.hasMoreElements()){
	    WFDesktopLevelActionListener listener =
		(WFDesktopLevelActionListener) e.nextElement();
	    // Each listener gets its own event, carrying this manager and the tree.
	    listener.updateActions(new WFUpdateActionEvent(this,view));
    	}
    }



//**********************************************************************************
// Start debugger logic
//**********************************************************************************
public void onStartDebugAction() {
      // Three cases depend on the selected document's task. A task with status 1 is resumed with
      // run(). Otherwise a reactive task is started with startWorkflowDebugging and startFlag set.
      // No task, or an active task with any other status, leads to a new active request.
      WFWorkflowViewInfo info = this.getSelectedTreeView().getWFViewInfo();

    WorkflowDebuggerTask task = info.debuggerTask;
    if (task != null) {
       if (task.getDebugStatus() == 1) {
           if (log.isEnabled(DEBUG))
           {
               log.debug("in Continue debugging");
           }
           try{
              task.run();
              info.setDebugMode(true); //UI logic to be activated
           } catch(WorkflowDebuggerException ex) {
                  Toolkit.getDefaultToolkit().beep();
                  JOptionPane.showMessageDialog(null,
                                                ex.getMessage(),
                                                "Error - onStartDebugAction()",
                                                JOptionPane.ERROR_MESSAGE);
                  if (log.isEnabled(DEBUG))
                  {
                      log.debug(ex.getMessage(), ex);
                  }
           }
           return;
       } else if (task.getWFDebugType() == WorkflowDebuggerTask.REACTIVE_DEBUG_TYPE){
       //prev debug session is in progress
               if (log.isEnabled(DEBUG))
               {
                   log.debug("in Reactive debugging");
               }
               try{
                  task.startWorkflowDebugging();
                  // DebugListener.workflowDebuggerTaskStarted reads startFlag. When it is true,
                  // that method calls run() right away. When it is false, the task stays at its
                  // first step.
                  startFlag =true;
                  info.setStartFlag(true);
               } catch(Exception ex) {
                      Toolkit.getDefaultToolkit().beep();
                      JOptionPane.showMessageDialog(null,
                                                    ex.getMessage(),
                                                    "Error -  onStartDebugAction(REACTIVE_DEBUG_TYPE)",
                                                    JOptionPane.ERROR_MESSAGE);
                      // The title suffix is cleared when the start fails.
                      this.getSelectedTreeView().appendTitle("");
               }
               return;
       }
    }
    // The flag is set after the request thread, if any, has been started. The listener reads it
    // when an engine reports that the task started.
    createNewDebugTask();
    startFlag= true;
}

    /**
     * Marks the view info as active debugging in debug mode before the request goes out.
     */
    private void createNewDebugTask() {

        if (log.isEnabled(DEBUG))
        {
            log.debug("in Active debugging");
        }

        WFTreeView doc = this.getSelectedTreeView();
        WFWorkflowViewInfo info = this.getSelectedTreeView().getWFViewInfo();
        info.setWorkflowType(WorkflowDebuggerTask.ACTIVE_DEBUG_TYPE);
        info.setDebugMode(true);
        startActiveDebugTask(doc);
    }

    /**
     * This function is for Active debugging. When this functionality is invoked, a request for
     * debugging is broadcasted to all the enabled Engines in the cluster.
     * @param doc the tree view of the script to debug
     */

    public void startActiveDebugTask(WFTreeView doc)
    {
        ((DefaultListModel)getOutputView().getListView().getModel()).removeAllElements();
        // The output list is cleared first. With no engine hosts the user gets two hint lines and
        // nothing is sent. Otherwise a WFActiveDbgRequest thread sends the requests, and the title
        // suffix is added right away, before any engine answers.
        if( clusterIPAddress.size() <= 0)
        {
            getOutputView().add("Engine hostname list is empty");
            getOutputView().add("Check the LDAP for enabled Unified CCX Engines");
            if (log.isEnabled(DEBUG))
            {
                log.debug("Engine hostname list is empty");
            }
            return;
        }

        WFActiveDbgRequest  activeDbgRequest = new WFActiveDbgRequest(this);
        activeDbgRequest.sendActiveDbgReqToEngine(doc);

        doc.getWFViewInfo();
        doc.appendTitle(activeDbgTitle);

    }

/**
 * Without a task, Step Over starts a new active session with startFlag false, so the session stops
 * at its first step instead of running. With a task, it asks for one step.
 */
public void onStepOverAction() {
     WorkflowDebuggerTask dbgTask =
          this.getSelectedTreeView().getWFViewInfo().debuggerTask;

     if(dbgTask == null) {
         createNewDebugTask();
         startFlag=false;
         return;
     }

        try{
          dbgTask.step();

        } catch(Exception excpt) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null,
                                          excpt.getMessage(),
                                          "Error - onStepOverAction()",
                                          JOptionPane.ERROR_MESSAGE);
            if (log.isEnabled(DEBUG))
            {
                log.debug(excpt.getMessage(), excpt);
            }
        }
 }
//*******************************************************************

 private void multiOutput(String msg) {
   // Splits on CR LF, LF CR, or a single CR or LF, and the limit 0 drops trailing empty parts. For
   // example, "a\r\nb\n" adds "a" and "b", while "a\n\nb" adds "a", "" and "b".
   String []s=msg.split("\r\n|\n\r|[\r\n]", 0);
   WFOutputListView out=getOutputView();
   for (int i=0; i< s.length; i++)
            out.add(s[i]);
 }
  //**********************************************************************************
  private ExpressionPanel evalPanel = null;
  /**
   * evaluator and evalEvent form a handoff. evaluate waits on the evaluator's monitor until
   * DebugListener.workflowDebuggerTaskEvaluated stores the event and calls notifyAll under the
   * same monitor.
   */
  private ExpressionPanel.Evaluator evaluator = null;
  private WorkflowDebuggerTaskEvent evalEvent = null;
  /**
   * Opens the expression editor against the selected document's task, and does nothing without a
   * task. The panel and evaluator are built once and reused, while the expression context is
   * rebuilt on each call from the task's workflow.
   */
  public void onEvalAction() {
     WorkflowDebuggerTask dbgTask = this.getSelectedTreeView().getWFViewInfo().debuggerTask;

     if(dbgTask == null)
        return;


     try{

       if(evalPanel == null) {

            evalPanel = new ExpressionPanel("Evaluate",
                                new ExpressionValidator(new Class[] { Object.class, Void.class }, false, true));
            evaluator = new ExpressionPanel.Evaluator() {
                             // evaluate is synchronized, so this.wait and the listener's notifyAll
                             // use the evaluator's monitor. evalEvent is reset before eval so that
                             // an older result is never returned. The wait runs in 5-second
                             // slices, and each slice checks that the selected document still has
                             // a task, so ending debugging ends the wait with an
                             // ExpressionException. An interrupt is remembered and restored in
                             // finally.
                             public synchronized String evaluate(ExpressionPanel panel) throws ExpressionException {
                                 WorkflowDebuggerTask dbgTask = WFDesktopManager.this.getSelectedTreeView().getWFViewInfo().debuggerTask;
                                 if(dbgTask == null)
                                   throw new ExpressionException("No debug task running");

                                 evalEvent = null;

                                 boolean interrupted = false;

                                 try{
                                    dbgTask.eval(panel);
                                 }catch(WorkflowDebuggerException e) {
                                          throw new ExpressionException(e.getMessage(),e);
                                 }

                                 try{
                                     // wait until the debugger reports the evaluation result
                                     while(evalEvent == null){
                                         if(WFDesktopManager.this.getSelectedTreeView().getWFViewInfo().debuggerTask == null)
                                            throw new ExpressionException("Debug task no longer running");

                                         try {
                                             this.wait(5000);
                                         } catch(InterruptedException e) {
                                             interrupted= true;
                                         }
                                     }


                                     // A failure carried by the result is rethrown as an
                                     // ExpressionException, wrapped when it is of another type.
                                     // Otherwise the event's message is the result text.
                                     if(evalEvent.getException() != null) {
                                        if (log.isEnabled(DEBUG))
                                        {
                                            log.debug(evalEvent.getException().getMessage(), evalEvent.getException());
                                        }

                                        if(evalEvent.getException() instanceof ExpressionException)
                                           throw (ExpressionException)evalEvent.getException();
                                        else
                                           throw new ExpressionException(evalEvent.getException().getMessage(),
                                                                         evalEvent.getException());
                                     }
                                  return evalEvent.getMessage();
                             } finally {
                               if(interrupted) {
                                   Thread.currentThread().interrupt();
                               }
                             }
                             }
                        };
       }
       evalPanel.setContext(new WFExpressionContext(dbgTask.getWorkflow().getContextDefinition()));

        evalPanel.openEditor(evaluator);

    } catch(Exception excpt) {
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(null,
                                      excpt.getMessage(),
                                      "Error - evaluateAction()",
                                      JOptionPane.ERROR_MESSAGE);
        if (log.isEnabled(DEBUG))
        {
            log.debug(excpt.getMessage(), excpt);
        }
    }
 }
//**********************************************************************



 //**********************************************************************
 public void onBreakDebugAction() {
    // Asks the selected document's task to pause. Failures are shown and logged.
    WorkflowDebuggerTask dbgTask =
         this.getSelectedTreeView().getWFViewInfo().debuggerTask;

       try{
           dbgTask.pause();

       } catch(Exception excpt) {
           Toolkit.getDefaultToolkit().beep();
           JOptionPane.showMessageDialog(null,
                                         excpt.getMessage(),
                                         "Error - onBreakDebugAction()",
                                         JOptionPane.ERROR_MESSAGE);
           if (log.isEnabled(DEBUG))
           {
               log.debug(excpt.getMessage(), excpt);
           }
       }
}

    /**
     * Interrupts and then stops the selected document's task. The title suffix is cleared even
     * when stopping fails. Nothing happens when no frame is selected.
     */
    public void onEndDebugAction() {
       WFWorkflowViewInfo info = null;
       if (this.getSelectedTreeView() != null) {
       info = this.getSelectedTreeView().getWFViewInfo();

       WorkflowDebuggerTask dbgTask = info.debuggerTask;
       try{
           dbgTask.interrupt();
          dbgTask.stop();


       } catch(Exception excpt) {
           Toolkit.getDefaultToolkit().beep();
           JOptionPane.showMessageDialog(null,
                                         excpt.getMessage(),
                                         "Error - onEndDebugAction()",
                                         JOptionPane.ERROR_MESSAGE);
           if (log.isEnabled(DEBUG))
           {
               log.debug(excpt.getMessage(), excpt);
           }
       }
       this.getSelectedTreeView().appendTitle("");
      }

}


    //*******************************************************************

public void onSetBreakPtAction() {
   //toggle the break point on the selected step
    WFWorkflowView view = (WFWorkflowView) this.getSelectedTreeView().getTreeView();
    // Takes the tree selection as one WFStepTreeNode and toggles a breakpoint on its step ID in
    // info.breakPts. That is the same object each view was given as its breakpoint query when it
    // was opened. nodeChanged redraws that node, and notifyListeners refreshes the action states.
    WFWorkflowViewInfo info = this.getSelectedTreeView().getWFViewInfo();

  EditorTree myTree = (EditorTree)view;
    Object objects;
    WFStep step = null;

    objects = view.getSelectedObjects();
    // The casts require the selection to be a single step node.
    step = ((WFTreeWorkflowNode)((WFStepTreeNode)objects).
            getData()).getStep();

    info.breakPts.toggleBreakpoint(step.getID());

    ((WFTreeViewModel)myTree.getModel()).nodeChanged((WFStepTreeNode) objects);
    myTree.requestFocus();
    this.notifyListeners();
 }
public void onEnableBreakPtAction() {
   //toggle enabling of the break point on the selected step
    WFWorkflowView view = (WFWorkflowView) this.getSelectedTreeView().getTreeView();
    // Same flow as onSetBreakPtAction, but it toggles whether the breakpoint is enabled.
    WFWorkflowViewInfo info = this.getSelectedTreeView().getWFViewInfo();

  EditorTree myTree = (EditorTree)view;
    Object objects;
    WFStep step = null;

    objects = view.getSelectedObjects();
    step = ((WFTreeWorkflowNode)((WFStepTreeNode)objects).
            getData()).getStep();

    info.breakPts.toggleEnableBreakpoint(step.getID());


    ((WFTreeViewModel)myTree.getModel()).nodeChanged((WFStepTreeNode) objects);
    myTree.requestFocus();
    this.notifyListeners();
 }


public void onRemoveAllBreakPts() {
      WFWorkflowView view = (WFWorkflowView) this.getSelectedTreeView().getTreeView();
      // The selection is saved before the whole model is reloaded to redraw every node, and
      // selected again afterwards.
      WFWorkflowViewInfo info = this.getSelectedTreeView().getWFViewInfo();

    EditorTree myTree = (EditorTree)view;
    Object objects;

    objects = view.getSelectedObjects();
    info.breakPts.removeAllBreakpoints();


    ((WFTreeViewModel)myTree.getModel()).reload();
    myTree.treeDidChange();
    myTree.selectObjects(objects);
    myTree.requestFocus();

    this.notifyListeners();
 }

    //*****************************************************************************
    // Start Remote debugger
    //*****************************************************************************
    public void onReactiveDebugAction() {

       // The startFlag set here is what DebugListener reads when the reactive task reports that it
       // started.
       startReactiveDebugTask();
       startFlag=true;
    }

    /**
     * Script and wait time last reported by the reactive debug dialog. startReactiveDebugTask
     * consumes the script and clears it.
     */
    Script reactiveWFScript = null;
    int reactiveTime;
    /**
     * Called by the reactive debug dialog with the chosen script and a wait in seconds.
     * startReactiveDebugTask turns 30 into 30000 ms.
     */
    public void setReactiveDebugInfo(Script name, int time){
        reactiveWFScript = name;
        reactiveTime = time;
        if (log.isEnabled(DEBUG))
        {
            log.debug("setReactiveDebugInfo: name = " + name + ", time = " + time);

        }

    }

    /**
     * With hosts present, the method constructs the dialog and then reads what the dialog
     * reported. A null script means nothing was chosen, and no request is sent. reactiveWFScript
     * is cleared afterwards, so a later dialog closed without a choice cannot resend the previous
     * script.
     */
    public void startReactiveDebugTask()
    {
        ((DefaultListModel)getOutputView().getListView().getModel()).removeAllElements();
        // Same empty-host check as active debugging.
        if( clusterIPAddress.size() <= 0)
        {
            getOutputView().add("Engine hostname list is empty");
            getOutputView().add("Check the LDAP for enabled Unified CCX Engines");
            if (log.isEnabled(DEBUG))
            {
                log.debug("Engine hostname list is empty");
            }
            return;
        }

        // the dialog reports the chosen script and wait time through setReactiveDebugInfo
        new WFReactiveDebugDialog(Editor.instance(), this);

        Script workflowScript = reactiveWFScript;
        long waittimeValue = 0;

        if(workflowScript != null) {
            // The id is post-incremented: with randNumber at 100, this request uses 100 and the
            // next one uses 101.
            waittimeValue = reactiveTime * 1000;
            WFReactiveDbgClusterRequest clusterReq = new
                WFReactiveDbgClusterRequest(clusterIPAddress,remoteEnginePort,
                randNumber++);
            clusterReq.sendReactiveDbgReqToCluster(workflowScript, waittimeValue);
        }
        reactiveWFScript=null;
    }


    private WFWorkflowDTContainerImpl WFDTContainer = null;
    private String remoteEngineHost = null;
    /**
     * Config singleton that supplies the engine host names and the RMI port.
     */
    WFDTContainerConfigImpl getDTContainerConfig(){
        return WFDTContainerConfigImpl.instance();
    }

    /**
     * Retrieving the list of remote Engines from DTContainerConfig instance (which has already connected to LDAP server and
     * retrieves the cluster)
     * @return List of enabled CRS Engine hostnames as a Vector
     */

    Vector getRemoteEngineHost(){
        // Returns the config's Vector as is. An empty one is only logged here, and each later
        // debug start stops on it.
        Vector engineHostname = getDTContainerConfig().getEngineHostnames();
        if( engineHostname.size() <= 0)
        {
            if (log.isEnabled(DEBUG))
            {
                log.debug("getRemoteEngineHost:CRS Engine list is empty");
            }
        }
        else
        {
          if (log.isEnabled(DEBUG))
          {
              log.debug("Enabled CRS Engine list retrieved from LDAP are :");
          }

          if (log.isEnabled(DEBUG))
          {
              for(int i = 0; i < engineHostname.size(); i++)
              {
                  log.debug((String)engineHostname.elementAt(i));
              }
          }
        }

        return engineHostname;
    }

    /**
     * Retrieves the RMI port number from DTContainerConfig instance.
     * @return The RMI port as an integer
     */
    int getRemoteEnginePort(){
        return getDTContainerConfig().getRMIPort();
    }


    /**
     * Called when a reactive task was accepted. It opens the task's workflow in a frame, binds the
     * task, the engine debugger and a DebugListener to that frame's view info, and marks it
     * reactive. It then tiles the frames and selects the working one. On any failure the user sees
     * an error, and the currently selected frame becomes the working one.
     */
    public void openWFDebugWindow(WorkflowDebuggerTask dbgTsk,ConcurrentWorkflowDebugger dbgr) {
        WFTreeView workingDoc = null;
        try {
            WFWorkflow wfObj =dbgTsk.getWorkflow();
            JInternalFrame []mydocs =
                ((WFDesktopView)this.getDesktop()).getAllFrames();

            if( mydocs.length != 0) {
                if( workingDoc != null)
                    workingDoc.dispose();

            }
            // Only the last backslash-separated part of the name is kept: dir\sub\Main.aef gives
            // Main.aef. A name without backslashes is a single token and is kept whole. The else
            // branch runs only for an empty name or one made only of backslashes.
            StringTokenizer st = new StringTokenizer(wfObj.getName(), "\\");
            String justFileName = null;
            if(st.hasMoreTokens()){
                while (st.hasMoreTokens()) {
                    justFileName = st.nextToken();
                }
            }else{
                justFileName = wfObj.getName();
            }
            wfObj.setFileName(justFileName);

            // false skips the reload prompt, so an open frame for the same script is reused.
            workingDoc = (WFTreeView)this.openWorkflow(wfObj ,false);
            if( workingDoc != null) {
                workingDoc.setSelected(true);
                ((DefaultListModel)getOutputView().getListView().getModel()).removeAllElements();
                getOutputView().add("DEBUGGING : ");
                getOutputView().add("Start Debugging " + workingDoc.getWorkflow().getScript().getDisplayName() + "...");
                workingDoc.setDebugMode(true);

                // The selected frame is the working one at this point, because setSelected(true)
                // just ran on it.
                WFWorkflowView view = (WFWorkflowView) this.getSelectedTreeView().getTreeView();
                WFWorkflowViewInfo info = null;
                info = this.getSelectedTreeView().getWFViewInfo();

                info.setWorkflowType(WorkflowDebuggerTask.REACTIVE_DEBUG_TYPE);
                info.debuggerTask = dbgTsk;
                info.setDebugMode(true);
                workingDoc.setWorkflowDebugger(dbgr);

                dbgTsk.addWorkflowDebuggerTaskListener (new DebugListener(info, view));
                workingDoc.appendTitle(reactiveDbgTitle);
                final EditorTree tree = (EditorTree)workingDoc.getTreeView();
                // The tree refresh and full expansion are queued on the event thread.
                SwingUtilities.invokeLater(new Runnable() {

                      public void run() {
                          tree.updateUI();
                          tree.expandAll();

                      }
                  });

                notifyListeners();
            }
        }
        catch(Exception ex){
            if (log.isEnabled(DEBUG))
            {
                log.debug(ex.getMessage(), ex);
            }
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null,
                   "This script is not valid",
                   "Exception", JOptionPane.ERROR_MESSAGE);
            workingDoc = this.getSelectedTreeView();

        }
        //tile the frames
        TileAction tAction = new TileAction(this,null,1);
        tAction.actionPerformed(null);

        final EditorTree openTree = (EditorTree)workingDoc.getTreeView();
        try{
            workingDoc.setSelected(true);
        }catch(PropertyVetoException e1){}
    }
//*****************************************************************************
    public void onPendingReactiveDbgResponseAction(){

        // Lists the requests still waiting for an engine and shows them in the pending dialog.
        Vector debuggingScripts = populateDebuggingTaskList();
        WFPendingRDbgResponseDlg.initialize(null,
                                            debuggingScripts, this);
        WFPendingRDbgResponseDlg.showDialog(null,"Testing");
    }


//*****************************************************************************

    //lists the reactive debug requests still waiting for an engine response
    public  Vector populateDebuggingTaskList() {
// Keys are two-element arrays {script, id}, and only entries whose status is still FALSE are
// listed. The map lock is held during the walk, so node threads cannot add entries meanwhile. A
// dialog instance is made only to build the list items.
synchronized (wfDbgTaskAckFromEngine) {

        WFPendingRDbgResponseDlg outerObj = new WFPendingRDbgResponseDlg();

      wfDbgTaskAckFromEngine.size();
        Vector scriptList = new Vector();
        int i=0;
        WFPendingRDbgResponseDlg.ReactiveDbgListItem eachScript = null;

      for (Iterator itr = wfDbgTaskAckFromEngine.keySet().iterator(); itr.hasNext();) {
            Object[] keyPair = (Object[])itr.next();
            Script wfScript = (Script)keyPair[0];
            Integer uniqueDbgId = (Integer)keyPair[1];
            Boolean  boolReceived = (((DbgTaskData)wfDbgTaskAckFromEngine.get(wfScript, uniqueDbgId))).getStatus();
            boolean received = boolReceived.booleanValue();
            if(!received){
                eachScript = outerObj.getListInstance(wfScript, uniqueDbgId);
                scriptList.addElement(eachScript);
            }
        }
        return scriptList;
    }//ends of synchronized
    } //ends of populateDebuggingTaskList()
//*****************************************************************************

    //********************************************************************
    //********************************************************************
    private void cancelRequestsFromEngines(DebugTaskInfo receivedDbgInfo) {
        // Cancels the debuggers of the other engines that carry the same script and unique id as
        // the accepted task, leaving out the one whose instance id matches the winner. The walk
        // runs backwards so remove(i) never skips an element. Each matched debugger leaves the
        // list in finally, even when the remote cancel fails.
        synchronized(concurrentWFDbgrList)
        {
            Script wfScript = receivedDbgInfo.getTaskScript();
            int uniqueDbgId = receivedDbgInfo.getUniqueId();
            ConcurrentWorkflowDebugger dbgr;
            for(int i=concurrentWFDbgrList.size()-1; i >= 0; i--) {
                dbgr = (ConcurrentWorkflowDebugger)concurrentWFDbgrList.elementAt(i);
                DebugTaskInfo dbgInfo = dbgr.getDebugInfo();
                if (log.isEnabled(DEBUG))
                {
                    log.debug("WFEditor- concurrentWFDbgrList.size() =" + concurrentWFDbgrList.size());

                }
                if(receivedDbgInfo.getInstanceId() == dbgInfo.getInstanceId()) {
                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("WFEditor- cancelRequestsFromEngines() executes continue");
                    }
                    continue;
                }
             if(wfScript.equals(dbgInfo.getTaskScript()) && uniqueDbgId ==
                                                               dbgInfo.getUniqueId()){
                 if (log.isEnabled(DEBUG))
                 {
                     log.debug("WFEditor- cancelRequestsFromEngines() matched");
                 }
                    try{
                        dbgr.cancelAndRemoveWorkflowTask();
                    }catch(RemoteException ex)
                    {
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug("WFEditor- cancelRequestsFromEngines()- Error while cancelling the debug " +
                                    "request ");
                        }
                    }
                    finally
                    {
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug("WFEditor- cancelRequestsFromEngines() removed dbr from the list");
                        }
                        concurrentWFDbgrList.remove(i);
                    }
                }//ends of if match
            }//ends of for
        }//ends of synchronized concurrentWFDbgrList
    }//ends of cancelRequestsFromEngines()
    //*****************************************************************************
    //*****************************************************************************
    public void cancelRequestByUniqueId(Integer uniqueDbgId,
                                          Script wfScript)
    {
        // Drops a pending request. It closes the request's countdown dialog, removes the map
        // entry, and refreshes the pending list when an entry was removed. It then cancels and
        // removes every debugger with that id, whatever its script. The two locks are taken one
        // after the other, not nested.
        if (log.isEnabled(DEBUG))
        {
            log.debug("WFEditor- cancelRequestByUniqueId called");
        }
        synchronized(wfDbgTaskAckFromEngine)
        {
            DbgTaskData data = (DbgTaskData)wfDbgTaskAckFromEngine.get( wfScript, uniqueDbgId);
            if(data != null)
            {
                TimeoutDialog dlg = data.getTimeoutDlg();
                if ( dlg != null)
                    dlg.close();
            }
            if (wfDbgTaskAckFromEngine.remove(wfScript, uniqueDbgId) != null)
            {
                WFPendingRDbgResponseDlg.updateDebugScriptList(this.populateDebuggingTaskList());
                if (log.isEnabled(DEBUG))
                {
                    log.debug("WFEditor- cancelRequestByUniqueId() removed the " + uniqueDbgId +
                        " entry from the map");
                }
            }
            else
            {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("WFEditor- cancelRequestByUniqueId() unable to remove " + uniqueDbgId +
                        " entry from the map");
                }

            }
        }//ends of synchronized wfDbgTaskAckFromEngine

        synchronized(concurrentWFDbgrList)
        {
            ConcurrentWorkflowDebugger dbgr;

            for(int i=concurrentWFDbgrList.size()-1; i >= 0; i--)
            {
                dbgr = (ConcurrentWorkflowDebugger)concurrentWFDbgrList.elementAt(i);
                DebugTaskInfo dbgInfo = dbgr.getDebugInfo();
                if(uniqueDbgId.intValue() == dbgInfo.getUniqueId()){
                    if (log.isEnabled(DEBUG))
                    {
                       log.debug("WFEditor- canelRequestByUniqueId() matched");
                    }
                    try{
                      dbgr.cancelAndRemoveWorkflowTask();
                    }catch(RemoteException ex)
                    {
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug("WFEditor- cancelRequestByUniqueId()- Error while cancelling the debug " +
                                        "request ");
                        }
                    }//ends of catch
                    finally
                    {
                      if (log.isEnabled(DEBUG))
                      {
                          log.debug("WFEditor- canelRequestByUniqueId removed dbr from the list");
                      }
                      concurrentWFDbgrList.remove(i);
                    }//ends of finally
                }//ends of if
            }//ends of for
        }//ends of synchronized concurrentWFDbgrList
    }//ends of cancelRequestByUniqueId(Integer uniqueDbgId,Script wfScript)



    public Log getLogger(){

        return log;

    }

 ///******************
    public boolean startFlag = false;
    /**
     * Per-document listener on a debugger task; info and view belong to that document. It keeps
     * the view info in step with the task: the task and breakpoints on start, the pause flag on
     * start, step, evaluate and break, and all debug state cleared on stop. It calls
     * notifyListeners after each change.
     */
    public class DebugListener implements WorkflowDebuggerTaskListener {

        WFWorkflowView view = null;
        WFWorkflowViewInfo info = null;
        EditorTree tree = null;

        public DebugListener(WFWorkflowViewInfo vInfo, WFWorkflowView view){
            info = vInfo;
            this.view = view;
            this.tree = (EditorTree)view;
        }

        public void workflowDebuggerTaskStarted(WorkflowDebuggerTaskEvent evt){

            EditorTree selview = null;
            if(getSelectedTreeView() != null)
               selview = (EditorTree)getSelectedTreeView().getTreeView();

           // Active tasks are stored in the view info here. Reactive ones were already stored by
           // openWFDebugWindow.
           if(evt.getWorkflowDebuggerTask().getWFDebugType()
               == WorkflowDebuggerTask.ACTIVE_DEBUG_TYPE) { info.debuggerTask = evt.getWorkflowDebuggerTask();
           }
           
           if (log.isEnabled(DEBUG))
           {
              log.debug("WFEditor- workflowDebuggerTaskStarted() called");

           }
           // Breakpoints go to the task, and the pause flag is set from startFlag before the flag
           // is consumed below.
           info.debuggerTask.setBreakpoints(info.breakPts);
           info.setPauseFlag(!startFlag);
           info.setDebugMode(true);
           if(view instanceof DebugSupport) {
              ((DebugSupport)view).setDebugMode(true);
           }

           // The current step is selected and scrolled into view, so the tree shows where the task
           // is.
           Object obj = evt.getWorkflowDebuggerTask().getCurrentStep();
           view.selectObjects(obj);
           TreePath selPath = ((EditorTree)view).getSelectionPath();
           ((EditorTree)view).scrollPathToVisible(selPath);
           if(selview != null)
              selview.repaint();
           notifyListeners(tree);

           // startFlag is cleared here and in the view info, then run() continues the task.
           if(startFlag) {
                if (log.isEnabled(DEBUG))
                {
                   log.debug("WFEditor- workflowDebuggerTaskStarted() entering startFlag");
                }
                startFlag = false;
                info.setStartFlag(false);
                try{
                    info.debuggerTask.run();
                    info.setDebugMode(true);

                    notifyListeners(tree);
                    if (log.isEnabled(DEBUG))
                    {
                       log.debug("WFEditor- workflowDebuggerTaskStarted() run & notified ");

                    }
                } catch(WorkflowDebuggerException ex) {
                  Toolkit.getDefaultToolkit().beep();
                  JOptionPane.showMessageDialog(null,
                                                ex.getMessage(),
                                                "Error - workflowDebuggerTaskStarted()",
                                                JOptionPane.ERROR_MESSAGE);
                }
            }

           if (log.isEnabled(DEBUG))
           {
              log.debug("WFEditor- workflowDebuggerTaskStarted() out of startFlag");
           }
        }

        public void workflowDebuggerTaskStepped(WorkflowDebuggerTaskEvent evt){


            EditorTree selview = null;
            if(getSelectedTreeView() != null)
               selview = (EditorTree)getSelectedTreeView().getTreeView();

            evt.getWorkflowDebuggerTask().getWorkflow().getName();
            // The task counts as paused unless the event says it is running.
            info.setPauseFlag(!evt.isRunning());


            // The previous step, if any, is selected and scrolled to first. The current step is
            // selected last, so it is the one left selected.
            Object obj = evt.getWorkflowDebuggerTask().getPreviousStep();
            if(obj != null) {
               view.selectObjects(obj);
               TreePath selPath = ((EditorTree)view).getSelectionPath();
               ((EditorTree)view).scrollPathToVisible(selPath);
            }

            obj = evt.getWorkflowDebuggerTask().getCurrentStep();
            view.selectObjects(obj);
            TreePath selPath = ((EditorTree)view).getSelectionPath();
            ((EditorTree)view).scrollPathToVisible(selPath);

            notifyListeners(tree);

        }

        public void workflowDebuggerTaskEvaluated(WorkflowDebuggerTaskEvent evt){

            EditorTree selview = null;
            if(getSelectedTreeView() != null)
               selview = (EditorTree)getSelectedTreeView().getTreeView();

            evt.getWorkflowDebuggerTask().getWorkflow().getName();
            // Evaluation leaves the task paused. The result is then handed to the waiting evaluate
            // call.
            info.setPauseFlag(true);

            notifyListeners(tree);

            // wake up the evaluator waiting for this result
            synchronized(evaluator) {
               evalEvent = evt;
               evaluator.notifyAll();
            }
        }

        public void workflowDebuggerTaskStopped(WorkflowDebuggerTaskEvent evt){


            EditorTree selview = null;
            if(getSelectedTreeView() != null){
                selview = (EditorTree)getSelectedTreeView().getTreeView();
            }

            // The listener detaches itself and the task reference is cleared, which the
            // evaluator's wait loop checks for.
            if(info != null ) {
               evt.getWorkflowDebuggerTask().
                    removeWorkflowDebuggerTaskListener(this);
               info.debuggerTask=null;
               info.setDebugMode(false);
               info.setPauseFlag(false);
            }


             if(view instanceof DebugSupport)
                  ((DebugSupport)view).setDebugMode(false);


            if(evt.getException() != null) {
               Toolkit.getDefaultToolkit().beep();
               JOptionPane.showMessageDialog(
                                    null,
                                    evt.getException().getLocalizedMessage(),
                                    "Exception",
                                    JOptionPane.INFORMATION_MESSAGE);
            }

            if(getSelectedTreeView() != null)
               getSelectedTreeView().appendTitle("");

            // The done line names the script only when info is set.
            getOutputView().add("Done Debugging " +
                                (info != null ? info.getScript().getDisplayName(): "" )
                                + ".");

            if(selview != null)
               selview.repaint();

            notifyListeners(tree);
        }

        /**
         * A break only sets the pause flag and refreshes the actions.
         */
        public void workflowDebuggerTaskBreaked(WorkflowDebuggerTaskEvent evt){
            info.setPauseFlag(true);
            notifyListeners(tree);
        }

        public void workflowDebuggerTaskContextChanged(WorkflowDebuggerTaskEvent evt){}
    }//ends of class DebugListener

//**************************************************************************************
public class DebugListenerToo implements WorkflowDebuggerListener {
    WFWorkflowView view = null;

    public DebugListenerToo(WFWorkflowView view){
        this.view = view;
    }

    /**
     * Only reactive events are handled. The pending entry is checked, then checked again under the
     * map lock, so only one engine's task can find the status still FALSE. That winner sets it
     * TRUE, refreshes the pending list, cancels the other engines, closes the countdown, removes
     * the entry, takes its debugger out of the list and opens the debug window. Any later task, or
     * one whose request is gone, is run directly and its debugger removed.
     */
    public void workflowDebuggerTaskCreated(WorkflowDebuggerEvent evt) {


        if(evt instanceof ReactiveWFDebuggerEvent) {
            ReactiveWFDebuggerEvent rde = (ReactiveWFDebuggerEvent)evt;
            ConcurrentWorkflowDebugger dbgr = null;
            DebugTaskInfo dbgInfo = rde.getWorkflowDbgInfo();
            Script wfScript = dbgInfo.getTaskScript();
            Integer uniqueDbgId = dbgInfo.getUniqueId();
            boolean executeApp = false;
            String instanceId = dbgInfo.getInstanceId();

            if (log.isEnabled(DEBUG))
            {
                log.debug("WFEditor- workflowDebuggerTaskCreated for "+wfScript+
                          " uniqueDbgId =" + uniqueDbgId+
                          " instanceId="+ instanceId);
            }
            // Example: request 100 goes to engines A and B. A's task arrives first, finds FALSE
            // and wins, and B's debugger is cancelled. If B's task still arrives, the entry is
            // gone, so it takes the already-handled branch and is run directly.
            Boolean  taskReceived = null;
            DbgTaskData data = (DbgTaskData)wfDbgTaskAckFromEngine.get( wfScript, uniqueDbgId);
            if(data != null) {
                taskReceived = data.getStatus();
            }

            //request still pending
            if (wfDbgTaskAckFromEngine.containsKey(wfScript, uniqueDbgId) &&
                (taskReceived == null ||
                !taskReceived.booleanValue()))
            {

                synchronized(wfDbgTaskAckFromEngine)
                {
                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                            "Inside Synchronized First response received" +
                            " instanceId="+ instanceId);
                    }
                    DbgTaskData data1 = (DbgTaskData)wfDbgTaskAckFromEngine.get( wfScript, uniqueDbgId);

                    Boolean boolReceived = null;
                    if(data1 != null)
                        boolReceived = data1.getStatus();

                    // Under the lock, a missing entry or a null status no longer counts as
                    // pending, and such a task is run directly.
                    if(wfDbgTaskAckFromEngine.containsKey(wfScript, uniqueDbgId)  &&
                                                !(boolReceived ==null )&&
                                               boolReceived.booleanValue() == false) {

                        if (log.isEnabled(DEBUG))
                        {
                            log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                                    "Map value is false"+
                                    " instanceId="+ instanceId);
                        }

                        data.setStatus(Boolean.TRUE);
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                                    "Map value set to true"+
                                    " instanceId="+ instanceId);
                            DbgTaskData data2 = (DbgTaskData)wfDbgTaskAckFromEngine.get( wfScript, uniqueDbgId);
                            log.debug("WFEditor - verified status is " + data2.getStatus());
                        }

                        WFPendingRDbgResponseDlg.updateDebugScriptList(populateDebuggingTaskList());
                        // Cancellation comes after the status turned TRUE, so the refreshed
                        // pending list already leaves this request out.
                        cancelRequestsFromEngines(dbgInfo);

                        TimeoutDialog dlg = data1.getTimeoutDlg();
                        if(dlg != null)
                            dlg.close();

                        wfDbgTaskAckFromEngine.remove(wfScript, uniqueDbgId);
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                                    "Map value removed"+
                                    " instanceId="+ instanceId);
                        }

                            // The winner's debugger is found through the identity of its
                            // DebugTaskInfo and handed to the debug window instead of staying in
                            // the list.
                            synchronized(concurrentWFDbgrList)
                            {
                                for(int i=0; i < concurrentWFDbgrList.size(); i++)
                                {
                                    dbgr = (ConcurrentWorkflowDebugger)concurrentWFDbgrList.elementAt(i);
                                    DebugTaskInfo dbgTskInfo = dbgr.getDebugInfo();
                                    if(dbgInfo == dbgTskInfo)
                                    {
                                        concurrentWFDbgrList.remove(i);
                                        if (log.isEnabled(DEBUG))
                                        {
                                            log.debug("WFEditor- workflowDebuggerTaskCreated:Moved the dbgr object from the " +
                                                    "list to WFTreeView object"+
                                                    " instanceId="+ instanceId);
                                        }
                                        break;
                                    }//ends of if
                                }//ends of for
                            }//ends of synchronized concurrentWFDbgrList
                        openWFDebugWindow(rde.getWorkflowDebuggerTask(), dbgr);
                    }//ends of if
                    else
                    {
                        if (log.isEnabled(DEBUG))
                        {
                            log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                                    "Simultaneous response already received from " +
                                    "other Engine"+
                                    " instanceId="+ instanceId);
                        }
                        executeApp = true;
                    }
                } //ends of synchronized wfDbgTaskAckFromEngine

            } //ends of if
            else {

                if (log.isEnabled(DEBUG))
                {
                    log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                            "Task already handled"+
                            " instanceId="+ instanceId);
                }
                executeApp = true;

            } //ends of else

            // Only tasks that did not win get here. The task runs without a debug window, and its
            // debugger is then dropped from the list.
            if(executeApp)
            {
                try{
                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                                "Executing the script  instanceId="+
                                instanceId);
                    }
                    rde.getWorkflowDebuggerTask().run();
                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                                "Finished the script  instanceId="+
                                instanceId);
                    }

                }catch(WorkflowDebuggerException ex)
                {
                    Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(null,
                                                ex.getMessage(),
                                                "Error - workflowDebuggerTaskStarted()",
                                                JOptionPane.ERROR_MESSAGE);
                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                                "Exception while running the script instanceId=" +
                                instanceId);
                    }
                }

               synchronized(concurrentWFDbgrList) {
                   for(int i=0; i < concurrentWFDbgrList.size(); i++) {

                       dbgr = (ConcurrentWorkflowDebugger)concurrentWFDbgrList.elementAt(i);
                       DebugTaskInfo dbgTskInfo = dbgr.getDebugInfo();
                       if(dbgInfo==dbgTskInfo) {
                           concurrentWFDbgrList.remove(i);
                           if (log.isEnabled(DEBUG))
                           {
                               log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                                       "Removed the dbgr from the list"+
                                       " instanceId="+ instanceId);
                           }
                          break;
                      }
                  }//ends of for
               }//ends of synchronized concurrentWFDbgrList
            }

        }//ends of if instanceof ReactiveDebug event
    }//ends of workflowDebuggerTaskCreated


/**
 * Reports a failed task creation. The exception's localized message replaces the event message
 * when there is one. License exceptions and other errors are shown at once. Timeouts and
 * not-master errors are not shown here and are left to the branches below.
 */
public void workflowDebuggerTaskCreationFailed(WorkflowDebuggerEvent evt) {

        String comMesg = evt.getMessage();
        String wfScriptName = null;
        if(this.view != null) {
            Script wfScript = ((EditorTree)this.view).getWFViewInfo().
            getScript();
        wfScriptName = wfScript.getDisplayName();
        }

        if(evt.getException() != null) {

            if(evt.getException().getLocalizedMessage() != null) {
                comMesg = evt.getException().getLocalizedMessage();
            }

            if(evt.getException() instanceof WFStepLicensingException) {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("WFEditor- Step License does not exist:" + evt.getException());
                }
                JOptionPane.showMessageDialog(null,
                    comMesg,
                    "License Exception",
                    JOptionPane.ERROR_MESSAGE);
                getOutputView().add("Error Debugging " + wfScriptName + ".");
            }
            else if(evt.getException() instanceof ScriptLicensingException)
            {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("WFEditor- Step License does not exist:" + evt.getException());
                }

                JOptionPane.showMessageDialog(null,
                        comMesg,
                        "License Exception",
                        JOptionPane.ERROR_MESSAGE);
                getOutputView().add("Error Debugging " + wfScriptName + ".");
            }
            else if(!(evt.getException() instanceof ScriptTimeoutException) &&
                    !(evt.getException() instanceof EngineNotMasterException))
            {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("WFEditor- Error creating the Task:" + evt.getException());
                }
                JOptionPane.showMessageDialog(null,
                        comMesg,
                        "Exception",
                        JOptionPane.ERROR_MESSAGE);
                getOutputView().add("Error Debugging " + wfScriptName + ".");
            }
        }
        // For active requests, a not-master engine is only logged. A failed compile lists the
        // message and each compile error in the output view, and turns debug mode off on the
        // selected frame.
        if(evt instanceof ActiveWFDebuggerEvent)
        {
            if(((evt != null) && (evt.getException() != null)) &&
                (evt.getException() instanceof
                     EngineNotMasterException))
            {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("WFEditor- " + evt.getMessage());
                }
                String nodeAddr = ((EngineNotMasterException)
                                      evt.getException()).getNodeAddress();
                log.debug("CRS Engine on :" + nodeAddr +
                    " is not the Master. Cannot debug " + wfScriptName +
                    " on this Engine");
            }
            if (((ActiveWFDebuggerEvent)evt).ifCompile()) {
                ((DefaultListModel)getOutputView().getListView().getModel()).addElement(comMesg);
                WFCompilationResult result= ((ActiveWFDebuggerEvent)evt).
                                            getCompilationResult();

                ((DefaultListModel)getOutputView().getListView().getModel()).addElement("VALIDATION ERRORS:");

                Enumeration en = result.getAllCompileErrors().elements();
                while(en.hasMoreElements())
                {
                   WFCompileError err =
                        (WFCompileError)en.nextElement();
                   ((DefaultListModel)getOutputView().getListView().getModel()).addElement(err);
                }
              WFTreeView treeView=getSelectedTreeView();
                WFWorkflowViewInfo info= treeView.getWFViewInfo();
                info.setDebugMode(false);
            }
        } //ends of if instanceof ActiveWFDebugEvent

        // For reactive requests, the failing engine's debugger always leaves the list. The request
        // is closed only when no other debugger with the same id remains. Then a timeout gets its
        // own dialog, the countdown is closed, the entry is removed, the pending list is refreshed
        // and the event message is added to the output.
        if(evt instanceof ReactiveWFDebuggerEvent) {

            ReactiveWFDebuggerEvent rde = (ReactiveWFDebuggerEvent)evt;
            DebugTaskInfo dbgInfo = rde.getWorkflowDbgInfo();
            Script wfScript = dbgInfo.getTaskScript();
            Integer uniqueDbgId = dbgInfo.getUniqueId();
            boolean populateRequired = true;
            String instanceId = dbgInfo.getInstanceId();
            Boolean  taskReceived = null;
            DbgTaskData data = (DbgTaskData)wfDbgTaskAckFromEngine.get( wfScript, uniqueDbgId);
            if(data != null)
                taskReceived = data.getStatus();

            if (log.isEnabled(DEBUG))
                log.debug("WFEditor- workflowDebuggerTaskCreationFailed for "+wfScript+
                          " uniqueDbgId =" + uniqueDbgId+
                          " instanceId="+ instanceId);

            // A missing entry or a TRUE status means another engine already answered, so this
            // failure is dropped after its debugger is removed.
            if (!wfDbgTaskAckFromEngine.containsKey(wfScript, uniqueDbgId) ||
                taskReceived != null && taskReceived.booleanValue())
            {
                populateRequired = false;
                if (log.isEnabled(DEBUG))
                {
                    log.debug("WFEditor- workflowDebuggerTaskFailed:" +
                             "Response already received, so ignoring the failed message for "+
                              wfScript+
                              " uniqueDbgId =" + uniqueDbgId+
                              " instanceId="+ instanceId);
                }
                synchronized(concurrentWFDbgrList) {
                    for(int i=0; i < concurrentWFDbgrList.size(); i++) {

                        ConcurrentWorkflowDebugger dbgr =
                        (ConcurrentWorkflowDebugger)concurrentWFDbgrList.elementAt(i);
                        DebugTaskInfo dbgTskInfo = dbgr.getDebugInfo();
                        if(dbgInfo==dbgTskInfo) {
                            concurrentWFDbgrList.remove(i);
                            if (log.isEnabled(DEBUG))
                            {
                                log.debug("WFEditor- workflowDebuggerTaskFailed:" +
                                         "Removed the dbgr from the list" +
                                         " instanceId="+ instanceId);
                            }
                            break;
                        }//ends of if
                    }//ends of for
                }//ends synchronized
            }
            else //no response received yet
            {
                if (log.isEnabled(DEBUG))
                {
                    log.debug("WFEditor- workflowDebuggerTaskFailed:" +
                             "First failed response " + wfScript+
                              " uniqueDbgId =" + uniqueDbgId+
                              " instanceId="+ instanceId);
                }

                synchronized(concurrentWFDbgrList) {
                    for(int i=0; i < concurrentWFDbgrList.size(); i++) {

                        ConcurrentWorkflowDebugger dbgr =
                             (ConcurrentWorkflowDebugger)concurrentWFDbgrList.
                                                               elementAt(i);
                        DebugTaskInfo dbgTskInfo = dbgr.getDebugInfo();
                        if(dbgInfo==dbgTskInfo) {
                            concurrentWFDbgrList.remove(i);
                            if (log.isEnabled(DEBUG))
                            {
                                log.debug("WFEditor- workflowDebuggerTaskFailed:" +
                                          "Removed the dbgr from the list" +
                                          " instanceId="+ instanceId);
                            }
                            break;
                        }//ends of if
                    }//ends of for
                }//ends synchronized concurrentWFDbgrList
                // Example: id 100 is sent to A and B. A fails while B's debugger is still listed
                // with 100, so the entry stays. When B fails too, none is left and the request is
                // closed.
                synchronized(concurrentWFDbgrList) {
                    for(int i=0; i < concurrentWFDbgrList.size(); i++) {

                        ConcurrentWorkflowDebugger dbgr =
                             (ConcurrentWorkflowDebugger)concurrentWFDbgrList.
                                                                   elementAt(i);
                        //other engines are still processing the same request
                        if(uniqueDbgId.intValue() == dbgr.getDebugInfo().
                                                               getUniqueId())
                        {
                            if (log.isEnabled(DEBUG))
                            {
                                log.debug("WFEditor- workflowDebuggerTaskFailed:" +
                                         "UniqueId entry not removed from the map for " +
                                          "instanceId="+ instanceId);
                            }
                            populateRequired = false;
                        }//ends of if uniqueDbgId
                    }//ends of for
                }//ends synchronized concurrentWFDbgrList
            }//ends of else

            if(populateRequired) {
                if((evt.getException() != null) && (evt.getException() instanceof
                         ScriptTimeoutException))
                {
                    if (log.isEnabled(DEBUG))
                        log.debug("WFEditor- Reactive Debugging Script Timed Out:" + evt.getException());

                    JOptionPane.showMessageDialog(null,
                            comMesg, "Script Timeout Exception",
                            JOptionPane.ERROR_MESSAGE);
                    getOutputView().add("Error Debugging " + wfScript.getDisplayName()
                        + ".");
                }//ends of if
                synchronized(wfDbgTaskAckFromEngine) {
                    TimeoutDialog dlg = data.getTimeoutDlg();
                    if ( dlg != null)
                        dlg.close();
                    wfDbgTaskAckFromEngine.remove(wfScript, uniqueDbgId);
                    if (log.isEnabled(DEBUG))
                    {
                         log.debug("WFEditor- workflowDebuggerTaskCreated:" +
                                    "Map value removed"+
                                    " for instanceId="+ instanceId);
                    }
                    WFPendingRDbgResponseDlg.updateDebugScriptList(populateDebuggingTaskList());

                    getSelectedTreeView();
                    if (log.isEnabled(DEBUG))
                    {
                        log.debug("WFEditor- " + evt.getMessage());
                    }
                    getOutputView().add( evt.getMessage());
                }//ends of synchronized wfDbgTaskAckFromEngine
            }//ends of if
        }//ends of if instanceof reactive debugger event
    }//ends of workflowDebuggerTaskCreationFailed(WorkflowDebuggerEvent evt)
}//ends of class DebugListenerToo


//sends the reactive debug request to every engine of the cluster from a separate thread
class WFReactiveDbgClusterRequest implements Runnable
{

    /**
     * Holds one request: the script, the wait in milliseconds, and the unique id that every
     * engine's request shares, so that all replies map to one pending entry.
     */
    private Script workflowScript;
    private Vector ipAddressList;
    private  int portNo;
    private long dbgTimout;
    private int uniqueDbgId;

    WFReactiveDbgClusterRequest(Vector clusterIP, int port, int dbgId)
    {
        this.ipAddressList = clusterIP;
        this.portNo = port;
        this.uniqueDbgId = dbgId;
    }

    public void sendReactiveDbgReqToCluster(Script wfScript,long timeout){

        workflowScript = wfScript;
        dbgTimout = timeout;
        Thread clusterThread = new Thread(this);
        clusterThread.start();
    }

    /**
     * Runs on its own thread and starts one WFReactiveDbgNodeRequest thread per host, so sending
     * to one engine does not wait for another.
     */
    public void run()
    {
        String engine;
        for( int i =0; i<ipAddressList.size(); i++){
            engine = (String)ipAddressList.elementAt(i);

            WFReactiveDbgNodeRequest  engineRequest = new WFReactiveDbgNodeRequest(engine,portNo);
            engineRequest.sendReactiveDbgReqToEngine(
                    workflowScript, dbgTimout, this.uniqueDbgId);
            if (log.isEnabled(DEBUG))
            {
                log.debug("WFReactiveDbgClusterRequest:sendReactiveDbgReqToCluster()-" +
                        " Placing reactive debug request with " + engine);
            }

        }
    }
}

//**********************  WFReactiveDbgClusterRequest END HERE
class TimeoutDialog extends JDialog{

    /**
     * Countdown label updated by the worker thread.
     */
    JLabel timeLabel = new JLabel();
    /**
     * Worker thread. The thread stores itself here once it runs, so close can interrupt it.
     */
    com.cisco.executor.Thread t = null;
    long curr_timeout = 0;


    /**
     * Shows a countdown for a pending reactive request. The timeout arrives in milliseconds and is
     * shown in seconds: 30000 becomes 30s. The JDialog(owner, title) form is non-modal, so the
     * constructor returns once the dialog is shown.
     */
    TimeoutDialog(JFrame owner, String name, Integer id, long timeout) {
        super(owner, "Reactive Debugging...");
        this.setName("WFDesktopManager.TimeoutDialog");
        curr_timeout = timeout/1000;

        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setTitle("Reactive Debugging...");
        JPanel contentPane = new JPanel();

        contentPane.setLayout(new BorderLayout());
        this.setContentPane(contentPane);

        JLabel scriptLabel = new JLabel("Reactive debugging for script \"" +
                    name + "\" with task id "+id+" is waiting for a triggering event. " +
                    "It will be timed out in:");
        scriptLabel.setName("TimeoutDialog.scriptLabel");
        scriptLabel.setBorder(BorderFactory.createEmptyBorder(20,20,10,10));
        contentPane.add(scriptLabel, BorderLayout.NORTH);
        timeLabel.setText("" + curr_timeout + "s");
        timeLabel.setName("TimeoutDialog.timeLabel");
        timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeLabel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
        contentPane.add(timeLabel, BorderLayout.CENTER);

        // counts down the remaining seconds once per second
        new com.cisco.executor.Thread("Editor", "reactivedebugging", "DESKTOP") {

            public void run() {
                TimeoutDialog.this.t = this;
                try{
                    // Shows the remaining seconds, sleeps one second, then counts down: 30 shows
                    // 30 down to 1, and the loop ends after about 30 seconds. An interrupt ends
                    // the loop early, either through the flag check or through sleep's
                    // InterruptedException.
                    while(interrupted() == false && curr_timeout > 0) {
                        timeLabel.setText("" + curr_timeout + "s");
                        Thread.sleep(1000);
                        curr_timeout--;
                    }
                }catch(Exception e) {}

                dispose(); //should be disposed even on close/cancel

            }
        }.start();
        this.pack();
        this.setLocationRelativeTo(Editor.instance());
        this.setVisible(true);
    }

    /**
     * Called when the request ends. It disposes the dialog and interrupts the countdown thread if
     * that thread is still alive.
     */
    void close() {
        this.dispose();
        if(t != null && t.isAlive()) {
            t.interrupt();
        }
    }
}

/**
 * Value of a pending-request map entry. status stays FALSE until an engine's task is accepted, and
 * timeoutDlg is the countdown to close when the request ends.
 */
class DbgTaskData {
    Boolean status = Boolean.FALSE;
    TimeoutDialog timeoutDlg=null;

    DbgTaskData( Boolean status, TimeoutDialog timeoutDlg) {
        this.status = status;
        this.timeoutDlg = timeoutDlg;
    }

    Boolean getStatus( ) {
        return this.status;
    }

    TimeoutDialog getTimeoutDlg() {
        return this.timeoutDlg;
    }

    void setStatus(Boolean status) {
        this.status = status;
    }
}
    //pending reactive debug requests keyed by script and unique debug id
    private final MultiLevelMap wfDbgTaskAckFromEngine =
                         Collections.synchronizedMultiLevelMap(
                               new MultiLevelHashMap(25));

/**
 * History menu entry that carries the file it opens.
 */
static class FileMenuItem extends JMenuItem  {
    File file = null;
}

/**
 * One engine's share of a reactive request, run on its own thread.
 */
public class WFReactiveDbgNodeRequest implements Runnable {
    private Script workflowScript;

    private String engineIP;

    private int portNo;
    private long dbgTimout;
    private int uniqueDbgId;

    WFReactiveDbgNodeRequest(String hostname,int port) {
        this.engineIP = hostname;
        this.portNo = port;
    }

    public void sendReactiveDbgReqToEngine(Script wfScript,long timeout,int dbgId){

        workflowScript = wfScript;
        dbgTimout = timeout;
        uniqueDbgId = dbgId;
        Thread singleEngineThread = new Thread(this);
        singleEngineThread.start();


    }

    /**
     *  Registers the pending request and asks a single engine to create
     *  a reactive debug task for the script.
     */

    public void run() {

      // The first thread for a given script and id creates the pending entry, with status FALSE,
      // and its countdown dialog. Threads for the other engines find the entry and add nothing, so
      // one request gets one dialog. The debugger joins concurrentWFDbgrList before
      // createReactiveDebugTask, so it is already listed when DebugListenerToo looks for it.
      try {
            if (log.isEnabled(DEBUG))
            {
               log.debug("WFEditor- Start initializing ConcurrentWorkflowDebugger");
            }

        ConcurrentWorkflowDebugger dbgr = new
            ConcurrentWorkflowDebugger(engineIP,portNo,null);
        dbgr.addWorkflowDebuggerListener(new DebugListenerToo(null));
        InetAddress sourceAddr = InetAddress.getLocalHost();
        // The request carries this host's local address and the shared unique id.
        DebugTaskInfo dbgInfo = new DebugTaskInfo(workflowScript,sourceAddr,uniqueDbgId);

        Integer uniqueId = uniqueDbgId;

          synchronized(wfDbgTaskAckFromEngine) {
            if(wfDbgTaskAckFromEngine.containsKey(workflowScript, uniqueId) == false) {
            wfDbgTaskAckFromEngine.put(workflowScript, uniqueId,
             new DbgTaskData(Boolean.FALSE,
             new TimeoutDialog(Editor.instance(), workflowScript.getDisplayName(), uniqueId, dbgTimout
                               )));
               if (log.isEnabled(DEBUG))
               {
                   log.debug("WFEditor- sendReactiveDbgReqToEngine():"+ workflowScript + uniqueDbgId
                                + "is added to the map & set to false");

               }
            }
            else
            {
               if (log.isEnabled(DEBUG))
               {
                   log.debug("WFEditor- sendReactiveDbgReqToEngine():"+ workflowScript + uniqueDbgId
                     + "is already added to the map");
               }
            }
          } //ends of synchronized wfDbgTaskAckFromEngine
          synchronized(concurrentWFDbgrList) {
            if (log.isEnabled(DEBUG))
            {
               log.debug("WFEditor- sendReactiveDbgReqToEngine() adding dbgr into concurrentWFDbgrList");

            }
            concurrentWFDbgrList.addElement(dbgr);
          }

           if (log.isEnabled(DEBUG))
           {
               log.debug("WFEditor- sendReactiveDbgReqToEngine() call to createReactiveDebugTask");

           }
           dbgr.createReactiveDebugTask(dbgInfo, this.dbgTimout,
                                        new DebugListener(null,null));


         }catch(WorkflowDebuggerException ex){

         if (log.isEnabled(DEBUG))
         {
            log.debug("WFEditor-  WorkflowDebuggerException exception received in WFReactiveDbgNodeRequest:run()");
            log.debug(ex.getMessage());
         }
         getOutputView().add(
                 "Error while Debugging " +
                 workflowScript.getDisplayName() + " in " + engineIP);
       }catch(NotBoundException ne){

         if (log.isEnabled(DEBUG))
         {
            log.debug("WFEditor- NotBoundException exception received in WFReactiveDbgNodeRequest:run()");
            log.debug(ne.getMessage());
         }
         getOutputView().add(
            "Unified CCX Engine in " + engineIP + " is not responding/reachable");

       }catch(MalformedURLException muex){
          if (log.isEnabled(DEBUG))
          {
             log.debug("WFEditor- MalformedURLException exception received in WFReactiveDbgNodeRequest:run()");
             log.debug(muex.getMessage());
          }
          getOutputView().add(
              "Error while Debugging " + workflowScript.getDisplayName() + " in " + engineIP);
       }catch(RemoteException re){

         if (log.isEnabled(DEBUG))
         {
            log.debug("WFEditor- RemoteException exception received in WFReactiveDbgNodeRequest:run()");
            log.debug(re.getMessage());
         }
         // java.rmi.UnknownHostException and ConnectException get text naming the host. Any other
         // RemoteException gets the general message.
         String msg = new String();
         if(re instanceof UnknownHostException)
            msg = "Server: " + engineIP + " is either down or not reachable";

         else if(re instanceof ConnectException)
            msg  = "Unified CCX Engine in " + engineIP
                    + " is not reachable/responding";

         else if(re instanceof RemoteException)
            msg = engineIP + ": Error while Debugging " + workflowScript ;

         getOutputView().add(msg);
      }catch(java.net.UnknownHostException unknownHost) {

          if (log.isEnabled(DEBUG))
          {
              log.debug("WFEditor- UnknownHostException exception received in WFReactiveDbgNodeRequest:run()");
              log.debug(unknownHost.getMessage());
         }
         getOutputView().add(
             "Error while Debugging " + workflowScript);
      }
    }    //ends of run()
}//Ends of class WFReactiveDbgNodeRequest


//***********************  WFReactiveDbgNodeRequest END HERE

//sends the active debug request to every engine of the cluster from a separate thread
public class WFActiveDbgRequest implements Runnable {
    /**
     * Document whose workflow is sent for active debugging.
     */
    private WFTreeView treeView;

    private WFDesktopManager desktopMgr =null;

    WFActiveDbgRequest(WFDesktopManager desktopMgr){
       this.desktopMgr = desktopMgr;
    }

    /**
     * Starts the thread that sends the request and returns immediately.
     */
    public void sendActiveDbgReqToEngine( WFTreeView tv){
        treeView = tv;
        Thread thread = new Thread(this);
        thread.start();
     }
     /**
      *  Asks each engine of the cluster to create a debug task for the
      *  workflow of the tree view.
      */

     public void run( ) {
          // Points the workflow at the view info's script, then asks each host in turn for a task.
          // Each request attaches a DebugListenerToo for creation events and a DebugListener for
          // this document. Each success replaces the view's workflow debugger, so after the loop
          // it holds the last host whose createDebugTask call returned. A failing host only adds
          // an output line, and the loop goes on.
          ConcurrentWorkflowDebugger dbgr;
          String nodeIP="";
         Script script = treeView.getWFViewInfo().getScript();
         treeView.getWorkflow().setScript(script);
         String wfScriptName = script.getDisplayName();

        getOutputView().add("DEBUGGING : ");
        getOutputView().add("Begin Debugging "+ wfScriptName+"...");
        for( int i=0; i < clusterIPAddress.size(); i++){

          nodeIP = (String)clusterIPAddress.elementAt(i);

          try{

            // The active debugger is given this manager, whereas reactive ones get null.
            dbgr = new ConcurrentWorkflowDebugger(nodeIP,remoteEnginePort,desktopMgr);
            dbgr.addWorkflowDebuggerListener(
                new DebugListenerToo((WFWorkflowView)treeView.getTreeView()));

            dbgr.createDebugTask(treeView.getWorkflow(),
                new DebugListener(treeView.getWFViewInfo(),
                (WFWorkflowView)treeView.getTreeView()));

            if (log.isEnabled(DEBUG))
            {
                log.debug("WFEditor- WFActiveDbgRequest-run() called");
            }
            treeView.setWorkflowDebugger(dbgr);

          } catch(WorkflowDebuggerException ex){

            if (log.isEnabled(DEBUG))
            {
               log.debug("WFEditor- WorkflowDebuggerException Exception received in " +
                          "startActiveDebugTask() for NodeId="+nodeIP,ex);
            }
            getOutputView().add("Error while Debugging " + wfScriptName);
         }catch(NotBoundException ne){
            if (log.isEnabled(DEBUG))
            {
               log.debug("WFEditor- NotBoundException Exception received in " +
                          "startActiveDebugTask() for NodeId="+nodeIP,ne);
            }
            getOutputView().add(
                "Unified CCX Engine in " + nodeIP + " is not responding/reachable");

         }catch(MalformedURLException muex){
         if (log.isEnabled(DEBUG))
         {
            log.debug("WFEditor- MalformedURLException Exception received in " +
                       "startActiveDebugTask() for NodeId="+nodeIP,muex);
         }
         getOutputView().add(
             "Error while Debugging " + wfScriptName);
      }catch(RemoteException re){
         if (log.isEnabled(DEBUG))
         {
            log.debug("WFEditor- RemoteException Exception received in " +
                       "startActiveDebugTask() for NodeId="+nodeIP,re);
         }
         String msg = new String();
         if(re instanceof UnknownHostException)
            msg = "Server: " + nodeIP + " is either down or not reachable";
         else if(re instanceof ConnectException)
            msg  = "Unified CCX Engine in " + nodeIP
                    + " is not reachable/responding";
         else if(re instanceof RemoteException)
            msg = nodeIP + ": Error while Debugging " + wfScriptName;

         getOutputView().add(msg);
      }
     } //ends of for
   }
 }//ends of class WFActiveDbgRequest
//****************  WFActiveDbgRequest END HERE

}
