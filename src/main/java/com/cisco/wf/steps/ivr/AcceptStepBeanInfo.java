package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * AcceptStepBeanInfo class
 *
 * <p><B><CODE>Package</CODE></B><CODE>: com.cisco.wf.steps.ivr</CODE>
 *
 * <p>This <CODE>AcceptStepBeanInfo</CODE> class specifies additional
 * design time information for bean <CODE>AcceptStep.</CODE>
 */
public class AcceptStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
  /**
   * The class is resolved once and cached statically, and is shared by every instance.
   */
  private final Class beanClass = (acceptStepClass == null) ?
                                  (acceptStepClass = classForName("com.cisco.wf.steps.ivr.AcceptStep")) :
                                   acceptStepClass;
  /**
   * This <CODE>getAdditionalBeanInfo</CODE> method introspects the
   * bean's parent bean class and returns <CODE>BeanInfo</CODE>
   * array with the introspected information.
   *
   * @return a <CODE>BeanInfo</CODE> array containing the introspected class information
   */
  public BeanInfo[] getAdditionalBeanInfo()
  {
    try
    {
      BeanInfo[] bi = new BeanInfo[1];
      // Adds the superclass's introspected properties, so inherited bean features are exposed
      // along with this step's own.
      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
      return bi;
    } catch (IntrospectionException e) {
      // Introspection failure is raised as an Error, because the method signature cannot throw a
      // checked exception.
      throw new Error(e.toString());
    }
  }
    
  /**
   * This <CODE>getBeanDescriptor</CODE> method returns {@link BeanDescriptor}
   * for this bean with its customizer class and display name.
   *
   * @return the bean descriptor
   */
  public BeanDescriptor getBeanDescriptor()
  {
    BeanDescriptor bd = new BeanDescriptor(beanClass,
                            (acceptStepCustomizerClass == null) ?
           (acceptStepCustomizerClass = classForName("com.cisco.wf.steps.ivr.AcceptStepCustomizer")):
                                          acceptStepCustomizerClass);
    bd.setDisplayName("Accept");
    return bd;
  }

  
  /**
   * Returns an image object for the step per the specified size.
   *
   * @param  nIconKind  a value to specify the size of the icon
   * @return Image         an image object for the step
   */
  public Image getIcon(int nIconKind) {
    Image img = null;
    // Any icon kind other than the two color sizes returns null.
    if (nIconKind == ICON_COLOR_16x16) {
      img = loadImage("AcceptStepIconColor16.gif");
    }
    else if (nIconKind == ICON_COLOR_32x32) {
      img = loadImage("AcceptStepIconColor32.gif");
    }
    return img;
  }
  
  /**
   * Return an input stream for the step per the specified size.
   *
   * @param  nIconKind  a value to specify the size of the icon
   * @return InputStream   an input stream from which the icon bits can be read
   */
  public InputStream getBitmapInputStream(int nIconKind) {
    InputStream fs = null;
    if (nIconKind == ICON_COLOR_16x16) {
      // Loaded relative to this class's package; a missing resource gives null.
      fs = getClass().getResourceAsStream("AcceptStepIconColor16.bmp");
    }
    else if (nIconKind == ICON_COLOR_32x32) {
      fs = getClass().getResourceAsStream("AcceptStepIconColor32.bmp");
    }
    return fs;
  }

  // Lazily resolved classes of the step and its customizer.
  static Class acceptStepClass;
  static Class acceptStepCustomizerClass;

  static Class classForName( String name ) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
