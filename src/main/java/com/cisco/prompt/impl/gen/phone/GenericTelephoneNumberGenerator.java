package com.cisco.prompt.impl.gen.phone;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

/**
 * a simple base telephone number generator. it accepts digits, star,
 * pound, the letters A-D in either case and x for an extension.
 * dashes, spaces and parentheses in the supplied number are played
 * as short pauses between the fields they separate.
 */
public class GenericTelephoneNumberGenerator implements PromptGenerator, Constants {

    /**
     * preprocess the string to convert it to a generator-specific
     * number before splitting into symbolic digits. only called for
     * numbers that contained no dashes.
     *
     * @param tel the string representation of the number
     *
     * @return the string to tokenize
     */
    public String preProcess(String tel) {
        // the default hands the number back unchanged; overriders may insert the internal 'h'
        // marker, which postProcess output must keep as 'h' followed by one digit.
        return tel;
    }

    /**
     * change the "spoken" form of the digits. the default
     * implementation returns the string unchanged.
     * 
     * @param tel the number
     *
     * @return the processed number
     */
    public String postProcess(String tel) {
        return tel;
    }

    /**
     * get a <code>ConcatenatedPrompt</code> form of the phone number
     *
     * @param tel the phone number
     *
     * @return the played phone number
     *
     * @exception InvalidPromptArgumentException if the number is
     * empty or contains an invalid digit
     */
    protected Playable getPlayable(String tel) 
            throws InvalidPromptArgumentException {

        // get rid of whitespace or dashes in applicable numbers

        String snum = tel.trim();
        if (snum.length() == 0) {
            throw new PromptArgumentFormatException
                    ("invalid telephone number: " + tel);
        }
        char[] cnum = snum.toCharArray();
        StringBuffer buf = new StringBuffer();

        // remember whether the caller separated fields, since numbers
        // without separators are handed to preProcess instead.

        boolean dashed = false;
        // starting as true drops leading separators; trim only removes whitespace, so "(555)"
        // would otherwise begin with a pause.
        boolean pdash = true;
        boolean military = false;

        for (int ii = 0; ii < cnum.length; ii++) {
            char c = cnum[ii];
            // is it whitespace or a dash?
            if (c == '-' || c == ' ' || c == '(' || c == ')') {
                dashed = true;
                // if the preceding char wasn't a dash and the
                // current char isn't the last one, make this a dash
                if (!pdash && ii != cnum.length - 1) {
                    pdash = true;
                    buf.append('-');
                }
            } else if (Character.isDigit(c) || c == '*' || c == '#') {
                // it's a valid phone number digit
                pdash = false;
                buf.append(c);
            } else if (c >= 'A' && c <= 'D') {
                // uppercase A-D digits are stored in lowercase
                pdash = false;
                military = true;
                buf.append(Character.toLowerCase(c));
            } else if (c >= 'a' && c <= 'd') {
                pdash = false;
                military = true;
                buf.append(c);
            } else if (c == 'x' || c == 'X') {
                // extension marker
                pdash = true;
                buf.append('x');
            } else {
                throw new 
                PromptArgumentFormatException("invalid digit: " + c);
            }
        }

        // is the phone number blank now?
        snum = buf.toString();
        // a number made only of separators, such as "()", trims to non-empty but leaves nothing to
        // play.
        if (snum.length() == 0) {
            throw new PromptArgumentFormatException
                ("invalid telephone number: " + tel);
        }

        // a star code such as "*55" is spoken as star followed by
        // the two-digit number.

        if (!dashed) {
            // only an undashed three-character string starting with star and holding no A-D
            // letters counts as a star code, e.g. "*55" plays star then fifty five; "*5a" falls
            // through to digit-by-digit playback.
            if (snum.length() == 3 && snum.charAt(0) == '*' && !military) {
                ConcatenatedPrompt prompts = new ConcatenatedPrompt();
                prompts.add(STAR);
                prompts.add(new GeneratedNumber(snum.substring(1, 3)));
                return prompts;
            } else {
                snum = preProcess(snum);
            }
        }

        // translate the symbolic number into a prompt.

        cnum = postProcess(snum).toCharArray();
        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        for (int ii = 0; ii < cnum.length; ii++) {
            char c = cnum[ii];
            if (c == '-') {
                prompts.add(com.cisco.prompt.impl.gen.Constants.SILENCE25);
            } else if (c >= 'a' && c <= 'd') {
                prompts.add(ABCD[c - 'a']);
            } else if (c >= 'A' && c <= 'D') {
                prompts.add(ABCD[c - 'A']);
            } else if (c == '*') {
                prompts.add(STAR);
            } else if (c == '#') {
                prompts.add(POUND);
            } else if (c == 'x') {
                prompts.add(EXTENSION);
            } else if (c == 'h') {
                // 'h' followed by a digit is spoken as that many hundred
                prompts.add(new GeneratedNumber
                            ((cnum[ii + 1] - '0') * 100));
                // the loop increment alone would land on the digit already spoken, so this skips
                // past it.
                ii++;
            } else {
                // anything not matched above is taken as a digit; a character other than 0-9
                // coming back from postProcess would index outside DTMFS.
                prompts.add(DTMFS[c - '0']);
            }
        }
        return prompts;
    }

    /**
     * add the phone number to the queue. the number must be a string,
     * usually containing dialable digits, star, and pound.
     * 
     * @param queue the prompt queue
     * @param context the prompt context
     * @param args the prompt arguments
     *
     * @exception PromptException if anything goes wrong
     */
    public void appendTo(PromptQueue queue, 
                         PromptContext context, Object[] args) 
            throws PromptException {
        if (args != null && args.length > 0) {
            Object o = args[0];
            if (!(o instanceof String)) {
                throw 
                    new InvalidPromptArgumentException
                    ("invalid argument: " + args[0]);
            }
            // only args[0] is used; null or empty args add nothing to the queue.
            Playable p = getPlayable((String) o);
            p.appendTo(queue, context);
        }
    }
}
