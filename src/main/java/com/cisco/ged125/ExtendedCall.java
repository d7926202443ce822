package com.cisco.ged125;

/**
 * A call that also carries the caller-entered digits (CED) collected on the network.
 */
public class ExtendedCall extends Call {

    private String ced;

    /**
     * The CED is stored as given, with no check; the ANI goes to Call.
     */
    public ExtendedCall(String ani, String ced) {
        super(ani);
        this.ced = ced;
    }

    public String getCED() {
        return ced;
    }

    public void setCED(String ced) {
        this.ced = ced;
    }
}
