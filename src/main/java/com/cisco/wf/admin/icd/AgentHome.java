/*
 * Reads and saves agents (Resource rows) for one profile over JDBC, together with their group name
 * and skill mappings. Every read goes through makeResourceFromRS, which runs group and skill
 * lookups on conn2 while the outer Resource result set on conn1 is still being iterated. Saving
 * chains three stored procedures on conn1: saveResource returns the new resource and skill-map
 * IDs, createNewRSM writes each skill under that map ID, and activateResource is called last.
 * Statements come from one StmtCache per instance, and every query filters on profileID and active
 * = 1.
 */
package com.cisco.wf.admin.icd;

import com.cisco.services.tracing.Trace;
import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.icd.entity.ResourceBean;
import com.cisco.wf.admin.icd.entity.ResourceBean_crs30;
import com.cisco.wf.admin.icd.entity.SkillResume;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * A Home (Creational Logic) class for the Agent abstraction. Reads and saves
 * resources together with their resource group and skills.
 */
public class AgentHome {

  /**
   * conn1 carries the outer Resource queries and all stored-procedure calls. conn2 is used only
   * for the group and skill lookups made while a conn1 result set is open.
   */
  private Connection conn1, conn2; // two are needed
  private int profileID;

  /**
   * Statements are taken from this cache on each call and are not closed by this class.
   */
  private StmtCache stmtCache = new StmtCache();

  /**
   * The column order here must match the positional reads in makeResourceFromRS, columns 1 through
   * 9.
   */
  protected static final String SELECT_SQL =
      "SELECT resourceID, resourceLoginID, resourceName, "
      + "resourceGroupID, resourceType, autoAvail, extension, orderInRG, resourceSkillMapID "
      + "FROM Resource ";

  protected static final String SELECT_ALL_SQL = SELECT_SQL
      + "WHERE profileID = ? AND active = 1 "
      + "ORDER BY resourceLoginID";

  protected static final String SELECT_BY_ID_SQL = SELECT_SQL
      + "WHERE profileID = ? AND resourceLoginID = ? AND active = 1 ";

  protected static final String SELECT_BY_RG_SQL = SELECT_SQL
      + "WHERE profileID = ? AND resourceGroupID = ? AND active = 1 ";

  protected static final String READ_RESGRP_SQL =
      "SELECT resourceGroupID, resourceGroupName "
      + "FROM ResourceGroup "
      + "WHERE profileID = ? AND resourceGroupID = ? AND active = 1";


  protected static final String READ_RSM_SQL =
      "SELECT resourceSkillMapID, skillID, competenceLevel "
      + "FROM ResourceSkillMapping "
      + "WHERE profileID = ? AND resourceSkillMapID = ? AND active = 1";


  public AgentHome(Connection conn1, Connection conn2, int profileID)
      throws SQLException {
    this.conn1 = conn1;
    this.conn2 = conn2;
    this.profileID = profileID;
  }

  public static class ResultId {

    /**
     * resId and rsmId come from saveResource's out parameters 11 and 9.
     */
    public int resId, rsmId;

    public ResultId(int resId, int rsmId) {
      this.resId = resId;
      this.rsmId = rsmId;
    }

  }

  /**
   * Reads all the Agents. Each element is a ResourceBean. Can be empty, ie
   * zero size.
   */
  public ArrayList readAll() throws SQLException {
    return readAll(true);
  }

  /**
   * When readSkill is false, skill queries are skipped, but each row still triggers a group-name
   * lookup. No matching rows gives an empty list, and rows arrive sorted by login ID.
   */
  public ArrayList readAll(boolean readSkill) throws SQLException {
    if (((Trace) AdminTrace.debug).isEnabled()) {
      ( (Trace) AdminTrace.debug).println(
          "AgentHome.readAll readSkill=" + readSkill);
    }
    ArrayList list = new ArrayList();
    PreparedStatement stmt = stmtCache.getPrepared(conn1,
        SELECT_ALL_SQL);
    stmt.setInt(1, profileID);
    ResultSet rs = stmt.executeQuery();
    while (rs.next()) {
      ResourceBean res = makeResourceFromRS(rs, readSkill);
      list.add(res);
    } // while
    rs.close();
    if (((Trace) AdminTrace.debug).isEnabled()) {
      ( (Trace) AdminTrace.debug).println(
          "AgentHome.readAll returned: " + list.size() );
    }
    return list;
  }

