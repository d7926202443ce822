package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

/**
 * StepAssignBeanInfo optionally explicitly describes a JavaBean. It permits one to explicitly
 * indicate that only specified methods and properties should be presented to application builder
 * tools.
 */
public class StepAssignBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
    private final Class beanClass = StepAssign.class;

    /**
     * Retrieves a collection of BeanInfo objects that describe "additional" beans, behavior, and
     * properties. If we're going to your BeanInfo class, we're already going to discover all the
     * properties, methods and events that the BeanInfo for our superclasses provide.
     *
     * @return An array of BeanInfo objects that describe other "additional" beans, behavior, and
     *         properties that a particular StepAssign object exhibits.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Adds the superclass bean info so its properties stay visible to builder tools.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    /**
     * Retrieves all the Descriptors for a particular StepAssign. Output displays in the UI
     * Pallette.
     */
    public BeanDescriptor getBeanDescriptor() {
        // Links the step to StepAssignCustomizer as its editor.
        BeanDescriptor bd = new BeanDescriptor(beanClass, StepAssignCustomizer.class);
        bd.setDisplayName("Set");
        return bd;
    }

    /**
     * Returns the image for the icon in the UI Pallette.
     */
    public Image getIcon(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            return loadImage("StepAssignIconColor16.gif");
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            return loadImage("StepAssignIconColor32.gif");
        }
        // Monochrome and other icon kinds have no image.
        return null;
    }

    /**
     * Returns the bitmap stream for the icon in the UI Pallette.
     */
    public InputStream getBitmapInputStream(int nIconKind) {
        if (nIconKind == ICON_COLOR_16x16) {
            return this.getClass().getResourceAsStream("StepAssignIconColor16.bmp");
        }

        if (nIconKind == ICON_COLOR_32x32) {
            return this.getClass().getResourceAsStream("StepAssignIconColor32.bmp");
        }
        // Only the two colour sizes have bitmaps.
        return null;
    }
}
