/*
 * Builds a settings panel that lists the editor's step templates in a tree grouped by category and
 * lets the user tick which ones the palette should show. The constructor loads
 * EditorPalette.properties, and then jbInit lays out the tree and the buttons. addStandardBeans
 * must fill the local palette before the tree model receives it, because the model builds its
 * nodes from that palette. Clicks and the Select All, Clear All and Synchronize License buttons
 * change only the nodes' selected flags. okButtonActionPerform writes those flags into the shared
 * properties and hands them to a palette manager, while resetButtonActionPerform restores the
 * flags from the properties.
 */
package com.cisco.wfframework.editor.options;

import com.cisco.cluster.remote.rmi.RMIRemoteLicense;
import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.services.Services;
import com.cisco.util.ObservableProperties;
import com.cisco.util.Properties;
import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.domain.WFBeanStepTemplateLibrary;
import com.cisco.wfframework.domain.WFCategory;
import com.cisco.wfframework.domain.WFStepTemplateLibrary;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Mnemonics;
import com.cisco.wfframework.editor.WFEditorDomain;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.palette.EditorPalette;
import com.cisco.wfframework.editor.palette.EditorPaletteManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Implements Constants, Mnemonics and LogLevels so their constants can be used unqualified, for
 * example LogLevels.DEBUG in the licence sync. The panel holds the tree, the button column and the
 * properties object it shares with the tree model.
 */
public class PaletteOptionPanel extends JPanel implements Constants, Mnemonics, LogLevels {
    
    private static PaletteOptionPanel instance = null;
    private EditorPaletteManager editorPaletteManager = null;
    // loaded from EditorPalette.properties
    Properties properties = null; 
    /**
     * Built in jbInit from the same properties object, so the defaults the model reads and the
     * values okButtonActionPerform writes refer to one map.
     */
    PaletteOptionTreeModel treeModel;
    // local palette used only to fill the option tree
    private EditorPalette palette = new EditorPalette();
    /**
     * Exceptions are logged under the EDT_EXCPT key with the exception as the only argument.
     */
    private final Log log;
    
     
    JTree tree;
    JPanel treeJPanel = new JPanel();
    JScrollPane jScrollPane;
    JPanel buttonJPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JButton selectAllJButton = new JButton();
    JButton clearAllJButton = new JButton();
    JButton synchronizeLicensejButton = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    Border border1;
    BorderLayout borderLayout3 = new BorderLayout();
    
    /**
     * One listener serves all three buttons and dispatches on the button text, so renaming a
     * button's label without changing the listener leaves that button doing nothing.
     */
    PaletteOptionButtonActionListener paletteOptionButtonActionListener = new PaletteOptionButtonActionListener();
    
    public void setEditorPaletteManager ( EditorPaletteManager epm ) {
        editorPaletteManager = epm;
    }
    
