package com.cisco.appadmin.bean;

/**
 * Marks a bean that carries data from an admin controller to the page it shows.
 */
public interface DataBean {
}
