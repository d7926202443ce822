/*
 * Describes the StepHost bean to bean-aware tooling. It supplies a descriptor that pairs StepHost
 * with StepHostCustomizer under the display name "Execute Java Method". It also supplies 16 and 32
 * pixel color icons, both as GIF images and as BMP streams. It adds the introspected info of
 * StepHost's superclass so inherited properties are offered as well. Every lookup is driven by the
 * beanClass field.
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

public class StepHostBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

  public StepHostBeanInfo() { 
    super(); 
  }

  public BeanInfo[] getAdditionalBeanInfo() {
	try {
	    BeanInfo[] bi = new BeanInfo[1];
	    // Introspecting the superclass returns its full BeanInfo, so this one-element array adds
	    // the inherited properties and events to what this class describes.
	    bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
		return bi;
	} catch (IntrospectionException e) {
		// Introspection failure is rethrown as an Error that carries only the message text of the
		// original exception.
		throw new Error(e.toString());
	}
  }

  
  public BeanDescriptor getBeanDescriptor() {
    // The bean class is named explicitly instead of being taken from getClass().
    BeanDescriptor bd = new BeanDescriptor(beanClass, StepHostCustomizer.class);
    bd.setDisplayName("Execute Java Method");
    return bd;
  }
    
  public Image getIcon(int nIconKind) {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      return loadImage("StepHostIconColor16.gif");
    }
    if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
      return loadImage("StepHostIconColor32.gif");
    }
    // Any other kind, such as the monochrome ones, gets no icon.
    return null;
  }

  public InputStream getBitmapInputStream(int nIconKind) {  
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      return getClass().getResourceAsStream("StepHostIconColor16.bmp");
    }
    if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
      return getClass().getResourceAsStream("StepHostIconColor32.bmp");
    }
    // getResourceAsStream gives null when the file is absent, so callers must expect null for the
    // two color kinds as well.
    return null; 
  }
    
  /**
   * Instance initializers run before the constructor body, so this is set before any method can
   * use it.
   */
  private final Class beanClass = StepHost.class;
}
