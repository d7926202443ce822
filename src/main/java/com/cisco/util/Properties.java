package com.cisco.util;

/**
 * Properties as the configuration hands them out.
 */
public class Properties extends java.util.Properties {
}
