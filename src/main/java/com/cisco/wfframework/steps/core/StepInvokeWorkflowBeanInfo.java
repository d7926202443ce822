/*
 * Describes the StepInvokeWorkflow bean to the JavaBeans introspector under the display name
 * "Invoke Application", pairs it with StepInvokeWorkflowCustomizer and adds the superclass's bean
 * info. Class objects are resolved by name through classForName on first use and cached in the two
 * static fields.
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

public class StepInvokeWorkflowBeanInfo
	extends SimpleBeanInfo 
	implements WFJBStepUISupport {

		private final Class beanClass = (stepInvokeWorkflowClass == null) ? stepInvokeWorkflowClass = classForName("com.cisco.wfframework.steps.core.StepInvokeWorkflow") : stepInvokeWorkflowClass;

	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo bi[] = { Introspector.getBeanInfo(beanClass.getSuperclass())};
			return bi;
		} catch (IntrospectionException ex) {
			throw new Error(ex.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass,(stepInvokeWorkflowCustomizerClass == null) ? stepInvokeWorkflowCustomizerClass = classForName("com.cisco.wfframework.steps.core.StepInvokeWorkflowCustomizer") : stepInvokeWorkflowCustomizerClass);;
		bd.setDisplayName("Invoke Application");
		return bd;
	}
    public Image getIcon (int nIconKind) {				
		// Both checks run, but the two icon kinds are distinct constants, so at most one assigns;
		// other kinds, such as the monochrome ones, leave img null.
		Image img = null;
		if (nIconKind == BeanInfo.ICON_COLOR_16x16 ) {
			img = loadImage("StepInvokeWorkflowIconColor16.gif");
			
		}
		if ( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
			img = loadImage("StepInvokeWorkflowIconColor32.gif");
			
		}
		return img;
    }

    public InputStream getBitmapInputStream(int nIconKind) {
		// Streams come from .bmp resources next to this class; getResourceAsStream yields null
		// when a file is missing, and the stream is handed back unclosed.
		if ( nIconKind == BeanInfo.ICON_COLOR_16x16 ) {
		   return getClass().getResourceAsStream("StepInvokeWorkflowIconColor16.bmp");
		}
		if ( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
		   return getClass().getResourceAsStream("StepInvokeWorkflowIconColor32.bmp");
		}
		return null;
    }

	/**
	 * Turns a missing class into NoClassDefFoundError, so callers need no checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	static Class stepInvokeWorkflowCustomizerClass;
	static Class stepInvokeWorkflowClass;
}
