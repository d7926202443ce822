/*
 * Shows one record's detailed information as rows of label/value pairs grouped into optionally
 * titled sections, with a server status list below. The constructor lays out the panel, then
 * starts a DetailInfoDM: it takes one result synchronously and runs the manager on its own thread
 * for later results. Each result holds two parallel vectors, labels and values; setData splits
 * them into sections at marker labels and hands each section to addInfo, which builds a grid panel
 * inside mainPanel. updatedData rebuilds the panel on the Swing event thread, generateHTMLReport
 * exports the first section, and stop ends polling.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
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
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * This class provides the graphic interface to report Detailed Information.
 * Data is received as <Vector <Vector> , so it is able to handle arrays and 
 * sections.
 * 
 */

public class DetailInfo extends   AppTaskPanel implements DataListener, ActionListener, CoreDef
{
	/**
	 * Rebuilt by each setData call with one entry per input row. An ordinary row stores its label
	 * text, and values stores that row's value JLabel at the same index. A marker row stores the
	 * marker itself, with a placeholder Object as its value.
	 */
	private Vector labels = null;	
	private Vector values = null;
	private JComboBox status = null;

	/**
	 * Static, so every DetailInfo instance shares it. updateStatus replaces it, and
	 * generateHTMLReport writes it into the footer.
	 */
	private static Vector statusList = new Vector();

	private JPanel mainPanel = null;

	/**
	 * True while no rebuild is pending; updatedData drops incoming data while it is false. It
	 * starts true so the first update is accepted.
	 */
	private volatile boolean uiInitialized = true;                       
	/**
	 * Sent to the data manager as the second item of its request.
	 */
	private String currId = "";                                 
	private Report report = null;

	// Data management
	private DetailInfoDM dm = null;
	/**
	 * A non-null value tells stop that the data manager was started and must be stopped.
	 */
	private Thread t = null;


	// Builds the panel and starts polling for data.
	public DetailInfo(String rptID, String id, Report r) throws Exception
	{
		super(rptID, null);
		currId = id;
		report = r;

		setLayout(new BorderLayout());
		add(new LabelField(rptID), BorderLayout.NORTH);
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
		mainPanel.setMaximumSize(new Dimension(430,600));
		// The left-aligned FlowLayout wrapper keeps mainPanel at its preferred size in the
		// top-left of the scroll pane instead of stretching it.
		JPanel s1 = new JPanel(new FlowLayout (FlowLayout.LEFT));
		s1.add(mainPanel);
		JScrollPane s = new JScrollPane(s1);
		add(s, BorderLayout.CENTER);
		JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		status = new JComboBox();
		statusPanel.add(new JLabel("Status:"));
		status.setEditable(false);

		statusPanel.add(status);
		add(statusPanel,BorderLayout.SOUTH);

		// This call comes last because setData and updateStatus need mainPanel and the status
		// combo box to exist.
		startDataPoller();
	}                                                                                                                           

	private void startDataPoller() throws Exception
	{                                                                                                       
		// The report's current panel id becomes the report name in the request, so the Report
		// passed in must not be null.
		dm = new DetailInfoDM(report.getCurrentPanelId(), currId);
		dm.addDataListener(this);
		// This first fetch runs on the constructing thread, so the panel has content before
		// polling starts, and an exception here propagates out of the constructor.
		Data data = dm.getData();
		if (data != null && data.getData() instanceof Vector)
		{
			setData((Vector)data.getData());
			updateStatus();
		}

		// From here on, results arrive at updatedData through the listener registered above.
		t = new Thread(dm);
		t.start();
	}                                                                                                       

	/**
	 * Method setData *** 
	 * Load data.
	 */

