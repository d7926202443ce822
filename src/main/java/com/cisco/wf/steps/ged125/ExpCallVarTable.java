package com.cisco.wf.steps.ged125;

import java.util.Hashtable;

/**
 * Expanded call variables by name.
 */
public class ExpCallVarTable extends Hashtable {
}
