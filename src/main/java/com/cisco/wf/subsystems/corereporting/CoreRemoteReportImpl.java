package com.cisco.wf.subsystems.corereporting;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationManager;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskAdapter;
import com.cisco.app.ApplicationTaskEvent;
import com.cisco.app.impl.ApplicationManagerImpl;
import com.cisco.cluster.Cluster;
import com.cisco.cluster.Node;
import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAdapter;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactManager;
import com.cisco.contact.impl.ContactManagerImpl;
import com.cisco.services.Services;
import com.cisco.session.Session;
import com.cisco.session.SessionManager;
import com.cisco.wfframework.engine.core.WFRealTimeDataManager;
import com.cisco.wfframework.reporting.api.TimeFormattedCell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The core real-time reports of this engine, read by the real-time reporting client: the
 * applications, application tasks, contacts and sessions of the application subsystem's managers
 * (none while the subsystem is not started), the engine's start time and time zone. Each list is a
 * Vector whose first element is the header (MultipleServerDataHandler.getHeaderList), followed by
 * one Vector per row. The summaries count the tasks and contacts that ended since the managers
 * were first seen or the last reset.
 */
public class CoreRemoteReportImpl extends UnicastRemoteObject implements CoreRemoteReport {
    /**
     * The values 0, 1 and 3 of CLEARED, ACTIVE and NOT_CLEARED are read by the client, so they
     * must not be renumbered.
     */
    private static final long serialVersionUID = 1L;

    private static final String APPLICATION = "com.cisco.app.Application";
    private static final String TASK = "com.cisco.app.ApplicationTask";
    private static final String CONTACT = "com.cisco.contact.Contact";
    private static final String SESSION = "com.cisco.session.Session";

    /** clearCall results, as the client reads them. */
    private static final int CLEARED = 0, ACTIVE = 1, NOT_CLEARED = 3;

    /**
     * The managers are found lazily. They stay null while the application subsystem is not
     * started.
     */
    private transient ApplicationManager appMgr;
    private transient ContactManager contactMgr;
    /** application name -> Long, tasks ended */
    private final Hashtable completedTasks = new Hashtable();
    /** contact type -> (row name -> Long), contacts counted in each row */
    private final Hashtable contactCounts = new Hashtable();

    public CoreRemoteReportImpl() throws RemoteException {
        // The managers may not exist yet, so every report read calls listen() again.
        listen();
    }

    /** Starts counting ended tasks and contacts once the application subsystem's managers exist. */
    private synchronized void listen() {
        // The null checks register each listener only once, so repeated calls do not double the
        // counts. Synchronized for the same reason.
        if (appMgr == null && ApplicationManager.getManager() != null) {
            appMgr = ApplicationManager.getManager();
            appMgr.addApplicationTaskListener(new ApplicationTaskAdapter() {
                public void taskEnded(ApplicationTaskEvent e) {
                    completed(e.getTask());
                }

                // Aborted tasks are counted as completed too.
                public void taskAborted(ApplicationTaskEvent e) {
                    completed(e.getTask());
                }
            }, ApplicationTaskEvent.class);
        }
        if (contactMgr == null && ContactManager.getManager() != null) {
            contactMgr = ContactManager.getManager();
            contactMgr.addListener(new ContactAdapter() {
                public void contactInitiated(ContactEvent e) {
                    // These count events, not distinct contacts. One contact can add to several
                    // rows, for example Inbound, Connected, Handled and Terminated.
                    count(e.getContact(), "Outbound");
                }

                public void contactReceived(ContactEvent e) {
                    count(e.getContact(), "Inbound");
                }

                public void contactConnected(ContactEvent e) {
                    count(e.getContact(), "Connected");
                }

                public void contactHandled(ContactEvent e) {
                    count(e.getContact(), "Handled");
                }

                public void contactTerminated(ContactEvent e) {
                    ended(e.getContact(), "Terminated");
                }

                public void contactRejected(ContactEvent e) {
                    ended(e.getContact(), "Rejected");
                }

                public void contactAborted(ContactEvent e) {
                    ended(e.getContact(), "Aborted");
                }
            }, ContactEvent.class);
        }
    }

