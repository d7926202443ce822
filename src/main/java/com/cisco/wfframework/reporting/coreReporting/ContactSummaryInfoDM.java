/*
 * Fetches a contact summary report through the shared MultipleServerDataHandler and lays it out as
 * rows of Swing panels, either as counts or as percentages, chosen by showDataAsPct. getData
 * drives the fetch, which runs one of two generators. Each generator builds one record per summary
 * row, with a cell per contact-type column plus a total, for Active, Inbound/Outbound, the final
 * states Connected/Terminated/Rejected/Aborted, and Handled/Abandoned, adds totals for the paired
 * and final-state sections, and wraps each record in a label panel, a value grid and a total
 * panel. Alongside, each generator builds a text copy of the table, whose labels carry indent and
 * +/- markers, and swaps it into printableData or printablePctData for getDisplayableData.
 * Final-state rows can expand into child rows: click listeners on +/- labels edit openedFields,
 * and the next refresh reads it to decide which children to list.
 */
package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.ReportDataStatement;
import com.cisco.common.api.reporting.ResultSet;
import com.cisco.common.api.reporting.Results;
import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.datacollector.Data;
import com.cisco.common.ui.reporting.datacollector.DataManager;
import com.cisco.wf.subsystems.corereporting.ContactData;
import com.cisco.wf.subsystems.corereporting.ContactSummaryData;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Each refresh rebuilds the displayed rows from scratch; only openedFields, the two text tables
 * and the view flag carry over between refreshes.
 */
public class ContactSummaryInfoDM extends DataManager implements Runnable, CoreDef {
    
    /**
     * Obtained once in the constructor; every refresh sends its report request through it.
     */
    private MultipleServerDataHandler handler;
    /**
     * Labels of final-state rows the user has expanded, keyed by the trimmed label text with
     * Boolean.TRUE values; only key presence is tested. The click listeners built in
     * formatFinalStateHeaderPanel add and remove keys, and the generators read them, so an expand
     * or collapse shows only once the table is rebuilt.
     */
    private Hashtable openedFields;
    /**
     * Text copy of the last count table: a list of row Vectors whose first cell is the row label
     * with an indent or +/- marker. It is replaced as a whole at the end of
     * generateFormatedDataRecords, so until then readers keep the previous table.
     */
    private Vector printableData;
    /**
     * Same kind of text table for the percentage view, replaced as a whole at the end of
     * generateFormatedPctDataRecords.
     */
    private Vector printablePctData;
    /**
     * Selects which generator the next fetch runs and which text table getDisplayableData returns.
     * The panels change only at the next refresh, while getDisplayableData switches at once and
     * may return a table from an earlier refresh, or an empty one.
     */
    private boolean showDataAsPct;
    
    /**
     * Starts in the count view with no expanded rows and empty text tables.
     */
    public ContactSummaryInfoDM() throws Exception {
        handler = MultipleServerDataHandler.instance();
        openedFields = new Hashtable();
        printableData = new Vector();
        printablePctData = new Vector();
        showDataAsPct = false;
    }

    /**
     * Wraps the panel rows from a fresh fetch in a Data object. A failed fetch or an empty summary
     * comes back as null and is replaced with an empty Vector, so the caller gets an empty Data
     * rather than a null one.
     */
    public Data getData() throws Exception {
        Vector vector = getDataResult_ReportData_ContactSummary();
        if ( vector == null || vector.size() == 0 ) {
            vector = new Vector();
        }

        return new Data(vector);
    }
    
    /**
     * Only stores the flag; rows already handed out are not rebuilt until the next fetch.
     */
    public void setShowDataAsPct(boolean pctSwitch)
    {
        showDataAsPct = pctSwitch;
    }
    
    /**
     * Returns the field itself, not a copy; later refreshes replace the field rather than edit
     * this Vector, so a caller holding it keeps a stable table.
     */
    public Vector getDisplayableData() {
        if ( showDataAsPct ) {
            return printablePctData;
        }
        
        return printableData;
    }

    /**
     * Refresh step: builds fresh panel rows and passes them to the inherited updatedData. Any
     * exception ends this refresh with nothing passed on, and it is printed only when coreRTRDebug
     * is on.
     */
    protected void checkForUpdate() {
        //update data model
        try {
            Data d = this.getData();
            if ( d != null ) {
                updatedData(d);
            } else {
                // A null Data is still reported, as a Data wrapping null.
                updatedData(new Data(null));
            }
        } catch (Exception ex) {
            if ( MultipleServerDataHandler.coreRTRDebug == true )
                ex.printStackTrace();
        }
    }

    /**
     * Sends one report request, reads the summarized result set and formats its first element as a
     * ContactSummaryData. Returns the panel rows, or null when the set is empty or any step
     * throws, a failed cast included. As a side effect the chosen generator replaces printableData
     * or printablePctData.
     */
    private Vector getDataResult_ReportData_ContactSummary() {        
        //1 construct request
        ReportDataStatement rds = null;
        Vector requestMsg = new Vector();
        // The request payload is only the report name, at index 0.
        requestMsg.add(0, "Contacts Summary");
        Vector sumData = null;
        Results r = null;
        ResultSet rs = null;
        Vector finalResult = new Vector();
        try {
            //2 get result
            rds = new ReportDataStatement(this, requestMsg);
            r = handler.getDataResult(rds);
            // Only the summarized set is read; its data object must be a Vector whose first
            // element is a ContactSummaryData.
            rs = r.getSummarizedResultSet();
            //3 interpret result
            sumData = (Vector) rs.getResultSetDataObject();
            if ( sumData == null || sumData.size() == 0 ) {
                return null;
            }
            // The view flag is read here, so it must be set before the refresh that should use it;
            // only the first summary element is formatted.
            if ( showDataAsPct == true ) {
                finalResult = generateFormatedPctDataRecords(
                                    (ContactSummaryData) sumData.elementAt(0));            
            } else {            
                finalResult = generateFormatedDataRecords(
                                    (ContactSummaryData) sumData.elementAt(0));
            }
            return finalResult;
        } catch (Exception e) {
            if ( MultipleServerDataHandler.coreRTRDebug == true )
                System.out.println(e);
            return null;
        }
    }
    
    /**
     * Rounds to two decimals by scaling by 100, rounding with Math.round and scaling back; e.g.
     * 66.6666 becomes 6666.66, then 6667, then 66.67. A NaN input becomes 0.0 because Math.round
     * returns 0 for NaN.
     */
    private double round(double dbl)
    {
        double x = dbl * 100;
        x = Math.round(x);
        return x / 100;
    }
    
    private void displayData(ContactSummaryData summaryData)
    {
        if ( MultipleServerDataHandler.coreRTRDebug == true )
            System.out.println("Display Sum data Result .............. ");
        Enumeration resultTypes = summaryData.getData().keys();
        while ( resultTypes.hasMoreElements() ) {
            String type = (String) resultTypes.nextElement();
            if ( MultipleServerDataHandler.coreRTRDebug == true )
                System.out.print(type + ":   ");
            Hashtable records = summaryData.getData(type);
            displayChildren(records);
        }
        System.out.println("Display Sum data Result .............. end");
    }
    
    private void displayChildren(Hashtable nodes)
    {
        Enumeration children = nodes.elements(); 
        while ( children.hasMoreElements() ) {
            ContactData node = (ContactData)children.nextElement();
            Hashtable grandChildren = node.getChildren();
            displayChildren(grandChildren);
        }
    }
    
