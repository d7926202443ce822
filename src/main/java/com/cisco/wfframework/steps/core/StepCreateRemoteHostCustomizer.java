/*
 * Provides the Swing editor for the remote-object step. A single "General" tab shows expression
 * panels for host, port, service and target variable, using the step's own validators. setObject
 * loads the bean's current expressions into the panels, and canClose parses them all and writes
 * them back only if every one parses.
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

public class StepCreateRemoteHostCustomizer
        extends JPanel
        implements Customizer, ExtendedCustomizerUI
{
    protected StepCreateRemoteHost theBean;

    private static final String helpTag = "createremotejava";

    /**
     * Each panel uses the same validator the step applies in compile() and preprocess(), so text
     * accepted here also compiles.
     */
    private final ExpressionPanel VariableList = new  ExpressionPanel(
                                                         "Remote Variable",
                                                         StepCreateRemoteHost.getRemoteVarValidator());

    private final ExpressionPanel HostNamePanel = new ExpressionPanel("Host Name",
                                                         StepCreateRemoteHost.getStringValidator());

    private final ExpressionPanel PortNumPanel = new ExpressionPanel("Port Number",
                                                         StepCreateRemoteHost.getPortValidator());
    private final ExpressionPanel ServicePanel = new ExpressionPanel("Service Name",
                                                         StepCreateRemoteHost.getStringValidator());

    private final ExpressionContainer contentPane;

    public StepCreateRemoteHostCustomizer()
    {

        super(new BorderLayout());

        VariableList.setButtonVisible( false );

        // Offers 1099, the step's default port, as a ready-made choice.
        PortNumPanel.addItem( 1099 );

        // The order of this array sets the order of the panels on screen.
        contentPane = new ExpressionContainer(
            new JComponent[] { HostNamePanel, PortNumPanel, ServicePanel, VariableList });

        JTabbedPane tab = new JTabbedPane();
        add(tab);

        tab.addTab("General", contentPane);

    }

    /**
     * Keeps the bean reference even when no context is available, but in that case it leaves the
     * panels unbound and empty.
     */
    public void setObject(Object bean)
    {

        this.theBean = ((StepCreateRemoteHost) bean);


        WFContextDefinition context = getContext();
        if( context == null )
        {
            return;
        }

        ExpressionContext exprContext = new WFExpressionContext(context);

        VariableList.setContext(exprContext);
        VariableList.setExpression(theBean.getVariableName());

        HostNamePanel.setContext(exprContext);
        HostNamePanel.setExpression(theBean.getHostExpr());

        PortNumPanel.setContext(exprContext);
        PortNumPanel.setExpression(theBean.getPortExpr());

        ServicePanel.setContext(exprContext);
        ServicePanel.setExpression(theBean.getServiceExpr());
    }

    /**
     * If any panel fails to parse, it returns false without touching the bean, so a partly valid
     * edit is never stored.
     */
    public boolean canClose()
    {

        if( ! contentPane.parseAll() )
        {
            return false;
        }

        theBean.setVariableName( VariableList.getExpression() );
        theBean.setHostExpr(HostNamePanel.getExpression());
        theBean.setPortExpr(PortNumPanel.getExpression());
        theBean.setServiceExpr(ServicePanel.getExpression());

        return true;
    }

    /**
     * Returns null when the step is not yet inside a workflow.
     */
    WFContextDefinition getContext() {
      WFWorkflow container = theBean.getContainer();

          if (container == null) {
        return null;
      }

      return container.getContextDefinition();

    }

  public String getHelpTag()
  {
    return helpTag;
  }

}
