package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionPanel;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.Customizer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is the customizer for StepGoto.
 * It lets the user choose one of the labels of the workflow as the jump target.
 */
public class StepGotoCustomizer extends JPanel implements Customizer, ExtendedCustomizerUI {
  protected StepGoto theBean;
  private static final String helpTag = "goto";

	private final JComboBox gotoList = new JComboBox();
	private final ExpressionContainer contentPane;

  public StepGotoCustomizer() {
    super(new BorderLayout());
    new JLabel("Choose Label:").setLabelFor(gotoList);

		gotoList.setPreferredSize(ExpressionPanel.PREFERRED);
		contentPane = new ExpressionContainer(new JComponent[] { gotoList });
		contentPane.setBorder(null);
		this.setPreferredSize(new Dimension(190, 80));
		this.add(contentPane);
  }
	
  /**
   * Fills the combo box from the workflow's labels and preselects the step's current label. Items
   * are appended, so the list assumes this is called once per customizer.
   */
  public void setObject(Object bean) {

	theBean = (StepGoto)bean;

	// get the available labels from the controlling workflow
	
	String[] myLabels = getLabelsFromContext();

	// With no containing workflow the array is empty and the list stays empty, so canClose can
	// never succeed.
	for (int i = 0; i < myLabels.length; i++) {
		String someLabel = myLabels[i];
		// labels containing this marker are not offered to the user
		if (someLabel.indexOf("SRS-XYXZLEASFLKJ7889394-") == -1) {
			gotoList.addItem(myLabels[i]);
		}
	}

	// Select the current label, if any

	String myLabel = theBean.getLabel();
    
	// A null or empty label leaves nothing selected, which canClose rejects until the user picks
	// one.
	if ((myLabel == null) || (myLabel.equals(""))) {
		gotoList.setSelectedIndex(-1);
	} else {
		// If the stored label is not among the listed labels, the selection is left unchanged.
		gotoList.setSelectedItem(myLabel);
	}
	
  }
  
	//
	// Returns the labels of the containing workflow, or none if there is no workflow.
	//

	String[] getLabelsFromContext() {
		WFWorkflow container = theBean.getContainer();
		if (container == null) {
			return new String[0];
		} else {
			return container.getLabels();
		}
	}
  
  // method defined in Customizer interface
  public boolean canClose() {
    // Parsing comes first so a parse error is reported before the missing-selection check.
    if (! contentPane.parseAll()){
      return false;
    }
   
	// An empty selection is refused with a beep and a dialog, and focus returns to the list so the
	// user can pick a label.
	if (gotoList.getSelectedIndex() == -1) {
	   Toolkit.getDefaultToolkit().beep();
	   JOptionPane.showMessageDialog(this, "No label Selected", "Error", JOptionPane.ERROR_MESSAGE);
	   gotoList.requestFocus();
	   return false;
	}

	// The bean is changed only after both checks pass, so a rejected close leaves the step
	// untouched.
	theBean.setLabel((String)gotoList.getSelectedItem());
 
    return true;
  }
      
  // method defined in ExtendedCustomizerUI interface
  public String getHelpTag() {
    return helpTag;
  }
}
