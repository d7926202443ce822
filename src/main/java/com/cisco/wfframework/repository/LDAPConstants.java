package com.cisco.wfframework.repository;

/**
 * Constants of the directory repository, taken in by the classes that implement it. None is read
 * by the built code yet.
 */
public interface LDAPConstants {
}
