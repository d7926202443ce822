/*
 * Builds won prompts from the whole amount only, as an optional negative marker, the spoken number
 * and then KRW. The text form cuts the expanded amount at the decimal point, and the pair form
 * ignores cents. The colloquial flag and the locale do not change the result.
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
 * Won currency generator. Only the whole amount is used, any fraction part
 * is discarded.
 */
public class KRWCurrencyGenerator extends CurrencyGenerator
{
  /**
   * A negative amount adds the marker and is then spoken as its absolute value.
   */
  protected Playable getPlayable (long amount,
                                  boolean colloquial,  Locale locale)
  {
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    
    if (amount < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      amount = Math.abs(amount);
    }
    
    prompts.add(new GeneratedNumber(amount));
    prompts.add(Constants.KRW);
	
    return prompts;
  }
  
  /**
   * Expand failures become PromptArgumentFormatException. The digits are handed to GeneratedNumber
   * as text, and anything after the point is dropped without rounding, so "1500.75" speaks 1500.
   */
  protected Playable getPlayable (String amount,
                                  boolean colloquial,  Locale locale) 
                                  throws InvalidPromptArgumentException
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
    
    int i = s.indexOf('.');
    
    if (i == -1) {
      prompts.add(new GeneratedNumber(s));
    } else  {
      prompts.add(new GeneratedNumber(s.substring(0, i)));
    }
    
    prompts.add(Constants.KRW);
	
    return prompts;
  }
  
  /**
   * Cents are never read. A zero whole part goes to the long form, so 0 with any cents speaks zero
   * won.
   */
  protected Playable getPlayable (long dollars, int cents,
                                  boolean colloquial, Locale locale) 
                                  throws InvalidPromptArgumentException
  {
    if (dollars == 0)
      return getPlayable(0, colloquial, locale);
    
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    
    if (dollars < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      dollars = Math.abs(dollars);
    }
    
    if (dollars > 0) {
      prompts.add(new GeneratedNumber(dollars));
      prompts.add(Constants.KRW);
    }
     
    return prompts;
  }
}