	public void setData(Vector data)
	{

		// Input must be exactly two rows: row 0 holds the labels and row 1 the values, as
		// DetailInfoDM.postProcess builds them. Any other shape leaves the panel unchanged.
		if (data == null || data.size() != 2)
		{
			return;
		}

		Vector tmpLabels = (Vector) data.elementAt(0);
		Vector tmpValues = (Vector) data.elementAt(1);

		if (tmpLabels == null || tmpValues == null)
		{
			if (MultipleServerDataHandler.coreRTRDebug)
			{
				System.out.println("ERROR: Null data.");
			}                                                                                                               

			return;
		}

		// Labels and values are paired by index, so unequal lengths are rejected.
		if (tmpLabels.size() != tmpValues.size())
		{
			if (MultipleServerDataHandler.coreRTRDebug)
			{
				System.out.println("ERROR: Column label and value sizes do not match!");
			}

			return;
		}

		// The existing vectors are cleared in place rather than replaced.
		if (labels != null)
		{
			labels.removeAllElements();
		}
		else
		{
			labels = new Vector();
		}                                                                                                               

		if (values != null)
		{
			values.removeAllElements();
		}
		else
		{
			values = new Vector();
		}

		String label = null;
		String value = null;
		JLabel labelJLabel = null;
		JLabel valueJLabel = null;

		// Until the first marker, title is null and border is false, so rows before any marker
		// form an untitled section without a border.
		String panelTitle = null;
		boolean border = false;
		Vector panelLabels = new Vector();
		Vector panelValues = new Vector();

		// Example: labels [A, __RPT__SECTION__TITLE__, B] with values [1, Net, 2] give
		// addInfo(null, [A], [1], false) at the marker, then addInfo("Net", [B], [2], true) after
		// the loop.
		for(int x = 0; x < tmpLabels.size(); x++)
		{
			// Every element must be a String; a null label throws a NullPointerException at the
			// marker test below.
			label = (String)tmpLabels.elementAt(x);
			value = (String)tmpValues.elementAt(x);

			// Check if it is new section.
			// A section marker starts a new panel; a titled section gets a border.
			if(label.equals("__RPT__SECTION__TITLE__") || label.equals("__RPT__SECTION__NO__TITLE__"))
			{
				// Add the reminaing from the last section as a section first.
				if(panelLabels != null && panelLabels.size()>0 )
				{
					addInfo(panelTitle, panelLabels, panelValues, border);
				}

				if(label.equals("__RPT__SECTION__TITLE__") )
				{
					border = true;
				}
				else
				{
					border = false;
				}

				// Now the new section.
				panelLabels = new Vector();
				panelValues = new Vector();
				// The marker's value becomes the title of the section that follows.
				panelTitle 	=  value;    

				labels.addElement(label);
				// The placeholder keeps labels and values index-aligned with the input rows.
				values.addElement(new Object());
			}
			else if(label.equals("__RPT__SEPARATOR__"))
			{
				// A separator becomes a blank row of two empty labels in the current section.
				panelLabels.addElement(new JLabel(""));
				panelValues.addElement(new JLabel(""));

				labels.addElement(label);
				values.addElement(new Object());
			}
			else
			{
				labelJLabel = new JLabel(label);
				valueJLabel = new JLabel(value);

				panelLabels.addElement(labelJLabel);
				panelValues.addElement(valueJLabel);

				labels.addElement(label);
				values.addElement(valueJLabel);
			}
		}

		// panelLabels is never null here, so a final section is always added, even an empty one
		// when the input ends with a marker.
		if(panelLabels != null)
		{
			addInfo(panelTitle, panelLabels, panelValues, border);
		}
	}   

	private void addInfo(String title, Vector labels, Vector values, boolean border)
	{
		// Bad input is only logged in debug mode; processing continues regardless.
		if((labels == null || labels.size() == 0 || labels.size() != values.size()) && MultipleServerDataHandler.coreRTRDebug)
		{
			System.out.println("Invalid data: "+labels);
		}

		if(title == null)
		{
			title = new String("");
		}

		// One grid row per pair, with the label in the left column and the value in the right.
		JPanel infoPanel = new JPanel(new GridLayout(labels.size(),2));


		if(border)
		{
			// Every bordered section is preceded by this spacer, which has no children;
			// generateHTMLReport relies on that to skip it.
			JPanel s = new JPanel();
			s.setMaximumSize(new Dimension(25,1));
			mainPanel.add(s);
			TitledBorder tb = BorderFactory.createTitledBorder(title);
			tb.setTitleFont(new Font("Helvetica",Font.BOLD, 12));
			infoPanel.setBorder(tb);
		}

		JLabel label = null;
		JLabel value = null;
		for(int x=0; x<labels.size(); x++)
		{
			label = (JLabel)labels.elementAt(x);
			value = (JLabel)values.elementAt(x);

			if( value == null )
			{
				value = new JLabel("");
			}

			infoPanel.add(label); 
			infoPanel.add(value); 
		}
		mainPanel.add(infoPanel);

	}

