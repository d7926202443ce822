package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.MultipleServerHandlerMetaData;
import com.cisco.common.ui.afw.AppTaskPanel;
import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataListener;
import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * <P>TableCoreReport provides a popup menu listing the report's visible views, which
 * users use to launch successor reports. It creates a JTableCorePanel
 * to display the data in a tabular format with server status information at the bottom of the
 * panel.
 *
 */
public class TableCoreReport extends AppTaskPanel implements ActionListener, MouseListener,
                                                             ListSelectionListener, DataListener, CoreDef 
{
	private int columnSize=0;
	private Vector headerNames = new Vector();

	private Hashtable popupMenuItems = null;

	public JPopupMenu popup = null;

	private JComboBox status = null;
	private JLabel tzLabel = null;
	
	// table to hold all of the data.
	protected JTableCorePanel table = null;
	private DataManager manager = null;
	private Thread managerThread = null;
	
	protected String title = null;
	private String previousTZString = "?????";
	
	// display status on this panel
	protected JPanel statusPanel = null;
	
	/**
	 * Static, so all table reports share a single remembered selection. Constructing any report
	 * clears it.
	 */
	private static Hashtable lastSelection = new Hashtable(1);
	/**
	 * Index 0 holds the selected key and index 1 holds the String[] of view names that receive it.
	 * Both are written together by resetLastSelection.
	 */
	private static Vector detailList = new Vector();

    /**
     * Shared across instances. It is replaced by each updateStatus call and read when the HTML
     * footer is generated.
     */
    private static Vector statusList = new Vector();

	/**
	 * Instance to the <code>Report</code> where the table report is being displayed.
	 */
	protected Report report = null;
	
	public TableCoreReport(String title)
    {
	    super(title, null);
    }
	
	/**
	 * Class Constructor for the <code>TableCoreReport</code>. It retains the user passed
	 * parameters and creates the <code>JPopUp</code> menu (discussed above) and creates the
	 * panel that displays the status information. It also gathers the 1st set of data from the
	 * passed <code>DataManager</code> and starts polling for future sets of data.
	 * 
	 * @param  title The title for the table report.
	 * @param  manager The data manager that gathers the table data.
	 * @param  r Instance to the report where the table report is being displayed.
	 * @throws Exception if something goes wrong creating the table report.
	 */
	public TableCoreReport(String title, DataManager manager, Report r) throws Exception
    {
		// A null manager defers polling until setDataManager and startPolling are called. A null
		// report leaves out the popup and the time zone label.
		super(title, null);
		this.title = title;
		report = r;
		this.manager = manager;
		
		setLayout(new BorderLayout());
		
		createPopupMenu();
		
		statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		status = new JComboBox();
		statusPanel.add(new JLabel("Status:"));
		status.setEditable(false);
		statusPanel.add(status);
		if (report != null)
		{
			previousTZString = report.getTimeZone();
			tzLabel = new JLabel("Time Zone: " + report.getTimeZone());
			statusPanel.add(tzLabel);
		}
		
		add(statusPanel, BorderLayout.SOUTH);
		// A new report forgets any row remembered from a previous report.
		lastSelection.clear();
		if (this.manager != null)
		{
		    startDataPoller();
		}
	}
	
	/**
	 * Method used to set the DataManager, if it is not set in the constructor.
	 * @param	manager	data manager associated with this report.
	 */
	public void setDataManager(DataManager manager)
	{
		this.manager = manager;
	}
	
	/**
	 * Method used to start the DataManager polling for data. By default it starts
	 * automatically, if the DataManager is set in the constructor. If the DataManager is not
	 * set in the constructor, this method should be called to start the polling process.
	 * @throws	Exception	if any thing goes wrong.
	 */
	public void startPolling()
	throws Exception
	{
		if (manager != null)
		{
			startDataPoller();
		}
	}
	
	/**
	 * Method to return a title.
	 * @return a String containing the title for this report.
	 */
	public String getTitle()
	{
		return title;
	}
	
	/**
	 *	Method to start the data manager. 
	 * 
	 */
	private void startDataPoller()
	throws Exception
	{
		// The first fetch runs on the calling thread so the table exists before updates arrive.
		// The listener is then registered and the thread started.
		Data data = manager.getData();
		if (data != null && data.getData()instanceof Vector)
		{
			setTableData((Vector) data.getData());
			updateStatus();
			updateTimeZone();
		}
		managerThread = new Thread(manager);
		manager.addDataListener(this);
		managerThread.start();
	}
	
	/**
	 * Method used to take the passed data and set the data in the table.
	 * @param	data	a Vector containing the table data.
	 */
	private synchronized void setTableData(Vector data)
	{
		try
		{
	        if (MultipleServerDataHandler.coreRTRDebug) 
		    {          	
		    	if(data == null)
		    	{
		    		if (MultipleServerDataHandler.coreRTRDebug) System.out.println("TableCoreReport.setTableData(). data is null");	
		    	}
		    	else
		    	{
		    	    if (MultipleServerDataHandler.coreRTRDebug) System.out.println("TableCoreReport.setTableData(). data size is " + data.size());	
		    	    for(int i = 0 ; i < data.size(); i ++)
		    	    {     		
		    	        if (MultipleServerDataHandler.coreRTRDebug) System.out.println("Record "+i+" is "+(Vector) data.elementAt(i));		            		
		    	    }
		    	}
		    }
			// The first non-empty result builds the panel from its header row. Later results drop
			// their header and reuse the existing columns.
			if (data != null && data.size() != 0)
			{
				if (table == null)
				{
					headerNames = ((Vector) data.firstElement());
					columnSize = headerNames.size();
					// This modifies the caller's vector, removing the header so that only rows
					// remain.
					data.removeElementAt(0);
					table = new JTableCorePanel(title, headerNames, data);
					table.addMouseListener(this);
					add(table, BorderLayout.CENTER);
				}
				else
				{
					data.removeElementAt(0);
					table.setTableData(data);
					setSelection();
				}
			}
			else
			{
				// An empty or null result clears the rows but keeps the existing columns.
				if (table != null)
				{
					data = new Vector(columnSize);
					table.setTableData(data);
				}
			}
		}
		// On failure, rebuild the table from the previous header with one blank row.
		catch (Exception e)
		{
			// On any failure the panel is discarded and rebuilt from the last header plus one
			// blank row. If no header has ever been seen, nothing is done.
			Vector colHeader = (Vector)headerNames.clone();
			if(colHeader == null || colHeader.size() <=0 ){return;} 
			Vector tempData = new Vector();
			for(int i = 0; i < colHeader.size(); i ++)
			{
				tempData.add("");
			}
			Vector retData = new Vector();
			retData.add(0,colHeader);
			retData.add(1,tempData);
			table = null;
			setTableData(retData);
		}
		data = null;
	}

    /**
     * Adds a <code>MenuItem</code> to the specified <code>PopupMenu</code>.
     *
     * @param menu The menu to which the item is to be added.
     * @param item The name of the item.
     * @param listener The action listener for the item.
     */
	private void addPopupMenuItem(JPopupMenu menu, String item, ActionListener listener)
	{
		JMenuItem menuItem = new JMenuItem(item);
		menuItem.addActionListener(listener);
		menuItem.setEnabled(true);
		menu.add(menuItem);
	}
	
	/**
	 * Method to create a popup menu.
	 */
	private void createPopupMenu()
	{
		if (popup == null)
		{
		    if(report == null)
		    {
		        return;
		    }
		    popup = new JPopupMenu();
			// The "Back Separator" entry becomes a menu separator. Every other visible view
			// becomes an item handled by actionPerformed.
			for(int i=0; i<report.getVisbleViews().size(); i++)
			{
				String view = (String) report.getVisbleViews().elementAt(i);
				if(view.equals("Back Separator"))
				{
					popup.addSeparator();
				}else{
					addPopupMenuItem(popup, view, this); 
				}
			}
		}
	}
	
	public void mousePressed(MouseEvent e)
	{}
	
	public void mouseClicked(MouseEvent e)
	{}
	
	public void mouseEntered(MouseEvent e)
	{}
	
	public void mouseExited(MouseEvent e)
	{}
	
	public void mouseReleased(MouseEvent e)
	{}
	
	public void itemStateChanged(ItemEvent event)
	{
		if (event.getStateChange() == ItemEvent.SELECTED)
		{}
	}
	
	public void valueChanged(ListSelectionEvent event)
	{}
	
	public void actionPerformed(ActionEvent event)
	{}
	
	/**
	 * Method called by the <code>DataManager</code> when new data is available to update
	 * the existing table report.
	 * @param	uData	a <code>Data</code> object containing the data to be added to the report.
	 */
	public void updatedData(Data uData)
	{	
		// Can be called from the polling thread, so the table is updated on the Swing event
		// thread.
		final Vector vector = (Vector) uData.getData();
		Runnable updateReport = new Runnable()
		{
			public void run()
			{    
				setTableData(vector);
				updateStatus();
				updateTimeZone();
			}
		};
		try
		{
		    SwingUtilities.invokeLater(updateReport);
		}
		catch (Exception ex)
		{
		    if (MultipleServerDataHandler.coreRTRDebug) System.out.println("TableCoreReport.updatedData(). " + ex.getMessage());
		}
	}
	
	/**
	 * Stops the <code>DataManager</code> polling for data.
	 */
	public void stop()
	{
		// After stop, the manager is gone, so startPolling does nothing until a new manager is
		// set.
		if (managerThread != null)
		{
			manager.stop();
		}
		managerThread = null;
		manager = null;
	}
	
	public synchronized String generateHTMLReport()
	{ 	
		String htmlResult = "";
		
		htmlResult += generateHTMLHeader();
		htmlResult += generateHTMLReportTitle();
		
		htmlResult += "\t<p>\n";
		
		// Rows come from the table's model, so the HTML follows the displayed sort order.
		TableModel tableModel = (table != null) ? table.table.getModel() : new DefaultTableModel(headerNames, 0);
		
		//start creating report
		htmlResult += "\t<table cellspacing=1 cellpadding=1 border=1 bgcolor=0099cc>\n";
		htmlResult += "\t\t<tr>\n";
		
		//print headerRow
		Vector headerRow = (table != null) ? table.getNames() : headerNames;
		for (int i = 0; i < headerRow.size(); i++)
		{
			htmlResult += "\t\t\t<th bgcolor=ffffff align=center><h5>" + headerRow.elementAt(i) + "</h5></th>\n";
		}
		htmlResult += "\t\t</tr>\n";
		
		//print data
		for ( int r = 0; r < tableModel.getRowCount(); r++)
		{
			htmlResult += "\t\t<tr>\n";
			
			for (int c = 0; c < tableModel.getColumnCount(); c++)
			{
				htmlResult += "\t\t\t<td bgcolor=ffffff align=center><h5>" + tableModel.getValueAt(r, c) + "</h5></td>\n";
			}
			htmlResult += "\t\t</tr>\n";
		}
		
		// end table report
		htmlResult += "\t</table>\n";
		
		
		//print Server Status
		htmlResult += generateHTMLFooter(statusList);
		
		return htmlResult;
	}
	
	/**
	 * Remembers the selected key for a panel and the successor panels that use it.
	 *
	 * @param title The id of the panel where the selection was made.
	 * @param key The selected key.
	 * @param nextPanels The views whose keys are set to the selected key.
	 */
	protected void resetLastSelection(String title, String key, String[] nextPanels)
	{
		// Only one panel's selection is kept at a time.
		lastSelection.clear();
		lastSelection.put(title, key);
		detailList.clear();
		detailList.add(0, key);
		detailList.add(1, nextPanels);
	}
	
	/**
	 * Method to restore the selection of the last selected row in the table and the view keys
	 * of the successor reports.
	 */
	private void setSelection()
	{
		// check the report node name before set the last select row or not
		if(report == null)
		{
			return;
		}
		String currentId = report.getCurrentPanelId();
		// On the "Contacts" panel the detail view's key is cleared before any remembered row is
		// reselected.
		if(currentId.equals("Contacts")){
			report.setReportViewKey("Detailed Info", "");
		}
		if(lastSelection.containsKey(currentId))
		{
			for( int i = 0; i < table.table.getRowCount(); i ++)
			{
				// Compares against column 0 as a String, so the remembered key must match the
				// displayed cell text exactly.
				if(((String)lastSelection.get(currentId)).equals((String)table.table.getValueAt(i, 0)))
				{
					table.table.addRowSelectionInterval(i,i);
					String[] nextPanels = (String[]) detailList.elementAt(1);
					String key = (String) detailList.elementAt(0);
					for(int j = 0; j < nextPanels.length; j++)
					{
						report.setReportViewKey(nextPanels[j], key);
					}
					break;
				}
			}
		}
	}
	
	protected void showPopUp(MouseEvent e)
	{
		createPopupMenu();
		popup.show(e.getComponent(), e.getX(), e.getY());	
	}
	
	protected void handleMenuItemSelection(ActionEvent event)
	{
		if (event.getSource() instanceof JMenuItem)
		{
			String view = ((JMenuItem) event.getSource()).getText();
			try {
				report.handleView(view);
				report.updateViews(report.getCurrentPanelId());
			} catch (Exception e) {
			    if (MultipleServerDataHandler.coreRTRDebug)
			    {
					System.out.println("TableCoreReport.handleMenuItemSelection(). Exception " + e);
				}
			}
		}
	}
	
	/**
	 * Method to update the status information on the status panel.
	 */
	private synchronized void updateStatus()
	{
	    statusList.clear();
	    statusList = getServerStatus("table");

	    status.removeAllItems();
	    for (int i=0; i<statusList.size(); i++)
		{
			status.addItem(statusList.elementAt(i));
		}
	}
	
	/**
	 * When the time zone is changed, updates and resets the values.
	 */
	private synchronized void updateTimeZone()
	{
	    // The label shows the time zone from the server metadata, not the report's initial value.
	    TimeZone tz = MultipleServerHandlerMetaData.getTimeZone();
	    // the label only exists when a report was given
	    if(tz != null && tzLabel != null)
	    {
		        tzLabel.setText("Time Zone: "+ tz.getID());
	    }
	}
}
