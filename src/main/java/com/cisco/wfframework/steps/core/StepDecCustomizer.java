/*
 * Swing customizer that edits the variable of a decrement step on a single General tab. setObject
 * binds the panel to a StepDec and to its workflow's context definition, then shows the bean's
 * current variable. canClose validates the field and writes the expression back to the bean, so
 * setObject must be called before canClose.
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

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class StepDecCustomizer extends JPanel implements java.beans.Customizer, ExtendedCustomizerUI {

	protected StepDec theBean;

	public StepDecCustomizer() {
		super( new BorderLayout() );

		// The field's initializer gives it StepInc's validator; this line replaces it with
		// StepDec's, so the parsing done in canClose uses StepDec's validator.
		varChoice.setButtonVisible( false );
		varChoice.setValidator( StepDec.getValidator() );
		contentPane = new ExpressionContainer( new JComponent[]{ varChoice } );

		JTabbedPane tab = new JTabbedPane();
		this.add( tab );
		tab.addTab( "General", contentPane );
    }


	public void setObject( Object bean ) {

		theBean = (StepDec)bean;

		WFContextDefinition context = getContext();
		ExpressionContext exprContext = new WFExpressionContext( context );
		varChoice.setContext( exprContext );

		varChoice.setExpression(  theBean.getVariable() );
	}


	/**
	 * Returns the context definition of the bean's workflow, or null when the bean has no
	 * container or the container has no definition.
	 */
	WFContextDefinition getContext() {
		WFWorkflow container = theBean.getContainer();
		if ( container != null ) {
			WFContextDefinition context = container.getContextDefinition();
			if ( context != null ) {
				return context;
			}
		}

		return null;
	}


	public boolean canClose() {
		// If any panel in the container fails to parse, the dialog stays open and the bean is left
		// unchanged.
		if ( !contentPane.parseAll() ) {
			return false;
		}

		theBean.setVariable( varChoice.getExpression() );
		return true;
	}


	public String getHelpTag() {
		return helpTag;
	}

	private final static String helpTag = "decrement";
	private final ExpressionPanel varChoice = new ExpressionPanel( "Variable", StepInc.getValidator() );
	private final ExpressionContainer contentPane;
}
