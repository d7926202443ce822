/*
 * Supplies JavaBeans metadata for the recording step. It resolves the step and customizer classes
 * reflectively on first use and caches them statically. It exposes the superclass's bean info as
 * additional info and names the step "Recording". Color GIF icons and BMP icon streams are
 * returned only for the 16x16 and 32x32 kinds.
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

public class StepRecordingBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    // step bean side
    private final Class beanClass = (stepRecordingClass == null) ? stepRecordingClass = loadClass("com.cisco.wf.steps.ivr.StepRecording") : stepRecordingClass;

    // step customizer side
    static Class stepRecordingCustomizerClass;
    /**
     * Static cache read by the beanClass initializer above. It is already null by the time any
     * instance is built, so the first construction triggers the load.
     */
    static Class stepRecordingClass;

    public  BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo[] bi = new BeanInfo[1];
            // Chaining to the superclass lets tools merge inherited properties with the ones
            // described here.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        }
        catch(IntrospectionException ex)
        {
            // The checked IntrospectionException is turned into an Error because the overridden
            // method declares no throws clause.
            throw new Error(ex.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(beanClass, (stepRecordingCustomizerClass == null) ? stepRecordingCustomizerClass = loadClass("com.cisco.wf.steps.ivr.StepRecordingCustomizer") : stepRecordingCustomizerClass);
        bd.setDisplayName("Recording");
        return bd;
    }

    public Image getIcon(int nIconKind)
    {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            return loadImage("StepRecordingIconColor16.gif");
        }

        if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            return loadImage("StepRecordingIconColor32.gif");
        }
        // Monochrome and any other kind get no image.
        return null;
    }

    public  InputStream getBitmapInputStream(int nIconKind)
    {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            return this.getClass().getResourceAsStream("StepRecordingIconColor16.bmp");
        }

        if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            return this.getClass().getResourceAsStream("StepRecordingIconColor32.bmp");
        }
        // A missing resource also yields null, because getResourceAsStream returns null when
        // nothing is found.
        return null;
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // The checked lookup failure is rethrown unchecked so that the field initializer can
            // call this method.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
