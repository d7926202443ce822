/*
 * Shows a small AWT dialog, modal when asked, in which the user enters a variable or expression
 * over a workflow context. setupInfo must be called before the dialog is shown: it fills the
 * expression panel and stores the ExpressionProcessor that OK hands the result to, together with
 * the caller's dataObject number. Components sit at fixed pixel bounds in a null layout, and
 * addNotify shifts them once by the window insets. Cancel disposes the dialog, while closing the
 * window only hides it.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The StepInputValueDlg is the dialog that handles prompting for the input
 * values.
 */

public class StepInputValueDlg extends Dialog
{
    private WFContextDefinition context = null;
    private Class retType = null;
    private Expression exp = null;
    private ExpressionProcessor rp = null;
    /**
     * Handed back unchanged to processExpression along with the edited expression.
     */
    private int dataObject;
    
    
    public StepInputValueDlg(Frame parent)
    {
        super(parent);
        // With a null layout each child keeps the bounds set below, measured from the window's
        // top-left corner before any insets are added.
        setLayout(null);
        setSize(311,198);
        setVisible(false);
        EnterLabel.setText("Enter Variable or Expression");
        add(EnterLabel);
        EnterLabel.setBounds(12,12,264,40);
        expressionPanel1.setLayout(null);
        add(expressionPanel1);
        expressionPanel1.setBounds(12,72,264,44);
        OKBtn.setLabel("OK");
        add(OKBtn);
        OKBtn.setBackground(Color.lightGray);
        OKBtn.setBounds(36,144,60,24);
        CancelBtn.setLabel("Cancel");
        add(CancelBtn);
        CancelBtn.setBackground(Color.lightGray);
        CancelBtn.setBounds(144,144,60,24);
        SymWindow aSymWindow = new SymWindow( this );
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        OKBtn.addActionListener(lSymAction);
        CancelBtn.addActionListener(lSymAction);
    }
    
    public StepInputValueDlg(Frame parent,
                  boolean modal)
    {
        this(parent);
        setModal(modal);
    }

    public void addNotify()
    {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();
        
        super.addNotify();
        
        // addNotify can run again, for instance after dispose; the flag keeps the inset shift from
        // being applied twice.
        if ( fComponentsAdjusted )
            return;
        
        // Adjust components according to the insets
        Insets insets = getInsets();
        // The window grows by the insets and each child moves right and down by the left and top
        // insets: with a left inset of 4 and a top inset of 23, the OK button moves from (36,144)
        // to (40,167).
        setSize( insets.left + insets.right + d.width, insets.top + insets.bottom + d.height );
        Component components[] = getComponents();
        for ( int i = 0; i < components.length; i++ )
        {
            Point p = components[i].getLocation();
            p.translate( insets.left, insets.top );
            components[i].setLocation( p );
        }
        fComponentsAdjusted = true;
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;
    
    
    public StepInputValueDlg(Frame parent,
                  String title,
                  boolean modal)
    {
        this(parent, modal);
        setTitle(title);
	}
    
    public void setVisible(boolean b)
    {
        if (b)
        {
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();

            // Centers on the parent using integer division: a parent at x 100 that is 800 wide,
            // with this 311-wide dialog, gives x = 100 + 489/2 = 344.
            setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
                bounds.y + (bounds.height - abounds.height)/2);
        }

        super.setVisible(b);
    }
    
    Label EnterLabel = new Label();
    ExpressionPanel expressionPanel1 = new ExpressionPanel();
    Button OKBtn = new Button();
    Button CancelBtn = new Button();

    static class SymWindow extends WindowAdapter
    {
        private final StepInputValueDlg dialog;

        SymWindow( StepInputValueDlg dialog )
        {
            this.dialog = dialog;
        }

  	    public void windowClosing(WindowEvent event)
        {
            Object object = event.getSource();

            // Closing the window only hides the dialog; it is not disposed and processExpression
            // is not called.
            if ( object == dialog )
                dialog.StepInputValueDlg_WindowClosing(event);
        }
    }

    void StepInputValueDlg_WindowClosing(WindowEvent event)
    {
        setVisible(false);
    }

    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();

            if ( object == OKBtn )
                OKBtn_ActionPerformed(event);
            else if ( object == CancelBtn )
                CancelBtn_ActionPerformed(event);
        }
    }

    void OKBtn_ActionPerformed(ActionEvent event)
    {
        // An invalid expression is dropped without any notice, and the dialog is disposed either
        // way; rp comes from setupInfo, so OK relies on that call having been made.
        if(expressionPanel1.valid())
        {
                rp.processExpression(this, expressionPanel1.getNewExpr(),this.dataObject);
        }
        dispose();
    }


    void CancelBtn_ActionPerformed(ActionEvent event)
    {
        // Cancel never calls the processor.
        dispose();
    }
    private WFContextDefinition getContext()
    {
        return context; 
    }     
    
    private Class getExpectedReturnType()
    {
        return retType; 
    }
    
    /**
     * This preps the information for the dialog by setting the information
     * from the originating source.
     */
    public void setupInfo(ExpressionProcessor processor, WFContextDefinition context, Class retType, Expression exp, int dataObject)
    {
        this.context = context;
        this.retType = retType;
        this.exp = exp;
        this.rp = processor;
        this.dataObject = dataObject;
        expressionPanel1.setContext(context);
        // When no expression is given, the panel starts from a new empty Expression instead of
        // keeping one from an earlier use.
        if(exp != null)
        {
            expressionPanel1.setNewExpr(exp);
        }
        else
        {
            expressionPanel1.setNewExpr(new Expression());
        }
        expressionPanel1.setExpectedReturnType(retType);
    }
}
