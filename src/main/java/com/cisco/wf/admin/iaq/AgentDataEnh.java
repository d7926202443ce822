package com.cisco.wf.admin.iaq;

import java.util.HashMap;
import java.util.Map;

/**
 * An agent with the competency levels of its skills ("name(level)-skillID") looked up by skill ID.
 */
public class AgentDataEnh extends AgentData {

    private final Map<Integer, Integer> levels = new HashMap<Integer, Integer>();

    public AgentDataEnh(AgentData ad) {
        super(ad.getUserID(), ad.getFullName(), ad.getIAQExtension(), ad.getResourceGroupName(), ad.getOrder(),
              ad.getAutoAvailable(), ad.getNumericID(), ad.getType());
        setResourceGroupID(ad.getResourceGroupID());
        String[] skills = ad.getSkillList();
        setSkillList(skills);
        // A null skill list leaves the map empty, so every lookup returns 0.
        for (int i = 0; skills != null && i < skills.length; i++) {
            String s = skills[i];
            try {
                // The ID comes after the last '-' and the level from inside the last pair of
                // parentheses, so "Sales(5)-12" maps skill 12 to level 5; a repeated ID keeps the
                // later level.
                levels.put(Integer.valueOf(s.substring(s.lastIndexOf('-') + 1)),
                           Integer.valueOf(s.substring(s.lastIndexOf('(') + 1, s.lastIndexOf(')'))));
            } catch (RuntimeException e) {
                // not in the skill format: no level
            }
        }
    }

    /** The agent's level in the skill, 0 without it. */
    public int getCompetencyLvl(int skillId) {
        Integer l = levels.get(skillId);
        return l == null ? 0 : l;
    }
}
