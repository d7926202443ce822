package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * Hebrew number prompts: the construct forms of two, the "and" (_a) forms of the group words,
 * digits, hundreds and thousands. Arrays are indexed by value; slot 0 of a group is empty.
 */
public interface HEConstants {
    Playable SHNEI = new SystemPrompt("gen\\number\\2_rel_m", "Shnei");
    Playable SHNEI_A = new SystemPrompt("gen\\number\\2_rel_m_a", "UShnei");
    Playable MILLION_A = new SystemPrompt("gen\\number\\million_a", "and million");
    Playable BILLION_A = new SystemPrompt("gen\\number\\billion_a", "and billion");

    /**
     * Digits 0 to 9 use the "_f" prompts, so HE_NUMBERS[d] is the prompt for digit d.
     */
    Playable[] HE_NUMBERS = Series.of("gen\\number\\", "_f", "", 0, 9);
    Playable[] HE_HUNDREDS = Series.of("gen\\number\\", "00", "", 1, 9);
    Playable[] HE_HUNDREDS_AND = Series.of("gen\\number\\", "00_a", "and ", 1, 9);
    Playable[] HE_TOUSAND = Series.of("gen\\number\\", "000", "", 1, 10);
    Playable[] HE_TOUSAND_AND = Series.of("gen\\number\\", "000_a", "and ", 1, 10);

    /** Builds prompt tables named prefix + value + suffix. */
    final class Series {
        private Series() {
        }

        public static Playable[] of(String prefix, String suffix, String desc, int from, int to) {
            // The length is to + 1 so the index equals the value. For example, of(prefix, "00",
            // "", 1, 9) gives ten entries, and p[3] is named prefix + "300".
            Playable[] p = new Playable[to + 1];
            for (int i = 0; i <= to; i++) {
                // Slots below from hold EmptyPrompt.prompt rather than null.
                p[i] = (i < from) ? (Playable) EmptyPrompt.prompt : new SystemPrompt(prefix + i + suffix, desc + i + suffix);
            }
            return p;
        }
    }
}
