/*
 * Holds one application's configuration values in fields that only a constructor sets. The plain
 * base constructor leaves the configuration variables, welcome prompt and operator extension null.
 * The variables constructor stores the given name/value array. The prompt/extension constructor is
 * the only path that marks the object as AA. Each base constructor has a Locale twin that
 * delegates to it and then sets the locale, so the locale stays null unless a twin is used.
 */
package com.cisco.wf.admin;

import com.cisco.wfapi.util.WFNameValuePair;

import java.util.Locale;

public class AppConfig {
  private String name;
  private String routeAddress;
  private int maxSession;
  private String wfName;
  private String welPrompt;
  private String operExt;
  private boolean enabled;
  private boolean aaObject;
  private int appid;
  /**
   * The array is stored as passed, without copying, so getCfgVars returns the caller's own array
   * and changes to it show through.
   */
  private WFNameValuePair[] cfgVars;
  private Locale locale;
  private String configName;


  public String getOperatorExtension() {
    return operExt;
  }

  public AppConfig(String cfgName,
            String name,
            String rtAd,
            int maxSes,
            String wfname,
            boolean enab,
            int id,
            Locale locale) {
  
  	// The call to this(...) must come first, so the shared fields are filled there and the locale
  	// is set afterwards.
  	this(cfgName, name, rtAd, maxSes, wfname, enab, id);
    this.locale = locale;
  }

  public AppConfig(String cfgName,
            String name,
            String rtAd,
            int maxSes,
            String wfname,
            boolean enab,
            int id) {
    configName = cfgName;
    this.name = name;
    this.routeAddress = rtAd;
    this.maxSession = maxSes;
    this.wfName = wfname;
    this.enabled = enab;
    this.welPrompt = null;
    this.operExt = null;
    this.aaObject = false;
    this.appid = id;
    this.cfgVars = null;
  }

  public AppConfig(String cfgName,
            String name,
            String rtAd,
            int maxSes,
            String wfname,
            boolean enab,
            int id,
            WFNameValuePair[] cfgVars,
            Locale locale) {
  
  	this(cfgName, name, rtAd, maxSes, wfname, enab, id, cfgVars);
    this.locale = locale;
  }

  public AppConfig(String cfgName,
            String name,
            String rtAd,
            int maxSes,
            String wfname,
            boolean enab,
            int id,
            WFNameValuePair[] cfgVars) {
    configName = cfgName;
    this.name = name;
    this.routeAddress = rtAd;
    this.maxSession = maxSes;
    this.wfName = wfname;
    this.enabled = enab;
    this.welPrompt = null;
    this.operExt = null;
    this.aaObject = false;
    this.appid = id;
    this.cfgVars = cfgVars;
  }

  public AppConfig(String cfgName,
            String name,
            String rtAd,
            int maxSes,
            String wfname,
            boolean enab,
            String wel,
            String op,
            int id,
            Locale locale) {
  
  	this(cfgName, name, rtAd, maxSes, wfname, enab, wel, op, id);
    this.locale = locale;
  }

  public AppConfig(String cfgName,
            String name,
            String rtAd,
            int maxSes,
            String wfname,
            boolean enab,
            String wel,
            String op,
            int id) {
    configName = cfgName;
    this.name = name;
    this.routeAddress = rtAd;
    this.maxSession = maxSes;
    this.wfName = wfname;
    this.enabled = enab;
    this.welPrompt = wel;
    this.operExt = op;
    this.aaObject = true;
    this.appid = id;
    this.cfgVars = null;
  }

  public String getWfname() {
    return wfName;
  }


  /**
   * Null when the object was built by a constructor without a Locale.
   */
  public Locale getLocale() {
    return locale;
  }


  public String getWelcomePrompt() {
    return welPrompt;
  }


  /**
   * True only for objects built by the prompt/extension constructors. For other configurations
   * getWelcomePrompt and getOperatorExtension return null.
   */
  public boolean isAA() {
    return aaObject;
  }


  public String getRouteAddress() {
    return routeAddress;
  }


  public String getName() {
    return name;
  }


  public int getMaxSession() {
    return maxSession;
  }


  public int getAppID() {
    return appid;
  }


  public boolean getEnabled() {
    return enabled;
  }


  public WFNameValuePair[] getCfgVars() {
    return cfgVars;
  }


  public String getConfigName() {
    return configName;
  }
}
