/*
 * Bean metadata for StepGoto: it names the step "Goto", registers StepGotoCustomizer as its
 * editor, adds the superclass's introspected info, and provides 16 and 32 pixel color icons, both
 * as images and as bitmap streams loaded beside this class.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

public class StepGotoBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            BeanInfo bi[] = new BeanInfo[1];
            // Adds the superclass's properties; an IntrospectionException is rethrown as an Error.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        }
        catch (IntrospectionException e)
        {
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(beanClass, StepGotoCustomizer.class);
        bd.setDisplayName("Goto");
        return bd;
    }

    public Image getIcon(int nIconKind)
    {
        Image img = null;
        // Only the two color sizes have icons; monochrome kinds return null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            img = loadImage("StepGotoIconColor16.gif");
            return img;
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            img = loadImage("StepGotoIconColor32.gif");
            return img;
        }

        return null;
    }

    public InputStream getBitmapInputStream(int nIconKind)
    {
        InputStream fs = null;
        if (nIconKind == BeanInfo.ICON_COLOR_16x16)
        {
            // The path resolves relative to this class's package, and getResourceAsStream returns
            // null if the file is missing.
            fs = this.getClass().getResourceAsStream("StepGotoIconColor16.bmp");
            return fs;
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32)
        {
            fs = this.getClass().getResourceAsStream("StepGotoIconColor32.bmp");
            return fs;
        }

        return null;
    }

    /**
     * Declared last but set by its initializer when the instance is created, before any method
     * above can run.
     */
    private final Class beanClass = StepGoto.class;
}
