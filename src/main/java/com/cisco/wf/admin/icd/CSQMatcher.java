/*
 * Decides which resources may serve which CSQs. For pool type 1 a resource matches when its group
 * id equals the CSQ's resource group id. For pool type 2 every skill the CSQ requires must appear
 * in the resource's resume at an equal or higher competence level, checked in one forward pass
 * over both resumes, so both must be sorted by skill id first. matchAllResToAllCSQ sorts them
 * itself; matchAllResToCSQ and matchResToAllCSQ leave sorting to the caller. The static fields are
 * shared by all calls: failedSkill is written during matching and read by testMatch, and the
 * counters are kept by the test harness in main.
 */
package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.icd.entity.CSQBean;
import com.cisco.wf.admin.icd.entity.ResourceBean;
import com.cisco.wf.admin.icd.entity.SkillResume;

import java.util.ArrayList;

public class CSQMatcher
{
  /**
   * Holds the CSQ skill pair being checked; left at the failing pair on a skill mismatch, null
   * after a skill match, and untouched by group pool checks, so it then keeps the previous call's
   * value.
   */
  protected static int[] failedSkill;
  protected static int totalTests = 0;
  protected static int passedTests = 0;

  // sorts the resumes of both CSQs and resources before matching
  public static ArrayList matchAllResToAllCSQ(ArrayList resources,
                                              ArrayList CSQs)
  {
    sortCSQ(CSQs);
    sortRes(resources);

    // Each entry is a two-element array {CSQBean, list of matched ResourceBean}, in the same order
    // as CSQs.
    ArrayList resultMap = new ArrayList(CSQs.size());
    for(int i=0; i<CSQs.size(); i++)
    {
      CSQBean csq = (CSQBean)CSQs.get(i);
      ArrayList matchedRes = matchAllResToCSQ(resources, csq);
      Object pair[] = new Object[] { csq, matchedRes };
      resultMap.add(pair);
    }

    return resultMap;
  }

  /**
   * Sorts each CSQ's resume in place, so the caller's beans change.
   */
  protected static void sortCSQ(ArrayList CSQs)
  {
    for(int i=0; i<CSQs.size(); i++)
    {
      CSQBean csq = (CSQBean)CSQs.get(i);
      csq.getSkillResume().sortBySkillId();
    }
  }

  protected static String skillToString(int[] skill)
  {
    return new StringBuffer().append("SkillId=").append(skill[0]).append(
        " level=").append(skill[1]).toString();
  }

  public static ArrayList matchAllResToCSQ(ArrayList resources, CSQBean csq)
  {
    ArrayList matched = new ArrayList();
    for(int i = 0; i < resources.size(); i++)
    {
      ResourceBean res = (ResourceBean)resources.get(i);
      int score = matchResToCSQ(res, csq);
      // matchResToCSQ returns 1 for a match and -1 otherwise; any non-negative score counts as
      // matched.
      if(score >= 0)
      {
        matched.add(res);
      }
    }
    return matched;
  }

  public static ArrayList matchResToAllCSQ(ResourceBean res, ArrayList CSQs)
  {
    ArrayList matched = new ArrayList();
    for(int i = 0; i < CSQs.size(); i++)
    {
      CSQBean csq = (CSQBean)CSQs.get(i);
      int score = matchResToCSQ(res, csq);
      if(score >= 0)
      {
        matched.add(csq);
      }
    }
    return matched;
  }

