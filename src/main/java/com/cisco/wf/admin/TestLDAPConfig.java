/*
 * Gives one accessor for each admin configuration object and remote subsystem handle, all in a
 * single class. Every create and get method returns null except getLDAPConfig. That method hands
 * back the single LDAPConfig built when the instance is constructed. A caller that gets license,
 * trace, GED125, JTAPI, HTTP, resource manager, EDBS or application objects here receives null and
 * must check for it before using the result.
 */
package com.cisco.wf.admin;

import com.cisco.License.License;
import com.cisco.app.remote.RemoteApplicationManager;
import com.cisco.wf.admin.aa.LDAPAAConfiguration;
import com.cisco.wf.admin.db.LDAPDBConfiguration;
import com.cisco.wf.admin.email.LDAPeMailConfiguration;
import com.cisco.wf.admin.http.HttpTrigConfig;
import com.cisco.wf.admin.iaq.LDAPIAQWebConfig;
import com.cisco.wf.admin.mapping.NamesConfig;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;
import com.cisco.wf.subsystems.ged125.RemoteSubsystemGED125;
import com.cisco.wf.subsystems.http.remote.RemoteSubsystemHttpIntf;
import com.cisco.wf.subsystems.jtapi.RemoteSubsystemJTAPI;
import com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr;
import com.cisco.wfframework.remote.engine.RemoteSubsystemState;
import com.cisco.wfframework.remote.engine.RemoteTrace;
import com.cisco.wfframework.repository.configuration.engine.LDAPEngineConfiguration;
import com.cisco.wfframework.repository.setup.ExpressLDAPSetup;
import com.cisco.wfframework.system.WFTracingProp;

public class TestLDAPConfig {
    /**
     * Created once per instance, at construction. getLDAPConfig returns this same object on every
     * call, so changes made through it are seen by every caller that shares this instance.
     */
    private LDAPConfig lc = new LDAPConfig();

    public License createLicenseObject () {
        return null;
    }

    public HistoricalReportsList createHistoricalReportFileList () {
        return null;
    }

    /**
     * Returns null, so no engine subsystem state can be reached through this class. Calling a
     * method on the result throws NullPointerException.
     */
    public RemoteSubsystemState getEngineRemoteSubsystemState () {
        return null;
    }

    public RemoteSubsystemJTAPI
    getRemoteSubsystemJTAPI () {
        return null;
    }

    public GED125RouteConfig createGED125RouteConfig () {
        return null;
    }

    public GED125ScriptConfig createGED125ScriptConfig () {
        return null;
    }

    public JtapiConfig createJtapiConfig () {
        return null;
    }

    public TAPIPortGroupConfig createTAPIPortGroupConfig () {
        return null;
    }

    public RemoteApplicationManager getRemoteApplicationManager () {
        return null;
    }

    public TraceConfig createTraceConfig () {
        return null;
    }

    public WFTracingProp createWFTracingProp () {
        return null;
    }

    public LDAPAAConfiguration createLDAPAAConfiguration () {
        return null;
    }

    public TAPIPortGroupConfigList getTAPIPortGroupConfigList () {
        return null;
    }

    public TraceList createTraceList() {
        return null;
    }

    public AppConfig getApp() {
        return null;
    }

    public ExpressLDAPSetup createExpressLDAPSetup() {
        return null;
    }

    public ICMOptions createICMOptions() {
        return null;
    }

    public RemoteSubsystemHttpIntf getRemoteSubsystemHttp() {
        return null;
    }

    /**
     * This is the only accessor here that returns a real object. It is the same instance on every
     * call, not a new one.
     */
    public LDAPConfig getLDAPConfig() {
        return lc;
    }

    public GED125Config createGED125Config() {
        return null;
    }

    public RemoteSubsystemGED125 getRemoteSubsystemGED125() {
        return null;
    }

    public LDAPEngineConfiguration createLDAPEngineConfiguration() {
        return null;
    }

    /**
     * Returns null. TraceConfig handles a null remote trace by skipping all remote queries and
     * keeping only the settings read from the file.
     */
    public RemoteTrace getEngineRemoteTrace() {
        return null;
    }

    public ApplicationLDAPConfig createApplicationLDAPConfig() {
        return null;
    }

    public LDAPIAQWebConfig createLDAPIAQWebConfig() {
        return null;
    }

    public VoiceConfig createVoiceConfig() {
        return null;
    }

    public HttpTrigConfig createHttpTrigConfig() {
        return null;
    }

    public TeleAppConfig createTeleAppConfig() {
        return null;
    }

    public RemoteRsrcMgr getRemoteSubsystemRsrcMgr() {
        return null;
    }

    public IVROptions createIVROptions() {
        return null;
    }

    public LDAPDBConfiguration createLDAPDBConfiguration() {
        return null;
    }

    public LDAPeMailConfiguration createLDAPeMailConfiguration() {
        return null;
    }

    public RemoteSubsystemEDBS getRemoteSubsystemEDBS() {
        return null;
    }

    public NamesConfig createLDAPSpokenNameConfiguration() {
        return null;
    }

}
