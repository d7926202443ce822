package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Design time information of the Get Trigger Info step (GetTriggerInfoStep), by which scripts and the editor make it. It has no customizer.
 */
public class GetTriggerInfoStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
  private final Class beanClass = GetTriggerInfoStep.class;

  public BeanInfo[] getAdditionalBeanInfo()
  {
    try {
      return new BeanInfo[] { Introspector.getBeanInfo(beanClass.getSuperclass()) };
    } catch (IntrospectionException e) {
      throw new Error(e.toString());
    }
  }

  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setDisplayName("Get Trigger Info");
    return bd;
  }

  /** The step has no icon bitmaps. */
  public InputStream getBitmapInputStream(int nIconKind)
  {
    return null;
  }
}
