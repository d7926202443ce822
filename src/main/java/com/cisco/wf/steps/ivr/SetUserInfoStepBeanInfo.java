/*
 * Supplies JavaBeans introspection data for the Set User Info step to a design tool. The bean
 * descriptor pairs the step class with its customizer class and gives it the step's display name.
 * Inherited properties come from the superclass's bean info, and icons are served both as images
 * and as bitmap streams at 16x16 and 32x32. The step and customizer classes are loaded by name
 * through classForName and cached in static fields, so later instances reuse the same Class
 * objects.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;


public class SetUserInfoStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport{

          /* ------- BeanDescriptor constants for the Step  -------*/
    private final Class beanClass = (stepClass == null) ? (stepClass = classForName("com.cisco.wf.steps.ivr.SetUserInfoStep")) : stepClass;
    /**
     * Loaded on the first getBeanDescriptor call and shared by all instances.
     */
    static Class customizerClass;
    
		/**
		 * Shared cache for the step class; the beanClass initializer fills it on first
		 * construction.
		 */
		static Class stepClass;
		
      /* ---------------------------------------------------------------------------- */
      /* getAdditionalBeanInfo()                                                      */
      /*                                                                              */
      /* Return the BeanInfo of the bean's direct superclass.                         */
      /* ---------------------------------------------------------------------------- */

    public BeanInfo[] getAdditionalBeanInfo()
    {
        try {
            // A single-element array carries the superclass's bean info, so introspection merges
            // its properties with this bean's.
            BeanInfo bi[] = new BeanInfo[1];

            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());

            return bi;
        } catch (IntrospectionException ex) {
            // The checked introspection failure is rethrown unchecked, so callers cannot catch it
            // as an IntrospectionException.
            throw new Error(ex.toString());
        }

    }

    
      /* ---------------------------------------------------------------------------- */
      /* getBeanDescriptor()                                                          */
      /*                                                                              */
      /* Specify that the custom property editor will be used to edit the properties  */
      /* of this bean.							        		    */
      /* ---------------------------------------------------------------------------- */

	public BeanDescriptor getBeanDescriptor()
	{
		// The customizer named here is what the design tool opens to edit the step instead of a
		// generic property sheet.
		BeanDescriptor bd = new BeanDescriptor(beanClass, (customizerClass == null) ? (customizerClass = classForName("com.cisco.wf.steps.ivr.SetUserInfoStepCustomizer")) : customizerClass);
   		
    	// Uses the same constant as the step's getDescription, so both show the same name.
    	bd.setDisplayName(SetUserInfoStep.STEP_NAME);
    	return bd;
    }

    
      /* ---------------------------------------------------------------------------- */
      /* getIcon(int iconKind)							    */
      /*                                                                              */
      /* This method is used to get the icons associated with this bean.              */
      /* ---------------------------------------------------------------------------- */
    public Image getIcon(int nIconKind)
    {
    
    // Only the two color sizes are served; monochrome kinds and any other value get null.
    if (nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16)
			{
			    return loadImage("SetUserInfoStepIconColor16.gif");
        	}
    else if (nIconKind == java.beans.BeanInfo.ICON_COLOR_32x32)
    
			{
			    return loadImage("SetUserPrefStepIconColor32.gif");
        	}
    else
        	{return null;}   // icon not available
    }
    
      /* ---------------------------------------------------------------------------- */
      /* getBitmapInputStream(int nIconKind)                                          */
      /*                                                                              */
      /* Implementation of the interface method for loading the icons in 16x16 and    */
      /* 32x32 resolutions.                                                           */
      /* ---------------------------------------------------------------------------- */
    public InputStream getBitmapInputStream(int nIconKind)
    {
        if (nIconKind == java.beans.BeanInfo.ICON_COLOR_16x16)
        	{
	    	// The resource is resolved relative to this class's package; Class.getResourceAsStream
	    	// returns null when it is not found.
	    	return this.getClass().getResourceAsStream("SetUserInfoStepIconColor16.bmp");
        	}
        else if (nIconKind == java.beans.BeanInfo.ICON_COLOR_32x32)
        	{
            return this.getClass().getResourceAsStream("SetUserInfoStepIconColor32.bmp");
        	}
        else
        	{return null;}
		
    }

    
    // helper method
    static Class classForName(String s) 
    {
		try {
			// Turns the checked ClassNotFoundException into an Error, so the call can sit in field
			// initializers and expressions.
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    } 	
}
