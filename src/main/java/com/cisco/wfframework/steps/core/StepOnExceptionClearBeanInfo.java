/*
 * Describes the On Exception Clear step to JavaBeans introspection. It supplies the display name,
 * the StepOnExceptionClearCustomizer used to edit the step and the inherited bean info of its
 * superclass. It also supplies color icons in 16 and 32 pixel sizes as GIF images or BMP resource
 * streams; other icon kinds give null.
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
 * BeanInfo for On Exception Clear step.
 */
public class StepOnExceptionClearBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport {


    /* (non-Javadoc)
     * @see java.beans.BeanInfo#getAdditionalBeanInfo()
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo[] bi = new BeanInfo[1];
            // Lets introspection include the properties the step inherits; an introspection
            // failure becomes an unchecked Error instead of a partial result.
            bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
            return bi;

        } catch (IntrospectionException e) {
            // Can't find superclass.
            throw new Error(e.toString());
        }
    }
    

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass, com.cisco.wfframework.steps.core.StepOnExceptionClearCustomizer.class);
		bd.setDisplayName("On Exception Clear");	
		return bd;	
	}
	public Image getIcon(int nIconKind) {
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			return loadImage("StepOnExceptionClearIconColor16.gif");
			}	
		if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			return loadImage("StepOnExceptionClearIconColor32.gif");
		}
		return null;
	}  
    public InputStream getBitmapInputStream(int nIconKind) {
        if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
            return this.getClass().getResourceAsStream("StepOnExceptionClearIconColor16.bmp");
            }
        if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
            return this.getClass().getResourceAsStream("StepOnExceptionClearIconColor32.bmp");
        }
        return null;
    }


    /**
     * An instance field set at construction, so it is ready before any method above reads it.
     */
    private final Class beanClass = StepOnExceptionClear.class;
    

}
