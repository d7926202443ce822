/*
 * Turns a franc amount into a ConcatenatedPrompt of number and currency-word prompts. The amount
 * can be a long, a numeric string, or separate franc and centime integers. Each overload adds
 * NEGATIVE_CURRENCY first for a negative amount and then works on the absolute value. The string
 * and two-part overloads call the long overload to voice zero (and, for strings, exactly one), so
 * they share its wording. For "es" and "fr" locales, OF_CURRENCY goes between the number and the
 * currency word when the whole part is an exact multiple of one million, and the colloquial flag
 * picks FRANC/FRANCS over FR_FRANC/FR_FRANCS.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

public class FRFCurrencyGenerator extends CurrencyGenerator {

    /**
     * Zero takes its own branch with GeneratedNumber(0,1) and the plural word. Any other amount
     * gets the number, the optional OF_CURRENCY, and then FRANC only for exactly 1. For example,
     * -2000000 in a "fr" locale yields NEGATIVE_CURRENCY, 2000000, OF_CURRENCY, FRANCS.
     */
    protected Playable getPlayable(long amount, boolean colloquial, Locale l) {

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String lang = l.getLanguage();
        
        if ( amount < 0 ) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }

        if ( amount == 0 ) {

            prompts.add(new GeneratedNumber(0,1));
            prompts.add(colloquial ? Constants.FRANCS : Constants.FR_FRANCS);

        } else {

            prompts.add(new GeneratedNumber(amount,true,1));

            if( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0)
                                              &&
                      amount%1000000 == 0
                    ) {
                             prompts.add(Constants.OF_CURRENCY);
            }

            if ( amount == 1 )
                prompts.add(colloquial ? Constants.FRANC : Constants.FR_FRANC);
            else
                prompts.add(colloquial ? Constants.FRANCS : Constants.FR_FRANCS);
            }

        return prompts;
    }

    /**
     * Normalises the text with NumberFormat.expand, rethrowing its NumberFormatException as
     * PromptArgumentFormatException, then splits it at the first '.' into francs and centimes.
     */
    protected  Playable getPlayable(String samount, boolean colloquial, Locale l) throws InvalidPromptArgumentException {

         String lang = l.getLanguage();
         String s;

         try {
             s = NumberFormat.expand(samount);
         } catch (NumberFormatException e) {
             throw new PromptArgumentFormatException("invalid amount: " + samount, e);
         }

         ConcatenatedPrompt prompts = new ConcatenatedPrompt();

         // The minus is voiced once and stripped, so the equality checks and long parsing below
         // see unsigned text.
         if ( s.charAt(0) == '-' ) {
             prompts.add(Constants.NEGATIVE_CURRENCY);
             s = s.substring(1);
         }

         int i = s.indexOf('.');
         String wholePart, fractPart;

         // no decimal pointer found, so encode as a whole number
         if ( i == -1 ) {
              if ( s.equals("0") ) {
                   prompts.add(getPlayable(0,colloquial,l));
             } else {
                   // "1" goes to the long overload for the singular franc. Other whole strings are
                   // voiced from the text itself and parsed to a long only for the one-million
                   // test, so they end with the plural word.
                   if ( s.equals("1") ) {
                         prompts.add(getPlayable(1,colloquial,l));
                   } else {
                         prompts.add(new GeneratedNumber(s,true,1));
                         long testpart = new Long(s).longValue();
                         if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0)
                                              &&
                                         testpart%1000000 == 0
                                    ) {
                             prompts.add(Constants.OF_CURRENCY);
                         }
                         prompts.add(colloquial ? Constants.FRANCS : Constants.FR_FRANCS);
                     }
              }
         } else {

             // a decimal pointer exists, break up the parts for francs.centimes value
             wholePart = s.substring(0,i);
             // Centimes are forced to two digits by truncation, not rounding: "12.5" gives "50"
             // and "3.456" gives "45".
             fractPart = s.substring(i+1);

             // adjust centimes value
             if ( fractPart.length() == 1 )
                  fractPart = fractPart.concat("0");
             else if ( fractPart.length() > 2 )
                  fractPart = fractPart.substring(0,2);

             // started records whether francs, or zero francs, were voiced before the centimes; it
             // decides the AND_CURRENCY joiner and whether "00" still needs a zero amount. An
             // empty or "0" whole part, as in ".5", is voiced as zero francs only when not
             // colloquial, so colloquially ".5" plays just 50 CENTIMES.
             boolean started = false;

             if ( wholePart.length() > 0 && ! wholePart.equals("0") ) {
                  started = true;
                  prompts.add(new GeneratedNumber(wholePart,true,1));
                  long testpart = new Long(wholePart).longValue();

                  if( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0)
                                                    &&
                            testpart%1000000 == 0
                          ) {
                                   prompts.add(Constants.OF_CURRENCY);
                  }
                  prompts.add(wholePart.equals("1") ? (colloquial ? Constants.FRANC : Constants.FR_FRANC) : (colloquial ? Constants.FRANCS : Constants.FR_FRANCS));
             } else if ( ! colloquial ) { started = true; prompts.add(getPlayable(0,colloquial,l)); }

             // For colloquial "0.00" nothing has started, so the zero amount is played here to
             // keep the prompt from being empty.
             if ( fractPart.equals("00") ) {
                  if ( ! started )
                        prompts.add(getPlayable(0,colloquial,l));
             } else {
                  if ( started )
                       prompts.add(Constants.AND_CURRENCY);

                  prompts.add(new GeneratedNumber(fractPart,true,1));
                  // Only "01" takes the singular CENTIME.
                  prompts.add(fractPart.equals("01") ? Constants.CENTIME : Constants.CENTIMES);
             }
          }

          return prompts;
     }

    /**
     * Zero in both parts is handed to the long overload. A negative in either part marks the whole
     * amount negative and both parts are made positive, so -3 francs and 5 centimes plays as
     * minus, 3 FRANCS, and 5 CENTIMES.
     */
    protected  Playable getPlayable(long wholePart, int fractPart, boolean colloquial, Locale l) throws InvalidPromptArgumentException {

         String lang = l.getLanguage();
         if ( wholePart == 0 && fractPart == 0 ) {
                 return getPlayable(0, colloquial, l);
         }

         ConcatenatedPrompt prompts = new ConcatenatedPrompt();

         if ( wholePart < 0 || fractPart < 0 )  {
              prompts.add(Constants.NEGATIVE_CURRENCY);
              wholePart = Math.abs(wholePart);
              fractPart = Math.abs(fractPart);
         }

         // Centimes of 100 or more carry into francs: 2 francs and 250 centimes becomes 3 and 150,
         // then 4 and 50.
         while ( fractPart >= 100 ) {
              wholePart += 1;
              fractPart -= 100;
         }

         if ( wholePart > 0 ) {
              prompts.add(new GeneratedNumber(wholePart,true,1));
              if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0)
                                      &&
                         wholePart%1000000 == 0
                       ) {
                             prompts.add(Constants.OF_CURRENCY);
              }
              // This overload uses FRANC/FRANCS whatever the colloquial flag.
              prompts.add(wholePart == 1 ? Constants.FRANC : Constants.FRANCS);
              if ( fractPart > 0 )
                    prompts.add(Constants.AND_CURRENCY);

              } else if ( ! colloquial ) {
              // With no francs, a zero franc amount opens the prompt only when not colloquial. The
              // joiner follows it only if centimes come after.
              prompts.add(getPlayable(0, colloquial, l));
              if ( fractPart > 0 )
                    prompts.add(Constants.AND_CURRENCY);
              }

              if ( fractPart > 0 ) {
              prompts.add(new GeneratedNumber(fractPart,true,1));
              prompts.add(fractPart == 1 ? Constants.CENTIME : Constants.CENTIMES);
              }

        return prompts;
    }

}
