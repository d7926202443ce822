/*
 * Exception for a contact that ended remotely; it is marked with the non-displayable interface and
 * prints as its runtime class name plus any localized message.
 */
package com.cisco.app.impl;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFNonDisplayableException;

/** Application specific exception for indicating a contact terminated
 * remotely.
 */
class ContactInactiveException extends com.cisco.contact.ContactInactiveException
    implements WFNonDisplayableException
{
public ContactInactiveException(Contact contact) {
  super(contact,null,"Contact terminated remotely");
}

public String toString() {
  String s = super.getClass().getName();
  String message = this.getLocalizedMessage();
  // A null localized message yields the bare class name, without a trailing colon.
  return message != null ? s + ": " + message : s;
}
}
