/*
 * Shows a contact summary as a grid of label panels, fed by a data manager that runs on its own
 * thread and notifies this panel as a DataListener. The constructor builds the title, the
 * scrollable grid and the status bar, then fetches the first data synchronously and starts the
 * poller. Later updates arrive in updatedData and are applied on the Swing event thread through
 * setData, updateStatus and updateTimeZone. When no data is available, both the on-screen grid and
 * the HTML report fall back to a fixed thirteen-row table of zero counts, and after stop the
 * report always uses that table.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.MultipleServerHandlerMetaData;
import com.cisco.common.ui.afw.AppTaskPanel;
import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataListener;
import com.cisco.common.ui.widget.LabelField;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ContactSummaryInfo extends AppTaskPanel implements DataListener, ActionListener, CoreDef
{
	private Vector[] newData = null;
	
	private int colNbr = 0;
	private int rowNbr = 0;
	
	/** panel holding the status combo box, the display toggle and the time zone label */
	private JPanel statusPanel = null;
	private JComboBox status = null;	
	
	/** label to display time zone information so that users can be aware */
	private JLabel tzLabel = null;
	
	/** server status entries shown in the status combo box */
	private static Vector statusList = new Vector();
	
	/** keep state for whatever time zone the server may be displaying */
	private String previousTZString = "?????";
	
	private JPanel mainPanel = null;
	
	/**
	 * Guards against overlapping UI updates
	 */
	private volatile boolean uiInitialized = true;
	
	/**
	 * Object which is displayed in the viewer
	 */
	private Report report = null;
		
	/**
	 * Data manager which provides our data.
	 */
	private ContactSummaryInfoDM dm = null;
	
	/**
	 * Background thread used to poll the server.
	 */
	private Thread dataThread = null;	
	
	/** Builds the panel and starts polling for data. */
	public ContactSummaryInfo(String title, Report report) throws Exception{
		super(title, null);
		this.report = report;
				
		setLayout(new BorderLayout());
				
		LabelField titlePnl = new LabelField(title);
		
		this.add(titlePnl, BorderLayout.NORTH);
	
		// display data info
		mainPanel = new JPanel();
		// BoxLayout is only the starting layout; setData swaps in a GridBagLayout on every
		// rebuild.
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setMaximumSize(new Dimension(430, 600));
	
		// Wrapping the grid in a left-aligned FlowLayout panel keeps it at its preferred size
		// inside the scroll pane instead of stretching it to the viewport.
		JPanel scrollPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		scrollPanel.add(mainPanel);
	
		JScrollPane contentScrollPane = new JScrollPane(scrollPanel);
	
		this.add(contentScrollPane, BorderLayout.CENTER);
	
		// add status combo box
		statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		status = new JComboBox();
		statusPanel.add(new JLabel("Status:"));

		status.setEditable(false);

		statusPanel.add(status);

		final JButton displayButton = new JButton("Display %");
		displayButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt) {
					Object srcObject = evt.getSource();
					if (srcObject instanceof JButton)
					{
						String tmp = ((JButton) srcObject).getText();
						// The button's own text is the toggle state: while it reads "Display %" a
						// click switches the data manager to percentages and relabels the button,
						// and the next click switches back, so the strings compared and set here
						// must match exactly.
						if (tmp.equals("Display %"))
						{
							dm.setShowDataAsPct(true);
							displayButton.setText("Display value");
						}
						else
						{
							dm.setShowDataAsPct(false);
							displayButton.setText("Display %");

						}
					}
				} });

		statusPanel.add(displayButton);
	
		// add current configured time zone information so users can see it
		previousTZString = report.getTimeZone();
		// This first label uses the report's zone; updateTimeZone later overwrites it with the
		// server metadata's zone whenever that zone is non-null.
		tzLabel = new JLabel("Time Zone: " + report.getTimeZone());
		statusPanel.add(tzLabel);
	
		this.add(statusPanel, BorderLayout.SOUTH);
		
		// Must come last, because the poller calls setData, updateStatus and updateTimeZone, which
		// need mainPanel, status and tzLabel to exist already.
		startDataPoller();
	}


	/**
	 * This method sets up and starts the thread that polls the server for new data.
	 * @throws Exception Incase of any exception while setting up the data manager
	 */
	private void startDataPoller() throws Exception
	{
		//Create the DM
		dm = new ContactSummaryInfoDM();

		//Add listener so we do updates based on event stimulus
		dm.addDataListener(this);

		//Get the initial data and update our viewer with it then.
		Data data = dm.getData();
		// The first data is fetched on this thread before polling starts, so the panel is filled
		// at once; data that is non-null but not a Vector leaves the grid empty until the first
		// update arrives.
		if (data != null)
		{
			if (data.getData() instanceof Vector)
			{
				setData((Vector)data.getData());
			
				updateStatus();
			
				updateTimeZone();			
			}
		}
		else
		{
			if (MultipleServerDataHandler.coreRTRDebug)
			{
				System.out.println("startDataPoller: calling createbasiclayout");
			}

			// With no data yet, the zero-count layout is shown, and the status combo box stays
			// empty until an update calls updateStatus.
			Vector listOfPanels = createBasicLayout();
			setData(listOfPanels);
        }

		//Start our DM
		dataThread = new Thread(dm);
		// The data manager is run as the thread's Runnable; the listener was registered above,
		// before the thread starts, so its updates reach updatedData.
		dataThread.start();		
	}	
	/**
	 * Rebuilds the grid from a Vector of rows, each a Vector of JPanels, placing element j of row
	 * i at column j, row i. Null or empty input is replaced by createBasicLayout, thirteen rows of
	 * two cells. Elements that are not Vectors or JPanels throw ClassCastException. Once the panel
	 * is shown, calls go through the Swing event thread, as updatedData does.
	 */
	public void setData(Vector data)
	{
		if ((data == null)||(data.size() == 0))
		{
			if (MultipleServerDataHandler.coreRTRDebug)
			{
				System.out.println("setData:calling createbasiclayout");
			}
			data = createBasicLayout();
        }
		
		// All old panels are removed first, so each call shows only the rows passed in.
		mainPanel.removeAll();
		GridBagLayout layout = new GridBagLayout();
		mainPanel.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		// Zero weights keep every cell at its preferred size, and the 10-pixel left and right
		// insets space the columns apart.
		c.weightx = 0;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(0, 10, 0, 10);
		for (int i =0;i<data.size();i++)
		{
			Vector row = (Vector) data.elementAt(i);
			for (int j=0;j<row.size();j++)
			{
				JPanel panel = (JPanel) row.elementAt(j);
				c.gridx = j;
				c.gridy = i;
				mainPanel.add(panel,c); 
			}
		}
		// After removeAll and add on a visible container, revalidate and repaint are needed or the
		// old grid stays on screen.
		mainPanel.revalidate();
		mainPanel.repaint();
	}
	
	/**
	 * Called by the DataListener interface, notifies us when data
	 * has been updated.
	 * @param uData The data Object representing the update
	 */
	public void updatedData(Data uData)
	{
		final Vector vector = (Vector)uData.getData();

		// An update that arrives while an earlier one is still waiting or running is dropped, not
		// queued; the panel catches up with the next update that finds the flag set.
		if(!uiInitialized)
		{
			return;
		}
		
		// Called from the data manager's thread, so the panel is rebuilt on the Swing event
		// thread; the flag is cleared here, so an update still waiting for that thread counts as
		// running.
		uiInitialized = false;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The flag is reset on failure as well, since otherwise the check above would drop
				// every later update.
				try
				{
					setData(vector);
					
					updateStatus();
					updateTimeZone();
					
					//bring the ui back to its initial state
					uiInitialized = true;
				}
				catch(Exception e)
				{
					//bring the ui back to its initial state
					uiInitialized = true;
				}
			}
		});
	}
	
	/**
	 * Builds the report as one HTML string: header and title, then a table whose first row
	 * supplies the column headings and whose later rows supply values, then the footer built from
	 * the current status list. It is synchronized, like updateStatus and updateTimeZone, so these
	 * do not run at the same time on one panel.
	 */
	public synchronized String generateHTMLReport()
	{
		String htmlResult = "";
		htmlResult += generateHTMLHeader();	
		htmlResult += generateHTMLReportTitle();
		htmlResult += "\t<br>\n";

		Vector data = new Vector();
                    
		if (dm != null)  // null once stop() has run
		{
			data = dm.getDisplayableData();
		}
		
		// With no data manager or no rows, the zero-count table from creatBasicPrintabledata is
		// printed; that table is never empty, so the branch below always runs.
		if ((data == null)|| (data.size()<=0))
		{
			data = this.creatBasicPrintabledata();
		}

		if ((data != null) && (data.size()>0))
		{
			
			htmlResult +="\t<table  cellspacing=0 cellpadding=3 border=0>\n";
			Vector headers = (Vector) data.elementAt(0);
			//create headers
			Vector headerList = new Vector();
			int maxSize =0;
			// Each heading is split at spaces into words, and maxSize records the most words in
			// any heading; for example, headings "" and "Total" give [] and [Total], so maxSize is
			// 1.
			for (int i = 0; i< headers.size();i++)
			{
				Vector result = new Vector();
				String header = (String) headers.elementAt(i);
				this.parseString(header,result);
				
				if (result.size()>maxSize)
				{
					maxSize = result.size();
				}
					
				headerList.add(result);
				result = null;
				header = null;
			}
			
			for (int i = 0; i< maxSize;i++)
			{
				for (int j = 0; j<  headerList.size();j++)
				{
					Vector temp = (Vector)headerList.elementAt(j);
					String label = "";
					if (i < temp.size())
					{
						label = (String)temp.elementAt(i);
					}
					htmlResult	+= "\t\t\t<th bgcolor=ffffff align=center><h2><PRE>" + label + "  </PRE></h2></th>\n";
					temp = null;
					label = null;
				}
				htmlResult +=  "\t\t</tr>\n";
			}
			
			// Value rows start at index 1 because index 0 is the heading row; the first cell, the
			// row label, is left-aligned and the others right-aligned, each written with toString.
			for (int j=1; j< data.size(); j++)
			{
			Vector dataLabels = (Vector) data.elementAt(j);
			for (int i = 0; i< dataLabels.size();i++)
			{
				String label = dataLabels.elementAt(i).toString();
				if (i==0)
				{
					htmlResult	+= "\t\t\t<th bgcolor=ffffff align=left><h2><PRE>" + label + "  </PRE></h2></th>\n"; 	
				}
				else
				{
					htmlResult	+= "\t\t\t<th bgcolor=ffffff align=right><h2><PRE>" + label + "  </PRE></h2></th>\n"; 
				}
			}	
			htmlResult += "\t\t</tr>\n";
			}
			htmlResult += "\t</table>\n";
			htmlResult += "</td></tr></table>\n";
		}
		htmlResult += this.generateHTMLFooter(statusList);
		
		return htmlResult;
	}
	
	
	/** ActionListener for this frame. */
    public void actionPerformed(ActionEvent ae){
	}
    
	/**
	 * Trims the text, then pads it with a fixed run of trailing spaces.
	 */
	private String processString(String data)
	{
		String inData = data.trim();
		inData += "            ";
		return inData;
	}
    
    /**
     * Writes a right-aligned bold line of the two labels' texts joined by " : ", then closes the
     * body and html elements, so its output has to end the page.
     */
    public String generateHTMLFooter(JLabel currTimeLabel, JLabel startTimeLabel)
    {
        String result = "";
		result += "<p>";
		result += "\t<table width=\"100%\">\n<tr><td align=right><b>" +
			currTimeLabel.getText() + " : " +
			startTimeLabel.getText() + "</b></td></tr>\n\t</table>\n";
		
		result +="</body>\n</html>\n";
		return result;
    }
	
	/**
	 * dm.stop is called only if the poller was started; clearing dm afterwards makes
	 * generateHTMLReport fall back to the zero-count table.
	 */
	public void stop()
	{
		if (dataThread != null)
		{
			dm.stop();
		}
		dataThread = null;
		dm = null;		
	}	
	
	private synchronized void updateStatus()
	{
		statusList.clear();
		// statusList is static, so the list returned for "summary" is shared by every instance and
		// is also what generateHTMLReport passes to the footer; the combo box is then reloaded
		// from it in the same order.
		statusList = (getServerStatus("summary"));
		status.removeAllItems();
	
		for (int i =0;i<statusList.size();++i)
		{
			status.addItem(statusList.elementAt(i));
		}	
	}
	
	private synchronized void updateTimeZone()
	{
		// A null zone leaves the label showing the previous zone.
		TimeZone tz = MultipleServerHandlerMetaData.getTimeZone();
	
		if (tz != null)
		{
			tzLabel.setText("Time Zone: " + tz.getID());
		}
	}
	
	/** Splits the string at spaces and appends each part to result. */
	private void parseString(String in, Vector result)
	{
		// Recursion ends on an empty remainder, so an empty input adds nothing and a trailing
		// space adds nothing, while consecutive spaces give empty words: "a  b" gives [a, "", b].
		if(in.length()==0)
		{
			return;
		}
		int i = in.indexOf(" ");	

		if (i != -1)
		{
			String temp = in.substring(0,i);
			result.add(temp);
			
			String tempResult = in.substring(i+1);
			this.parseString(tempResult,result);
		}
		else
		{ 
			result.add(in);
			 
		}

	} 
	
	/**
	 * Builds the report fallback as plain strings: a heading row ["", "Total"], then twelve rows
	 * of a metric name and "0", the same rows createBasicLayout shows on screen.
	 */
	public Vector creatBasicPrintabledata()
	{
		Vector MainVector = new Vector();
		String[] colHeading = {"Active", "Inbound", "Outbound", "Total", "Connected", "Terminated", "Rejected", "Aborted", "Total", "Handled", "Abandoned", "Total"};
		
		
		Vector jlabelList = new Vector();
		jlabelList.add(0,"");
		jlabelList.add("Total");
		MainVector.add(jlabelList);
		
		for (int i=0; i<colHeading.length;i++)
		{
			jlabelList = new Vector();
			jlabelList.add(0,colHeading[i]);
			jlabelList.add("0");
			MainVector.add(jlabelList);
		}	
		
		return MainVector;
	}	
	
	/**
	 * Builds the on-screen fallback: thirteen rows of two JPanels, a heading row with a bold
	 * "Total" followed by twelve metric rows that each show 0.
	 */
	public Vector createBasicLayout()
	{
		Vector MainVector = new Vector();
		Vector jlabelList = new Vector();
		
		JPanel panel0 = new JPanel();
		JLabel label0 = new JLabel();
		label0.setText("");
		panel0.add(label0);
		jlabelList.add(0,panel0);
		
		JPanel panel4 = new JPanel();
		JLabel label4 = new JLabel("       Total", SwingConstants.RIGHT);
		label4.setFont(new Font("SansSerif", Font.BOLD, 12));
		panel4.add(label4);	
		jlabelList.add(1,panel4);
		MainVector.add(jlabelList);
		
		
		jlabelList = new Vector();
		JPanel panel10 = new JPanel();
		JLabel label10 = new JLabel();
		label10.setFont(new Font("SansSerif", Font.PLAIN, 12));
		label10.setText("Active");
		panel10.add(label10);
		jlabelList.add(0,panel10);
		
		JPanel panel14 = new JPanel();
		// The leading spaces are part of the label text, so each value takes extra width in its
		// right-aligned column.
		JLabel label14 = new JLabel("       0", SwingConstants.RIGHT);
		label14.setFont(new Font("SansSerif", Font.PLAIN, 12));
		panel14.add(label14);	
		jlabelList.add(1,panel14);
		MainVector.add(jlabelList);

		jlabelList = new Vector();
		JPanel panel20 = new JPanel();
		JLabel label20 = new JLabel();
		label20.setFont(new Font("SansSerif", Font.PLAIN, 12));
		label20.setText("Inbound");
		panel20.add(label20);
		jlabelList.add(0,panel20);
		
		JPanel panel24 = new JPanel();
		JLabel label24 = new JLabel("       0", SwingConstants.RIGHT);
		label24.setFont(new Font("SansSerif", Font.PLAIN, 12));
		panel24.add(label24);	
		jlabelList.add(1,panel24);
		MainVector.add(jlabelList);

		jlabelList = new Vector();
		JPanel panel25 = new JPanel();
		JLabel label25 = new JLabel();
		label25.setFont(new Font("SansSerif", Font.PLAIN, 12));
		label25.setText("Outbound");
		panel25.add(label25);
		jlabelList.add(0,panel25);
		
		JPanel panel29 = new JPanel();
		JLabel label29 = new JLabel("       0", SwingConstants.RIGHT);
		label29.setFont(new Font("SansSerif", Font.PLAIN, 12));
		panel29.add(label29);	
		jlabelList.add(1,panel29);
		MainVector.add(jlabelList);
		
		// Each bold "Total" row follows a run of plain rows: Active to Outbound here, Connected to
		// Aborted at the next one, and Handled and Abandoned at the last.
		jlabelList = new Vector();
		JPanel panel30 = new JPanel();
		JLabel label30 = new JLabel();
		label30.setFont(new Font("SansSerif", Font.BOLD, 12));
		label30.setText("Total");
		panel30.add(label30);
		jlabelList.add(0,panel30);
		
		JPanel panel34 = new JPanel();
		JLabel label34 = new JLabel("       0", SwingConstants.RIGHT);
		label34.setFont(new Font("SansSerif", Font.BOLD, 12));
		panel34.add(label34);
		jlabelList.add(1,panel34);
		MainVector.add(jlabelList);		
		
		jlabelList = new Vector();
		JPanel panel40 = new JPanel();
		JLabel label40 = new JLabel();
		label40.setFont(new Font("SansSerif", Font.PLAIN, 12));
		label40.setText("Connected");
		panel40.add(label40);
		jlabelList.add(0,panel40);
		
		JPanel panel44 = new JPanel();
		JLabel label44 = new JLabel("       0", SwingConstants.RIGHT);
		label44.setFont(new Font("SansSerif", Font.PLAIN, 12));
		panel44.add(label44);	
		jlabelList.add(1,panel44);
		MainVector.add(jlabelList);		
				
		jlabelList = new Vector();
		JPanel panel45 = new JPanel();
		JLabel label45 = new JLabel();
		label45.setFont(new Font("SansSerif", Font.PLAIN, 12));
		label45.setText("Terminated");
		panel45.add(label45);
		jlabelList.add(0,panel45);
	  
		JPanel panel49 = new JPanel();
		JLabel label49 = new JLabel("       0", SwingConstants.RIGHT);
		label49.setFont(new Font("SansSerif", Font.PLAIN, 12));
		panel49.add(label49);	
		jlabelList.add(1,panel49);
		MainVector.add(jlabelList);
		
		jlabelList = new Vector();
		JPanel panel50 = new JPanel();
		JLabel label50 = new JLabel();
		label50.setFont(new Font("SansSerif", Font.PLAIN, 12));
		label50.setText("Rejected");
		panel50.add(label50);
		jlabelList.add(0,panel50);
	  
		JPanel panel54 = new JPanel();
		JLabel label54 = new JLabel("       0", SwingConstants.RIGHT);
		label54.setFont(new Font("SansSerif", Font.PLAIN, 12));
		panel54.add(label54);
		jlabelList.add(1,panel54);
		MainVector.add(jlabelList);
				
		jlabelList = new Vector();
		JPanel panel55 = new JPanel();
		JLabel label55 = new JLabel();
		label55.setFont(new Font("SansSerif", Font.PLAIN, 12));
		label55.setText("Aborted");
		panel55.add(label55);
		jlabelList.add(0,panel55);
				
		JPanel panel59 = new JPanel();
		JLabel label59 = new JLabel("       0", SwingConstants.RIGHT);
		label59.setFont(new Font("SansSerif", Font.PLAIN, 12));
		panel59.add(label59);	
		jlabelList.add(1,panel59);
		MainVector.add(jlabelList);
		
		jlabelList = new Vector();
		JPanel panel60 = new JPanel();
		JLabel label60 = new JLabel();
		label60.setFont(new Font("SansSerif", Font.BOLD, 12));
		label60.setText("Total");
		panel60.add(label60);
		jlabelList.add(0,panel60);
				
		JPanel panel64 = new JPanel();
		JLabel label64 = new JLabel("       0", SwingConstants.RIGHT);
		label64.setFont(new Font("SansSerif", Font.BOLD, 12));
		panel64.add(label64);
		jlabelList.add(1,panel64);
		MainVector.add(jlabelList);	
		
		jlabelList = new Vector();
		JPanel panel70 = new JPanel();
		JLabel label70 = new JLabel();
		label70.setFont(new Font("SansSerif", Font.PLAIN, 12));
		label70.setText("Handled");
		panel70.add(label70);
		jlabelList.add(0,panel70);
				
		JPanel panel74 = new JPanel();
		JLabel label74 = new JLabel("       0", SwingConstants.RIGHT);
		label74.setFont(new Font("SansSerif", Font.PLAIN, 12));
		panel74.add(label74);	
		jlabelList.add(1,panel74);
		MainVector.add(jlabelList);	
		
		
		jlabelList = new Vector();
		JPanel panel75 = new JPanel();
		JLabel label75 = new JLabel();
		label75.setFont(new Font("SansSerif", Font.PLAIN, 12));
		label75.setText("Abandoned");
		panel75.add(label75);
		jlabelList.add(0,panel75);
				
		JPanel panel79 = new JPanel();
		JLabel label79 = new JLabel("       0", SwingConstants.RIGHT);
		label79.setFont(new Font("SansSerif", Font.PLAIN, 12));
		panel79.add(label79);	
		jlabelList.add(1,panel79);	
		MainVector.add(jlabelList);
		
		jlabelList = new Vector();
		JPanel panel80 = new JPanel();
		JLabel label80 = new JLabel();
		label80.setFont(new Font("SansSerif", Font.BOLD, 12));
		label80.setText("Total");
		panel80.add(label80);
		jlabelList.add(0,panel80);		
		
		JPanel panel84 = new JPanel();
		JLabel label84 = new JLabel("       0", SwingConstants.RIGHT);
		label84.setFont(new Font("SansSerif", Font.BOLD, 12));
		panel84.add(label84);		
		jlabelList.add(1,panel84);
		MainVector.add(jlabelList);
			
		return MainVector;
	}	    
}
