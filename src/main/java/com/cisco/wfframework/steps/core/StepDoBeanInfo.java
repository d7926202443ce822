/*
 * Bean metadata for the Do step. It links StepDo to StepDoCustomizer under the display name Do,
 * merges in the superclass's bean info, and supplies 16- and 32-pixel colour icons both as GIF
 * images and as BMP streams.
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

public class StepDoBeanInfo
	extends SimpleBeanInfo
	implements WFJBStepUISupport {

	/**
	 * Exposes the superclass's properties through its introspected info; an IntrospectionException
	 * is rethrown as an Error.
	 */
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			return new BeanInfo[]{ Introspector.getBeanInfo( beanClass.getSuperclass() ) };
		}
		catch( IntrospectionException e ) {
			throw new Error( e.toString() );
		}
	}


	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor( beanClass, com.cisco.wfframework.steps.core.StepDoCustomizer.class );
		bd.setDisplayName( "Do" );
		return bd;
	}

	/**
	 * Only the colour 16x16 and 32x32 kinds have icons; every other kind gets null.
	 */
	public Image getIcon( int nIconKind ) {
		if( nIconKind == BeanInfo.ICON_COLOR_16x16 ) {
			return loadImage( "StepDoIconColor16.gif" );
		}
		else if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
			return loadImage( "StepDoIconColor32.gif" );
		}

		return null;
	}


	/**
	 * BMP resources are resolved relative to this class's package, and a missing file yields null.
	 */
	public InputStream getBitmapInputStream( int nIconKind ) {
		if( nIconKind == BeanInfo.ICON_COLOR_16x16 ) {
			return this.getClass().getResourceAsStream( "StepDoIconColor16.bmp" );
		}
		else if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) {
			return this.getClass().getResourceAsStream( "StepDoIconColor32.bmp" );
		}

		return null;
	}

	private final Class beanClass = com.cisco.wfframework.steps.core.StepDo.class;
}
