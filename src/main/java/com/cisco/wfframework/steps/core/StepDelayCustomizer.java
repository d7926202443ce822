/*
 * Swing customizer for the Delay step, with a timeout expression field and an interruptible toggle
 * on one General tab. setObject loads both values from a StepDelay once the workflow's context
 * definition is known. canClose validates the fields and copies them back to the bean.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.WFExpressionContext;
import com.cisco.swing.JBooleanField;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class StepDelayCustomizer extends JPanel implements java.beans.Customizer, ExtendedCustomizerUI {

	protected StepDelay theBean;

	public StepDelayCustomizer() {
		super( new BorderLayout() );

		JLabel processExprLabel = new JLabel( "Interruptible:" );
		// Associates the label with the toggle, so accessibility tools and mnemonics reach the
		// field.
		processExprLabel.setLabelFor( interruptButton );

		// The preset choices are in seconds, because StepDelay multiplies the value by 1000 at run
		// time.
		expressionPanel1.addItems( new Object[]{ 1, 2, 3, 4, 5, 10, 15, 20, 25, 30 } );
		contentPane = new ExpressionContainer( new JComponent[]{ expressionPanel1, interruptButton } );

		JTabbedPane tab = new JTabbedPane();
		this.add( tab );
		tab.addTab( "General", contentPane );
	}


	public void setObject( Object bean ) {

		theBean = (StepDelay)bean;
		WFContextDefinition context = getContext();
		// Without a context definition the fields keep their defaults and nothing is loaded from
		// the bean.
		if ( context == null ) {
			return;
		}
		ExpressionContext exprContext = new WFExpressionContext( context );
		expressionPanel1.setContext( exprContext );
		expressionPanel1.setExpression( theBean.getExpression() );
		interruptButton.setValue( theBean.getInterruptible() );
	}


	/**
	 * A parse failure keeps the dialog open; only when every field parses are the expression and
	 * the flag written to the bean.
	 */
	public boolean canClose() {
		if ( !contentPane.parseAll() ) {
			return false;
		}

		theBean.setExpression( expressionPanel1.getExpression() );
		theBean.setInterruptible( interruptButton.getValue() );
		return true;
	}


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


	public String getHelpTag() {
		return helpTag;
	}

	private final static String helpTag = "delay";
	/**
	 * Checks entries with the same shared validator that StepDelay uses in compile and preprocess.
	 */
	private final ExpressionPanel expressionPanel1 = new ExpressionPanel( "Timeout", StepDelay.getValidator() );
	private final JBooleanField interruptButton = new JBooleanField();
	private final ExpressionContainer contentPane;
}
