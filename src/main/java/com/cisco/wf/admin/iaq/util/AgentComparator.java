/*
 * Orders AgentDataEnh objects by the sum of their competency levels over a configured list of
 * skill IDs. With LEAST, lower sums sort first. With MOST, both sums are negated so that higher
 * sums sort first. Both the skill list and the ordering can be changed after construction.
 */
package com.cisco.wf.admin.iaq.util;

import com.cisco.wf.admin.iaq.AgentDataEnh;

import java.util.Comparator;

public class AgentComparator implements Comparator {
    //
    // order
    //
    public static final int MOST = 1;
    public static final int LEAST = 2;

    private int[] skillList;
    private int ordering;

    public AgentComparator(int[] skillList, int ordering) {
        this.skillList = skillList;
        this.ordering = ordering;
    }

    public void setSkillList(int[] is) {
        skillList = is;
    }

    public void setOrdering(int i) {
        ordering = i;
    }

    /**
     * With no skill list, or with an argument that is not an AgentDataEnh, every pair compares
     * equal, so a sort keeps its input order.
     */
    public int compare(Object o1, Object o2) {
        if (skillList == null || skillList.length == 0 ||
            !(o1 instanceof AgentDataEnh) || !(o2 instanceof AgentDataEnh)) {
            return 0;
        }

        int sum1 = 0;
        int sum2 = 0;
        for (int i = 0; i < skillList.length; i++) {
            sum1 += ((AgentDataEnh)o1).getCompetencyLvl(skillList[i]);
            sum2 += ((AgentDataEnh)o2).getCompetencyLvl(skillList[i]);
        }

        // Any ordering value other than MOST behaves like LEAST.
        if (ordering == MOST) { // flip if MOST
            sum1 = -sum1;
            sum2 = -sum2;
        }

        // Example: sums 7 and 3 under MOST become -7 and -3, and -7 - (-3) = -4, so the agent with
        // 7 sorts first.
        return sum1 - sum2;
    }
}
