/*
 * Shows aggregated IAQ figures as a vertical stack of label/value grids fed by an OverallIAQDM
 * poller on its own thread, and renders the first two titled sections as HTML. Snapshots are
 * two-element Vectors of label strings and parallel value strings, in which marker labels split
 * the rows into bordered or plain sections and add blank rows. setData builds the grids once;
 * after that, updateData rewrites the existing value labels by index. The status label shows the
 * IAQ start time from an optional Report, or "N/A" when none was given, and is refreshed after
 * each applied update. generateHTMLReport reads its text back from the built Swing components, not
 * from a snapshot.
 */
package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.afw.AppTaskPanel;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataListener;
import com.cisco.common.ui.widget.LabelField;
import com.cisco.wfframework.reporting.datacollector.OverallIAQDM;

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
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 *  This panel to show all aggregated IAQ data in a vertical array.
 *
 */
public class OverallIAQ extends AppTaskPanel implements DataListener {

    /**
     * Supplies the IAQ start time for the status label; it stays null with the one-argument
     * constructor, so the status then reads "N/A".
     */
    protected Report report = null;

    /**
     * Parallel lists with one entry per input row: the raw label strings, markers included, and
     * the matching value JLabel or a plain Object placeholder for marker rows, so a snapshot index
     * maps straight to the label to update.
     */
    private Vector labels = null;
    private Vector values = null;

    private JLabel status = null;

    private JPanel mainPanel = null;
    /**
     * Set only after setData finishes a build; until then updatedData sends each snapshot to
     * setData.
     */
    private boolean uiInitialized = false;

    /**
     * SECTION_TITLE starts a bordered section titled by the row's value, SECTION_NO_TITLE an
     * unbordered one, and SEPARATOR adds an empty row to the current section.
     */
    public static final String SECTION_TITLE = "__RPT__SECTION__TITLE__";
    public static final String SECTION_NO_TITLE = "__RPT__SECTION__NO__TITLE__";
    public static final String SEPARATOR = "__RPT__SEPARATOR__";

