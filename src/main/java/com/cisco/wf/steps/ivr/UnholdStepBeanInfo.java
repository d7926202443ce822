/*
 * Describes the Call Unhold step to a bean-based designer: it names the step class, pairs it with
 * its customizer, adds the superclass's bean info and supplies GIF icons or BMP streams at 16 and
 * 32 pixel colour sizes.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class UnholdStepBeanInfo extends SimpleBeanInfo
  implements WFJBStepUISupport {

  /**
   * Resolved by name on first construction and cached in the static field below, so later
   * instances reuse the same Class.
   */
  private final Class beanClass = unholdStepClass == null ? (unholdStepClass = UnholdStepBeanInfo.loadClass("com.cisco.wf.steps.ivr.UnholdStep")) : unholdStepClass;
 

	static Class unholdStepClass;

	static Class unholdStepCustomizerClass;
	
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			// Introspecting the superclass lets the designer see properties the step inherits; a
			// failure becomes an Error because the descriptor cannot be built without it.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}
	
	public BeanDescriptor getBeanDescriptor() {		
		BeanDescriptor bd = new BeanDescriptor(beanClass, unholdStepCustomizerClass == null ? ( unholdStepCustomizerClass = UnholdStepBeanInfo.loadClass("com.cisco.wf.steps.ivr.UnholdStepCustomizer")) : unholdStepCustomizerClass);
		bd.setDisplayName("Call Unhold");
		return bd;
	}

	public Image getIcon(int nIconKind) {
		Image img = null;

		// Only the two colour sizes have images; every other icon kind gets null.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			img = loadImage("UnholdStepIconColor16.gif");
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			img = loadImage("UnholdStepIconColor32.gif");
		}

		return img;
	}

	public InputStream getBitmapInputStream(int nIconKind) {
		InputStream fs = null;

		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			fs = this.getClass().getResourceAsStream("UnholdStepIconColor16.bmp");
		} else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			fs = this.getClass().getResourceAsStream("UnholdStepIconColor32.bmp");
		}

		return fs;
	}
	
	/**
	 * A missing class surfaces as NoClassDefFoundError, which is unchecked, so callers need no
	 * throws clause.
	 */
	static Class loadClass(String className) 
	{
		try {
		    return Class.forName(className); 
		}
		catch (ClassNotFoundException e) {
		     throw new NoClassDefFoundError(e.getMessage()); 
		} 
	}

  
}
