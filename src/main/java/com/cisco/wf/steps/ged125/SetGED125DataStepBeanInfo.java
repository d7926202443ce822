/*
 * Describes the SetGED125DataStep bean to a visual builder through the JavaBeans introspection
 * API, with "Set ICM Data" as its display name. The step and customizer classes are loaded by name
 * on first use and kept in static caches shared by all instances. Inherited properties come from
 * the step's superclass, and icons are served only for the 16x16 and 32x32 colour kinds.
 */
package com.cisco.wf.steps.ged125;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class SetGED125DataStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
	/**
	 * Loads the step class once and stores it in the static cache; later instances reuse it, and a
	 * missing class fails the instance initializer.
	 */
	private final Class beanClass = com.cisco.wf.steps.ged125.SetGED125DataStepBeanInfo.stepClassCache == null ? (com.cisco.wf.steps.ged125.SetGED125DataStepBeanInfo.stepClassCache = com.cisco.wf.steps.ged125.SetGED125DataStepBeanInfo.classForName("com.cisco.wf.steps.ged125.SetGED125DataStep")) : com.cisco.wf.steps.ged125.SetGED125DataStepBeanInfo.stepClassCache;
	static Class stepClassCache;
	static Class customizerClassCache;
	
	public java.beans.BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			BeanInfo[] bi = new BeanInfo[1];
			
			// The superclass's introspected info is returned as additional info, so its inherited
			// properties and events appear with this step's own.
			bi[0] = java.beans.Introspector.getBeanInfo(beanClass.getSuperclass());

			return bi;
		}
		catch(java.beans.IntrospectionException e)
		{
			// The checked IntrospectionException becomes an unchecked Error, so callers of
			// getAdditionalBeanInfo need no handler.
			throw new Error(e.toString());
		}
	}
	
	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor  bd = new BeanDescriptor(beanClass, customizerClassCache == null ? (customizerClassCache = classForName("com.cisco.wf.steps.ged125.SetGED125DataStepCustomizer")) : customizerClassCache );
		
		String lbl =  "Set ICM Data";
		
		bd.setDisplayName(lbl);
		
		return bd;
	}
	
	public Image getIcon(int nIconKind)
	{
		Image img = null;
		
		// Monochrome icon kinds match neither branch and return null.
		if(nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			img = loadImage("SetGED125DataStepIconColor16.gif");
		}
		else if(nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			img = loadImage("SetGED125DataStepIconColor32.gif");
		}
		
		return img;		
	}
	
	public InputStream getBitmapInputStream(int nIconKind)
	{
		InputStream fs = null;
		
		if(nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			// The name is relative to this class's package, and a missing resource yields null.
			fs = this.getClass().getResourceAsStream("SetGED125DataStepIconColor16.bmp");
		}
		else if(nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			fs = this.getClass().getResourceAsStream("SetGED125DataStepIconColor32.bmp");
		}
		
		return fs;
	}
	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// Rethrown as an unchecked error, so the field initializer and getBeanDescriptor can
			// call this without a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}
