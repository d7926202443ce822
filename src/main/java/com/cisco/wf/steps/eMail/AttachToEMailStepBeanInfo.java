/*
 * Supplies design-time bean metadata for AttachToEMailStep: it pairs the step with its customizer
 * and display name, adds the superclass's bean info, and serves 16x16 and 32x32 color icons as
 * images or bitmap streams. The step class is looked up by name when each instance is built.
 */
package com.cisco.wf.steps.eMail;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
* This class provides provides design time information for the step.
*/
public class AttachToEMailStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

   /**
    * Resolved during construction, so a missing step class fails the constructor with
    * NoClassDefFoundError.
    */
   private final Class beanClass = classForName (
        "com.cisco.wf.steps.eMail.AttachToEMailStep");

    public AttachToEMailStepBeanInfo() {
    }
/**
* This gets additional information on the bean.
*/
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Introspecting the superclass lets its inherited properties show in the designer too.
            bi[0]= Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        } catch (IntrospectionException e) {
            // The checked IntrospectionException is rethrown as an unchecked Error, so callers
            // need no handler.
            throw new Error(e.toString());
            }
    }

    /**
    * Obtains the BeanDescriptor for the step.
    */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass,
            classForName (
            "com.cisco.wf.steps.eMail.AttachToEMailStepCustomizer"));
            bd.setDisplayName(AttachToEMailStep.STEP_NAME);
        return bd;
    }
    /**
    * Returns icon for STEP
    */
    public Image getIcon(int nIconKind){
        if (nIconKind == BeanInfo.ICON_COLOR_16x16){
            return loadImage("AttachToEMailStepIconColor16.gif");
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32){
            return loadImage("AttachToEMailStepIconColor32.gif");
        }
        // Any other kind, such as the monochrome ones, returns null for no icon.
        return null;
    }
    /**
    * Returns Bitmap info for STEP
    */
    public InputStream getBitmapInputStream(int nIconKind){
        if (nIconKind == BeanInfo.ICON_COLOR_16x16){
            return this.getClass().getResourceAsStream("AttachToEMailStepIconColor16.bmp");
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32){
            return this.getClass().getResourceAsStream("AttachToEMailStepIconColor32.bmp");
        }
        return null;
    }


static Class classForName (String className) {
    Class result = null;
    try {
        result = Class.forName (className);
    } catch (ClassNotFoundException ex) {
        // A checked failure becomes a linkage error so field initializers can call this.
        throw new NoClassDefFoundError (ex.getMessage());
    }
    return result;
}

}
