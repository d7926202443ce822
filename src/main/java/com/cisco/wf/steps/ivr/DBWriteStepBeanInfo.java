package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Design time information of the DB Write step (DBWriteStep), by which scripts and the editor make it. Its customizer is DBWriteStepCustomizer.
 */
public class DBWriteStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
  /**
   * The step class this descriptor covers; the bean descriptor and the superclass introspection
   * are both derived from it.
   */
  private final Class beanClass = DBWriteStep.class;

  public BeanInfo[] getAdditionalBeanInfo()
  {
    try {
      // The superclass's bean info is added so that inherited properties are introspected along
      // with this step's own.
      return new BeanInfo[] { Introspector.getBeanInfo(beanClass.getSuperclass()) };
    } catch (IntrospectionException e) {
      // This method cannot throw a checked exception, so introspection failure becomes an
      // unchecked Error.
      throw new Error(e.toString());
    }
  }

  public BeanDescriptor getBeanDescriptor()
  {
    // Pairing the bean with DBWriteStepCustomizer is what makes the editor open that customizer
    // for this step.
    BeanDescriptor bd = new BeanDescriptor(beanClass, DBWriteStepCustomizer.class);
    bd.setDisplayName("DB Write");
    return bd;
  }

  /** The step's icon bitmaps, 16 and 32 pixels. */
  public InputStream getBitmapInputStream(int nIconKind)
  {
    if (nIconKind == ICON_COLOR_16x16)
      return getClass().getResourceAsStream("DBWriteStepIconColor16.bmp");
    if (nIconKind == ICON_COLOR_32x32)
      return getClass().getResourceAsStream("DBWriteStepIconColor32.bmp");
    // Any other icon kind returns null, meaning this step has no icon of that kind.
    return null;
  }
}
