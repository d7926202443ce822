package com.cisco.wfframework.domain;

import com.cisco.wfapi.step.jbstep.WFJBStepUISupport;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFClassLocation;
import com.cisco.wfframework.obj.WFImageInfo;
import com.cisco.wfframework.obj.WFStep;

import java.awt.Image;
import java.awt.Toolkit;
import java.beans.BeanInfo;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * This class represents the WFStepTemplate for JavaBean steps
 */
public class WFBeanStepTemplate extends WFStepTemplate {

	/*
	* Default serialization UID
	*/
	private static final long serialVersionUID = -4435725932494854985L;

    protected String beanInfoClassName = null;
    /**
     * Transient: after deserialization, readObject rebuilds beanInfo from the class name that was
     * saved.
     */
    protected transient BeanInfo beanInfo;
    protected transient ClassLoader loader;
    
	/**
	 * Main constructor
	 */
	public WFBeanStepTemplate (ClassLoader loader, String BeanInfoClassName, WFClassLocation location, WFCategory category)
			throws Exception 	{
			super(location, category);	// WFStepTemplate(location, category)
			beanInfoClassName = BeanInfoClassName;
			
			if (loader != null)
			{
				this.loader = loader;
			}
			else
			{
				// Without a supplied loader, the BeanInfo class has to be visible to the loader
				// that loaded this class.
				this.loader = getClass().getClassLoader();
			}
		
			initialize();
		}

	protected void initialize() throws Exception {
		// Fails if the class cannot be found or has no public no-arg constructor, so construction
		// fails too.
		beanInfo = (BeanInfo) loader.loadClass(this.beanInfoClassName).newInstance();
	}

	/**
	 * Creates a WFStep associated with this WFStepTemplate
	 *
	 * @return new instance of a WFStep associated with this WFStepTemplate
	 */
	public WFStep createStep() throws Exception {
		/* The class loader and bean info class name are passed so that
		the step instantiates the bean class through this loader */

		return new WFBeanStep(loader, beanInfoClassName, (WFClassLocation) location);
	}

	public String getTypeName() {
		return beanInfo.getBeanDescriptor().getDisplayName();
	}

	/**
	 * Returns the small icon for this step type
	 *
	 * @return small icon associated with a type
	 *         */
public WFImageInfo getSmallIcon() {
	// Icon order: BeanInfo image, then the WFJBStepUISupport bitmap, then the default GIF, then
	// the default BMP.
	Image img = beanInfo.getIcon(beanInfo.ICON_COLOR_16x16);
	if (img != null)
		return new WFImageInfo(img);

	//try to provide WFStepUISupport funtions for step icon, in case they are missed in BeanInfo class
	if (beanInfo instanceof WFJBStepUISupport) {
		WFJBStepUISupport ui = (WFJBStepUISupport) beanInfo;
		InputStream is = ui.getBitmapInputStream(beanInfo.ICON_COLOR_16x16);
		if (is != null)
			return new WFImageInfo(is);
		else //show warning message that bean provides neither BeanInfo functions nor WFJBStepUISupport implementation
			JOptionPane.showMessageDialog(null, "Icon for step " + beanInfoClassName + " is not found. Default icon is used.", "Warning",JOptionPane.WARNING_MESSAGE);

	} 
	
	//try to add some default icon for step, if step does not support either BeanInfo class
	img =  getDefaultIcon(beanInfo.ICON_COLOR_16x16);
	if (img != null)
		return new WFImageInfo(img);

	InputStream is = getDefaultBitmapInputStream(beanInfo.ICON_COLOR_16x16);
	if (is != null) return new WFImageInfo(is);
		else return null;

}

/**
 * Returns the large icon for this step type
 *
 * @return large icon associated with a type
 *         */
public WFImageInfo getLargeIcon() {
	// Same fallback order as getSmallIcon, at 32x32.
	Image img = beanInfo.getIcon(beanInfo.ICON_COLOR_32x32);
	if (img != null)
		return new WFImageInfo(img);

	//try to provide WFStepUISupport funtions for step icon, in case they are missed in BeanInfo class
	if (beanInfo instanceof WFJBStepUISupport) {
		WFJBStepUISupport ui = (WFJBStepUISupport) beanInfo;
		InputStream is = ui.getBitmapInputStream(beanInfo.ICON_COLOR_32x32);
		if (is != null)
			return new WFImageInfo(is);
		else //show warning message that bean provides neither BeanInfo functions nor WFJBStepUISupport implementation
			JOptionPane.showMessageDialog(null, "Icon for step " + beanInfoClassName + " is not found. Default icon is used.", "Warning",JOptionPane.WARNING_MESSAGE);

	} 
	
	//try to add some default icon for step, if step does not support either BeanInfo class
	img =  getDefaultIcon(beanInfo.ICON_COLOR_32x32);
	if (img != null)
		return new WFImageInfo(img);

	InputStream is = getDefaultBitmapInputStream(beanInfo.ICON_COLOR_32x32);
	if (is != null) return new WFImageInfo(is);
		else return null;

}
	
	/**
	 * The BMP names are relative, so they resolve against this class's package; other icon kinds
	 * give null.
	 */
	public  InputStream getDefaultBitmapInputStream(int nIconKind) {

		String rese;
		if (nIconKind == beanInfo.ICON_COLOR_16x16) {rese = "WFDefaultStepIconColor16.bmp";
			return this.getClass().getResourceAsStream(rese); }
		else if (nIconKind == beanInfo.ICON_COLOR_32x32) {rese = "WFDefaultStepIconColor32.bmp";
			return this.getClass().getResourceAsStream(rese); }
		else return null;
	}

	public Image getDefaultIcon(int nIconKind) {
		
		String resname;
		Image ret;
		if (nIconKind == beanInfo.ICON_COLOR_16x16){
			resname = "com/cisco/wfframework/domain/WFDefaultStepIconColor16.gif";
			// The GIF path is absolute within the loader; getImage loads it lazily, so a returned
			// Image does not prove the file exists.
			URL url = loader.getResource(resname);
			ret = Toolkit.getDefaultToolkit().getImage(url);
			return ret;
		}
		else if (nIconKind == beanInfo.ICON_COLOR_32x32) {
			resname = "com/cisco/wfframework/domain/WFDefaultStepIconColor32.gif";
			URL url = loader.getResource(resname);
			ret = Toolkit.getDefaultToolkit().getImage(url);
			return ret;
		}
		else return null;
	}


	public String getBeanInfoClassName() {
		return beanInfoClassName;
	}

/**
 * loader is transient, so after deserialization it is always this class's own loader, not the one
 * used at construction.
 */
private void readObject(ObjectInputStream in) throws Exception {
	in.defaultReadObject();
	
	//initialize beanInfo and loader variables
	if (loader == null)
		loader = getClass().getClassLoader();
	initialize();

} //End of readObject method
	
}
