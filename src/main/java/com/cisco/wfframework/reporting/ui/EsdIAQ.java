/*
 * Wires a new EsdIAQDM data manager into EsdIAQTableReport together with the owning Report; the
 * public popup and timestamp fields start as null and zero, and nothing here changes them.
 */
package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.reporting.EsdIAQTableReport;
import com.cisco.common.ui.reporting.IAQDef;
import com.cisco.common.ui.widget.JTablePanel;
import com.cisco.wfframework.reporting.datacollector.EsdIAQDM;

import java.util.Hashtable;

import javax.swing.JPopupMenu;

public class EsdIAQ extends EsdIAQTableReport
       implements IAQDef {

    public JPopupMenu popup = null;
    public long currentTimeStamp = 0;
    private Hashtable popupMenuItems = null;

    private JTablePanel table = null;
    public EsdIAQ (Report r) throws Exception {
        super(new EsdIAQDM(), r);
    }
}
