/*
 * Keeps the HTTP proxy host name and port from the system parameters config in a single shared
 * listener instance. The constructor loads the first values, and later modified events replace
 * both values together whenever either one differs from the cache. Create, delete and refresh
 * events are ignored.
 */
package com.cisco.wfframework.system;

import com.cisco.config.Config;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.crs.sysparams.SystemParamsConfig;
import com.cisco.wfapi.WFTracingLog;
import com.google.common.base.Optional;

import java.io.IOException;

/**
 *
 * SystemParamsConfigListener listens to SystemParams config modified events.
 * Keeps System params cached info (such as HTTP Proxy information)
 *
 */
public class SystemParamsConfigListener implements ConfigListener {

	private static final SystemParamsConfigListener INSTANCE = new SystemParamsConfigListener();

	private Optional<String> cachedHttpProxyHostName = Optional.<String>absent();
	private Optional<String> cachedHttpProxyPort = Optional.<String>absent();
	/**
	 * Instance field initializers run before the constructor body, so the log is ready for the
	 * constructor's catch block.
	 */
	private WFTracingLog log = WFEngineTraceService.instance().getTracingService();
	private SystemParamsConfigListener(){

		try {
			SystemParamsConfig systemParamsConfig = SystemParamsConfig.getSystemParamsConfig();
			cachedHttpProxyHostName = Optional.of(systemParamsConfig.getHttpProxyHostName());
			cachedHttpProxyPort = Optional.of(systemParamsConfig.getHttpProxyPort());
		} catch (ConfigException | ClassNotFoundException | IOException e) {
			// The cache stays empty; it is filled on the next config modified event.
			log.trace("SystemParamsConfigListener: Exception occured while getting systemParamsConfig : ", e);
		}
	}

	/**
	 * Absent until a load or a modified event has filled the cache.
	 */
	public Optional<String> getCachedHttpProxyHostName() {
		return cachedHttpProxyHostName;
	}

	public Optional<String> getCachedHttpProxyPort() {
		return cachedHttpProxyPort;
	}

	public static SystemParamsConfigListener getInstance() {
		return INSTANCE;
	}

	@Override
	public void configCreated(ConfigEvent event) {

	}

	@Override
	public void configDeleted(ConfigEvent event) {

	}

	@Override
	public void configModified(ConfigEvent event) {
		log.trace ("Received SystemParamsConfig modified event");
		try {
			// Update the HttpProxy info when ever config modified event received.
			handleSystemParamsConfigModifiedEvent(event.getConfig());
		} catch (ConfigException | ClassNotFoundException | IOException e) {
			log.trace("Exception occured while getting the Config", e);
		}
	}

	@Override
	public void configRefresh(ConfigEvent event) {

	}

	@Override
	public void configRefreshAll(ConfigEvent event) {

	}

	private void handleSystemParamsConfigModifiedEvent(Config config) {
		// The event's config must be a SystemParamsConfig; any other type throws
		// ClassCastException, which configModified does not catch.
		SystemParamsConfig spConfig = (SystemParamsConfig) config;

		// The host and port are written only as a pair, so the cache never mixes a new host with
		// an old port.
		if(isProxyInfoChanged(spConfig.getHttpProxyHostName(), spConfig.getHttpProxyPort()))
			updateSystemParamsConfigCache(spConfig.getHttpProxyHostName(), spConfig.getHttpProxyPort());
	}

	private void updateSystemParamsConfigCache(String currentProxyHostname, String currentProxyPort) {
		cachedHttpProxyHostName = Optional.of(currentProxyHostname);
		cachedHttpProxyPort = Optional.of(currentProxyPort);
	}

	private boolean isProxyInfoChanged(String currentProxyHostname, String currentProxyPort) {
		boolean isChanged;
		// An empty slot counts as a change, so the first modified event after a failed initial
		// load fills both values.
		if (!cachedHttpProxyHostName.isPresent() || !cachedHttpProxyPort.isPresent()){
			isChanged = true;
		}  else {
			// Either field differing is enough, e.g. cached "proxy"/"8080" against incoming
			// "proxy"/"3128" gives true and the cache is updated.
			isChanged = !(currentProxyHostname.equals(cachedHttpProxyHostName.get())) || !(currentProxyPort.equals(cachedHttpProxyPort.get()));
		}
		return isChanged;
	}
}
