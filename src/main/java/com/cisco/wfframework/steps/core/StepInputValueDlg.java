/*
 * A dialog that collects one expression from the user and passes it to a caller-supplied
 * ExpressionProcessor. The caller builds the dialog, then calls setupInfo. That call stores the
 * processor, context, expected result type, starting expression and an int token, and configures
 * the ExpressionPanel with them. Pressing OK parses the panel. On success the parsed expression
 * and the same int token go to the processor and the dialog is disposed; on failure an error box
 * appears and the dialog stays open. Cancel disposes without calling the processor.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.wfapi.WFContextDefinition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Dialog that lets the user enter a variable or expression in an
 * ExpressionPanel and hands the parsed expression to an ExpressionProcessor.
 */
public class StepInputValueDlg extends JDialog {
	private  WFContextDefinition context = null;
	private  Class retType = null;
	private  TextExpression exp = null;
	/**
	 * Set only by setupInfo and called when OK succeeds, so setupInfo has to run before the user
	 * can confirm a value.
	 */
	private ExpressionProcessor rp = null;
	/**
	 * Passed back unchanged from setupInfo to processExpression.
	 */
	private int dataObject;


	public StepInputValueDlg( Frame parent ) {
    super( parent );
		// With a null layout every child below is placed by the absolute bounds given to it,
		// inside the 217 by 107 size set next.
		getContentPane().setLayout( null );
    setSize(217,107);
    setVisible(false);
    EnterLabel.setText("Enter Variable or Expression:");
    getContentPane().add(EnterLabel);
    EnterLabel.setForeground(Color.black);
    EnterLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
    EnterLabel.setBounds(12,12,204,24);
    expressionPanel1.setLayout(null);
    getContentPane().add(expressionPanel1);
    expressionPanel1.setBounds(12,36,196,24);
	expressionPanel1.setSupportsNull(false);
	expressionPanel1.setCompatible(false);
    
    OKBtn.setText("OK");
    getContentPane().add(OKBtn);
    OKBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
    OKBtn.setBounds(12,72,84,24);
    CancelBtn.setText("Cancel");
    getContentPane().add(CancelBtn);
    CancelBtn.setFont(new Font("Dialog", Font.PLAIN, 12));
    CancelBtn.setBounds(120,72,84,24);
    
    // One listener serves both buttons and dispatches on the event source.
    SymAction lSymAction = new SymAction();
    OKBtn.addActionListener(lSymAction);
    CancelBtn.addActionListener(lSymAction);
	
	}

	public StepInputValueDlg() {
	  this((Frame)null);
	}

	public StepInputValueDlg( String sTitle ) {
	  this();
	  setTitle( sTitle );
	}

	public StepInputValueDlg(Frame parent, boolean modal) {
	  this(parent);
	  setModal(modal);
	}

	public StepInputValueDlg(Frame parent, String title, boolean modal) {
	  this(parent);
	  setTitle(title);
	  setModal(modal);
	}

	public void setVisible(boolean b) {
    // Each time the dialog is shown it is moved to 50,50 in screen coordinates; hiding it does not
    // move it.
    if( b )
			setLocation(50, 50);
		super.setVisible(b);
	}

	static public void main( String args[] ) {
		(new StepInputValueDlg()).setVisible(true);
	}

	public void addNotify() {
    // The size is read before super.addNotify because the insets are only known once the native
    // peer exists. The content size is then grown by the insets once, with frameSizeAdjusted
    // guarding against repeats. For example, insets of 4 left, 4 right, 23 top and 4 bottom turn
    // 217 by 107 into 225 by 134.
    Dimension size = getSize();
    super.addNotify();
    if( frameSizeAdjusted )
			return;
    frameSizeAdjusted = true;
    Insets insets = getInsets();
    setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
  }

  boolean frameSizeAdjusted = false;
    
    JLabel EnterLabel = new JLabel();
    ExpressionPanel expressionPanel1 = new ExpressionPanel();
    JButton OKBtn = new JButton();
    JButton CancelBtn = new JButton();

    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
				if (object == OKBtn)
                OKBtn_actionPerformed(event);
				else if (object == CancelBtn)
                CancelBtn_actionPerformed(event);
        }
    }

    void OKBtn_actionPerformed(java.awt.event.ActionEvent event) {
	expressionPanel1.setSupportsNull(false);
	// Only a successful parse calls the processor and closes the dialog; a failed parse leaves it
	// open so the user can correct the entry.
	if (expressionPanel1.parse()) {
	      rp.processExpression( this, expressionPanel1.getExpression(), dataObject);
            dispose();
	} else 
		popErrorDlg("Error", "Please select a valid expression");
    }

    void CancelBtn_actionPerformed(java.awt.event.ActionEvent event) {
		dispose();
    }


    /**
     * Returns the context definition the expression is built in.
     */

    private WFContextDefinition getContext() {
		return context;
    }
    
    /**
     * Returns the type the entered expression is expected to return.
     */ 
    
    private Class getExpectedReturnType() {
		return retType;
    }
    /**
     * Sets up information for the ExpressionPanel.
     */
    public void setupInfo(ExpressionProcessor _rp, WFContextDefinition _context, Class _retType, TextExpression _exp, int _dataObject) {
		context = _context;
		retType = _retType;
		exp = _exp;
		rp = _rp;
		dataObject = _dataObject;

		// The panel works against an expression context built from the workflow context
		// definition, then takes its title, starting expression and expected result type.
		ExpressionContext exprContext = new WFExpressionContext(_context);

		if( exprContext == null ) {
			popErrorDlg("Expression Context Error", "Expression Context is null");
			return;
		}

		expressionPanel1.setContext(exprContext);
		expressionPanel1.setTitle("Constructor Value");
		expressionPanel1.setExpression(_exp);
		expressionPanel1.setResultType( _retType );
	}
	
	void popErrorDlg(String title, String errMsg ) {
    	 // Beeps, then shows a modal error box owned by this dialog; the call returns once the
    	 // user closes it.
    	 Toolkit.getDefaultToolkit().beep();
    	 JOptionPane.showMessageDialog( this,errMsg,title, JOptionPane.ERROR_MESSAGE );
	}

}
