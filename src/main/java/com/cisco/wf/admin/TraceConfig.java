/*
 * Holds engine trace settings read from a WFTracingProp file and keeps per-subfacility switches in
 * two OptionMaps. One map holds the on/off value of each trace level; the other records whether
 * each subfacility is active in a running engine. load reads the property file first, then asks
 * the remote engine trace about the MIVR subfacilities and overwrites their DEBUGGING and
 * ALARM_TRACING values, so live engine state wins over file state. setOption writes a change to
 * the properties, to the map and, when the engine can be reached, to the engine itself. save
 * writes the properties back to disk.
 */
package com.cisco.wf.admin;

import com.cisco.services.tracing.Trace;
import com.cisco.wfframework.remote.engine.RemoteTrace;
import com.cisco.wfframework.system.WFTracingProp;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class TraceConfig {

    /**
     * Level name that switches a subfacility's alarm trace rather than an ordinary trace level.
     * setOption compares it without regard to case.
     */
    private static final String ALARM_TRACING = "ALARM_TRACING";

    /** Int val */
    public int getNumTraceFiles() {
        // Throws NullPointerException until load has created the property object. The same holds
        // for every other getter and setter that delegates to tp.
        return tp.getNumTraceFiles();
    }

    public void setNumTraceFiles(int val) {
        tp.setNumTraceFiles(val);
    }

    private LDAPConfig lc = null;
    private WFTracingProp tp = null;
    private RemoteTrace rTrace = null;
    private OptionMap optionMap = new OptionMap();
    /**
     * The level key is always the empty string. A subfacility is false when it is only listed in
     * the property file, and true when the remote engine reports it.
     */
    private OptionMap activeMap = new OptionMap(); // true/false means used/not used

    public TraceConfig(LDAPConfig lc) { this.lc = lc; }

    public int getAlarmServerPort() { return tp.getAlarmServerPort(); }
    public void setAlarmServerPort(int val) { tp.setAlarmServerPort(val); }

    public String getAlarmServer() { return tp.getAlarmServer(); }
    public void setAlarmServer(String val) { tp.setAlarmServer(val); }

    public boolean getOption(String fac, String sub, String lvl) {
        return optionMap.get(fac, sub, lvl);
    }

    /*
     * Set option calls remote to enable or disable trace
     */
    public void setOption(String fac, String sub, String lvl, boolean enabled) throws RemoteException {
        ((Trace) AdminTrace.debug).println("Come into TraceConfig.setOption for - " + fac + sub);

        // set trace options
        tp.setOption(fac, sub, lvl, enabled);
        // The map is updated before the remote call, so the cached value matches the property file
        // even when the engine cannot be reached.
        optionMap.set(fac, sub, lvl, enabled);

        // The remote update is tried only if a remote trace was obtained at load and no earlier
        // call has failed. Once rTrace is dropped, it is not fetched again until load runs again.
        if (rTrace != null) {
            try {
                // ALARM_TRACING matches in any case, such as alarm_tracing, and goes to the alarm
                // enable or disable calls. Every other level name is passed unchanged to the
                // generic enable or disable.
                if (lvl.equalsIgnoreCase(ALARM_TRACING)) {
                    ((Trace) AdminTrace.debug).println(fac+"."+sub+".AlarmTracing");
                    if (enabled)
                        rTrace.enableAlarmTrace(fac, sub);
                    else
                        rTrace.disableAlarmTrace(fac, sub);
                }
                else {
                    ((Trace) AdminTrace.debug).println(fac+"."+sub+"."+lvl);
                    if (enabled)
                        rTrace.enable(fac, sub, lvl);
                    else
                        rTrace.disable(fac, sub, lvl);
                }
            }
            catch(RemoteException e) {
                ((Trace) AdminTrace.debug).println("TraceConfig.setOption rTrace is Null");

                // if any failure to get remote trace, just keep going
                rTrace = null;
            }
        }
    }

    public OptionMap getOptionMap() { return optionMap; }

    /**
     * Loads settings from the current directory and turns off alarm tracing for the MIVR ENG and
     * RPT subfacilities, on the engine as well when it can be reached. It then writes the
     * properties back to the same directory.
     */
    public static void main(String[] argv) throws Exception {
        LDAPConfig lc = new LDAPConfig();
        TraceConfig tc = new TraceConfig(lc);
        tc.load(".");

        ((Trace) AdminTrace.debug).println("MIVR ENG ALARM");
        tc.setOption("MIVR", "ENG", "ALARM_TRACING", false);
        ((Trace) AdminTrace.debug).println("MIVR RPT ALARM");
        tc.setOption("MIVR", "RPT", "ALARM_TRACING", false);

        tc.save(".");
    }

    public void load(String directory) {
        loadPropertyFile(directory);
        // Must run after loadPropertyFile. The remote values are meant to replace the file values
        // and the false active flags that the file pass has just set for the same keys.
        loadActive();
    }

    /** String val */
    public String getCatalogDirectory() { return tp.getCatalogDirectory(); }
    public void setCatalogDirectory(String val) { tp.setCatalogDirectory(val); }

    /** boolean val */
    public boolean getUseTraceFile() { return tp.getUseTraceFile(); }
    public void setUseTraceFile(boolean val) { tp.setUseTraceFile(val); }

    private void loadPropertyFile(String directory) {
        tp = new WFTracingProp();
        tp.load(directory);

        Enumeration e = tp.getProperties().propertyNames();
        while (e.hasMoreElements()) {
            String s = (String) e.nextElement();
            StringTokenizer tk = new StringTokenizer(s, ".");
            // Keys are split on dots and must have at least four parts. For example,
            // TRACELEVEL.MIVR.ENG.DEBUGGING gives facility MIVR, subfacility ENG and level
            // DEBUGGING; any parts after the fourth are ignored.
            if (tk.countTokens() >= 4) {
                String token0 = tk.nextToken();
                if (token0.compareTo("TRACELEVEL") == 0) {
                    String fac = tk.nextToken();
                    String sub = tk.nextToken();
                    String lvl = tk.nextToken();
                    boolean opt = tp.getOption(fac, sub, lvl);
                    optionMap.set(fac, sub, lvl, opt);
                    // Every subfacility named in the file starts as inactive. loadActive sets it
                    // to true only if the engine lists it.
                    activeMap.set(fac, sub, "", false);
                }
            }
        }
    }

    private void loadActive() {
        rTrace = lc.getEngineRemoteTrace();
        // With no remote trace, rTrace stays null, and later setOption calls update only the
        // property object and the map.
        if (rTrace == null)
            return; // if cannot get remote trace, do nothing

        try {
            // Only the MIVR facility is queried. Subfacilities of other facilities keep their file
            // values and stay inactive.
            String fac = "MIVR";
            String[] subs = rTrace.getSubFacilityNames(fac);

            for (int j=0; j<subs.length; j++) {
                String sub = subs[j];

                boolean b1 = rTrace.isEnabled(fac, sub, "DEBUGGING");
                boolean b2 = rTrace.isAlarmTraceEnabled(fac, sub);

                // A subfacility that the engine reports but the file never named is added here. So
                // the maps can hold entries that are not in the property file.
                activeMap.set(fac, sub, "", true);

                optionMap.set(fac, sub, "DEBUGGING", b1);
                optionMap.set(fac, sub, "ALARM_TRACING", b2);
            }
        }
        catch(RemoteException e) {
            // A failure partway through leaves the earlier subfacilities already updated and the
            // later ones at their file values.
            rTrace = null; // if any failure to get remote trace, just keep going
        }
    }

    public void save(String directory) throws IOException {
        tp.save(directory);
    }

    public String getTraceFileName() { return tp.getTraceFileName(); }
    public int getTraceFileSize() { return tp.getTraceFileSize(); }
    public String getTraceFileExtension() { return tp.getTraceFileExtension(); }

    public void setTraceFileSize(int val) { tp.setTraceFileSize(val); }
    public void setTraceFileName(String val) { tp.setTraceFileName(val); }
    public void setTraceFileExtension(String val) { tp.setTraceFileExtension(val); }

    public boolean getUseSystemDotOut() { return tp.getUseSystemDotOut(); }
    public void setUseSystemDotOut(boolean val) { tp.setUseSystemDotOut(val); }

    private static void dump(String s) { System.out.println(s); }

    private static void testProp(TraceConfig tc)
        throws Exception
    {
        dump("UseSystemDotOutr      : " + tc.getUseSystemDotOut());
        dump("UseTraceFile          : " + tc.getUseTraceFile());
        dump("NumTraceFiles         : " + tc.getNumTraceFiles());
        dump("TraceFileSize         : " + tc.getTraceFileSize());
        dump("TraceFileName         : " + tc.getTraceFileName());
        dump("TraceFileExtension    : " + tc.getTraceFileExtension());
    }

    /**
     * Returns true if any subfacility of the facility has an active flag equal to activeFlag. For
     * example, with ENG true and RPT false, both true and false give true. A facility whose
     * subfacilities are all true gives false when activeFlag is false.
     */
    public boolean hasActiveFlag(String fac, boolean activeFlag) {
        TreeMap subMap = activeMap.getSubMap(fac);

        for (Iterator j=subMap.entrySet().iterator(); j.hasNext(); ) {
            Map.Entry subEntry = (Map.Entry) j.next();
            TreeMap lvlMap = (TreeMap) subEntry.getValue();
            String key = (String) subEntry.getKey();
            Boolean b = (Boolean) lvlMap.get("");

            if (b.booleanValue() == activeFlag)
                return true;
        }
        return false;
    }

    public boolean hasActiveFlag(String fac, String sub, boolean activeFlag) {
         // Asking for false matches the subfacilities that are known only from the file.
         if (activeMap.get(fac, sub, "") != activeFlag)
            return false;
        return true;
    }

    /**
     * Writes an HTML form table to standard output with a checkbox for each facility. For each
     * subfacility whose active flag matches, it adds two checkboxes named facility_sub_DEBUGGING
     * and facility_sub_ALARM_TRACING, pre-checked from the option map.
     */
    private static void testOptionTable(TraceConfig tc, boolean activeFlag) throws Exception {
        dump("<TABLE border=1 cellspacing=0 cellpadding=3>");

        dump("<TR>");
        dump("<TH ALIGN=LEFT>Facility</TH>");
        dump("<TH ALIGN=LEFT>SubFacility</TH>");
        dump("<TH ALIGN=LEFT>Debugging</TH>");
        dump("<TH ALIGN=LEFT>Informational</TH>");
        dump("<TH ALIGN=LEFT>Notification</TH>");
        dump("<TH ALIGN=LEFT>Warning</TH>");
        dump("</TR>");

        for (Iterator i = tc.getOptionMap().getFacIterator(); i.hasNext(); ) {
            Map.Entry facEntry = (Map.Entry) i.next();
            TreeMap subMap = (TreeMap) facEntry.getValue();
            String fn = (String) facEntry.getKey();
            String fk = "FacilityNames_" + fn;

            // if facility is not used, check-box is not shown
            if (!tc.hasActiveFlag(fn, activeFlag)) {
                dump("<TR><TD COLSPAN=6>" + fn + " not active</TD></TR>\n");
                continue;
            }

            dump("<TR>\n");
            dump("<TD COLSPAN=6>\n");
            dump("<INPUT TYPE=hidden name=FacilityNames value=" + fn + ">\n");
            dump("<INPUT TYPE=checkbox name=" + fn + ">" + fn + "\n");
            dump("</TD>\n");
            for (Iterator j=subMap.entrySet().iterator(); j.hasNext(); ) {
                Map.Entry subEntry = (Map.Entry) j.next();
                TreeMap value = (TreeMap) subEntry.getValue();
                String sn = (String) subEntry.getKey();

                if (tc.hasActiveFlag(fn, sn, activeFlag)) {
                    String n1 = fn+"_"+sn+"_"+"DEBUGGING";
                    String n2 = fn+"_"+sn+"_"+"ALARM_TRACING";

                    String b1 = tc.getOption(fn, sn, "DEBUGGING") ? " CHECKED" : "";
                    String b2 = tc.getOption(fn, sn, "ALARM_TRACING") ? " CHECKED" : "";

                    dump("<TR>\n");
                    dump("<TD></TD>\n");
                    // A hidden field named FacilityNames_ plus the facility name, for example
                    // FacilityNames_MIVR, carries the subfacility name. So a posted form lists the
                    // subfacilities under each facility.
                    dump("<TD>"+sn+"<INPUT TYPE=hidden name="+fk+" value="+sn+"></TD>\n");
                    dump("<TD><INPUT TYPE=checkbox name="+n1+b1+"></TD>\n");
                    dump("<TD><INPUT TYPE=checkbox name="+n2+b2+"></TD>\n");
                    dump("</TR>\n");
                }
            }
            dump("</TR>\n");
        }

        dump("</TABLE>\n");
    }
}
