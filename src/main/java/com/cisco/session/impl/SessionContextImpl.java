package com.cisco.session.impl;

import com.cisco.session.SessionContext;
import com.cisco.util.SerializableIterator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The values of a top-level session, shared by its child sessions.
 */
final class SessionContextImpl implements SessionContext
{
   /**
    * Every method locks this object, so single calls are atomic; a caller's check followed by a
    * put is not.
    */
   private final Map values = new HashMap();

   public synchronized Object get(String key)
   {
      return values.get(key);
   }

   public synchronized Object put(String key, Object value)
   {
      return values.put(key, value);
   }

   public synchronized Object remove(String key)
   {
      return values.remove(key);
   }

   public synchronized boolean containsKey(String key)
   {
      return values.containsKey(key);
   }

   public synchronized boolean isEmpty()
   {
      return values.isEmpty();
   }

   public synchronized Iterator keys()
   {
      // The iterator is taken while the lock is held.
      return new SerializableIterator(values.keySet().iterator());
   }
}