    /**
     * @return Vector that contain Vector panels
     */
    private Vector generateFormatedDataRecords(ContactSummaryData data)
    {
        // Builds the count view in fixed order: header, Active, Inbound/Outbound and their total,
        // the four final states with any expanded children and their total plus a spacer, then
        // Handled/Abandoned and their total. Each retData element is a three-component Vector laid
        // out like the header. newPrintableData gets a text row per record, built from clones so
        // the shared records keep bare labels.
        Vector newPrintableData = new Vector();
        Vector retData = new Vector();
        // extract column header from the data model
        Enumeration types = data.getData().keys();
        Vector columnHeaders = new Vector();
        while ( types.hasMoreElements() ) {
            columnHeaders.add(types.nextElement());
        }
        // A summary with no columns yields an empty table and leaves printableData as it was,
        // since the swap at the end is never reached.
        if ( columnHeaders.size() == 0 ) {
            return new Vector();       
        }
        Vector temp = new Vector();
        for ( int i = 0; i < columnHeaders.size(); ++i ) {
            temp.add(columnHeaders.elementAt(i));
        }
        // Text header row: a blank label cell, one cell per column, then Total; e.g. columns A and
        // B give [" ", A, B, Total], width 4.
        temp.add(0, " ");
        temp.add("Total");
        Vector header = createHorizontalHeader(columnHeaders);
        
        // Add the header panel to the final result
        retData.add(header);
        newPrintableData.add(temp);
        int width = temp.size();
        temp = null;
        
        // construct data panels
        Vector blank = new Vector();
        // The blank row stands in for a missing row: every cell is a space, so the sum helpers
        // read each cell as zero and it has the same width as a real record.
        for ( int i = 0; i < width; ++i ) {
            blank.add(" ");
        }
        // Active
        Vector activeData = generateRecord(columnHeaders, data, "Active");
        // generateRecord returns an empty Vector when no column has the row; such a row is left
        // out both on screen and in the text table.
        if ( activeData != null && activeData.size() != 0 ) {
            retData.add(generateJPanel(activeData, true, null));
            newPrintableData.add(addPrefixForPrintableReport((Vector) activeData.clone(), new Hashtable()));
        }
        activeData = null;
        
        // Inbound and Outbound
        boolean needTotal = false;
        Vector inoutbound = new Vector();
        // A missing Inbound or Outbound row is replaced by a blank copy, so getInboundOutBoundSum
        // still gets two vectors of equal width.
        Vector inbound = generateRecord(columnHeaders, data, "Inbound");
        if ( inbound != null && inbound.size() != 0 ) {
            inoutbound.add(inbound);
            newPrintableData.add(addPrefixForPrintableReport((Vector) inbound.clone(), new Hashtable()));
            needTotal = true;
        } else {
            inbound = (Vector) blank.clone();
        }
        Vector outbound = generateRecord(columnHeaders, data, "Outbound");
        if ( outbound != null && outbound.size() != 0 ) {
            inoutbound.add(outbound);
            newPrintableData.add(addPrefixForPrintableReport((Vector) outbound.clone(), new Hashtable()));
            needTotal = true;
        } else {
            outbound = (Vector) blank.clone();
        }
        // Both rows share one multi-row panel, and each label maps to plain level 1, so no expand
        // icon is drawn.
        if ( inoutbound.size() != 0 ) {
            Hashtable noPreflexes = new Hashtable();
            noPreflexes.put("Inbound", "1");
            noPreflexes.put("Outbound", "1");
            retData.add(generateJPanel(inoutbound, false, noPreflexes));
            noPreflexes = null;
        }
        inoutbound = null;
        // The total row appears only when at least one of the two rows exists; e.g. ["Inbound", 3,
        // " ", 2, 5] with a blank Outbound gives ["Total", 3, 0, 2, 5].
        if ( needTotal == true ) {
            Vector sum = getInboundOutBoundSum(inbound, outbound);
            retData.add(generateJPanel(sum, true, null));
            newPrintableData.add(addPrefixForPrintableReport((Vector) sum.clone(), new Hashtable()));
            sum = null;
        }
        inbound = null;
        outbound = null;
        needTotal = false;
        
        // Final State
        Vector finalStates = new Vector();
        // prefixes holds the marker code for every final-state label, parents and children alike,
        // and feeds both the panel icons and the text markers. The digit is the indent level, plus
        // means collapsed with children, and minus means expanded.
        Hashtable prefixes = new Hashtable();
        // Connected gets no child lookup, so it is only ever level 1.
        Vector connected = generateRecord(columnHeaders, data, "Connected");
        if ( connected != null && connected.size() != 0 ) {
            finalStates.add(connected);
            newPrintableData.add(addPrefixForPrintableReport((Vector) connected.clone(), new Hashtable()));
            needTotal = true;
            prefixes.put("Connected", "1");
        } else {
            connected = (Vector) blank.clone();
        }
        Vector terminated = generateRecord(columnHeaders, data, "Terminated");
        if ( terminated != null && terminated.size() != 0 ) {
            finalStates.add(terminated);
            // size is taken after the parent row is added, so every row appended from here on is
            // one of Terminated's children.
            int size = finalStates.size();
            // Expanded: child rows go straight into finalStates. If none turn up, the marker falls
            // back to plain 1, so an empty group shows no collapse icon.
            if ( openedFields.containsKey("Terminated") ) {
                addChildrenToDisplay(columnHeaders, data, "Terminated", 
                                                                finalStates);
                if ( finalStates.size() > size ) {
                    prefixes.put("Terminated", "1minus");
                } else {
                    prefixes.put("Terminated", "1");
                }
            } else {
            	// Collapsed: the children are built into a throwaway list only to learn whether a
            	// + icon is needed; with none, no marker is stored and the label renders as level
            	// 1.
            	Vector childrenList = new Vector();
                addChildrenToDisplay(columnHeaders, data, "Terminated",
                                                                childrenList);
            	if ( childrenList.size() > 0 ) {
            	    prefixes.put("Terminated", "1plus");
            	}
            }
            // The parent's text row is written before its children, so the text table keeps tree
            // order.
            newPrintableData.add(addPrefixForPrintableReport((Vector) terminated.clone(), prefixes));
            needTotal = true;
            // add new printable data to document 
            if ( finalStates.size() > size ) {
                // Each added child is a level-2 row under its own label and gets a text row in
                // enumeration order; Terminated children do not expand further.
                for ( int i=size; i<finalStates.size(); ++i ) {
                    Vector terminatedChild = (Vector) finalStates.elementAt(i);
                    prefixes.put((String)terminatedChild.elementAt(0), "2");
                    newPrintableData.add(addPrefixForPrintableReport((Vector) terminatedChild.clone(), prefixes));
                }
            }
        } else {
            terminated = (Vector) blank.clone();
        }
        // Rejected follows the same one-level expand logic as Terminated.
        Vector rejected = generateRecord(columnHeaders, data, "Rejected");
        if ( rejected != null && rejected.size() != 0 ) {
            finalStates.add(rejected);
            int size = finalStates.size();
            if ( openedFields.containsKey("Rejected") ) {
                addChildrenToDisplay(columnHeaders, data, "Rejected", 
                                                        finalStates);
                if ( finalStates.size() > size ) {
                    prefixes.put("Rejected", "1minus");
                } else {
                    prefixes.put("Rejected", "1");
                }
            } else {
            	Vector childrenList = new Vector();
                addChildrenToDisplay(columnHeaders, data, "Rejected", 
					                                    childrenList);
            	if ( childrenList.size() > 0 ) {
            	    prefixes.put("Rejected", "1plus");
            	}
            }
            newPrintableData.add(addPrefixForPrintableReport((Vector) rejected.clone(), prefixes));
            needTotal = true;
            // add new printable data to document 
            if ( finalStates.size() > size ) {
                for ( int i=size; i<finalStates.size(); ++i ) {
                    Vector rejectChild = (Vector) finalStates.elementAt(i);
                    prefixes.put((String)rejectChild.elementAt(0), "2");
                    newPrintableData.add(addPrefixForPrintableReport((Vector) rejectChild.clone(), prefixes));
                }
            }
        } else {
            rejected = (Vector) blank.clone();
        }
        Vector aborted = generateRecord(columnHeaders, data, "Aborted");
        if ( aborted != null && aborted.size() != 0 ) {
            finalStates.add(aborted);
            // Aborted allows two levels below it. Children are grouped by name across every
            // column, and the parent's marker is fixed before its text row: 1minus if opened,
            // 1plus if not, and plain 1 without children.
            Hashtable children = getListOfChildren(columnHeaders, data, "Aborted");
            if ( children.size() > 0 ) {
            	if (openedFields.containsKey("Aborted")){
                	prefixes.put("Aborted", "1minus");
            	} else {
                	prefixes.put("Aborted", "1plus");
            	}
            } else {
                prefixes.put("Aborted", "1");
            }
            newPrintableData.add(addPrefixForPrintableReport((Vector) aborted.clone(), prefixes));
            // Expanded: each child becomes one row, followed by its own children at level 3 when
            // that child is also in openedFields.
            if ( openedFields.containsKey("Aborted") ) {
                Vector abortededChildren = new Vector();
                Enumeration list = children.keys();
                while ( list.hasMoreElements() ) {
                    String child = (String) list.nextElement();
                    Vector details = (Vector) children.get(child);
                    // The child row is built from the ChildDetail list gathered for that name,
                    // with one cell per column in which the child occurs.
                    Vector aChild = generateRecord(child, columnHeaders, details);
                    abortededChildren.add(aChild);
                    finalStates.add(aChild);
                    // Looks one level deeper, at the children of this child under Aborted, to
                    // decide its marker.
                    Hashtable grandchildren = getListOfChildren(columnHeaders, data, "Aborted", child);
                    if ( grandchildren.size() > 0 ) {
                        if ( openedFields.containsKey(child) ) {
                            prefixes.put(child, "2minus");
                        } else {
                            prefixes.put(child, "2plus");
                        }
                    } else {
                        prefixes.put(child, "2");
                    }
                    newPrintableData.add(addPrefixForPrintableReport((Vector)aChild.clone(), prefixes));
                    // try to extract grand children
                    if ( openedFields.containsKey(child) ) {
                        if ( grandchildren.size() > 0 ) {
                            prefixes.put(child, "2minus");
                            // Grandchild rows are collected first and appended after the loop, so
                            // they follow their parent's row both on screen and in text.
                            Vector abortedGrandChildren = new Vector();
                            Enumeration grandChildrenList = grandchildren.keys();
                            while ( grandChildrenList.hasMoreElements() ) {
                                String grandChild = (String) grandChildrenList.nextElement();
                                Vector grandChildDetail = (Vector) grandchildren.get(grandChild);
                                Vector aGrandChild = generateRecord(grandChild, 
                                                            columnHeaders, grandChildDetail);
                                abortedGrandChildren.add(aGrandChild);
                                // Grandchildren sit at level 3 and have no expand icon.
                                prefixes.put(grandChild, "3");
                                grandChild = null;
                                grandChildDetail = null;
                                aGrandChild = null;
                            }
                            grandchildren = null;
                            grandChildrenList = null;
                            for ( int i=0; i<abortedGrandChildren.size(); ++i ) {
                                Vector gc = (Vector) abortedGrandChildren.elementAt(i);
                                finalStates.add(gc);
                                newPrintableData.add(addPrefixForPrintableReport((Vector)gc.clone(), prefixes));
                                gc = null;
                            }
                            abortedGrandChildren = null;
                        } else {
                            prefixes.put(child, "2");                            
                        }
                    } else {
                        if ( grandchildren.size() > 0 ) {
                            prefixes.put(child, "2plus");
                        } else {
                            prefixes.put(child, "2");
                        }
                    }
                    child = null;
                    details = null;
                    aChild = null;
                }
                children = null;
                list = null;
                needTotal = true;
                abortededChildren = null;
            } else {
                if ( children.size() > 0 ) {
                    prefixes.put("Aborted", "1plus");
                }
            }
        } else {
            aborted = (Vector) blank.clone();
        }
        // Every final-state row, expanded children included, goes into one multi-row panel whose
        // icons come from prefixes.
        if ( finalStates.size() != 0 ) {
            retData.add(generateJPanel(finalStates, false, prefixes));
        }
        finalStates = null;
        // The total adds only the four top-level rows, with blanks for missing ones, so expanded
        // children are not counted twice; e.g. Connected 2 and Terminated 3 in a column give 5
        // there.
        if ( needTotal == true ) {
            Hashtable list = new Hashtable();
            list.put("Connected", connected);
            list.put("Terminated", terminated);
            list.put("Rejected", rejected);
            list.put("Aborted", aborted);
            Vector fss = getFinalStateSum(list);
            retData.add(generateJPanel(fss, true, null));
            // A blank row follows the final-state total, on screen and in text, before the
            // Handled/Abandoned section.
            retData.add(generateJPanel((Vector)blank.clone(), true, null));
            newPrintableData.add(addPrefixForPrintableReport((Vector)fss.clone(), prefixes));
            newPrintableData.add((Vector)blank.clone());
            list = null;
        }
        connected = null;
        terminated = null;
        rejected = null;
        aborted = null;
        prefixes = null;
        
        // Handled and Abandoned Reports
        needTotal = false;
        // Handled and Abandoned mirror the Inbound/Outbound section: blanks fill in for missing
        // rows, and the total appears only if one of them exists.
        Vector handledAbandoned = new Vector();
        Vector handled = generateRecord(columnHeaders, data, "Handled");
        if ( handled != null && handled.size() != 0 ) {
            handledAbandoned.add(handled); 
            newPrintableData.add(addPrefixForPrintableReport((Vector) handled.clone(), new Hashtable()));
            needTotal = true;
        } else {
            handled = (Vector) blank.clone();
        }
        Vector abandoned = generateRecord(columnHeaders, data, "Abandoned");
        if ( abandoned != null && abandoned.size() != 0 ) {
            handledAbandoned.add(abandoned);
            newPrintableData.add(addPrefixForPrintableReport((Vector) abandoned.clone(), new Hashtable()));
            needTotal = true;
        } else {
            abandoned = (Vector) blank.clone();
        }
        if ( handledAbandoned.size() != 0 ) {
            Hashtable noPreflexes = new Hashtable();
            noPreflexes.put("Handled", "1");
            noPreflexes.put("Abandoned", "1");
            retData.add(generateJPanel(handledAbandoned, false, noPreflexes));
            noPreflexes = null;
        }
        handledAbandoned = null;
        if ( needTotal == true ) {
            Vector has = getHandledAbandonedSum(handled, abandoned);
            retData.add(generateJPanel(has, true, null));
            newPrintableData.add(addPrefixForPrintableReport((Vector) has.clone(), new Hashtable()));
            has = null;
        }
        handled = null;
        abandoned = null;
        // destructors
        columnHeaders = null;
        blank = null;
        types = null;
        data = null;
        header = null;
        // The new text table replaces the old one only here, after every section is built.
        printableData = newPrintableData;
        newPrintableData = null;
        return retData;
    }
    
