/*
 * Describes the subflow step to JavaBeans introspection: the superclass's bean info, a descriptor
 * tying the step to its customizer with the display name that getTypeName reads, and 16- and
 * 32-pixel color icons.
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
    private final Class beanClass = StepCallSubflow.class;

	 public BeanInfo[] getAdditionalBeanInfo()
	 {
        try
        {
            BeanInfo[] bi = new BeanInfo[1];
            // Adds the superclass's bean info so its properties are included too; an introspection
            // failure becomes an Error.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        }
        catch(IntrospectionException e)
        {
            throw new Error(e.toString());
        }
	 }

	 public BeanDescriptor getBeanDescriptor() 
       { 
        BeanDescriptor bd = new BeanDescriptor(beanClass, StepCallSubflowCustomizer.class);
		  bd.setDisplayName(StepCallSubflow.STEP_NAME);
        return bd; 
    }

	 public Image getIcon(int iconKind) 
    {
		 Image img = null;

       // Other icon kinds, such as the monochrome ones, get null.
       if (iconKind == BeanInfo.ICON_COLOR_16x16) 
       {
			img = loadImage("StepCallSubflowIconColor16.gif"); 
		 }

		 if (iconKind == BeanInfo.ICON_COLOR_32x32) 
       {
			img = loadImage("StepCallSubflowIconColor32.gif"); 
        }
		 return img;
	 }

	 public java.io.InputStream getBitmapInputStream(int iconKind) 
    {
		 if (iconKind == BeanInfo.ICON_COLOR_16x16) 
       {
			 // The resource is looked up next to this class, and null comes back if it is missing.
			 InputStream fs= this.getClass().getResourceAsStream("StepCallSubflowIconColor16.bmp");
			 return fs;
		 }

		 if (iconKind == BeanInfo.ICON_COLOR_32x32) 
       {
			 InputStream fs = this.getClass().getResourceAsStream("StepCallSubflowIconColor32.bmp");
			 return fs;
        }
		 
       return null;
	 }
}
