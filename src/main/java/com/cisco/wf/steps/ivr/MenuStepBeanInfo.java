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
 * MenuStepBeanInfo is the bean information class for the step.
 */
public class MenuStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /**
     * The step class is resolved by name and cached statically on the first instance.
     */
    private final Class beanClass = (menuStepClass == null ?
                                     (menuStepClass =
                                      classForName("com.cisco.wf.steps.ivr.MenuStep")) : menuStepClass);

    static Class menuStepClass;
    static Class menuStepCustomizerClass;

    /**
     * Returns the base BeanInfo for this component ONLY.
     *
     * @return BeanInfo[] an array of length 1 with an BeanInfo for the super
     *                    class of the bean.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        // Adds the superclass bean info so the inherited properties appear in the editor.
        Class superclass = beanClass.getSuperclass();
        try {
           BeanInfo[] bi = new BeanInfo[1];
           bi[0] = Introspector.getBeanInfo(superclass);
           return bi;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }
    
    /**
     * Get the bean descriptor specifying the bean and its customizer.
     *
     * Return bean descriptor for the property sheet to populate.
     */
    public BeanDescriptor getBeanDescriptor () {
        BeanDescriptor bd = new BeanDescriptor(
            beanClass,
            menuStepCustomizerClass == null ? (menuStepCustomizerClass =
            classForName("com.cisco.wf.steps.ivr.MenuStepCustomizer")) :
            menuStepCustomizerClass );

        // This literal is the name shown for the step in the workflow editor.
        bd.setDisplayName("Menu");
        return bd;
    }

    /**
     * Gets the icon for the MenuStep bean.
     *
     * The 16x16 icon is the default icon used in the workflow editor,
     * and the 32x32 icon is the large icon.
     *
     * @param  iconKind the kind of icon requested. This should be one of
     *                  the constant values ICON_COLOR_16x16, ICON_COLOR_32x32,
     *                  ICON_MONO_16x16, or ICON_MONO_32x32.
     * @return Image    An image object representing the requested icon.
     * Return null if no icon is available.
     */
    public Image getIcon(int iconKind) {
        Image img = null;

        // Mono icon kinds fall through and leave img null.
        if (iconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("MenuStepIconColor16.gif");
        } else if (iconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("MenuStepIconColor32.gif");
        }

        return img;
    }

    /**
     * Accessor for a raw InputStream for this step's icon image.
     * Curious people may want to know what the default image is for
     * the step whose image they are trying to override.
     * This method allows anyone to access that information as
     * a 4-bit indexed colored BMP file.
     *
     * @param  iconKind   The kind of icon requested. This should be one of
     *                    the constant values ICON_COLOR_16x16, ICON_COLOR_32x32,
     *                    ICON_MONO_16x16, or ICON_MONO_32x32.
     * @return InputStream An input stream representing the requested icon.
     * Return null if no icon is available.
     */
    public InputStream getBitmapInputStream(int iconKind) {
        InputStream fs = null;

        /* Open a resource stream and get the bit map file that corresponds to the
         * iconKind.
         *
         * File names for the default icons are:  MenuStepIconColor16.bmp
         *                                        MenuStepIconColor32.bmp
         *
         * Return whatever happens to be in the file opened. If the requested icon
         * is not a present a null is returned.
         */
        if (iconKind == BeanInfo.ICON_COLOR_16x16) {
            // The resource is loaded relative to this class's package; the stream is null if the
            // file is missing.
            fs = getClass().getResourceAsStream("MenuStepIconColor16.bmp");
        } else if (iconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("MenuStepIconColor32.bmp");
        }

        return fs;
    }

     /**
     * replacement for class.forName
     *
     * @param className String: the class to find
     */
    static Class classForName (String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
