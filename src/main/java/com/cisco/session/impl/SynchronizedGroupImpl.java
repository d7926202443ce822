/*
 * Wraps the three acquire forms of SynchronizedGroup so that an InterruptedException never reaches
 * the caller. Each form retries the underlying acquire until a call completes, dropping the
 * interruption.
 */
package com.cisco.session.impl;

import com.cisco.lang.sync.SynchronizedGroup;

class SynchronizedGroupImpl
    extends SynchronizedGroup
{
    public void acquire(Object object)
    {
        for(;;)
        {
            try
            {
                super.acquire(object);
                // The loop is left only after the base acquire returns normally.
                break;
            }
            catch (InterruptedException exception)
            {}
        }
    }

    public void acquire(Object[] objects)
    {
        for(;;)
        {
            try
            {
                super.acquire(objects);
                break;
            }
            catch (InterruptedException exception)
            {}
        }
    }

    public Object[] acquire(Requester requester )
    {
        for(;;)
        {
            try
            {
                // The base result is returned from the first attempt that finishes; an interrupt
                // starts a new attempt.
                return super.acquire(requester);
            }
            catch (InterruptedException exception)
            {}
        }
    }
}