    /** Adds one to the count (Long) of the key. */
    private static void increment(Hashtable counts, Object key) {
        Long n = (Long) counts.get(key);
        // A key seen for the first time is stored as 1.
        counts.put(key, new Long(n == null ? 1 : n.longValue() + 1));
    }

    private synchronized void completed(ApplicationTask task) {
        // Keyed by application name, so applications with the same name share one count.
        increment(completedTasks, task.getApplication().getName());
    }

    private synchronized void count(Contact contact, String row) {
        Hashtable rows = (Hashtable) contactCounts.get(contact.getType());
        if (rows == null) {
            rows = new Hashtable();
            contactCounts.put(contact.getType(), rows);
        }
        increment(rows, row);
    }

    /** A contact that ended unhandled was abandoned. */
    private void ended(Contact contact, String row) {
        // Each count call is synchronized on its own. For example, an unhandled aborted contact
        // adds 1 to Aborted and 1 to Abandoned.
        count(contact, row);
        if (!contact.getContext().isHandled()) {
            count(contact, "Abandoned");
        }
    }

    private static String time(long millis) {
        // Uses the default locale and the JVM's default time zone, unlike getStartTIme, which sets
        // the engine's time zone.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(millis));
    }

    private static String duration(long since) {
        // Time elapsed from since until now.
        return new TimeFormattedCell(System.currentTimeMillis() - since).toString();
    }

    private static Vector row(Object[] cells) {
        Vector row = new Vector();
        for (int i = 0; i < cells.length; i++) {
            // Every cell becomes a String and null becomes "", so getDetailInfo can compare the
            // first cell with a String id.
            row.add(cells[i] == null ? "" : String.valueOf(cells[i]));
        }
        return row;
    }

    private static Iterator none() {
        return new Vector().iterator();
    }

    private Iterator applications() {
        listen();
        return appMgr == null ? none() : appMgr.getApplications();
    }

    private Iterator tasks() {
        listen();
        return appMgr == null ? none() : appMgr.getTasks();
    }

    private Iterator contacts() {
        listen();
        return contactMgr == null ? none() : contactMgr.getContacts();
    }

    private Vector applicationRows() {
        Vector data = new Vector();
        data.add(MultipleServerDataHandler.getHeaderList(APPLICATION));
        for (Iterator i = applications(); i.hasNext();) {
            Application app = (Application) i.next();
            // Validity is only known from ApplicationManagerImpl. Any other manager reports every
            // application as valid.
            boolean valid = !(appMgr instanceof ApplicationManagerImpl) || ((ApplicationManagerImpl) appMgr).isValid(app);
            data.add(row(new Object[] {app.getName(), new Integer(app.getId()), app.getCfg().getType(),
                    app.getCfg().getDescription(), Boolean.valueOf(app.isEnabled()),
                    new Integer(app.getCfg().getMaxSessions()), Boolean.valueOf(valid)}));
        }
        return data;
    }

    /** The application tasks, all (appName null) or of the named application. */
    private Vector taskRows(String appName) {
        Vector data = new Vector();
        data.add(MultipleServerDataHandler.getHeaderList(TASK));
        for (Iterator i = tasks(); i.hasNext();) {
            ApplicationTask task = (ApplicationTask) i.next();
            String name = task.getApplication().getName();
            if (appName == null || appName.equals(name)) {
                data.add(row(new Object[] {new Long(task.getId()), name, time(task.getTime()), duration(task.getTime())}));
            }
        }
        return data;
    }

