package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Common abstract superclass for the customizers of Workflow steps.
 * It registers itself as a window listener of the enclosing dialog.
 */
public abstract class AbstractCustomizer extends Container
                    implements Customizer, WindowListener {

    
    /**
     * Variable names of the context.
     */
    transient String[] variableNames = null;
    
    /**
     * Variable values of the context.
     */
    transient Object[] variableValues = null;
    
    /**
     * Variable types of the context.
     */
    transient Class[] variableTypes = null;
    
    /**
     * Supplies the context that the three helpers below read; a null result makes each helper
     * return null instead of an array.
     */
    abstract WFContextDefinition getContext();

   /**
     * helper function to return the list of variable names from the
     * specified context.
     */
    String[] getVariableNamesFromContext() {
        // Stays null when there is no context, so callers must tell "no context" (null) apart from
        // "context with no variables" (empty array).
        String[] retVal = null;
        
        WFContextDefinition context = this.getContext();
        
        if (context != null) {
            // Using vector to make retVal allocation a single step.
            java.util.Vector buf = new java.util.Vector();
            // Collects names first because the enumeration gives no count, and the array needs its
            // exact size up front.
            for(Enumeration names = context.getNames();
                names.hasMoreElements(); ) {
                buf.addElement(names.nextElement());
            }
            
            int numElements = buf.size();
            retVal = new String[numElements];

            for (int i = 0; i < numElements; i++) {
                // Throws ClassCastException if the context enumerates a name that is not a String.
                retVal[i] = (String)buf.elementAt(i);
            }
            return retVal;
        }
        return retVal;
    }
    
    /**
     * helper function to return the list of variable values from the
     * specified context.
     */
    Object[] getVariableValuesFromContext() {
        Object[] retVal = null;
        
        WFContextDefinition context = this.getContext();
        
        if (context != null) {
            // Using vector to make retVal allocation a single step.
            java.util.Vector buf = new java.util.Vector();
            for(Enumeration names = context.getNames();
                names.hasMoreElements(); ) {
                // Values come back in the order of getNames(), so index i here matches index i of
                // getVariableNamesFromContext() when the context is unchanged between the calls.
                Object obj = context.getValue((String)(names.nextElement()));
                buf.addElement(obj);
            }
            
            // A context with no variables yields an empty array, not null.
            retVal = new Object[buf.size()];
            buf.copyInto(retVal);
            return retVal;
        }
        return retVal;
    }

    /**
     * helper function to return the list of variable types from the
     * specified context.
     */
    Class[] getVariableTypesFromContext() {
        Class[] retVal = null;
        
        WFContextDefinition context = this.getContext();
        
        if (context != null) {
            // Using vector to make retVal allocation a single step.
            java.util.Vector buf = new java.util.Vector();
            for(Enumeration names = context.getNames();
                names.hasMoreElements(); ) {
                // Types follow the same getNames() order as the names and values, so the three
                // arrays line up by index.
                Object obj = context.getType((String)(names.nextElement()));
                buf.addElement(obj);
            }
            
            int numElements = buf.size();
            retVal = new Class[numElements];

            for (int i = 0; i < numElements; i++) {
                retVal[i] = (Class)buf.elementAt(i);
            }
        }
        // One return covers both paths; null still means no context.
        return retVal;
    }

    /**
     * Used to initialize the customizer.
     *
     * @param bean the object to be customized.
     */
    public abstract void setObject(Object bean);

    /**
     * Method to implement the WindowListener Interface.
     *
     */
    public void windowOpened(WindowEvent e) {}

    /**
     * Method to implement the WindowListener Interface.
     *
     */
    public void windowClosed(WindowEvent e) {}

    /**
     * Method to implement the WindowListener Interface.
     *
     */
    public void windowClosing(WindowEvent e) {}

    /**
     * Method to implement the WindowListener Interface.
     *
     */
    public void windowActivated(WindowEvent e) {}

    /**
     * Method to implement the WindowListener Interface.
     *
     */
    public void windowDeactivated(WindowEvent e) {}

    /**
     * Method to implement the WindowListener Interface.
     *
     */
    public void windowDeiconified(WindowEvent e) {}

    /**
     * Method to implement the WindowListener Interface.
     *
     */
    public void windowIconified(WindowEvent e) {}

    /**
     * Overridden to make the customizer a window listener of its
     * parent dialog.
     */
    public void addNotify() {
        // The parent must be set up first; registering happens each time the component is added,
        // so a re-added customizer can be registered more than once.
        super.addNotify();
        Component cmp = this.getParent();
        // Only a direct Dialog parent is hooked up; inside any other container, the window events
        // never reach this customizer.
        if ( cmp instanceof Dialog) {
            ((Dialog)cmp).addWindowListener(this);
        }
    }

}