    /**
     * Rewrites the label at index 0 in place, using the code looked up by label: none or 1 adds
     * one space, 1plus and 1minus prepend + or -, 2 adds two spaces, 2plus and 2minus prepend a
     * space and + or -, and 3 adds three spaces. An unknown code leaves the label as it is; e.g.
     * Rejected with 1plus becomes +Rejected.
     */
    private Vector addPrefixForPrintableReport(Vector record, Hashtable prefixes)
    {
        String header = (String) record.elementAt(0);
        String prefix = (String) prefixes.get(header);
        if ( prefix == null || prefix.equals("1") == true ) {
            record.setElementAt(" " + header, 0);
        } else if ( prefix.equals("1plus") == true ) {
            record.setElementAt("+" + header, 0);
        } else if ( prefix.equals("1minus") == true ) {
            record.setElementAt("-" + header, 0);
        } else if ( prefix.equals("2") == true ) {
            record.setElementAt("  " + header, 0);
        } else if ( prefix.equals("2plus") == true ) {
            record.setElementAt(" +" + header, 0);
        } else if ( prefix.equals("2minus") == true ) {
            record.setElementAt(" -" + header, 0);
        } else if ( prefix.equals("3") == true ) {
            record.setElementAt("   " + header, 0);
        }
        
        return record;
    }
    
    private Vector createVerticalHeader(Vector columnHeaders)
    {
        Vector header = new Vector();
        JPanel middle = new JPanel(new GridLayout(1, columnHeaders.size()));
        for ( int i=0; i<columnHeaders.size(); ++i ) {
            String x = (String) columnHeaders.elementAt(i);
            ImageIcon icon = new ImageIcon("job.gif");
            JLabel l = new JLabel(x, icon, SwingConstants.LEFT);
            l.setUI(new VerticalHeaderLabelUI(false));
            JPanel j = new JPanel(new GridLayout(1, 1));
            j.add(l); 
            middle.add(j);
        }
        middle.setBorder(BorderFactory.createEtchedBorder());
        JLabel spaceLabel = new JLabel(" ");
        JPanel spacePanel = new JPanel();
        spacePanel.add(spaceLabel);
        spacePanel.setBorder(BorderFactory.createEtchedBorder());
        ImageIcon icon = new ImageIcon("job.gif");
        JLabel l = new JLabel("Total", icon, SwingConstants.LEFT);
        l.setUI(new VerticalHeaderLabelUI(false));
        l.setBorder(BorderFactory.createEtchedBorder());
        JPanel totalPanel = new JPanel(new GridLayout(1, 1));
        totalPanel.add(l);
        header.add(0, spacePanel);
        header.add(middle);
        header.add(totalPanel);
        return header;
    }
    
