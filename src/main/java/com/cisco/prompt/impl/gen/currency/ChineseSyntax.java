package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * CurrencyGenerator for Chinese
 *
 */
public class ChineseSyntax extends CurrencyGenerator
{
    // for converting long to Playable
    protected Playable getPlayable(long amount, boolean colloquial, Locale locale)
    {
	ConcatenatedPrompt p = new ConcatenatedPrompt();
	System.out.println("***** In Chinese getPlayable: amount(long)= " + amount + " colloquial= " + colloquial + " locale= " + locale);
	// Math.abs leaves Long.MIN_VALUE negative, so that single value still reaches GeneratedNumber
	// as a negative.
	if (amount < 0)
        {
            p.add(NEGATIVE_CURRENCY);
            amount = Math.abs(amount);
        }

	// A lone 2 uses the alternate two prompt instead of the generated number.
	if (amount == 2) {
	    p.add(ALT_2);
	} else {
	    p.add(new GeneratedNumber(amount, true));
	}
	p.add(Constants.DOLLARS);
	// A whole amount always ends with double zero, so 5 plays as five, dollars, double zero.
	p.add(Constants.DOUBLE_ZERO);

	// In colloquial mode the currency name is dropped, but an empty prompt is still added so the
	// sequence has the same shape.
	p.add(colloquial ? EmptyPrompt.prompt : Constants.CNY);
      	return p;
    }

    // for converting String to Playable
    protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        String amount = samount;
	System.out.println("***** In Chinese getPlayable: samount(String)= " + samount + " colloquial= " + colloquial + " locale= " + locale);

        try
	    {
		amount = NumberFormat.expand(amount);
	    }
        catch (NumberFormatException e)
	    {
		throw new InvalidPromptArgumentException("invalid amount: " + samount, e);
	    }

	ConcatenatedPrompt p = new ConcatenatedPrompt();
	// An empty expanded string would throw StringIndexOutOfBoundsException here.
	if (amount.charAt(0) == '-') {
	    p.add(NEGATIVE_CURRENCY);
	    amount = amount.substring(1);
	}

