package com.cisco.wf.subsystems.jtapi;

import com.cisco.call.CallControlGroup;

/**
 * Call control group whose channels are JTAPICallControlChannel instances of the "Cisco CTI Port"
 * type.
 */
public abstract class JTAPICallControlGroup extends CallControlGroup {
    /**
     * Names of the ports which given call control group controls.
     */
    public static final String CFG_CTI_PORTS = "cti.ports";
    /**
     * Calling search space to use for CTI route point redirect.
     */
    public static final String CFG_CSS_FOR_REDIRECT = "css.redirect";

    /**
     * Values accepted for the CFG_CSS_FOR_REDIRECT setting.
     */
    public static final String CFG_CSS_DEFAULT = "default";
    public static final String CFG_CSS_CALLING_PARTY = "calling.party";
    public static final String CFG_CSS_REDIRECTING_PARTY = "redirecting.party";

    public static final String TYPE = "Cisco CTI Port";

    /**
     * Default constructor.
     */
    protected JTAPICallControlGroup() {
        super();
    }

    /**
     * Constructor.
     */
    protected JTAPICallControlGroup(int callControlGroupType) {
        // Binds the channel class and the TYPE label to the group; the caller supplies only the
        // group type.
        super(JTAPICallControlChannel.class, TYPE, callControlGroupType);
    }
}
