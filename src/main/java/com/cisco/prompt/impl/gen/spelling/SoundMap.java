package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * The prompt of a kana syllable of two or three characters (a kana with its small letter or
 * voicing mark), named by the characters' hexadecimal codes.
 */
public final class SoundMap {
    private SoundMap() {
    }

    /**
     * Codes are joined by underscores, in order. For example, characters 0x304d and 0x3083 give
     * gen\spelling\304d_3083.
     */
    public static Playable get(String syllable) {
        StringBuffer b = new StringBuffer("gen\\spelling\\");
        for (int i = 0; i < syllable.length(); i++) {
            b.append(i == 0 ? "" : "_").append(Integer.toHexString(syllable.charAt(i)));
        }
        return new SystemPrompt(b.toString(), syllable);
    }
}
