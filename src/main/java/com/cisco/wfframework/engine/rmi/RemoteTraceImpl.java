package com.cisco.wfframework.engine.rmi;

import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.TraceManager;
import com.cisco.services.tracing.TraceModule;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.wfframework.remote.engine.RemoteTrace;
import com.cisco.wfframework.system.WFTracingService;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Remote control of the engine's traces: a facility is a registered trace module, a level is a
 * level name of the trace settings (WARNING, NOTIFICATION, INFORMATIONAL, DEBUGGING).
 */
public class RemoteTraceImpl extends UnicastRemoteObject implements RemoteTrace {

    /**
     * setAll covers severities 0 through 7 inclusive, which is eight levels for each sub-facility.
     */
    private static final int MAX_SEVERITY = 7;

    /**
     * Keys join facility and sub with '-'. For example, facility "a-b" with sub "c" and facility
     * "a" with sub "b-c" both give "a-b-c". Access is guarded by this servant's lock.
     */
    private final Set alarmTraced = new HashSet();

    public RemoteTraceImpl() throws RemoteException {
    }

    /**
     * Scans the registered modules linearly and takes the first name match. An unknown facility
     * becomes a RemoteException so the client sees it.
     */
    private TraceManager manager(String facility) throws RemoteException {
        for (Enumeration e = TraceManagerFactory.getModules(); e.hasMoreElements();) {
            TraceModule m = (TraceModule) e.nextElement();
            if (m.getTraceModuleName().equals(facility))
                return m.getTraceManager();
        }
        throw new RemoteException("no trace facility " + facility);
    }

    /**
     * Order follows the module enumeration; with no modules the array is empty.
     */
    public String[] getFacilityNames() {
        ArrayList names = new ArrayList();
        for (Enumeration e = TraceManagerFactory.getModules(); e.hasMoreElements();)
            names.add(((TraceModule) e.nextElement()).getTraceModuleName());
        return (String[]) names.toArray(new String[0]);
    }

    public String[] getSubFacilityNames(String facility) throws RemoteException {
        return manager(facility).getSubFacilities();
    }

    private ConditionalTrace trace(String facility, String sub, String level) throws RemoteException {
        // A negative severity marks an unknown level name. It is rejected before the facility is
        // looked up, so a bad level is reported first.
        int severity = WFTracingService.getSeverity(level);
        if (severity < 0)
            throw new RemoteException("no trace level " + level);
        return manager(facility).getConditionalTrace(sub, severity);
    }

    public boolean isEnabled(String facility, String sub, String level) throws RemoteException {
        return trace(facility, sub, level).isEnabled();
    }

    public void enable(String facility, String sub, String level) throws RemoteException {
        trace(facility, sub, level).enable();
    }

    public void disable(String facility, String sub, String level) throws RemoteException {
        trace(facility, sub, level).disable();
    }

    public void enableAll(String facility) throws RemoteException {
        setAll(facility, true);
    }

    public void disableAll(String facility) throws RemoteException {
        setAll(facility, false);
    }

    /**
     * Sub-facilities are read once; the conditional trace is fetched again for every severity.
     */
    private void setAll(String facility, boolean on) throws RemoteException {
        TraceManager m = manager(facility);
        String[] subs = m.getSubFacilities();
        for (int i = 0; i < subs.length; i++)
            for (int s = 0; s <= MAX_SEVERITY; s++)
                if (on)
                    m.getConditionalTrace(subs[i], s).enable();
                else
                    m.getConditionalTrace(subs[i], s).disable();
    }

    public synchronized boolean isAlarmTraceEnabled(String facility, String sub) {
        return alarmTraced.contains(facility + '-' + sub);
    }

    public synchronized void enableAlarmTrace(String facility, String sub) {
        alarmTraced.add(facility + '-' + sub);
    }

    public synchronized void disableAlarmTrace(String facility, String sub) {
        alarmTraced.remove(facility + '-' + sub);
    }

    /** Prints the stack of every live thread to standard output; returns how many there are. */
    public int dumpThreads() {
        Map traces = Thread.getAllStackTraces();
        for (Object o : traces.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            System.out.println("Thread " + ((Thread) e.getKey()).getName());
            StackTraceElement[] st = (StackTraceElement[]) e.getValue();
            for (int i = 0; i < st.length; i++)
                System.out.println("\tat " + st[i]);
        }
        return traces.size();
    }
}
