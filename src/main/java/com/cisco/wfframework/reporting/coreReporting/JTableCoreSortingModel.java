package com.cisco.wfframework.reporting.coreReporting;

import com.cisco.common.ui.util.JTableSortingModel;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The sorted view of the core reports' tables (JTableCorePanel): the common sorting model.
 */
public class JTableCoreSortingModel extends JTableSortingModel {
    private static final long serialVersionUID = 1L;

    /**
     * JTableCorePanel checks for this type to send data changes through the sorting model.
     */
    public JTableCoreSortingModel(TableModel base, JTable table) {
        super(base, table);
    }
}
