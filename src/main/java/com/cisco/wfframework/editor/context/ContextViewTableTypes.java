/*
 * Constants shared by the context variable table code: property names and int codes that
 * TableRowSelectionListener fires when the selection changes, and the action command strings it
 * matches to choose new, modify or delete.
 */
package com.cisco.wfframework.editor.context;

public interface ContextViewTableTypes
{
	public static final String sROWSELECTED = "rowSelected";
	public static final String sROWNOTSELECTED = "rowNotSelected";
	public static final String sWORKFLOW = "workflow";
	public static final String sNOWORKFLOW = "noworkflow";
	public static final String DEBUGMODE = "debugMode";

	/**
	 * Sent as the new value of a rowSelected change; TableRowSelectionListener picks this or
	 * DEBUGMODE_FALSE according to the model's debug mode.
	 */
	public static final int DEBUGMODE_TRUE = -1;
	public static final int DEBUGMODE_FALSE = 5;
	public static final int ONLYONEROW = 0;
	public static final int ROWSELECTEDMIN = 1;
	public static final int ROWSELECTEDMAX = 2;
	public static final int NOROWSELECTED = 3;
	public static final int MIDDLEROWSELECTED = 4;
	public static final boolean WORKFLOW = true;
	public static final boolean NOWORKFLOW = false;
	public static final String DELETEACTION = "deleteAction";
	public static final String MODIFYACTION = "modifyAction";
	public static final String NEWACTION = "newAction";
}
