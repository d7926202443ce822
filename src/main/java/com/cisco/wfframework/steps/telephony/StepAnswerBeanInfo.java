package com.cisco.wfframework.steps.telephony;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.SimpleBeanInfo;
import java.io.InputStream;

//
// Class defining the BeanInfo. This class is used by Workflow Studio to interact
// with the Bean (for example, using its customizer and displaying Bean icons).
// It's a class that distinguishes the Studio aspects of the Bean from the
// functional output of its execute method itself
//
// Note that it is called StepAnswerBeanInfo, which is the JavaBeans naming
// convention for locating the BeanInfo of a Bean
//
public class StepAnswerBeanInfo
    extends SimpleBeanInfo
    implements WFJBStepUISupport
{
    /**
     * Resolved once when the class loads and shared by every BeanInfo method.
     */
    private static final Class beanClass = (StepAnswerBeanInfo.stepAnswerClass == null) ? (StepAnswerBeanInfo.stepAnswerClass = classForName("com.cisco.wfframework.steps.telephony.StepAnswer")) : StepAnswerBeanInfo.stepAnswerClass;


    // getAdditionalBeanInfo
    //
    // Mechanism provided for inheritance of Bean property sheets
    //
    @Override
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Exposes the superclass's properties so they appear on this step's property sheet; an
            // introspection failure becomes an Error.
            BeanInfo bi[] = {Introspector.getBeanInfo(this.beanClass.getSuperclass())};
            return bi;
        }
        catch (IntrospectionException e) {
            // no super bean information
            throw new Error(e.toString());
        }
    }

    // getBeanDescriptor
    //
    // Provide details of the Bean, such as the class of its customizer. Note
    // that the actual processing for that Bean is in the Bean itself
    //
    @Override
    public BeanDescriptor getBeanDescriptor() {
        // Binds the bean to its customizer class; classForName throws NoClassDefFoundError if that
        // class is missing.
        BeanDescriptor bd = new BeanDescriptor(this.beanClass, (stepAnswerCustomizerClass == null) ? (stepAnswerCustomizerClass = classForName("com.cisco.wfframework.steps.telephony.StepAnswerCustomizer")) : stepAnswerCustomizerClass);
        bd.setDisplayName(StepAnswer.STEP_NAME);

        return bd;
    }

    // getIcon
    //
    // No icon image is provided; the icons come from getBitmapInputStream
    //
    @Override
    public Image getIcon(int nIconKind) {

        Image img = null;

        return img;
    }

    // getBitmapInputStream
    //
    // Returns an input stream having access to the Step's icon file - which is
    // stored as a resource next to this class
    //
    @Override
    public InputStream getBitmapInputStream(int nIconKind) {

        // Only the 16x16 and 32x32 colour icons exist; mono or other sizes return null. The stream
        // is also null if the resource is not found next to this class.
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            return this.getClass().getResourceAsStream("StepAnswerIconColor16.bmp");
        }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            return this.getClass().getResourceAsStream("StepAnswerIconColor32.bmp");
        }

        return null;
    }

    static Class stepAnswerCustomizerClass;
    static Class stepAnswerClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
