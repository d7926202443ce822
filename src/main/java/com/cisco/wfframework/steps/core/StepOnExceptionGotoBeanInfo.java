/*
 * Describes the On Exception Goto step to JavaBeans tools: getBeanDescriptor pairs the step class
 * with StepOnExceptionGotoCustomizer as its editor and gives it the step's display name. getIcon
 * serves GIF icons through SimpleBeanInfo.loadImage, and getBitmapInputStream serves BMP streams
 * from the class's resources. getAdditionalBeanInfo adds the introspected info of the step's
 * superclass so that inherited properties are listed too.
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

public class StepOnExceptionGotoBeanInfo
			extends			SimpleBeanInfo
			implements		WFJBStepUISupport
{
@Override
public	BeanInfo[]			getAdditionalBeanInfo			()
{
	try	{

		BeanInfo			bi[] = new BeanInfo[1];

		// The superclass is looked up at call time from beanClass, so the class named in that
		// field decides which parent's properties are merged in.
		bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());

		return bi;
	}
	catch	(IntrospectionException e)
	{
		// Only the exception's text goes into the Error; no cause object is attached.
		throw new Error(e.toString());
	}
}

@Override
public	BeanDescriptor		getBeanDescriptor				()
{
	BeanDescriptor bd = new BeanDescriptor(beanClass, StepOnExceptionGotoCustomizer.class);
	bd.setDisplayName(StepOnExceptionGoto.STEP_NAME);
	return bd;
}

@Override
public	Image				getIcon							(int iconKind)
{
	if	(iconKind == BeanInfo.ICON_COLOR_16x16)
	{
		return loadImage("StepOnExceptionGotoIconColor16.gif");
	}
	if	(iconKind == BeanInfo.ICON_COLOR_32x32)
	{
		return loadImage("StepOnExceptionGotoIconColor32.gif");
	}
	// Any other icon kind, such as a monochrome one, gets null, meaning no icon is offered for it.
	return null;
}

@Override
public	InputStream			getBitmapInputStream			(	int					nIconKind)
{
	if	(nIconKind == BeanInfo.ICON_COLOR_16x16)
	{
		return getClass().getResourceAsStream("StepOnExceptionGotoIconColor16.bmp");
	}
	if	(nIconKind == BeanInfo.ICON_COLOR_32x32)
	{
		return getClass().getResourceAsStream("StepOnExceptionGotoIconColor32.bmp");
	}
	return null;
}

private final Class				beanClass				= StepOnExceptionGoto.class;
}
