/*
 * Swing panel that edits a call-subflow step. It has a General tab with the subflow-name
 * expression and an interruption flag, plus two tabs of two-column tables: one maps parent values
 * into subflow variables, the other maps subflow values back into parent variables. setObject must
 * run first, because it binds the bean, picks an expression context and fills every field.
 * canClose parses all three containers and writes back to the bean only when all of them parse, so
 * a refused close leaves the bean untouched.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.DuplicateExpressionPanelVetoer;
import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionTable;
import com.cisco.expression.SimpleExpressionContext;
import com.cisco.expression.WFExpressionContext;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.swing.JBooleanField;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfframework.obj.WFWorkflow;
import com.cisco.wfframework.steps.Constants;
import com.cisco.wfframework.steps.Mnemonics;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class StepCallSubflowCustomizer extends javax.swing.JPanel implements ExtendedCustomizerUI, Customizer, Mnemonics, Constants, LogLevels
{
    private final static String helpTag = "callsubflow";
    protected StepCallSubflow theBean = null;
    protected transient Log log = Log.getLog("STEPS_GENERAL");

    /**
     * The validator comes from the step class, so the panel checks names by the same rules as the
     * step.
     */
    private final ExpressionPanel subflowExpr = new ExpressionPanel("Subflow Name", StepCallSubflow.getSubflowValidator());
    private final JBooleanField uninterruptButton = new JBooleanField();
    private final ExpressionTable inParamMapList = new ExpressionTable("Input Variable");
    private final ExpressionTable outParamMapList = new ExpressionTable("Output Variable");
    
    private final ExpressionContainer contentPane;
    private final ExpressionContainer inParamPane;
    private final ExpressionContainer outParamPane;
    
    public StepCallSubflowCustomizer() 
    {
    	//use border layout
		super(new BorderLayout()); 
	
		new JLabel("Disable Interruptions").setLabelFor(uninterruptButton);
        
        ExpressionPanel src, dest;
        ExpressionTable.Column col;
        
        src = new ExpressionPanel("Source",
            StepCallSubflow.getParentValValidator());
        dest = new ExpressionPanel("Subflow Destination",
            StepCallSubflow.getChildVarValidator());
        // The destination column is built before its panel is adjusted, and the vetoer is given
        // that same column. The vetoer therefore checks entries against this column.
        col = new ExpressionTable.Column(dest);
        // Subflow destination names are typed in directly, so the combo and the button are hidden.
        dest.setComboVisible(false);
        dest.setButtonVisible(false);
        dest.addVetoer(new DuplicateExpressionPanelVetoer(col));
        inParamMapList.addColumn(new ExpressionTable.Column(src));
        inParamMapList.addColumn(col);

        src = new ExpressionPanel("Subflow Source",
            StepCallSubflow.getChildValValidator());
        dest = new ExpressionPanel("Destination",
            StepCallSubflow.getParentVarValidator());
        col = new ExpressionTable.Column(dest);
        // This mirrors the input table: subflow-side names are the source here, so both of their
        // controls are hidden. The parent destination keeps its combo but hides the button.
        src.setComboVisible(false);
        src.setButtonVisible(false);
        dest.setButtonVisible(false);
        dest.addVetoer(new DuplicateExpressionPanelVetoer(col));
        outParamMapList.addColumn(new ExpressionTable.Column(src));
        outParamMapList.addColumn(col);

        // Construct expression containers
        contentPane = new ExpressionContainer(new JComponent[] {
            subflowExpr, uninterruptButton});
        // Each table sits alone in its container, and the second slot is left null.
        inParamPane = new ExpressionContainer(new JComponent[] {inParamMapList, null});
        outParamPane = new ExpressionContainer(new JComponent[] {outParamMapList, null});

        // Now construct tabbed pane
        JTabbedPane tab = new JTabbedPane();
        add(tab);

        // and add panels to it
        tab.addTab("General", contentPane);
        tab.addTab("Input Mappings", inParamPane);
        tab.addTab("Output Mappings", outParamPane);
    }

    public void setObject(Object bean)
    {
        theBean = (StepCallSubflow)bean;

        // Get context for parent
        WFContextDefinition context = getContext();
        // With no container or context definition, the fields are still filled from the bean,
        // using a plain context.
        SimpleExpressionContext simpleContext = new SimpleExpressionContext();
        // When the step has no container or context definition, a plain context is used, and the
        // fields are still filled from the bean.
        ExpressionContext exprContext = (context == null) ? simpleContext : new WFExpressionContext(context);

        // Initialize SubflowName combo
        subflowExpr.setContext(exprContext);
        // The expression is set before removeAllItems, so clearing the combo's list does not touch
        // the loaded expression.
        subflowExpr.setExpression(theBean.getSubflowExpr());

        // Clear the subflow list
        subflowExpr.removeAllItems();
        if(theBean.getContainer() instanceof WFWorkflow)
        {
            WFWorkflow parent = (WFWorkflow) theBean.getContainer();
            parent.getScript();
        }

		try
        {
			// convert runs only when a context exists. Any exception from it is swallowed, so the
			// customizer still opens with whatever the bean holds.
			if (context != null)
				theBean.convert(context,false);
		}
		catch (Exception ex)
        {
		}

        // Initialize inParamMapList
        inParamMapList.getColumn(0).setContext(exprContext);
        inParamMapList.getColumn(1).setContext(simpleContext);
        inParamMapList.setExpressionsAt(theBean.getInSrcExprs(), 0);
        inParamMapList.setExpressionsAt(theBean.getInDestExprs(), 1);

        // Initialize outParamMapList
        outParamMapList.getColumn(0).setContext(simpleContext);
        outParamMapList.getColumn(1).setContext(exprContext);
        outParamMapList.setExpressionsAt(theBean.getOutSrcExprs(), 0);
        outParamMapList.setExpressionsAt(theBean.getOutDestExprs(), 1);

        // Disable interruption
        uninterruptButton.setValue(theBean.getUninterruptible());
    }

	/**
	 * Returns false without changing the bean if any container fails to parse. Otherwise it copies
	 * every field to the bean and returns true.
	 */
	public boolean canClose() 
    {
		// The || operator short-circuits, so once one pane fails, the later panes are not parsed.
		if (!contentPane.parseAll() || !inParamPane.parseAll() ||
            !outParamPane.parseAll())
			return false;

        theBean.setSubflowExpr(subflowExpr.getExpression());

        theBean.setInSrcExprs(inParamMapList.getExpressionsAt(0));
        theBean.setInDestExprs(inParamMapList.getExpressionsAt(1));

        theBean.setOutSrcExprs(outParamMapList.getExpressionsAt(0));
        theBean.setOutDestExprs(outParamMapList.getExpressionsAt(1));

        theBean.setUninterruptible(uninterruptButton.getValue());
        return true;
	}

    /**
     * Returns null when the bean has no container or the container has no context definition.
     * setObject relies on this to fall back to the plain context.
     */
    protected WFContextDefinition getContext()
    {
        com.cisco.wfapi.WFWorkflow container = theBean.getContainer();
        if (container == null) return null;
        WFContextDefinition context = container.getContextDefinition();
        if (context == null) return null;
        return context;
    }

    ////////////////////////////////////////////////////////////////////////
    // Help

    public String getHelpTag()
    {
        return helpTag;
    }
}