	public void updatedData(Data uData) 
	{

		final Vector vector = (Vector)uData.getData();
		// Ignores the update while a rebuild is still queued or running.
		if( ! uiInitialized )
			return;

		// Data with fewer than two rows is ignored and the current content is kept.
		if(vector != null && vector.size() > 1)
		{
			// Called from the data manager's thread, so the panel is rebuilt on the Swing event
			// thread; the flag is cleared here, so an update still waiting for that thread counts
			// as running.
			uiInitialized = false;
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						// Cleared first because setData and addInfo only append panels.
						mainPanel.removeAll();
						setData(vector);
						mainPanel.revalidate();
						mainPanel.repaint();
						updateStatus();
						uiInitialized = true;
					}
					catch(Exception e)
					{
						// The flag is reset on failure too; otherwise every later update would be
						// dropped.
						uiInitialized = true;
					}
				}
			});
		}

	}

	public String generateHTMLReport()
	{
		String htmlResult =  "";

		htmlResult += generateHTMLHeader();
		htmlResult += generateHTMLReportTitle();

		// Only the first info panel is exported.
		htmlResult += "\t<br>\n";
		// mainPanel must hold at least one component, so setData must have succeeded at least once
		// before export.
		JPanel infoPanel0 = (JPanel)mainPanel.getComponent(0);
		if(infoPanel0.getComponentCount() == 0 && mainPanel.getComponentCount() > 1)
		{
			// Skip the spacer panel that precedes a bordered section.
			infoPanel0 = (JPanel)mainPanel.getComponent(1);
		}

		htmlResult += "\t<table  cellspacing=0 cellpadding=3 border=0>\n";

		for(int i=0; i<infoPanel0.getComponentCount();i++)
		{
			// addInfo adds components as label then value, so even indexes open a table row and
			// odd ones close it; four components give two rows.
			if(i%2 == 0)
			{
				JLabel label = (JLabel)infoPanel0.getComponent(i);
				htmlResult += "\t\t<tr><td bgcolor=ffffff><b><PRE>" + label.getText() + "</PRE></b></td>";
			}
			else
			{
				JLabel data = (JLabel)infoPanel0.getComponent(i);
				htmlResult += "<td bgcolor=ffffff><b><PRE>" + data.getText() + "</PRE></b></td></tr>\n";
			}
		}
		htmlResult += "\t</table>\n";
		htmlResult += "\t<br>\n";


		htmlResult +="</td></tr></table>\n";

		htmlResult += generateHTMLFooter(statusList);

		return htmlResult;
	}

	/* PopUp menu related code */
	public void actionPerformed(ActionEvent event)
	{
			// Do nothing here right now.
	}

	// Stops the data manager and releases it.
	public void stop()
	{
		// t and dm are nulled afterwards, so a second stop call does not stop dm again.
		if( t != null )
		{
			dm.stop();
		}
		t = null;
		dm = null;
	}

	// Updates the server status
	private void updateStatus()
	{
		status.removeAllItems();

		// The list is replaced by a clone, so clearing it on the next refresh empties only this
		// copy and not the vector getServerStatus returned.
		statusList.clear();
		statusList = (Vector)getServerStatus("summary").clone();

		for(int i=0; i<statusList.size(); i++)
		{
			status.addItem(statusList.elementAt(i));

		}
	}

}