    /** Column header, row header (the applications and "Total") and the Running, Completed and Total records. */
    private synchronized Vector taskSummary() {
        // Running counts come live from the current tasks, and completed counts from the listener.
        Hashtable running = new Hashtable();
        for (Iterator i = tasks(); i.hasNext();) {
            increment(running, ((ApplicationTask) i.next()).getApplication().getName());
        }
        Vector names = new Vector();
        for (Iterator i = applications(); i.hasNext();) {
            names.add(((Application) i.next()).getName());
        }
        // Applications that ended tasks but are no longer listed still get a row.
        for (Enumeration e = completedTasks.keys(); e.hasMoreElements();) {
            Object name = e.nextElement();
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        Vector header = new Vector();
        header.add("Application Name");
        header.add("Running");
        header.add("Completed");
        header.add("Total");
        // records[0] is Running, [1] Completed and [2] Total. For example, 2 running and 5
        // completed give a Total of 7. The last cell of each record is its column sum.
        Vector[] records = {new Vector(), new Vector(), new Vector()};
        long[] totals = new long[3];
        for (int i = 0; i < names.size(); i++) {
            Long r = (Long) running.get(names.get(i)), c = (Long) completedTasks.get(names.get(i));
            long[] values = {r == null ? 0 : r.longValue(), c == null ? 0 : c.longValue(), 0};
            values[2] = values[0] + values[1];
            for (int k = 0; k < 3; k++) {
                records[k].add(new Long(values[k]));
                totals[k] += values[k];
            }
        }
        // A clone, so that adding "Total" leaves names unchanged.
        Vector rowHeader = (Vector) names.clone();
        rowHeader.add("Total");
        Vector data = new Vector();
        data.add(header);
        data.add(rowHeader);
        for (int k = 0; k < 3; k++) {
            records[k].add(new Long(totals[k]));
            data.add(records[k]);
        }
        return data;
    }

    /** The active contacts, all (task and session null) or those of the task or session. */
    private Vector contactRows(String taskId, String sessionId) {
        Vector data = new Vector();
        data.add(MultipleServerDataHandler.getHeaderList(CONTACT));
        for (Iterator i = contacts(); i.hasNext();) {
            Contact c = (Contact) i.next();
            ApplicationTask task = c.getTask();
            Session session = c.getSession();
            String tid = task == null ? null : String.valueOf(task.getId());
            String sid = session == null ? null : String.valueOf(session.getId());
            // Ids are compared as Strings. A contact with no task or session never matches a given
            // id, but passes when that filter is null.
            if ((taskId == null || taskId.equals(tid)) && (sessionId == null || sessionId.equals(sid))) {
                data.add(row(new Object[] {new Integer(c.getId()), c.getType(), c.getImplId(), time(c.getTime()),
                        duration(c.getTime()), Boolean.valueOf(c.getContext().isHandled()),
                        Boolean.valueOf(c.isAborting()), c.getApplication() == null ? null : c.getApplication().getName(),
                        tid, sid}));
            }
        }
        return data;
    }

    /** The counted rows of each contact type, with the active contacts as "Active". */
    private synchronized ContactSummaryData contactSummary() {
        // Built fresh on every call. The counted rows are all top-level, and "Active" is counted
        // live from the current contacts.
        ContactSummaryData summary = new ContactSummaryData();
        for (Enumeration types = contactCounts.keys(); types.hasMoreElements();) {
            String type = (String) types.nextElement();
            Hashtable rows = (Hashtable) contactCounts.get(type);
            for (Enumeration e = rows.keys(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                summary.contactDataInsertion(null, name, type, ((Long) rows.get(name)).longValue());
            }
        }
        for (Iterator i = contacts(); i.hasNext();) {
            Contact c = (Contact) i.next();
            if (c.isActive()) {
                summary.contactDataIncrement(null, "Active", c.getType());
            }
        }
        return summary;
    }

    private Vector sessionRows() {
        Vector data = new Vector();
        data.add(MultipleServerDataHandler.getHeaderList(SESSION));
        if (SessionManager.getManager() == null) {
            return data;
        }
        for (Iterator i = SessionManager.getManager().getSessions(); i.hasNext();) {
            Session s = (Session) i.next();
            Iterator mappings = s.getMappings();
            // Only the first mapping is shown. The last cell is always empty.
            data.add(row(new Object[] {new Long(s.getId()), mappings.hasNext() ? mappings.next() : null,
                    s.getParent() == null ? null : new Long(s.getParent().getId()), time(s.getTime()),
                    s.getState().getName(), null}));
        }
        return data;
    }

    public Vector getAppTaskEventDataList(String appTaskReportType) {
        // Any title other than the summary gives the full task list.
        return "Application Tasks Summary".equals(appTaskReportType) ? taskSummary() : taskRows(null);
    }

    public Vector getAppEventDataList(String appReportType) {
        return applicationRows();
    }

    public Vector getContactEventDataList(String contactReportType) {
        if ("Contacts Summary".equals(contactReportType)) {
            Vector data = new Vector();
            // The summary is the only element, not a header followed by rows.
            data.add(contactSummary());
            return data;
        }
        return contactRows(null, null);
    }

    public Vector getSessionEventDataList(String sessionReportType) {
        return sessionRows();
    }

    public Vector getContactsBySessionId(String sessionId) {
        return contactRows(null, sessionId);
    }

    /** The header and the row of the report whose first cell is the id (none: the header alone). */
    public Vector getDetailInfo(String reportType, String id) {
        // Any title starting with "Contacts", including "Contacts Summary", gives the contact
        // list. An unknown or null title gives the task list.
        Vector list = "Applications".equals(reportType) ? applicationRows()
                : "Sessions".equals(reportType) ? sessionRows()
                : reportType != null && reportType.startsWith("Contacts") ? contactRows(null, null) : taskRows(null);
        Vector data = new Vector();
        data.add(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            // A null id matches no row, because equals(null) is false.
            if (((Vector) list.get(i)).get(0).equals(id)) {
                data.add(list.get(i));
            }
        }
        return data;
    }

    public Vector getHeaderList(String reportType) {
        return MultipleServerDataHandler.getHeaderList(reportType);
    }

    public Vector getAppTasksByAppName(String appName) {
        return taskRows(appName);
    }

    public Vector getContactsByAppTaskId(String appTaskId) {
        return contactRows(appTaskId, null);
    }

    public Vector getCoreReportList() {
        Vector list = new Vector();
        String[] titles = {"Contacts Summary", "Application Tasks Summary", "Application Tasks", "Contacts",
                "Applications", "Sessions"};
        for (int i = 0; i < titles.length; i++) {
            list.add(titles[i]);
        }
        return list;
    }

    /** The engine's start, in the engine's time zone. */
    public String getStartTIme() {
        DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        // Formatted in the engine's time zone, not the JVM's default.
        fmt.setTimeZone(getTimeZone());
        return fmt.format(new Date(WFRealTimeDataManager.instance().getServerUpTime()));
    }

    /** Address -> node id of the nodes of the cluster. */
    public Hashtable getClusterNodes() {
        Hashtable nodes = new Hashtable();
        // Only the local node is listed.
        Node node = Cluster.getCluster().getLocalNode();
        nodes.put(node.getAddress().getHostAddress(), String.valueOf(node.getId()));
        return nodes;
    }

    public TimeZone getTimeZone() {
        return WFRealTimeDataManager.instance().getTimeZone();
    }

    /**
     * Writes the printable report to the file of that name in the folder of the location's path
     * under the install root, where the node's web server serves it.
     */
    public Boolean cashReportToDisk(URL fileLocation, String fileName, String inData) {
        // The URL's path is resolved under the install root. If mkdirs fails, the write below
        // fails and FALSE is returned.
        File dir = new File(Services.getServices().getRoot(), fileLocation.getPath());
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            // Written as UTF-8 bytes.
            out.write(inData.getBytes("UTF-8"));
            return Boolean.TRUE;
        } catch (IOException e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Clears the contact of that implementation id: an active one only when confirmed (else 1);
     * 3 when there is no such contact.
     */
    public int clearCall(String adminName, String implId, boolean clearConf) {
        for (Iterator i = contacts(); i.hasNext();) {
            Contact c = (Contact) i.next();
            // The implementation id is compared as a String. Inactive contacts are skipped, so a
            // matching inactive contact gives 3.
            if (String.valueOf(c.getImplId()).equals(implId) && c.isActive()) {
                // Without confirmation the contact is left untouched. With it, the contact is
                // aborted through the contact bridge with adminName in the exception's message.
                if (!clearConf) {
                    return ACTIVE;
                }
                ((ContactManagerImpl) contactMgr).getContactBridge().abort(c, c.getTask(),
                        new ApplicationException("contact cleared by " + adminName));
                return CLEARED;
            }
        }
        return NOT_CLEARED;
    }

    public synchronized void resetCoreStats() {
        // Only the ended-task and ended-contact counts reset. Running tasks and active contacts
        // are read live.
        completedTasks.clear();
        contactCounts.clear();
    }
}
