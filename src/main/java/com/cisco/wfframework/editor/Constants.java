/*
 * Holds the facility name and subfacility names that the MEDT log catalogs and the editor's logs
 * are keyed by.
 */
package com.cisco.wfframework.editor;

public interface Constants  {
      String EDT = "MEDT";
      String EDT_SUBFACILITY = "EDT";
      String DESKTOP_SUBFACILITY = "DESKTOP";
      String PALETTE_SUBFACILITY = "PALETTE";
}
