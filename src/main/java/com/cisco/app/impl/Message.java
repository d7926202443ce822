package com.cisco.app.impl;

import com.cisco.app.Application;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A change of an application told to the application managers: its configuration changed
 * (CHANGE) or it was removed (REMOVE). Posting hands it to every listener.
 */
class Message {

  static final int CHANGE = 1;
  static final int REMOVE = 2;

  /**
   * A copy-on-write list lets listeners register while a post is running. Each post walks a
   * snapshot, so a listener added during a post misses that message.
   */
  static final List listeners = new CopyOnWriteArrayList();

  private final int id;
  private final Object source;
  private final Application application;
  private boolean acked;

  Message(int id, Object source, Application application) {
    this.id = id;
    this.source = source;
    this.application = application;
  }

  /**
   * Listeners run on the caller's thread in registration order. An exception from one stops
   * delivery to the rest.
   */
  static void post(Message message) {
    for (Iterator i = listeners.iterator(); i.hasNext();)
      ((MessageListener) i.next()).process(message);
  }

  int getId() {
    return id;
  }

  Object getSource() {
    return source;
  }

  Application getApplication() {
    return application;
  }

  synchronized void ack() {
    acked = true;
  }


  public String toString() {
    return (id == CHANGE ? "CHANGE" : id == REMOVE ? "REMOVE" : "UNKNOWN") + "[" + application + "]";
  }
}

/**
 * Listener of the application change messages; listens from its construction on.
 */
abstract class MessageListener {

  MessageListener() {
    Message.listeners.add(this);
  }

  public abstract void process(Message message);
}
