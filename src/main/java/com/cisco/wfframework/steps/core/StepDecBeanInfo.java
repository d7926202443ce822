/*
 * Supplies bean introspector metadata for the decrement step. It gives the display name
 * "Decrement", links the customizer class, adds the superclass's bean info, and serves 16x16 and
 * 32x32 colour icons as GIF images or BMP streams loaded from resources beside this class.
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

public class StepDecBeanInfo extends SimpleBeanInfo implements WFJBStepUISupport
{

  public BeanInfo[] getAdditionalBeanInfo()
  {

    try 
    {
      BeanInfo[] bi = new BeanInfo[1];

      // Introspection failure is rethrown as an Error because the method cannot declare the
      // checked exception.
      bi[0] = Introspector.getBeanInfo( beanClass.getSuperclass() );

      return bi;
    }
    catch( IntrospectionException e )
    {
      throw new Error(e.toString());
    }
  }

  public BeanDescriptor getBeanDescriptor() 
  {
    BeanDescriptor bd = new BeanDescriptor( beanClass, StepDecCustomizer.class );

    bd.setDisplayName("Decrement");
    return bd;
  }

  public Image getIcon( int nIconKind ) 
  {
    Image img = null;

    // The two checks cannot both match, so the separate ifs act like if/else; other kinds return
    // null.
    if( nIconKind == BeanInfo.ICON_COLOR_16x16 ) 
    {
      img = loadImage("StepDecIconColor16.gif");
    }
    
    if( nIconKind == BeanInfo.ICON_COLOR_32x32 ) 
    {
      img = loadImage("StepDecIconColor32.gif");
    }
    
    return img;
  }

  public InputStream getBitmapInputStream( int nIconKind ) 
  {
    if( nIconKind == BeanInfo.ICON_COLOR_16x16 )
    {
      // Resolved relative to this class's package; null if the file is missing.
      return this.getClass().getResourceAsStream("StepDecIconColor16.bmp");
    }
    else if( nIconKind == BeanInfo.ICON_COLOR_32x32 )
    {
      return this.getClass().getResourceAsStream("StepDecIconColor32.bmp");
    }
    return null;
  }


  private final Class beanClass = StepDec.class;
}
