package com.cisco.wf.admin.iaq;

import com.cisco.wf.admin.LDAPConfigLite;

/**
 * This class is responsible for converting config information from
 * the old 2.1 version to the CCR/3.0 version
 * 1) all the ESD data
 * 2) all the RGs
 * 3) RG membership info for each agent
 */

public class ConfigInfoConverter {
    /**
     * Converts into LDAP storage instead of the database; run only calls convert21to30.
     */
    private void convert21toCCR () {
	LDAPConfigLite lcl = new LDAPConfigLite ();
	LDAPIAQConfigurationOld oldLic = new LDAPIAQConfigurationOld (lcl);
	LDAPIAQConfiguration newLic = new LDAPIAQConfiguration (lcl);

	// The argument 1 selects ESD data and 2 selects resource groups, as in the casts below.
	GenericIAQData [] esdData = oldLic.getAllData (1);
	if (esdData != null) {
	    for (int i = 0;i < esdData.length;i++) {
		newLic.saveData (esdData [i], true);
	    }
	}

	GenericIAQData [] rgData = oldLic.getAllData (2);
	if (rgData != null) {
	    for (int i = 0;i < rgData.length;i++) {
		// A result of -1 means the group was not written, and its agents are then left untouched.
		int rgID = newLic.writeConvertedRGData
		    ((ResourceGroupData) rgData [i]);
		String rgName =  rgData [i].getDescName ();

		AgentData [] agentList =
		    ((ResourceGroupData) rgData [i]).getAgentList ();
		//these agents are part of the RG, so we go back ad the agentData
		//and add these agents as members of RG
		if ((agentList != null) && (agentList.length > 0) &&
		    (rgID != -1)) {
		    for (int j = 0;j < agentList.length;j++) {
			// The group name is stored as "name(id)". For example, group Sales with ID 7 becomes
			// "Sales(7)".
			agentList [j].setResourceGroupName
			    (rgName + "(" + rgID + ")");
		    }
		    newLic.saveAgentData (agentList);
		}
	    }
	}
    }


    public static void main (String [] argv) {
	ConfigInfoConverter cic = new ConfigInfoConverter ();
	cic.run ();
    }

    /**
     * writes out the converted values from old to 3.0 config
     */
    private void convert21to30 () {
	LDAPConfigLite lcl = new LDAPConfigLite ();
	LDAPIAQConfigurationOld oldLic = new LDAPIAQConfigurationOld (lcl);
	DBIAQConfiguration dbCfg = new DBIAQConfiguration ();
	GenericIAQData [] rgData = oldLic.getAllData (2);
	GenericIAQData [] esdData = oldLic.getAllData (1);

	if (rgData != null) {
	    GenericIAQData [] newRgData = null;

	    for (int i = 0;i < rgData.length;i++) {
		// The groups are saved first so the database assigns their new IDs, which are read back by
		// name below. A copy is saved: saving as new resets the ID of the object saved, and the old
		// ID is still matched against the ESD references below.
		dbCfg.saveData (new ResourceGroupData (rgData [i].getID (), rgData [i].getDescName ()), true);
	    }

	    newRgData = dbCfg.getAllData (4);
	    for (int i = 0;i < rgData.length;i++) {
		String rgName =  rgData [i].getDescName ();
		AgentData [] agentList =
		    ((ResourceGroupData) rgData [i]).getAgentList ();
		int rgID = -1;
		// The match is by name only; if names repeat, the last match wins, and an unmatched group
		// keeps -1.
		for (int j = 0;j < (newRgData == null ? 0 : newRgData.length);j++) {
		    if (rgName.compareTo (newRgData [j].getDescName ()) == 0)
			rgID = newRgData [j].getID ();
		}
		//these agents are part of the RG, so we go back ad the agentData
		//and add these agents as members of RG
		if ((agentList != null) && (agentList.length > 0) &&
		    (rgID != -1)) {
		    for (int j = 0;j < agentList.length;j++) {
			agentList [j].setResourceGroupName
			    (rgName + "(" + rgID + ")");
		    }
		    dbCfg.saveAgentData (agentList);
		}

		//fix the team references
		for (int k = 0;k < (esdData == null ? 0 : esdData.length);k++) {
		    EventServiceDeskData curESD =
			(EventServiceDeskData) esdData [k];
		    String rpExpr = curESD.getResourcePool ();
		    // Only "resource pool = <id>" expressions are rewritten; the remainder must be an
		    // integer or parseInt throws.
		    if (rpExpr.startsWith ("resource pool = ")) {
			int esdRgID = Integer.parseInt
			    (rpExpr.substring ("resource pool = ".length ()));
			// The old group ID is compared with the ESD's reference, which is then pointed at the
			// new ID with the RG_PREFIX.
			if (esdRgID == rgData [i].getID ()) {
			    //need to update this ESD ref
			    curESD.setResourcePool (EventServiceDeskData.RG_PREFIX + rgID);
			}
		    }
		}
	    }
	}

	//now write out the ESDs, also when there is no group data
	for (int l = 0;l < (esdData == null ? 0 : esdData.length);l++) {
	    dbCfg.saveData (esdData [l], true);
	}
	// This runs even when there is no group data.
	dbCfg.synchAgentData ();
    }


    public void run () {
	convert21to30 ();
    }
}
