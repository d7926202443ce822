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
 * ImplicitConfirmStepBeanInfo is the bean information class
 * for the step.
 *
 */
public class ImplicitConfirmStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /**
     * The step class is loaded when the bean info is constructed, and the result is cached in a
     * static field for later instances.
     */
    private final Class  beanClass = (implicitConfirmStepClass == null ?
                                      (implicitConfirmStepClass =
                classForName("com.cisco.wf.steps.ivr.ImplicitConfirmStep")) : implicitConfirmStepClass);

    static Class customizerClass;
    static Class implicitConfirmStepClass;
    /**
     * Returns the Base BeanInfo for this component ONLY
     *
     * @return BeanInfo[] an array of length 1 with an BeanInfo for the super
     *                    class of the bean   .
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        // The superclass bean info is returned so the property sheet also shows the inherited
        // properties.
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
     * Get the Bean descriptor specifying the bean and its customizer.
     *
     * Return Bean Descriptor for the Property Sheet to populate.
     */
    public BeanDescriptor getBeanDescriptor () {
        // The customizer class is resolved by name when first needed and is shared across
        // instances.
        BeanDescriptor bd = new BeanDescriptor (beanClass,
           customizerClass == null ? (customizerClass = classForName("com.cisco.wf.steps.ivr.ImplicitConfirmStepCustomizer")) : customizerClass );
        // The display name comes from STEP_NAME, which is what ImplicitConfirmStep.getTypeName()
        // reads back through introspection.
        bd.setDisplayName(ImplicitConfirmStep.STEP_NAME);
        return bd;
    }
    /**
     * Gets the icon for the ImplicitConfirmStep bean.
     *
     * The 16x16 icon is the default icon used in the workflow editor,
     * and the 32x32 icon is the large icon
     *
     * @param  nIconKind The kind of icon requested. This should be one of
     *                  the constant values ICON_COLOR_16x16, ICON_COLOR_32x32,
     *                  ICON_MONO_16x16, or ICON_MONO_32x32.
     * @return Image    An image object representing the requested icon.
     * Return null if no icon is available.
     */
    public Image getIcon(int nIconKind) {
        Image img = null;
        // Only the colour icons are provided; the mono kinds return null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("ImplicitConfirmStepIconColor16.gif");
            return img;
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("ImplicitConfirmStepIconColor32.gif");
            return img;
        }
        return null;
    }
    /**
     * Accessor for a raw InputStream for this step's icon image.
     * Curious people may want to know what the default image is for
     * the step whose image they are trying to override.
     * This method allows anyone to access that information as
     * a 4-bit indexed colored BMP file.
     *
     * @param  nIconKind  The kind of icon requested. This should be one of
     *                    the constant values ICON_COLOR_16x16, ICON_COLOR_32x32,
     *                    ICON_MONO_16x16, or ICON_MONO_32x32.
     * @return InputStream An input stream representing the requested icon.
     * Return null if no icon is available.
     */
    public InputStream getBitmapInputStream(int nIconKind) {
        InputStream fs = null;

        /* Open a resource stream and get the bit map file that corresponds to the
         * iconKind.
         *
         * File names for the default icons are:  ImplicitConfirmStepIconColor16.bmp
         *                                        ImplicitConfirmStepIconColor32.bmp
         *
         * Return whatever happens to be in the file opened. If the requested icon
         * is not a present a null is returned.
         */
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            // The resource is resolved relative to this class's package, and the stream is null if
            // the file is absent.
            fs = getClass().getResourceAsStream("ImplicitConfirmStepIconColor16.bmp");
            return fs;
        } else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("ImplicitConfirmStepIconColor32.bmp");
            return fs;
        }
        return null;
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
