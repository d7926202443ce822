/*
 * Shows a live contact summary: a grid of labelled JPanels, a status combo box, a percentage
 * toggle button and a time zone label, and can render the same figures as an HTML report. The
 * constructor builds the frame, then starts the poller, which renders one snapshot from a
 * ContactSummaryInfoDM, registers this panel as its listener and runs the manager on its own
 * thread. Later snapshots arrive through updatedData, which hands the rebuild to the Swing event
 * thread and lets only one rebuild be pending at a time. When no data is available, both the
 * on-screen grid and the HTML report fall back to thirteen rows of zero counts.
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
import javax.swing.SwingUtilities;

/**
 * This is the Contact summary counter class.
 * <p>
 * It displays the number of active, inbound, outbound, connected, terminated,
 * rejected, aborted, handled and abandoned contacts together with their totals.
 * <p>
 */

public class ContactSummaryInfo extends AppTaskPanel implements DataListener,ActionListener, CoreDef{

	private Vector[] newData = null;
	private int colNbr = 0;
	private int rowNbr = 0;
	private JPanel statusPanel = null;//This JPanel is the panel which holds the
										// status portion of the Report

	private JComboBox status = null;  //The JComboBox for displaying the status


	private JLabel tzLabel = null;    //The Timezone

	/**
	 * Static, so it is shared by every instance; updateStatus replaces it and generateHTMLReport
	 * passes it to the footer, so the HTML shows the statuses last fetched by any panel.
	 */
	private static Vector statusList = new Vector();
	private String previousTZString = "?????";

	private JPanel mainPanel = null;

	/**
	 * True while no rebuild is pending on the event thread; volatile because the poller thread
	 * reads it and the event thread sets it back.
	 */
	private volatile boolean uiInitialized = true;

	private Report report = null;

	/**
	 * Created in startDataPoller and set to null by stop; generateHTMLReport checks it for null
	 * before use.
	 */
	private ContactSummaryInfoDM dm = null ;

	/**
	 * Runs the data manager; stop uses it only to decide whether dm.stop() is needed.
	 */
	private Thread t = null;