    /**
     *  Update the UI with the updated data.
     *
     *  @param  uData Updated data.
     */
    public void updatedData (final Data uData) {
        final Vector vector = (Vector) uData.getData();
        if ((vector != null) && (vector.size() > 1)) {
            if (!uiInitialized) {
                // The first build runs directly and returns without the status refresh that later
                // updates get.
                setData(vector);
                return;
            }
            Runnable updateReport = new Runnable() {
                public void run() {
                    updateData(vector);
                    setStatusBarLabel();
                }
            };

            try {
                // invokeAndWait holds the poller thread until the labels and status are updated,
                // so snapshots are applied in arrival order.
                SwingUtilities.invokeAndWait(updateReport);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *  Update values with new data.
     *
     *  @param  data    Data used to update values.
     */
    public void updateData(Vector data) {
        if ((data == null) || (data.size() != 2)) {
            return;
        }

        Vector newData = (Vector) data.elementAt(1);
        // The row count, markers included, must match the built layout; a snapshot with a
        // different count is reported and dropped.
        if ((newData == null) || (newData.size() != values.size())) {
            System.out.println("ERROR: Updated values are missing or invalid.");
            return;
        }

        String label = null;
        for (int x=0; x < newData.size(); x++) {
            label = (String) labels.elementAt(x);
            // Marker rows hold a plain Object in values, so they are skipped before the JLabel
            // cast.
            if (!label.equals(SEPARATOR) && !label.equals(SECTION_TITLE) &&
                !label.equals(SECTION_NO_TITLE)) {
                ((JLabel) values.elementAt(x)).setText((String) newData.elementAt(x));
            }
        }
    }

    /**
     * Constructor.
     *
     */
    public OverallIAQ (String title) throws Exception {
        super(title, null);

        setLayout(new BorderLayout());
        status = new JLabel("N/A");

        add(new LabelField(title), BorderLayout.NORTH);

        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setMaximumSize(new Dimension (430, 600));

        JPanel centerPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
        centerPanel.add(mainPanel);

        add(centerPanel, BorderLayout.CENTER);

        // Add status label
        JPanel statusPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
        statusPanel.add(new JLabel ("Last Updated At: "));
        status = new JLabel ("N/A");
        statusPanel.add(status);
        add(statusPanel, BorderLayout.SOUTH);

        startDataPoller();
    }

    /**
     * Constructor.
     *
     */
    public OverallIAQ (String title, Report report) throws Exception {
        // Same layout as the one-argument constructor, except that report is kept and the status
        // caption is centered and starts with the title.
        super(title, null);

        this.report = report;

        setLayout(new BorderLayout());
        status = new JLabel("N/A");

        add(new LabelField(title), BorderLayout.NORTH);

        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setMaximumSize(new Dimension (430, 600));

        JPanel centerPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
        centerPanel.add(mainPanel);

        add(centerPanel, BorderLayout.CENTER);

        // Add status label
        JPanel statusPanel = new JPanel (new FlowLayout (FlowLayout.CENTER));
        statusPanel.add(new JLabel (title + " Collected Since: "));
        status = new JLabel ("N/A");
        statusPanel.add(status);
        add(statusPanel, BorderLayout.SOUTH);

        startDataPoller();

    }

    /**
     * Initialization with initial set of data.
     */
    public void setData(Vector data) {
        if ((data == null) || (data.size() != 2)) {
            return;
        }

        Vector tmpLabels = (Vector) data.elementAt(0);
        Vector tmpValues = (Vector) data.elementAt(1);
        if ((tmpLabels == null) || (tmpValues == null)) {
            System.out.println("ERROR: Null data.");
            return;
        } else if (tmpLabels.size() != tmpValues.size()) {
            System.out.println("ERROR: Column label and value sizes do not match!");
            return;
        }

        if (labels != null) {
            labels.removeAllElements();
        } else {
            labels = new Vector();
        }

        if (values != null) {
            values.removeAllElements();
        } else {
            values = new Vector();
        }

        String label = null;
        String value = null;
        JLabel labelJLabel = null;
        JLabel valueJLabel = null;
        String panelTitle = null;
        boolean border = false;
        // Rows before any marker collect here and end up in an unbordered panel with no title.
        Vector panelLabels = new Vector();
        Vector panelValues = new Vector();
        for (int x=0; x < tmpLabels.size(); x++) {
            label = (String) tmpLabels.elementAt(x);
            value = (String) tmpValues.elementAt(x);
            // Example: labels [SECTION_TITLE, Queued, SECTION_TITLE, Handled] with values [Calls,
            // 7, Chats, 2]. The first marker flushes nothing. The second flushes a bordered Calls
            // panel with one row, and the loop end flushes a bordered Chats panel. mainPanel then
            // holds spacer, Calls, spacer, Chats, the order that generateHTMLReport reads.
            if (label.equals(SECTION_TITLE) || label.equals(SECTION_NO_TITLE)) {
                // Add previous highlited panel
                if ((panelLabels != null) && (panelLabels.size() > 0)) {
                    addInfo (panelTitle, panelLabels, panelValues, border);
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
            } else {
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
        }

        // The last open section has no later marker to flush it, so it is added here.
        if (panelLabels != null) {
            addInfo (panelTitle, panelLabels, panelValues, border);
        }

        if (!uiInitialized) {
            uiInitialized = true;
        }
    }

    /**
     *  Main method; creates a reporting frame without showing it.
     *
     */
    public static void main(String args[]) {
        // The frame gets an exit-on-close listener but neither this panel nor a setVisible call.
        JFrame frame = new JFrame("Reporting");
        frame.setSize(new Dimension(800, 600));
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                System.exit(0);
            }
        });
    }

    /**
     *  Generate HTML contents for this report.
     *
     *  @return  HTML string for this report.
     */
    public String generateHTMLReport() {
        String htmlResult = "";

        htmlResult += generateHTMLHeader();
        htmlResult += generateHTMLReportTitle();

        htmlResult += "\t<br>\n";

        // Each bordered section gets a spacer in front of it. When the first two sections are
        // SECTION_TITLE sections with no rows ahead of the first marker, the components run spacer
        // 0, panel 1, spacer 2, panel 3. These fixed indexes and the TitledBorder casts depend on
        // that order.
        JPanel infoPanel1 = (JPanel) mainPanel.getComponent(1);
        TitledBorder border1 = (TitledBorder)infoPanel1.getBorder();
        String title1 = border1.getTitle();
        htmlResult += "<table cellspacing=0 cellpadding=1 border=0><tr><td align=center bgcolor=ffffff>\n";
        htmlResult += "\t<table  cellspacing=0 cellpadding=3 border=0>\n";
        htmlResult += "\t\t<tr><th bgcolor=ffffff><h3>" + title1 + "</h3></th></tr>\n";
        // Each grid row was added as a label and then a value, so even component indexes are
        // labels that open an HTML row and odd ones are values that close it; a separator row
        // becomes two empty cells.
        for (int i=0; i < infoPanel1.getComponentCount(); i++) {
            if (i%2 == 0) {
                JLabel label = (JLabel) infoPanel1.getComponent(i);
                htmlResult += "\t\t<tr><td bgcolor=ffffff><b>" + label.getText()+ "</b></td>";
            } else {
                JLabel data = (JLabel) infoPanel1.getComponent(i);
                htmlResult += "<td bgcolor=ffffff><b>" + data.getText() + "</b></td></tr>\n";
            }
        }
        htmlResult += "\t</table>\n";
        htmlResult += "</td></tr></table>\n";

        htmlResult += "\t<br>\n";

        JPanel infoPanel2 = (JPanel) mainPanel.getComponent(3);
        TitledBorder border2 = (TitledBorder)infoPanel2.getBorder();
        String title2 = border2.getTitle();
        htmlResult += "<table cellspacing=0 cellpadding=1 border=0><tr><td align=center bgcolor=ffffff>\n";
        htmlResult += "\t<table  cellspacing=0 cellpadding=3 border=0>\n";
        htmlResult += "\t\t<tr><th bgcolor=ffffff><h3>" + title2 + "</h3></th></tr>\n";
        for (int i=0; i < infoPanel2.getComponentCount(); i++) {
            if (i%2 == 0) {
                JLabel label = (JLabel) infoPanel2.getComponent(i);
                htmlResult += "\t\t<tr><td bgcolor=ffffff><b>" + label.getText()+ "</b></td>";
            } else {
                JLabel data = (JLabel) infoPanel2.getComponent(i);
                htmlResult += "<td bgcolor=ffffff><b>" + data.getText() + "</b></td></tr>\n";
            }
        }
        htmlResult += "\t</table>\n";
        htmlResult += "</td></tr></table>\n";
        // The status label, holding the start time or "N/A", is passed to the inherited footer
        // generator.
        htmlResult += generateHTMLFooter(status);

        return htmlResult;
    }

    /**
     *  Start pulling IAQ data.
     *
     */
    private void startDataPoller() throws Exception {
        OverallIAQDM dm = new OverallIAQDM();
        dm.addDataListener(this);
        Data data = dm.getData();
        setData((Vector) data.getData());
        // With no report the status stays "N/A"; otherwise it shows the report's IAQ start time
        // rather than the snapshot timestamp.
        if (report == null){
            status.setText ("N/A");
        }else{
            status.setText (report.getIAQStartTime());
        }
        // The thread starts only after the listener is attached and the first snapshot is shown,
        // so no published update is missed.
        Thread t = new Thread(dm);
        t.start();
    }
    
    /**
     *  Set status bar label.
     */
    void setStatusBarLabel (){
        // Called on the event thread after each applied update; it repeats the start-time logic of
        // startDataPoller.
        if ( report == null){
            status.setText ("N/A");
        }else{
            status.setText (report.getIAQStartTime());
        }
    }

    /**
     *  Add the specified information in a panel to the report.
     */
    private void addInfo (String panelTitle, Vector panelLabels, Vector panelValues, boolean border) {
        if ((panelLabels == null) || (panelLabels.size() == 0) ||
            (panelLabels.size() != panelValues.size())) {
            System.out.println("Invalid data: " + panelLabels);
        }

        if (panelTitle == null) {
            panelTitle = new String ("");
        }
        // One grid row per label/value pair, with the label in the first column and the value in
        // the second.
        JPanel infoPanel = new JPanel (new GridLayout(panelLabels.size(), 2));
        if (border) {
            // Each bordered section is preceded in mainPanel by a 25x1 spacer panel, which is why
            // titled panels sit at odd indexes when all sections are titled.
            JPanel spacerPanel = new JPanel();
            spacerPanel.setMaximumSize (new Dimension (25, 1));
            mainPanel.add(spacerPanel);
            TitledBorder titledBorder = BorderFactory.createTitledBorder(panelTitle);
            titledBorder.setTitleFont(new Font ("Helvetica", Font.BOLD, 12));        
            infoPanel.setBorder(titledBorder);
        }
        JLabel label = null;
        JLabel value = null;
        for (int x=0; x < panelLabels.size(); x++) {
            label = (JLabel) panelLabels.elementAt(x);
            value = (JLabel) panelValues.elementAt(x);
            // A null value is replaced by an empty label so every grid row keeps two cells, which
            // keeps the even/odd reading in generateHTMLReport aligned.
            if (value == null) {
                value = new JLabel("");
            }
            infoPanel.add(label);
            infoPanel.add(value);
        }
        mainPanel.add(infoPanel);
    }
}
