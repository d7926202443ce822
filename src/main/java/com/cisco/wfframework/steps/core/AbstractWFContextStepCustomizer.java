/*
 * An abstract Swing bean customizer panel that reads variable metadata from the
 * WFContextDefinition that subclasses supply through getContext(). Three methods each return a
 * separate array of names, values or types in the order the context enumerates its names, or null
 * when there is no context. getVariableInfoFromContext instead fills the three transient fields in
 * one pass, sorted by name, so that index i in each array describes the same variable. The fields
 * stay null until that method runs with a non-null context.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.BorderLayout;
import java.beans.Customizer;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

//******************************************************************
//******************************************************************
// Define helper customizer classes for variable and sorted list inspectors


public abstract class AbstractWFContextStepCustomizer
	extends JPanel
    implements Customizer
{
    
	
	/**
	 * Parallel arrays filled only by getVariableInfoFromContext; transient, so they are not
	 * serialized with the panel.
	 */
	transient String[] variableNames;
    transient Object[] variableValues;
	transient Class[] variableTypes;	

    
    /**
     * Package-private, so only classes in this package can subclass it; BorderLayout lets a
     * subclass place one inspector component in the centre.
     */
    AbstractWFContextStepCustomizer() {
        super(new BorderLayout());

        variableNames = null;
        variableValues = null;
	    variableTypes = null;
    }

    /**
     * Subclasses should return the bean's <code>WFContextDefinition</code>.
     */
    abstract WFContextDefinition getContext();

    
    /**
     * Get a string array of the variable names in the context definition, 
     * or <code>null</code> if not (yet) available
     */
    String[] getVariableNamesFromContext()
    {
        String[] retVal = null;        
        WFContextDefinition context = getContext();
        if (context != null) {
            Vector buf = new Vector();
            // Each of the three getters enumerates getNames() separately, so their arrays line up
            // only if the context yields names in the same order on every call.
            Enumeration names = context.getNames();
            while (names.hasMoreElements()) {
                buf.addElement(names.nextElement());
            }
            int numElements = buf.size();
            retVal = new String[numElements];
            for (int i = 0; i < numElements; i++) {
                // A name that is not a String makes this cast throw ClassCastException.
                retVal[i] = (String)buf.elementAt(i);
            }
        } 
        return retVal;
    }


    /**
     * Get an array of the variable values in the context definition, 
     * or <code>null</code> if not (yet) available
     */
    Object[] getVariableValuesFromContext()
    {
        Object[] retVal = null;        
        WFContextDefinition context = getContext();
        if (context != null) {
            Vector buf = new Vector();
            Enumeration names = context.getNames();
            while (names.hasMoreElements()) {
                Object obj = context.getValue((String)names.nextElement());
                buf.addElement(obj);
            }
            // copyInto needs a target at least as long as the Vector, which sizing it from
            // buf.size() guarantees.
            retVal = new Object[buf.size()];
            buf.copyInto(retVal);
        } 
        return retVal;
    }


    /**
     * Return an array of the variable types in the context definition, 
     * or <code>null</code> if not (yet) available
     */
    Class[] getVariableTypesFromContext()
    {
        Class[] retVal = null;        
        WFContextDefinition context = getContext();
        if (context != null) {
            Vector buf = new Vector();
            Enumeration names = context.getNames();
            while (names.hasMoreElements()) {
                Object obj = context.getType((String)names.nextElement());
                buf.addElement(obj);
            }
            int numElements = buf.size();
            retVal = new Class[numElements];
            for (int i = 0; i < numElements; i++) {
                retVal[i] = (Class)buf.elementAt(i);
            }
        } 
        return retVal;
    }


    /**
     * Fill the variable name, type and value arrays from the context
     * definition, ordered by variable name.
     */
    void getVariableInfoFromContext()
    {
        WFContextDefinition context = getContext();
        if (context == null) {
            // With no context the fields keep whatever they held before, which is null on a fresh
            // instance.
            return;		
        }
        Enumeration nameEnum = context.getNames();
        Vector resultNames = new Vector();
        Vector resultTypes = new Vector();
        Vector resultValues = new Vector();
        while (nameEnum.hasMoreElements()) {
            Enumeration resultEnum = resultNames.elements();
            Object newElement = nameEnum.nextElement();
            int index = 0;
            boolean foundIndex = false;
            // Insertion sort: each new name goes before the first already-placed name it sorts
            // below. For the enumeration b, a, c, b is appended, a is inserted at 0, and c is
            // appended, giving a, b, c. An equal name is not "less", so a duplicate lands after
            // its twin.
            while (resultEnum.hasMoreElements()) {
                Object resultElement = resultEnum.nextElement();
                String newString = new String(newElement.toString());
                String resultString = new String(resultElement.toString());
                if (newString.compareTo(resultString) < 0) {
                    index = resultNames.indexOf(resultElement);
                    foundIndex = true;
                    break;
                }
            }
            if (foundIndex == true) {
                // Type and value are inserted at the same index as the name to keep the three
                // Vectors parallel.
                resultNames.insertElementAt(newElement, index);
                resultTypes.insertElementAt(context.getType((String)newElement), index);
                resultValues.insertElementAt(context.getValue((String)newElement), index);
            } else {
                resultNames.addElement(newElement);
                resultTypes.addElement(context.getType((String)newElement));
                resultValues.addElement(context.getValue((String)newElement));
            }
       
        }
        resultNames.trimToSize();
        resultTypes.trimToSize();
        resultValues.trimToSize();
        // New arrays replace the old ones, so callers holding the previous arrays do not see the
        // update.
        variableNames = new String[resultNames.size()];
        variableTypes = new Class[resultTypes.size()];
        variableValues = new Object[resultValues.size()];
        resultNames.copyInto(variableNames);
        resultTypes.copyInto(variableTypes);
        resultValues.copyInto(variableValues);

    }

}
