package com.cisco.wfframework.steps.telephony;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Rectangle;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import symantec.itools.awt.TabPanel;

//
// Class defining the Bean customizer. This class is the GUI interface to the
// Bean - the interface available offline, and hence model the properties that
// we expect to evaluate at runtime. A runtime interface - if we need one - is
// defined by the Bean as part of its execute method
//
public class StepAnswerCustomizer
    extends Container
    implements Customizer
{
    /**
     * Builds an empty "General" tab; the 420x264 tab panel bounds are the size reported by
     * getPreferredSize.
     */
    public StepAnswerCustomizer() {
        //{{INIT_CONTROLS
        getInsets();
        try
        {
            String[] tempString = new String[1];

            tempString[0] = "General";
            Basic.setPanelLabels( tempString );
        }
        catch (PropertyVetoException e)
        {
        }
        add( Basic );
        Basic.setBounds( 0, 0, 420, 264 );
        General.setLayout( null );
        Basic.add( General );
        General.setBounds( 12, 33, 396, 220 );
        //}}
    }

	/**
	 * Initialised before the constructor body runs, even though the fields are declared after it.
	 */
	TabPanel Basic = new TabPanel();
	Panel General = new Panel();

    // setObject
    //
    // This is used to connect the customizer to the bean (Object) that it
    // represents; this step has nothing to configure
    //
    public void setObject( Object bean ) {
    }

    // removePropertyChangeListener
    //
    // JavaBeans feature to allow later decoupling of property change listener
    //
    public void removePropertyChangeListener( PropertyChangeListener listener ) {
    }

    // addPropertyChangeListener
    //
    // JavaBeans feature to define a model property change listener
    //
    public void addPropertyChangeListener( PropertyChangeListener listener ) {
    }

    // getPreferredSize
    //
    // The preferred size of the customizer is the size of its tab panel
    //
    public Dimension getPreferredSize() {
        Rectangle myRect = Basic.getBounds();

        return new Dimension( myRect.getSize() );
    }
}
