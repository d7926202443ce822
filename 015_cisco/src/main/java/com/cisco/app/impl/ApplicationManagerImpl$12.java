package com.cisco.app.impl;

import com.cisco.contact.Contact;
import com.cisco.util.Filter;

class ApplicationManagerImpl$12
    implements Filter
{
    private final ApplicationManagerImpl.TaskImpl task;

    public Object filter(Object obj)
    {
        Contact contact = (Contact)obj;
        if (contact == null || !contact.isActive())
            return Filter.INVALID_OBJECT;
        else
            return contact;
    }

    ApplicationManagerImpl$12(ApplicationManagerImpl.TaskImpl task)
    {
        super();
        this.task = task;
    }
}
