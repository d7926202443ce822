/*
 * Describes a kind of workflow step whose metadata comes from a BeanInfo class, loaded by name
 * through the shared WFClassLoader loader and instantiated when the template is built. The display
 * name and the 16x16 and 32x32 icons are read from that BeanInfo. Each call to createStep builds a
 * new WFBeanStep from the same class name and class location. Only the class name is serialized,
 * so the BeanInfo is rebuilt after reading.
 */
package com.cisco.wfframework.domain;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;
import com.cisco.wfapi.util.MessageBox;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFClassLoader;
import com.cisco.wfframework.obj.WFClassLocation;
import com.cisco.wfframework.obj.WFImageInfo;
import com.cisco.wfframework.obj.WFStep;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.beans.BeanInfo;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

/**
 * A template for a step implemented as a JavaBean (later referred to as
 * bean). In addition to the methods of its parent object, the internal data structures
 * contain the class name of the bean's BeanInfo.
 */
public class WFBeanStepTemplate extends WFStepTemplate {
    private static final long serialVersionUID = -4435725932494854985L;

    /**
     * Fully qualified name of the BeanInfo class; it is the only state needed to rebuild beanInfo
     * and to create steps.
     */
    protected String beanInfoClassName = null;
	/**
	 * Derived from beanInfoClassName by initialize; it must be set before any getter here is
	 * called, or they throw NullPointerException.
	 */
	protected transient BeanInfo beanInfo;
    
    public WFBeanStepTemplate(String BeanInfoClassName, WFClassLocation location, WFCategory category) throws Exception {        
        super(location, category);
        beanInfoClassName = BeanInfoClassName;
        initialize();        
    }

    /**
     * Loads the class through the shared loader and calls its no-argument constructor, so a
     * missing class, a class without a public no-argument constructor, or a class that is not a
     * BeanInfo fails here.
     */
    protected void initialize() throws Exception {
        Class theClass = WFClassLoader.ourLoader.loadClass(beanInfoClassName);
        beanInfo = (BeanInfo)theClass.newInstance();
    }

    public WFStep createStep() throws Exception {
        // Passes the class name rather than this template's BeanInfo, so each step loads its own
        // BeanInfo instance.
        return new WFBeanStep(beanInfoClassName, (WFClassLocation)location);
    }

    public String getTypeName() {
        return beanInfo.getBeanDescriptor().getDisplayName();
    }

    public WFImageInfo getSmallIcon() {
       // A BeanInfo that implements WFJBStepUISupport supplies a raw bitmap stream; any other
       // BeanInfo supplies an AWT Image, and WFImageInfo is built from whichever form is returned.
       if (beanInfo instanceof WFJBStepUISupport) {
            InputStream s = ((WFJBStepUISupport)beanInfo).getBitmapInputStream(BeanInfo.ICON_COLOR_16x16);
            if (s == null) {
                // A missing icon is not an error: the user is warned in a dialog, and the built-in
                // default is used instead.
                MessageBox.display(new Frame(), "Warning", "Icon for step " + beanInfoClassName + " is not found. Default icon is used.");
                s = getDefaultBitmapInputStream(BeanInfo.ICON_COLOR_16x16);
            }
            return new WFImageInfo(s);
        }
        else {
            Image img = beanInfo.getIcon(BeanInfo.ICON_COLOR_16x16);
            if (img == null) {
                MessageBox.display(new Frame(), "Warning", "Icon for step " + beanInfoClassName + " is not found. Default icon is used.");
                img = getDefaultIcon(BeanInfo.ICON_COLOR_16x16);
            }
            return new WFImageInfo(img);
        }
    }

    public WFImageInfo getLargeIcon() {
        if (beanInfo instanceof WFJBStepUISupport) {
            InputStream s = ((WFJBStepUISupport)beanInfo).getBitmapInputStream(BeanInfo.ICON_COLOR_32x32);
            if (s == null) {
                MessageBox.display(new Frame(), "Warning", "Icon for step " + beanInfoClassName + " is not found. Default icon is used.");
                s = getDefaultBitmapInputStream(BeanInfo.ICON_COLOR_32x32);
            }
            return new WFImageInfo(s);
        }
        else {
            Image img = beanInfo.getIcon(BeanInfo.ICON_COLOR_32x32);
            if (img == null) {
                MessageBox.display(new Frame(), "Warning", "Icon for step " + beanInfoClassName + " is not found. Default icon is used.");
                img = getDefaultIcon(BeanInfo.ICON_COLOR_32x32);
            }
            return new WFImageInfo(img);
        }
    }

    public InputStream getDefaultBitmapInputStream(int nIconKind){
        if (nIconKind == BeanInfo.ICON_COLOR_16x16){
            // The resource name is resolved by getClass(), relative to the package of the runtime
            // class, and a missing resource gives null.
            InputStream fs = getClass().getResourceAsStream("WFDefaultStepIconColor16.bmp");
            return fs;
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32){
            InputStream fs = getClass().getResourceAsStream("WFDefaultStepIconColor16.bmp");
            return fs;
         }
        else
	        return null;
    }

    public Image getDefaultIcon(int nIconKind){
        if (nIconKind == BeanInfo.ICON_COLOR_16x16){
            // Uses an absolute path on the system class loader, so this lookup does not depend on
            // which class or loader made the call.
            URL url = ClassLoader.getSystemResource("com/cisco/wfframework/domain/WFDefaultStepIconColor16.gif");
            Image img = Toolkit.getDefaultToolkit().getImage(url);
            return img;
        }
        else if (nIconKind == BeanInfo.ICON_COLOR_32x32){
            URL url = ClassLoader.getSystemResource("com/cisco/wfframework/domain/WFDefaultStepIconColor32.gif");
            Image img = Toolkit.getDefaultToolkit().getImage(url);
            return img;
         }
        else
	        return null;
    }

    /**
     * Customized deserialization is needed.
     */
    private void readObject(java.io.ObjectInputStream in)
		 throws Exception {
		// The field must be restored first, because initialize loads the BeanInfo by the name it
		// holds.
		in.defaultReadObject();

        initialize();
	}

}
