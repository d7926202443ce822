/*
 * Editor panel for a StepInc: one expression panel labelled "Variable" sits in a "General" tab.
 * setObject binds the step, hands the panel an expression context built from the workflow's
 * context definition, and shows the step's current variable. canClose parses the container's
 * expressions. Only if all of them parse does it store the edited variable back into the step
 * through setVariable, which also notifies description listeners.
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
 * This class is the customizer for StepInc.
 * It lets the user choose the variable to increment.
 */
public class StepIncCustomizer extends JPanel implements Customizer, ExtendedCustomizerUI {
  
  protected StepInc theBean;
  private static final String helpTag = "increment";

	/**
	 * Shares StepInc's validator, so only modifiable Number expressions are accepted here, as in
	 * compile and preprocess.
	 */
	private final ExpressionPanel varChoice = new ExpressionPanel("Variable", StepInc.getValidator());
	private final ExpressionContainer contentPane;

	public StepIncCustomizer() {
		super(new BorderLayout());

		// The panel is shown without its button.
		varChoice.setButtonVisible(false);
		contentPane = new ExpressionContainer(new JComponent[] { varChoice });
		JTabbedPane tab = new JTabbedPane();
    add(tab);
    tab.addTab("General", contentPane);
		}
  
  public void setObject(Object bean) {
		theBean = (StepInc)bean;
  	// getContext returns null when the step has no workflow or the workflow has no context
  	// definition.
  	WFContextDefinition context = getContext();
		ExpressionContext exprContext = new WFExpressionContext(context);
		varChoice.setContext(exprContext);
		varChoice.setExpression(theBean.getVariable());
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
  	// A failed parse vetoes closing and leaves the step's variable unchanged.
  	if (!contentPane.parseAll()) {
  		return false;
  	}
		theBean.setVariable(varChoice.getExpression());
    return true;
  }
      
  // method defined in ExtendedCustomizerUI interface
  public String getHelpTag() {
    return helpTag;
  }
}
