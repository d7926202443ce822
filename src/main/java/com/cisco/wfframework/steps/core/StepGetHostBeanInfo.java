/*
 * Bean info for the Set/Get Java Property step: names it for tools, ties it to
 * StepGetHostCustomizer as its editor, supplies GIF icons and BMP streams at 16 and 32 pixels, and
 * adds the superclass's bean info so inherited properties are listed.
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

public class StepGetHostBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
  public StepGetHostBeanInfo() {
  }

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    try {
      BeanInfo[] bi = new BeanInfo[1];
      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
      return bi;
    }
    catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }

  @Override
  public BeanDescriptor getBeanDescriptor() {
    // Registering the customizer class lets tools open StepGetHostCustomizer to edit this step;
    // the end step's descriptor names none.
    BeanDescriptor bd = new BeanDescriptor(beanClass, StepGetHostCustomizer.class);
    bd.setDisplayName("Set/Get Java Property");//$NON-NLS-1$
    return bd;
  }

  @Override
  public Image getIcon(int nIconKind) {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      return loadImage("StepGetHostIconColor16.gif");
    }
    else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
      return loadImage("StepGetHostIconColor32.gif");
    }
    return null;
  }

  public InputStream getBitmapInputStream(int nIconKind) {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      // Resources resolve relative to this class's package; a missing file or any other icon kind
      // yields null.
      return getClass().getResourceAsStream("StepGetHostIconColor16.bmp");
    }
    else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
      return getClass().getResourceAsStream("StepGetHostIconColor32.bmp");
    }
    return null;
  }


  private final Class beanClass = StepGetHost.class;
}
