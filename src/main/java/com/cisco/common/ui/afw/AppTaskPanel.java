/*
 * Gives each named task panel HTML fragment builders and a server status list for report pages.
 * getServerStatus reads the shared configuration results and handler status, and pads each
 * server's IP, node id and times to common column widths. It returns the handler status at index
 * 0, followed by one line per server in list order. generateHTMLFooter(Vector) consumes that list
 * and prints every entry after index 0. The panel id sets the report title and also decides which
 * status rules apply, through isICDReports and isIVRObReports.
 */
package com.cisco.common.ui.afw;

import com.cisco.common.api.reporting.ConfigurationResult;
import com.cisco.common.api.reporting.MultipleServerHandlerMetaData;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/* A Task Panel. All modules will implement a task panel. Has methods to generate HTML reports via Summary Tables.
 */
public class AppTaskPanel extends JPanel {
	/**
	 * Fixed at construction and matched by exact string comparison in isICDReports, isIVRObReports
	 * and the partial-connection check, so renaming a panel changes which status rules it gets.
	 */
	private String id = null;		//The name of the panel
	private String helpTag = null;

	//Constructor, Modifiers:	None
	public AppTaskPanel(String id, String helpTag) {
		this.id = id;
		this.helpTag = helpTag;
	}
	//Modifiers:	None
	public void stop() {
	}
	public String getId() {
		return id;
	}
	public String getHelpTag() {
		return helpTag;
	}
	/**
	 * Returns an empty HTML document unless a subclass overrides it.
	 */
	public String generateHTMLReport() {
		return "<html></html>";
	}
	/**
	 * Opens html and body but closes neither; pair it with a generateHTMLFooter overload, which
	 * emits the closing tags.
	 */
	public String generateHTMLHeader() {
		String result = "";

		result += "<html>\n";
		result += "<body>\n";

		return result;
	}
	/**
	 * status must be non-null, and its current text becomes the right-aligned last-updated line.
	 */
	public String generateHTMLFooter(JLabel status) {
		String result = "";

		result += "<p>";

		result += "\t<table width=\"100%\">\n"
				+ "<tr><td align=right><b>Last Updated At: " + status.getText() + "</b></td></tr>\n"
				+ "\t</table>\n";

		result += "</body>\n</html>\n";

		return result;
	}
	public String generateHTMLFooter(Vector status) {
		String result = "";

		result += "<p>";

		// Starts at 1 to skip index 0, where getServerStatus puts the handler status; a
		// one-element list, such as the connecting message, yields only the paragraph and closing
		// tags.
		for(int i = 1; i < status.size(); i++) {
			result += "\t<table width=\"100%\">\n"
					+ "<tr><td align=right><b>" + status.elementAt(i) + "</b></td></tr>\n"
					+ "\t</table>\n";
		}

		result += "</body>\n</html>\n";

		return result;
	}
	/**
	 * The id goes into the heading as is, with no escaping.
	 */
	public String generateHTMLReportTitle() {
		String result = "";

		result += "\t<table>\n"
			+	  "\t\t<tr><th bgcolor=cccccc valign=bottom><h2>"+id+"</h2></th></tr>\n"
			+	  "\t</table>\n";

		return result;
	}

