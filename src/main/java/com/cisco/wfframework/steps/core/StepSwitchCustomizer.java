/*
 * Edits a switch step in a tabbed panel: a switch-value expression at the top and a two-column
 * table of case values and connection names below it. setObject must run first; it loads the bean
 * and sets the ready flag that arms both listeners. When the switch value's result type changes,
 * the table rows and the output helper are swapped for ones cached per switch type, so returning
 * to an earlier type restores its rows. canClose parses everything, writes it back to the bean and
 * clears the caches.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.DuplicateExpressionPanelVetoer;
import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionTable;
import com.cisco.expression.LanguageExpressionEditor;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;
import com.cisco.wfapi.step.WFVariableOutputsStepCustomizerHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Customizer window for the StepSwitch class.
 */
public class StepSwitchCustomizer extends javax.swing.JPanel
                                  implements java.beans.Customizer, ExtendedCustomizerUI
{
    /**
     * Tracks the step's output points as connection rows are added and removed. It is replaced by
     * the cached helper of the active switch type, and set to null while no valid type is chosen.
     */
    protected WFVariableOutputsStepCustomizerHelper vosch = new WFVariableOutputsStepCustomizerHelper();

    /**
     * Switch expression; its result type picks the switch type and therefore the validator used
     * for the case column.
     */
    private final ExpressionPanel expressionPanel1 = new ExpressionPanel("Switch Value", StepSwitch.getSwitchValidator());

    private final ExpressionTable Branch = new ExpressionTable("Case");

    /**
     * Editor for the case column; its validator and button visibility are reset whenever the
     * switch type changes.
     */
    private final ExpressionPanel cond = new ExpressionPanel("Value", StepSwitch.getIntegerValidator());

    private static final String helpTag = "switch";

    private final ExpressionContainer contentPane;

    protected StepSwitch theBean;

    /**
     * False until setObject finishes and while rows are reloaded by code, so both listeners ignore
     * the events those loads fire.
     */
    private boolean ready = false;

    /**
     * Index of the active switch type, or -1 when the switch expression does not parse or maps to
     * no type.
     */
    private int toSwitch = -1;
    /**
     * Per-type caches of case rows, connection rows and output helpers, indexed by switch type, so
     * a type that is left and later reselected gets its rows back.
     */
    private TextExpression[][] conds = new TextExpression[StepSwitch.NUM_SWITCHES][];
    private TextExpression[][] conns = new TextExpression[StepSwitch.NUM_SWITCHES][];
    private WFVariableOutputsStepCustomizerHelper voschs[] = new WFVariableOutputsStepCustomizerHelper[StepSwitch.NUM_SWITCHES];

    public StepSwitchCustomizer()
    {
	super(new BorderLayout());
	cond.setButtonVisible(false);
	cond.setCustomEditor(new LanguageExpressionEditor());
	final ExpressionTable.Column ccol = new ExpressionTable.Column(cond);
	cond.addVetoer(new DuplicateExpressionPanelVetoer(ccol));
	Branch.addColumn(ccol);
	ExpressionPanel conn = new ExpressionPanel("Connection", StepSwitch.getConnValidator());
	conn.getExpression().addVetoer(StepSwitch.getEmptyStringVetoer());
	conn.setButtonVisible(false);
        conn.setComboVisible(false);
	final ExpressionTable.Column col = new ExpressionTable.Column(conn);
	conn.addVetoer(new DuplicateExpressionPanelVetoer(col));
	Branch.addColumn(col);
	// Keeps the output helper in step with the connection column: a removed row removes the output
	// at that row index, and an added row adds one there.
	col.addListener(new ExpressionTable.Listener()
			{
			    public void expressionChanged(ExpressionTable.Event e)
			    {
				if (!ready) return;
				switch (e.getOperation())
				{
				  case -1: // row removed
				    vosch.removeOutput(e.getOldRow());
				    break;
				  case 1: // row added
				    vosch.addOutput(e.getNewRow());
				    break;
				  default:
				    break;
				}
			    }
			});
	// Disabled until a switch type is known.
	Branch.setEnabled(false);
	expressionPanel1.setDisplaySystemItems(false);
	expressionPanel1.addActionListener(new ActionListener()
    	          {
    	              public void actionPerformed(ActionEvent e)
		    	       {
		    	           if (!ready) return;
		    	           // A parse failure leaves opt at -1, which clears and disables the table
		    	           // below.
		    	           int opt = -1;
			    	       if (expressionPanel1.parse(false))
			    	           opt = StepSwitch.classToSwitchType(expressionPanel1.getExpression().getResultType());
		    		   if (toSwitch != opt)
		    		   {
		    		       // Saves the outgoing type's rows and helper before the table is
		    		       // overwritten.
		    		       if (toSwitch != -1)
		    		       {
				           conds[toSwitch] = Branch.getExpressionsAt(0);
				           conns[toSwitch] = Branch.getExpressionsAt(1);
		    			   voschs[toSwitch] = vosch;
		    		       }
                    	    	       toSwitch = opt;
                    	    	       if (opt != -1)
                    	    	       {
		    			   vosch = voschs[opt];
		    			   // First visit to this type: start from the bean's output count, then
		    			   // remove outputs from index numOutputs-2 down to 0, with empty row
		    			   // arrays to match. For example, 4 outputs removes indices 2, 1 and 0.
		    			   if (vosch == null)
		    			   {
		    			       vosch = new WFVariableOutputsStepCustomizerHelper();
					       int numOutputs = theBean.getNumberOfOutputPoints();
		    			       vosch.reset(numOutputs);
					       for (int i = numOutputs - 2; i >= 0; i--)
					       {
					           vosch.removeOutput(i);
					       }
		    			       voschs[opt] = vosch;
		    			       conds[opt] = new TextExpression[0];
		    			       conns[opt] = new TextExpression[0];
                    	    	           }
                    	        	   cond.setValidator(StepSwitch.getCaseValidator(opt));
                            	           cond.setButtonVisible(opt == StepSwitch.SWITCH_LOCALE);
		    	                   try
		    	    	           {
		    	        	       // ready is false during the reload so the column listener does
		    	        	       // not add an output for each restored row; finally re-arms it
		    	        	       // even if loading throws.
		    	        	       ready = false;
					       Branch.setExpressionsAt(conds[opt], 0);
					       Branch.setExpressionsAt(conns[opt], 1);
                        	    	   }
		    			   finally
                    	                   {
		    			       ready = true;
                    	    	           }
		    			   Branch.setEnabled(true);
                    	        	   }
		    		   	   else
		    			   {
		    	                       // No usable type: drop the helper, then empty and disable
		    	                       // the table, again with the listener muted.
		    	                       cond.setButtonVisible(false);
		    			       vosch = null;
                    	        	       try
		    	        		   {
					           ready = false;
		        			   Branch.setExpressionsAt(null, 0);
                            	    	           Branch.setExpressionsAt(null, 1);
		    			       }
		    			       finally
                    	        	       {
		    				   ready = true;
                    	    	               }
		    			       Branch.setEnabled(false);
                    	        	   }
		    		   }
		    	       }
    	    	  }
    		  );
	contentPane = new ExpressionContainer(new JComponent[] { expressionPanel1, Branch });

	JTabbedPane tab = new JTabbedPane();

	add(tab);

	tab.addTab("General", contentPane);
    }

    /**
     * Initializes the properties GUI from the given StepSwitch.
     */
    public void setObject(Object bean)
    {
	// Without a workflow context the method returns before ready is set, so the panel stays inert.
	theBean = (StepSwitch) bean;
	WFContextDefinition context = getContext();
	if (context == null) return;
	final ExpressionContext exprContext = new WFExpressionContext(context);
	expressionPanel1.setContext(exprContext);
	expressionPanel1.setExpression(theBean.getExpression());

	// The helper starts with one output per bean output point before the saved rows are loaded.
	int numOutputs = theBean.getNumberOfOutputPoints();
	vosch.reset(numOutputs);

	Branch.setContext(exprContext);
        Branch.setExpressionsAt(theBean.getConditions(), 0);
        Branch.setExpressionsAt(theBean.getLabels(), 1);
	// A saved switch type seeds the cache for that type with the bean's rows and the current
	// helper.
	toSwitch = theBean.getSwitchOption();
	if (toSwitch != -1)
	{
	    cond.setValidator(StepSwitch.getCaseValidator(toSwitch));
	    cond.setButtonVisible(toSwitch == StepSwitch.SWITCH_LOCALE);
	    voschs[toSwitch] = vosch;
	    conds[toSwitch] = theBean.getConditions();
	    conns[toSwitch] = theBean.getLabels();
	    Branch.setEnabled(true);
	}
	else
	{
	    Branch.setEnabled(false);
	    cond.setButtonVisible(false);
	}
	// Set last so the loading above triggers no listener work.
	ready = true;
    }

    /**
     * Parses the expressions in the Customize window and, if
     * no errors are encountered, stores them in the bean.
     */
    public boolean canClose()
    {
	// A parse error keeps the customizer open and leaves the bean unchanged.
	if (!contentPane.parseAll())
	    return false;
	theBean.setSwitchOption(toSwitch);
	theBean.setExpression(expressionPanel1.getExpression());
	// The rows and the active helper's output mapping are written to the bean together in one
	// call.
	Enumeration voschEnum = vosch.getMapping();
	theBean.setConditionAndLabel(Branch.getExpressionsAt(0), 
				     Branch.getExpressionsAt(1), voschEnum);
	// After saving, clears the helper and the per-type cache entries for indices 0 to 2.
	vosch.reset();
	for (int i = 0; i < 3; i++)
        {
	    conds[i] = null;
	    conns[i] = null;
	    voschs[i] = null;
	}
	return true;
    }

    /**
     * This method gets the context from the StepSwitch.
     */
    WFContextDefinition getContext()
    {
	// Returns null when the step has no container or the container has no context definition.
	WFWorkflow container = theBean.getContainer();
	if (container == null) return null;
	WFContextDefinition context = container.getContextDefinition();
	if (context == null) return null;
	return context;
    }

   /**
    *Gets the help topic for StepSwitch.
    */
    public String getHelpTag()
    {
        return helpTag;
    }
}
