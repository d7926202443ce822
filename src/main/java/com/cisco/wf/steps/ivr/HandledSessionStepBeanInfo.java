/*
 * Describes the HandledSessionStep bean to JavaBeans introspection for the workflow designer. It
 * pairs the step class with its customizer under the display name Set Contact Info and chains in
 * the superclass's bean info. It also serves 16- and 32-pixel icons as images or bitmap streams.
 * Both classes are loaded by name through loadClass and cached in static fields on first use.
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

public class HandledSessionStepBeanInfo extends SimpleBeanInfo implements com.cisco.wfapi.step.jbstep.WFJBStepUISupport
{
  /**
   * Resolved once through the static cache; a missing class surfaces as NoClassDefFoundError while
   * this BeanInfo is constructed.
   */
  private final Class beanClass = (HandledSessionStepBeanInfo.handledSessionStepClass == null ? (HandledSessionStepBeanInfo.handledSessionStepClass = HandledSessionStepBeanInfo.loadClass("com.cisco.wf.steps.ivr.HandledSessionStep")) : HandledSessionStepBeanInfo.handledSessionStepClass);
  static Class handledSessionStepCustomizerClass;
  static Class handledSessionStepClass;

  public BeanInfo[] getAdditionalBeanInfo()
  {
    try
    {
      BeanInfo[] bi = new BeanInfo[1];
      // Introspecting the superclass makes the step's inherited properties visible too; a failure
      // is rethrown as an unchecked Error.
      bi[0] = Introspector.getBeanInfo(this.beanClass.getSuperclass());
      return bi;
    }
    catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }

  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor(this.beanClass, handledSessionStepCustomizerClass == null ? (handledSessionStepCustomizerClass = HandledSessionStepBeanInfo.loadClass("com.cisco.wf.steps.ivr.HandledSessionStepCustomizer")) : handledSessionStepCustomizerClass);
    bd.setDisplayName("Set Contact Info");
    return bd;
  }

  /**
   * Kinds 1 and 2 are the standard BeanInfo color 16x16 and 32x32 constants; any other kind yields
   * null.
   */
  public Image getIcon(int nIconKind) {
    Image img = null;
    if (nIconKind == 1) {
      img = loadImage("HandledSessionStepIconColor16.gif");
    } else if (nIconKind == 2) {
      img = loadImage("HandledSessionStepStepIconColor32.gif");
    }
    return img;
  }

  public InputStream getBitmapInputStream(int nIconKind) {
    InputStream fs = null;
    if (nIconKind == 1)
      fs = getClass().getResourceAsStream("HandledSessionStepIconColor16.bmp");
    else if (nIconKind == 2) {
      fs = getClass().getResourceAsStream("HandledSessionStepIconColor32.bmp");
    }
    return fs;
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
