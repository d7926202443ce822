/*
 * Exposes HoldStep to JavaBeans introspection as Call Hold and links it to its customizer. It adds
 * the superclass's bean info so inherited properties appear, and supplies 16- and 32-pixel icons
 * as images or bitmap streams. Class objects are loaded by name on first use and cached in static
 * fields.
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

public class HoldStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
  private final Class beanClass = (HoldStepBeanInfo.holdStepClass == null ? (HoldStepBeanInfo.holdStepClass = HoldStepBeanInfo.loadClass("com.cisco.wf.steps.ivr.HoldStep")) : HoldStepBeanInfo.holdStepClass);
  static Class holdStepClass;
  static Class holdStepCustomizerClass;

  public BeanInfo[] getAdditionalBeanInfo()
  {
    try
    {
      BeanInfo[] bi = new BeanInfo[1];
      // If introspecting the superclass fails, the error is rethrown as an unchecked Error rather
      // than returned as missing info.
      bi[0] = Introspector.getBeanInfo(this.beanClass.getSuperclass());
      return bi;
    }
    catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }

  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor(this.beanClass, holdStepCustomizerClass == null ? (holdStepCustomizerClass = HoldStepBeanInfo.loadClass("com.cisco.wf.steps.ivr.HoldStepCustomizer")) : holdStepCustomizerClass);
    bd.setDisplayName("Call Hold");
    return bd;
  }

  public Image getIcon(int nIconKind) {
    Image img = null;
    if (nIconKind == 1) {
      img = loadImage("HoldStepIconColor16.gif");
    } else if (nIconKind == 2) {
      img = loadImage("HoldStepIconColor32.gif");
    }
    return img;
  }

  /**
   * Kind 1 selects the 16-pixel bitmap and kind 2 the 32-pixel one, resolved relative to this
   * class's package; other kinds, or a missing resource, give null.
   */
  public InputStream getBitmapInputStream(int nIconKind) {
    InputStream fs = null;
    if (nIconKind == 1)
      fs = getClass().getResourceAsStream("HoldStepIconColor16.bmp");
    else if (nIconKind == 2) {
      fs = getClass().getResourceAsStream("HoldStepIconColor32.bmp");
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
