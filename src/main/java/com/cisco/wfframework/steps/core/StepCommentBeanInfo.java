/*
 * Gives JavaBeans tools the metadata for the comment step. It supplies the "Annotate" name, the
 * comment customizer, GIF and BMP icons at 16x16 and 32x32, and the superclass's bean info so
 * inherited properties are merged in.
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

public class StepCommentBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport 
{
    public BeanInfo[] getAdditionalBeanInfo() 
	{
        try 
		{
			BeanInfo[] bi = new BeanInfo[1];
			// Introspecting the superclass also brings in its ancestors, so the step's inherited
			// features appear in tools.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		} 
		catch (IntrospectionException e) 
		{
			// Only the exception's message text survives in the thrown Error.
			throw new Error(e.toString());
		}
    }
    
    public BeanDescriptor getBeanDescriptor()
    {
		BeanDescriptor bd = new BeanDescriptor(beanClass, StepCommentCustomizer.class);
		bd.setDisplayName("Annotate");
		return bd;
    }  

    /**
     * Only the two color sizes have images. Every other kind gets null.
     */
    public Image getIcon(int nIconKind) 
    {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)		/* = 1 */
		{
            return loadImage( "StepCommentIconColor16.gif" );
        }
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)		/* = 2 */
		{
            return loadImage( "StepCommentIconColor32.gif" );
        }
		else
        	return null;
	}

    /**
     * The caller owns and closes the returned BMP stream. Unsupported kinds return null.
     */
    public InputStream getBitmapInputStream(int nIconKind)
    {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            return getClass().getResourceAsStream("StepCommentIconColor16.bmp");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            return getClass().getResourceAsStream("StepCommentIconColor32.bmp");
        }
        else
            return null;

    }


	/**
	 * Every method reads this one class, so pointing the bean info at another step only requires
	 * changing this field.
	 */
	private final Class beanClass = StepComment.class;
	
}
