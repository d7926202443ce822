/*
 * Base dialog group for Nuance dialog channels, whose id constructor passes the channel class, the
 * type label and the group id to the superclass.
 */
package com.cisco.wf.subsystems.nuance;

import com.cisco.dialog.DialogGroup;

public abstract class NuanceDialogCtrlGroup extends DialogGroup {

    public static final String TYPE = "Nuance Dialog Channel";
    static Class nuanceDialogChannelClass;

    protected NuanceDialogCtrlGroup() {
    }

    protected NuanceDialogCtrlGroup(int id) {
	// Class.forName runs only while the static cache is null, so later groups reuse the cached
	// class; a missing class becomes NoClassDefFoundError.
	super(nuanceDialogChannelClass == null
            ? (nuanceDialogChannelClass = classForName("com.cisco.wf.subsystems.nuance.dc.NuanceDialogChannel")) : nuanceDialogChannelClass, TYPE, id, true, false);
    }
    
    static Class classForName(String className) {
	try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
