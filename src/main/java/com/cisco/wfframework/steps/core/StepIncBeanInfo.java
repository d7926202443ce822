/*
 * Bean metadata for StepInc. The descriptor pairs StepInc with StepIncCustomizer under
 * StepInc.STEP_NAME. Icons come from 16 and 32 pixel GIF resources, with matching BMP streams. The
 * introspected info of StepInc's superclass is added so inherited properties are exposed too.
 * Every lookup is driven by the beanClass field.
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

public class StepIncBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

  public StepIncBeanInfo() { 
    super(); 
  }

  public BeanInfo[] getAdditionalBeanInfo() {       
	try {
	    BeanInfo[] bi = new BeanInfo[1];
        // This one-element array holds the superclass info, which introspection merges with this
        // class's.
        bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
		return bi;
    
	} catch (IntrospectionException e) {
		// IntrospectionException is rethrown as an Error carrying its message text.
		throw new Error(e.toString());
	}
  }

  public BeanDescriptor getBeanDescriptor() {
    // The bean class is named explicitly instead of being taken from getClass().
    BeanDescriptor bd = new BeanDescriptor(beanClass, StepIncCustomizer.class);
    bd.setDisplayName(StepInc.STEP_NAME);
    return bd;
  }
    
  public Image getIcon(int nIconKind) {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      return loadImage("StepIncIconColor16.gif");
    }
    if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
      return loadImage("StepIncIconColor32.gif");
    }
    // Kinds other than the two color sizes return no image.
    return null;
  }

  public InputStream getBitmapInputStream(int nIconKind) {  
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      return getClass().getResourceAsStream("StepIncIconColor16.bmp");
    } 
    if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
      return getClass().getResourceAsStream("StepIncIconColor32.bmp");
    }
    // Resource streams are null for unknown kinds and for missing files.
    return null; 
  }

  private final Class beanClass = StepInc.class;
  
}
