package com.cisco.contact;

import com.cisco.app.ApplicationException;

/**
 * An action run when a contact is marked handled.
 */
public interface ContactAction {
    /**
     * Runs the action, which may fail with an ApplicationException.
     */
    Object run() throws ApplicationException;
}
