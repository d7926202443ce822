package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * TimeStepBeanInfo class.  This subclass of SimpleBeanInfo
 * describes the TimeStep workflow step: its display name,
 * its customizer, its parent class and the icons representing it.
 *
 */
public class TimeStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{

	/**
	 * Method getAdditionalBeanInfo.  This method is used to specify
	 * the parent class(es) of the bean that will also be described
	 * by this BeanInfo class.
	 * @return BeanInfo[]
	 * @see java.beans.BeanInfo#getAdditionalBeanInfo()
	 */
	public BeanInfo[] getAdditionalBeanInfo()
	{
		try
		{
			java.beans.BeanInfo[] bi = new java.beans.BeanInfo[1];
			// The TimeStep superclass is also described, so properties inherited from CoreIVRStep
			// appear as well.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		}
		catch (IntrospectionException e)
		{
			// A checked introspection failure is turned into an Error, so callers cannot recover
			// from it.
			throw new Error(e.toString());
		}
	}
	
	/**
	 * The class is loaded by name once and cached in a static field; every later instance reuses
	 * it.
	 */
	private final Class beanClass = (timeStepClass == null) ? ( timeStepClass = classForName("com.cisco.wf.steps.ivr.TimeStep")) : timeStepClass;


	/**
	 * Method getBeanDescriptor.  This method returns a descriptor
	 * for the step with the TimeStepCustomizer as its customizer
	 * and the step name as its display name.
	 * @return BeanDescriptor
	 * @see java.beans.BeanInfo#getBeanDescriptor()
	 */
	public BeanDescriptor getBeanDescriptor()
	{
		// TimeStepCustomizer is resolved lazily by name, so a missing customizer class shows up
		// only when the descriptor is requested, as NoClassDefFoundError.
		BeanDescriptor bd = new BeanDescriptor(beanClass, (timeStepCustomizerClass == null) ? (timeStepCustomizerClass = classForName("com.cisco.wf.steps.ivr.TimeStepCustomizer")) : timeStepCustomizerClass );
		bd.setDisplayName(TimeStep.STEP_NAME);
		return bd;
	}

	static Class timeStepClass, timeStepCustomizerClass;


	/**
	 * Method getIcon.  This method is used to get the icon used to
	 * visually represent the bean to the user.
	 * @param int nIconKind
	 * @return Image
	 * @see java.beans.BeanInfo#getIcon(int)
	 */
	public Image getIcon(int nIconKind)
	{
		Image img = null;

		// Only the 16x16 and 32x32 colour icons exist; monochrome kinds get null, which BeanInfo
		// treats as no icon.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
			img = loadImage("TimeStepIconColor16.gif");
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
			img = loadImage("TimeStepIconColor32.gif");
		return img;
	}


	/**
	 * Method getBitmapInputStream.  This method is used to get the
	 * input stream for the bitmap icon used to
	 * visually represent the bean to the user.
	 * @param int nIconKind
	 * @return InputStream
	 */
	public InputStream getBitmapInputStream(int nIconKind)
	{
		InputStream fs = null;

		// Resource names resolve relative to this class's package, and a missing file yields null
		// instead of an exception.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16)
			fs = getClass().getResourceAsStream("TimeStepIconColor16.bmp");
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
			fs = getClass().getResourceAsStream("TimeStepIconColor32.bmp");
		return fs;
	}


	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class becomes a NoClassDefFoundError, so it surfaces as an Error rather
			// than a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
