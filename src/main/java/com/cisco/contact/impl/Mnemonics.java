/*
 * String keys for contact log messages, joined with the keys inherited from LogMnemonics; each
 * value repeats its constant name exactly.
 */
package com.cisco.contact.impl;

import com.cisco.log.LogMnemonics;

/**
 * Contact-related mnemonics
 */
public interface Mnemonics extends LogMnemonics {

  // log mnemonics
  static final String CONTACT_SETSTATE_ERROR            = "CONTACT_SETSTATE_ERROR";
  static final String CONTACT_RUN_INIT_ERROR            = "CONTACT_RUN_INIT_ERROR";
  static final String CONTACT_CREATE_EVENT_ERROR        = "CONTACT_CREATE_EVENT_ERROR";

  /**
   * Keys with the CONTACT_ prefix each name an operation or condition, such as adding, removing or
   * duplicating a channel.
   */
  static final String CONTACT_CREATE_STATE_ERROR        = "CONTACT_CREATE_STATE_ERROR";
  static final String CONTACT_ADD_CHANNEL_ERROR         = "CONTACT_ADD_CHANNEL_ERROR";

  static final String CONTACT_REMOVE_CHANNEL_ERROR      = "CONTACT_REMOVE_CHANNEL_ERROR";
  static final String CONTACT_DUPLICATE_CHANNEL_ERROR   = "CONTACT_DUPLICATE_CHANNEL_ERROR";
  static final String CONTACT_CREATION_ERROR            = "CONTACT_CREATION_ERROR";
  static final String CONTACT_INVALID_STATE_ERROR       = "CONTACT_INVALID_STATE_ERROR";
  static final String INITIALIZATION_ERROR              = "INITIALIZATION_ERROR";

  static final String DETECTION_ERROR                   = "DETECTION_ERROR";

  /**
   * DEADLOCK_DETECTED, DEADLOCK_AVOIDED and DEADLOCK_COUNT_EXCEEDED share a prefix, so a single
   * text search on it finds all three deadlock log entries.
   */
  static final String DEADLOCK_DETECTED                 = "DEADLOCK_DETECTED";
  static final String DEADLOCK_AVOIDED                  = "DEADLOCK_AVOIDED";
  static final String DEADLOCK_COUNT_EXCEEDED           = "DEADLOCK_COUNT_EXCEEDED";
  /**
   * RE_ENTRANT_ERROR is the only key in this group without the DEADLOCK prefix.
   */
  static final String RE_ENTRANT_ERROR                  = "RE_ENTRANT_ERROR";

}
