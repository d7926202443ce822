/*
 * Bean metadata for the Delay step. It links StepDelay to StepDelayCustomizer under the display
 * name Delay, adds the superclass's bean info, and supplies 16- and 32-pixel colour icons both as
 * GIF images and as BMP streams.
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

public class StepDelayBeanInfo
	extends SimpleBeanInfo
	implements WFJBStepUISupport {

	/**
	 * Pulls in the introspected info of StepDelay's superclass so its properties are exposed as
	 * well; an IntrospectionException is rethrown as an Error.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] bi = new BeanInfo[1];
			bi[0] = Introspector.getBeanInfo( beanClass.getSuperclass() );
			return bi;
		}
		catch( IntrospectionException e ) {
			throw new Error( e.toString() );
		}
	}


	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor( beanClass, com.cisco.wfframework.steps.core.StepDelayCustomizer.class );
		bd.setDisplayName( "Delay" );
		return bd;
	}

	/**
	 * Only the colour 16x16 and 32x32 kinds have images; every other kind returns null.
	 */
	public Image getIcon( int nIconKind ) {
		if( nIconKind == BeanInfo.ICON_COLOR_16x16 ) {
			return loadImage( "StepDelayIconColor16.gif" );
		}
		else if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
			return loadImage( "StepDelayIconColor32.gif" );
		}

		return null;
	}


	/**
	 * BMP resources are looked up relative to this class's package, and a missing file yields
	 * null.
	 */
	public InputStream getBitmapInputStream( int nIconKind ) {
		if( nIconKind == BeanInfo.ICON_COLOR_16x16 ) {
			return this.getClass().getResourceAsStream( "StepDelayIconColor16.bmp" );
		}
		else if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
			return this.getClass().getResourceAsStream( "StepDelayIconColor32.bmp" );
		}

		return null;
	}

	private final Class beanClass = com.cisco.wfframework.steps.core.StepDelay.class;
}
