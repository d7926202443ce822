package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.ExtendedCustomizerUI;

import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

/**
 * AcceptStepCustomizer class
 * <br>
 * Customizer for AcceptStep
 */
public class AcceptStepCustomizer extends Container implements Customizer, ExtendedCustomizerUI {
    /* Help tag returned by getHelpTag().
     */
    private final static String helpTag = "AcceptStep";
    
    /**
     * Data members
     */
    protected AcceptStep theBean;
    /**
     * Listeners can be added and removed, but no code here fires any events.
     */
    protected PropertyChangeSupport support;
    
    // variable data taken from the step's context
    transient String[] variableNames = null;
    transient Class[]  variableTypes = null;
    
    // UI components
    TabPanel tabPanel = new TabPanel();
    Panel generalPanel = new Panel();
    Choice contactChoice = new Choice();
    Label contactLabel = new Label();

    /**
     * Constructor for the AcceptStepCustomizer
     */
    public AcceptStepCustomizer() {
        super();
        
        support = new PropertyChangeSupport (this);
        initialize ();
        
    }
    
    /**
     * Initializes the AcceptStepCustomizer's GUI elements
     */
    private void initialize () {
        setSize (374,255);
        try {
            String[] tempString = new String[1];
            
            tempString[0] = new String ("General");
            
            tabPanel.setPanelLabels (tempString);
        } catch (PropertyVetoException ignore) {
        }
        
        add (tabPanel);
        tabPanel.setBounds (0,0,288,96);
        generalPanel.setLayout (null);
        tabPanel.add (generalPanel);
        generalPanel.setBounds (12,33,264,52);
        generalPanel.add (contactChoice);
        contactChoice.setBounds (72,15,180,24);
        // Must match AcceptStep's trigger-contact name exactly, or select() in setObject cannot
        // find the saved choice.
        contactChoice.addItem ("--Triggering Contact--");
        try
        {
          // Any IllegalArgumentException from select is ignored.
          contactChoice.select (0);
        }
        catch (IllegalArgumentException ignore)
        {
        }
        
        contactLabel.setText ("Contact:");
        generalPanel.add (contactLabel);
        contactLabel.setBounds (12,15,60,24);
        try 
        {
            tabPanel.setCurrentPanelNdx (0);
        } catch (PropertyVetoException ignore)
        {
        }
        // Its return value is not used.
        getInsets ();
    }
    
    /**
     * Sets the local bean object for the customizer and updates the UI to reflect it.
     */
    public void setObject (Object obj) {
        theBean = (AcceptStep)obj;
        // The argument 2 goes to CoreIVRStep's helper as it stands; a null result leaves only the
        // trigger choice.
        variableNames = ((CoreIVRStep)theBean).getVariableNamesFromContext(2);
        
        // Variables are added after the trigger entry, so index 0 is always the trigger contact.
        if (variableNames != null)
            for (int i = 0; i < variableNames.length; i++)
                contactChoice.addItem (variableNames[i]);
 
        // If the saved name is not in the list, Choice keeps the current selection.
        contactChoice.select (theBean.getContactVarName());

    }

    /**
     * Any cleanup action that needs to be taken when closing the customizer.
     * Return true when ready to close.
     */
    public boolean canClose () {
        
        // The selection is written back to the step only when the customizer closes.
        String contactVarName = contactChoice.getSelectedItem();
        
        theBean.setContactVarName (contactVarName);
        
        return true;
    }
    
    /**
     * Return a help tag for the customized JavaBean, return the
     * filename, not the file extension
     */
    public String getHelpTag () {
        return helpTag;
    }


    /**
     * Removes a Property Change Listener from this customizer.
     */

    public void removePropertyChangeListener (PropertyChangeListener listener)
    {
        support.removePropertyChangeListener (listener);
    }


    /**
     * Adds a listener for the value property.
     */
    public void addPropertyChangeListener (PropertyChangeListener listener)
    {
        support.addPropertyChangeListener (listener);
    }

    /**
     * Gets the preferred size of the component.
     */
    public java.awt.Dimension getPreferredSize () {
        Rectangle preferredSize = tabPanel.getBounds();
        // Matches the tab panel's bounds of 288 by 96, not the 374 by 255 container size.
        return new Dimension (preferredSize.getSize());
    }
}
