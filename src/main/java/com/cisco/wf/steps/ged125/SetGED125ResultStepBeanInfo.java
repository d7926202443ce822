/*
 * Describes the step to a bean-based designer: the superclass's bean info, a descriptor linking
 * the step to its customizer under the step's display name, and icons in two sizes as images or
 * bitmap streams. Class objects are looked up by name once and cached in static fields.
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

/**
 * The BeanInfo for the <code>SetGED125ResultStep</code> class. 
 * 
 */
public class SetGED125ResultStepBeanInfo
    extends SimpleBeanInfo  implements WFJBStepUISupport
      
   
{
  
   /**
    * Filled on first use by the lazy lookups below and shared by every instance.
    */
   static Class resultStepClass;
   static Class customizerClass;

    private final Class beanClass =
	(resultStepClass != null) ? SetGED125ResultStepBeanInfo.resultStepClass :
	(resultStepClass = classForName("com.cisco.wf.steps.ged125.SetGED125ResultStep"));

    /**
     * Gets the BeanInfo for the superclass.
     * @return An array holding the BeanInfo of the step's superclass
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
	BeanInfo[] bi = new BeanInfo[1];
        // Introspecting the superclass lets the designer show inherited properties too.
        bi[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
        return bi;
	}
        catch(IntrospectionException e) {
            // The method cannot declare IntrospectionException, so it is rethrown unchecked.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
	BeanDescriptor bd = new BeanDescriptor(beanClass, 
					(customizerClass != null) ? customizerClass :
					(customizerClass = classForName("com.cisco.wf.steps.ged125.SetGED125ResultStepCustomizer")));
	bd.setDisplayName(SetGED125ResultStep.STEP_NAME); 
	return bd;
    }

     public Image getIcon(int nIconKind) {
	Image img = null;
	// Only the two color sizes exist; any other kind, such as a mono icon, returns null.
	if (nIconKind == ICON_COLOR_16x16) {
		img = loadImage("SetGED125ResultStepIconColor16.gif");
	} else if (nIconKind == ICON_COLOR_32x32) {
		img = loadImage("SetGED125ResultStepIconColor32.gif");
	}
	return img;
     }

     public InputStream getBitmapInputStream(int nIconKind) {
		InputStream fs = null;
		if (nIconKind == BeanInfo.ICON_COLOR_16x16) 
		{
			// The name is resolved relative to this class's package.
			fs = getClass().getResourceAsStream(
				"SetGED125ResultStepIconColor16.bmp");
		}
		else if (nIconKind == BeanInfo.ICON_COLOR_32x32) 
		{
			fs = getClass().getResourceAsStream(
				"SetGED125ResultStepIconColor32.bmp");
		}
		return fs;
	} 

    /**
     * Wraps the checked exception so it can be used inside field initializers.
     */
    static Class classForName(String className) 
	{
		try {
	  		return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
	  		throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
