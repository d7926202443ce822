package com.cisco.appadmin.ui;

import com.cisco.config.group.subsystem.GroupData;
import com.cisco.config.group.subsystem.GroupRepositoryManagerImpl;
import com.cisco.services.tracing.Trace;
import com.cisco.wf.admin.AdminTrace;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the admin page controllers of channel groups: reads the request's parameters and keeps
 * the groups of one channel class in the group repository, for the page named by getNextPage.
 */
public class GenericGroupController {

    /** The request parameter that names what the page asks for. */
    public static final String REQUEST_TYPE = "request_type";
    /** The group attribute holding the calling search space of the group's redirects. */
    public static final String CSS_REDIRECT = "css.redirect";

    /**
     * The no-arg constructor leaves req null, and getParameter, getRequestType and
     * getResourceBundle then throw NullPointerException.
     */
    protected HttpServletRequest req;
    protected HttpServletResponse res;
    private String nextPage;
    private ArrayList groupList = new ArrayList();
    private GroupData groupData;

    public GenericGroupController() {
    }

    public GenericGroupController(HttpServletRequest req, HttpServletResponse res) {
        this.req = req;
        this.res = res;
    }

    private static GroupRepositoryManagerImpl repository() {
        return GroupRepositoryManagerImpl.getGroupRepositoryManagerImpl();
    }

    protected String getRequestType() {
        return getParameter(REQUEST_TYPE);
    }

    protected String getParameter(String name) {
        return req.getParameter(name);
    }

    protected void setNextPage(String page) {
        nextPage = page;
    }

    /** The page to show next. */
    public String getNextPage() {
        return nextPage;
    }

    public ArrayList getGroupList() {
        return groupList;
    }

    public GroupData getGroupData() {
        return groupData;
    }

    protected ResourceBundle getResourceBundle() {
        Locale l = req.getLocale();
        // Falls back to the JVM default locale when the request gives none. A missing bundle
        // throws MissingResourceException.
        return ResourceBundle.getBundle("com.cisco.appadmin.ui.AppAdminResources", l == null ? Locale.getDefault() : l);
    }

    /** Writes to the admin's debug trace once the admin has set up its tracing. */
    protected void log(String msg) {
        if (AdminTrace.debug != null) {
            ((Trace)AdminTrace.debug).println(msg);
        }
    }

    /** Reads the groups of the channel class and type into the group list. */
    protected void readGroupList(String channelClass, String type) {
        // A new list replaces the old one, so a list taken earlier from getGroupList does not see
        // this read. On failure the list keeps whatever was added before the exception.
        groupList = new ArrayList();
        try {
            for (Iterator i = repository().getAllGroups(Class.forName(channelClass), type); i.hasNext();) {
                groupList.add(i.next());
            }
        } catch (Exception e) {
            log("readGroupList(" + channelClass + ", " + type + "): " + e);
        }
    }

    /** Reads one group into getGroupData; null when it is not there. */
    protected void readGroup(String channelClass, int id) {
        try {
            groupData = repository().getGroup(Class.forName(channelClass), id);
        } catch (Exception e) {
            groupData = null;
            log("readGroup(" + channelClass + ", " + id + "): " + e);
        }
    }

    protected boolean checkGroupExists(String channelClass, int id) {
        try {
            // Existence is decided only by getGroup not throwing, so any failure, including an
            // unknown channel class, reads as "not there".
            repository().getGroup(Class.forName(channelClass), id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores a new group (update 0) or replaces the stored one (update 1) with the page's values;
     * the attributes and the redirect's calling search space go into the group's attributes.
     */
    protected boolean writeGroup(String channelClass, String type, int id, String description, int channels,
                                 Hashtable attributes, String redirectType, int update) {
        try {
            // Attributes are copied first and CSS_REDIRECT is set afterwards, so a "css.redirect"
            // key in attributes is overwritten by redirectType.
            GroupData data = new GroupData(Class.forName(channelClass), id, type, description, channels);
            for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                data.setAttribute((String)key, attributes.get(key));
            }
            data.setAttribute(CSS_REDIRECT, redirectType);
            if (update == 0) {
                repository().addGroup(data);
            } else {
                repository().modifyGroup(data);
            }
            // groupData changes only after the repository call succeeds. On failure it keeps its
            // earlier value.
            groupData = data;
            return true;
        } catch (Exception e) {
            log("writeGroup(" + channelClass + ", " + id + "): " + e);
            return false;
        }
    }

    protected void deleteGroup(String channelClass, int id) {
        try {
            repository().removeGroup(Class.forName(channelClass), id);
        } catch (Exception e) {
            log("deleteGroup(" + channelClass + ", " + id + "): " + e);
        }
    }

    /** Stores the group again as it is, so the subsystem serving it rebuilds it. */
    protected void reloadGroup(String channelClass, int id) {
        try {
            GroupRepositoryManagerImpl r = repository();
            r.modifyGroup(r.getGroup(Class.forName(channelClass), id));
        } catch (Exception e) {
            log("reloadGroup(" + channelClass + ", " + id + "): " + e);
        }
    }

    protected void reloadAllGroups(String channelClass, String type) {
        readGroupList(channelClass, type);
        // Each reload catches its own failure, so one bad group does not stop the rest. groupList
        // is left holding the groups just read.
        for (Iterator i = groupList.iterator(); i.hasNext();) {
            reloadGroup(channelClass, ((GroupData)i.next()).getId());
        }
    }

    /** The lowest id no group of the channel class has. */
    protected int getNextAvailGroupId(String channelClass) {
        // Scans upward from 0 with one repository lookup per id. With groups 0, 1 and 3 stored,
        // the result is 2.
        int id = 0;
        while (checkGroupExists(channelClass, id)) {
            id++;
        }
        return id;
    }
}
