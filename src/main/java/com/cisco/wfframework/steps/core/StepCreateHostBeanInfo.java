package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * The <code>StepCreateHostBeanInfo</code> describes many of StepCreateHost's features.
 */

public class StepCreateHostBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /**
     * Adds the superclass's BeanInfo so that builder tools also see the properties and events
     * StepCreateHost inherits, not only the ones described here.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        } catch (IntrospectionException e) {
            // An IntrospectionException is rethrown as an unchecked Error, so a failure surfaces
            // at once instead of yielding an incomplete descriptor.
            throw new Error (e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
	// Registering StepCreateHostCustomizer here is what lets a builder tool open this customizer
	// for the bean.
	BeanDescriptor bd = new BeanDescriptor(beanClass, StepCreateHostCustomizer.class);
	bd.setDisplayName("Create Java Object");
	return bd;
    }
    
    public Image getIcon(int nIconKind){
	if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
	    return loadImage("StepCreateHostIconColor16.gif");
	}
	if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
	    return loadImage("StepCreateHostIconColor32.gif");
	}
	// Only the 16x16 and 32x32 colour icons exist; for monochrome kinds the result is null,
	// meaning no icon.
	return null;
    }

    /**
    * Gets the input stream to the bitmapped image that represents this 
    * bean in a Palette Builder's tool palette.
    * @param nIconKind a constant which indicates the kind of icon requested.
    * @return the input stream to use to access the bitmapped icon requested, 
    * if one is available; otherwise null.
    */
   public InputStream getBitmapInputStream(int nIconKind){
       if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
           return getClass().getResourceAsStream("StepCreateHostIconColor16.bmp");
       }
       if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
           return getClass().getResourceAsStream("StepCreateHostIconColor32.bmp");
       }
       return null;
   }


    /**
     * Both the descriptor and the superclass lookup are built from this class, so it must stay
     * StepCreateHost.
     */
    private final Class beanClass = StepCreateHost.class;
}
