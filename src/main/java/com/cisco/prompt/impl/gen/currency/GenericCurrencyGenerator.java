/*
 * Builds spoken currency prompts as a ConcatenatedPrompt of a negative marker when needed, the
 * spoken number, an "of" prompt when the whole amount is a multiple of a million, and a designator
 * prompt named from the currency string. There are three entry points: a long amount, a text
 * amount and a whole/fraction pair. The text and pair forms build the whole and fraction parts
 * themselves but use the long form for zero amounts. Every number is spoken with the gender field,
 * and any fraction part sits inside a SubstitutePrompt whose alternative is EmptyPrompt.prompt.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.SubstitutePrompt;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;

import java.util.Locale;

/**
 * A base for currency generators that defines 'generic' play methods.
 *
 * @see com.cisco.prompt.impl.gen.currency.DefaultCurrencyGenerator
 */
public class GenericCurrencyGenerator extends DefaultCurrencyGenerator 
{
  /**
   * Joins the fraction part to what comes before it; it is added only when a whole part or a zero
   * amount was spoken first.
   */
  private static Playable AND = Constants.AND_CURRENCY;
  
  /**
   * Gender passed to every GeneratedNumber built here; it stays 0 unless a subclass passes another
   * value through the protected constructor.
   */
  private int gender = 0;
  
  protected GenericCurrencyGenerator (int gender)
  {
    this.gender = gender;
  }
  
  public GenericCurrencyGenerator ()
  {
  }
  
  /**
   * For currency string C, main units give C, or C + "s" when plural, with "_nc" added when not
   * colloquial; fraction units give C + "_fract" or C + "_fracts" whatever the colloquial flag.
   * For example, plural non-colloquial main units give C + "s_nc".
   */
  private static String getPromptName (Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale)
  {
    String symbol = currency.getCurrency();
    if (main) {
      symbol = symbol + (plural ? "s" : "");
      if (!colloquial)
        symbol = symbol + "_nc";
    } else {
      symbol = symbol + "_fract";
      if (plural)
        symbol = symbol + "s";
    }
    return symbol;
  }
  
  protected Playable getDesignatorPlayable (Currency currency, boolean main, boolean plural, boolean colloquial, Locale locale)
  {
    String name = getPromptName(currency, main, plural, colloquial, locale);
    // The name is used both as the prompt path under gen\\currency\\ and as its description.
    return new SystemPrompt("gen\\currency\\" + name, name);
  }
  
  /**
   * Plays a whole amount. The plural designator is chosen only for amounts above 1, so both 0 and
   * 1 use the singular name.
   */
  protected Playable getPlayable (Currency currency, long amount, boolean colloquial, Locale locale)
  {
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    
    if (amount < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      amount = Math.abs(amount);
    }
    
    if (amount == 0)
      prompts.add(new GeneratedNumber(0L, true, gender));
    else
      prompts.add(new GeneratedNumber(amount, true, gender));
    
    // Zero passes this test too, so a zero amount is followed by the "of" prompt; 2000000 passes
    // and 2500000 does not.
    if (amount % 1000000 == 0)
      prompts.add(Constants.OF_CURRENCY);
    
    prompts.add(getDesignatorPlayable(currency, true, amount > 1, colloquial, locale));
    
    return prompts;
  }
  
