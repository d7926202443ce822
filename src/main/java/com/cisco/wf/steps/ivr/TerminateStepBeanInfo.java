/*
 * Provides the bean metadata for the terminate step in the step editor. The step and customizer
 * classes are loaded by name once, kept in static fields, and combined into a descriptor titled
 * "Terminate". Superclass introspection supplies inherited properties. Icon lookups map the 16x16
 * and 32x32 color kinds to GIF images or BMP resource streams.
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

public class TerminateStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    // step bean side
    private final Class beanClass = (terminateStepClass == null) ? terminateStepClass = loadClass("com.cisco.wf.steps.ivr.TerminateStep") : terminateStepClass;
    /**
     * Cache for the step class, filled by the beanClass initializer on first construction and
     * shared by later instances.
     */
    static Class terminateStepClass;

    // step customizer side
    static Class terminateStepCustomizerClass;

    public  BeanInfo[] getAdditionalBeanInfo()
    {
      try {
        BeanInfo[] bi = new BeanInfo[1];
        // Only the direct superclass is introspected, and Introspector walks further ancestors
        // itself.
        bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
        return bi;
      }
      catch(IntrospectionException ex) {
        // The method's signature allows no checked exceptions, so the failure is wrapped in an
        // Error built from its text.
        throw new Error(ex.toString());
      }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(beanClass, (terminateStepCustomizerClass == null) ? terminateStepCustomizerClass = loadClass("com.cisco.wf.steps.ivr.TerminateStepCustomizer") : terminateStepCustomizerClass);
        bd.setDisplayName("Terminate");
        return bd;
    }

    public Image getIcon(int nIconKind)
    {
      Image img = null;
      if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        img = loadImage ("TerminateStepIconColor16.gif");
      else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        img = loadImage ("TerminateStepIconColor32.gif");
      // img stays null unless nIconKind matches one of the two color sizes.
      return img;
    }

    /**
     * Returns the bitmap of this step's icon.
     * @param nIconKind (color/mono, 16/32x32) of icon
     * @return bitmap data as a stream, or null for unsupported kinds
     */
    public InputStream getBitmapInputStream(int nIconKind)
    {
      InputStream fs = null;
      if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        fs = this.getClass().getResourceAsStream("TerminateStepIconColor16.bmp");
      else if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        fs = this.getClass().getResourceAsStream("TerminateStepIconColor32.bmp");
      // The stream is handed back unopened by this code, so closing it is the caller's job.
      return fs;
    }

    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converting the failure to an unchecked error lets the instance field initializer
            // call this.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
