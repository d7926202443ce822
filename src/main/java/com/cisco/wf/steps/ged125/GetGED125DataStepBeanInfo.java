/*
 * Describes the GetGED125DataStep bean to a bean builder. It names GetGED125DataStepCustomizer as
 * the editor and "Get ICM Data" as the display name, and it serves GIF icons and BMP streams for
 * the 16- and 32-pixel color sizes. It also chains the superclass's introspected info so inherited
 * properties appear.
 */
package com.cisco.wf.steps.ged125;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

// File: GetGED125DataStepBeanInfo.java

public class GetGED125DataStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] beanInfos = new BeanInfo[1];
            // Introspection failure is rethrown as an unchecked Error.
            beanInfos[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return beanInfos;
        }
        catch(IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor descriptor = new BeanDescriptor(beanClass, GetGED125DataStepCustomizer.class);
        descriptor.setDisplayName("Get ICM Data");
        return descriptor;
    }

    public Image getIcon(int iconKind) {
        Image icon = null;
        // Kinds 1 and 2 are BeanInfo's 16x16 and 32x32 color icon constants; any other kind, such
        // as the monochrome ones, gets null.
        if(iconKind == 1) {
            icon = this.loadImage("GetGED125DataStepIconColor16.gif");
        }
        else if(iconKind == 2) {
            icon = this.loadImage("GetGED125DataStepIconColor32.gif");
        }
        return icon;
    }

    public InputStream getBitmapInputStream(int iconKind) {
        InputStream stream = null;
        if(iconKind == 1) {
            stream = this.getClass().getResourceAsStream("GetGED125DataStepIconColor16.bmp");
        }
        else if(iconKind == 2) {
            stream = this.getClass().getResourceAsStream("GetGED125DataStepIconColor32.bmp");
        }
        return stream;
    }

    private final Class beanClass = GetGED125DataStep.class;

   
}
