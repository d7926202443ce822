package com.cisco.wf.steps.iaq;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * Design time information of the InsertRsrcSkillStep, by which scripts and the editor make it. It
 * has no customizer: the step's variables are private ones of the script.
 */
public class InsertRsrcSkillStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
  /**
   * Both the descriptor and the superclass lookup come from this class, so it must name the step
   * this BeanInfo describes.
   */
  private final Class beanClass = InsertRsrcSkillStep.class;

  public BeanInfo[] getAdditionalBeanInfo()
  {
    try {
      // Adds the superclass's bean info, so its properties are introspected along with the step's
      // own.
      return new BeanInfo[] { Introspector.getBeanInfo(beanClass.getSuperclass()) };
    } catch (IntrospectionException e) {
      // The overridden method declares no checked exception, so the failure becomes an Error. Only
      // its text is kept.
      throw new Error(e.toString());
    }
  }

  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setDisplayName(InsertRsrcSkillStep.STEP_NAME);
    return bd;
  }

  /** The step's icons, 16 and 32 pixels. */
  public Image getIcon(int nIconKind)
  {
    if (nIconKind == ICON_COLOR_16x16)
      return loadImage("InsertRsrcSkillStepIconColor16.gif");
    if (nIconKind == ICON_COLOR_32x32)
      return loadImage("InsertRsrcSkillStepIconColor32.gif");
    // Other kinds, such as the mono ones, get null, meaning no icon.
    return null;
  }

  /** The step's icon bitmaps, 16 and 32 pixels (none is shipped: the icons above are used). */
  public InputStream getBitmapInputStream(int nIconKind)
  {
    if (nIconKind == ICON_COLOR_16x16)
      return getClass().getResourceAsStream("InsertRsrcSkillStepIconColor16.bmp");
    if (nIconKind == ICON_COLOR_32x32)
      return getClass().getResourceAsStream("InsertRsrcSkillStepIconColor32.bmp");
    return null;
  }
}
