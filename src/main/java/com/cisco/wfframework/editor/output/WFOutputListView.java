/*
 * Shows output messages in a list and, when a WFCompileError entry is selected, selects and
 * scrolls to its display-hint object in the linked workflow tree. Any other selection, or clearing
 * the selection, clears the tree selection.
 */
package com.cisco.wfframework.editor.output;

import com.cisco.wfframework.editor.workflow.WFWorkflowView;
import com.cisco.wfframework.obj.WFCompileError;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WFOutputListView extends JPanel implements ListSelectionListener{
    BorderLayout borderLayout1 = new BorderLayout();
    JList outputList;
    JTree cur_Tree;
    DefaultListModel model;

  
    public WFOutputListView() { 
        try {
          jbInit();
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    /**
     * Container.add(Component) is used here for the JList; the add(String) overload below only
     * appends to the list model.
     */
    void jbInit() throws Exception {
        
        this.setLayout(borderLayout1);       
        model = new DefaultListModel();       
        outputList = new JList(model);  
        outputList.addListSelectionListener(this);      
        outputList.setName("WFOutputListView.outputList");        
        add(outputList);
        setVisible(true);
        setName("WFOutputListView.Panel");
     
    }
   
      public JList getListView(){     
          return outputList;
      }
      /**
       * Plain strings are not WFCompileError, so selecting one just clears the tree selection.
       */
      public void add(String s){         
          model.addElement(s);         
      }
      public void setTreeView(JTree tree){
          cur_Tree = tree;
      }

    /**
     * Nothing happens until setTreeView has been called. The tree must be a WFWorkflowView, or the
     * cast throws ClassCastException.
     */
    public void valueChanged(ListSelectionEvent e) {
       
        WFWorkflowView view = (WFWorkflowView)cur_Tree;
        if ( view != null) {
            Object curSel = outputList.getSelectedValue();

            if (curSel != null) {
               
                if ((curSel instanceof WFCompileError)){
                    Object object = ((WFCompileError)curSel).getDisplayHint();
                    view.selectObjectsAndScrollToVisible(object);
                }else{
                    cur_Tree.clearSelection();
                }
            }else{//end of if (curSel != null)
                cur_Tree.clearSelection();
            }
        }
    }//end of method
 }//end of class
