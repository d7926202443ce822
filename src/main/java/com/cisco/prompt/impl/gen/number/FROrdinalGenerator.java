/*
 * Builds a French ordinal prompt for a positive integer, unless the base ordinal generator already
 * returns one. Values up to 100 come from one ordinal prompt. Larger values are assembled from
 * cardinal GeneratedNumber parts followed by an ordinal ending.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class FROrdinalGenerator extends OrdinalGenerator {

  protected Playable getPlayable(
    int num, int gender)
    throws InvalidPromptArgumentException {

    // no gender given: use masculine
    if (gender == 0) {
      gender = 1;
    }

    Playable p = super.getPlayable(num, gender);
    if (p != null) {
      return p;
    }

    if (num <= 100) {

      // Only gender 2 selects the feminine word for first. Any other gender, including the 0
      // mapped to 1 above, gets the masculine one.
      if (num == 1) {
	if (gender == 2) {
	  return Constants.FIRST_F;
	}
	else {
	  return Constants.FIRST_M;
	}
      }      
      else {
	return Constants.ORDINALS[num];
      }
    }
    
    int mod100 = num % 100;
    int mod1000 = num % 1000;
    int numThous = num / 1000;
    int numThousExp = numThous * 1000;
    int numHdreds = num / 100;
    int numHdredsExp = numHdreds * 100;
    int numTensAndUnits = num - numHdredsExp;


    // Round hundreds end in an ordinal scale word. For example, 3000 gives 3 then THOUSANDTH, and
    // 2300 gives 2000, 3 then HUNDREDTH. 1100 gives 1000 then HUNDREDTH alone, because a count of
    // one hundred is not spoken.
    if (mod100 == 0) {

      if (mod1000 == 0) {
	ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	prompts.add(new GeneratedNumber(numThous, gender));
	prompts.add(Constants.THOUSANDTH);
	return prompts;
      }
      else {
	ConcatenatedPrompt prompts = new ConcatenatedPrompt();
	if (num > 1000) {
	  num -= numThousExp;
	  prompts.add(new GeneratedNumber(numThousExp, gender));
	}
	
	if (mod100 == 0) {
	  if (num / 100 != 1) {
	    prompts.add(new GeneratedNumber(num / 100, gender));
	  }
	  prompts.add(Constants.HUNDREDTH);
	  return prompts;
	}
      }
    }

    // Here the hundreds are said as a cardinal and the last two digits as an ordinal. For example,
    // 245 gives 200 then ORDINALS[45], and 201 uses FR_CONCAT_FIRST.
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    prompts.add(new GeneratedNumber(numHdredsExp, gender));

    if (numTensAndUnits == 1) {
      prompts.add(Constants.FR_CONCAT_FIRST);
    }
    else {
      prompts.add(Constants.ORDINALS[numTensAndUnits]);
    }

    return prompts;
  }
}
