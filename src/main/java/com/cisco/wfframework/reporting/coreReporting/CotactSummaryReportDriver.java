/*
 * Standalone test entry point: main builds this frame, displayReport adds a contact summary panel
 * to its content pane and shows the frame, and any failure is printed only when the debug flag is
 * on.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.api.reporting.MultipleServerDataHandler;

import javax.swing.JFrame;

/**
 * Driver class to test execution of contact summary report.
 */

public class CotactSummaryReportDriver extends JFrame {
	public CotactSummaryReportDriver() {
	}

	public static void main(String[] args) {
		CotactSummaryReportDriver theApp = new CotactSummaryReportDriver();
		theApp.displayReport();
	}

	private void displayReport() {
		try {
			ContactSummaryInfo showReportDlg = new ContactSummaryInfo("Contact Summary Report", null);
			getContentPane().add(showReportDlg);

			show();
			if (MultipleServerDataHandler.coreRTRDebug) {
				System.out.println("exited displayReport().");
			}
		} catch (Exception e) {
			if (MultipleServerDataHandler.coreRTRDebug) {
				e.printStackTrace();
			}
		}
	}
}
