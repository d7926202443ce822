package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Design time information of the DB Get step (DBGetStep), by which scripts and the editor make it. Its customizer is DBGetStepCustomizer.
 */
public class DBGetStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
  /**
   * Introspection, bean descriptor and icons all refer to this one class.
   */
  private final Class beanClass = DBGetStep.class;

  public BeanInfo[] getAdditionalBeanInfo()
  {
    try {
      // Adds the superclass's bean info, so inherited properties are described too.
      return new BeanInfo[] { Introspector.getBeanInfo(beanClass.getSuperclass()) };
    } catch (IntrospectionException e) {
      // An introspection failure becomes an Error, so callers need no checked handling.
      throw new Error(e.toString());
    }
  }

  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor(beanClass, DBGetStepCustomizer.class);
    bd.setDisplayName("DB Get");
    return bd;
  }

  /** The step's icon bitmaps, 16 and 32 pixels. */
  public InputStream getBitmapInputStream(int nIconKind)
  {
    if (nIconKind == ICON_COLOR_16x16)
      return getClass().getResourceAsStream("DBGetStepIconColor16.bmp");
    if (nIconKind == ICON_COLOR_32x32)
      return getClass().getResourceAsStream("DBGetStepIconColor32.bmp");
    // Any other icon kind has no bitmap and returns null.
    return null;
  }
}
