/*
 * Shows a summary grid of labels filled from AppTasksSummaryInfoDM, with a server status combo box
 * and a time zone label underneath. The constructor builds the layout and then starts the poller,
 * which registers this panel as listener, loads the data once on the calling thread and runs the
 * data manager on its own Thread. Later updates arrive in updatedData and are applied on the Swing
 * event thread. setData turns rows into columns and either rebuilds the label grid when its size
 * changes or just rewrites the label texts. generateHTMLReport writes the same labels out as HTML,
 * and stop halts the data manager.
 */
package com.cisco.wfframework.reporting.coreReporting;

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
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Application task summary report.  It shows the server status in a
 * combobox and the current time zone below the data
 */
 
public class AppTasksSummaryInfo extends AppTaskPanel 
	implements DataListener, 
			 ActionListener, CoreDef 
{
	/**
	 * Column-major copy of the last data: newData[c] holds column c for every row.
	 */
	private Vector []newData = null;
	/**
	 * Data labels in row-major order, at index row*colNbr + col; spacer labels are not kept here.
	 */
	private Vector dataLabels = new Vector();
	/**
	 * colNbr and rowNbr give the size of the grid built last; 0 means none is built, so the next
	 * non-empty data forces a rebuild.
	 */
	private int colNbr = 0;
	private int rowNbr = 0;
	private JPanel statusPanel = null;
	private JComboBox status = null;
	private JLabel tzLabel = null;
	/**
	 * Static, so every instance shares it; updateStatus replaces it and it feeds the HTML footer.
	 */
	private static Vector statusList = new Vector();
	private String previousTZString = "?????";
	private JPanel mainPanel = null;
	/**
	 * True while no update is waiting; volatile because the Swing event thread writes it and the
	 * data manager's thread reads it.
	 */
	private volatile boolean uiInitialized = true;
	private Report report = null;
	private AppTasksSummaryInfoDM dm = null;
	private Thread t = null;
/**
 * Contructor
 */
	public AppTasksSummaryInfo(
						String title,
						Report report)
	throws Exception	
{
		super(title, null);
		this.report = report; 
		setLayout(new BorderLayout());
        	add(new LabelField(title),BorderLayout.NORTH);

		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		mainPanel.setMaximumSize(new Dimension(430,600));
		// mainPanel sits in a left-aligned FlowLayout, so it keeps its preferred size at the top
		// left of the scroll pane instead of stretching.
		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(mainPanel);
		JScrollPane s = new JScrollPane(centerPanel);
		add(s, BorderLayout.CENTER);

// status panel setup
		statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		status = new JComboBox();

		statusPanel.add(new JLabel("Status:"));
		status.setEditable(false);
		previousTZString = report.getTimeZone();
		tzLabel = new JLabel("Time Zone: "+report.getTimeZone());
		statusPanel.add(status);
		statusPanel.add(tzLabel);
		add(statusPanel, BorderLayout.SOUTH);
		// Must come last: the first load calls setData, updateStatus and updateTimeZone, which use
		// mainPanel, status and tzLabel.
		startDataPoller();
}

	private void startDataPoller() throws Exception
	{
		dm = new AppTasksSummaryInfoDM();
		// Registered before the thread starts, so the first poll's update already reaches this
		// panel.
		dm.addDataListener(this);
		Data data = dm.getData();
		if(data != null
			&& (data.getData() instanceof Vector))
		{
			setData((Vector)data.getData());
			updateStatus();
			updateTimeZone();
		}
		t = new Thread(dm);
		t.start();
	}
/**
 * Add a label to each panel for the ED info
 */
	public void setData(Vector data)
	{
		// Initially we have to build all of the UI components.  After the
		// first run, the number of rows and columns should be the same.
		// This will set up the initial conditions
		if(data == null 
			|| data.size() == 0)
		{
			colNbr = 0;
			rowNbr = 0;
			mainPanel.removeAll();
			dataLabels = new Vector();
			newData = null;
			return;
		}
		// Width is taken from row 0, so each later row must have at least that many elements or
		// elementAt throws.
		int newColNbr = ((Vector)data.elementAt(0)).size();
		int newRowNbr = data.size();

		// Transpose; e.g. 3 rows of 4 cells give newData[4], each with 3 entries, and
		// newData[2].elementAt(1) is row 1, column 2.
		newData = new Vector[newColNbr];
		for(int i = 0; i< newColNbr; i++)
			newData[i] = new Vector();
		for(int i = 0; i< newColNbr; i++)
		{
			for(int j = 0; j<newRowNbr; j++)
			{
				newData[i].add(j, ((Vector)data.elementAt(j)).elementAt(i));
			}
		}
		if(colNbr != newColNbr
			|| rowNbr != newRowNbr)
		{
			mainPanel.removeAll();
			// Two extra grid rows hold blank spacers: one after row 0 and one after row
			// newRowNbr-2; e.g. 5 data rows give header, blank, rows 1-3, blank, row 4.
			JPanel infoPanels = new JPanel(new GridLayout(newRowNbr+2, newColNbr));
			colNbr = newColNbr;
			rowNbr = newRowNbr;
			dataLabels = new Vector();
			JLabel label = null;
			int count = 0;
			for(int i = 0; i< newRowNbr; i++)
			{
				String value = null;
				for(int j = 0; j<newData.length; j++)
				{
					// String concatenation never yields null; a null cell shows as the text
					// "null".
					value = ""+newData[j].elementAt(i);
					if(value == null) value="";
					// First column left-aligned, all other columns right-aligned.
					if(j==0)
					{
						label = new JLabel(value,
													JLabel.LEFT);
					}
					else
					{
						label = new JLabel(value,
													JLabel.RIGHT);
					}
					dataLabels.add(count, label);
					infoPanels.add(label);
					count++;
				}
				if(i==0)
				{
					for(int k = 0; k < newData.length; k++)
					{
						label = new JLabel("", 
									JLabel.CENTER);
						infoPanels.add(label);
					}						
				}
				if(i==newRowNbr-2)
				{
					for(int k = 0; k < newData.length; k++)
					{
						label = new JLabel("", 
									JLabel.CENTER);
						infoPanels.add(label);
					}						
				}
			}
			mainPanel.add(infoPanels);
			// Needed because components are replaced on a panel that may already be shown.
			mainPanel.revalidate();
			mainPanel.repaint();
		}
		else
		{
			// Same size: the existing labels are reused and only their texts change, in the same
			// row-major order they were created in.
			int count = 0;
			JLabel tempLabel = null;
			for(int i = 0; i<rowNbr; i++)
			{
				String value = null;
				for(int j = 0; j<newData.length; j++)
				{
					value = ""+newData[j].elementAt(i);
					if(value == null) value="";
					tempLabel = (JLabel)dataLabels.elementAt(count);
					if(tempLabel != null)
						tempLabel.setText(value);
					count++;
				}
			}
		}
		data = null;
	}

/**
 * Gets data updates
 * @param uData data buffer
 */
	public void updatedData(Data uData)
	{
		final Vector vector = (Vector)uData.getData();
		// An update that comes while the previous one is still pending is dropped; the next poll
		// brings fresh data.
		if(!uiInitialized)
			return;

		// Called from the data manager's thread, so the panel is rebuilt on the Swing event thread;
		// the busy state is set here, so an update still waiting for that thread counts as running.
		uiInitialized = false;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					setData(vector);
					updateStatus();
					updateTimeZone();
					uiInitialized = true;
				}
				catch (Exception e)
				{
					// The flag is reset on failure too; otherwise every later update would be
					// dropped.
					uiInitialized = true;
				}
			}
		});
	}

	/**
	 * Each label becomes a header cell, and a row is closed after every colNbr-th cell; e.g. with
	 * colNbr 3, cells 2, 5 and 8 close rows. With no labels the loop never runs, so colNbr 0
	 * causes no modulo by zero.
	 */
	public synchronized String generateHTMLReport()
	{
		String htmlResult = "";
		htmlResult += generateHTMLHeader();
		htmlResult += generateHTMLReportTitle();

		htmlResult += "\t<br>\n";
		htmlResult += "\t<table  cellspacing=0 cellpadding=3 border=0>\n";
		JLabel label = null;

		for(int i = 0; i < dataLabels.size(); i++)
		{
			label = (JLabel)dataLabels.elementAt(i);

			if((i % colNbr) != (colNbr-1))
				htmlResult += "\t\t\t<th bgcolor=ffffff align=center><h2><PRE>"
								+ processString(label.getText())
								+ "</PRE></h2></th>\n";
			else
			{
				htmlResult += "\t\t\t<th bgcolor=ffffff align=center><h2><PRE>"
								+ processString(label.getText())
								+ "</PRE></h2></th>\n";
				htmlResult += "\t\t</tr>\n";
			}
		}
		htmlResult += "\t</table>\n";
		
		htmlResult += "</td></tr></table>\n";	
		// Uses the inherited Vector overload, not the two-label overload below.
		htmlResult += generateHTMLFooter(statusList);
		return htmlResult;
	}

	public void actionPerformed(ActionEvent event)
	{
	}    

	/**
	 * Trims and then appends twelve spaces, which the PRE tag keeps in the output.
	 */
	private String processString(String data)
	{
		String inData  = data.trim();
		inData = inData + "            ";
		return inData;
	}

	/**
	 * Writes one bold right-aligned line of "current : start" from the two labels, then closes the
	 * body and html elements.
	 */
	public String generateHTMLFooter( JLabel currTimeLabel, JLabel startTimeLabel  )
	{
		String result = "";
		result += "<p>";
		result +=
					"\t<table width=\"100%\">\n" +
					"<tr><td align=right><b>" +
					currTimeLabel.getText()+" : "+  startTimeLabel.getText() +
					"</b></td></tr>\n" +
					"\t</table>\n";

		result += "</body>\n</html>\n";
		return result;
	}
	/** 
	 * Stops the data manager
	 */
	public void stop()
	{
 		// The manager is stopped only if its thread was started; both references are then cleared,
 		// so a second call does nothing.
 		if(t != null)
		{
			dm.stop(); }
		t = null;
		dm = null;
	}

	private synchronized void updateStatus()
	{
		// The old list is emptied, then replaced by the "summary" status list, and the combo box
		// is refilled from the new list.
		statusList.clear();
		statusList = getServerStatus("summary");
		status.removeAllItems();
		for(int i=0; i<statusList.size(); i++)
			status.addItem(statusList.elementAt(i));
	}

	private synchronized void updateTimeZone()
	{
		// If no time zone is available, the label keeps its previous text, which starts as
		// report.getTimeZone().
		TimeZone tz = MultipleServerHandlerMetaData.getTimeZone();
		if(tz != null)
		{
			tzLabel.setText("Time Zone: "+tz.getID());
		}
	}
}
