package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Design time information of the Call Redirect step (RedirectStep), by which scripts and the editor make it. It has no customizer.
 */
public class RedirectStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
  private final Class beanClass = RedirectStep.class;

  /**
   * Adds the superclass's bean information so inherited properties stay visible in the editor. An
   * introspection failure is rethrown as an unchecked Error.
   */
  public BeanInfo[] getAdditionalBeanInfo()
  {
    try {
      return new BeanInfo[] { Introspector.getBeanInfo(beanClass.getSuperclass()) };
    } catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }

  /**
   * Built from the class alone, so no customizer is attached to this step.
   */
  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setDisplayName("Call Redirect");
    return bd;
  }

  /** The step's icon bitmaps, 16 and 32 pixels. */
  public InputStream getBitmapInputStream(int nIconKind)
  {
    if (nIconKind == ICON_COLOR_16x16)
      return getClass().getResourceAsStream("RedirectStepIconColor16.bmp");
    if (nIconKind == ICON_COLOR_32x32)
      return getClass().getResourceAsStream("RedirectStepIconColor32.bmp");
    // Every other icon kind, such as the monochrome ones, gets null.
    return null;
  }
}
