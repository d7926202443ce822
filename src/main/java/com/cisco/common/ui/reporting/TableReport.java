/*
 * Shows polled data as a Swing table panel with a status combo box and an optional time-zone
 * label, and can export the table as HTML. A DataManager runs on its own thread and calls
 * updatedData with a Data whose payload is a Vector of rows, the first row being the column
 * headers. updatedData hands that Vector to the Swing event thread, which rebuilds the table,
 * restores the last saved selection and refreshes status and time zone. When a Report is supplied,
 * a popup menu lists its visible views and a chosen item is passed back to that Report. The static
 * lastSelection, detailList and statusList are shared by every instance, so a selection saved by
 * one panel is restored by whichever panel's refresh finds the Report's current panel id among the
 * saved keys.
 */
package com.cisco.common.ui.reporting;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.MultipleServerHandlerMetaData;
import com.cisco.common.ui.afw.AppTaskPanel;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataListener;
import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.common.ui.widget.JTablePanel;
import com.cisco.wfframework.reporting.ui.Report;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class TableReport extends AppTaskPanel implements ActionListener, MouseListener, ListSelectionListener,
        DataListener, IAQDef, CoreDef, DbDef {

    /**
     * Number of header names taken from the first data set; later used as the capacity of the
     * empty Vector that clears the table.
     */
    private int columnSize = 0;
    /**
     * Maps each menu item's text to its JMenuItem; created on the first item, so it stays null
     * when there is no Report.
     */
    private Hashtable popupMenuItems = null;
    public JPopupMenu popup = null;
    private JComboBox status = null;
    private JLabel tzLabel = null;

    /**
     * Created only by the first setTableData call with a non-empty Vector and null until then,
     * which setTableData and generateHTMLReport both check.
     */
    protected JTablePanel table = null;

    protected JButton clearButton = null;
    protected DataManager manager = null;
    protected Thread managerThread = null;

    private String title = null;

    private String previousTZString = "?????";

    protected JPanel statusPanel = null;

    /**
     * Static, so shared by all panels; resetLastSelection leaves exactly one entry mapping a panel
     * id to the selected row key, and the three-argument constructor empties it.
     */
    protected static Hashtable lastSelection = new Hashtable(1);
    /**
     * Element 1 holds the String[] of panel ids that setSelection updates with the key stored in
     * element 0.
     */
    private static Vector detailList = new Vector(); // Keeps last list selected
    // [0]=contactID/CSQName
    private static Vector statusList = new Vector(); // Keeps last status panel
    // entries

    protected Report report = null;

    /**
     * Builds no layout, status panel or table; only the three-argument constructor does that.
     */
    public TableReport(String title) {
        super(title, null);
        this.title = title;

    }

    public TableReport(String title, DataManager manager) {
        super(title, null);
        this.title = title;
        this.manager = manager;

    }

    /**
     * Replacing the manager does not start polling; startPolling must be called afterwards.
     */
    public void setDataManager(DataManager manager) {
        this.manager = manager;
    }

    /**
     * Builds the full panel and loads an empty table; with a null report (a report not hosted by
     * the real-time Report) there is no popup menu, time zone label or busy cursor.
     */
    public TableReport(String title, DataManager manager, Report reportSource) throws Exception {
        super(title, null);
        this.title = title;
        this.report = reportSource;
        this.manager = manager;

        // BorderLayout lets the status panel sit in SOUTH now and the table go into CENTER once
        // data arrives.
        setLayout(new BorderLayout());

        // Does nothing when report is null, leaving popup null.
        createPopupMenu();

        statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        status = new JComboBox();
        statusPanel.add(new JLabel("Status:"));
        status.setEditable(false);
        statusPanel.add(status);
        if (report != null) {
            previousTZString = report.getTimeZone();
            tzLabel = new JLabel("Time Zone: " + report.getTimeZone());
            statusPanel.add(tzLabel);
        }
        this.add(statusPanel, BorderLayout.SOUTH);

        // The map is static, so a selection saved by an earlier panel is dropped here.
        lastSelection.clear();

        // Shows status and time zone before any data arrives; with no table yet,
        // setTableData(null) changes nothing.
        loadInitData();

        // Polling starts at once if a manager was given; otherwise setDataManager and then
        // startPolling are needed.
        if (manager != null) {
            startDataPoller();
        }
    }

    /**
     * Each call starts a new thread running the same manager and adds this panel to its listeners
     * again.
     */
    public void startPolling() throws Exception {
        if (manager != null) {
            startDataPoller();
        }
    }

    public String getTitle() {
        return this.title;
    }

    private void loadInitData() {
        // The busy cursor set here is reset in updatedData once a data set has been shown.
        if (report != null) report.setBusyCursor();
        setTableData(null);
        updateStatus();
        updateTimeZone();
    }

    public void startDataPoller() {
        managerThread = new Thread(manager);
        // Registered before the thread starts so that any update fired during the new thread's
        // first cycle reaches this panel.
        manager.addDataListener(this);
        managerThread.start();
    }

    /**
     * Expects a Vector whose first element is the header row (itself a Vector), followed by one
     * Vector per row; the header row is removed from the passed Vector in place. E.g. [[Name,
     * State], [a, x], [b, y]] first builds a two-column table with rows a and b; a later call
     * drops its first row and shows the rest under the original headers, then reselects the saved
     * row. Null or empty input clears the rows of an existing table and does nothing before a
     * table exists.
     */
    public void setTableData(Vector data) {
        if ((data != null) && (data.size() != 0)) {
            if (table == null) {
                Vector headerNames = (Vector) data.firstElement();
                columnSize = headerNames.size();
                data.removeElementAt(0);
                table = new JTablePanel(title, headerNames, data);
                // Mouse events on the table reach this panel's MouseListener methods.
                table.addMouseListener(this);
                this.add(table, BorderLayout.CENTER);
            } else {
                data.removeElementAt(0);
                table.setTableData(data);
                // Only refreshes restore the saved selection; the first build does not.
                setSelection();
            }
        } else {
            if (table != null) {
                // Passes an empty Vector, sized by columnSize, in place of the rows.
                data = new Vector(columnSize);
                table.setTableData(data);

            }
        }
        data = null;
    }

    /**
     * Items are keyed by text, so a repeated view name replaces the earlier map entry while both
     * items stay in the menu.
     */
    private void addPopupMenuItem(JPopupMenu popup, String item, ActionListener listener) {
        JMenuItem mi = new JMenuItem(item);
        mi.addActionListener(listener);
        mi.setEnabled(true);
        popup.add(mi);
        if (popupMenuItems == null) {
            popupMenuItems = new Hashtable();
        }
        popupMenuItems.put(item, mi);
    }

    /**
     * Builds the menu once from the Report's visible views; the popup null check makes later calls
     * do nothing. With no Report it returns without creating a popup. Each view named "Back
     * Separator" becomes a separator and every other view a menu item handled by actionPerformed.
     */
    public void createPopupMenu() {
        if (popup == null) {

            if (this.report == null) {
                return;
            }

            popup = new JPopupMenu();

            for (int i = 0; i < this.report.getVisbleViews().size(); i++) {
                String view = (String) report.getVisbleViews().elementAt(i);
                if (view.equals("Back Separator")) {
                    popup.addSeparator();
                } else {
                    addPopupMenuItem(popup, view, this);
                }
            }
        }
    }

    /**
     * All five MouseListener methods are empty in this class, so mouse events on the table take no
     * action here.
     */
    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
    }

    /**
     * Every popup item is built with this panel as its listener, so item clicks go straight to the
     * view handling.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        handleMenuItemSelection(event);
    }

    /**
     * Called on the manager's thread through DataManager.fireUpdatedData; the table, status and
     * time zone are changed inside a Runnable run later on the Swing event thread, where Swing
     * components must be updated. The payload must be a Vector in the format setTableData expects,
     * or the cast throws ClassCastException here, which fireUpdatedData catches.
     */
    @Override
    public void updatedData(Data uData) {
        final Vector vector;

        vector = (Vector) uData.getData();
        Runnable updateReport = new Runnable() {

            @Override
            public void run() {
                setTableData(vector);
                updateStatus();
                updateTimeZone();
                // Ends the busy cursor set by loadInitData.
                if (report != null) report.setDefaultCursor();

            }
        };
        try {
            SwingUtilities.invokeLater(updateReport);
        } catch (Exception ex) {
            if (MultipleServerDataHandler.info) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only asks the manager to end its loop; the thread exits after its current sleep, up to one
     * polling interval later. Nulling both fields makes startPolling do nothing until
     * setDataManager is called again.
     */
    @Override
    public void stop() {
        if (managerThread != null) {
            manager.stop();
        }
        managerThread = null;
        manager = null;
    }

    /**
     * Builds the page by string concatenation of the header names and every model cell, so each
     * cell shows its toString text and a null cell prints as null. With no table yet, only the
     * header, title and status footer are returned; the footer comes from the shared statusList.
     */
    @Override
    public synchronized String generateHTMLReport() {
        TableModel tableModel;
        int i;
        int r;
        int c;
        String htmlResult = "";

        htmlResult += generateHTMLHeader();
        htmlResult += generateHTMLReportTitle();
        htmlResult += "\t<p>\n";

        if (table == null) {
            return htmlResult + generateHTMLFooter(statusList);
        }
        tableModel = table.table.getModel();
        htmlResult += "\t<table cellspacing=1 cellpadding=1 border=1 bgcolor=0099cc>\n";
        htmlResult += "\t\t<tr>\n";
        Vector headerRow = table.getNames();

        for (i = 0; i < headerRow.size(); i++) {
            htmlResult += "\t\t\t<th bgcolor=ffffff align=center><h5>" + headerRow.elementAt(i) + "</h5></th>\n";
        }
        htmlResult += "\t\t</tr>\n";

        for (r = 0; r < tableModel.getRowCount(); r++) {
            htmlResult += "\t\t<tr>\n";
            for (c = 0; c < tableModel.getColumnCount(); c++) {
                htmlResult += "\t\t\t<td bgcolor=ffffff align=center><h5>" + tableModel.getValueAt(r, c)
                        + "</h5></td>\n";
            }

            htmlResult += "\t\t</tr>\n";
        }
        htmlResult += "\t</table>\n";
        htmlResult += generateHTMLFooter(statusList);

        return htmlResult;

    }

    /**
     * Used to keep track of the last thing selected.
     *
     * @param title
     *            String.
     * @param key
     *            String.
     * @param nextPanels
     *            panels whose view key is set to the key on reselection.
     */
    protected void resetLastSelection(String title, String key, String[] nextPanels) {
        // Replacing rather than adding keeps only the latest selection; e.g.
        // resetLastSelection("Agents", "A1", {"P1", "P2"}) makes a later refresh with current
        // panel id Agents select the row whose first column is A1 and set view key A1 on P1 and
        // P2.
        lastSelection.clear();
        lastSelection.put(title, key);
        detailList.clear();
        detailList.add(0, key);
        detailList.add(1, nextPanels);
    }

    /**
     * Runs after each refresh to reselect the saved row: only when the current panel id has a
     * saved key, it scans column 0 top to bottom, selects the first matching row and pushes the
     * key to each panel in detailList element 1. With no match nothing is selected or pushed.
     */
    private void setSelection() {
        String currentId, nextPanels[], key;

        if (report == null) {
            return;
        }

        currentId = report.getCurrentPanelId();

        // For these two panels the IMPLD view key is reset on every refresh, before any selection
        // is restored.
        if (currentId.equals("CSQ Waiting Contacts Info")
                || currentId.equals("Overall CSQ Waiting Contacts Info")) {
            report.setReportViewKey("IMPLD", "");
        }

        if (lastSelection.containsKey(currentId)) {
            for (int i = 0; i < table.table.getRowCount(); i++) {
                if (((String) lastSelection.get(currentId)).equals((String) table.table.getValueAt(i, 0))) {
                    // Adds to the existing row selection instead of replacing it.
                    table.table.addRowSelectionInterval(i, i);
                    nextPanels = (String[]) detailList.elementAt(1);
                    key = (String) detailList.elementAt(0);

                    for (int j = 0; j < nextPanels.length; j++) {
                        report.setReportViewKey(nextPanels[j], key); // Set Report
                        // screen
                        // key for
                        // next
                        // screen(s)
                    }
                    break;
                }
            }
        }
    }

    /**
     * Opens only when the modifiers equal exactly BUTTON3_MASK, so a right click with Shift or
     * Ctrl held does not show the popup.
     */
    protected void showPopUp(MouseEvent e) {
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            createPopupMenu();
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * The item's text is the view name; the Report switches to it and then refreshes its views for
     * the resulting current panel id. Failures are printed only when
     * MultipleServerDataHandler.info is true and are otherwise dropped.
     */
    protected void handleMenuItemSelection(ActionEvent evt) {
        String view;

        if (evt.getSource() instanceof JMenuItem) {
            view = ((JMenuItem) evt.getSource()).getText();
            try {
                report.handleView(view);

                report.updateViews(report.getCurrentPanelId());

            } catch (Exception ex) {
                if (MultipleServerDataHandler.info) {
                    System.out.println("TableReport.handleMenuItemSelection(). Exception " + ex);
                }
            }
        }
    }

    /**
     * The shared statusList is replaced even when there is no combo box, so the HTML footer
     * reflects the latest status; the combo is then refilled in list order.
     */
    private synchronized void updateStatus() {
        int i;

        statusList.clear();
        statusList = getServerStatus("table");
        if (status == null) return;

        status.removeAllItems();

        for (i = 0; i < statusList.size(); i++) {
            status.addItem(statusList.elementAt(i));
        }
    }

    /**
     * The label exists only when a Report was given, and a null zone leaves the previous text.
     */
    private synchronized void updateTimeZone() {
        TimeZone tz;
        tz = MultipleServerHandlerMetaData.getTimeZone();
        if (tz != null && tzLabel != null) {

            tzLabel.setText("Time Zone: " + tz.getID());
        }
    }

}
