/*
 * Editor panel for a StepIf that shows its condition in an expression panel under a "General" tab.
 * setObject must run first: it binds the step and, when the step has a workflow with a context
 * definition, gives the panel that context and the step's current expression. canClose then parses
 * every expression in the container. Only on success does it write the edited expression back to
 * the step, so a failed parse keeps the editor open and leaves the step unchanged.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.WFExpressionContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.BorderLayout;
import java.beans.Customizer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This class is the customizer for StepIf.
 * It lets the user edit the condition of the step.
 */
public class StepIfCustomizer extends JPanel implements Customizer, ExtendedCustomizerUI {
  
  protected StepIf theBean;
  private static final String helpTag = "if";

	/**
	 * Uses StepIf's shared validator, so the editor accepts the same Boolean conditions that
	 * compile and preprocess check.
	 */
	private final ExpressionPanel expressionPanel1 = new ExpressionPanel("Condition", StepIf.getValidator());
	private final ExpressionContainer contentPane;

    public StepIfCustomizer() {
    super(new BorderLayout());

		expressionPanel1.setPreferredSize(ExpressionPanel.PREFERRED_WITH_LIST);
		contentPane = new ExpressionContainer(new JComponent[] { expressionPanel1 });
		JTabbedPane tab = new JTabbedPane();
    add(tab);
    tab.addTab("General", contentPane);
  }
  
  public void setObject(Object bean) {
  	theBean = (StepIf)bean;
  	
  	WFContextDefinition context = getContext();
		// Without a workflow or a context definition, the panel gets no context and shows no
		// expression.
		if (context == null) {
			return;
			}
		ExpressionContext exprContext = new WFExpressionContext(context);
		expressionPanel1.setContext(exprContext);
		expressionPanel1.setExpression(theBean.getExpression());
	}
	
	WFContextDefinition getContext() {

		WFWorkflow container = theBean.getContainer();

		if (container == null) {
			return null;
			}

		WFContextDefinition context = container.getContextDefinition();

		if (context == null) {
			return null;
			}

		return context;
	}
	
  // method defined in Customizer interface
  public boolean canClose() {
  	// A false result vetoes closing and leaves the step untouched.
  	if (!contentPane.parseAll()) {
  		return false;
  		}
		theBean.setExpression(expressionPanel1.getExpression());
		return true;
  	}
      
  // method defined in ExtendedCustomizerUI interface
  public String getHelpTag() {
    return helpTag;
  }
}
