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
 * Bean Information for the Step.
 * Specifies additional bean information, such as: custom-bean style bitmap icons to be used, custom methods,
 *   and custom classes.
 */
public class SendDigitStringStepBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {
    /**
     * The associated Bean class.
     */
    private final Class beanClass = 
        sendDigitStringStepClass == null? sendDigitStringStepClass = loadClass("com.cisco.wf.steps.ivr.SendDigitStringStep"): sendDigitStringStepClass;


    /**
     * Returns BeanInfo for the Step.  This is simply calling on the bean class'
     * superclass: <code>CoreIVRStep</code>.
     * @return the array of <code>BeanInfo</code>
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        // Supplies the superclass BeanInfo so properties inherited from CoreIVRStep show up along
        // with this step's own.
        try {
            BeanInfo[] bi = { Introspector.getBeanInfo(beanClass.getSuperclass()) };
            return bi;
        } catch (IntrospectionException e) {
            // IntrospectionException becomes an unchecked Error, since this interface method
            // cannot declare it.
            throw new Error(e.toString());
        }
    }
    /**
     * Returns the BeanDescriptor which cusomizes the presentation of the Bean.
     * @return the <code>BeanDescriptor</code>
     */
    public BeanDescriptor getBeanDescriptor() {
        // Pairs the step with its customizer, resolving the class lazily and caching it in a
        // static field.
        BeanDescriptor    bd = new BeanDescriptor(beanClass, sendDigitStringStepCustomizerClass == null? sendDigitStringStepCustomizerClass = loadClass("com.cisco.wf.steps.ivr.SendDigitStringStepCustomizer"): sendDigitStringStepCustomizerClass);
        bd.setDisplayName(SendDigitStringStep.STEP_NAME);
        return bd;
    }
    /**
     * Returns the icon image to be used in the Contact Center Workflow Editor in the toolbox
     * @param nIconKind
     *      kind of icon
     * @return
     *      specified icon image
     */
    public Image getIcon(int nIconKind) {
        Image img = null;
        // Only the colour icon kinds are provided; every other kind returns null.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("SendDigitStringStepIconColor16.gif");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("SendDigitStringStepIconColor32.gif");
        }
        return img;
    }
    /**
     * Returns the bitmap tooltip to be used in the Editor's toolbox
     * @param nIconKind kind of icon
     * @return the input stream for the item as specified by nIconKind
     */
    public InputStream getBitmapInputStream(int nIconKind) {
        InputStream fs = null;
        // Same rule as getIcon: non-colour kinds give null, and so does a missing resource.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            fs = getClass().getResourceAsStream("SendDigitStringStepIconColor16.bmp");
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            fs = getClass().getResourceAsStream("SendDigitStringStepIconColor32.bmp");
        }
        return fs;
    }


    static Class loadClass(String className)
    {
      try
        { return Class.forName(className); }

      catch (ClassNotFoundException cnfe)
        { throw new NoClassDefFoundError(cnfe.getMessage()); }
    }
    static Class sendDigitStringStepClass;
    static Class sendDigitStringStepCustomizerClass;
}