  // prints both sides and checks the outcome against noMatchId
  // (-1 expects a match, -2 expects a plain no match, otherwise the failed skill id)
  protected static void testMatch(ResourceBean res, CSQBean csq,
                                  int noMatchId)
  {
    // A test counts as passed only if no exception is raised; exceptions are printed and swallowed
    // so main goes on to the next test.
    try
    {
      totalTests++;
      int r = matchResToCSQ(res, csq);
      System.out.println(new StringBuffer().append("csq: ").append(csq.getName()).
                         append(
          " groupId=").append(csq.getResourceGroupID()).append(
          " skillResume=").append(csq.getSkillResume())
                         .toString());
      System.out.println(new StringBuffer().append("res: ").append(res.getName()).
                         append(
          " groupId=").append(res.getGroupId()).append(
          " skillResume=").append(res.getSkillResume())
                         .toString());
      if(r >= 0)
      {
        System.out.println("Matched");
        if(noMatchId >= 0)
        {
          throw new RuntimeException(new StringBuffer().append(
              "Expect a no match id: ").append(
              noMatchId).toString());
        }
      }
      else
      {
        // skill resume pool
        if(csq.getResourcePoolType() == 2)
        {
          // -2 accepts any skill pool no-match without checking which skill failed.
          if(noMatchId == -2)
          {
            System.out.println("No match");
          }
          else if(failedSkill == null)
          {
            throw new RuntimeException("Matched failed but failedSkill unknown");
          }
          else
          {
            System.out.println(new StringBuffer().append("No match: ").append(
                skillToString(failedSkill)).toString());
            if(noMatchId == -1)
            {
              throw new RuntimeException("Expect a match");
            }
            else if(noMatchId != failedSkill[0])
            {
              throw new RuntimeException(
                  new StringBuffer().append("Expect a no match id: ").append(
                  noMatchId).toString());
            }
          }
        }
        else
        { // group type no match
          System.out.println("Group id no match");
          // Any non-negative expectation accepts a group mismatch; test J passes 1 for this.
          if(noMatchId < 0)
          {
            throw new RuntimeException("Expect a match");
          }
        }
      }
      passedTests++;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void main(String[] argv) throws Exception
  {
    CSQBean csq = new CSQBean();
    csq.setName("csq");
    SkillResume cresume = csq.getSkillResume();
    ResourceBean res = new ResourceBean();
    res.setName("res");
    SkillResume rresume = res.getSkillResume();

    // A both have empty resume
    System.out.println("\nTest A: both have empty resume");
    csq.setResourcePoolType(2);
    cresume.setSize(0);
    rresume.setSize(0);
    testMatch(res, csq, -2);

    // B resource has no skill
    System.out.println("\nTest B: resource has no skill");
    int[][] cresumeB =
        {
        {101, 1}, {105, 5}, {109, 9}};
    cresume.setResume(cresumeB);
    // The resource resume is still empty from test A, so the search loop never runs, j stays 0,
    // equal to the length, and failedSkill is {101,1}.
    testMatch(res, csq, 101);

    // C search to the point when resume otherwise not match
    System.out.println(
        "\nTest C: no match to 105(5), search terminated by 107(7)");
    int[][] rresumeC =
        {
        {101, 1}, {107, 7}, {109, 9}};
    rresume.setResume(rresumeC);
    // 101 matches at index 0 with level 1; for 105 the search reads 107, which is larger, so it
    // stops with failedSkill {105,5}.
    testMatch(res, csq, 105);

    // D exhaust all resource skills before confirming skill not match
    System.out.println(
        "\nTest D: no match to 105(5), search terminated by exhausting all resource skills");
    int[][] rresumeD =
        {
        {101, 1}, {102, 2},
        {103, 3}, {104, 4}};
    rresume.setResume(rresumeD);
    // 101 matches, then 102 to 104 are passed over; j reaches 4, the length, before 105 is found.
    testMatch(res, csq, 105);

    // E not enough competence level
    System.out.println(
        "\nTest E: no match to 109(9), not enough competence level");
    int[][] rresumeE =
        {
        {101, 1}, {105, 5}, {109, 8}};
    rresume.setResume(rresumeE);
    // 109 is found but level 8 is below the required 9.
    testMatch(res, csq, 109);

    // F exact match
    System.out.println("\nTest F: exact match");
    int[][] rresumeF =
        {
        {101, 1}, {105, 5}, {109, 9}};
    rresume.setResume(rresumeF);
    testMatch(res, csq, -1);

    // G over qualified
    System.out.println("\nTest G: over qualified");
    int[][] rresumeG =
        {
        {101, 9}, {103, 9}, {105, 9}, {107, 9}, {109, 9}, {110, 9}};
    rresume.setResume(rresumeG);
    // 103 and 107 are skipped as j advances, every required level is met, and 110 is never read.
    testMatch(res, csq, -1);

    // H csq has 0 skill
    System.out.println("\nTest H: csq has 0 skill requirement");
    cresume.setSize(0);
    // An empty CSQ resume gives -1 for any resource, so -2 is expected.
    testMatch(res, csq, -2);

    // I group id 777 matched
    System.out.println("\nTest I: group id 777 matched");
    csq.setResourcePoolType(1);
    csq.setResourceGroupID(777);
    res.setGroupId(777);
    testMatch(res, csq, -1);

    // J group id 777 not matched
    System.out.println("\nTest J: group id 777 not matched");
    res.setGroupId(999);
    testMatch(res, csq, 1);

    System.out.println(new StringBuffer().append("\nTest completed: total=").
                       append(totalTests).append(" passed=").append(passedTests).
                       toString());
  }

  // pure algorithmic, straight algorithm
  // return a >= 0  sub value for match
  // or return < 0 as not match
  public static int matchResToCSQ(ResourceBean res, CSQBean csq)
  {
    // resource group pool
    if(csq.getResourcePoolType() == 1)
    {
      if(res.getGroupId() == csq.getResourceGroupID())
      {
        return 1;
      }
      else
      {
        return -1;
      }
    } // group type

    // skill resume pool
    if(csq.getResourcePoolType() == 2)
    {
      int[][] rresume = res.getSkillResume().getResume();
      int[][] cresume = csq.getSkillResume().getResume();
      int j = 0;

      // empty CSQ will never match
      if(cresume.length <= 0)
      {
        return -1;
      }

      for(int i = 0; i < cresume.length; i++)
      {
        int[] cSkill = cresume[i];
        // The placeholder is read only if the loop below runs at least once; otherwise the j check
        // returns first.
        int[] rSkill = new int[]
            { -1, -1};
        failedSkill = cSkill;

        // both resumes are sorted by skill id,
        // therefore, skip j, no need to rewind to 0
        for(; j < rresume.length; j++)
        {
          rSkill = rresume[j];
          // With sorted resumes, a resource skill id larger than the required one means the
          // required id is absent.
          if(rSkill[0] > cSkill[0]) // search terminator
          {
            return -1;
          }
          else if(rSkill[0] == cSkill[0])
          {
            break;
          }
        }

        // resource does not have this skill
        // will happen when resource has no skills at all
        if(j >= rresume.length)
        {
          return -1;
        }

        if(rSkill[1] < cSkill[1])
        {
          return -1;
        }
      }
      failedSkill = null;
      return 1;
    } // skill type

    // Any pool type other than 1 or 2 never matches.
    return -1;
  }

  /**
   * Sorts each resource's resume in place.
   */
  protected static void sortRes(ArrayList resources)
  {
    for(int i=0; i<resources.size(); i++)
    {
      ResourceBean res = (ResourceBean)resources.get(i);
      res.getSkillResume().sortBySkillId();
    }
  }

}
