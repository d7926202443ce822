/*
 * Applet that always shows the reporting window in MDI mode, keeping the host and port already in
 * Settings because this Report constructor passes a null host and port -1.
 */
package com.cisco.wf.subsystems.edbs.reporting.ui.applet;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.wf.subsystems.edbs.reporting.ui.Report;

import java.awt.BorderLayout;

import javax.swing.JApplet;

public class ReportMDIApplet extends JApplet  {

	public ReportMDIApplet() {
	}

	public void init() {
		 try {
		 	super.init();

			Report report = new Report("Reporting",  this, true);
			report.setVisible(true);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(report, BorderLayout.CENTER);

			setVisible(true);
		 } catch (Exception e) { if (MultipleServerDataHandler.edbsDebug) e.printStackTrace(); }
	}
}
