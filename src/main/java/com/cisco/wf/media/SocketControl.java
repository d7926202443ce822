/*
 * Declares paired setters and getters for an InetAddress and a port.
 */
package com.cisco.wf.media;

import java.net.InetAddress;

public interface SocketControl
{
  public void setAddress( InetAddress addr );
  public InetAddress getAddress();
  public void setPort( int port );
  public int getPort();
}
