/*
 * Turns numbers into British English speech prompts, either as a full spoken value or read digit
 * by digit. The long method splits the value into groups of million millions, thousand millions,
 * millions, thousands and hundreds. It recurses on each group count and then appends that group's
 * scale word. The string method peels the same groups off a digit string and also reads any
 * decimal fraction digit by digit.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

public class GBNumberGenerator extends NumberGenerator {

  protected Playable getPlayable(
    long num, boolean full, int gender) {

    long n = num;

    // Full mode speaks the value with scale words. Otherwise each digit is read separately, with
    // zero spoken as OH.
    if (full) {

      if (n == 0) {
	return Constants.NUMBERS[0];
      }

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (n < 0) {
        prompts.add(Constants.NEGATIVE);
	n = Math.abs(n);
      }

      // Counts of million millions above 1000 are refused, so values from 1001 × 10^12 up throw
      // NumberFormatException.
      long i = n / 1000000000000L;
      if (i > 1000) {
	throw new NumberFormatException("invalid number: "+num);
      }

      if (i > 0) {
        prompts.add(getPlayable(i, full, gender));
        prompts.add(Constants.BILLION);
        n %= 1000000000000L;
        if (n == 0) {
          return prompts;
        }
      }

      // Thousand millions are spoken as THOUSAND then MILLION. For example, 2,500,000,000 gives 2,
      // THOUSAND, MILLION, then 500 as 5, HUNDRED, followed by MILLION.
      i = n / 1000000000L;
      if (i > 0) {
        prompts.add(getPlayable(i, full, gender));
        prompts.add(Constants.THOUSAND);
        prompts.add(Constants.MILLION);
        n %= 1000000000L;
        if (n == 0) {
          return prompts;
        }
      }

      i = n / 1000000L;
      if (i > 0) {
        prompts.add(getPlayable(i, full, gender));
        prompts.add(Constants.MILLION);
        n %= 1000000L;
        if (n == 0) {
          return prompts;
        }
      }

      i = n / 1000L;
      if (i > 0) {
        prompts.add(getPlayable(i, full, gender));
        prompts.add(Constants.THOUSAND);
        n %= 1000L;
        if (n <= 0) {
          return prompts;
        }
      }

      i = n / 100L;
      if (i > 0) {
	prompts.add(getPlayable(i, full, gender));
	prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
	n %= 100L;
	if (n <= 0) {
	  return prompts;
	}
      }

      // The remainder, 1 to 99, indexes NUMBERS directly.
      if (n > 0) {
        prompts.add(Constants.NUMBERS[(int)n]);
      }

      return prompts;

    }

    if (n == 0) {
      return com.cisco.prompt.impl.gen.Constants.OH;
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    
    if (n < 0) {
      prompts.add(Constants.NEGATIVE);
      n = Math.abs(n);
    }

    // Example: 305 gives 3, OH, 5.
    char[] cnum = String.valueOf(n).toCharArray();
    for (int i = 0; i < cnum.length; i++) {
      char c = cnum[i];
      prompts.add((c == '0') ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
    }

    return prompts;
  }

  protected Playable getPlayable(
    String snum, boolean full, int gender) 
    throws InvalidPromptArgumentException {

    // A non-null prompt from the base generator takes precedence.
    Playable p = super.getPlayable(snum, full, gender);
    if (p != null) {
      return p;
    }

    ConcatenatedPrompt prompts = new ConcatenatedPrompt();

    String s = NumberFormat.expand(snum);

    char[] cnum = s.toCharArray();
    int i = 0;

    // A leading minus adds NEGATIVE and moves the start index past the sign.
    if (cnum[0] == '-') {
      prompts.add(Constants.NEGATIVE);
      i++;
    }

    if (full) {
      String whole = null;
      boolean empty = true, 
	decimal = true;
      // Without a point, the whole string is the integer part, and i is set to the end so the
      // fraction loop does nothing. With a point, i stops on it, so the loop later says POINT and
      // then each fractional digit.
      int j = s.indexOf('.');
      if (j == -1) {
	whole = (i == 0) ? s : s.substring(i);
	i = cnum.length;
	decimal = false;
      }
      else {
	whole = s.substring(i, j);
	i = j;
      }

      // More than 15 integer digits throw NumberFormatException.
      if (whole.length() > 15) {
	throw new NumberFormatException("invalid number: "+snum);
      }

      // Each scale step speaks the digits beyond the group width by recursing on that substring,
      // then continues on what strip0 returns for the rest. For 1234567, the million step speaks
      // "1" and MILLION before moving on.
      if (whole.length() > 12) {
	int k = whole.length() - 12;
        prompts.add(getPlayable(whole.substring(0, k), full, gender));
        prompts.add(Constants.BILLION);
	empty = false;
	whole = strip0(whole.substring(k));
        if ((whole.length() == 0) && !decimal) {
          return prompts;
        }
      }

      if (whole.length() > 9) {
	int k = whole.length() - 9;
        prompts.add(getPlayable(whole.substring(0, k), full, gender));
        prompts.add(Constants.THOUSAND);
        prompts.add(Constants.MILLION);
	empty = false;
	whole = strip0(whole.substring(k));
      }
      
      if (whole.length() > 6) {
	int k = whole.length() - 6;
        prompts.add(getPlayable(whole.substring(0, k), full, gender));
        prompts.add(Constants.MILLION);
	empty = false;
	whole = strip0(whole.substring(k));
      }
      
      if (whole.length() > 3) {
	int k = whole.length() - 3;
        prompts.add(getPlayable(whole.substring(0, k), full, gender));
        prompts.add(Constants.THOUSAND);
	empty = false;
	whole = strip0(whole.substring(k));
      }
      
      if (whole.length() > 2) {
	int k = whole.length() - 2;
        prompts.add(getPlayable(whole.substring(0, k), full, gender));
        prompts.add(com.cisco.prompt.impl.gen.Constants.HUNDRED);
	empty = false;
	whole = strip0(whole.substring(k));
      }

      // When the first of two digits is 2 or more, TENS is used and the units digit is left for
      // the next step. Otherwise TEENS is indexed by the second digit.
      if (whole.length() == 2) {
	int num = whole.charAt(0) - '0';
	if (num >= 2) {
	  prompts.add(Constants.TENS[num]);
	  empty = false;
	  whole = whole.substring(1);
	}
	else {
	  num = whole.charAt(1) - '0';
	  prompts.add(Constants.TEENS[num]);
	  empty = false;
	  whole = "";
	}
      }

      // A lone zero is spoken only when nothing else has been, so "0" says zero.
      if (whole.length() == 1) {
	if (whole.charAt(0) != '0') {
	  prompts.add(Constants.NUMBERS[whole.charAt(0) - '0']);
	}
	else if (empty) {
          prompts.add(Constants.NUMBERS[0]);
	}
      }

      if (!decimal) {
        return prompts;
      }

    }

    // Example in full mode: "12.05" gives TEENS[2], POINT, OH, 5.
    for (; i < cnum.length; i++) {
      char c = cnum[i];
      if (c == '.') {
        prompts.add(com.cisco.prompt.impl.gen.Constants.POINT);
      }
      else {
	prompts.add((c == '0') ? com.cisco.prompt.impl.gen.Constants.OH : Constants.NUMBERS[c - '0']);
      }
    }

    return prompts;
  }

}