	protected Vector getServerStatus(String type) {
		// Works on a clone, so the loops below iterate a list whose size and order stay fixed even
		// if the shared result list changes meanwhile.
		Vector statusList = (Vector)MultipleServerHandlerMetaData.getConfigurationResult().clone();
		Vector statusResult = new Vector();

		if(statusList != null && statusList.size() != 0) {
			ConfigurationResult serverStatus = null;
			// Each holds the widest value of its column across all servers, and every field is
			// right-padded with spaces to that width so lines align; for example, IPs of 8 and 9
			// characters give width 9, and the shorter IP gets one trailing space.
			int maxIPLength = 0;
			int maxNodeIdLength = 0;
			int maxCurrentTimeLength = 0;
			int maxStartTimeLength = 0;

			//Gets the MSH status
			String handlerStatus = MultipleServerHandlerMetaData.getMultipleServerHandlerStatus().getName();
			// While the handler is only partially connected, panels in the listed contact-center
			// group or the IVR outbound group report fully connected as soon as any one server in
			// the list is connected.
			if((handlerStatus.equals("Partially Connected")
					&& (id.equals("Overall Cisco Unified Contact Center Express Stats")
						|| id.equals("CSQ Cisco Unified Contact Center Express Stats")
						|| id.equals("Resource Cisco Unified Contact Center Express Stats")
						|| id.equals("Detail Resource Cisco Unified Contact Center Express Stats")
						|| id.equals("Preview Outbound Campaign Cisco Unified Contact Center Express Stats")
						|| id.equals("CSQ Waiting Contacts Info")
						|| id.equals("Overall CSQ Waiting Contacts Info"))
					)
					||
					(handlerStatus.equals("Partially Connected") && isIVRObReports())) {
				for(int i=0; i < statusList.size(); i++) {
					serverStatus = (ConfigurationResult)statusList.elementAt(i);
					if(serverStatus.getServerStatus().equals("Connected")) {
						handlerStatus = "Fully Connected";
						break;
					} else {
						serverStatus = null;
					}
				}
			}

			// In this branch index 0 always holds the handler status, so the per-server lines
			// start at index 1.
			statusResult.add(0, handlerStatus);
			for(int i = 0; i < statusList.size(); i++) {
				serverStatus = (ConfigurationResult)statusList.elementAt(i);
				if(serverStatus.getServerIP().length() > maxIPLength) {
					maxIPLength = serverStatus.getServerIP().length();
				}
				if(serverStatus.getServerNodeId().length() > maxNodeIdLength) {
					maxNodeIdLength = serverStatus.getServerNodeId().length();
				}
				if(serverStatus.getServerCurrentTime().length() > maxCurrentTimeLength) {
					maxCurrentTimeLength = serverStatus.getServerCurrentTime().length();
				}
				if(serverStatus.getServerStartTime().length() > maxStartTimeLength) {
					maxStartTimeLength = serverStatus.getServerStartTime().length();
				}
			}

			StringBuffer serverIP = null;
			StringBuffer serverNodeId = null;
			StringBuffer currentTime = null;
			StringBuffer startTime = null;
			// A type of "table" ends each line with the current time, and "summary" adds the start
			// time; any other type returns only the handler status.
			if(type.equals("table")) {
				for(int i = 0; i < statusList.size(); i++) {
					serverIP = new StringBuffer(maxIPLength);
					serverNodeId = new StringBuffer(maxNodeIdLength);
					currentTime = new StringBuffer(maxCurrentTimeLength);
					startTime = new StringBuffer(maxStartTimeLength);

					serverStatus = (ConfigurationResult)statusList.elementAt(i);
					// A server shows its times only if it is connected and, for panels in either
					// report group, is also the master; otherwise it is listed as not connected,
					// even when it is reachable.
					if(serverStatus.getServerStatus().equals("Connected")
							&& ((isICDReports() && serverStatus.isMaster())
								|| (!isICDReports())) //for non-icd reports
							&& ((isIVRObReports() && serverStatus.isMaster())
								|| (!isIVRObReports())
							)
					) {


						serverIP.insert(0, serverStatus.getServerIP());
						for(int j = 0; j < maxIPLength - serverStatus.getServerIP().length(); j++) {
							serverIP.append(" ");
						}
						//-------------------------
						serverNodeId.insert(0, serverStatus.getServerNodeId());
						for(int j = 0; j < maxNodeIdLength - serverStatus.getServerNodeId().length(); j++) {
							serverNodeId.append(" ");
						}
						//-------------------------
						currentTime.insert(0, serverStatus.getServerCurrentTime());
						for(int j = 0; j < maxCurrentTimeLength - serverStatus.getServerCurrentTime().length(); j++) {
							currentTime.append(" ");
						}
						startTime.insert(0, serverStatus.getServerStartTime());
						for(int j = 0; j < maxStartTimeLength - serverStatus.getServerStartTime().length(); j++) {
							startTime.append(" ");
						}

						// Adding at i+1 works because entries go in strictly in order after index
						// 0, so each one lands at the end of the list.
						statusResult.add(i+1, serverIP + " " + serverNodeId + " " + "Last Updated At: " + "" + currentTime);
					} else {
						serverIP.insert(0, serverStatus.getServerIP());
						for(int j = 0; j < maxIPLength - serverStatus.getServerIP().length(); j++) {
							serverIP.append(" ");
						}
						//-------------------------
						serverNodeId.insert(0, serverStatus.getServerNodeId());
						for(int j = 0; j < maxNodeIdLength - serverStatus.getServerNodeId().length(); j++) {
							serverNodeId.append(" ");
						}
						// Lines for servers that are not connected pad only the IP and node id, so
						// they share those first two columns with connected lines.
						statusResult.add(i+1, serverIP + " " + serverNodeId + " " + "Not Connected");
					}
				}
			}
			else if(type.equals("summary")) {
				for(int i = 0; i < statusList.size(); i++) {
					serverIP = new StringBuffer(maxIPLength);
					serverNodeId = new StringBuffer(maxNodeIdLength);
					currentTime = new StringBuffer(maxCurrentTimeLength);
					startTime = new StringBuffer(maxStartTimeLength);

					serverStatus = (ConfigurationResult)statusList.elementAt(i);
					if(serverStatus.getServerStatus().equals("Connected")
							&& ((isICDReports() && serverStatus.isMaster())
								|| (!isICDReports())) //for non-icd reports
							&& ((isIVRObReports() && serverStatus.isMaster())
									|| (!isIVRObReports())
								)
					) {
						serverIP.insert(0, serverStatus.getServerIP());
						for(int j = 0; j < maxIPLength - serverStatus.getServerIP().length(); j++) {
							serverIP.append(" ");
						}
						//-------------------------
						serverNodeId.insert(0, serverStatus.getServerNodeId());
						for(int j = 0; j < maxNodeIdLength - serverStatus.getServerNodeId().length(); j++) {
							serverNodeId.append(" ");
						}
						//-------------------------
						currentTime.insert(0, serverStatus.getServerCurrentTime());
						for(int j = 0; j < maxCurrentTimeLength - serverStatus.getServerCurrentTime().length(); j++) {
							currentTime.append(" ");
						}
						startTime.insert(0, serverStatus.getServerStartTime());
						for(int j = 0; j < maxStartTimeLength - serverStatus.getServerStartTime().length(); j++) {
							startTime.append(" ");
						}
						statusResult.add(i+1, serverIP + " " + serverNodeId + " " + "Current: " + "" + currentTime + "  " + "Start: " + "" + startTime);
					} else {
						serverIP.insert(0, serverStatus.getServerIP());
						for(int j = 0; j < maxIPLength - serverStatus.getServerIP().length(); j++) {
							serverIP.append(" ");
						}
						//-------------------------
						serverNodeId.insert(0, serverStatus.getServerNodeId());
						for(int j = 0; j < maxNodeIdLength - serverStatus.getServerNodeId().length(); j++) {
							serverNodeId.append(" ");
						}
						statusResult.add(i+1, serverIP + " " + serverNodeId + " " + "Not Connected");
					}
				}
			}

			//If there are no servers in the table show this connecting message
			if(statusResult.size() == 0) {
				statusResult.add("Connecting... Please wait");
			}
		}
		else {
			// With no configuration results, the list holds only this message and has no handler
			// status at index 0.
			statusResult.add("Connecting... Please Wait.");
		}

		return statusResult;
	}

	/**
	 * Matches six ids. The preview outbound campaign id is in the partial-connection list but not
	 * here, so that panel does not need a master server to show times.
	 */
	private boolean isICDReports() {
		if(id.equals("Overall Cisco Unified Contact Center Express Stats")
				|| id.equals("CSQ Cisco Unified Contact Center Express Stats")
				|| id.equals("Resource Cisco Unified Contact Center Express Stats")
				|| id.equals("Detail Resource Cisco Unified Contact Center Express Stats")
				|| id.equals("CSQ Waiting Contacts Info")
				|| id.equals("Overall CSQ Waiting Contacts Info")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Matches two ids, and these panels also require the master server when deciding which servers
	 * show their times.
	 */
	private boolean isIVRObReports() {
		if( id.equals("IVR Outbound Campaign Stats")
			|| id.equals("Overall IVR Outbound Stats")
		) {
			return true;
		} else {
			return false;
		}

	}
}
