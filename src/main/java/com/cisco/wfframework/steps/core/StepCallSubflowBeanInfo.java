/*
 * Describes the call-subflow step class to JavaBeans introspection. It supplies a display name, a
 * customizer panel, 16x16 and 32x32 icons in GIF and BMP form, and the bean info of the step's
 * superclass, which Introspector merges with this one so inherited properties stay visible.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class StepCallSubflowBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    public BeanInfo[] getAdditionalBeanInfo() 
	{
        try 
		{
			BeanInfo[] bi = new BeanInfo[1];
			// The superclass is introspected with default flags, so its own ancestors are included
			// as well.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		} 
		catch (IntrospectionException e) 
		{
			// The IntrospectionException is rethrown as an Error that carries only its message
			// text.
			throw new Error(e.toString());
		}
    }
        
    public BeanDescriptor getBeanDescriptor()
    {
		BeanDescriptor bd = new BeanDescriptor(beanClass, StepCallSubflowCustomizer.class);
		bd.setDisplayName("Call Subflow");
		return bd;
    }  
		
    /**
     * Mono icon kinds and any other value leave img null, so null is returned. loadImage resolves
     * the name relative to this class.
     */
    public Image getIcon(int nIconKind) 
    {
    	Image img = null;
    	if (nIconKind == BeanInfo.ICON_COLOR_16x16)		/* = 1 */
    		img = loadImage( "StepCallSubflowIconColor16.gif" );
    	if (nIconKind == BeanInfo.ICON_COLOR_32x32)		/* = 2 */
    		img= loadImage( "StepCallSubflowIconColor32.gif" );
    	return (img);
	}

	/**
	 * Returns a stream for the BMP of the same two sizes, or null. The caller must close any
	 * stream it gets.
	 */
	public InputStream getBitmapInputStream(int nIconKind)
	{
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            return getClass().getResourceAsStream("StepCallSubflowIconColor16.bmp");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            return getClass().getResourceAsStream("StepCallSubflowIconColor32.bmp");
        }
        else
        {
            return null;
        }

	}

	/**
	 * Field initializers run before any method can be called, so every method can rely on this
	 * being set.
	 */
	private final Class beanClass = StepCallSubflow.class;
}
