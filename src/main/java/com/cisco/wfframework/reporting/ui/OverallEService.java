/*
 * Shows a scrolling form of label and value pairs grouped into panels, refreshed by a background
 * OverallEServiceDM poller. The constructor lays out the title, scroll area and status line.
 * startDataPoller then fetches once, builds the panels through setData and starts the poller
 * thread. Later results reach updatedData: before the form exists they go to setData, and
 * afterwards updateData rewrites the value labels on the Swing thread, matched by index through
 * the labels and values vectors.
 */
package com.cisco.wfframework.reporting.ui;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.ui.afw.AppTaskPanel;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataListener;
import com.cisco.common.ui.widget.LabelField;
import com.cisco.wfframework.reporting.datacollector.OverallEServiceDM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class OverallEService extends AppTaskPanel
	implements DataListener {

    private Vector labels = null;
    private Vector values = null;
    private JLabel status = null;
	private JPanel mainPanel = null;
	/**
	 * Becomes true after the first setData call that passes validation, switching updatedData from
	 * building the form to updating it in place.
	 */
	private boolean uiInitialized = false;

	// labels = Vector of label Strings
	// values = Vector of value JLabels (placeholder Objects for sections and separators)
	
	public static final String SECTION_TITLE = "__RPT__SECTION__TITLE__";
	public static final String SECTION_NO_TITLE = "__RPT__SECTION__NO__TITLE__";
	public static final String SEPARATOR = "__RPT__SEPARATOR__";

    public OverallEService(String title) throws Exception {
		super(title,null);
		setLayout(new BorderLayout());
		status = new JLabel("N/A");

		add(new LabelField(title),BorderLayout.NORTH);
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
		mainPanel.setMaximumSize(new Dimension(430,600));

		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(mainPanel);
		JScrollPane s = new JScrollPane(centerPanel);
		add(s,BorderLayout.CENTER);

		JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		statusPanel.add(new JLabel("Last Updated At: "));
		status = new JLabel("N/A");
		statusPanel.add(status);
		add(statusPanel,BorderLayout.SOUTH);

		// Polling starts only after the layout exists, because its first fetch calls setData,
		// which adds panels to mainPanel.
		startDataPoller();
    }

	private void startDataPoller() throws Exception {
		OverallEServiceDM dm = new OverallEServiceDM();
		dm.addDataListener(this);

		Data data = dm.getData();
		// This first fetch runs on the constructing thread before the poller thread starts, so the
		// form can be built before polled updates arrive.
		setData((Vector)data.getData());
		status.setText("Need to add to a combo box");

		Thread t = new Thread(dm);
		t.start();
	}

	public void setData(Vector data) {

		// Expects exactly two rows, label strings then value strings, of equal length; anything
		// else leaves the current form untouched.
		if (data == null || data.size() != 2)
			return;

		Vector tmpLabels = (Vector)data.elementAt(0);
		Vector tmpValues = (Vector)data.elementAt(1);

		if (tmpLabels == null || tmpValues == null) {
			if (MultipleServerDataHandler.info)
				System.out.println("ERROR: Null data.");
			return;
		}

		if (tmpLabels.size() != tmpValues.size()) {
			if (MultipleServerDataHandler.info)
				System.out.println("ERROR: Column label and value sizes do not match!");
			return;
		}

		if (labels != null)
			labels.removeAllElements();
		else
			labels = new Vector();
		if (values != null)
			values.removeAllElements();
		else
			values = new Vector();

		String label = null;
		String value = null;
		JLabel labelJLabel = null;
		JLabel valueJLabel = null;
		String panelTitle = null;
		boolean border = false;
		Vector panelLabels = new Vector();
		Vector panelValues = new Vector();
		
		// Example: labels [SECTION_TITLE, "A", SEPARATOR, "B"] with values ["Totals", "1", "",
		// "2"] yield one bordered panel titled Totals with rows A/1, blank/blank and B/2. Rows
		// before any section marker form an untitled, borderless panel.
		for (int x=0; x<tmpLabels.size(); x++) {

			label = (String)tmpLabels.elementAt(x);
			value = (String)tmpValues.elementAt(x);

			// A section marker flushes the panel collected so far and starts a new one titled by
			// the marker's value; a placeholder Object keeps values aligned with the rows.
			if (label.equals(SECTION_TITLE) || label.equals(SECTION_NO_TITLE)) {
				if (panelLabels != null && panelLabels.size() > 0) {
					addInfo(panelTitle,panelLabels,panelValues,border);
				}
				if (label.equals(SECTION_TITLE)) {
					border = true;
				} else {
					border = false;
				}
				panelLabels = new Vector();
				panelValues = new Vector();
				panelTitle = value;
				labels.addElement(label);
				values.addElement(new Object());
				continue;
			}	
			
			if (label.equals(SEPARATOR)) {
				panelLabels.addElement(new JLabel(""));
				panelValues.addElement(new JLabel(""));
				labels.addElement(label);
				values.addElement(new Object());
			} else {
				labelJLabel = new JLabel(label);
				valueJLabel = new JLabel(value);
				panelLabels.addElement(labelJLabel);
				panelValues.addElement(valueJLabel);
				labels.addElement(label);
				values.addElement(valueJLabel);
			}
		}
		if (panelLabels != null) {
			addInfo(panelTitle,panelLabels,panelValues,border);
		}

		if (!uiInitialized) {
			uiInitialized = true;
		}
			
	}

	private void addInfo(String panelTitle, Vector panelLabels, Vector panelValues, boolean border) {

			if (panelLabels == null || panelLabels.size() == 0 || panelLabels.size() != panelValues.size()) {
				if (MultipleServerDataHandler.info)
					System.out.println("Invalid data: " + panelLabels);
			}
			if (panelTitle == null)
				panelTitle = new String("");

			JPanel infoPanel = new JPanel(new GridLayout(panelLabels.size(),2));
			
			// Titled sections get a small spacer panel above them and a bold titled border;
			// untitled ones are added bare into a grid with one label/value row per entry.
			if (border) {
				JPanel spacerPanel = new JPanel();
				spacerPanel.setMaximumSize(new Dimension(25,1));
				mainPanel.add(spacerPanel);
				TitledBorder titledBorder = BorderFactory.createTitledBorder(panelTitle);
				titledBorder.setTitleFont(new Font("Helvetica",Font.BOLD,12));
		        infoPanel.setBorder(titledBorder);
			}
			
			JLabel l = null;
			JLabel v = null;
			for (int x=0; x<panelLabels.size(); x++) {
				l = (JLabel)panelLabels.elementAt(x);
				v = (JLabel)panelValues.elementAt(x);
				if (v == null)
					v = new JLabel("");
				infoPanel.add(l);
				infoPanel.add(v);
			}
			mainPanel.add(infoPanel);
	}

	public void updateData(Vector data) {

		if (data == null || data.size() != 2)
			return;

		Vector newData = (Vector)data.elementAt(1);

		// An update must have exactly as many rows as the built form; a different layout is
		// rejected rather than rebuilt.
		if (newData == null || newData.size() != values.size()) {
			if (MultipleServerDataHandler.info)
				System.out.println("ERROR: Updated values are missing or invalid.");
			return;
		}
		String label = null;
		for (int x=0; x<newData.size(); x++) {
			label = (String)labels.elementAt(x);
			// Marker rows hold only placeholder Objects, so their incoming values, section titles
			// included, are ignored; in the example above only indices 1 and 3 change.
			if (label.equals(SEPARATOR) || label.equals(SECTION_TITLE) || label.equals(SECTION_NO_TITLE)) {
			} else {
				((JLabel)values.elementAt(x)).setText((String)newData.elementAt(x));
			}
		}
	}

	public void updatedData(Data uData) {
	    final Vector v = (Vector) uData.getData();
		String dateString = "Need to add to a combo box";
		// Until one setData call succeeds, each update with at least two rows tries to build the
		// form again.
		if (v != null && v.size() > 1) {
			if (!uiInitialized) {
				setData(v);
			} else {
				Runnable updateReport =
					new Runnable() {
						public void run() {
							updateData(v);
							status.setText("Need to add to a combo box");
						}
					};
        		try {
            		// invokeAndWait runs the label changes on the Swing event thread and blocks
            		// the poller until they finish.
            		SwingUtilities.invokeAndWait(updateReport);
        		} catch (Exception ex) {
            		if (MultipleServerDataHandler.info)
						ex.printStackTrace();
				}
			}
		}
    }


	/**
	 * Opens an empty 800 by 600 frame that exits the JVM when closed; no report panel is added to
	 * it.
	 */
	public static void main(String[] args) {

		JFrame frame = new JFrame("Reporting");
		frame.setSize(new Dimension(800,600));
		frame.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				} });

		frame.setVisible(true);

	}
}
