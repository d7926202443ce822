/*
 * Describes the user-info step to JavaBeans introspection for a step editor. It resolves the step
 * class and its customizer class by name on first use and caches each in a static field. It adds
 * the step's superclass bean info, and serves a display name and 16x16 or 32x32 color icons.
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

public class GetUserInfoStepBeanInfo extends SimpleBeanInfo
	implements WFJBStepUISupport {

  /**
   * The static cache is filled on the first instance, and later instances reuse it; a missing
   * class surfaces as NoClassDefFoundError through loadClass.
   */
  private final Class beanClass =
    (userInfoStepClass == null) ?
      (userInfoStepClass = loadClass("com.cisco.wf.steps.ivr.GetUserInfoStep"))
     : userInfoStepClass ;

  @Override
  public BeanInfo[] getAdditionalBeanInfo() {
    try {
      BeanInfo[] bi = new BeanInfo[1];
      // Properties inherited from the step's superclass come from introspecting that superclass
      // separately.
      bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
      return bi;
    } catch (IntrospectionException e) {
      // Rethrown unchecked, so callers need not handle introspection failure.
      throw new Error(e.toString());
    }
  }

  /**
   * Return the bean descriptor for this step.
   */
  @Override
public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(
      beanClass,
      (userInfoStepCustomizerClass == null) ?
        (userInfoStepCustomizerClass =
	  loadClass("com.cisco.wf.steps.ivr.GetUserInfoStepCustomizer"))
       : userInfoStepCustomizerClass);
    bd.setDisplayName("Get User Info");
    return bd;
  }

  @Override
public Image getIcon(int nIconKind) {
    Image img=null;
    // Any other icon kind, such as the mono sizes, yields null.
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
    img = loadImage("GetUserInfoStepIconColor16.gif");
    } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
    img = loadImage("GetUserInfoStepIconColor32.gif");
    }
    return img;
  }

  @Override
public InputStream getBitmapInputStream(int nIconKind) {
    InputStream fs=null;
    if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
      // The name resolves relative to this class's package.
      fs = getClass().getResourceAsStream("GetUserInfoStepIconColor16.bmp");
    } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
      fs = getClass().getResourceAsStream("GetUserInfoStepIconColor32.bmp");
    }
    return fs;
  }

  /**
   * Loads the named class, converting a ClassNotFoundException thrown by
   * Class.forName into a NoClassDefFoundError.
   */
  static Class loadClass(String className) throws NoClassDefFoundError {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  static Class userInfoStepClass;
  static Class userInfoStepCustomizerClass;
}
