package com.cisco.app.impl;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.contact.Contact;

import java.lang.ref.WeakReference;

/** Application interruption for a contact terminated remotely.
 */
class ContactInactiveInterruption extends ExceptionInterruption
{
/** Construct reason for the given contact object. */
public ContactInactiveInterruption(Contact contact) {
  super("Contact terminated remotely");
  this.contact = new WeakReference(contact);
  // The id is captured eagerly so the message can still show it after the weak contact has been
  // collected; -1 marks a null contact.
  this.contactId = (contact != null
		    ? contact.getId()
		    : -1);
}

/** Get the associated exception. */
ApplicationException getException() {
  return new ContactInactiveException(getContact());
}

/** Get the associated exception trace object. */
Throwable getExceptionTraceObject() {
  // The interruption itself serves as the trace object.
  return this;
}

/** See if the given interruption matches this one, based on equality. */
public boolean matches(ApplicationInterruption interruption) {
  return equals(interruption);
}

/** Get the associated contact. */
public final Contact getContact() {
  WeakReference ref = this.contact;
  return ref != null ? (Contact)ref.get() : null;
}

public boolean equals(Object o) {
  if (o instanceof ContactInactiveInterruption) {
    Contact contact = getContact();
    // Once the contact is collected or was null, the interruption matches nothing, not even
    // itself.
    if (contact == null) {
      return false;
    } else {
      // Equality is by contact identity, so two interruptions for the same contact match.
      return contact == ((ContactInactiveInterruption)o).getContact();
    }
  } else {
    return false;
  }
}

public String getMessage() {
  StringBuffer buf = new StringBuffer();
  if (contactId != -1) {
    buf.append("Contact id: ").append(contactId).append(", ");
  }
  buf.append(super.getMessage());
  return (buf.toString());
}

private final WeakReference contact;
private final int contactId;
}