    public PaletteOptionPanel()
    {
        log = Log.getLog("EDT");
        log.debug("***** Starting Palette Option Panel");
        // If the file cannot be found, properties stays null after the dialog. The tree model then
        // treats every category and step as selected.
        try {
            properties = Config.getProperties("EditorPalette.properties");  
        }
        catch (ConfigNotFoundException e) 
        {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, e.getMessage(),
                                          "Palettes Options"
                                          , JOptionPane.ERROR_MESSAGE);
            log.log("EDT_EXCPT", new Object[] {e});  
        }                                     
        // jbInit runs even when the properties failed to load. An exception during layout is shown
        // in a dialog and logged rather than thrown, so the constructor still returns a panel.
        try {
            jbInit(); 
        }
        catch (Exception e) 
        {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, e.getMessage(),
                                          "Palettes Options"
                                          , JOptionPane.ERROR_MESSAGE);
            log.log("EDT_EXCPT", new Object[] {e});                    
        }
    }
    
    private void jbInit() throws Exception 
    {
        // The 65-pixel top inset pushes the button column down from the top edge of the panel.
        border1 = BorderFactory.createEmptyBorder(65,5,5,5);
        // One column of three rows, one row per button, with 15 pixels between them.
        gridLayout1.setColumns(1);
        gridLayout1.setRows(3);
        gridLayout1.setVgap(15);
        this.setLayout(borderLayout3);

        selectAllJButton.setFont(new java.awt.Font("SansSerif", 0, 11));
        selectAllJButton.setText("Select All");
        selectAllJButton.addActionListener(paletteOptionButtonActionListener);

        clearAllJButton.setFont(new java.awt.Font("SansSerif", 0, 11));
        clearAllJButton.setText("Clear All");
        clearAllJButton.addActionListener(paletteOptionButtonActionListener);
        
        synchronizeLicensejButton.setFont(new java.awt.Font("SansSerif", 0, 11));
        synchronizeLicensejButton.setText("Synchronize License");
        synchronizeLicensejButton.addActionListener(paletteOptionButtonActionListener);
              
        buttonJPanel.setLayout(borderLayout1);
        buttonJPanel.setBorder(border1);

        jPanel1.setLayout(gridLayout1);
        jPanel1.add(selectAllJButton, null);
        jPanel1.add(clearAllJButton, null);
        jPanel1.add(synchronizeLicensejButton, null);
        
        // The model must exist before addStandardBeans and setPalette run, because setPalette
        // clears and rebuilds the model's children from the palette.
        treeModel = new PaletteOptionTreeModel(properties);  
        tree = new JTree(treeModel);
        tree.setEditable(false);

        PaletteOptionTreeCellRenderer renderer = new PaletteOptionTreeCellRenderer();
        tree.setRowHeight(renderer.getDefaultRowHeight());
        tree.setCellRenderer(renderer);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        
        // Ticking is done on mouse click through NodeSelectionListener, not through the tree's own
        // selection model.
        tree.addMouseListener(new NodeSelectionListener(tree));
        addStandardBeans();
        // Rebuilds the whole tree from the palette just filled. Each node's initial flag comes
        // from the properties that were passed to the model.
        treeModel.setPalette(palette);
        jScrollPane = new JScrollPane(tree);
        jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.setWheelScrollingEnabled(true);
                
        treeJPanel.setLayout(borderLayout2);
        this.add(treeJPanel, BorderLayout.CENTER);
        treeJPanel.add(jScrollPane,  BorderLayout.CENTER);
        this.add(buttonJPanel, BorderLayout.EAST);
        buttonJPanel.add(jPanel1, BorderLayout.NORTH);
        // With the root hidden, row 0 is the first top-level category. Expanding it and the root
        // path shows the top level when the panel opens.
        tree.expandRow(0);
        tree.expandPath(new TreePath(treeModel.getRoot()));
        tree.invalidate();

        log.debug("***** Palette Option Panel Started"); 
    }
  
   /**
    * Adds every non-null library from the standard domain, and then from the custom domain, to the
    * local palette. It then clears the palette's modified flag so that this filling does not count
    * as a change. Any exception is printed and leaves the palette holding whatever was added
    * before the failure.
    */
   public void addStandardBeans() {
        try {
            new WFBeanStepTemplateLibrary( null );
            WFEditorDomain domainEditor = (WFEditorFramework.instance()).getDomain();
	        WFStepTemplateLibrary[] libraries = domainEditor.getStepTemplateLibraries();
	        if(libraries != null ) {
	            for(int i=0; i<libraries.length;i++) {
                    WFStepTemplateLibrary libDomain = libraries[i];
                    if( libDomain != null ) {
                        // The returned templates are discarded; the call is made on each library
                        // before the library is added to the palette.
                        libDomain.getStepTemplates();                        
                        palette.addStepLibrary( libDomain );
                    }
                }
	        }
            // Add the Custom Library to the palette
            domainEditor = (WFEditorFramework.instance()).getCustomDomain();
            libraries = domainEditor.getStepTemplateLibraries();
            if(libraries != null ) {
                for(int i=0; i<libraries.length;i++) {
                    WFStepTemplateLibrary libDomain = libraries[i];
                    if( libDomain != null ) {
                        libDomain.getStepTemplates();                        
                        palette.addStepLibrary( libDomain );
                    }
                }
            }                    
            // Reached only when both domains loaded without an exception.
            palette.setModifiedFlag(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
   }
   
   /**
    * Toggles the selected flag of the node under the mouse on each click. A click below the last
    * row gives row -1, and getPathForRow then returns null, so nothing changes apart from the
    * repaint.
    */
   class NodeSelectionListener extends MouseAdapter 
   {
        JTree tree;
         
        NodeSelectionListener(JTree tree) 
        {
            this.tree = tree;
        }
         
        public void mouseClicked(MouseEvent e) {
            int x = e.getX();
            int y = e.getY();
            int row = tree.getRowForLocation(x, y);
            TreePath path = tree.getPathForRow(row);
            
            if (path != null)
            {
                
                // The cast holds for the nodes PaletteOptionTreeModel builds, since it creates the
                // root, the categories and the steps as EditorTreeNode.
                EditorTreeNode node = (EditorTreeNode) path.getLastPathComponent();
              
                // Only the clicked node changes. Steps under a category keep their own flags, and
                // okButtonActionPerform later combines each step's flag with its parent's flag.
                boolean isSelected = ! node.isSelected();
                node.setSelected(isSelected);
                ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
                // Row 0 is the first visible row, the first category under the hidden root. For
                // that row the tree is also revalidated.
                if (row == 0) 
                {
                   tree.revalidate();
                }
            }
             tree.repaint();
            
        }
     }
   
   
   class PaletteOptionButtonActionListener implements ActionListener 
    {
        public void actionPerformed(ActionEvent ae) 
        {
            // The action command defaults to the button text set in jbInit, so these strings must
            // match those labels exactly.
            if (ae.getActionCommand().equals("Select All")) 
            {
                selectAllButtonActionPerform(ae);   
            } 
            else if (ae.getActionCommand().equals("Clear All")) 
            {
                clearAllButtonActionPerform(ae);            
            }
            else if (ae.getActionCommand().equals("Synchronize License")) 
            {
                synchronizeLicenseActionPerform(ae);            
            }
        }
    } 

    /**
     * Marks every node as selected, including the hidden root. Only the flags change, so nothing
     * is stored until okButtonActionPerform runs.
     */
    private void selectAllButtonActionPerform(ActionEvent ae)
    {
        
        Vector   nodes  = new Vector();
        // The walk starts at the model's static root and includes the root itself in the list.
        treeModel.getAllNodes(nodes, treeModel.rootNode);
  
        Enumeration e = nodes.elements();
        while (e.hasMoreElements()) 
        {
            EditorTreeNode node = (EditorTreeNode) e.nextElement();
            node.setSelected(true);
        }
        tree.revalidate();
        tree.repaint();
        
    }
    
    /**
     * Same walk as Select All, but it clears every flag. Nothing is stored until
     * okButtonActionPerform runs.
     */
    private void clearAllButtonActionPerform(ActionEvent ae)
    {
        
        Vector   nodes  = new Vector();
        treeModel.getAllNodes(nodes, treeModel.rootNode);
  
        Enumeration e = nodes.elements();
        while (e.hasMoreElements()) 
        {
            EditorTreeNode node = (EditorTreeNode) e.nextElement();
            node.setSelected(false);
        }
        tree.revalidate();
        tree.repaint();
        
    }
    
    /**
     * Gets a table that maps bean info class names to Boolean licence flags, first from the
     * licence service in the RMI registry. On success the table is cached in licenseTable.lst
     * under the services root; on a registry or lookup failure that cached file is read instead.
     * Each category is then selected, and each bean step is selected unless its table entry is
     * Boolean false.
     */
    private void synchronizeLicenseActionPerform(ActionEvent ae)
    {
        boolean isUsingLocalLicense = false;
        Registry rmiRegistry = null;
        Remote remote = null;
        Hashtable licenseHashtable = null;
       
        try 
        {
            // Only AccessException, RemoteException and NotBoundException switch to the cached
            // file. Any other exception from these two calls propagates out of the button handler.
            rmiRegistry = Services.getServices().getRegistry();
            remote = rmiRegistry.lookup("com.cisco.cluster.remote.rmi.RMIRemoteLicense");
        } 
        catch (AccessException e) 
        {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.log("EDT_EXCPT", new Object[] {e});
            }
            isUsingLocalLicense = true;
        } 
        catch (RemoteException e) 
        {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.log("EDT_EXCPT", new Object[] {e});
            }
            isUsingLocalLicense = true;
        } 
        catch (NotBoundException e) 
        {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.log("EDT_EXCPT", new Object[] {e});
            }
            isUsingLocalLicense = true;
        }
        
    
        if (isUsingLocalLicense) 
        {
            
            try 
            {
                File fileIn=new File(Services.getServices().getRoot(),"licenseTable.lst");
                FileInputStream fis = new FileInputStream(fileIn);
                BufferedInputStream bis = new BufferedInputStream(fis);
                ObjectInputStream ois = new ObjectInputStream(bis);
                // If the file is absent or unreadable, the exception is logged at debug level
                // only, licenseHashtable stays null, and the error dialog below is shown.
                licenseHashtable = (Hashtable) ois.readObject();
                bis.close();
            
            }
            catch (RemoteException e) 
            {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.log("EDT_EXCPT", new Object[] {e});
                }
            }
            catch (Exception e) 
            {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.log("EDT_EXCPT", new Object[] {e});
                }
            }
        }
        else 
        {
            try 
            {
                // If getTable succeeds but writing the cache fails, licenseHashtable is already
                // set, so this sync still applies the remote table.
                licenseHashtable = ((RMIRemoteLicense)remote).getTable();   
                File fileOut=new File(Services.getServices().getRoot(),"licenseTable.lst");
                FileOutputStream fos = new FileOutputStream(fileOut);
                BufferedOutputStream bos  = new BufferedOutputStream(fos);
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(licenseHashtable);
                // Flushing the object stream pushes the serialized table into the buffered stream
                // before it is closed, which also closes the file stream beneath it.
                oos.flush();
                bos.close();
            
            } 
            catch (Exception e) 
            {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.log("EDT_EXCPT", new Object[] {e});
                }
            }
        }
        
        // A null table means neither source produced one: the remote call failed, or the cache was
        // missing or unreadable. The tree flags are then left unchanged.
        if (licenseHashtable == null)
        {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this, "Cannot access cluster and synchronize license.", 
                                          "Cluster Access Exception",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        else 
        {
            Vector   nodes  = new Vector();
            treeModel.getAllNodes(nodes, treeModel.rootNode);
      
            Enumeration e = nodes.elements();
            while (e.hasMoreElements()) 
            {
                EditorTreeNode node = (EditorTreeNode) e.nextElement();
                // Categories are selected so that okButtonActionPerform does not force the steps
                // beneath them to false. Nodes holding neither type keep their flags.
                if (node.getData() instanceof WFCategory) 
                {
                    node.setSelected(true);
                }
                else if (node.getData() instanceof WFBeanStepTemplate) 
                {
                    WFBeanStepTemplate wfBeanStepTemplate = (WFBeanStepTemplate) node.getData();
                    String beanInfoClassName = wfBeanStepTemplate.getBeanInfoClassName();
                    // Example: an entry of Boolean.FALSE clears the node, Boolean.TRUE sets it,
                    // and a class name absent from the table leaves the step selected.
                    Object resultObj = licenseHashtable.get(beanInfoClassName);
                    if (resultObj != null) 
                    {
                        if (!((Boolean) resultObj).booleanValue()) 
                        {
                           node.setSelected(false);
                        }
                        else 
                        {
                           node.setSelected(true);
                        }
                    }
                    else 
                    {
                        node.setSelected(true);
                    }
                }
            }
            tree.revalidate();
            tree.repaint();
        
        }
        
    }
    
    /**
     * Writes each node's flag into the shared properties as the strings true or false while
     * holding the lock on the properties, then passes the same object to the given manager. A
     * category key is the category name with spaces turned into underscores, so "Data Access"
     * becomes Data_Access. A step key is its bean info class name.
     */
    public void okButtonActionPerform(ActionEvent ae, EditorPaletteManager editorPM)
    {
        Vector   nodes  = new Vector();
        treeModel.getAllNodes(nodes, treeModel.rootNode);
      
        synchronized(properties) 
        {
            Enumeration e = nodes.elements();
            while (e.hasMoreElements()) 
            {
            
                EditorTreeNode node = (EditorTreeNode) e.nextElement();
                String isSelected = "true";
                if (! node.isSelected()) 
                {
                    isSelected = "false";
                }
            
                if (node.getData() instanceof WFCategory) 
                {
                    String catName = ((WFCategory)node.getData()).getName();
                    String subCatName = catName.replace(' ', '_');
                    properties.setProperty(subCatName, isSelected);
                }
            
                else if (node.getData() instanceof WFBeanStepTemplate) 
                {
                    WFBeanStepTemplate wfBeanStepTemplate = (WFBeanStepTemplate) node.getData();
                    // A step under an unselected category is saved as false even if its own box is
                    // ticked, so clearing a category switches off all of its steps.
                    if (!isCategorySelected(node)) 
                    {
                        isSelected = "false";
                   }
                
                    String beanInfoClassName = wfBeanStepTemplate.getBeanInfoClassName();
                    properties.setProperty(beanInfoClassName, isSelected);

                }
             }
        }
        //notify the manager to process this event
        ObservableProperties observableProperties =(ObservableProperties)properties;
        // The cast requires the loaded properties to be an ObservableProperties at run time. The
        // manager is notified after the lock on the properties is released.
        editorPM.update(observableProperties);
        
    }
    
    /**
     * Discards unsaved clicks by re-reading each node's flag from the properties through the
     * model. A key that is absent counts as selected, so a step that was never saved comes back
     * ticked.
     */
    public void resetButtonActionPerform(ActionEvent ae)
    {
       
        Vector   nodes  = new Vector();
        treeModel.getAllNodes(nodes, treeModel.rootNode);
  
        Enumeration e = nodes.elements();
        while (e.hasMoreElements()) 
        {
            EditorTreeNode node = (EditorTreeNode) e.nextElement();
            boolean isSelected = treeModel.isSelected(node);
            node.setSelected(isSelected);
        
        }
        tree.revalidate();
        tree.repaint();
    }

    /**
     * Reads only the direct parent's flag. For a step added straight under the root, the parent is
     * the hidden root, whose flag Select All and Clear All also change.
     */
    private boolean isCategorySelected(EditorTreeNode node) 
    {
     
        EditorTreeNode parent = (EditorTreeNode) node.getParent();
        return (parent.isSelected());
    }
}
