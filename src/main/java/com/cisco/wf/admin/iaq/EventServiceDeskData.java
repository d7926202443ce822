/*
 * Holds one CSQ's settings, which BulkUpdate and ConfigInfoConverter read and rewrite: the
 * resource pool expression, the resource selection criteria, the queue algorithm, the auto-work
 * flag, the service level and its percentage, and a record ID, on top of the ID and name from
 * GenericIAQData. BulkUpdate reads the selection criteria to decide whether a skill change must be
 * reported for the CSQ. ConfigInfoConverter rewrites the resource pool to point at a resource
 * group's new ID.
 */
package com.cisco.wf.admin.iaq;

public class EventServiceDeskData extends GenericIAQData
{
  /**
   * Start of a resource pool that names a resource group; ConfigInfoConverter appends the group's
   * database ID, so group 12 gives "RG:12".
   */
  public static final String RG_PREFIX = "RG:";
  public static final String SK_PREFIX = "SK:";
  public final int RG_CSD_FORMAT = 1;
  public final int SG_CSD_FORMAT = 2;
  /**
   * Empty rather than null by default, so ConfigInfoConverter's startsWith call works on a record
   * whose pool was never set.
   */
  private String resourcePool = "";
  /**
   * BulkUpdate calls equals on this value against "Most Skilled" and "Least Skilled", so the empty
   * default keeps that call working when no criteria was set.
   */
  private String resourceSelectionCrit = "";
  private String queueAlgo = "";
  private boolean autoWork = false;
  /**
   * These defaults of 5, 70 and -1 stay in place whenever a constructor that does not take the
   * value is used.
   */
  private int serviceLevel = 5;
  private int serviceLevelPercentage = 70;
  private int recordID = -1;

  public int getServiceLevelPercentage ()
  {
    return serviceLevelPercentage;
  }

  public void setServiceLevelPercentage (int serviceLevelPercentage)
  {
    this.serviceLevelPercentage = serviceLevelPercentage;
  }

  public String getResourcePool ()
  {
    return resourcePool;
  }

  public void setResourcePool (String resourcePool)
  {
    this.resourcePool = resourcePool;
  }

  public String toString ()
  {
    return "ID=" + getID () +
      ",descName=" + getDescName () +
      ",resourcePool=" + getResourcePool () +
      ",resourceSelectionCriteria=" + getResourceSelectionCriteria () +
      ",queueAlgorithm=" + getQueueAlgorithm () +
      ",autoWork=" + getAutoWork () +
      ",serviceLevel=" + getServiceLevel () +
      ",serviceLevelPercentage=" + getServiceLevelPercentage () +
      ",recordID=" + getRecordID ();
  }

  public int getRecordID ()
  {
    return recordID;
  }

  public void setRecordID (int recordID)
  {
    this.recordID = recordID;
  }

  public String getQueueAlgorithm ()
  {
    return queueAlgo;
  }

  public void setQueueAlgorithm (String queueAlgo)
  {
    this.queueAlgo = queueAlgo;
  }

  public String getResourceSelectionCriteria ()
  {
    return resourceSelectionCrit;
  }

  public void setResourceSelectionCriteria (String resourceCrit)
  {
    this.resourceSelectionCrit = resourceCrit;
  }

  public int getServiceLevel ()
  {
    return serviceLevel;
  }

  public void setServiceLevel (int serviceLevel)
  {
    this.serviceLevel = serviceLevel;
  }

  public boolean getAutoWork ()
  {
    return autoWork;
  }

  public void setAutoWork (boolean autoWork)
  {
    this.autoWork = autoWork;
  }

  public EventServiceDeskData ()
  {
  }

  public EventServiceDeskData (int ID)
  {
    super (ID);
  }

  /**
   * Each longer constructor calls the next shorter one and then sets only its extra fields, so a
   * value not passed keeps its default.
   */
  public EventServiceDeskData (int ID, String descName, String resourcePool, String resourceCrit, String queueAlgo)
  {
    super (ID, descName);
    this.resourcePool = resourcePool;
    resourceSelectionCrit = resourceCrit;
    this.queueAlgo = queueAlgo;
  }

  public EventServiceDeskData (int ID, String descName, String resourcePool, String resourceCrit, String queueAlgo, boolean autoWork)
  {
    this (ID, descName, resourcePool, resourceCrit, queueAlgo);
    this.autoWork = autoWork;
  }

  public EventServiceDeskData (int ID, String descName, String resourcePool, String resourceCrit, String queueAlgo, boolean autoWork, int serviceLevel, int serviceLevelPercentage)
  {
    this (ID, descName, resourcePool, resourceCrit, queueAlgo, autoWork);
    this.serviceLevel = serviceLevel;
    this.serviceLevelPercentage = serviceLevelPercentage;
  }

  public EventServiceDeskData (int ID, String descName, String resourcePool,
                               String resourceCrit, String queueAlgo, boolean autoWork,
                               int serviceLevel, int serviceLevelPercentage, int recordID)
  {
    this (ID, descName, resourcePool, resourceCrit, queueAlgo, autoWork, serviceLevel, serviceLevelPercentage);
    this.recordID = recordID;
  }
}
