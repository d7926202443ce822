/*
 * Modal dialog that collects a script and a wait time in seconds for reactive debugging, then
 * passes both to the desktop manager. The constructor calls jbInit, which builds two expression
 * panels grouped in one ExpressionContainer and ends by showing the dialog. Because the dialog is
 * modal, show() blocks, so the constructor returns only after the dialog closes. While the dialog
 * is open, actionPerformed handles the OK and Cancel buttons and calls dispose, which ends the
 * blocking show().
 */
package com.cisco.wfframework.editor.workflow;

import com.cisco.config.Config;
import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionValidator;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.script.Script;
import com.cisco.util.Properties;
import com.cisco.wfframework.editor.Constants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

//--------------------------------------------------------------
//   Class: WFReactiveDebugDialog
//   Implements:  ActionListener, Constants, Mnemonics, LogLevels
//   Purpose: This class provides a dialog box to start debugging
//      and reactive mode. 
//--------------------------------------------------------------
public class WFReactiveDebugDialog extends JDialog
implements ActionListener, Constants, Mnemonics, LogLevels
	{

	// the desktop manager 

	public WFDesktopManager deskMgr;
	
	/** Log instance for the workflow desktop. */
	private final Log log;
        /** Constructor for this object.
         * 
         * @param frame
         * @param deskManager
         */
        public WFReactiveDebugDialog(JFrame frame, WFDesktopManager deskManager)
        	{
            // The true argument makes the dialog modal, which is why show() at the end of jbInit
            // blocks until dispose is called.
            super(frame, "Reactive Debugging Script", true);
            setName("WFReactiveDebugDialog.dialog");
            frame.setName("WFReactiveDebugDialog.frame");
            // The log must exist before jbInit runs, because jbInit's property-loading catch block
            // writes to it.
            log = Log.getLog("DESKTOP");    // $NON-NLS-1$
            // deskMgr must be set before jbInit, because jbInit shows the modal dialog, and an OK
            // click during that show calls deskMgr.setReactiveDebugInfo.
            deskMgr = deskManager;
        	try
        		{
        		jbInit();
        		}
        	catch(Exception e)
        		{
        		// A failure in jbInit is only logged at DEBUG level, and nothing reports it to the
        		// user; if the failure happens before show(), the dialog never appears.
        		if (log.isEnabled(DEBUG))
					log.debug(e.getMessage(), e);
        		}
        	}

	public void dispose()
		{
		super.dispose();
		}

	// This method responds to the user's clicking the 'OK' or 'Cancel' button

    public void actionPerformed(ActionEvent ev)
    	{
		if (ev.getActionCommand().equals("OK"))
			{
			try
				{
				// parseAll covers both panels, since the container was built from exprScript and
				// exprWaitTime; false leads to the "Failed to parse expressions." message.
				if(exprContainer.parseAll())
					{ 
					Object script = exprScript.evaluate();;
					Object waitTime = exprWaitTime.evaluate();;
					// ExpressionPanel.ERROR is the sentinel evaluate returns on failure, so both
					// values are compared against it before they are used.
					if((script != ExpressionPanel.ERROR) && (waitTime != ExpressionPanel.ERROR))
						{
						// The cast relies on the wait-time validator being typed to Integer; a
						// ClassCastException here is caught at the bottom and reported through
						// except.toString().
						int waitTimeInt = ((Integer)waitTime).intValue();
						// Only positive waits pass: 30 is accepted and closes the dialog, while 0
						// shows "Wait-Time : 0 is not an acceptable value" and leaves the dialog
						// open.
						if(waitTimeInt > 0)
							{
							deskMgr.setReactiveDebugInfo((Script)script,waitTimeInt);
							// Closing only on success keeps the dialog open after every error, so
							// the user can correct the input.
							dispose();
							}	
						else
							{
							// Wait-Time has to be greater than 0
							Toolkit.getDefaultToolkit().beep();
							JOptionPane.showMessageDialog(this,
											"Wait-Time : " + waitTimeInt + " is not an acceptable value" ,
											"Error",
											JOptionPane.ERROR_MESSAGE);
							}
						}
					else
						{
						Toolkit.getDefaultToolkit().beep();
						JOptionPane.showMessageDialog(this,
								"Failed to evaluate expressions.",
								"Error",
								JOptionPane.ERROR_MESSAGE);
						}
					}
				else
					{
					Toolkit.getDefaultToolkit().beep();
					JOptionPane.showMessageDialog(this,
							"Failed to parse expressions.",
							"Error",
							JOptionPane.ERROR_MESSAGE);
					}
				}
			catch(Exception except)
				{
				Toolkit.getDefaultToolkit().beep();
				JOptionPane.showMessageDialog(this,
							"Failed to get the script or wait time input due to "+except.toString(),
							"Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		else
			{
			// Any command other than "OK", including "Cancel", closes the dialog without calling
			// the desktop manager.
			dispose();
			}
    	}

	String newName = null;
	/**
	 * Field initializers run before the constructor body, so these components and layouts already
	 * exist when the constructor calls jbInit.
	 */
	JPanel mainJPanel = new JPanel();
	/**
	 * These three fields stay null until jbInit assigns them.
	 */
	ExpressionContainer exprContainer;
	ExpressionPanel exprScript;
	ExpressionPanel exprWaitTime;
	GridLayout layout1 = new GridLayout(3,2);
	GridLayout layout2 = new GridLayout(3,2);
	JButton OKButton = new JButton("OK");
	JButton CancelButton = new JButton("Cancel");
	JPanel jPanel3 = new JPanel();
	JPanel buttonsJPanel = new JPanel();
	GridLayout gridLayout1 = new GridLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	FlowLayout flowLayout2 = new FlowLayout();

        /** Method to initialize the GUI on the form. */
        private void jbInit() throws Exception
        	{
        	getContentPane().setLayout(flowLayout2);
        	getContentPane().add(mainJPanel, null);
        	mainJPanel.setLayout(borderLayout4);

			// Load the Reactive Dbg Script properties
	  		Properties properties = null;
	  		try
				{
				// If loading the properties fails, properties stays null and is still passed to
				// the script panel.
				properties = Config.getProperties("ReactiveDbgScript.properties");
	  			}
	 		catch(Exception e)
				{
				if (log.isEnabled(DEBUG))
					log.debug("Unable to get the ReactiveDbgScript.properties", e);
				}
			
			
			// Script Name
			exprScript = new ExpressionPanel("Script Name", new ExpressionValidator(Script.class,
			  		false,
			  		false),
			  		(java.util.Properties)(Object)properties);
			// Wait Time
			exprWaitTime = new ExpressionPanel("Wait Time(secs)", new ExpressionValidator(Integer.class,
			  		false,
			  		false));
	  		// These are preset choices, from 5 to 300 seconds, offered by the wait-time panel.
	  		exprWaitTime.addItems(new Integer[] {new Integer(5), new Integer(15), new Integer(30), new Integer(45),
	  										 	new Integer(60), new Integer(120), new Integer(300)});

			// Grouping both panels lets the single parseAll call in actionPerformed validate them
			// together.
			exprContainer = new ExpressionContainer(new JComponent[] {exprScript,exprWaitTime});

        	// The action commands must match the "OK" string tested in actionPerformed; any other
        	// command is treated as cancel.
        	OKButton.setActionCommand("OK");
        	OKButton.setName("WFReactiveDebugDialog.OKButton");
        	OKButton.addActionListener(this);
        	CancelButton.setActionCommand("Cancel");
        	CancelButton.setName("WFReactiveDebugDialog.CancelButton");
        	CancelButton.addActionListener(this);
        	jPanel3.setLayout(gridLayout1);
        	buttonsJPanel.setLayout(flowLayout1);
        	gridLayout1.setHgap(12);
        	flowLayout1.setHgap(0);
        	flowLayout1.setVgap(0);
        	borderLayout4.setHgap(5);
        	borderLayout4.setVgap(12);
        	jPanel3.add(OKButton, null);
        	jPanel3.add(CancelButton, null);
        	buttonsJPanel.add(jPanel3, null);
        	mainJPanel.add(exprContainer, BorderLayout.CENTER);
        	mainJPanel.add(buttonsJPanel, BorderLayout.SOUTH);
        	// pack sizes the dialog to its components' preferred sizes before show blocks on the
        	// modal dialog.
        	this.pack();
        	this.show();
        	}

	public static void main(String args[])
		{
		}
	}
