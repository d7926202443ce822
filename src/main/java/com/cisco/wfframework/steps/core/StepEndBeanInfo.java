/*
 * Describes the StepEnd step to JavaBeans tools and the workflow UI: the display name "End", GIF
 * icons and BMP streams at 16 and 32 pixels in color, and the superclass's bean info added so
 * inherited properties stay listed.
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

public class StepEndBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport{
  public StepEndBeanInfo() {
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo(){
    try {
      BeanInfo[] bi = new BeanInfo[1];
      // An introspection failure becomes an unchecked Error, so callers never get a partial array.
      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
      return bi;
    }
    catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }

  @Override
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setDisplayName("End");//$NON-NLS-1$
    return bd;
  }

  @Override
  public Image getIcon(int nIconKind) {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      return loadImage("StepEndIconColor16.gif");
    }
    else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
      return loadImage("StepEndIconColor32.gif");
    }
    // Monochrome icon kinds have no image and return null.
    return null;
  }

  public InputStream getBitmapInputStream(int nIconKind) {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      return getClass().getResourceAsStream("StepEndIconColor16.bmp");
    }
    else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
      return getClass().getResourceAsStream("StepEndIconColor32.bmp");
    }
    return null;
  }


  /**
   * Field initializers run before the constructor body, so beanClass is set before any method
   * reads it.
   */
  private final Class beanClass = StepEnd.class;
}
