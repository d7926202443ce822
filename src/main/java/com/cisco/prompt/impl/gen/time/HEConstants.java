package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * Hebrew time prompts with no counterpart in the other locales.
 */
public interface HEConstants {
    /**
     * Each of the first two recordings already includes the leading "and", as its text shows.
     */
    Playable ONE_MINUTE_A = new SystemPrompt("gen\\time\\1_minute_a", "and one minute");
    Playable TWO_REL_F_A = new SystemPrompt("gen\\number\\2_rel_f_a", "and two (female)");
    Playable AT_NOON = new SystemPrompt("gen\\time\\at_noon", "at noon");
}
