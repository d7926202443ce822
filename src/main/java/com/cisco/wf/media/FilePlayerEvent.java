package com.cisco.wf.media;

/**
 * An event of a file player (ready, not ready, started, stopped) delivered to its listeners.
 */
public class FilePlayerEvent {
}
