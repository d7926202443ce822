package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * The prompt of one spelled character: digits are numbers, letters are spoken upper case, a
 * blank is the word "space" when spaces are spoken and a short pause otherwise; any other
 * character has a prompt named by its hexadecimal code.
 */
public final class CharacterGenerator implements Constants {
    private CharacterGenerator() {
    }

    /**
     * Digits come before the other tests. Lower and upper case ASCII letters share one prompt, so
     * 'a' and 'A' both give gen\spelling\A. A non-ASCII letter falls through to the code name
     * below.
     */
    public static Playable getPlayable(char c, boolean spaces) {
        if (c >= '0' && c <= '9') {
            return NUMBER[c - '0'];
        } else if (Character.isWhitespace(c)) {
            return spaces ? SPACE : SILENCE25;
        } else if (Character.isLetter(c) && c < 0x80) {
            String s = String.valueOf(Character.toUpperCase(c));
            return new SystemPrompt("gen\\spelling\\" + s, s);
        }
        // The code is lower-case hex without padding, so '-' (0x2d) gives gen\spelling\2d.
        return new SystemPrompt("gen\\spelling\\" + Integer.toHexString(c), String.valueOf(c));
    }
}