  /**
   * Parameter positions follow the signature in the comment below. Positions 9 and 11 are out
   * parameters that receive the stored skill-map ID and resource ID.
   */
  private ResultId saveResource(ResourceBean res,
                                int inResId, int inRsmId)
      throws SQLException {
    CallableStatement stmt = stmtCache.getCallable(conn1,
        "{ call saveResource( ?,?,?,?,?,?,?,?,?,?,?,? ) }");
    stmt.setInt(1, profileID);
    /*
     saveResource( ?,?,?,?,?,?,?,?,?,?,?,? );
     profileID,resourceLoginID,resourceName,
     resourceGroupID,resourceType,autoAvail,
     extension,orderInRG,outResourceSkillMapID,
     inResourceID,outResourceID,inRSMapID
     */
    stmt.setString(2, res.getUserID());
    stmt.setString(3, res.getName());
    stmt.setInt(4, res.getGroupId());
    // resourceType is always passed as 1, whatever type the bean carries.
    stmt.setByte(5, (byte) 1);
    stmt.setBoolean(6, res.getAutoAvail());
    stmt.setString(7, res.getExtension());
    stmt.setInt(8, res.getOrderInRG());
    stmt.setInt(10, inResId);
    stmt.setInt(12, inRsmId);
    stmt.registerOutParameter(9, Types.INTEGER);
    stmt.registerOutParameter(11, Types.INTEGER);
    stmt.execute();
    int outRsmId = stmt.getInt(9);
    int outResId = stmt.getInt(11);
    return new ResultId(outResId, outRsmId);
  } // saveResource

  /**
   * Saves an Agent into the DB
   */
  public ResultId save(AgentData agent,
                       int inResId, int inRsmId ) throws SQLException {
    if (((Trace) AdminTrace.debug).isEnabled()) {
      ( (Trace) AdminTrace.debug).println(
          "AgentHome.save inResId=" + inResId + " userID=" + agent.getUserID());
    }
    ResourceBean res = new ResourceBean_crs30(agent);
    // The group ID written is derived from the agent's group name and replaces the one set by the
    // ResourceBean_crs30 constructor.
    res.setGroupId(AgentData.getRGid( agent.getResourceGroupName()));
    ResultId r = saveResource(res, inResId, inRsmId);
    saveRsmRecords(r.rsmId, res.getSkillResume());
    activateResource(r.resId, res.getUserID());
    return r;
  }

  /**
   * Read resource, its group, and its skills
   */
  public ResourceBean readById(String userID) throws SQLException {
    return readById(userID, true);
  }

  /**
   * Returns null when the profile has no active resource with this login ID. Otherwise only the
   * first row is used.
   */
  public ResourceBean readById(String userID, boolean readSkill) throws SQLException {
    if (((Trace) AdminTrace.debug).isEnabled()) {
      ( (Trace) AdminTrace.debug).println(
          "AgentHome.readById userID=" + userID + " readSkill=" + readSkill);
    }
    PreparedStatement stmt = stmtCache.getPrepared(conn1,
        SELECT_BY_ID_SQL);
    stmt.setInt(1, profileID);
    stmt.setString(2, userID);
    ResultSet rs = stmt.executeQuery();
    if (!rs.next()) {
      rs.close();
      return null;
    }
    ResourceBean res = makeResourceFromRS(rs, readSkill);
    rs.close();
    return res;
  }

  /**
   * Makes an object from a full resultset row
   */
  protected ResourceBean makeResourceFromRS(
      ResultSet rs, boolean readSkill ) throws SQLException {
    ResourceBean res = new ResourceBean();
    res.setId(rs.getInt(1));
    res.setUserID(rs.getString(2));
    res.setName(rs.getString(3));
    res.setGroupId(rs.getInt(4));
    res.setType(rs.getByte(5));
    res.setAutoAvail(rs.getBoolean(6));
    res.setExtension(rs.getString(7));
    res.setOrderInRG(rs.getInt(8));
    int rsmId = rs.getInt(9);

    // read the resource's group's name
    readResGrp(res);

    if (readSkill) {
      readSkill(rsmId, res);
    }
    return res;
  } // makeResourceFromRS