	/**
	 * Builds the title, the scrollable grid area and the status bar before starting the poller,
	 * because the poller's first snapshot is rendered straight into mainPanel, status and tzLabel.
	 */
	public ContactSummaryInfo(String title, Report report) throws Exception {

		super(title, null);
		this.report = report;
		setLayout(new BorderLayout());
		this.add(new LabelField(title),BorderLayout.NORTH);
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
		// The BoxLayout set here is replaced by a GridBagLayout on the first setData call.
		mainPanel.setMaximumSize(new Dimension(430,600));
		// Wrapping mainPanel in a left-aligned FlowLayout panel keeps the grid at its preferred
		// size at the top left of the scroll pane instead of stretching it.
		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(mainPanel);
		JScrollPane  s = new JScrollPane(centerPanel);
		this.add(s,BorderLayout.CENTER);
		statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		status = new JComboBox();
		statusPanel.add(new JLabel("Status:"));
		status.setEditable(false);
		statusPanel.add(status);
		JButton b = new JButton("Display %");
		// The button's own text holds the mode: "Display %" means values are shown now, so a click
		// asks the data manager for percentages and flips the text; any other text switches back
		// to values.
		b.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source instanceof JButton) {
					String value = ((JButton) source).getText();
					if (value.equals("Display %")) {

						dm.setShowDataAsPct(true);
						b.setText("Display value"); // switching to show value.
					} else {

						dm.setShowDataAsPct(false);
						b.setText("Display %"); // switching to show  %.
					}


				}
			}
		});
		statusPanel.add(b);
		previousTZString = report.getTimeZone();
		// Starts with the report's time zone; updateTimeZone overwrites it only when the server
		// metadata supplies one.
		tzLabel = new JLabel("Time Zone: " + report.getTimeZone());
		statusPanel.add(tzLabel);
		this.add(statusPanel,BorderLayout.SOUTH);
		startDataPoller();
	}


	/**
	 * Renders one synchronous snapshot first so the panel is filled before the first poll arrives.
	 * The listener is registered before the thread starts, so updates produced by the thread reach
	 * this panel from the start. A non-null Data whose payload is not a Vector leaves the grid
	 * unchanged and skips the status and time zone refresh.
	 */
	private void startDataPoller() throws Exception {

		dm = new ContactSummaryInfoDM();
		dm.addDataListener(this);
		Data data = dm.getData();
		if (data != null) {
			if (data.getData() instanceof Vector) {
				setData((Vector) data.getData());
				updateStatus();
				updateTimeZone();
			}
		}
		else {
		   // Only a null Data takes this branch; status and time zone then keep their constructor
		   // values.
		   Vector listOfPanels;
		   if(MultipleServerDataHandler.coreRTRDebug)
		   System.out.println("startDataPoller: calling createbasiclayout");
		   listOfPanels = createBasicLayout();
		   setData(listOfPanels);
		 }

		t = new Thread(dm);
		t.start();
		 //Starting the data manager to get the data continuously

	}


	/**
	 * Expects a Vector of rows, each a Vector of JPanels; element j of row i goes to grid column
	 * j, row i, so the thirteen two-panel rows of createBasicLayout give a two-column,
	 * thirteen-row grid. A null or empty argument is replaced by that default layout.
	 */
	public void setData(Vector data) {

		if(data==null || data.size() ==0){
			Vector listOfPanels;
			if(MultipleServerDataHandler.coreRTRDebug)
			System.out.println("setData:calling createbasiclayout");
			listOfPanels = createBasicLayout();
			data = listOfPanels;
		}
		// Removing the old panels first keeps repeated refreshes from piling components into the
		// grid; revalidate and repaint then make the new set visible.
		mainPanel.removeAll();
		GridBagLayout g = new GridBagLayout();
		mainPanel.setLayout(g);
		GridBagConstraints cs = new GridBagConstraints();
		cs.fill = GridBagConstraints.BOTH;
		cs.anchor = GridBagConstraints.CENTER;
		cs.weightx = 0.0;
		cs.weighty = 0.0;
		cs.gridheight = 1;
		cs.gridwidth = 1;
		// Ten pixels left and right separate the label column from the value column, and the zero
		// weights keep cells at their preferred size.
		cs.insets = new Insets(0,10,0,10);
		JPanel p = null;
		for(int i =0; i<data.size();i++){
			Vector row = (Vector) data.elementAt(i);
			for(int j=0;j<row.size();j++){
				 p = (JPanel) row.elementAt(j);

				 cs.gridx = j;
				 cs.gridy = i;
				 mainPanel.add(p,cs);
			}
		}
		mainPanel.revalidate();
		mainPanel.repaint();
	}


	/**
	 * Called by the data manager's thread for each poll; the panel is rebuilt on the Swing event
	 * thread. The guard is reset on both the normal path and the exception path so one failed
	 * update cannot block all later ones.
	 */
	public void updatedData(Data uData) {

		final Vector vector = (Vector) uData.getData();
		// Updates that arrive while a rebuild is still queued or running are dropped, not queued;
		// the vector read above is then discarded.
		if(!uiInitialized) return;
		// Cleared here, so an update still waiting for the event thread counts as running.
		uiInitialized = false;
		// invokeLater is needed because setData and the combo box refill change Swing components,
		// which must only be changed on the event thread.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try{
					setData(vector);
					updateStatus();
					updateTimeZone();
					uiInitialized = true;
				}catch(Exception e){
					uiInitialized = true;
				}
			}
		});
	}


	/**
	 * Builds the page as one string: inherited header and title, then a table from the data
	 * manager's displayable data, then the inherited footer with the shared status list. Row 0 of
	 * the data holds header strings and later rows a label followed by values; when dm is null
	 * (after stop) or returns nothing, the thirteen zero rows of creatBasicPrintabledata are used.
	 */
	public synchronized String generateHTMLReport(){
		String htmlResult="";
		htmlResult+= generateHTMLHeader();
		htmlResult+= generateHTMLReportTitle();
		htmlResult+="\t<br>\n";


		Vector data = new Vector();

		if(dm!=null) {
			data =dm.getDisplayableData();
		}

		if(data==null|| data.size()<=0) {
		    data= creatBasicPrintabledata();
		}

		// Printing only if data is proper
		if(data != null && data.size() > 0){
			htmlResult+="\t<table  cellspacing=0 cellpadding=3 border=0>\n";
			//Headers: each header is split on spaces into several lines

			Vector headers = (Vector) data.elementAt(0);
			// Each header is split into words so it can be printed one word per table row; maxSize
			// ends as the word count of the longest header.
			Vector headerList = new Vector();
			int maxSize = 0;
			for (int i=0; i<headers.size();i++) {
				Vector result = new Vector();
				String s = (String)headers.elementAt(i);
				parseString(s,result);
				if(result.size()>maxSize) maxSize = result.size();
				headerList.add(result);
				result = null;
				s = null;
			}
			// Writes maxSize header rows. For headers "" and "Total" maxSize is 1, so one row is
			// written; a header "Node ID" would need two rows, "Node" above "ID".
			for(int i = 0;i<maxSize;i++){
				for(int j = 0;j<headerList.size();j++){
                    Vector temp = (Vector)headerList.elementAt(j);
                    String label="";
                    // A column with fewer words gets blank cells, so every header row has one cell
                    // per column.
                    if(i<temp.size()) label = (String)temp.elementAt(i);
					htmlResult+="\t\t\t<th bgcolor=ffffff align=center><h2><PRE>" +
							label+"  "+"</PRE></h2></th>\n";
					temp = null;
					label = null;
				}
				htmlResult+="\t\t</tr>\n";
			}

			headers = null;
			headerList = null;

			//End Headers


			//Values
			for(int j=1;j<data.size();j++){
				// toString lets value cells hold any object; the first cell of each row is the row
				// label and is left-aligned, the rest are right-aligned.
				Vector dataLabels = (Vector) data.elementAt(j);
				for(int i=0;i<dataLabels.size();i++){
					String label = dataLabels.elementAt(i).toString();
					if(i==0)
					{
						htmlResult+=
							"\t\t\t<th bgcolor=ffffff align=left><h2><PRE>" +
							label+"  "+"</PRE></h2></th>\n";
					}	else {
						htmlResult+=
							"\t\t\t<th bgcolor=ffffff align=right><h2><PRE>" +
							label+"  "+"</PRE></h2></th>\n";
					}

				}
				htmlResult+="\t\t</tr>\n";
			}
			//End Values

			htmlResult+="\t</table>\n";
			htmlResult+="</td></tr></table>\n";
		}


		//Status and Timezone
		htmlResult+=generateHTMLFooter(statusList);


		return htmlResult;

	}


	public void actionPerformed(ActionEvent event) {
	  }

	private String processString(String data)
	{
		String inData = data.trim();
		// Inserting spaces to the right.
		for(int i=0;i<12;i++) inData+= " ";
		return inData;
	}



	/**
	 * Alternative footer that prints the two labels' texts, bold and right-aligned, as "current :
	 * start", then closes the body and html elements, so it must be the last part of a page.
	 */
	public String generateHTMLFooter(JLabel currTimeLabel, JLabel startTimeLabel)
	{
		String result = "";
		result+="<p>";
		result+="\t<table width=\"100%\">\n<tr><td align=right>"+
				"<b>"+currTimeLabel.getText() + " : " + startTimeLabel.getText() + "</b>"+"</td></tr>\n";
        result+="\t</table>\n";
		result+="</body>\n</html>\n";

		return result;
	}

	/**
	 * Stops the refresh thread. The data manager reference is
	 * deleted.
	 *
	 */

	 public void stop(){
	 	// dm.stop() is called only when a thread was started; once dm is null, generateHTMLReport
	 	// falls back to the zero rows.
	 	if(t!=null)
	 	{
	 		dm.stop();
	 		//Stopping the data manager upon exit
	 	}
     	t=null;
		 dm = null;
	 }


	 /**
	  * Replaces the shared list with the "summary" server status and refills the combo box from
	  * it. The old list is cleared before being replaced, so any other holder of that Vector sees
	  * it empty.
	  */
	 private synchronized void updateStatus(){
			 statusList.clear();
			 statusList = getServerStatus("summary");
			 status.removeAllItems();
			 for(int i=0; i<statusList.size(); i++){
				status.addItem(statusList.elementAt(i));
			 }
	}


	private synchronized void updateTimeZone(){
		// Prefers the time zone ID from the server metadata; when that is null the label keeps its
		// previous text.
		TimeZone tz = MultipleServerHandlerMetaData.getTimeZone();
		if(tz != null)
			tzLabel.setText("Time Zone: "+tz.getID());
	}

	/**
	 * Splits on single spaces recursively, appending each word to result: "Node ID" gives "Node"
	 * then "ID". An empty string adds nothing, two adjacent spaces add an empty word, and a
	 * trailing space is dropped.
	 */
	private void parseString(String in,Vector result)
	{
		if(in.length()==0)
			return;
		int i = in.indexOf(" ");

		if(i!=-1)
		{
			String temp = in.substring(0,i);
			result.add(temp);
			parseString(in.substring(i+1),result);
		}
		else
		{
			result.add(in);
		}
	}

	// Returns the default printable data (rows of label and value) when no data is available
	public Vector creatBasicPrintabledata(){

		Vector MainVector = new Vector();

		// These twelve labels match, in order, the label column of createBasicLayout, so the
		// printed fallback and the on-screen fallback show the same thirteen rows: a header row of
		// "" and "Total", then each label with "0".
		String[] colHeading = {"Active", "Inbound", "Outbound",
		"Total" , "Connected", "Terminated", "Rejected", "Aborted",
		"Total" , "Handled" , "Abandoned","Total"};

		Vector jlabelList = new Vector();

			jlabelList.add(0,"");

			jlabelList.add("Total");

			MainVector.add(jlabelList);

		for(int i=0; i<colHeading.length;i++){
			jlabelList = new Vector();
			jlabelList.add(0,colHeading[i]);
			jlabelList.add("0");

			MainVector.add(jlabelList);
		}
	 return MainVector;
	}


	// Returns the Vectors of vectors which represent the JPanels to be created
	public Vector createBasicLayout(){

		 // Thirteen rows of two single-label JPanels: an empty cell and a bold "Total" header,
		 // then Active, Inbound, Outbound and a bold Total, Connected, Terminated, Rejected,
		 // Aborted and a bold Total, Handled, Abandoned and a bold Total. Value labels start as
		 // "0" with seven leading spaces and right alignment, which widens each value cell.
		 Vector MainVector = new Vector();

		 //Creating the panel for the first row,first column
		 Vector jlabelList = new Vector();


		// New panels are made on every call, so setData can add them to mainPanel without taking
		// components away from an earlier grid, since a Swing component has only one parent.
		JPanel panel0 = new JPanel();
		JLabel label0 = new JLabel();
		label0.setText("");
		panel0.add(label0);

		jlabelList.add(0,panel0);

		 //Creating the panel for the first row, second column

		JPanel panel4 = new JPanel();
		JLabel label4 = new JLabel("       Total",JLabel.RIGHT);
		label4.setFont(new Font("SansSerif",Font.BOLD,12));
		panel4.add(label4);

		jlabelList.add(1,panel4);

        MainVector.add(jlabelList);


		//Second row, Column1
		 jlabelList = new Vector();

		JPanel panel10 = new JPanel();
		JLabel label10 = new JLabel();
		label10.setFont(new Font("SansSerif",Font.PLAIN,12));

		label10.setText("Active");
		panel10.add(label10);

		jlabelList.add(0,panel10);


		//Second row, Column2
		JPanel panel14 = new JPanel();
		JLabel label14 = new JLabel("       0",JLabel.RIGHT);
		label14.setFont(new Font("SansSerif",Font.PLAIN,12));
		panel14.add(label14);

		jlabelList.add(1,panel14);
		MainVector.add(jlabelList);

		//3rd Row, Column1
		 jlabelList = new Vector();
		JPanel panel20 = new JPanel();
		JLabel label20 = new JLabel();
		label20.setFont(new Font("SansSerif",Font.PLAIN,12));
		label20.setText("Inbound");
		panel20.add(label20);

		jlabelList.add(0,panel20);

		//3rd Row, Column2
		JPanel panel24 = new JPanel();
		JLabel label24 = new JLabel("       0",JLabel.RIGHT);
		label24.setFont(new Font("SansSerif",Font.PLAIN,12));
		panel24.add(label24);

		jlabelList.add(1,panel24);

		MainVector.add(jlabelList);


		jlabelList = new Vector();
		//4th Row, Column1
		JPanel panel25 = new JPanel();
		JLabel label25 = new JLabel();
		label25.setFont(new Font("SansSerif",Font.PLAIN,12));
		label25.setText("Outbound");
		panel25.add(label25);

		jlabelList.add(0,panel25);

		//4th Row, Column2
		JPanel panel29 = new JPanel();
		JLabel label29 = new JLabel("       0",JLabel.RIGHT);
		label29.setFont(new Font("SansSerif",Font.PLAIN,12));
		panel29.add(label29);

		jlabelList.add(1,panel29);

		MainVector.add(jlabelList);

		jlabelList = new Vector();
		//5th Row, Column1
		JPanel panel30 = new JPanel();
		JLabel label30 = new JLabel();
		label30.setFont(new Font("SansSerif",Font.BOLD,12));
		label30.setText("Total");
		panel30.add(label30);

		jlabelList.add(0,panel30);

		//5th Row, Column2
		JPanel panel34 = new JPanel();
		JLabel label34 = new JLabel("       0",JLabel.RIGHT);
		label34.setFont(new Font("SansSerif",Font.BOLD,12));
		panel34.add(label34);

		jlabelList.add(1,panel34);

		MainVector.add(jlabelList);

		jlabelList = new Vector();
		//6th Row, Column1
		JPanel panel40 = new JPanel();
		JLabel label40 = new JLabel();
		label40.setFont(new Font("SansSerif",Font.PLAIN,12));
		label40.setText("Connected");
		panel40.add(label40);

		jlabelList.add(0,panel40);

		//6th Row, Column2
		JPanel panel44 = new JPanel();
		JLabel label44 = new JLabel("       0",JLabel.RIGHT);
		label44.setFont(new Font("SansSerif",Font.PLAIN,12));
		panel44.add(label44);

		jlabelList.add(1,panel44);

		MainVector.add(jlabelList);

		jlabelList = new Vector();
		//7th Row, Column1
		JPanel panel45 = new JPanel();
		JLabel label45 = new JLabel();
		label45.setFont(new Font("SansSerif",Font.PLAIN,12));
		label45.setText("Terminated");
		panel45.add(label45);

		jlabelList.add(0,panel45);

		//7th Row, Column2
		JPanel panel49 = new JPanel();
		JLabel label49 = new JLabel("       0",JLabel.RIGHT);
		label49.setFont(new Font("SansSerif",Font.PLAIN,12));
		panel49.add(label49);

		jlabelList.add(1,panel49);

		MainVector.add(jlabelList);

		jlabelList = new Vector();
		//8th Row, Column1
		JPanel panel50 = new JPanel();
		JLabel label50 = new JLabel();
		label50.setFont(new Font("SansSerif",Font.PLAIN,12));
		label50.setText("Rejected");
		panel50.add(label50);

		jlabelList.add(0,panel50);

		//8th Row, Column2
		JPanel panel54 = new JPanel();
		JLabel label54 = new JLabel("       0",JLabel.RIGHT);
		label54.setFont(new Font("SansSerif",Font.PLAIN,12));
		panel54.add(label54);

		jlabelList.add(1,panel54);

		MainVector.add(jlabelList);

		jlabelList = new Vector();
		//9th Row, Column1
		JPanel panel55 = new JPanel();
		JLabel label55 = new JLabel();
		label55.setFont(new Font("SansSerif",Font.PLAIN,12));
		label55.setText("Aborted");
		panel55.add(label55);

		jlabelList.add(0,panel55);

		//9th Row, Column2
		JPanel panel59 = new JPanel();
		JLabel label59 = new JLabel("       0",JLabel.RIGHT);
		label59.setFont(new Font("SansSerif",Font.PLAIN,12));
		panel59.add(label59);

		jlabelList.add(1,panel59);

		MainVector.add(jlabelList);

		jlabelList = new Vector();
		//10th Row, Column1
		JPanel panel60 = new JPanel();
		JLabel label60 = new JLabel();
		label60.setFont(new Font("SansSerif",Font.BOLD,12));
		label60.setText("Total");
		panel60.add(label60);

		jlabelList.add(0,panel60);

		//10th Row, Column2
		JPanel panel64 = new JPanel();
		JLabel label64 = new JLabel("       0",JLabel.RIGHT);
		label64.setFont(new Font("SansSerif",Font.BOLD,12));
		panel64.add(label64);

		jlabelList.add(1,panel64);

		MainVector.add(jlabelList);

		jlabelList = new Vector();
		//11th Row, Column1
		JPanel panel70 = new JPanel();
		JLabel label70 = new JLabel();
		label70.setFont(new Font("SansSerif",Font.PLAIN,12));
		label70.setText("Handled");
		panel70.add(label70);

		jlabelList.add(0,panel70);

		//11th Row, Column2
		JPanel panel74 = new JPanel();
		JLabel label74 = new JLabel("       0",JLabel.RIGHT);
		label74.setFont(new Font("SansSerif",Font.PLAIN,12));
		panel74.add(label74);

		jlabelList.add(1,panel74);

		MainVector.add(jlabelList);

		jlabelList = new Vector();
		//12th Row, Column1
		JPanel panel75 = new JPanel();
		JLabel label75 = new JLabel();
		label75.setFont(new Font("SansSerif",Font.PLAIN,12));
		label75.setText("Abandoned");
		panel75.add(label75);

		jlabelList.add(0,panel75);

		//12th Row, Column2
		JPanel panel79 = new JPanel();
		JLabel label79 = new JLabel("       0",JLabel.RIGHT);
		label79.setFont(new Font("SansSerif",Font.PLAIN,12));
		panel79.add(label79);

		jlabelList.add(1,panel79);

		MainVector.add(jlabelList);

		jlabelList = new Vector();
		//13th Row, Column1
		JPanel panel80 = new JPanel();
		JLabel label80 = new JLabel();
		label80.setFont(new Font("SansSerif",Font.BOLD,12));
		label80.setText("Total");
		panel80.add(label80);

		jlabelList.add(0,panel80);

		//13th Row, Column2
		JPanel panel84 = new JPanel();
		JLabel label84 = new JLabel("       0",JLabel.RIGHT);
		label84.setFont(new Font("SansSerif",Font.BOLD,12));
		panel84.add(label84);
        jlabelList.add(1,panel84);
		MainVector.add(jlabelList);

	return MainVector;
	}

}
