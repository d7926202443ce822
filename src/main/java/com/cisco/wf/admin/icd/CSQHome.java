/*
 * Reads and writes contact service queue records for one profile through JDBC. readAll and
 * readById select active rows on conn1 and turn each row into an EventServiceDeskData through
 * makeResourceFromRS. That method builds a resource pool string, either "RG:<group id>" or an
 * "SK:" skill list that is queried on conn2. save converts the data into a CSQBean_crs30, calls
 * the saveCSQ procedure, writes skill group rows for skill pools, then calls activateCSQ with the
 * ids the procedure returned. All statements come from one StmtCache owned by the instance.
 */
package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.icd.entity.CSQBean;
import com.cisco.wf.admin.icd.entity.CSQBean_crs30;
import com.cisco.wf.admin.icd.entity.SkillResume;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This class provides methods to maintain system ICD CSQ records
 * Should be used in ICD support
 */
public class CSQHome
{
  /**
   * Ids returned by the saveCSQ procedure; save passes sgId to saveSgRecords and recId and csqId
   * to activateCSQ.
   */
  public static class ResultId
  {
    public int recId;
    public int csqId;
    public int sgId;

    public ResultId(int recId, int csqId, int sgId)
    {
      this.recId = recId;
      this.csqId = csqId;
      this.sgId = sgId;
    }
  }

  private Connection conn1;
  private Connection conn2;
  private int profileID;
  /**
   * Shared by every method of this instance for statements on both connections.
   */
  private StmtCache stmtCache = new StmtCache();

  /**
   * Column order is fixed: makeResourceFromRS reads these columns by position 1 to 11.
   */
  protected static final String SELECT_SQL =
      "SELECT contactServiceQueueID, CSQName, resourcePoolType, resourceGroupID, selectionCriteria, skillGroupID, serviceLevel, serviceLevelPercentage, autoWork, queueAlgorithm, recordID FROM ContactServiceQueue ";

  protected static final String SELECT_ALL_SQL =
      new StringBuffer().append(SELECT_SQL).append("WHERE profileID = ?").append(
      " AND active = 1").toString();
  protected static final String SELECT_BY_ID_SQL =
      new StringBuffer().append(SELECT_SQL).append("WHERE profileID = ?").append(
      " AND contactServiceQueueID = ? AND active = 1").toString();

  // Skill group related sql
  protected static final String SELECT_SKILL_SQL =
      "SELECT sg.skillID, sg.competenceLevel, sk.skillName FROM SkillGroup sg, Skill sk WHERE sg.profileID = ? AND sg.skillGroupID = ? AND sg.active = 1 AND sg.skillID = sk.skillID AND sg.profileID = sk.profileID";

  /**
   * conn1 carries all CSQ reads and writes; conn2 is used only for the skill lookup, so that query
   * can run while a result set on conn1 is still being iterated in readAll.
   */
  public CSQHome(Connection conn1, Connection conn2, int profileID) throws
      SQLException
  {
    this.conn1 = conn1;
    this.conn2 = conn2;
    this.profileID = profileID;
  }

  // List<EventServiceDeskData>
  public ArrayList readAll() throws SQLException
  {
    if (AdminTrace.debug.isEnabled())
    {
      AdminTrace.debug.println("CSQHome.readAll");
    }

    ArrayList list = new ArrayList();
    PreparedStatement stmt = stmtCache.getPrepared(conn1, SELECT_ALL_SQL);
    stmt.setInt(1, profileID);
    ResultSet rs = stmt.executeQuery();
    while (rs.next())
    {
      EventServiceDeskData esd = makeResourceFromRS(rs);
      list.add(esd);
    }
    rs.close();

    if (AdminTrace.debug.isEnabled())
    {
      AdminTrace.debug.println(new StringBuffer().append("CSQHome.readAll returned: ").
                               append(list.size()).toString());
    }

    return list;
  }

  /**
   * Runs last in save, after the CSQ record and any skill group rows are written, using the ids
   * saveCSQ returned.
   */
  private void activateCSQ(int recId, int csqId) throws SQLException
  {
    CallableStatement stmt = stmtCache.getCallable(conn1,
        "{ call activateCSQ(?,?,?) }");
    stmt.setInt(1, profileID);
    stmt.setInt(2, recId);
    stmt.setInt(3, csqId);

    stmt.execute();
  }

  /**
   * One createNewSG call per {skillId, competenceLevel} pair in the resume; an empty resume makes
   * no calls.
   */
  private void saveSgRecords(int sgId, SkillResume resume) throws SQLException
  {
    CallableStatement stmt = stmtCache.getCallable(conn1,
        "{ call createNewSG(?,?,?,?) }");

    for(int i=0; i<resume.getSize(); i++)
    {
      int[] skillPair = resume.getSkill(i);
      int skillId = skillPair[0];
      int competenceLevel = skillPair[1];
      stmt.setInt(1, sgId);
      stmt.setInt(2, skillId);
      stmt.setInt(3, profileID);
      stmt.setInt(4, competenceLevel);

      stmt.execute();
    }
  }