    /**
     * Builds the header as three components, matching generateJPanel's output: a blank label
     * panel, a one-row grid with one cell per column, and a Total panel. Each column name is split
     * at spaces and its words are stacked in a one-column grid; e.g. a three-word name gives a
     * three-row cell.
     */
    private Vector createHorizontalHeader(Vector columnHeaders)
    {
        Vector header = new Vector();
        JPanel middle = new JPanel(new GridLayout(1, columnHeaders.size()));
        for ( int i=0; i<columnHeaders.size(); ++i ) {
            String x = (String) columnHeaders.elementAt(i);
            Vector headerStrings = new Vector();
            parseString(x, headerStrings);
            JPanel temp = new JPanel(new GridLayout(headerStrings.size(), 1));
            for ( int j=0; j<headerStrings.size(); ++j ) {
                JLabel l = new JLabel("      " + (String)headerStrings.elementAt(j), SwingConstants.CENTER);
                temp.add(l);
            }
            middle.add(temp);
        }
        JLabel spaceLabel = new JLabel(" ");
        JPanel spacePanel = new JPanel();
        spacePanel.add(spaceLabel);
        JPanel totalPanel = new JPanel(new GridLayout(1, 1));
        JLabel l = new JLabel("Total", SwingConstants.RIGHT);
        totalPanel.add(l);
        header.add(0, spacePanel);
        header.add(middle);
        header.add(totalPanel);
        return header;
    }

    /**
     * Splits at each single space and recurses on the rest, appending the words in order.
     * Consecutive spaces give empty words, so x, two spaces, y gives x, empty, y. A trailing space
     * adds nothing, because the empty remainder ends the recursion, and an empty input adds
     * nothing at all.
     */
    private void parseString(String in, Vector result)
    {
        if ( in.length() == 0 ) {
            return;
        }
        int i = in.indexOf(" ");
        if ( i != -1 ) {
            String temp = in.substring(0, i);
            result.add(temp);
            parseString(in.substring(i+1), result);
        } else {
            result.add(in);
        }
    }
    
