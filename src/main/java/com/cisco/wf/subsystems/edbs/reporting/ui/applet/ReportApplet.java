/*
 * Runs the reporting window inside an applet. The data host is the server the applet was loaded
 * from, and the port and MDI mode come from applet parameters. Settings are passed to Report, and
 * the report fills the content pane.
 */
package com.cisco.wf.subsystems.edbs.reporting.ui.applet;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.wf.subsystems.edbs.reporting.ui.Report;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JApplet;

public class ReportApplet extends JApplet {

    public void init() {
	try {
	    super.init();

	    URL codeBase = getCodeBase();
	    String hostName = codeBase.getHost(); 
	    // A missing DATA_PORT falls back to the default below; a non-numeric one throws, and init
	    // then ends without adding a report.
	    String dataPortParam = getParameter("DATA_PORT");
	    int dataPort = (dataPortParam != null) ? Integer.valueOf(dataPortParam).intValue() : -1;
	    // Boolean.valueOf gives false for a missing parameter or for any text other than "true" in
	    // any case, so SDI is the default.
	    boolean mdiInterface = Boolean.valueOf(getParameter("MDI_INTERFACE")).booleanValue();

	    // A missing or zero port falls back to 1099.
	    if (dataPort == -1 || dataPort == 0) {
		dataPort = 1099;
	    }	    

	    super.init();

	    Report report =
		new Report(
			   "Reporting",
			   this,
			   mdiInterface,
			   hostName,
			   dataPort);
	    
	    report.setVisible(true);

	    getContentPane().setLayout(new BorderLayout());
	    getContentPane().add(report, BorderLayout.CENTER);
	} catch (Exception e) {
	    // Any failure leaves the applet empty, with the trace printed only in debug mode.
	    if (MultipleServerDataHandler.edbsDebug) e.printStackTrace();
	}
    }
}
