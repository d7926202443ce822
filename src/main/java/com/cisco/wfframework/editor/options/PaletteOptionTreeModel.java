package com.cisco.wfframework.editor.options;

import com.cisco.util.Properties;
import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.domain.WFCategory;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.frame.EditorTreeNode;
import com.cisco.wfframework.editor.frame.LeafImage;
import com.cisco.wfframework.editor.palette.EditorPalette;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree of palette categories and steps for the options panel. The root node is static, so every
 * instance shares and rebuilds the same tree.
 */
public class PaletteOptionTreeModel extends DefaultTreeModel {
   
    /**
     A special category used to group steps that have no category.
     */
    WFCategory otherCat = new WFCategory( "Other" );

    /** the root of the palette's category tree. */
    public static final WFCategory PALETTE_ROOT =
            new WFCategory( "Editor Palettes" );

    public static final EditorTreeNode rootNode =
              new EditorTreeNode( PALETTE_ROOT.getName( ), PALETTE_ROOT );
    
    Properties properties = null;

  
  /**
   * Create a tree model with an existing root.

   @param root the root for the tree.
   */
  public PaletteOptionTreeModel( TreeNode root ) {
    // This constructor leaves properties null, so every node reads as selected.
    super( root );
  }
  
  public PaletteOptionTreeModel (Properties properties) {
      super(rootNode);
      this.properties = properties;
      
  }
  /**
   * Collect the given node and all of its descendants into the list.
   @param nodes the list that receives the nodes.
   @param root the node whose subtree is collected.
   */
  public void getAllNodes( Vector nodes, TreeNode root ) {
    Enumeration childroots = null;
    if ( root == null ) {
      // object does not exist in model.
      setRoot(rootNode);
    } else {
      nodes.addElement( root );
      childroots = root.children();
    }
    while ( childroots.hasMoreElements( )) {
        TreeNode mychild = ( EditorTreeNode ) childroots.nextElement( );
      getAllNodes( nodes, mychild );
    }
  }

  /**
   Find the tree node whose category (or bean step type name) matches the
   name of the given category, searching from the root.  If not found, return
   null.

   @param cat the category for which we need the tree node.
   */
  public EditorTreeNode findNode( WFCategory cat ) {
    if ( cat == null ) return null;
    Vector    nodes  = new Vector( );
    getAllNodes( nodes, rootNode );
    // check every node until we find it
    Enumeration e = nodes.elements();
    while ( e.hasMoreElements( )) 
    {
        EditorTreeNode node = (EditorTreeNode)e.nextElement();
        if(node.getData() instanceof WFCategory)
        {
            if ( ( ( WFCategory ) node.getData( )).getName( ).equals( cat.getName( )))
                return node;
        }
        else if(node.getData()instanceof WFBeanStepTemplate ) {
            WFBeanStepTemplate beanStep = (WFBeanStepTemplate)node.getData();
            if(beanStep.getTypeName( ).equals(cat.getName( )))
               return node;
        }
    }
    return ( null );
  }


  /**
   * Add a category to the category tree.  If it exists, just
   * return.
   @param cat the category.
   */

