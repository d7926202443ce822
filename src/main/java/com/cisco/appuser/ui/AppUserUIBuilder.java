package com.cisco.appuser.ui;

/**
 * Builds the pages that show the IVR configurations (the pages are not in the repository).
 */
public class AppUserUIBuilder {
}
