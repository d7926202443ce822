package com.cisco.utils.nuance.asr;

import com.cisco.wfapi.subsystem.WFSubsystemException;

/**
 * Thrown when no valid ASR licence can be deployed.
 */
public class InvalidLicenseException extends WFSubsystemException {

    /**
     * Only a message is carried; no cause is attached.
     */
    public InvalidLicenseException(String message) {
        super(message);
    }
}
