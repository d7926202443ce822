/*
 * Collects name/value pairs through addElement and, when doExchange runs, writes each value into
 * the task's private context under its name. Names that the context does not define are skipped,
 * and pairs are applied in the order they were added, so a repeated name ends up with its last
 * value.
 */
package com.cisco.wfframework.subsystems.ivr;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;
import com.cisco.wfapi.subsystem.WFInvoking;

import java.io.Serializable;
import java.util.Vector;

/**
 * Invoking that copies collected name/value pairs into a workflow task's context.
 *
 */

public class WorkflowStart implements WFInvoking, Serializable {

	static final String strVarDNIS = "DNIS";
	static final String strVarANI = "ANI";
    public String strDNIS = "";
    public String strANI = "";
	private int numElements = 0;
	private Vector names;
	private Vector values;

	public WorkflowStart() {
		names = new Vector();
		values = new Vector();
	}

	public void initInvoking(WFInvoker invoker) {
	}

	public void doExchange(WFWorkflowTask task) {
		String key = null;
		WFContext context = task.getContextPrivate();
		//dynamically check all the names against the context
		for (int i = 0; i < numElements; i++) {
			key = (String) names.elementAt(i);
			if (context.contains(key))
				context.setValue(key, values.elementAt(i));
		}
	}

	public void destroyInvoking() {}

	/**
	 * names and values are parallel vectors kept in step by index, and numElements tracks their
	 * shared length.
	 */
	public void addElement(String aName, Object aValue) {
		names.addElement(aName);
		values.addElement(aValue);
		numElements++;
	}

}
