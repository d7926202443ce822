/*
 * Describes the StepLabel bean to the JavaBeans introspector: it names the step "Label", ties it
 * to StepLabelCustomizer, folds in the superclass's bean info and serves 16 and 32 pixel icons.
 * Both classes are loaded by name once and cached in the static fields, so later instances reuse
 * them.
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

public class StepLabelBeanInfo
	extends SimpleBeanInfo 
	implements WFJBStepUISupport {

		/**
		 * Loads StepLabel on first use and caches it in stepLabelClass; static fields are ready
		 * before any instance initializer runs, so declaring them at the end of the class is fine.
		 */
		private final Class beanClass = (stepLabelClass == null) ? stepLabelClass = classForName("com.cisco.wfframework.steps.core.StepLabel") : stepLabelClass;

	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			// Returning the superclass's BeanInfo lets the introspector merge inherited
			// properties; an IntrospectionException becomes an unchecked Error.
			BeanInfo bi[] = { Introspector.getBeanInfo(beanClass.getSuperclass())};
			return bi;
		} catch (IntrospectionException ex) {
			throw new Error(ex.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass,(stepLabelCustomizerClass == null) ? stepLabelCustomizerClass = classForName("com.cisco.wfframework.steps.core.StepLabelCustomizer") : stepLabelCustomizerClass);;
		bd.setDisplayName("Label");
		return bd;
	}

    public Image getIcon (int nIconKind) {		
		// Only the two color sizes have icons; monochrome kinds get null.
		if ( nIconKind == BeanInfo.ICON_COLOR_16x16 ) {		
		  Image img = loadImage("StepLabelIconColor16.gif");
		  return img;
		}
		if ( nIconKind == BeanInfo.ICON_COLOR_32x32) {
		  Image img = loadImage("StepLabelIconColor32.gif");
		  return img;
		}
		return null;
    }

    public InputStream getBitmapInputStream(int nIconKind) {
		if ( nIconKind == BeanInfo.ICON_COLOR_16x16 ) {
		   InputStream fs = getClass().getResourceAsStream("StepLabelIconColor16.bmp");
		   return fs;
		}
		if ( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
		   InputStream fs = getClass().getResourceAsStream("StepLabelIconColor32.bmp");
		   return fs;
		}
		return null;
    }

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	
	static Class stepLabelCustomizerClass;
	static Class stepLabelClass;
}
