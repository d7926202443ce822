/*
 * Gives the bean introspector metadata for the remote-object step. It supplies the display name,
 * links the customizer class, adds the superclass's bean info so inherited properties are
 * included, and loads 16x16 and 32x32 colour icons as GIF images or BMP streams from resources
 * next to this class.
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

public class StepCreateRemoteHostBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{

  public BeanInfo[] getAdditionalBeanInfo()
  {

    try {
      BeanInfo[] bi = new BeanInfo[1];

      // Introspection failure here is rethrown as an Error, since the method cannot throw a
      // checked exception.
      bi[0] = Introspector.getBeanInfo( beanClass.getSuperclass() );

      return bi;
    }
    catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }

  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor( beanClass, StepCreateRemoteHostCustomizer.class );

    bd.setDisplayName("Create Remote Java Object");
    return bd;
  }

  /**
   * Only the two colour sizes have images; every other icon kind gets null.
   */
  public Image getIcon(int nIconKind)
  {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      return loadImage("StepCreateRemoteHostIconColor16.gif");
    }
    else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
      return loadImage("StepCreateRemoteHostIconColor32.gif");
    }
    return null;
  }

  public InputStream getBitmapInputStream(int nIconKind)
  {
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      // Resources are resolved relative to this class's package; null is returned if a file is
      // absent.
      return this.getClass().getResourceAsStream("StepCreateRemoteHostIconColor16.bmp");
    }
    else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
      return this.getClass().getResourceAsStream("StepCreateRemoteHostIconColor32.bmp");
    }
    return null;
  }


  private final Class beanClass = StepCreateRemoteHost.class;
}