  /**
   * Read the resource's skill
   */
  private void readSkill(int rsmId, ResourceBean res) throws SQLException {
    int MAX_SKILL = 500;
    int[][] temp = new int[MAX_SKILL][2];

    /*
     select resourceSkillMapID, skillID, competenceLevel from ResourceSkillMapping
     where profileID = ? and resourceSkillMapID = ? and active = 1
     */
    PreparedStatement stmt = stmtCache.getPrepared(conn2,
        READ_RSM_SQL);
    stmt.setInt(1, profileID);
    stmt.setInt(2, rsmId);
    ResultSet rs = stmt.executeQuery();
    int len = 0;
    while (rs.next()) {
      if ( len >= MAX_SKILL ) {
        throw new ArrayIndexOutOfBoundsException( "Max skill buffer exceeded: " +
            MAX_SKILL + " Resource: " + res.getUserID() );
      }
      // add a pair of ints { skillID, competenceLevel }
      temp[len][0] = rs.getInt(2);
      temp[len][1] = rs.getInt(3);
      len++;
    } // while
    rs.close();
    SkillResume resume = new SkillResume();
    resume.setSize(len);
    for (int i = 0; i < len; i++) {
      resume.getSkill(i)[0] = temp[i][0]; // skillID
      resume.getSkill(i)[1] = temp[i][1]; // competenceLevel
    } // for i
    res.setSkillResume(resume);
  } // readSkill

  /**
   * Reuses one callable, rebinding it for each skill pair, so an empty resume makes no calls.
   * Unlike the other procedures, profileID is the third argument here.
   */
  private void saveRsmRecords(int rsmId, SkillResume resume) throws SQLException {
    /*
     createNewRSM(?,?,?,?)
     inRSMapID,inSkillID,inProfileID,inCompetenceLvl);
     */
    CallableStatement stmt = stmtCache.getCallable(conn1,
        "{ call createNewRSM(?,?,?,?) }");
    for (int i = 0; i < resume.getSize(); i++) {
      int[] skillPair = resume.getSkill(i);
      int skillId = skillPair[0];
      int competenceLevel = skillPair[1];
      stmt.setInt(1, rsmId);
      stmt.setInt(2, skillId);
      stmt.setInt(3, profileID);
      stmt.setInt(4, competenceLevel);
      stmt.execute();
    } // for i
  } // saveRsmRecords

  /**
   * Runs last in save, after the resource and its skill rows exist.
   */
  private void activateResource(int resId, String userId)
      throws SQLException {
    /*
     activateResource(?,?,?)
     inProfileID INT,
     inResourceID INT,
     inLoginID
     */
    CallableStatement stmt = stmtCache.getCallable(conn1,
        "{ call activateResource(?,?,?) }");
    stmt.setInt(1, profileID);
    stmt.setInt(2, resId);
    stmt.setString(3, userId);
    stmt.execute();
  } // activateResource

  /**
   * Reads all the Resources in a resource group. Each element is a ResourceBean.
   */
  public ArrayList readByResGrp(int resGrpId) throws SQLException {
    if (((Trace) AdminTrace.debug).isEnabled()) {
      ( (Trace) AdminTrace.debug).println(
          "AgentHome.readByResGrp resGrpId=" + resGrpId);
    }
    ArrayList list = new ArrayList();
    PreparedStatement stmt = stmtCache.getPrepared(conn1,
        SELECT_BY_RG_SQL);
    stmt.setInt(1, profileID);
    stmt.setInt(2, resGrpId);
    ResultSet rs = stmt.executeQuery();
    while (rs.next()) {
      ResourceBean res = makeResourceFromRS(rs, true);
      // only includes the ones that yet not being removed
      if (res.getGroupId() != -1) {
        list.add(res);
      }
    } // while
    rs.close();
    if (((Trace) AdminTrace.debug).isEnabled()) {
      ( (Trace) AdminTrace.debug).println(
          "AgentHome.readByResGrp returned: " + list.size() );
    }
    return list;
  } // readByResGrp


  /**
   * Read the group's name and modifies the group Name parameter
   */
  private void readResGrp(ResourceBean res) throws SQLException {
    int resGrpId = res.getGroupId();
    if (resGrpId < 0) {
      res.setGroupName("");
      res.setOrderInRG(-1);
      res.setGroupId(-1);
      return;
    }
    /*
      SELECT resourceGroupID, resourceGroupName FROM ResourceGroup
     WHERE profileID = ? AND resourceGroupID = ? AND active = 1
     */
    PreparedStatement stmt = stmtCache.getPrepared(conn2,
        READ_RESGRP_SQL);
    stmt.setInt(1, profileID);
    stmt.setInt(2, resGrpId);
    ResultSet rs = stmt.executeQuery();
    if (!rs.next()) {
      rs.close();
      res.setGroupId(-1);
      return;
    }
    String name = rs.getString(2);
    res.setGroupName(name + "(" + resGrpId + ")");
    rs.close();
  } // readResGrp

} // AgentHome
