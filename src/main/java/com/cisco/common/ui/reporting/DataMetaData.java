package com.cisco.common.ui.reporting;

/**
 * <p> This class wraps together Server status info like
 * IP Address, start time, etc.
 * </p>
 */

public class DataMetaData {

  /** Server's IP Address */
  private final String serverIP;
  /** Server's current time */
  private final String serverCurrentTime;
  /** Server's start time */
  private final String serverStartTime;
  /** indication that server is connected, fullyConnected, partially connected,
   * or not connected.
   */
  private final String serverStatus;

/*********************************
 * Constructor
 */
  public DataMetaData(String ip, String cTime, String sTime, String status) {
    // All four fields are final, so a DataMetaData is a fixed snapshot of one server's status;
    // null arguments are stored unchanged.
    serverIP = ip;
    serverCurrentTime = cTime;
    serverStartTime = sTime;
    serverStatus = status;
  }

  /**
   * The IP is returned exactly as it was passed in; no format is enforced.
   */
  public String getServerIP() {
    return serverIP;
  }

  public String getServerCurrentTime() {
    return serverCurrentTime;
  }

  public String getServerStartTime() {
    return serverStartTime;
  }

  public String getServerStatus() {
    return serverStatus;
  }


}
