/*
 * A panel that picks, from a list, the exception class an On Exception Clear step clears. The
 * constructor lays out the tabbed panel through jbInit and reports any failure through the log and
 * an error box. setObject fills the list from ExceptionBrowser, highlights the step's current
 * exception and appends a blank entry. canClose accepts only a non-blank selection and writes it
 * into the step.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.swing.List;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.steps.Constants;
import com.cisco.wfframework.steps.Mnemonics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.Customizer;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

/**
 * Customizer for On Exception Clear step.
 */
public class StepOnExceptionClearCustomizer extends JPanel implements Customizer,
ExtendedCustomizerUI, Mnemonics, Constants, LogLevels
{
    /**
     * The step being customized.
     */
    protected StepOnExceptionClear theBean;
    private static final String helpTag = "onexceptclr";
    
    /**
     * To trace this step
     */
    protected transient Log log;
    
    /**
     * @serial
     */
    JTabbedPane JTabbedPane1 = new JTabbedPane();
    
    /**
     * @serial
     */
    JPanel jPanel = new JPanel();
    
    /**
     * @serial
     */
    JLabel labelInfoLabel = new JLabel();
    
    /**
     * @serial
     */
    List ExceptionList = new List();
    
    /**
     * @serial
     */
    BorderLayout borderLayout1 = new BorderLayout();
    
    /**
     * @serial
     */
    Border border1;
    
    /**
     * @serial
     */
    FlowLayout flowLayout1 = new FlowLayout();

	/**
	 * Create a new on exception clear step customizer.
	 */
    public StepOnExceptionClearCustomizer() {
        super(new BorderLayout());
        // The log is created before jbInit so a layout failure can be recorded. If jbInit throws,
        // the panel stays partly built and the message appears in an error box with no parent
        // window.
        log = Log.getLog("STEPS_GENERAL");
        try  {
            jbInit();
        }  catch (Exception e) {
            if(log.isEnabled(DEBUG))
                log.debug("EXECUTE_ON_EXCEPT_CLEAR_STEP", 
                new Object[]{e});	

			Toolkit.getDefaultToolkit().beep();
        //	 Show Dialog box
            JOptionPane.showMessageDialog(null, e.getMessage(), "On Exception Clear",
	    		JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * @exception Exception
     */
    private void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder(5,5,5,5);
        this.setSize(new Dimension(441, 216));
        // Replaces the BorderLayout given in the constructor, so the tabbed pane is laid out by
        // FlowLayout and sized by the preferred sizes set here.
        this.setLayout(flowLayout1);
        labelInfoLabel.setPreferredSize(new Dimension(155, 25));
        ExceptionList.setPreferredSize(new Dimension(418, 148));
        jPanel.setPreferredSize(new Dimension(428, 183));
        jPanel.setLayout(borderLayout1);
        jPanel.setBorder(border1);
        labelInfoLabel.setText("Clear the exception from the list:");
        labelInfoLabel.setForeground(Color.black);
        jPanel.add(labelInfoLabel, BorderLayout.NORTH);
        jPanel.add(ExceptionList, BorderLayout.CENTER);
        this.add(JTabbedPane1, null);
        JTabbedPane1.add(jPanel, "jPanel");
        JTabbedPane1.setTitleAt(0, "General");

        getInsets();
    }

	/* (non-Javadoc)
	 * @see java.beans.Customizer#setObject(java.lang.Object)
	 */
    public void setObject(Object bean) {
        theBean = (StepOnExceptionClear)bean; 
        String whichException = theBean.getException();
        // index tracks the position of each added name, so the name equal to the step's current
        // exception can be selected and scrolled into view. With names A, B and C and the step
        // holding B, index 1 is selected.
        int index = 0;
        Enumeration keys = enumerateExceptions();
        
	    while (keys.hasMoreElements()) {
	        String exceptionName = (String)keys.nextElement();
		    ExceptionList.addElement(exceptionName);
	        if (exceptionName.compareTo(whichException) == 0) {
		    	ExceptionList.setSelectedIndex(index);
			    ExceptionList.ensureIndexIsVisible(index);
    		}
    		index++;
	    }
	    // The blank entry goes last; choosing it fails canClose just as choosing nothing does.
	    ExceptionList.addElement("");
    }
    
    public Dimension getPreferredSize() {
        Rectangle myRect = JTabbedPane1.getBounds();
        return new Dimension(myRect.getSize());
    }
    
    public boolean canClose() {
        String exceptionName = (String)ExceptionList.getSelectedValue();

        // getSelectedValue gives null with no selection and an empty string for the trailing blank
        // entry; both show an error and return false so the choice can be made again.
        if (exceptionName == null || exceptionName.length() == 0) {
            /* return false and inform the user to pick an exception */
            popErrorDlg("Error", "Select an exception");
            return false;

        } else {
            theBean.setException((String)ExceptionList.getSelectedValue());
            return true;
        }
    }

    public Enumeration enumerateExceptions(){
            // The exception names come from the shared ExceptionBrowser instance, in the order its
            // enumeration yields them.
            return ExceptionBrowser.instance().getExceptionList();
	}
	
	void popErrorDlg(String title, String errMsg ) {
   	 Toolkit.getDefaultToolkit().beep();
   	 JOptionPane.showMessageDialog( this,errMsg,title, JOptionPane.ERROR_MESSAGE );
	}
	
	public String getHelpTag() {
		return helpTag;
	}
}
