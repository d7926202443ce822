/*
 * Holds the palette tree: one static root shared by every instance, category nodes below it, and
 * one leaf per step template, with each node carrying its category or template as data. setPalette
 * clears the root and rebuilds it from an EditorPalette. It places each template under its
 * category node, creates missing category chains from the top down, and filters templates through
 * EditorPalette.properties. getAllNodes and searchNodes walk the tree depth-first with each parent
 * before its children, and findNode uses that walk to look up nodes by name.
 */
package com.cisco.wfframework.editor.palette;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.Properties;
import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.domain.WFCategory;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.frame.LeafImage;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The EditorPaletteTreeModel is used to manage structured data for a palette editor
 */

public class EditorPaletteTreeModel extends DefaultTreeModel
implements Constants, Mnemonics, LogLevels {
 /**
  * Category given to templates that have none, so they still land under a named node.
  */
 WFCategory otherCat = new WFCategory( "Other" );
 public static final WFCategory PALETTE_ROOT = new WFCategory( "Editor Palettes" );
 /**
  * Static, so every model built with the no-argument constructor shares this node, and rebuilding
  * one model's tree changes the tree of every other.
  */
 public static final EditorTreeNode rootNode = new EditorTreeNode( PALETTE_ROOT.getName(),
		 PALETTE_ROOT );
 private Properties properties = null;
 private final Log log;

 public EditorPaletteTreeModel() {
  super( rootNode );
  log = Log.getLog( "PALETTE" );
  try {
	 properties = Config.getProperties("EditorPalette.properties");
  } catch( ConfigNotFoundException e ) {
	if (log.isEnabled(DEBUG))
		log.debug(e.getMessage(), e);
  }
 }

 /**
  * Leaves properties null, so isNodeSelected shows every template for a model built this way.
  */
 public EditorPaletteTreeModel( TreeNode root ) {
   super( root );
   log = Log.getLog( "PALETTE" );
 }

 public void getAllNodes( Vector nodes, TreeNode root ) {
  TreeNode mychild;
  Enumeration childroots = null;
  if( root == null ) {
    setRoot( rootNode );
  } else {
    // Records each node before its children; every child must be an EditorTreeNode or the cast
    // below fails.
    nodes.addElement(root);
    childroots = root.children();
  }

  while (childroots.hasMoreElements()) {
    mychild = (EditorTreeNode)(childroots.nextElement());
    getAllNodes(nodes,mychild);
  }
 }

 public void searchNodes( Map<EditorTreeNode, Boolean> nodeMap, String searchText, EditorTreeNode root ) {
  log.debug("model Str: " + searchText);
  EditorTreeNode mychild;
  Enumeration childroots = null;
  // A null root starts the walk at the shared root without recording the root itself, so only the
  // nodes below it enter the map.
  if( root == null ) {
    root = rootNode;
  } else {
    log.debug("model node name:" + root.getText());
    String rootText = root.getText().toLowerCase();
    String searchStr = searchText.toLowerCase();
    // Matches case-insensitively, either as a trimmed substring or with all spaces removed from
    // both sides. For example, the search "my step" is not a substring of "MyStep", but both
    // reduce to "mystep", so the node matches.
    if ((rootText.trim().indexOf(searchStr.trim()) != -1) || rootText.trim().replaceAll(" ","").indexOf(searchStr.trim().replaceAll(" ","")) != -1) {
      log.debug("matching node: " + root.getText());
      nodeMap.put(root, Boolean.TRUE);
    }  else {
      nodeMap.put(root, Boolean.FALSE);
    }
  }

  childroots = root.children();
  while (childroots.hasMoreElements()) {
    mychild = (EditorTreeNode)(childroots.nextElement());
    searchNodes(nodeMap, searchText, mychild);
  }
 }
 /**
  * Returns the first node in depth-first order whose category name, or whose bean step type name,
  * equals the category's name, so lookups go by name and not by identity.
  */
 public EditorTreeNode findNode( WFCategory cat ) {
  if( cat == null ) return null;
  Vector nodes = new Vector();
  getAllNodes( nodes, rootNode );
  EditorTreeNode node;
  Enumeration e = nodes.elements();
  while( e.hasMoreElements() ) {
    node = ( EditorTreeNode )e.nextElement();
    if(node.getData() instanceof com.cisco.wfframework.domain.WFCategory ) {
      if(((WFCategory)node.getData()).getName().equals( cat.getName() ) )
        return node;
    } else if( node.getData() instanceof com.cisco.wfframework.domain.WFBeanStepTemplate ) {
      WFBeanStepTemplate beanStep = (WFBeanStepTemplate)node.getData();
      if( beanStep.getTypeName().equals( cat.getName() ) ) return node;
    }
  }
  return null;
 }

 private void addCategory( WFCategory cat ) {
  if( cat == null ) return;
  // A node of this name already exists, so adding stops here, which also ends the recursion up the
  // parent chain.
  if( findNode( cat ) != null ) return;
  // Adds ancestors first, so the parent node exists when this node is attached below it.
  addCategory( cat.getParent() );

  EditorTreeNode node = new EditorTreeNode( cat.getName() );
  node.setData( cat );

  EditorTreeNode parent = findNode( cat.getParent() );
  // A category with no parent is a top level category under the root.
  if( parent == null ) {
    rootNode.add( node );
  } else {
    parent.add( node );
  }
 }

public void setPalette(EditorPalette p) {
   // Clears the shared static root before adding the new templates; the tree shown on this model
   // is then told its whole structure changed.
   rootNode.removeAllChildren();
   // getStepTemplates ignores its argument and returns every library's templates in library order.
   addStepTemplates(p.getStepTemplates( null ));
   reload();
}

public void addStepTemplates(Vector stepTemplates){
    WFCategory cat;
    WFStepTemplate stepTemplate;
 Enumeration e = stepTemplates.elements();
 while ( e.hasMoreElements() ) {
   stepTemplate = ( WFStepTemplate )e.nextElement();
   // Filtered-out templates get no node, so a category is created only if some shown template
   // needs it.
   if (!isNodeSelected(stepTemplate))
	continue;
   ImageIcon myImage = LeafImage.createImage( stepTemplate.getSmallIcon() ).getImage();
   EditorTreeNode node = new EditorTreeNode( stepTemplate.getTypeName(), myImage );

   node.setData(stepTemplate);  // report it back to the stepTemplates

   cat = stepTemplate.category;

   if(cat==null){ cat = otherCat; }

   EditorTreeNode root = findNode(cat);
   if(root ==null){

     // is a user category that doesn't exist
     // then add it to our tree
     addCategory(cat);
        root = findNode(cat);

   }

   if(root == null) {
       // category could not be placed in the tree, put the step under the root
       rootNode.add(node);
   } else {
    root.add( node );
   }
}

}

 /**
  * Shows everything when no properties were loaded. Otherwise a category key that is exactly
  * "false" hides all of that category's templates; the key is the category name with spaces
  * replaced by underscores, so "My Steps" becomes "My_Steps". After that, the bean-info class name
  * key shows the template only if the key is absent or exactly "true".
  */
 private boolean isNodeSelected(WFStepTemplate stepTemplate) {
		boolean isSelected = false;
		if (properties == null)
			return true;
		WFCategory cat = stepTemplate.category;
		if (cat == null) cat = otherCat;
		String catName = cat.getName();
		String repCatName = catName.replace(' ', '_');
		String catProperty = properties.getProperty(repCatName);
		if (catProperty != null) {
			if (catProperty.equals("false"))
				return false;
		}
	    // Every template that reaches this point must be a WFBeanStepTemplate, or the cast throws
	    // ClassCastException.
	    WFBeanStepTemplate wfBeanStepTemplate = (WFBeanStepTemplate)stepTemplate;
		String beanInfoClassName = wfBeanStepTemplate.getBeanInfoClassName();
		String property = properties.getProperty(beanInfoClassName);
		if (property == null)
			isSelected = true;
		else if (property.equals("true"))
			isSelected = true;
		return isSelected;
	
  }

 public static void main(String args[] ) {
 }

}
