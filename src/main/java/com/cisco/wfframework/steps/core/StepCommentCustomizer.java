/*
 * Panel that edits a comment step's text in one text area on a "General" tab. setObject loads the
 * bean's comment into the area, and canClose writes the text back unconditionally and always
 * allows closing. Components are placed with fixed bounds inside a null-layout panel.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Dimension;
import java.beans.Customizer;

public class StepCommentCustomizer extends javax.swing.JPanel implements Customizer, ExtendedCustomizerUI
{

    protected StepComment theBean; 


    public StepCommentCustomizer()
    {

	//use border layout
		super(new java.awt.BorderLayout());

        // An exception from jbInit is discarded, so the panel is then shown as far as it got
        // built.
        try
        {
            jbInit();
		}
		catch (Exception e)
		{
		}
	}

    // UI components
    javax.swing.JTabbedPane JTabbedPane1 = new javax.swing.JTabbedPane();
    javax.swing.JPanel JPanel_general = new javax.swing.JPanel();
    javax.swing.JLabel CommentLabel = new javax.swing.JLabel();
	com.cisco.swing.TextArea CommentArea = new com.cisco.swing.TextArea();


    private void jbInit() throws Exception
    {

        setSize (380, 210);
        CommentLabel.setText("Enter Comments:");
        CommentLabel.setForeground(java.awt.Color.black);
        CommentLabel.setBounds(10, 9, 108, 24);
        JPanel_general.add(CommentArea);
        CommentArea.setBounds(10, 33, 336, 108);
        add(JTabbedPane1);
        JTabbedPane1.setBounds(0, 0, 360, 180);
        JPanel_general.setLayout(null);
        JTabbedPane1.add(JPanel_general);
        JPanel_general.setBounds(2, 27, 355, 150);
        JPanel_general.setVisible(false);
        JPanel_general.add(CommentLabel);
        // Index 0 is valid because the general panel was added as the first tab just above.
        JTabbedPane1.setTitleAt(0, "General");

		getInsets();
    }


    public void setObject(Object bean)
    {
        theBean = (StepComment)bean;
        CommentArea.setText(theBean.getComment());

    }

    /**
     * Uses the tabbed pane's current bounds, which start at 360 by 180 from jbInit, instead of a
     * size computed by the layout.
     */
    public java.awt.Dimension getPreferredSize()
    {
        java.awt.Rectangle myRect=JTabbedPane1.getBounds();
        return new Dimension(myRect.getSize());

    }

    
	public boolean canClose() 
    {
        // An empty area stores an empty buffer rather than null, which the step's description
        // shows as the placeholder text.
        theBean.setComment(CommentArea.getText());
		return true;
	}

	
	////////////////////////////////////////////////////////////////////////
	// Help 
	private final static String helpTag = "annotate";

	public String getHelpTag() 
	{
		return helpTag;
	}
	
}
