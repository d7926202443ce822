package com.cisco.wf.steps.ged125;

/**
 * The variable dialogs of the ICM data steps. Both also answer varDuplicate(String) publicly,
 * which no caller reaches through this type.
 */
interface VariableProcessor {
}
