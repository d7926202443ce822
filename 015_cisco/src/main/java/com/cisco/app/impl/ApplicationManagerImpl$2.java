package com.cisco.app.impl;

import com.cisco.app.ApplicationTrigger;

class ApplicationManagerImpl$2 extends ApplicationTrigger
{
    private final ApplicationManagerImpl$1 parent;

    public Object get(String key)
    {
        return null;
    }

    public boolean containsKey(String key)
    {
        return false;
    }

    public String toString()
    {
        return (new StringBuffer()).append("CustomApplicationTrigger[").append(paramString()).append("]").toString();
    }

    ApplicationManagerImpl$2(ApplicationManagerImpl$1 parent)
    {
        super();
        this.parent = parent;
    }
}