  private void addCategory( WFCategory cat ) {
    if ( cat == null ) return;
    // do we already have it?
    if ( findNode( cat ) != null ) return;
    // add the parent
    addCategory( cat.getParent( ));
    // add the node
    EditorTreeNode node = new EditorTreeNode ( cat.getName( ));
    node.setData(cat);  
    boolean isSelected = isCategorySelected(cat);
    node.setSelected(isSelected);
    EditorTreeNode  parent = findNode( cat.getParent( ));
    if ( parent == null )
      // top level
      rootNode.add( node );
    else 
      parent.add( node );
    
 }

  
 public void setPalette(EditorPalette p) {
    // Clears the shared static root before filling, so repeated calls never duplicate nodes.
    rootNode.removeAllChildren();  
    // Add Step Templates to the palette  
    addStepTemplates(p.getStepTemplates(null));
   
  }
    
  
  /**
   * Each template goes under its category, which is created on demand. Templates without a
   * category go under "Other". If the category still cannot be found, the template goes directly
   * under the root.
   */
  public void addStepTemplates( Vector stepTemplates ) {
   
    Enumeration e = stepTemplates.elements();
    while ( e.hasMoreElements( ))
    {
      WFStepTemplate stepTemplate = ( WFStepTemplate ) e.nextElement( );
      ImageIcon myImage = LeafImage.createImage( stepTemplate.getSmallIcon( )).getImage();
      EditorTreeNode node =
          new EditorTreeNode( stepTemplate.getTypeName( ), myImage);
      node.setData( stepTemplate );
      WFCategory cat = stepTemplate.category;
      if ( cat == null ) cat = otherCat;
    
      boolean isSelected = isNodeSelected(stepTemplate);
      node.setSelected(isSelected);
      EditorTreeNode  root = findNode( cat );
      if ( root == null ) 
      {
        addCategory( cat );
        root = findNode( cat );
      }
      if ( root == null ) 
        rootNode.add( node );
      else 
      {
        root.add( node );
      }
    }
  }
  
  /**
   * A category counts as selected unless its property is exactly "false". A missing key or missing
   * properties both count as selected.
   */
  private boolean isCategorySelected(WFCategory cat) 
  {
      if (properties == null) return true;   
      String catName = cat.getName();
      String repCatName = catName.replace(' ', '_');
      String catProperty = properties.getProperty(repCatName);
      if (catProperty != null)
      {
          if (catProperty.equals("false"))
          {
              return false;
          }
      }

      return true;
  }
  
  /**
   * A cleared category deselects all its steps. Otherwise a step is selected when its key is
   * missing or equals "true". The cast assumes every template is a WFBeanStepTemplate.
   */
  private boolean isNodeSelected( WFStepTemplate stepTemplate )
    {

        boolean isSelected = false;
        if (properties == null) return true; 
        WFCategory cat = stepTemplate.category;
        if (cat == null) cat = otherCat;
        String catName = cat.getName();
        String repCatName = catName.replace(' ', '_');
        String catProperty = properties.getProperty(repCatName);
        if (catProperty != null)
        {
            if (catProperty.equals("false"))
            {
                return false;
            }
        }
        
        WFBeanStepTemplate  wfBeanStepTemplate = (WFBeanStepTemplate) stepTemplate;
        String beanInfoClassName = wfBeanStepTemplate.getBeanInfoClassName();
        String property = properties.getProperty(beanInfoClassName);
        if (property == null || property.equals("true")) {
            isSelected = true;
        }      
        
        return isSelected;
    }
  
  /**
   * Compared with the rules above, any category value other than "true" counts as cleared here.
   * For example, "yes" is cleared on reset but kept when the tree is built. A step ignores its
   * category's value here. Nodes with other data count as selected.
   */
  public boolean isSelected(EditorTreeNode node) 
  {
      if (node == null) 
      {
          return false;
      }
      
      boolean isSelected = true;
      if (properties == null) return true;
      if (node.getData() instanceof WFCategory) 
      {
          String catName = ((WFCategory)node.getData()).getName();
          String repCatName = catName.replace(' ', '_');
          String catProperty = properties.getProperty(repCatName);
          if (catProperty != null)
          {
              if (! catProperty.equals("true"))
              {
                  isSelected = false;
              }
              else 
              {
                  isSelected = true;
              }
          }
      }
      else if (node.getData() instanceof WFBeanStepTemplate) 
      {
          WFBeanStepTemplate  wfBeanStepTemplate = (WFBeanStepTemplate) node.getData();
          String beanInfoClassName = wfBeanStepTemplate.getBeanInfoClassName();
          String property = properties.getProperty(beanInfoClassName);
          if (property != null && ! property.equals("true")) 
          {
              isSelected = false;
          }    
          else 
          {
              isSelected = true;
          }  
      }
      
      return isSelected;
    
  }

  public static void main( String[] args )
  {
        
  }
  
}
