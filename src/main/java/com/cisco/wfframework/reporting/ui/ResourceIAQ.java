package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.IAQDef;
import com.cisco.common.ui.reporting.TableReport;
import com.cisco.wfframework.reporting.datacollector.ResourceIAQDM;

/**
 * The resources (agents) of one CSQ and their statistics.
 */
public class ResourceIAQ extends TableReport implements IAQDef {

    public ResourceIAQ(String reportName, String esdName, Report r) throws Exception {
        super(reportName, new ResourceIAQDM(esdName), r);
        // After TableReport's constructor has run, this seeds lastSelection with one entry that
        // maps an empty key to an empty value.
        lastSelection.put(new String(""), new String(""));
    }
}