  /**
   * Parses a text amount. An expand failure is rethrown as PromptArgumentFormatException with the
   * original as cause. A plain "0" or "1" goes to the long form, so "1" gets the singular
   * designator.
   */
  protected Playable getPlayable (Currency currency, String samount, boolean colloquial, Locale locale) throws InvalidPromptArgumentException
  {
    String s;
    try {
      s = NumberFormat.expand(samount);
    } catch (NumberFormatException e) {
      throw new PromptArgumentFormatException("invalid amount: " + samount, e);
    }
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    
    if (s.charAt(0) == '-') {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      s = s.substring(1);
    }
    
    int i = s.indexOf('.');
    
    if (i == -1) {
      if (s.equals("0"))
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      else if (s.equals("1"))
        prompts.add(getPlayable(currency, 1, colloquial, locale));
      else {
        // The number is spoken from the string itself; the parsed long serves only the million
        // test.
        prompts.add(new GeneratedNumber(s, true, gender));
        long amt = Long.parseLong(s);
        if (amt % 1000000 == 0)
          prompts.add(Constants.OF_CURRENCY);
        prompts.add(getDesignatorPlayable(currency, true, true, colloquial, locale));
      }
    } else {
      String dollars = s.substring(0, i);
      String cents = s.substring(i + 1);
      // Cents are made two digits by padding or cutting, with no rounding: "5" becomes "50" and
      // "567" becomes "56".
      if (cents.length() == 1)
        cents = cents.concat("0");
      else if (cents.length() > 2)
        cents = cents.substring(0, 2);
      
      boolean started = false;
      
      // started records whether anything comes before the cents, which decides the "and". An empty
      // or "0" whole part is dropped when colloquial, so "0.05" speaks only the cents; otherwise
      // the zero amount is spoken first.
      if (dollars.length() > 0 && !dollars.equals("0")) {
        started = true;
        prompts.add(new GeneratedNumber(dollars, true, gender));
        long amt = Long.parseLong(dollars);
        if (amt % 1000000 == 0)
          prompts.add(Constants.OF_CURRENCY);
        prompts.add(getDesignatorPlayable(currency, true, !dollars.equals("1"), colloquial, locale));
      } else if (!colloquial) {
        started = true;
        prompts.add(getPlayable(currency, 0, colloquial, locale));
      }
      
      // When the cents are "00" and nothing has been spoken (colloquial "0.00" or ".00"), the zero
      // amount is spoken so the result still names an amount.
      if (cents.equals("00")) {
        if (!started)
          prompts.add(getPlayable(currency, 0, colloquial, locale));
      } else {
        ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
        if (started)
          subprompts.add(AND);
        subprompts.add(new GeneratedNumber(cents, true, gender));
        // The singular fraction designator is used only for exactly "01"; "05" and "10" take the
        // plural.
        subprompts.add(getDesignatorPlayable(currency, false, !cents.equals("01"), colloquial, locale));
        prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
      }
    }
    
    return prompts;
  }

  /**
   * Plays a whole/fraction pair; both zero goes to the long form. A minus on either part marks the
   * whole amount negative and makes both parts positive. Cents are used as given, with no carry
   * into the whole part.
   */
  protected Playable getPlayable (Currency currency, long dollars, int cents, boolean colloquial, Locale locale) throws InvalidPromptArgumentException
  {
    if (dollars == 0 && cents == 0)
      return getPlayable(currency, 0, colloquial, locale);
    
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    
    if (dollars < 0 || cents < 0) {
      prompts.add(Constants.NEGATIVE_CURRENCY);
      dollars = Math.abs(dollars);
      cents = Math.abs(cents);
    }
    
    boolean and = false;
    
    if (dollars > 0) {
      prompts.add(new GeneratedNumber(dollars, true, gender));
      if (dollars % 1000000 == 0)
        prompts.add(Constants.OF_CURRENCY);
      prompts.add(getDesignatorPlayable(currency, true, dollars != 1, colloquial, locale));
      and = cents > 0;
    } else if (!colloquial) {
      prompts.add(getPlayable(currency, 0, colloquial, locale));
      and = cents > 0;
    }
    
    if (cents > 0) {
      ConcatenatedPrompt subprompts = new ConcatenatedPrompt();
      if (and)
        subprompts.add(AND);
      subprompts.add(new GeneratedNumber(cents, true, gender));
      subprompts.add(getDesignatorPlayable(currency, false,  cents != 1, colloquial, locale));
      prompts.add(new SubstitutePrompt(subprompts, EmptyPrompt.prompt));
    }
    
    return prompts;
  }
}
