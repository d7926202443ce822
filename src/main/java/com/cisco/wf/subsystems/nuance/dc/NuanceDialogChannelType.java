package com.cisco.wf.subsystems.nuance.dc;

/**
 * NuanceDialogChannelType is an interface that specifies
 * constants associated with Nuance dialog channel type.
 *
 */

public interface NuanceDialogChannelType {

    /**
     * TYPE is the display name of this channel type, and ChannelClass names the dialog channel
     * interface it implements.
     */
    public final String TYPE = "Nuance Dialog Channel";
    public final String ChannelClass = "com.cisco.dialog.DialogChannel";

}
