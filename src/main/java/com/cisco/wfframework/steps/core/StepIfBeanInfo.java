/*
 * Supplies bean metadata for StepIf. Its descriptor names StepIfCustomizer as the editor and
 * StepIf.STEP_NAME as the display name. It provides 16 and 32 pixel color icons from GIF
 * resources, plus matching BMP streams. It also adds the introspected info of StepIf's superclass
 * so inherited properties appear too. Resources are resolved relative to this class's package.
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

/**
 * BeanInfo class for StepIf
 * 
 */
public class StepIfBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

  public StepIfBeanInfo() { 
    super(); 
  }

  public BeanInfo[] getAdditionalBeanInfo() {       
	try {
	    BeanInfo[] bi = new BeanInfo[1];
        // The superclass info is returned as additional info, so its properties and events merge
        // with this class's.
        bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
		return bi;
    
	} catch (IntrospectionException e) {
		// IntrospectionException is converted to an Error, keeping only its text.
		throw new Error(e.toString());
	}
  }

  public BeanDescriptor getBeanDescriptor() {
    // The bean class is named explicitly instead of being taken from getClass().
    BeanDescriptor bd = new BeanDescriptor(beanClass, StepIfCustomizer.class);
    bd.setDisplayName(StepIf.STEP_NAME);
    return bd;
  }
    
  public Image getIcon(int nIconKind) {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      return loadImage("StepIfIconColor16.gif");
    }
    if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
      return loadImage("StepIfIconColor32.gif");
    }
    // Other icon kinds, including the monochrome ones, have no image.
    return null;
  }

  public InputStream getBitmapInputStream(int nIconKind) {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      return getClass().getResourceAsStream("StepIfIconColor16.bmp");
    } 
    if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
      return getClass().getResourceAsStream("StepIfIconColor32.bmp");
    }
    // getResourceAsStream yields null when the file is absent, so callers must handle null for
    // every kind.
    return null;
  }
    
  private final Class beanClass = StepIf.class;
}
