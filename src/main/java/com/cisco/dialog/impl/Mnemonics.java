package com.cisco.dialog.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogMnemonics;

/**
 * This also extends the subsystem Constants, so implementers get the state values along with these
 * log keys.
 */
public interface Mnemonics extends LogMnemonics, Constants {

    static final String RTPPORT_LDAP_CFG_MONITOR_FAIL   = "RTPPORT_LDAP_CFG_MONITOR_FAIL";

    // Configuration has an invalid RTP port parameter
    static final String INVALID_RTPPORT                 = "INVALID_RTPPORT";

    // An error occured while attempting to lookup the RTP port parameters
    static final String RTPPORT_LDAP_CFG_ERROR          = "RTPPORT_LDAP_CFG_ERROR";

    // Configuration specified the following payload type(s)
    static final String INSTALLED_PAYLOAD_TYPES        = "INSTALLED_PAYLOAD_TYPES";

    // Invalid RTP payload type
    static final String INVALID_PAYLOAD_TYPE            = "INVALID_PAYLOAD_TYPE";
}
