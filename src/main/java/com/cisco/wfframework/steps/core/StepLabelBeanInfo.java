/*
 * Describes the Label step to JavaBeans introspection. It names the step, binds it to
 * StepLabelCustomizer and folds in the bean info of the step's superclass. It also serves 16 and
 * 32 pixel color icons as GIF images or BMP streams.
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

/** 
 * BeanInfo for Label step.
 */
public class StepLabelBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {

    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getAdditionalBeanInfo()
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Adds the superclass's descriptors so inherited properties show for this step; an
            // IntrospectionException becomes an unchecked Error instead of a partial result.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;

        } catch (IntrospectionException e) {
            // Can't find superclass.
            throw new Error(e.toString());
        }
    }
    

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass, com.cisco.wfframework.steps.core.StepLabelCustomizer.class);
		bd.setDisplayName("Label");	
		return bd;	
	}

	public Image getIcon(int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			return loadImage("StepLabelIconColor16.gif");
			}	
		if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			return loadImage("StepLabelIconColor32.gif");
		}
		// Monochrome and any other icon kinds have no image, so null is returned.
		return null;
	}

    public InputStream getBitmapInputStream(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            // The resource name resolves relative to this class's package; the stream is null if
            // no such file exists.
            return this.getClass().getResourceAsStream("StepLabelIconColor16.bmp");
            }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            return this.getClass().getResourceAsStream("StepLabelIconColor32.bmp");
        }
        return null;
    }



    private final Class beanClass = StepLabel.class;
}
