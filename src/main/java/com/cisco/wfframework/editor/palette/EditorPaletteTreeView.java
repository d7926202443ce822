/*
 * Shows the palette as a Swing tree and runs searches over it. createTreePanel must run first,
 * since it creates the model and the tree that setPalette and searchNode use. A search works by
 * editing the shared palette properties: it hides every bean step that does not match and has the
 * EditorPaletteManager rebuild the tree through those filters. It then expands what remains and
 * puts the properties back.
 */
package com.cisco.wfframework.editor.palette;

import com.cisco.config.Config;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.ObservableProperties;
import com.cisco.util.Properties;
import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.frame.EditorTreeCellRenderer;
import com.cisco.wfframework.editor.frame.EditorTreeNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree view of the editor palette.
 */

public class EditorPaletteTreeView implements Constants, Mnemonics,
    LogLevels {
  JTree tree;
  EditorPaletteTreeModel paletteModel;
  private static final String EDITOR_PALETTE = "Editor Palettes";
  private final Log log;
  private Properties properties = null;
  private ObservableProperties observableProperties = null;

  public EditorPaletteTreeView() {
	try {
	  properties = Config.getProperties("EditorPalette.properties");
	}
	catch (Exception e) {
	}
	log = Log.getLog("PALETTE");
	// Null when the properties file could not be read; the palette then shows every step and
	// searchNode leaves it as it is.
	observableProperties = (ObservableProperties)properties;
  }

  public JComponent createTreePanel() {
  	JPanel treePanel = new JPanel();
  	treePanel.setName("EditorPaletteTreeView.treePanel");
		treePanel.setBackground(Color.white);

		createTreeModel();

		tree = new JTree(paletteModel);
		tree.setName("EditorPaletteTreeView.tree");
		// disable label editing here
		tree.setEditable(false);
    tree.setCellRenderer( new EditorTreeCellRenderer());
    tree.expandRow(0);
    // The root is hidden, so root handles are turned on to let top-level categories expand and
    // collapse.
    tree.setRootVisible(false);
    tree.setShowsRootHandles( true );
    tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		treePanel.setLayout(new GridLayout(1, 1));
		JScrollPane spane = new JScrollPane(tree);
		spane.setWheelScrollingEnabled(true);
		spane.setName("EditorPaletteTreeView.spane");
		treePanel.add(spane);

		return treePanel;
  }

  public JTree getPaletteTreeView() {
    return tree;
  }

  protected void createTreeModel() {
    paletteModel = new EditorPaletteTreeModel();
  }

  public EditorPaletteTreeModel getPaletteModel() {
    return paletteModel;
  }

  /**
   * refresh the palette
   * @param p the palette
   */
  public void setPalette(EditorPalette p) {
    paletteModel.setPalette( p );
    // Expands the hidden root so that top-level categories stay visible after the model reload.
    tree.expandPath(new TreePath(paletteModel.getRoot()));
    tree.invalidate();
   }

  /**
   * Ignores searchText and rebuilds the palette with the current filters, which after a finished
   * search shows every previously visible step again.
   */
  public void resetNode( String searchText, EditorPaletteManager paletteMan ) {
    paletteMan.update( observableProperties );
  }

  public void searchNode( String searchText, EditorPaletteManager paletteMan ) {
    log.debug("search: " + searchText);
    // Searching uses the properties to hide steps, so without them it does nothing.
    if (properties == null)
      return;
    Map<EditorTreeNode, Boolean> nodeMap = new HashMap<EditorTreeNode, Boolean>();
    Map<String, Boolean> beanInfoMap = new HashMap<String, Boolean>();
    // Rebuilds first so that the search runs over every step the filters currently allow, not over
    // the result of an earlier search.
    paletteMan.update(observableProperties);
    ArrayList beanInfoClassName = new ArrayList();
    // hide non-matching beans temporarily so the rebuilt palette shows only matches
    synchronized (properties) {
      paletteModel.searchNodes( nodeMap, searchText, null );
      Iterator iter = nodeMap.keySet().iterator();
      while (iter.hasNext()) {
        EditorTreeNode node = (EditorTreeNode)iter.next();
        Boolean matched = nodeMap.get(node);
        if (node.getData() instanceof WFBeanStepTemplate) {
          WFBeanStepTemplate wfBeanStepTemplate = (WFBeanStepTemplate)node.getData();
		      // Only steps shown by the first rebuild are recorded, and their property was absent
		      // or "true", so resetting them to "true" afterwards leaves their normal visibility
		      // unchanged.
		      beanInfoClassName.add(wfBeanStepTemplate.getBeanInfoClassName());
          if (!matched.booleanValue()) {
        	  properties.setProperty(wfBeanStepTemplate.getBeanInfoClassName(), "false");
          }
        }
      }
    }
 	// Rebuilds with the non-matching steps hidden; categories left with no shown steps disappear,
 	// because category nodes are made only for shown steps.
 	paletteMan.update(observableProperties);
    nodeMap = new HashMap<EditorTreeNode, Boolean>();
    paletteModel.searchNodes( nodeMap, searchText, null );
    log.debug("nodelist: " + nodeMap.size());
    Iterator iter = nodeMap.keySet().iterator();
    while (iter.hasNext()) {
      EditorTreeNode node = (EditorTreeNode)iter.next();
      Boolean matched = nodeMap.get(node);
      log.debug("Nodename: " + node.getText());
      EditorTreeNode parNode = (EditorTreeNode)node.getParent();
      // Expands the parent of every remaining node, so matching steps are visible without manual
      // expansion.
      if (node.getParent() != null)
        tree.expandPath(new TreePath(parNode.getPath()));
     }
    // Restores the recorded steps so that later rebuilds show them again.
    synchronized (properties) {
	  for (int pos = 0; pos < beanInfoClassName.size(); pos++)
		  properties.setProperty((String)beanInfoClassName.get(pos),"true");
    }
  }
  public static void main(String args[]) {
    try {
      UIManager.setLookAndFeel(
        UIManager.getSystemLookAndFeelClassName());
    } catch (Exception ex) { }
    EditorPaletteTreeView view = new EditorPaletteTreeView();
    JComponent treePanel = view.createTreePanel();
    // Created after createTreePanel because the manager's constructor calls setPalette, which
    // needs the tree and the model.
    EditorPaletteManager paletteMan = new EditorPaletteManager(view);
    JFrame frame = new JFrame("Editor Palette");
    frame.setName("EditorPaletteTreeView.EditorPaletteFrame");
    Container contentPane = frame.getContentPane();
    contentPane.setName("EditorPaletteTreeView.contentPane");
    contentPane.setLayout(new GridLayout(1, 1));
    contentPane.add(treePanel);
    frame.pack();
    frame.setVisible(true);
  }
}
