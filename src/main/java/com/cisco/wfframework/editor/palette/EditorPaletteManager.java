/*
 * Builds the editor palette from the step template libraries of the editor's standard and custom
 * domains and hands it to an EditorPaletteTreeView. The view must already have built its tree
 * panel, because both the constructor and update call view.setPalette, which works on the view's
 * tree and model. update discards the current palette, clears the tree's root and rebuilds
 * everything from the domains. The view calls update whenever the property filters change and the
 * tree must show the new selection.
 */
package com.cisco.wfframework.editor.palette;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.ObservableProperties;
import com.cisco.util.Properties;
import com.cisco.util.PropertiesObserver;
import com.cisco.wfframework.domain.WFBeanStepTemplateLibrary;
import com.cisco.wfframework.domain.WFStepTemplateLibrary;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.WFEditorDomain;
import com.cisco.wfframework.editor.WFEditorFramework;
import com.cisco.wfframework.editor.frame.EditorTreeNode;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;

/**
 * This class manages the resources required for the
 * palette editor. It provides an interface to other modules of the
 * workflow editor.
 */

public class EditorPaletteManager implements Constants,
 Mnemonics, LogLevels, PropertiesObserver {

  private EditorPalette palette                   = new EditorPalette();
  private String        fileName                  = null;
  private EditorPaletteTreeView view              = null;
  private final Log     log;
  private Properties properties                   = null;
  private ObservableProperties observableProperties = null;
  /**
   * This is the constructor
   */
  public EditorPaletteManager(EditorPaletteTreeView view ) {
  	log = Log.getLog( "PALETTE" );
  	try {
		 properties = Config.getProperties("EditorPalette.properties");
           if (properties instanceof ObservableProperties ) {
			}
    } catch( ConfigNotFoundException e ) {
            if (log.isEnabled(DEBUG))
               log.debug(e.getMessage(), e);
    }
    this.view = view;

    // Fills the new palette before handing it to the view, which then shows every template that
    // passes its model's property filters.
    addStandardBeans();
    view.setPalette(palette);
    log.log( IN_SERVICE );
  }

  public void addStandardBeans() {
    try {
      WFStepTemplateLibrary step = new WFBeanStepTemplateLibrary( null );
      WFEditorDomain domainEditor = WFEditorFramework.instance().getDomain();
      WFStepTemplateLibrary[] libraries = domainEditor.getStepTemplateLibraries();
      if( libraries != null ){
        for( int i = 0; i < libraries.length; i++) {
          WFStepTemplateLibrary libDomain = libraries[i];
          if( libDomain != null ) {
            Vector vec = libDomain.getStepTemplates();
            palette.addStepLibrary( libDomain );
          }
        }
      }
      // Custom domain libraries are added after the standard ones, so a custom library with the
      // same class and location as a standard one replaces it in the palette.
      domainEditor = WFEditorFramework.instance().getCustomDomain();
      libraries = domainEditor.getStepTemplateLibraries();

      if( libraries != null ){
        for( int i = 0; i < libraries.length; i++) {
          WFStepTemplateLibrary libDomain = libraries[i];
          if( libDomain != null ) {
            Vector vec = libDomain.getStepTemplates();
            palette.addStepLibrary( libDomain );
          }
        }
      }
     // addStepLibrary marks the palette modified on each add, so the flag is cleared here to make
     // a freshly built palette count as unchanged. If any earlier step throws, this line is
     // skipped and the palette keeps the libraries added before the failure.
     palette.setModifiedFlag( false );
	} catch (Exception e) {
		if (log.isEnabled(DEBUG))
			log.debug(e.getMessage(), e);
	}
  }

  /**
   * Ignores its argument and rebuilds the palette from the domains; the view also calls this
   * directly, with a possibly null argument, before and after each search.
   */
  public void update( ObservableProperties properties) {
    JTree tree = view.getPaletteTreeView();
    EditorTreeNode root = (EditorTreeNode)(tree.getModel().getRoot());
    Vector nodes = new Vector();
    EditorPaletteTreeModel paletteModel = view.getPaletteModel();
    paletteModel.getAllNodes(nodes, root);
	EditorTreeNode node;
    Enumeration e = nodes.elements();
    while (e.hasMoreElements()) {
      node = (EditorTreeNode)(e.nextElement());
      if(node.isRoot()){
        node.removeAllChildren();
      }
    }
    // The new model is built on the same static root node as the view's own model, so the view's
    // setPalette below fills the tree that this model now supplies.
    EditorPaletteTreeModel treeModel = new EditorPaletteTreeModel();
    tree.setModel(treeModel);
    palette = new EditorPalette();
    addStandardBeans();
    view.setPalette(palette);
    tree.treeDidChange();
    tree.revalidate();
    tree.repaint();
  }

  public void failure(ObservableProperties properties) {
  }

  public EditorPaletteTreeView getView() {
    return view;
  }
}
