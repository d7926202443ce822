package com.cisco.wfapi.step.jbstep;

import java.io.InputStream;

/**
 * Implemented by the BeanInfo of a step that ships its icons as bitmaps.
 */
public interface WFJBStepUISupport
{
  /**
   * @param iconKind one of the BeanInfo ICON_ constants
   * @return the bitmap, or null if there is none of that kind
   */
  public InputStream getBitmapInputStream(int iconKind);
}
