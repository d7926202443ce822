/*
 * Describes the Switch step to JavaBeans introspection: it sets the display name "Switch", names
 * StepSwitchCustomizer as the editor, and adds bean info for the step's superclass. Icons come as
 * GIF images and as BMP streams, loaded relative to this class, for the 16x16 and 32x32 color
 * kinds only; other kinds return null.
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

public class StepSwitchBeanInfo extends SimpleBeanInfo implements
		WFJBStepUISupport {
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			// Introspecting the superclass of StepSwitch exposes the inherited properties; an
			// introspection failure is rethrown as an Error.
			bi[0] = Introspector.getBeanInfo((beanClass.getSuperclass()));
			return bi;
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass,
				StepSwitchCustomizer.class);
		bd.setDisplayName("Switch");
		return bd;
	}

	public Image getIcon(int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			return loadImage("StepSwitchIconColor16.gif");
		}
		if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			return loadImage("StepSwitchIconColor32.gif");
		}
		return null;
	}

	public InputStream getBitmapInputStream(int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			// getResourceAsStream resolves the name against this class's package and returns null
			// if the resource is absent.
			return this.getClass().getResourceAsStream(
					"StepSwitchIconColor16.bmp");
		}
		if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			return this.getClass().getResourceAsStream(
					"StepSwitchIconColor32.bmp");
		}
		return null;
	}

	/**
	 * The field initializer runs at construction, so every method above sees StepSwitch.class.
	 */
	private final Class beanClass = StepSwitch.class;
}
