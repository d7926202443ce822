/*
 * Finds which queues (EventServiceDeskData) an agent qualifies for by matching each queue's
 * resource pool expression against the agent's resource group and skills. getAssociatedCSQs turns
 * the agent's "name(level)-ID" skill strings into a table of skill ID to level. It then passes
 * each queue's pool to satisfyExpression and returns the matches in input order. main runs this on
 * the sample queues and agent built by generateCSQs and generateAD.
 */
package com.cisco.wf.admin.iaq.util;

import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EventServiceDeskData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class RsrcSkillEvaluator {

  protected static final String RG_PREFIX = "RG:";
  protected static final String SK_PREFIX = "SK:";

  /**
   * An "RG:n" pool matches only when n equals the agent's group ID; a non-numeric n throws,
   * because that parse sits outside the try. An "SK:" pool is a ";"-separated list in which every
   * skill must be met. Any other pool, including a bare "SK:", never matches.
   */
  private boolean satisfyExpression(String rpExpr, Hashtable skills, int rgID) {
    if (rpExpr.startsWith(RG_PREFIX)) {
      int exprRgID = Integer.parseInt(rpExpr.substring(RG_PREFIX.length()));
      if (exprRgID != rgID) return false;
      return true;
    }
    else if (rpExpr.startsWith(SK_PREFIX) && rpExpr.length() > SK_PREFIX.length()) {

      String strSkillId = null;
      String strSkillLevel = null;
      int skillLevel = -1;

      // The first token still carries the "SK:" prefix, as in "SK:bowling(1)-99". The prefix falls
      // in the name part, which is discarded, so it does not affect the ID or the level.
      StringTokenizer tokens = new StringTokenizer(rpExpr,";");
      String token = null;
      int idx = -1;
      int openParen;
      int closeParen;

      while (tokens.hasMoreElements()) {
        token = tokens.nextToken();

        idx = token.lastIndexOf("-");
        strSkillId = token.substring(idx + 1);

        strSkillLevel = token.substring(0,idx);
        openParen = strSkillLevel.indexOf("(");
        closeParen = strSkillLevel.indexOf(")");
        strSkillLevel = strSkillLevel.substring(openParen + 1,closeParen);

        try {
          // The table keys are Integer objects, so lookup depends on Integer equality. A skill the
          // agent lacks fails the whole expression.
          Integer compLvl = (Integer)skills.get(new Integer(strSkillId));
          if (compLvl == null) return false;
          else {
            skillLevel = Integer.parseInt(strSkillLevel);
            // The agent qualifies when its level is at least the required one. Example: Java(10)
            // meets Java(3), and Sales(5) meets Sales(5).
            if (compLvl.intValue() < skillLevel) return false;
          }
        } catch (Exception e) {
          return false;
        }
      }
      return true;
    }
    else return false;
  }

  /**
   * With the sample data, the agent is in group 5 with bowling 5, Java 10 and Sales 5. The RG:4
   * queue fails, the SK queue passes because 1≤5, 3≤10 and 5≤5, and the RG:5 queue matches, so two
   * names are printed.
   */
  public static void main(String[] argv) {
    RsrcSkillEvaluator rse = new RsrcSkillEvaluator();

    EventServiceDeskData[] esds = rse.generateCSQs();
    rse.getAssociatedCSQs(esds,rse.generateAD());
  }

  /**
   * Builds three sample queues that cover both pool kinds. csd1's name is set twice, and the
   * second value is the one kept.
   */
  private EventServiceDeskData[] generateCSQs() {
    EventServiceDeskData csd1 = new EventServiceDeskData(0);
    EventServiceDeskData csd2 = new EventServiceDeskData(1);
    EventServiceDeskData csd3 = new EventServiceDeskData(2);

    System.out.println("Creating new CSDs");

    csd1.setDescName("boohoo hahahah");
    csd1.setAutoWork(true);
    csd1.setDescName("~sdlfkj jjj crapola~");
    csd1.setQueueAlgorithm("FIFO");
    csd1.setResourcePool("RG:4");
    csd1.setResourceSelectionCriteria("Take me first");
    csd1.setServiceLevel(1000);
    csd1.setServiceLevelPercentage(99);

    csd2.setAutoWork(false);
    csd2.setDescName("~some weird CSD~");
    csd2.setQueueAlgorithm("LIFO");
    csd2.setResourcePool("SK:bowling(1)-99;Java(3)-1;Sales(5)-85");
    csd2.setResourceSelectionCriteria("WTHIS");
    csd2.setServiceLevel(5);
    csd2.setServiceLevelPercentage(30);
    csd2.setID(1);

    csd3.setAutoWork(false);
    csd3.setDescName("CSD 3");
    csd3.setQueueAlgorithm("LIFO");
    csd3.setResourcePool("RG:5");
    csd3.setResourceSelectionCriteria("dfasdfasdfasaa");
    csd3.setServiceLevel(69);
    csd3.setServiceLevelPercentage(50);
    csd3.setID(50);

    EventServiceDeskData[] retval = { csd1,csd2,csd3 };

    return retval;
  }

  /**
   * Returns an empty array, never null, when the queue list is null or empty or the agent is null.
   * Each queue's pool must be non-null, because satisfyExpression calls startsWith on it.
   */
  public EventServiceDeskData[] getAssociatedCSQs(EventServiceDeskData[] csqList, AgentData ad) {
    if (ad != null) System.out.println("Looking up associated CSQs for " + ad.getUserID());
    //Step 1: prepare the Agent's skill list & resource group ID

    //If something is missing, return nothing.
    if ((csqList == null) ||
        (csqList.length == 0) ||
        (ad == null)) return new EventServiceDeskData[0];

    String[] skillList = ad.getSkillList();
    int numSkills = (skillList == null) ? 0 : skillList.length;
    Hashtable skillsTable = new Hashtable(numSkills);
    int rgID = ad.getResourceGroupID();

    // Each skill string must contain "(", ")" and "-" with numeric parts, otherwise substring or
    // the Integer constructor throws here. When skill IDs repeat, the later level overwrites the
    // earlier one.
    for(int i = 0; i < numSkills; i++) {
      String curSkill = skillList[i];
      String strSkillId = curSkill.substring(curSkill.lastIndexOf("-") + 1);
      String strSkillLevel = curSkill.substring(curSkill.lastIndexOf("(") + 1,curSkill.lastIndexOf(")"));
      Integer skillId = new Integer(strSkillId);
      Integer skillLevel = new Integer(strSkillLevel);
      skillsTable.put(skillId,skillLevel);
    }

    //Step 2: evaluate if the agent matches the associated CSD.
    ArrayList tempAL = new ArrayList();
    for(int i = 0; i < csqList.length; i++) {
      EventServiceDeskData tempCSQ = csqList[i];

      if (satisfyExpression(tempCSQ.getResourcePool(),skillsTable,rgID)) {
        tempAL.add(tempCSQ);
        System.out.println(tempCSQ.getDescName());
      }
    }

    // toArray into an array of exactly the matched size keeps the order in which matches were
    // found.
    EventServiceDeskData[] retval = new EventServiceDeskData[tempAL.size()];
    tempAL.toArray(retval);

    return retval;
  }

  private AgentData generateAD() {
    String[] sList = { "bowling(5)-99","Java(10)-1","Sales(5)-85" };
    AgentData ad = new AgentData("kobe","Kobe Bryant","1009",sList);
    ad.setResourceGroupID(5);

    return ad;
  }
}