  private ResultId saveCSQ(CSQBean csq, int inRecID, int inCsqID, int inSGID) throws SQLException
  {
    // A negative id means none was given, so the bean's own id is sent instead; e.g. inCsqID -1
    // with bean id 12 sends 12 as parameter 12.
    if(inCsqID < 0)
    {
      inCsqID = csq.getId();
    }

    CallableStatement stmt = stmtCache.getCallable(conn1,
        "{ call saveCSQ(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }");
    // Parameters 2, 14 and 15 are registered below as outputs (skill group, CSQ and record ids);
    // parameter 16 carries the incoming skill group id.
    stmt.setInt(1, profileID);
    stmt.setString(3, csq.getName());
    stmt.setInt(4, csq.getResourcePoolType());
    stmt.setInt(5, csq.getResourceGroupID());
    stmt.setString(6, csq.getSelectionCriteria());
    stmt.setInt(7, csq.getServiceLevel());
    // The percentage travels as a byte, so it must lie in -128..127; makeResourceFromRS reads it
    // back with getByte.
    stmt.setByte(8, (byte)csq.getServiceLevelPercentage());
    stmt.setBoolean(9, csq.getAutoWork());
    stmt.setString(10, csq.getQueueAlgorithm());
    stmt.setInt(11, csq.getId());
    stmt.setInt(12, inCsqID);
    stmt.setInt(13, inRecID);
    stmt.setInt(16, inSGID);

    stmt.registerOutParameter(2, java.sql.Types.INTEGER);
    stmt.registerOutParameter(14, java.sql.Types.INTEGER);
    stmt.registerOutParameter(15, java.sql.Types.INTEGER);

    stmt.execute();

    int outSgId = stmt.getInt(2);
    int outCsqId = stmt.getInt(14);
    int outRecId = stmt.getInt(15);

    return new ResultId(outRecId, outCsqId, outSgId);
  }

  protected EventServiceDeskData makeResourceFromRS(ResultSet rs) throws
      SQLException
  {
    int ID = rs.getInt(1);
    String descName = rs.getString(2);
    int rpType = rs.getInt(3);
    int rgID = rs.getInt(4);
    String selectCrit = rs.getString(5);
    int sgID = rs.getInt(6);
    int serviceLvl = rs.getInt(7);
    int serviceLvlPctg = rs.getByte(8);
    boolean autoWork = rs.getBoolean(9);
    String queueAlgo = rs.getString(10);
    int recordID = rs.getInt(11);

    // sgID is used only when rpType is not 1.
    String rpExpr = generateRPExpression(rpType, rgID, sgID);
    EventServiceDeskData esd = new EventServiceDeskData(ID, descName, rpExpr,
        selectCrit, queueAlgo, autoWork, serviceLvl, serviceLvlPctg, recordID);
    return esd;
  }

  public ResultId save(EventServiceDeskData esd, int inRecId, int inCsqId, int inSgId) throws SQLException
  {
    if(AdminTrace.debug.isEnabled())
    {
      AdminTrace.debug.println(new StringBuffer().append("CSQHome.save csqId=").
                               append(inCsqId).append(" name=").append(esd.getDescName()).toString());
    }

    // The bean's pool type decides below whether skill group rows are written.
    CSQBean csq = new CSQBean_crs30(esd);
    ResultId r = saveCSQ(csq, inRecId, inCsqId, inSgId);

    // skill resume pool
    if(csq.getResourcePoolType() == 2)
    {
      // Uses the skill group id returned by the procedure, not the inSgId argument.
      saveSgRecords(r.sgId, csq.getSkillResume());
    }

    activateCSQ(r.recId, r.csqId);
    return r;
  }

  public EventServiceDeskData readById(int csqId) throws SQLException
  {
    if(AdminTrace.debug.isEnabled())
    {
      AdminTrace.debug.println(new StringBuffer().append("CSQHome.readById: ").
                               append(csqId).toString());
    }

    PreparedStatement stmt = stmtCache.getPrepared(conn1, SELECT_BY_ID_SQL);
    stmt.setInt(1, profileID);
    stmt.setInt(2, csqId);
    ResultSet rs = stmt.executeQuery();
    // Returns null when the profile has no active CSQ with this id.
    if(!rs.next())
    {
      return null;
    }

    EventServiceDeskData esd = makeResourceFromRS(rs);
    rs.close();
    return esd;
  }

  /**
   * Type 1 gives "RG:<rgID>", e.g. 7 gives "RG:7"; any other type lists the group's skills as
   * "name(level)-id" joined by ';', e.g. "SK:Sales(3)-5;Billing(2)-9", or just "SK:" for a group
   * with no active skills.
   */
  private final String generateRPExpression(int rpType, int rgID, int sgID)
      throws SQLException
  {
    // resource group pool
    if(rpType == 1)
    {
      return new StringBuffer().append("RG:").append(rgID).toString();
    }

    StringBuffer buf = new StringBuffer ();
    buf.append ("SK:");

    PreparedStatement stmt = stmtCache.getPrepared(conn2, SELECT_SKILL_SQL);
    stmt.setInt(1, profileID);
    stmt.setInt(2, sgID);
    ResultSet rs = stmt.executeQuery ();
    while(rs.next ())
    {
      int skillID = rs.getInt (1);
      int compLvl = rs.getInt (2);
      String skillName = rs.getString (3);
      // The buffer is longer than the prefix only after the first skill, so ';' goes between
      // entries and never before the first.
      if(buf.length() > "SK:".length())
      {
        buf.append (";");
      }
      buf.append (skillName);
      buf.append ("(");
      buf.append (compLvl);
      buf.append (")-");
      buf.append (skillID);
    }

    return buf.toString ();

  }

}
