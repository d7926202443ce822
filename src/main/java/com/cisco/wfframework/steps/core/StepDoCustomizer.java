/*
 * Swing customizer for the Do step, holding one expression field on a General tab. setObject binds
 * the field to the workflow's context definition and shows the bean's expression. canClose
 * validates the field and, on success, stores the expression back into the StepDo.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.WFExpressionContext;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfframework.steps.Constants;
import com.cisco.wfframework.steps.Mnemonics;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class StepDoCustomizer extends JPanel
 implements java.beans.Customizer, com.cisco.wfapi.step.ExtendedCustomizerUI, Mnemonics, Constants, LogLevels {

    /** Creates the customizer panel for the Do step. */
    public StepDoCustomizer() {
        super( new BorderLayout() );

        // The log is declared transient, so it is not part of the panel's serialized state.
        log = com.cisco.log.Log.getLog( "STEPS_GENERAL" );

        contentPane = new ExpressionContainer( new JComponent[]{ expressionPanel1 } );

        JTabbedPane tab = new JTabbedPane();
		this.add( tab );
		tab.addTab( "General", contentPane );
    }


    public void setObject( Object _theBean ) {

		theBean = ( StepDo )_theBean;

		WFContextDefinition context = getContext();
		// With no context definition the panel stays unbound and shows no expression from the
		// bean.
		if ( context == null ) {
			return;
        }
		ExpressionContext exprContext = new WFExpressionContext( context );
		expressionPanel1.setContext( exprContext );

		expressionPanel1.setExpression( theBean.getExpression());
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


	/**
	 * Keeps the dialog open while the expression fails to parse; otherwise stores the panel's
	 * expression in the bean.
	 */
	public boolean canClose() {
		if ( !contentPane.parseAll() ) {
			return false;
		}

		theBean.setExpression( expressionPanel1.getExpression() );
		return true;
	}


	public String getHelpTag() {
		return helpTag;
	}

	private final static String helpTag = "do";

	/**
	 * Uses the validator that StepDo applies in compile and preprocess.
	 */
	private    final ExpressionPanel expressionPanel1 = new ExpressionPanel( "Expression", StepDo.getExprValidator() );
	private    final ExpressionContainer contentPane;
    protected  transient Log log;
    protected StepDo theBean;

}
