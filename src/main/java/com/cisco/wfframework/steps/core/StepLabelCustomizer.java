/*
 * A panel that edits the name of a Label step. setObject binds the step and copies its current
 * label into a text field. canClose writes the field back to the step. An empty field lets the
 * step generate a label. A name another step in the same workflow already holds is rejected with
 * an error and a false result. Any other name is stored as typed.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.swing.TextField;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.Customizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Customizer for Label step.
 */
public class StepLabelCustomizer extends JPanel implements Customizer, ExtendedCustomizerUI {
    /**
     * The step being customized.
     */
    protected StepLabel theBean;
    private static final String helpTag = "label";
    
    /**
     * Create a new label step customizer.
     */
	public StepLabelCustomizer() {
		// The tabbed pane fills the BorderLayout center, while the inner panel uses a null layout
		// with the fixed bounds set below.
		super(new BorderLayout());
		setSize(240,120);
		add(JTabbedPane1);
		JTabbedPane1.setBounds(0,0,216,96);
		JPanel1.setLayout(null);
		JTabbedPane1.add(JPanel1);
		JPanel1.setBounds(2,27,211,66);
		labelInfoLabel.setText("Enter label name.");
		JPanel1.add(labelInfoLabel);
		labelInfoLabel.setForeground(Color.black);
		labelInfoLabel.setBounds(10,9,98,24);
			
		JPanel1.add(labelInformation);		
		labelInformation.setBounds(10,33,192,24);
		JTabbedPane1.setTitleAt(0,"General");
			
	}
	
	/**
	 * The tabbed pane.
	 * @serial
	 */
	JTabbedPane JTabbedPane1 = new JTabbedPane();
	
	/**
	 * The main panel.
	 * @serial
	 */
	JPanel JPanel1 = new JPanel();

	/**
	 * Label for the label.
	 * @serial
	 */
	JLabel labelInfoLabel = new JLabel();
	
	/**
	 * Input field for label.
	 * @serial
	 */
	TextField labelInformation = new TextField();

	/* (non-Javadoc)
	 * @see java.beans.Customizer#setObject(java.lang.Object)
	 */
	public void setObject(Object bean) {
		theBean = (StepLabel)bean; 
		String myLabel = theBean.getLabel();
		labelInformation.setText(myLabel);
	}


	public Dimension getPreferredSize() {
		// Returns the tabbed pane's current bounds, which are the 216 by 96 set in the constructor
		// until a layout resizes them.
		Rectangle myRect = JTabbedPane1.getBounds();
		return new Dimension(myRect.getSize());
	}
    private String [] getLabelsFromContext() 
    {
        // Relies on setObject having set theBean; a step outside any workflow yields null, which
        // skips the duplicate check.
        WFWorkflow container = theBean.getContainer();
        if (container == null)
            return null;
        return container.getLabels();
    }
	public boolean canClose() {
		String label = labelInformation.getText();
		String myLabel = theBean.getLabel();
    	if (label == null || label.length() == 0) {
			theBean.setLabel(theBean.generateLabel());
    	} else {
    		// Reject a label already used by another step
    		boolean found = false;
    		// A typed name counts as a duplicate only when it matches another step's label, not
    		// this step's own current one. With labels LABEL0 and LABEL1 and this step holding
    		// LABEL0, typing LABEL1 is rejected and false keeps the field open for correction.
    		// Typing LABEL0 again is accepted.
    		String [] allLabels = getLabelsFromContext();
    		for ( int i = 0; allLabels != null && i < allLabels.length; i++ ) {
    			if ( allLabels[i].compareTo(label) == 0 && !allLabels[i].equals(myLabel) ) {
    				found = true;
        			break;
    			}
    		}
    		if (found) {
    			popErrorDlg("Error", "Duplicate Label");
    			return false;
    		}
			theBean.setLabel(label);
    	}
		firePropertyChange(null, null, null); // notifies listeners that the bean changed
		return true;
	}
		
	void popErrorDlg(String title, String errMsg ) {
			 Toolkit.getDefaultToolkit().beep();
			 JOptionPane.showMessageDialog( this,errMsg,title, JOptionPane.ERROR_MESSAGE );
	}
	/** 
	 * The label specific help tag
	 */
	public String getHelpTag() {
		return helpTag;
	}


}
