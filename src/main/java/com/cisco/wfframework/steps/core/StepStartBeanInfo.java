/*
 * Describes the Start step to JavaBeans tools under the step's display name, with GIF icons loaded
 * through SimpleBeanInfo.loadImage and BMP streams read from class resources. Its BeanDescriptor
 * names no customizer class. getAdditionalBeanInfo merges in the introspected info of the step's
 * superclass so that inherited properties appear.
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

public class StepStartBeanInfo
			extends			SimpleBeanInfo
			implements		WFJBStepUISupport
{
@Override
public	BeanInfo[]			getAdditionalBeanInfo			()
{
	try	{

		BeanInfo			bi[] = new BeanInfo[1];

		bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());

		return bi;
	}
	catch	(IntrospectionException e)
	{
		// Only the IntrospectionException's text goes into the Error; no cause object is attached.
		throw new Error(e.toString());
	}
}

@Override
public	BeanDescriptor		getBeanDescriptor				()
{
	// Built with the bean class alone, so no customizer class is given for the Start step.
	BeanDescriptor bd = new BeanDescriptor(beanClass);
	bd.setDisplayName(StepStart.STEP_NAME);
	return bd;
}


@Override
public	Image				getIcon							(int iconKind)
{
	if	(iconKind == BeanInfo.ICON_COLOR_16x16)
	{
		return loadImage("StepStartIconColor16.gif");
	}
	if	(iconKind == BeanInfo.ICON_COLOR_32x32)
	{
		return loadImage("StepStartIconColor32.gif");
	}
	return null;
}

@Override
public	InputStream			getBitmapInputStream			(	int					nIconKind)
{
	if	(nIconKind == BeanInfo.ICON_COLOR_16x16)
	{
		return getClass().getResourceAsStream("StepStartIconColor16.bmp");
	}
	if	(nIconKind == BeanInfo.ICON_COLOR_32x32)
	{
		return getClass().getResourceAsStream("StepStartIconColor32.bmp");
	}
	// Any icon kind other than 16x16 or 32x32 colour gets null.
	return null;
}

private final Class				beanClass				= StepStart.class;
}