	final int decimalPointIndex = amount.indexOf('.');
	if (decimalPointIndex == -1 )
        {
	    // Only the exact string "2" gets the alternate two; "02" or "2.0" in the whole part do
	    // not.
	    if (amount.equals("2")) {
		p.add(ALT_2);
	    } else {
		p.add(new GeneratedNumber(amount, true));
	    }

	    p.add(Constants.DOLLARS);
	    p.add(Constants.DOUBLE_ZERO);
	} else {
	    String wholeDollars = amount.substring(0, decimalPointIndex);
	    String dimesAndCents = amount.substring(decimalPointIndex + 1);

            // in case they give 1.5 instead of 1.50 or .5 instead of 0.50
            if (dimesAndCents.length() == 1)
                dimesAndCents = dimesAndCents.concat("0");
            else if (dimesAndCents.length() > 2)
                dimesAndCents = dimesAndCents.substring(0, 2);

            boolean started = false;
	    System.out.println("***** wholePart= " + wholeDollars + " fractPart= " + dimesAndCents);

	    // An empty or "0" whole part is spoken only when not colloquial, as the number zero.
	    if ( wholeDollars.length() > 0 && (!wholeDollars.equals("0")) )
        	{
		    started = true; // if there is something to say in whole, set started to true
		    // TODO - if cardinal is false, then some modification is required
		    if (wholeDollars.equals("2")) {
			p.add(ALT_2);
		    } else {
			p.add(new GeneratedNumber(wholeDollars, true));
		    }
		}
	    else if (!colloquial)
        	{
                    started = true; // if there is something to say in whole, set started to true
                    // Only the number zero is spoken here; dollars follows below.
                    p.add(new GeneratedNumber(0L, true));
		}

	    if (started || !dimesAndCents.equals("00"))
		p.add(Constants.DOLLARS);

	    // A fraction of "00" adds nothing after dollars when the whole part was spoken.
	    if (dimesAndCents.equals("00"))
	        {
		    // A colloquial zero with a zero fraction gets the full zero amount appended; returning
		    // here skips the currency suffix below.
		    if (!started) {
			System.out.println("***** Both whole part and fract part were 0  ");
			p.add(getPlayable(0, colloquial, locale));
			// the zero prompt already ends with its own currency suffix
			return p;
		    }
		}
            else
        	{
 		    //Here we decide to say only tens place if only they are nonzero.
		    int numDimes = Integer.parseInt(dimesAndCents)/10;
		    System.out.println("***** numDimes= " + numDimes);

                    if (numDimes != 0) {
			if (numDimes == 2) { // need to provide alternative 'er' sound for 'two'
			    p.add(ALT_2);
			} else {
			    p.add(new GeneratedNumber(numDimes, true));
			}
			p.add(Constants.DIMES);
		    }

		    //Now the final digit - cents
		    int numCents = Integer.parseInt(dimesAndCents)%10;
		    System.out.println("***** numCents= " + numCents);
                    if (numCents != 0) {
			if (numCents == 2) { // need to provide alternative 'er' sound for 'two'
			    p.add(ALT_2);
			} else {
			    p.add(new GeneratedNumber(numCents, true));
			}
			p.add(Constants.CENTS);
		    }
		}
        }
	p.add(colloquial ? EmptyPrompt.prompt : Constants.CNY);
 	return p;
    }

    // for converting whole and fractional parts to Playable 
    protected Playable getPlayable(long wholeDollars, int cents, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
	System.out.println("***** In Chinese getPlayable: wholePart= " + wholeDollars + "fractPart= " + cents + " colloquial= " + colloquial + " locale= " + locale);
	// A zero total delegates to the long version so it gets its own suffix.
	if (wholeDollars == 0 && cents == 0)
	    return getPlayable(0, colloquial, locale);

	ConcatenatedPrompt p = new ConcatenatedPrompt();
        // A negative sign on either part makes the whole amount negative; both parts are then
        // spoken as positive.
        if (wholeDollars < 0 || cents < 0)
        {
            p.add(NEGATIVE_CURRENCY);
            wholeDollars = Math.abs(wholeDollars);
            cents = Math.abs(cents);
        }

        // Carries whole hundreds of cents into dollars, so 1 and 250 plays as 3 dollars and 50
        // cents.
        while (cents >= 100)
        {
            wholeDollars += 1;
            cents -= 100;
        }
	
	if (wholeDollars > 0)
        {
	    // TODO - if cardinal is false, then some modification is required
	    if (wholeDollars == 2) {
		p.add(ALT_2);
	    } else {
		p.add(new GeneratedNumber(wholeDollars, true));
	    }

	}
        else if (!colloquial)
        {
	    // As in the String version, a zero whole part here adds only the number zero, not the
	    // full zero amount.
	    p.add(new GeneratedNumber(0L, true));
	}
	p.add(Constants.DOLLARS);
	
	if (cents > 0) {
	    
	    //Here we decide to say only tens place if only they are nonzero.
	    int numDimes = cents/10;
	    System.out.println("***** numDimes= " + numDimes);

	    if (numDimes != 0) {
		if (numDimes == 2) { // need to provide alternative 'er' sound for 'two'
		    p.add(ALT_2);
		} else {
		    p.add(new GeneratedNumber(numDimes, true));
		}
		p.add(Constants.DIMES);
	    }
	
	    //Now the final digit - cents
	    int numCents = cents%10;
	    System.out.println("***** numCents= " + numCents);
	    if (numCents != 0) {
		if (numCents == 2) { // need to provide alternative 'er' sound for 'two'
		    p.add(ALT_2);
		} else {
		    p.add(new GeneratedNumber(numCents, true));
		}
		p.add(Constants.CENTS);
	    }
	} else {
	    p.add(Constants.DOUBLE_ZERO);
	}
	p.add(colloquial ? EmptyPrompt.prompt : Constants.CNY);
	return p;
    }

}
