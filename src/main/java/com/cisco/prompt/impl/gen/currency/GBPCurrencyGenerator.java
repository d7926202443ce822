/*
 * Turns a pound amount, given as a long, a numeric string, or separate pound and pence integers,
 * into a ConcatenatedPrompt. Each overload voices NEGATIVE_CURRENCY first for a negative amount,
 * works on the absolute value, and calls the long overload for zero. For "es" and "fr",
 * GeneratedNumber gets an extra 2 for pounds and 1 for pence, and OF_CURRENCY follows whole
 * multiples of one million. For "iw", pounds and pence go through HEplayWholePart and
 * HEplayFractPart, which change word order and single out 1 and 2. The colloquial flag picks
 * POUND/POUNDS over GB_POUND/GB_POUNDS where it is consulted.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

import java.util.Locale;

public class GBPCurrencyGenerator extends CurrencyGenerator {

    /**
     * Zero is voiced as a number plus the plural word, with GeneratedNumber(0,2) for "es"/"fr".
     * Otherwise "iw" hands the amount to HEplayWholePart, and other languages play the number, the
     * optional OF_CURRENCY, and POUND only for exactly 1.
     */
    protected Playable getPlayable(long amount, boolean colloquial, Locale l) {

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String lang = l.getLanguage();
        if ( amount < 0 ) {
            prompts.add(Constants.NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }

        if ( amount == 0 ) {
              if( lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 )
                    prompts.add(new GeneratedNumber(0,2));
              else
                    prompts.add(new GeneratedNumber(0));
              prompts.add(colloquial ? Constants.POUNDS : Constants.GB_POUNDS);
        } else {
              if(lang.compareTo("iw") == 0)
                    HEplayWholePart(prompts, amount, colloquial);
              else {
                   if( lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 )
                        prompts.add(new GeneratedNumber(amount,true,2));
                   else
                        prompts.add(new GeneratedNumber(amount,true));

                   if( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0)
                                              &&
                          amount%1000000 == 0
                        ) {
                             prompts.add(Constants.OF_CURRENCY);
                   }
                   if ( amount == 1 )
                        prompts.add(colloquial ? Constants.POUND : Constants.GB_POUND);
                   else
                        prompts.add(colloquial ? Constants.POUNDS : Constants.GB_POUNDS);
               
              }
        }
        return prompts;
    }

    /**
     * Expands the text, strips a leading minus, then treats it as whole pounds or, if it holds a
     * '.', as pounds and pence. An amount that NumberFormat.expand rejects surfaces as
     * PromptArgumentFormatException.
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

         if ( s.charAt(0) == '-' ) {
              prompts.add(Constants.NEGATIVE_CURRENCY);
              s = s.substring(1);
         }

         int i = s.indexOf('.');
         String wholePart, fractPart;

              // no decimal pointer found, so encode as a whole number
         if ( i == -1 ) {
             // "0", and "1" outside "iw", reuse the long overload. "iw" parses the text and goes
             // through HEplayWholePart, where 1 and 2 get their own order. Anything else is voiced
             // from the text and ends with the plural word.
             if ( s.equals("0") ) {
                   prompts.add(getPlayable(0,colloquial,l));
             } else if ( s.equals("1") && lang.compareTo("iw") != 0 ) {
                   prompts.add(getPlayable(1,colloquial,l));
             }else if (lang.compareTo("iw") == 0 ){
                 Long nDollars = new Long(s);
                 HEplayWholePart(prompts, nDollars,colloquial);
             } else {
                 if( lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 )
                       prompts.add(new GeneratedNumber(s,true,2));
                 else
                       prompts.add(new GeneratedNumber(s,true));
                       // This runs for every language reaching this branch, and its value is used
                       // only for the one-million test.
                       long testpart = new Long(s).longValue();

                 if(  (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0)
                                     &&
                          testpart%1000000 == 0
                  ) {
                      prompts.add(Constants.OF_CURRENCY);
                 }
                 prompts.add(colloquial ? Constants.POUNDS : Constants.GB_POUNDS);
             }

         } else {

              // a decimal pointer exists, break up the parts for pounds.pence value
              wholePart = s.substring(0,i);
              // Pence are padded or cut to two digits: "4.5" gives "50", and "4.567" gives "56".
              fractPart = s.substring(i+1);

              // adjust pence value
              if ( fractPart.length() == 1 )
                    fractPart = fractPart.concat("0");
              else if ( fractPart.length() > 2 )
                   fractPart = fractPart.substring(0,2);

              // started marks that pounds, or zero pounds when not colloquial, were voiced. It
              // decides the joiner before the pence and whether "00" still needs a zero amount.
              boolean started = false;

              if ( wholePart.length() > 0 && ! wholePart.equals("0") ) {
                    started = true;

                      // For "iw" the pound word comes from HEplayWholePart, so the singular/plural
                      // choice below applies only to other languages.
                      if(lang.compareTo("iw") == 0) {
                               Long nWholePart = new Long(wholePart);
                               HEplayWholePart(prompts, nWholePart,colloquial);
                      }
                      else  {
                           if( (lang.compareTo("es") == 0) || (lang.compareTo("fr") == 0) )
                               prompts.add(new GeneratedNumber(wholePart,true,2));
                           else
                               prompts.add(new GeneratedNumber(wholePart,true));
                               long testpart = new Long(wholePart).longValue();

                           if( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0)
                                              &&
                                  testpart%1000000 == 0
                             ) {

                              prompts.add(Constants.OF_CURRENCY);
                     }
                     // Both "1" and "01" count as one pound.
                     prompts.add(wholePart.equals("1") || wholePart.equals("01") ? (colloquial ? Constants.POUND : Constants.GB_POUND) : (colloquial ? Constants.POUNDS : Constants.GB_POUNDS));
                    }
              } else if ( ! colloquial ) {
                  started = true;
                  prompts.add(getPlayable(0,colloquial,l));
              }

              if ( fractPart.equals("00") ) {
                   if ( ! started )
                        prompts.add(getPlayable(0,colloquial,l));
              } else {
                          // The "iw" pence path adds its own joining from started, and parsing to
                          // Integer turns "05" into 5, so its prompts are built from the numeric
                          // value.
                          if(lang.compareTo("iw") == 0) {
                                     Integer nFractPart = new Integer(fractPart);
                                     HEplayFractPart(prompts,nFractPart,started);
                         } else {
                                     if ( started )
                                                prompts.add(Constants.AND_CURRENCY);
                                  
                                          if( lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 )
                                               prompts.add(new GeneratedNumber(fractPart,true,1));
                                          else
                                               prompts.add(new GeneratedNumber(fractPart,true));

                                          // The singular PENNY is used only for "1" or "01"; after
                                          // padding, pence here are always two digits.
                                          prompts.add(fractPart.equals("1") || fractPart.equals("01") ? Constants.PENNY : Constants.PENCE);
                        }
             }
        }
      return prompts;
 }

 /**
  * Zero in both parts reuses the long overload. A negative in either part negates the whole
  * amount, and both parts are made positive before pence of 100 or more carry into pounds, so 1
  * pound and 205 pence becomes 2 and 105, then 3 and 5.
  */
 protected  Playable getPlayable(long wholePart, int fractPart, boolean colloquial, Locale l) throws InvalidPromptArgumentException {

        if ( wholePart == 0 && fractPart == 0 ) {
              return getPlayable(0,colloquial,l);
        }

        ConcatenatedPrompt prompts = new ConcatenatedPrompt();
        String lang = l.getLanguage();

        if ( wholePart < 0 || fractPart < 0 ) {
             prompts.add(Constants.NEGATIVE_CURRENCY);
             wholePart = Math.abs(wholePart);
             fractPart = Math.abs(fractPart);
        }

        while ( fractPart >= 100 ) {
             wholePart += 1;
             fractPart -= 100;
        }
        // bStarted tells HEplayFractPart whether anything was voiced before the pence, which
        // selects its joined forms.
        boolean bStarted = false;

        if ( wholePart > 0 ) {
               bStarted = true;
               if(lang.compareTo("iw") == 0)  {
                     HEplayWholePart(prompts,wholePart,colloquial);
               }
               else  {
                    if( lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 )
                         prompts.add(new GeneratedNumber(wholePart,true,2));
                    else
                         prompts.add(new GeneratedNumber(wholePart,true));

                    if ( (lang.compareTo("es") == 0 || lang.compareTo("fr") == 0)
                                              &&
                            wholePart%1000000 == 0
                          ) {

                           prompts.add(Constants.OF_CURRENCY);
                    }
                    // Outside "iw" this overload ignores colloquial for the currency word and uses
                    // POUND/POUNDS.
                    prompts.add(wholePart == 1 ? Constants.POUND : Constants.POUNDS);
                    if ( fractPart > 0 )
                         prompts.add(Constants.AND_CURRENCY);
               }

         } else if ( ! colloquial ) {
                 bStarted = true;
                 prompts.add(getPlayable(0,colloquial,l));
                 // The joiner is left out for "iw" because HEplayFractPart adds its own from
                 // bStarted.
                 if ( fractPart > 0  && lang.compareTo("iw") != 0)
                       prompts.add(Constants.AND_CURRENCY);
         }

         if ( fractPart > 0 ) {
                if(lang.compareTo("iw") == 0)
                       HEplayFractPart(prompts,fractPart,bStarted);
                else {
                      if( lang.compareTo("es") == 0 || lang.compareTo("fr") == 0 )
                               prompts.add(new GeneratedNumber(fractPart,true,1));
                      else
                               prompts.add(new GeneratedNumber(fractPart,true));
                               // Added for every non-"iw" language, after either form of the pence
                               // number.
                               prompts.add(fractPart == 1 ? Constants.PENNY : Constants.PENCE);
                }
        }
        return prompts;
 }

 /**
  * Amounts above 2 play the number before the currency word, and 2 plays SHNEI before it. Exactly
  * 1 plays the singular word first and then the number.
  */
 private void HEplayWholePart(ConcatenatedPrompt prompts, long wholePart, boolean colloquial){

             if(wholePart > 2)
                     prompts.add(new GeneratedNumber(wholePart,true,1));
             else if(wholePart == 2)
                              prompts.add(Constants.SHNEI);

             prompts.add(wholePart == 1 ? (colloquial ? Constants.POUND : Constants.GB_POUND) :
                                          (colloquial ? Constants.POUNDS : Constants.GB_POUNDS));
             if(wholePart == 1)
                   prompts.add(new GeneratedNumber(wholePart,true,1));
 }

 /**
  * Above 2, the pence number is a SystemPrompt whose name is built from the value: "_m_a" when
  * started (described as "and N (male)"), "_m" otherwise. For example, 25 after pounds becomes
  * gen\number\25_m_a, then PENCE. Exactly 1 plays AND_CURRENCY if started, then PENNY and the
  * number.
  */
 private void HEplayFractPart(ConcatenatedPrompt prompts, int fractPart,   boolean started){
            if( fractPart > 2 ) {

               String promptName;
               String promptDesc;

               if(started){
                    promptName = "gen\\number\\"+fractPart+"_m_a";
                    promptDesc = "and "+fractPart+" (male)";
               }
               else {
                   promptName = "gen\\number\\"+fractPart+"_m";
                   promptDesc = fractPart + " (male)";
              }

              SystemPrompt prompt  = new SystemPrompt(promptName, promptDesc);
              prompts.add(prompt);
              prompts.add(Constants.PENCE);
           } else if( fractPart == 1 ) {
                 if ( started )
                      prompts.add(Constants.AND_CURRENCY);

                 prompts.add(Constants.PENNY);
                 prompts.add(new GeneratedNumber(fractPart,true,1));
           } else {

                // With positive pence, only 2 reaches this branch. It is voiced as SHNEI, or
                // SHNEI_A after pounds, followed by PENCE.
                if(!started)
                        prompts.add(Constants.SHNEI);
                else
                        prompts.add(Constants.SHNEI_A);

                prompts.add(Constants.PENCE);
     }
 }

}