    /**
     * Renders one label of a multi-row block by its code. Level 1 uses a three-space spacer or,
     * for plus and minus, the icon in its place; level 2 uses one spacer plus an icon or two
     * spacers; level 3 uses three spacers. Plus and minus icons are the plus.gif and minus.gif
     * class resources. An unknown code returns an empty Box.
     */
    private Box formatFinalStateHeaderPanel(String prefix, String message, boolean bold)
    {
        String padding = "                                                            ";
        Box b = Box.createHorizontalBox();   
        if ( prefix == null || prefix.equals("1") == true ) {
            JPanel panel = new JPanel();
            JLabel blank = new JLabel("   ", javax.swing.JLabel.LEFT);
            // Pads to a fixed width by taking the padding from the label's length to one short of
            // its end, so the label must be shorter than the padding or substring throws; e.g. a
            // 10-character label against padding of length L gets L-11 spaces.
            String paddedText = padding.substring(message.length(), padding.length()-1);
            JLabel label = new JLabel(message + paddedText, javax.swing.JLabel.LEFT);
            if ( bold == true ) {
                label.setFont(new Font("SansSerif", Font.BOLD, 12));
            } else {
                label.setFont(new Font("SansSerif", Font.PLAIN, 12));
            }
            panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            panel.add(blank);
            panel.add(label);
            b.add(panel);
        } else if ( prefix.equals("1plus") == true ) {
            JPanel panel = new JPanel();
            ImageIcon icon = new ImageIcon(getClass().getResource("plus.gif"));
            String paddedText = padding.substring(message.length(), padding.length()-1);
            JLabel label = new JLabel(message + paddedText, icon, javax.swing.JLabel.LEFT);
            label.setFont(new Font("SansSerif", Font.ITALIC, 12));
            // Clicking a collapsed label stores its text, trimmed of padding, in openedFields; the
            // rows expand when the next refresh rebuilds the table.
            label.addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(MouseEvent event) {
                        Object source = event.getSource();
                        if ( source instanceof JLabel ) {
                            String value = ((JLabel)source).getText();
                            openedFields.put(value.trim(), Boolean.TRUE);
                        }                
                    }
                }
            );
            panel.add(label);
            b.add(panel);
        } else if ( prefix.equals("1minus") == true ) {
            JPanel panel = new JPanel();
            ImageIcon icon = new ImageIcon(getClass().getResource("minus.gif"));
            String paddedText = padding.substring(message.length(), padding.length()-1);
            JLabel label = new JLabel(message + paddedText, icon, javax.swing.JLabel.LEFT);
            label.setFont(new Font("SansSerif", Font.PLAIN, 12));
            // Clicking an expanded label removes its key from openedFields, and its children drop
            // out at the next refresh.
            label.addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(MouseEvent event) {
                        Object source = event.getSource();
                        if ( source instanceof JLabel ) {
                            String value = ((JLabel)source).getText();
                            openedFields.remove(value.trim());
                        }                
                    }
                }
            );
            panel.add(label);
            b.add(panel);
        } else if ( prefix.equals("2") == true ) {
            JPanel panel = new JPanel();
            JLabel x1 = new JLabel("   ");
            JLabel x2 = new JLabel("   ");
            // Spacer widths are taken out of the padding too, so deeper rows get less padding and
            // the label column keeps one width.
            String paddedText = padding.substring(message.length()+x1.getText().length()+x2.getText().length(), padding.length()-1);
            JLabel label = new JLabel(message + paddedText);
            label.setFont(new Font("SansSerif", Font.PLAIN, 12));
            panel.add(x1);
            panel.add(x2);
            panel.add(label);
            b.add(panel);
        } else if ( prefix.equals("2plus") == true ) {
            JPanel panel = new JPanel();
            JLabel x = new JLabel("   ");
            ImageIcon icon = new ImageIcon(getClass().getResource("plus.gif"));
            String paddedText = padding.substring(message.length()+x.getText().length(), padding.length()-1);
            JLabel label = new JLabel(message + paddedText, icon, javax.swing.JLabel.LEFT);
            label.setFont(new Font("SansSerif", Font.ITALIC, 12));
            label.addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(MouseEvent event) {
                        Object source = event.getSource();
                        if ( source instanceof JLabel ) {
                            String value = ((JLabel)source).getText();
                            openedFields.put(value.trim(), Boolean.TRUE);
                        }                
                    }
                }
            );
            panel.add(x);
            panel.add(label);
            b.add(panel);
        } else if ( prefix.equals("2minus") == true ) {
            JPanel panel = new JPanel();
            JLabel x = new JLabel("   ");
            ImageIcon icon = new ImageIcon(getClass().getResource("minus.gif"));
            String paddedText = padding.substring(message.length()+x.getText().length(), padding.length()-1);
            JLabel label = new JLabel(message + paddedText, icon, javax.swing.JLabel.LEFT);
            label.setFont(new Font("SansSerif", Font.PLAIN, 12));
            label.addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(MouseEvent event) {
                        Object source = event.getSource();
                        if ( source instanceof JLabel ) {
                            String value = ((JLabel)source).getText();
                            openedFields.remove(value.trim());
                        }                
                    }
                }
            );
            panel.add(x);
            panel.add(label);
            b.add(panel);
        } else if ( prefix.equals("3") == true ) {
            JPanel panel = new JPanel();
            JLabel x1 = new JLabel("   ");
            JLabel x2 = new JLabel("   ");
            JLabel x3 = new JLabel("   ");
            String paddedText = padding.substring(message.length()+x1.getText().length()+x2.getText().length()+x3.getText().length(), padding.length()-1);
            JLabel label = new JLabel(message + paddedText);
            label.setFont(new Font("SansSerif", Font.PLAIN, 12));
            panel.add(x1);
            panel.add(x2);
            panel.add(x3);
            panel.add(label);
            b.add(panel);
        }
        return b;
    }
    
    /**
     * Builds the percentage view with the count view's sections, plus a blank row after the
     * header. Active shows each column's share of the Active row total. The other sections show
     * each cell's share of its section's column sum, and their total rows read 100.0% per column,
     * or 0.0% where the column sum is zero. The same marker logic applies, and panels and text
     * rows are built from the percentage records.
     */
    private Vector generateFormatedPctDataRecords(ContactSummaryData data)
    {
        Vector newPrintablePctData = new Vector();
        Vector retData = new Vector();
        // extract column header from the data model
        Enumeration types = data.getData().keys();
        Vector columnHeaders = new Vector();
        while ( types.hasMoreElements() ) {
            columnHeaders.add(types.nextElement());
        }
        if ( columnHeaders.size() == 0 ) {
            return new Vector();       
        }
        Vector temp = new Vector();
        for ( int i = 0; i < columnHeaders.size(); ++i ) {
            temp.add(columnHeaders.elementAt(i));
        }
        temp.add(0, " ");
        temp.add("Total");
        Vector header = createHorizontalHeader(columnHeaders);
        
        // Add the header panel to the final result
        retData.add(header);
        newPrintablePctData.add(temp);
        int width = temp.size();
        temp = null;
        
        // construct data panels
        Vector blank = new Vector();
        for ( int i = 0; i < width; ++i ) {
            blank.add(" ");
        }
        // Unlike the count view, a blank row follows the header on screen and in the text table.
        retData.add(generateJPanel(blank, true, null));
        newPrintablePctData.add(blank);
        // Active
        Vector activeDataPct = generatePctRecord(columnHeaders, data, "Active");
        if ( activeDataPct != null && activeDataPct.size() != 0 ) {
            retData.add(generateJPanel(activeDataPct, true, null));
            newPrintablePctData.add(addPrefixForPrintableReport((Vector) activeDataPct.clone(), new Hashtable()));
        }
        activeDataPct = null;
        
        // Inbound and Outbound
        boolean inboundHasData = false;
        boolean outboundHasData = false;
        Vector inbound = generateRecord(columnHeaders, data, "Inbound");
        if ( inbound != null && inbound.size() != 0 ) {
            inboundHasData = true;
        } else {
            inbound = (Vector) blank.clone();
        }
        Vector outbound = generateRecord(columnHeaders, data, "Outbound");
        if ( outbound != null && outbound.size() != 0 ) {
            outboundHasData = true;
        } else {
            outbound = (Vector) blank.clone();
        }
        // sum stays null when neither row exists; calculatePct is then not called with it, because
        // each use is guarded by the same flags.
        Vector sum = null;
        if ( inboundHasData == true || outboundHasData == true ) {        
            sum = getInboundOutBoundSum(inbound, outbound);
        }    
        Vector inoutboundPct = new Vector();        
        if ( inboundHasData == true ) {
            // Each cell is divided by the same column of the sum; e.g. inbound 3 and outbound 1 in
            // a column give 75.0% and 25.0%, and the total cells compare the row totals the same
            // way.
            Vector inboundPct = calculatePct(inbound, sum);
            inoutboundPct.add(inboundPct);
            newPrintablePctData.add(addPrefixForPrintableReport((Vector) inboundPct.clone(), new Hashtable()));
            inboundPct = null;
        }
        if ( outboundHasData == true ) {
            Vector outboundPct = calculatePct(outbound, sum);
            inoutboundPct.add(outboundPct);
            newPrintablePctData.add(addPrefixForPrintableReport((Vector) outboundPct.clone(), new Hashtable()));
            outboundPct = null;
        }
        if ( inboundHasData == true || outboundHasData == true ) {
            // Dividing the sum by itself gives 100.0% in each column with a non-zero sum; a zero
            // column is 0/0, which round turns into 0.0%.
            Vector sumPct = calculatePct(sum,sum);
            Hashtable noPreflexes = new Hashtable();
            noPreflexes.put("Inbound", "1");
            noPreflexes.put("Outbound", "1");
            retData.add(generateJPanel(inoutboundPct, false, noPreflexes));
            retData.add(generateJPanel(sumPct, true, null));
            newPrintablePctData.add(addPrefixForPrintableReport((Vector) sumPct.clone(), new Hashtable()));
            noPreflexes = null;
            sumPct = null;
        }
        inoutboundPct = null;
        inbound = null;
        outbound = null;
        sum = null;
        
        // Final State
        boolean needTotal = false;
        // The markers are set as in the count view, but no text rows are written here; they are
        // written once the percentages below are known, in finalStates order.
        Vector finalStates = new Vector();
        Hashtable prefixes = new Hashtable();
        Vector connected = generateRecord(columnHeaders, data, "Connected");
        if ( connected != null && connected.size() != 0 ) {
            finalStates.add(connected);
            needTotal = true;
            prefixes.put("Connected", "1");
        } else {
            connected = (Vector) blank.clone();
        }
        Vector terminated = generateRecord(columnHeaders, data, "Terminated");
        if ( terminated != null && terminated.size() != 0 ) {
            finalStates.add(terminated);
            int size = finalStates.size();
            if ( openedFields.containsKey("Terminated") ) {
                addChildrenToDisplay(columnHeaders, data, "Terminated", 
                                                                finalStates);
                if ( finalStates.size() > size ) {
                    prefixes.put("Terminated", "1minus");
                } else {
                    prefixes.put("Terminated", "1");
                }
            } else {
            	Vector childrenList = new Vector();
                addChildrenToDisplay(columnHeaders, data, "Terminated",
                                                                childrenList);
            	if ( childrenList.size() > 0 ) {
            	    prefixes.put("Terminated", "1plus");
            	}
            }
            needTotal = true;
            if ( finalStates.size() > size ) {
                for ( int i=size; i<finalStates.size(); ++i ) {
                    Vector terminatedChild = (Vector) finalStates.elementAt(i);
                    prefixes.put((String)terminatedChild.elementAt(0), "2");
                }
            }
        } else {
            terminated = (Vector) blank.clone();
        }
        Vector rejected = generateRecord(columnHeaders, data, "Rejected");
        if ( rejected != null && rejected.size() != 0 ) {
            finalStates.add(rejected);
            int size = finalStates.size();
            if ( openedFields.containsKey("Rejected") ) {
                addChildrenToDisplay(columnHeaders, data, "Rejected", 
                                                        finalStates);
                if ( finalStates.size() > size ) {
                    prefixes.put("Rejected", "1minus");
                } else {
                    prefixes.put("Rejected", "1");
                }
            } else {
            	Vector childrenList = new Vector();
                addChildrenToDisplay(columnHeaders, data, "Rejected", 
					                                    childrenList);
            	if ( childrenList.size() > 0 ) {
            	    prefixes.put("Rejected", "1plus");
            	}
            }
            needTotal = true;
            if ( finalStates.size() > size ) {
                for ( int i=size; i<finalStates.size(); ++i ) {
                    Vector rejectChild = (Vector) finalStates.elementAt(i);
                    prefixes.put((String)rejectChild.elementAt(0), "2");
                }
            }
        } else {
            rejected = (Vector) blank.clone();
        }
        Vector aborted = generateRecord(columnHeaders, data, "Aborted");
        if ( aborted != null && aborted.size() != 0 ) {
            finalStates.add(aborted);
            Hashtable children = getListOfChildren(columnHeaders, data, "Aborted");
            // Expanded Aborted takes 1minus when it has children and plain 1 otherwise; its
            // children, and the grandchildren of expanded children, are appended to finalStates as
            // count records for the percentage step.
            if ( openedFields.containsKey("Aborted") ) {
                if ( children.size() > 0 ) {
                    prefixes.put("Aborted", "1minus");
                } else {
                    prefixes.put("Aborted", "1");
                }
                Vector abortededChildren = new Vector();
                Enumeration list = children.keys();
                while ( list.hasMoreElements() ) {
                    String child = (String) list.nextElement();
                    Vector details = (Vector) children.get(child);
                    Vector aChild = generateRecord(child, columnHeaders, details);
                    abortededChildren.add(aChild);
                    finalStates.add(aChild);
                    Hashtable grandchildren = getListOfChildren(columnHeaders, data, "Aborted", child);
                    // try to extract grand children
                    if ( openedFields.containsKey(child) ) {
                        if ( grandchildren.size() > 0 ) {
                            prefixes.put(child, "2minus");
                            Vector abortedGrandChildren = new Vector();
                            Enumeration grandChildrenList = grandchildren.keys();
                            while ( grandChildrenList.hasMoreElements() ) {
                                String grandChild = (String) grandChildrenList.nextElement();
                                Vector grandChildDetail = (Vector) grandchildren.get(grandChild);
                                Vector aGrandChild = generateRecord(grandChild, 
                                                            columnHeaders, grandChildDetail);
                                abortedGrandChildren.add(aGrandChild);
                                prefixes.put(grandChild, "3");
                                grandChild = null;
                                grandChildDetail = null;
                                aGrandChild = null;
                            }
                            grandchildren = null;
                            grandChildrenList = null;
                            for ( int i=0; i<abortedGrandChildren.size(); ++i ) {
                                Vector gc = (Vector) abortedGrandChildren.elementAt(i);
                                finalStates.add(gc);
                                gc = null;
                            }
                            abortedGrandChildren = null;
                        } else {
                            prefixes.put(child, "2");                            
                        }
                    } else {
                        if ( grandchildren.size() > 0 ) {
                            prefixes.put(child, "2plus");
                        } else {
                            prefixes.put(child, "2");
                        }
                    }
                    child = null;
                    details = null;
                    aChild = null;
                }
                children = null;
                list = null;
                needTotal = true;
                abortededChildren = null;
            } else {
                if ( children.size() > 0 ) {
                    prefixes.put("Aborted", "1plus");
                }
            }
        } else {
            aborted = (Vector) blank.clone();
        }
        
        // Missing top-level rows are blank copies, so fss is the column sum of whichever final
        // states exist, with zeros elsewhere.
        Hashtable list = new Hashtable();
        list.put("Connected", connected);
        list.put("Terminated", terminated);
        list.put("Rejected", rejected);
        list.put("Aborted", aborted);
        Vector fss = getFinalStateSum(list);        
        Vector tempFss = new Vector();
        // Every final-state row, children and grandchildren included, is shown as a share of the
        // top-level sum in each column; e.g. a child with 1 against a column sum of 4 shows 25.0%.
        for ( int i=0; i<finalStates.size(); ++i ) {
            Vector tempRec = (Vector)finalStates.elementAt(i);
            Vector aRecord = calculatePct(tempRec, fss);
            tempFss.add(aRecord);
            newPrintablePctData.add(addPrefixForPrintableReport((Vector)aRecord.clone(), prefixes)); 
        }
        finalStates = null;
        retData.add(generateJPanel(tempFss, false, prefixes));
        if ( needTotal == true ) {            
            // The final-state total row reads 100.0% in each column with a non-zero sum.
            Vector tempFssPct = calculatePct(fss,fss);
            retData.add(generateJPanel(tempFssPct, true, null));
            newPrintablePctData.add(addPrefixForPrintableReport((Vector)tempFssPct.clone(), prefixes));
            list = null;
            fss = null;
            tempFss = null;
            tempFssPct = null;
        }
        finalStates = null;
        connected = null;
        terminated = null;
        rejected = null;
        aborted = null;
        prefixes = null;
        
        // Handled and Abandoned Reports
        boolean handledHasData = false;
        boolean abandonedHasData = false;
        Vector handled = generateRecord(columnHeaders, data, "Handled");
        if ( handled != null && handled.size() != 0 ) {
            handledHasData = true;
        } else {
            handled = (Vector) blank.clone();
        }
        Vector abandoned = generateRecord(columnHeaders, data, "Abandoned");
        if ( abandoned != null && abandoned.size() != 0 ) {
            abandonedHasData = true;
        } else {
            abandoned = (Vector) blank.clone();
        }
        // sum still refers to the Inbound/Outbound section here and is cleared before it is
        // recomputed for Handled/Abandoned.
        sum = null;
        if ( handledHasData == true || abandonedHasData == true ) {
            sum = getHandledAbandonedSum(handled, abandoned);
        } 
        Vector handledAbandonedPct = new Vector();
        if ( handledHasData == true ) {
            // Same scheme as Inbound/Outbound: each cell is its share of the Handled plus
            // Abandoned column sum.
            Vector handledPct = calculatePct(handled,sum);
            handledAbandonedPct.add(handledPct);
            newPrintablePctData.add(addPrefixForPrintableReport((Vector)handledPct.clone(),new Hashtable()));
            handledPct = null;
        }
        if ( abandonedHasData == true ) {
            Vector abandonedPct = calculatePct(abandoned,sum);
            handledAbandonedPct.add(abandonedPct);
            newPrintablePctData.add(addPrefixForPrintableReport((Vector)abandonedPct.clone(),new Hashtable()));
            abandonedPct = null;
        }
        if ( handledHasData == true || abandonedHasData == true ) {
            Vector sumPct = calculatePct(sum,sum);
            Hashtable noPreflexes = new Hashtable();
            noPreflexes.put("Handled", "1");
            noPreflexes.put("Abandoned", "1");
            retData.add(generateJPanel(handledAbandonedPct, false, noPreflexes));
            retData.add(generateJPanel(sumPct, true, null));
            newPrintablePctData.add(addPrefixForPrintableReport((Vector) sumPct.clone(), new Hashtable()));
            noPreflexes = null;
            sumPct = null;
        } 
        handledAbandonedPct = null;
        handled = null;
        abandoned = null;
        sum = null;
        // destructors
        columnHeaders = null;
        blank = null;
        types = null;
        data = null;
        // The new percentage text table replaces the old one only here, after every section is
        // built.
        printablePctData = newPrintablePctData;
        newPrintablePctData = null;
        return retData;
    }

    /**
     * Turns two records into a percentage record. Cell i becomes nominator[i] / denominator[i] *
     * 100, rounded to two places with a % sign, when both are Long. A space in the nominator stays
     * blank, and a "Total" string over a Long gives 0.0%. The label is copied from the nominator;
     * e.g. 1 over 3 gives 33.33%.
     */
    private Vector calculatePct(Vector nominator, Vector denominator)
    {
        Vector temp = new Vector();
        // The result starts as all spaces, sized by the denominator, so any cell that matches no
        // case stays blank.
        for ( int i=0; i<denominator.size(); ++i ) {
            temp.add(" ");
        }
        // Mismatched lengths give an all-space row of the denominator's width, with a space in
        // place of the label too.
        if ( nominator.size() != denominator.size() ) {
            return temp;
        }
        // Index 0 holds the label and is skipped here; it is copied after the loop.
        for ( int i=1; i<denominator.size(); ++i ) {
            Object n = nominator.elementAt(i);
            Object d = denominator.elementAt(i);
            if ( n instanceof Long && d instanceof Long ) {
                long nvalue = ((Long)n).longValue();
                long dvalue = ((Long)d).longValue();
                double ratio = (double)nvalue / (double)dvalue * 100.0;
                temp.setElementAt("" + round(ratio) + "%", i);
            } else if ( n instanceof String && d instanceof Long ) {
                if ( ((String)n).equals("Total") ) {
                    temp.setElementAt("0.0%", i);                     
                }
            }
        }
        temp.setElementAt(nominator.elementAt(0), 0);
        return temp;
    }
    
    /** return a hashtable
     *   Key       : String
     *  ----------------------------------
     *   Value  : Vector of ChildDetail
     */
    private Hashtable getListOfChildren(Vector columnHeaders, ContactSummaryData data, String topLevelName)
    {
        // Gathers the children of topLevelName across every column. Each column's node at (column,
        // topLevelName) is looked up, and each of its children is filed under the child's name
        // with a ChildDetail for that column. A name found under several columns gets one entry
        // listing each of them; e.g. X under columns A and B maps to two details.
        Hashtable childrenList = new Hashtable();
        for ( int i=0; i<columnHeaders.size(); ++i ) {
            String type = (String)columnHeaders.elementAt(i);
            ContactData parent = data.getData(type, topLevelName);
            if ( parent != null && parent.hasChild() ) {
                Hashtable offspring = parent.getChildren(); 
                Enumeration list = offspring.elements();
                while ( list.hasMoreElements() ) {
                    ContactData child = (ContactData) list.nextElement();
                    if ( child != null ) {
                        Vector temp = (Vector)childrenList.get(child.getName());
                        if ( temp == null ) {
                            temp = new Vector();
                        }
                        // ChildDetail records the column the child came from; generateRecord uses
                        // it to place the child's count in the right cell.
                        temp.add(new ChildDetail(type, child));
                        childrenList.put(child.getName(), temp);
                    }
                }
                offspring = null;
                list = null;
                parent = null;
                type = null;
            }
        }
        return childrenList;
    }

    // works on 2nd level
    private Hashtable getListOfChildren(Vector columnHeaders, ContactSummaryData data, String topLevelName, String parentName)
    {
        // Same grouping one level down, from the node at (column, topLevelName, parentName); it
        // supplies the grandchildren of an Aborted child.
        Hashtable childrenList = new Hashtable();
        for ( int i=0; i<columnHeaders.size(); ++i ) {
            String type = (String)columnHeaders.elementAt(i);
            ContactData parent = data.getData(type, topLevelName, parentName);
            if ( parent != null && parent.hasChild() ) {
                Hashtable offspring = parent.getChildren(); 
                Enumeration list = offspring.elements();
                while ( list.hasMoreElements() ) {
                    ContactData child = (ContactData) list.nextElement();
                    if ( child != null ) {
                        Vector temp = (Vector) childrenList.get(child.getName());
                        if ( temp == null ) {
                            temp = new Vector();
                        }
                        temp.add(new ChildDetail(type, child));
                        childrenList.put(child.getName(), temp);
                    }
                }
                offspring = null;
                list = null;
                parent = null;
                type = null;
            }
        }
        return childrenList;
    }
    
    /**
     * Builds a child row from grouped ChildDetail entries. For each column, the first detail whose
     * type equals that column supplies the count; a null child is skipped in favour of a later
     * detail. The result is [childName, counts or spaces, Long total], or an empty Vector when no
     * column matched. The total is summed as an int.
     */
    private Vector generateRecord(String childName, Vector colHeader, Vector childDetails)
    {
        Vector displayData = new Vector();
        ContactData record = null;
        int horizontalTotal = 0;
        for ( int i=0; i<colHeader.size(); ++i ) {
            displayData.add(" ");
        }
        boolean hasData = false;
        // Columns come from colHeader, not from the order of the details, so child cells line up
        // with the parent rows.
        for ( int i=0; i<colHeader.size(); ++i ) {
            String type = (String) colHeader.elementAt(i);
            for ( int j=0; j<childDetails.size(); ++j ) {
                ChildDetail temp = (ChildDetail) childDetails.elementAt(j);
                if ( temp.getType().equals(type) ) {
                    record = temp.getChild();
                    if ( record == null ) {
                        continue;
                    }
                    displayData.setElementAt(record.getCount(), i);
                    horizontalTotal += (int) record.getCount();
                    hasData = true;
                    record = null;
                    // The break keeps only the first usable detail for each column.
                    break;
                }
            }
            type = null;
        }
        if ( hasData == true ) {
            displayData.add(0, childName);
            displayData.add(new Long(horizontalTotal));
        } else {
            displayData = new Vector();
        }
        return displayData;
    }
    
    /**
     * Builds a row for rowHeader from the node at (column, rowHeader) in each column. Found counts
     * replace the starting spaces and add to an int running total, and then the label and a Long
     * total are added at the ends. E.g. columns A, B, C with A=3 and C=2 give [rowHeader, 3, " ",
     * 2, 5]. If no column has the row, an empty Vector comes back.
     */
    private Vector generateRecord(Vector colHeader, ContactSummaryData data, 
                                                String rowHeader)
    {
        Vector displayData = new Vector();
        ContactData record = null;
        int horizontalTotal = 0;
        for ( int i=0; i<colHeader.size(); ++i ) {
            displayData.add(" ");
        }
        boolean hasData = false;
        for ( int i=0; i<colHeader.size(); ++i ) {
            String type = (String) colHeader.elementAt(i);
            record = data.getData(type, rowHeader);
            if ( record == null ) {
                continue;
            }
            displayData.setElementAt(record.getCount(), i);
            horizontalTotal += (int) record.getCount();
            hasData = true;
            type = null;
        }
        if ( hasData == true ) {
            displayData.add(0, rowHeader);
            displayData.add(new Long(horizontalTotal));
        } else {
            displayData = new Vector();
        }
        return displayData;
    }
    
    /**
     * Builds the same row as generateRecord, then replaces every Long cell after the label, the
     * total included, with its share of the row total; e.g. counts 1 and 3 give 25.0% and 75.0%,
     * with 100.0% as the total.
     */
    private Vector generatePctRecord(Vector colHeader, ContactSummaryData data,
                                                    String rowHeader)
    {
        Vector displayData = new Vector();
        ContactData record = null;
        int horizontalTotal = 0;
        for ( int i=0; i<colHeader.size(); ++i ) {
            displayData.add(" ");
        }
        boolean hasData = false;
        for ( int i=0; i<colHeader.size(); ++i ) {
            String type = (String) colHeader.elementAt(i);
            record = data.getData(type, rowHeader);
            if ( record == null ) {
                continue;
            }
            displayData.setElementAt(record.getCount(), i);
            horizontalTotal += (int) record.getCount();
            hasData = true;
            type = null;
        }
        if ( hasData == true ) {
            displayData.add(0, rowHeader);
            displayData.add(new Long(horizontalTotal));
        } else {
            displayData = new Vector();
        }
        // For a row with no data the Vector is empty, so this loop does not run and the zero total
        // is never divided by; space cells stay blank.
        for ( int i=1; i<displayData.size(); ++i ) {
            Object element = displayData.elementAt(i);
            if ( element instanceof Long ) {
                long value = ((Long)element).longValue();
                double ratio = (double)value / (double)horizontalTotal * 100.0;
                displayData.setElementAt("" + round(ratio) + "%", i);
            }
            element = null;
        }
        return displayData;
    }
    
    /**
     * Adds the two rows column by column from index 1 to the end, the total column included,
     * reading spaces as zero, then puts Total in front. outbound must be at least as long as
     * inbound; callers pass records or blank copies of one width. E.g. [Inbound, 3, " ", 2, 5] and
     * [Outbound, 1, 4, " ", 5] give [Total, 4, 4, 2, 10].
     */
    private Vector getInboundOutBoundSum(Vector inbound, Vector outbound)
    {
        Vector result = new Vector();
        for ( int i=1; i<inbound.size(); ++i ) {
            long value = validatedLongValue(inbound.elementAt(i)) + validatedLongValue(outbound.elementAt(i));            
            // add(i-1, ...) appends, since the result holds i-1 cells at this point.
            result.add(i-1, new Long(value));
        }
        result.add(0, "Total");
        return result;
    }

    /**
     * Needs all four keys present, each with a vector at least as long as Connected's; the
     * generators store blank copies for missing states. The sum is taken per column as in
     * getInboundOutBoundSum, so the last cell is the sum of the four row totals.
     */
    private Vector getFinalStateSum(Hashtable sumData)
    {
        Vector connected = (Vector) sumData.get("Connected");
        Vector terminated = (Vector) sumData.get("Terminated");
        Vector rejected = (Vector) sumData.get("Rejected");
        Vector aborted = (Vector) sumData.get("Aborted");
        Vector result = new Vector();
        for ( int i=1; i<connected.size(); ++i ) {
            long value = validatedLongValue(connected.elementAt(i)) +
                         validatedLongValue(terminated.elementAt(i)) +
                         validatedLongValue(rejected.elementAt(i)) +
                         validatedLongValue(aborted.elementAt(i));
            result.add(i-1, new Long(value));
        }
        result.add(0, "Total");
        return result;
    }
    
    /**
     * Handled plus Abandoned per column, with the same shape and rules as getInboundOutBoundSum.
     */
    private Vector getHandledAbandonedSum(Vector handled, Vector abandoned)
    {
        Vector result = new Vector();
        for ( int i=1; i<handled.size(); ++i ) {
            long value = validatedLongValue(handled.elementAt(i)) + validatedLongValue(abandoned.elementAt(i));
            result.add(i-1, new Long(value));
        }
        result.add(0, "Total");
        return result;
    }

    /**
     * Reads a cell as a count: a Long passes through, and anything else, such as the space
     * placeholder, counts as zero.
     */
    private Long validatedLongValue(Object value)
    {
        if ( value instanceof Long ) {
            return (Long) value;
        } else {
            return new Long(0);
        }
    }
    
    /**
     * Turns one record (singleRecord) or a Vector of records into three components laid out like
     * the header: a label panel, a grid of value cells and a total panel. Value cells show each
     * element's toString, so spaces and percent strings appear as they are. The multi-row form
     * looks each label up in sign, so sign must be non-null there.
     */
    private Vector generateJPanel(Vector record, boolean singleRecord, Hashtable sign)
    {
        Vector temp = new Vector();

        if ( singleRecord ) {
            boolean bold = false;
            boolean border = false;
            // A single record labelled Total is drawn in bold; a blank label, as in the spacer
            // row, still gets a padded label panel.
            String rowheader = (String) record.elementAt(0);
            if ( rowheader.equals("Total") == true ) {
                bold = true;
            }
            if ( rowheader.equals(" ") != true ) {
               border = true;
            }
            Box v = Box.createVerticalBox();
            JPanel namePanel = new JPanel();
            String padding = "                                                            ";
            Box b = Box.createHorizontalBox();   
            JPanel labelPanel = new JPanel();
            JLabel blank = new JLabel("   ");
            // The label is padded as in formatFinalStateHeaderPanel, so a label longer than the
            // padding makes substring throw.
            String paddedName = padding.substring(rowheader.length(), padding.length()-1);
            JLabel nameLabel = new JLabel(rowheader + paddedName, javax.swing.JLabel.LEFT);
            if ( bold == true ) {
                nameLabel.setFont(new Font("SansSerif", Font.BOLD, 12));            
            } else {
                nameLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
            }
            labelPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
            labelPanel.add(blank);
            labelPanel.add(nameLabel);
            b.add(labelPanel);
            v.add(b);
            namePanel.add(v);
            padding = null;
            b = null;
            labelPanel = null;
            blank = null;
            paddedName = null;
            // One grid row with one cell per column, leaving out the label and total cells.
            JPanel p = new JPanel(new GridLayout(1, record.size() - 2));
            for ( int i = 1; i < record.size()-1; ++ i ) {
                JLabel label = new JLabel("       " + record.elementAt(i).toString(),
                                                            SwingConstants.RIGHT);
                if ( bold == true ) {
                    label.setFont(new Font("SansSerif", Font.BOLD, 12));
                } else {
                    label.setFont(new Font("SansSerif", Font.PLAIN, 12));
                }
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                // GridLayout ignores the BorderLayout constraint, so labels fill cells in the
                // order added.
                p.add(label, BorderLayout.EAST);
            }
            JLabel totalLabel = new JLabel("   " + record.elementAt(record.size()-1).toString(),
                                                        SwingConstants.RIGHT);
            // The total cell is bold whatever the row.
            totalLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
            totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            JPanel totalPanel = new JPanel(new GridLayout(1, 1));
            totalPanel.add(totalLabel, BorderLayout.EAST);
            temp.add(0, namePanel);
            temp.add(p);         
            temp.add(totalPanel);
            namePanel = null;
            totalLabel = null;
            return temp;
        } else {
            boolean bold = false;
            boolean border = false;
            int listSize = record.size();
            Box h = Box.createVerticalBox();
            JPanel headerPanel = new JPanel(new GridLayout(1, 1));
            for ( int i = 0; i < listSize; ++i ) {
                Vector aRecord = (Vector) record.elementAt(i);
                String rowheader = (String) aRecord.elementAt(0);
                if ( rowheader.equals("Total") == true ) {
                    bold = true;
                }
                if ( rowheader.equals(" ") != true ) {
                   border = true;
                }
                // The label's code in sign picks its indent and icon; a missing code renders as
                // plain level 1.
                String prefix = (String) sign.get(rowheader);
                Box box = formatFinalStateHeaderPanel(prefix, rowheader, bold);               
                h.add(box);
            }
            headerPanel.add(h);
            
            // With a non-zero row count, GridLayout works out the columns from the number of
            // labels, so the second argument does not shape the grid; records of equal width each
            // fill one row.
            JPanel p = new JPanel(new GridLayout(listSize, record.size() - 2));
            for ( int j = 0; j < listSize; ++j ) {
                Vector aRecord = (Vector) record.elementAt(j);
                for ( int i = 1; i < aRecord.size()-1; ++ i ) {
                    JLabel label = new JLabel(aRecord.elementAt(i).toString(),
                                                                SwingConstants.RIGHT);
                    if ( bold == true ) {
                        label.setFont(new Font("SansSerif", Font.BOLD, 12));
                    } else {
                        label.setFont(new Font("SansSerif", Font.PLAIN, 12));
                    }
                    label.setHorizontalAlignment(SwingConstants.RIGHT);
                    p.add(label, BorderLayout.EAST);
                }
            }
            // Totals are stacked one per row in a single-column grid, so they line up with the
            // value rows.
            JPanel totalPanel = new JPanel(new GridLayout(listSize, 1));
            for ( int j = 0; j < listSize; ++j ) {
                Vector aRecord = (Vector) record.elementAt(j);
                JLabel totalLabel = new JLabel(aRecord.elementAt(aRecord.size()-1).toString(),
                                                            SwingConstants.RIGHT);
                totalLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
                totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                totalPanel.add(totalLabel, BorderLayout.EAST);
            }
            temp.add(0, headerPanel);
            temp.add(p);         
            temp.add(totalPanel);
            p = null;
            headerPanel = null;
            totalPanel = null;
            return temp;
        }     
    }
        
    /**
     * Appends one count row per distinct child name of alpha to reportList, in Hashtable key
     * order. With a throwaway list, it also tells the caller whether alpha has any children.
     */
    private void addChildrenToDisplay(Vector columnHeaders, ContactSummaryData data, 
                                                    String alpha, Vector reportList)
    {    
        Hashtable children = getListOfChildren(columnHeaders, data, alpha);
        Enumeration list = children.keys();
        while ( list.hasMoreElements() ) {
            String child = (String) list.nextElement();
            Vector details = (Vector) children.get(child);
            Vector aChild = generateRecord(child, columnHeaders, details);
            reportList.add(aChild);
            child = null;
            details = null;
            aChild = null;
        }
    }
    
     private void testMixedInput(ContactSummaryData contactSummaryData)
    {
        contactSummaryData.contactDataIncrement(null, "Aborted", "Cisco JTAPI Call");
        contactSummaryData.contactDataIncrement(
							"Aborted"
						,	"ExA"
						,	"Cisco JTAPI Call"
		);
        contactSummaryData.contactDataIncrement("ExA", "ExA-A",
							    "Cisco JTAPI Call");
        contactSummaryData.contactDataIncrement(null, 
				"Inbound", "Cisco JTAPI Call");
        contactSummaryData.contactDataIncrement(null,
				"Outbound", "Cisco JTAPI Call");
        contactSummaryData.contactDataIncrement(null,
				"Inbound", "Cisco eMail Contact");
        contactSummaryData.contactDataIncrement(null,
				"Outbound", "Cisco Sip Contact");
	contactSummaryData.contactDataIncrement(null,
				"Handled", "Cisco JTAPI Call");
	contactSummaryData.contactDataIncrement(null,
				"Abandoned", "Cisco eMail Contact");
	contactSummaryData.contactDataIncrement(null,
				"Handled", "Cisco Http Contact");
	contactSummaryData.contactDataIncrement(null,
				"Abandoned", "Cisco Sip Contact");
        contactSummaryData.contactDataIncrement(null, 
				"Connected", "Cisco JTAPI Call");
        contactSummaryData.contactDataIncrement(null,
				"Connected", "Cisco Http Contact");
        contactSummaryData.contactDataIncrement(null,
				"Terminated", "Cisco eMail Contact");
        contactSummaryData.contactDataIncrement(
							"Terminated"
					,		"Local"
					,		"Cisco eMail Contact"
		);
	contactSummaryData.contactDataIncrement(
							"Terminated"
					,		"Remote"
					,	"Cisco eMail Contact"
		);
	contactSummaryData.contactDataIncrement(null,
				"Terminated", "Cisco Sip Contact");
    }

    private void testActive(ContactSummaryData contactSummaryData)
    {
    	contactSummaryData.contactDataIncrement(null,
				"Active", "Cisco JTAPI Call");
    	contactSummaryData.contactDataIncrement(null,
				"Active", "Cisco eMail Contact");
    	contactSummaryData.contactDataIncrement(null,
				"Active", "Cisco Http Contact");
    	contactSummaryData.contactDataIncrement(null,
				"Active", "Cisco Sip Contact");
    }
    
    private void testReject(ContactSummaryData contactSummaryData)
    {
        contactSummaryData.contactDataIncrement(null,
				"Rejected", "Cisco JTAPI Call");
	contactSummaryData.contactDataIncrement(null,
				"Rejected", "Cisco Http Contact");
	contactSummaryData.contactDataIncrement(null,
				"Rejected", "Cisco eMail Contact");
	contactSummaryData.contactDataIncrement(null,
				"Rejected", "Cisco Sip Contact");
	contactSummaryData.contactDataIncrement(
						"Rejected"
				,	"MaxSession"
				,	"Cisco JTAPI Call"
		);
	contactSummaryData.contactDataIncrement(
						"Rejected"
				,	"No License"
				,	"Cisco eMail Contact"
		);
	contactSummaryData.contactDataIncrement(
						"Rejected"
				,	"No License"
				,	"Cisco Http Contact"
		);
	contactSummaryData.contactDataIncrement(
						"Rejected"
				,	"Wrong Config"
				,	"Cisco Sip Contact"
		);
	contactSummaryData.contactDataIncrement(
						"Wrong Config"
				,	"should not display"
				,	"Cisco Sip Contact"
		);
    }
    
    private Vector simGetContactSummaryDataObjects()
    {
        ContactSummaryData data1 = new ContactSummaryData();
        testReject(data1);
        testActive(data1);
        ContactSummaryData data2 = new ContactSummaryData();
        testReject(data2);
        testActive(data2);
        testActive(data2);
        testMixedInput(data2);
        testReject(data2);
        Vector temp = new Vector();
        temp.add(data1);
        temp.add(data2);
        return temp;
    } 
}
