/*
 * spells a string aloud like its parent, but first joins a japanese letter with a following small
 * kana or halfwidth voicing mark into one key for SoundMap, so the pair or triple plays as one
 * sound. characters that start no such group go through the parent's per-character path, including
 * the point or dot choice for '.'.
 */
package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class JPSpellingGenerator extends SpellingGenerator {

    /**
     * these halfwidth marks come as separate chars after the letter they modify, so they are
     * matched as the next char.
     */
    private static final char HALFWIDTH_MARU = (char) 0xff9f;
    private static final char HALFWIDTH_TENTEN = (char) 0xff9e;

    private static String SmallLetters =
          "ァィゥェォッャュョヮヵヶ"
        + "ぁぃぅぇぉっゃゅょゎ"
        + "ｧｨｩｪｫｬｭｮｯ";

    protected Playable getPlayable(String s, boolean spaces)
        throws InvalidPromptArgumentException {
        s = s.trim();
        char[] c = s.toCharArray();
        if (c.length == 0) {
            return EmptyPrompt.prompt;
        }
        boolean point = isNumeric(c);
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        for (int ii = 0; ii < c.length; ii++) {
            // the ii != c.length-1 guard keeps c[ii+1] in range; the ii++ consumes the small
            // letter too.
            if (ii != c.length-1 && SmallLetters.indexOf(c[ii+1]) >= 0) {
                prompts.add(SoundMap.get(new String(c, ii, 2)));
                ii++;
            } else if (ii != c.length-1
                       && (c[ii+1] == HALFWIDTH_MARU
                           || c[ii+1] == HALFWIDTH_TENTEN)) {
                // a letter, a tenten and a small letter form a three-char key and skip two chars;
                // without the small letter only two are used.
                if (ii + 2 < c.length
                    && SmallLetters.indexOf(c[ii+2]) >= 0) {
                    // letter with maru or tenten, followed by a small letter
                    prompts.add(SoundMap.get(new String(c, ii, 3)));
                    ii += 2;
                } else {
                    // letter followed by maru or tenten
                    prompts.add(SoundMap.get(new String(c, ii, 2)));
                    ii++;
                }
            } else {
                prompts.add(c[ii] == '.'
                            ? (point ? com.cisco.prompt.impl.gen.Constants.POINT
                               : DOT)
                            : CharacterGenerator.getPlayable(c[ii], spaces));
            }
        }
        return prompts;
    }
}
