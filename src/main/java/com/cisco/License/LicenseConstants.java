package com.cisco.License;

/**
 * Holder of the licence constants; no licence is installed, so it holds none.
 */
public class LicenseConstants {
}
