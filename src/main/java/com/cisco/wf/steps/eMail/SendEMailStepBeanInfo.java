package com.cisco.wf.steps.eMail;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class SendEMailStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /**
     * Initialized per instance from the shared static cache, which is filled on first
     * construction.
     */
    private final Class beanClass = ((sendEMailStepClass == null) ? (sendEMailStepClass = classForName("com.cisco.wf.steps.eMail.SendEMailStep")) : sendEMailStepClass);
    static Class sendEMailStepClass;
    static Class sendEMailStepCustomizerClass;

    /**
     * Returns the bean info of the step's superclass.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Exposes the superclass's properties to the editor alongside this step's own
            // descriptor.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        } catch (IntrospectionException e) {
            // Introspection failure is treated as unrecoverable and raised as an Error.
            throw new Error(e.toString());
        }
    }

    /**
     * Returns the bean descriptor with the step's customizer.
     */
    public BeanDescriptor getBeanDescriptor() {

        // Pairs the step with its customizer class; both are loaded by name, so a missing
        // customizer fails here with NoClassDefFoundError.
        BeanDescriptor bd = new BeanDescriptor(beanClass,
                ((sendEMailStepCustomizerClass == null) ? (sendEMailStepCustomizerClass = classForName("com.cisco.wf.steps.eMail.SendEMailStepCustomizer")) : sendEMailStepCustomizerClass));
        bd.setDisplayName("Send eMail");
        return bd;
    }

    /**
     * Returns the icon for the step as a Java Image object.
     */
    public Image getIcon(int nIconKind) {

        if (nIconKind == SimpleBeanInfo.ICON_COLOR_16x16) {
            return loadImage("SendEMailStepIconColor16.gif");
        }

        if (nIconKind == SimpleBeanInfo.ICON_COLOR_32x32) {
            return loadImage("SendEMailStepIconColor32.gif");
        }

        // Monochrome icon kinds get null, which SimpleBeanInfo callers treat as no icon.
        return null;
    }

    /**
     * Returns the icon for the step as a BMP file input stream.
     */
    public InputStream getBitmapInputStream(int nIconKind) {

        if (nIconKind == SimpleBeanInfo.ICON_COLOR_16x16) {
            // Resolved relative to this class's package; returns null if the file is absent.
            return getClass().getResourceAsStream("SendEMailStepIconColor16.bmp");
        }

        if (nIconKind == SimpleBeanInfo.ICON_COLOR_32x32) {
            return getClass().getResourceAsStream("SendEMailStepIconColor32.bmp");
        }

        return null;
    }

    /**
     * Loads a class by name.
     *
     * @param className to find class for
     * @returns Class for input class name
     * @exception NoClassDefFoundError class not found
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    } // end classForName()
}
