/*
 * Describes the Set step to JavaBeans introspection. It names StepAssign as the bean,
 * StepAssignCustomizer as its editor and "Set" as the display name, and supplies color icons at 16
 * and 32 pixels, either as GIF images or as BMP streams found next to this class. The superclass's
 * bean information is chained in as additional bean info.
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

public class StepAssignBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

	/**
	 * The Class is resolved on each instance creation, and the lookup is cached in the static
	 * field.
	 */
	private final Class beanClass = (stepAssignClass == null ? stepAssignClass = classForName("com.cisco.wfframework.steps.core.StepAssign") : stepAssignClass);

    public BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			BeanInfo[] bi = new BeanInfo[1];
			// An introspection failure is rethrown as an Error, because this method cannot declare
			// the checked exception.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		}
		catch (IntrospectionException ex)
		{
			throw new Error(ex.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor descr = new BeanDescriptor(beanClass, (stepAssignCustomizerClass == null ? stepAssignCustomizerClass = classForName("com.cisco.wfframework.steps.core.StepAssignCustomizer") : stepAssignCustomizerClass));
        descr.setDisplayName("Set");
        return descr;
	}

	public Image getIcon(int nIconKind)
	{
		// Only the two color sizes have images; monochrome or any other kind gets null.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
		{
			Image img = loadImage("StepAssignIconColor16.gif");
			return img;
		}
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
		{
			Image img = loadImage("StepAssignIconColor32.gif");
			return img;
		}
		else
		{
			return null;
		}
	}

	public InputStream getBitmapInputStream(int iconType)
	{
		if (iconType == BeanInfo.ICON_COLOR_16x16)
		{
			// The resource is resolved relative to this class's package, and the stream is null if
			// it is not found.
			InputStream fs = getClass().getResourceAsStream("StepAssignIconColor16.bmp");
			return fs;
		}
		else if (iconType == BeanInfo.ICON_COLOR_32x32)
		{
			InputStream fs = getClass().getResourceAsStream("StepAssignIconColor32.bmp");
			return fs;
		}
		else
		{
			return null;
		}
	}
	
	static Class classForName(String name)  {
        try {
			return Class.forName(name);
		} catch (ClassNotFoundException x) {
			throw new java.lang.NoClassDefFoundError(x.getMessage());
		}
	}

   static Class stepAssignCustomizerClass;
   static Class stepAssignClass;
}
