/*
 * Describes the simple recognition step to JavaBeans tooling. The step class and its customizer
 * are found by name through loadClass and cached in static fields. The bean descriptor pairs them
 * under a display name, and the superclass's bean info is added so that inherited properties show
 * up. Icons come from resources next to this class, as GIF images or BMP streams.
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

public class SimpleRecognitionStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    // step bean side
    private final Class beanClass = (simpleRecognitionStepClass == null) ? simpleRecognitionStepClass = loadClass("com.cisco.wf.steps.ivr.SimpleRecognitionStep") : simpleRecognitionStepClass;
    /**
     * Holds the step class once it has been loaded. It is still null when the first instance runs
     * the beanClass initializer, which loads and stores the class. Later instances reuse the
     * stored class.
     */
    static Class simpleRecognitionStepClass;

    // step customizer side
    static Class simpleRecognitionStepCustomizerClass;

    public  BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo[] bi = new BeanInfo[1];
            // Introspecting the superclass rather than beanClass supplies only the inherited
            // features, returned in a one-element array.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        }
        catch(IntrospectionException ex)
        {
            // getAdditionalBeanInfo cannot throw checked exceptions, so an introspection failure
            // becomes an unchecked Error that keeps only the message text.
            throw new Error(ex.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(beanClass, (simpleRecognitionStepCustomizerClass == null) ? simpleRecognitionStepCustomizerClass = loadClass("com.cisco.wf.steps.ivr.SimpleRecognitionStepCustomizer") : simpleRecognitionStepCustomizerClass);
        bd.setDisplayName("Simple Recognition");
        return bd;
    }

    public Image getIcon(int nIconKind)
    {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            return loadImage("SimpleRecognitionStepIconColor16.gif");
        }

        if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            return loadImage("SimpleRecognitionStepIconColor32.gif");
        }
        return null;
    }

    public  InputStream getBitmapInputStream(int nIconKind)
    {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            // The name resolves relative to this class's package, and the caller owns the returned
            // stream and must close it.
            return this.getClass().getResourceAsStream("SimpleRecognitionStepIconColor16.bmp");
        }

        if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            return this.getClass().getResourceAsStream("SimpleRecognitionStepIconColor32.bmp");
        }
        // Any other kind, such as the monochrome ones, yields null.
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
            // NoClassDefFoundError is unchecked, which lets loadClass run inside a field
            // initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
