/*
 * Identifies a request for report data by a numeric report id plus a Vector of criteria keys, and
 * records when it was made. The constructor rejects null input and turns the concrete kind of
 * DataManager into an id through generateReportId, which throws for any type it does not map. Two
 * statements match under equals(Statement) when their ids and criteria are equal, whatever their
 * timestamps. Many of the ids produced here are the same numbers that Policy.getPolicy(int)
 * branches on.
 */
package com.cisco.common.api.reporting;

import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.wfframework.reporting.coreReporting.AppTasksByAppNameDM;
import com.cisco.wfframework.reporting.coreReporting.AppTasksRealTimeDM;
import com.cisco.wfframework.reporting.coreReporting.AppTasksSummaryInfoDM;
import com.cisco.wfframework.reporting.coreReporting.ApplicationInfoDM;
import com.cisco.wfframework.reporting.coreReporting.ContactRealTimeInfoDM;
import com.cisco.wfframework.reporting.coreReporting.ContactSummaryInfoDM;
import com.cisco.wfframework.reporting.coreReporting.ContactsByAppTaskIdDM;
import com.cisco.wfframework.reporting.coreReporting.ContactsBySessionIdDM;
import com.cisco.wfframework.reporting.coreReporting.DetailInfoDM;
import com.cisco.wfframework.reporting.coreReporting.EngineTaskByAppTaskIdDM;
import com.cisco.wfframework.reporting.coreReporting.SessionsRealTimeDM;
import com.cisco.wfframework.reporting.datacollector.AllResourceIAQDM;
import com.cisco.wfframework.reporting.datacollector.CSQWaitingContactsInfoDM;
import com.cisco.wfframework.reporting.datacollector.DbInfoDM;
import com.cisco.wfframework.reporting.datacollector.EsdIAQDM;
import com.cisco.wfframework.reporting.datacollector.GenericDM;
import com.cisco.wfframework.reporting.datacollector.IvrObDM;
import com.cisco.wfframework.reporting.datacollector.OverallEServiceDM;
import com.cisco.wfframework.reporting.datacollector.OverallIAQDM;
import com.cisco.wfframework.reporting.datacollector.OverallIVRObDM;
import com.cisco.wfframework.reporting.datacollector.OverallWaitingContactsInfoDM;
import com.cisco.wfframework.reporting.datacollector.ResourceIAQDM;
import com.cisco.wfframework.reporting.datacollector.SessionActivityDM;

import java.util.Date;
import java.util.Vector;

public class ReportDataStatement implements Statement, CoreDef {

    /**
     * Set once at construction from generateReportId; never -1, since that value throws instead.
     */
    private final int id;
    /**
     * Holds the caller's Vector itself; only getCriteria hands out a copy.
     */
    private final Vector criteria;
    private final Date dataTimeStamp;

    /**
     * @param reportType
     *            contains the report type to form the report id
     * @param keys
     *            contains the criteria used to form the statement
     *
     */
    public ReportDataStatement(DataManager reportType, Vector keys) throws IllegalArgumentException {

        // Either argument being null throws before any mapping runs, so no statement exists
        // without both an id and criteria.
        if (null == reportType || null == keys) {
            throw new IllegalArgumentException();
        } else {
            // May throw IllegalArgumentException for an unmapped DataManager type, in which case
            // the object is never built.
            id = this.generateReportId(reportType);
            criteria = keys;
            this.dataTimeStamp = new Date();
        }
    }

    public int getReportId() {
        return this.id;
    }
    //returns a clone vector of the criteria to prevent direct access to private member

    public Vector getCriteria() {
        // Vector.clone is shallow: the copy is a new list over the same element objects, so adding
        // to it leaves this statement alone but changes inside an element are shared.
        return (Vector) criteria.clone();
    }

    /**
     * The timestamp plays no part, so a later statement for the same report type with equal keys
     * counts as equal; any other Statement type, such as ReportRequestStatement, never matches.
     */
    public boolean equals(Statement other) {

        if (null == other) {
            return false;
        } else {

            ReportDataStatement rds = null;
            if (other instanceof ReportDataStatement) {
                rds = (ReportDataStatement) other;

                // Vector.equals compares size and each element in order, so keys [a, b] and [b, a]
                // do not match.
                if (this.id == rds.getReportId()
                        && this.criteria.equals(rds.getCriteria())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public Date getStatementTimeStamp() {
        return this.dataTimeStamp;
    }

    /**
     * Maps the concrete implementers of the abstract base class
     * DataManager to report ID constants. If the report type does not
     * correspond to any known mapping, an IllegalArgumentException is thrown.
     */
    private int generateReportId(DataManager reportType) throws IllegalArgumentException {

        // -1 means no branch matched and is checked at the end.
        int id = -1;

        // The instanceof tests run top to bottom and the first match wins, so a subclass of an
        // earlier type takes that earlier id; for example a ContactSummaryInfoDM yields 1.
        if (reportType instanceof ContactSummaryInfoDM) {
            id = 1;
        } else if (reportType instanceof AppTasksSummaryInfoDM) {
            id = 2;
        } else if (reportType instanceof AppTasksRealTimeDM) {
            id = 3;
        } else if (reportType instanceof SessionActivityDM) {
            id = 4;
        } else if (reportType instanceof ContactRealTimeInfoDM) {
            id = 5;
        } else if (reportType instanceof ApplicationInfoDM) {
            id = 6;
        } else if (reportType instanceof SessionsRealTimeDM) {
            id = 7;
        } else if (reportType instanceof DbInfoDM) {
            id = 50;
        } else if (reportType instanceof OverallIAQDM) {
            id = 80;
        } else if (reportType instanceof OverallEServiceDM) {
            id = 81;
        } else if (reportType instanceof AllResourceIAQDM) {
            id = 84;
        } else if (reportType instanceof EsdIAQDM) {
            id = 83;
        } else if (reportType instanceof CSQWaitingContactsInfoDM) {
            id = 86;
        } else if (reportType instanceof OverallWaitingContactsInfoDM) {
            id = 87;
        } else if (reportType instanceof ResourceIAQDM) {
            id = 82;
        } else if (reportType instanceof AppTasksByAppNameDM) {
            id = 200;
        } else if (reportType instanceof ContactsByAppTaskIdDM) {
            id = 201;
        } else if (reportType instanceof ContactsBySessionIdDM) {
            id = 202;
        } else if (reportType instanceof DetailInfoDM) {
            id = 203;
        } else if (reportType instanceof EngineTaskByAppTaskIdDM) {
            id = 204;
        } else if (reportType instanceof GenericDM) {
            // A GenericDM gets its id from its data-source string rather than its class; three
            // strings map to 85, 80 and 84, the last two reusing the ids of OverallIAQDM and
            // AllResourceIAQDM.
            String dataSource = ((GenericDM) reportType).getDataSource();
            if (dataSource.equals("Preview Outbound Campaign Cisco Unified Contact Center Express Stats")) {
                id = 85;
            } else if (dataSource.equals("Overall Cisco Unified Contact Center Express Stats")) {
                id = 80;
            } else if (dataSource.equals("Resource Cisco Unified Contact Center Express Stats")) {
                id = 84;
            }

        } else if (reportType instanceof IvrObDM) {
            id = 205;
        } else if (reportType instanceof OverallIVRObDM) {
            id = 206;
        }

        // Reached with -1 for any unlisted type and for a GenericDM whose data source matches none
        // of the three strings.
        if (id == -1) {
            throw new IllegalArgumentException("Invalid Report ID");
        }
        return id;
    }
}
