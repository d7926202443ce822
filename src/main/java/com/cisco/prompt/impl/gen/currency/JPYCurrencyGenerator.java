/*
 * Builds yen prompts from the whole amount only: text amounts are cut at the decimal point and
 * pair cents are ignored. A negative amount adds the negative marker before anything else. For
 * locale language "iw", HEplayWholePart orders the number and JPY; every other language gets the
 * number followed by JPY.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * Yen currency generator. Only the whole amount is used, any fraction part
 * is discarded.
 */
public class JPYCurrencyGenerator extends CurrencyGenerator
{
  /**
   * The sign is handled before the language choice, so both paths get the marker.
   */
  protected Playable getPlayable (long amount, boolean colloquial, Locale locale) 
  {
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    
    if (amount < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      amount = Math.abs(amount);
    }
    String lang = locale.getLanguage();
    if(lang.compareTo("iw") == 0) { // Hebrew
       HEplayWholePart(prompts,amount,colloquial);
    } else {
      prompts.add(new GeneratedNumber(amount));
      prompts.add(Constants.JPY);
    }
    return prompts;
  }
  
  protected Playable getPlayable (String amount, boolean colloquial, Locale locale) throws InvalidPromptArgumentException
  {
    String s;
    try {
      s = NumberFormat.expand(amount);
    } catch (NumberFormatException e) {
      throw new PromptArgumentFormatException("invalid amount: " + amount, e);
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    
    if (s.charAt(0) == '-') {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      s = s.substring(1);
    }
	String lang = locale.getLanguage();
    int i = s.indexOf('.');

    String sNewAmount;
    if (i == -1){
      sNewAmount = s;
    }
    else{
      // Everything after the point is dropped without rounding, so "12.99" speaks 12.
      sNewAmount = s.substring(0, i);
    }
    if(lang.compareTo("iw") == 0) { // Hebrew
      // new Long throws NumberFormatException on a non-numeric whole part, and it is not caught
      // here.
      Long nYens = new Long(sNewAmount);
      HEplayWholePart(prompts,nYens,colloquial);
    } else {
      prompts.add(new GeneratedNumber(sNewAmount));
      prompts.add(Constants.JPY);
    }

    return prompts;
  }

  /**
   * Cents are never read. A zero whole part goes to the long form even when cents are non-zero,
   * giving zero yen.
   */
  protected Playable getPlayable (long dollars, int cents, boolean colloquial, Locale locale) throws InvalidPromptArgumentException
  {
    if (dollars == 0 )
      return getPlayable(0, colloquial, locale);
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    
    if (dollars < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      dollars = Math.abs(dollars);
    }
    String lang = locale.getLanguage();
    if (dollars > 0) {
      if(lang.compareTo("iw") == 0) { // Hebrew
         HEplayWholePart(prompts,dollars,colloquial);
      } else {
         prompts.add(new GeneratedNumber(dollars));
         prompts.add(Constants.JPY);
      }
    }
    return prompts;
  }
  //Hebrew
  private void HEplayWholePart(ConcatenatedPrompt prompts, long wholePart, boolean colloquial)
  {
    // Above 2, or exactly 0, the number comes before JPY; 2 uses SHNEI before JPY; 1 plays JPY
    // first and then the number 1.
    int gender = 1;
    if (wholePart > 2 || wholePart == 0)
        prompts.add(new GeneratedNumber(wholePart, true, gender));
    else if (wholePart == 2)
        prompts.add(Constants.SHNEI);
    prompts.add(Constants.JPY);
    if(wholePart == 1){
        prompts.add(new GeneratedNumber(wholePart, true, gender));
    }
  }
}
