/*
 * Supplies JavaBeans introspection data for the NameToAddressStep class. It looks up the bean and
 * customizer classes by name on first use and keeps them in static fields. It returns a display
 * name, the superclass's BeanInfo as extra info, and icons. GIF images come through loadImage and
 * BMP streams through class resources; both return null for icon kinds other than 16x16 and 32x32
 * color.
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

public class NameToAddressStepBeanInfo extends SimpleBeanInfo
	implements WFJBStepUISupport {

    private final Class beanClass;

    public NameToAddressStepBeanInfo() {
    	// The static field is filled on first use, and later instances reuse the class it holds.
    	beanClass = (nameToAddressStepClass != null ? nameToAddressStepClass :
    				 (nameToAddressStepClass = classForName("com.cisco.wf.steps.ivr.NameToAddressStep")));

    }


   	/**
     * Get additional BeanInfo objects for this bean
     */
    public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			// Returning the superclass's BeanInfo lets introspection include inherited properties;
			// an IntrospectionException is turned into an Error.
			bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return bi;
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
    }


	public BeanDescriptor getBeanDescriptor() {

		// The customizer class given here is what bean tools open to edit the step.
		BeanDescriptor bd = new BeanDescriptor(
			beanClass,
			( nameToAddressStepCustomizerClass != null ? nameToAddressStepCustomizerClass :
    				 (nameToAddressStepCustomizerClass = classForName("com.cisco.wf.steps.ivr.NameToAddressStepCustomizer"))) );

		bd.setDisplayName("Name To User");

		return bd;
    }

    public Image getIcon(int nIconKind) {
		Image img = null;
		// Monochrome icon kinds match neither branch and get null.
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) {
			img = loadImage("NameToAddressStepIconColor16.gif");
		}
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			img = loadImage("NameToAddressStepIconColor32.gif");
		}
		return img;
    }

	public InputStream getBitmapInputStream(int nIconKind)  {
		InputStream fs=null;
		if (nIconKind==BeanInfo.ICON_COLOR_16x16) {
			// The resource name is resolved relative to this class's package.
			fs = getClass().getResourceAsStream("NameToAddressStepIconColor16.bmp");
		}
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32) {
			fs = getClass().getResourceAsStream("NameToAddressStepIconColor32.bmp");
		}
		return fs;
	}

	/**
	 * A ClassNotFoundException becomes an unchecked NoClassDefFoundError, so callers need no
	 * throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

	static Class nameToAddressStepClass;
	static Class nameToAddressStepCustomizerClass;

}
