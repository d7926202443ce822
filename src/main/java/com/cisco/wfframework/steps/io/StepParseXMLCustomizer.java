/*
 * Customizer panel for a StepParseXML bean, built with a fixed pixel layout. setObject must run
 * first: it stores the bean and pulls the workflow variables from the context. It fills the Stream
 * choice with variables that hold an InputStream and the Result choice with variables that hold a
 * DOM Document. It also loads the optional Source ID formula into an expression panel that expects
 * a String. canClose checks both choices and any formula, and writes all three back to the bean
 * only when every check passes.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.ExpressionPanel;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.steps.core.CoreMessageBox;

import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

public class StepParseXMLCustomizer
        extends AbstractIoStepCustomizer
        implements ExtendedCustomizerUI
{
    /**
     * The step being edited: setObject assigns it and canClose writes to it, so canClose needs an
     * earlier setObject.
     */
    protected StepParseXML theBean;
    protected PropertyChangeSupport support;
    /**
     * Copies of the superclass arrays, aligned by index: variableTypes[i] is the type of
     * variableNames[i].
     */
    private String[] variableNames = null;
    private Object[] variableValues = null;
    private Class[] variableTypes = null;
    private final static String helpTag = "parseXML";

    TabPanel Basic = new TabPanel();
    Panel General = new Panel();
    Label FileLabel = new Label();
    Choice FileList = new Choice();
    Label SourceIDLabel = new Label();
    ExpressionPanel SourceIDExpression = new ExpressionPanel();
    Label ResultLabel = new Label();
    Choice ResultList = new Choice();

    public StepParseXMLCustomizer() {
        support = new PropertyChangeSupport(this);
        //{{INIT_CONTROLS
        getInsets();
        setSize( 470, 344 );
        try
        {
            String[] tempString = new String[1];

            tempString[0] = "General";
            Basic.setPanelLabels( tempString );
        }
        catch (PropertyVetoException e)
        {
        }
        add( Basic );
        Basic.setBounds( 0, 0, 456, 324 );
        // With a null layout, the bounds set below are the final geometry of each control.
        General.setLayout( null );
        Basic.add( General );
        General.setBounds( 12, 33, 432, 280 );
        FileLabel.setText( "Stream" );
        General.add( FileLabel );
        FileLabel.setBounds( 12, 27, 100, 40 );
        General.add( FileList );
        FileList.setBounds( 156, 39, 252, 24 );
        SourceIDLabel.setText( "Source ID (Optional)" );
        General.add( SourceIDLabel );
        SourceIDLabel.setBounds( 12, 111, 132, 40 );
        SourceIDExpression.setLayout( null );
        General.add( SourceIDExpression );
        SourceIDExpression.setBounds( 156, 111, 252, 44 );
        ResultLabel.setText( "Result" );
        General.add( ResultLabel );
        ResultLabel.setBounds( 12, 195, 100, 40 );
        General.add( ResultList );
        ResultList.setBounds( 156, 207, 252, 24 );
        //}}
        try
        {
            // Opens on the General tab, the only tab created above.
            Basic.setCurrentPanelNdx( 0 );
        }
        catch (PropertyVetoException e)
        {
        }
    }

    public void removePropertyChangeListener( PropertyChangeListener listener ) {
        support.removePropertyChangeListener( listener );
    }

    public void addPropertyChangeListener( PropertyChangeListener listener ) {
        support.addPropertyChangeListener( listener );
    }

    /**
     * Sized to the tab panel, so 456 by 324 as set in the constructor.
     */
    public Dimension getPreferredSize() {
        Rectangle myRect = Basic.getBounds();

        return new Dimension( myRect.getSize() );
    }

    public void setObject( Object bean ) {
        theBean = (StepParseXML) bean;
        // This fills the superclass variable arrays, so it must come before they are copied below.
        getVariableInfoFromContext();

        variableNames = super.variableNames;
        variableTypes = super.variableTypes;
        variableValues = super.variableValues;

        FileList.removeAll();
        if (variableNames != null) {
            // The class is looked up once and cached in a static field for later calls.
            Class streamType = (inputStreamClass == null) ? (inputStreamClass = classForName("java.io.InputStream")) : inputStreamClass;
            for (int i = 0; i < variableNames.length; i++) {
                Class variableType = variableTypes[i];
                // Keeps variables whose type is InputStream or a subclass, so a FileInputStream
                // variable is listed and a String variable is not.
                if (streamType.isAssignableFrom(variableType)) {
                    FileList.addItem(variableNames[i]);
                }
            }
            // The trailing empty entry gives select("") a target; canClose rejects it, which
            // forces a real choice.
            FileList.addItem("");
        }
        if (theBean.getXMLSourceName() == null) {
            // The empty entry is selected when the bean has no source name yet.
            FileList.select("");
        }
        else {
            // AWT Choice.select(String) leaves the selection unchanged when the name is absent,
            // for example after the variable was removed or retyped.
            FileList.select(theBean.getXMLSourceName());
        }

        WFContextDefinition context = this.getContext();
        // Without a workflow context, the expression panel and the Result list are not set up and
        // keep their earlier contents.
        if (context == null) {
            return;
        }
        SourceIDExpression.setContext(context);
        // Strict checking applies while editing; canClose relaxes it before its own check.
        SourceIDExpression.setStrictValidation(true);
        Expression expr = new Expression();
        expr.setFormula(theBean.getXMLSourceFormula());
        SourceIDExpression.setNewExpr(expr);
        SourceIDExpression.setExpectedReturnType((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass);

        ResultList.removeAll();
        if (variableNames != null) {
            Class documentType = (documentClass == null) ? (documentClass = classForName("org.w3c.dom.Document")) : documentClass;
            for (int i = 0; i < variableNames.length; i++) {
                Class variableType = variableTypes[i];
                if (documentType.isAssignableFrom(variableType)) {
                    ResultList.addItem(variableNames[i]);
                }
            }
            ResultList.addItem("");
        }
        if (theBean.getXMLResultName() == null) {
            ResultList.select("");
        }
        else {
            ResultList.select(theBean.getXMLResultName());
        }
    }

    /**
     * Returning false at any check leaves the bean unchanged.
     */
    public boolean canClose() {
        String XMLSourceName = FileList.getSelectedItem();
        if (XMLSourceName == null || XMLSourceName.length() == 0) {
            popErrorDlg("Error", "Please select the XML source.");
            return false;
        }

        String XMLResultName = ResultList.getSelectedItem();
        if (XMLResultName == null || XMLResultName.length() == 0) {
            popErrorDlg("Error", "Please select the result.");
            return false;
        }

        boolean retVal = true;
		// The Source ID is optional: a null or empty formula skips validation and is saved as it
		// is.
		if (SourceIDExpression.getFormula()!= null &&
            SourceIDExpression.getFormula().length() != 0) {
            // Validation stays relaxed after this until the next setObject turns it back on.
            SourceIDExpression.setStrictValidation(false);
		    retVal = SourceIDExpression.valid();
            if (!retVal) {
                return false;
            }
		}

        // save choice into step attr
        theBean.setXMLSourceName(XMLSourceName);
        theBean.setXMLSoruceFormula(SourceIDExpression.getFormula());
        theBean.setXMLResultName(XMLResultName);

        return true;
    }

    void popErrorDlg( String title, String errMsg ) {
        CoreMessageBox myDlg = new CoreMessageBox( new Frame() );
        // The dialog is offset from the parent's corner: a parent at (100,50) sized 800 by 400
        // gives (200,150). A parent container is required.
        Dimension dim = this.getParent().getSize();
        int x = this.getParent().getLocation().x + dim.width / 8;
        int y = this.getParent().getLocation().y + dim.height / 4;

        myDlg.setLocation(x, y);
        myDlg.setTitle( title );
        myDlg.setText( errMsg );
        myDlg.show();
    }

    public void windowOpened( WindowEvent e ) {
        FileList.setVisible( true );
        FileList.requestFocus();
    }

    /**
     * Follows the bean to its containing workflow and then to that workflow's context definition,
     * returning null if either is missing.
     */
    WFContextDefinition getContext() {
        WFWorkflow container = ((WFJBStep)theBean).getContainer();
        if (container == null) {
            return null;
        }
        WFContextDefinition context = container.getContextDefinition();
        if (context == null) {
            return null;
        }
        return context;
    }

    public String getHelpTag() {
        return helpTag;
    }

    static Class inputStreamClass;
    static Class stringClass;
    static Class documentClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the cached lookups
     * above can run inline.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
