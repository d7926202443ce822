/*
 * Turns a currency amount or currency code passed as prompt arguments into spoken prompts.
 * appendTo reads the arguments, picks a getPlayable overload by their runtime type, and appends
 * the ConcatenatedPrompt it returns to the queue. Subclasses such as ChineseSyntax override the
 * long, String and whole-plus-cents overloads. The float and double overloads reach those
 * overloads through virtual calls, so they pick up the overrides too. The only shared state is a
 * static cache of currency-name prompts.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;
import com.cisco.util.Currency;
import com.cisco.util.SoftHashMap;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Locale;
import java.util.Map;

/**
 * generator for currency prompts.
 */
public class CurrencyGenerator implements PromptGenerator, Constants
{
    /**
     * The cache is static, so all generator instances share it. It maps a currency code to its
     * prompt, and an entry that is missing is simply built again.
     */
    private static Map map = new SoftHashMap(10);

    // 10 is the initial size of the hash map.

    private Playable getPlayable(Currency currency, Locale locale)
    {
	// The lookup happens without the lock. After a miss, the new prompt is built and stored under
	// the lock, so two threads that miss at the same time may each build one, and the later put
	// replaces the earlier one.
	String currencyCode = currency.getCurrency();
	Playable p = (Playable) map.get(currencyCode);

	if (p == null)
        {			
            synchronized(map)
	    {
                // The prompt name is "gen\currency\" followed by the code. For example, "EUR"
                // gives gen\currency\EUR, the same name the EURO constant uses.
                p = new SystemPrompt("gen\\currency\\" + currencyCode, currency.getDisplayName());
                map.put(currencyCode, p);
	    }
        }

	return p;
    }

    // for converting long to Playable
    protected Playable getPlayable(long amount, boolean colloquial, Locale locale)
    {
	// The base class speaks nothing for a long amount. Because the String path sends "0" and "1"
	// here, those amounts produce only the optional negative prompt unless a subclass overrides
	// this method.
	return EmptyPrompt.prompt;
    }

    // for converting double to Playable 
    protected Playable getPlayable(double amount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
	    // A zero amount, including -0.0 since it compares equal to 0, goes to the long overload.
	    // Any other value goes through its String.valueOf text, so 12.5 becomes "12.5" and is then
	    // parsed by the String overload.
	    if (amount == 0) 
		return getPlayable(0, colloquial, locale);
	    else
		return getPlayable(String.valueOf(amount), colloquial, locale);
    }
    
    // for converting float to Playable 
    protected Playable getPlayable(float amount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
	if (amount == 0) 
	    return getPlayable(0, colloquial, locale);
	else
	    return getPlayable(String.valueOf(amount), colloquial, locale);
    }

    // for converting String to Playable
    protected Playable getPlayable(String samount, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        String amount = samount;

        try
	    {
		// NumberFormat.expand normalizes the text before it is split. If it rejects the input, the
		// NumberFormatException is rethrown as a PromptArgumentFormatException that carries the
		// original text.
		amount = NumberFormat.expand(amount);
	    }
        catch (NumberFormatException e)
	    {
		throw new PromptArgumentFormatException("invalid amount: " + samount, e);
	    }

	    ConcatenatedPrompt p = new ConcatenatedPrompt();
	    if (amount.charAt(0) == '-')
        {
            p.add(NEGATIVE_CURRENCY);
            amount = amount.substring(1);
        }

	    final int decimalPointIndex = amount.indexOf('.');
	    if (decimalPointIndex == -1 )
        {

            // Only the exact texts "0" and "1" are sent to the long overload. For example, "12"
            // becomes GeneratedNumber("12") followed by DOLLARS when colloquial, or US_DOLLARS
            // when not.
            if (amount.equals("0") )
		    {
			p.add(getPlayable(0, colloquial, locale));
		    }
            else if (amount.equals("1") )
		    {
			p.add( getPlayable(1,  colloquial, locale));
		    }
            else
		    {
			p.add(new GeneratedNumber(amount, true));
			p.add(colloquial ? Constants.DOLLARS : Constants.US_DOLLARS);
			// decide on locale later
		    }
	    }
        else
        {
            // The fraction is padded or cut to two digits without rounding. For example, "7.259"
            // splits into whole part "7" and fraction "25", and ".5" splits into whole part "" and
            // fraction "50".
            String wholeDollars = amount.substring(0, decimalPointIndex);
            String dimesAndCents = amount.substring(decimalPointIndex + 1);
	    
            // in case they give 1.5 instead of 1.50 or .5 instead of 0.50
            if (dimesAndCents.length() == 1)
                dimesAndCents = dimesAndCents.concat("0");
            else if (dimesAndCents.length() > 2)
                dimesAndCents = dimesAndCents.substring(0, 2);

            // started records whether the whole part produced any output. That decides whether
            // AND_CURRENCY goes before the cents and keeps zero from being spoken twice.
            boolean started = false;

            // An empty or "0" whole part is spoken only when not colloquial. So "0.50" gives "50
            // cents" colloquially, and otherwise the zero prompt, "and", 50, cents.
            if ( wholeDollars.length() > 0 && (!wholeDollars.equals("0")) )
            {
                started = true; // if there is something to say in whole, set started to true
                // TODO - could be much more efficient here...
                p.add(new GeneratedNumber(wholeDollars, true));
                // The singular is chosen only for the exact text "1", so a whole part of "01"
                // would still take the plural.
                p.add(wholeDollars.equals("1") ? (colloquial ? Constants.DOLLAR : Constants.US_DOLLAR) :
		      (colloquial ? Constants.DOLLARS : Constants.US_DOLLARS));   // decide on locale later
            }
            else if (!colloquial)
            {
                started = true; // if there is something to say in whole, set started to true
                p.add(getPlayable(0, colloquial, locale));
            }
            
            if (dimesAndCents.equals("00"))
	    {
		// Only the colloquial case with both parts zero, such as "0.00", reaches this point
		// unstarted, and it is spoken as the zero amount.
		if (!started) {
		    p.add(getPlayable(0, colloquial, locale));
		}
	    }
            else
		{
		    if (started)
                    p.add(Constants.AND_CURRENCY);
		    // The two-digit fraction is passed as text, leading zero included, as in "05". CENT is
		    // chosen only for "01".
		    p.add(new GeneratedNumber(dimesAndCents, true));
		    p.add(dimesAndCents.equals("01") ? Constants.CENT : Constants.CENTS);
		}
        }
	
	return p;
 	
    }


    // for converting whole and fractional parts to Playable 
    protected Playable getPlayable(long wholeDollars, int cents, boolean colloquial, Locale locale)
        throws InvalidPromptArgumentException
    {
        // Zero in both parts goes to the long overload, just as a zero String or double does.
        if (wholeDollars == 0 && cents == 0)
            return getPlayable(0, colloquial, locale);

        ConcatenatedPrompt p = new ConcatenatedPrompt();
        // Either part being negative adds one negative prompt, and both parts are made positive.
        // For example, (-3, 50) and (3, -50) are both spoken as negative 3 dollars and 50 cents.
        if (wholeDollars < 0 || cents < 0)
        {
            p.add(NEGATIVE_CURRENCY);
            wholeDollars = Math.abs(wholeDollars);
            cents = Math.abs(cents);
        }

        // Cents of 100 or more carry into the whole amount: (2, 250) becomes (4, 50). The cents
        // are left in the range 0 to 99.
        while (cents >= 100)
        {
            wholeDollars += 1;
            cents -= 100;
        }
	
        if (wholeDollars > 0)
	    {
		p.add(new GeneratedNumber(wholeDollars, true));
		// This path chooses DOLLAR or DOLLARS by count only and ignores colloquial, unlike the
		// String path.
		p.add(wholeDollars == 1 ? Constants.DOLLAR : Constants.DOLLARS); //decide locale later
		
		if (cents > 0)
		    p.add(Constants.AND_CURRENCY);
	    }
        else if (!colloquial)
	    {
		// When not colloquial, a zero whole part is spoken as the zero amount. So (0, 5) gives
		// zero, and, 5, cents, while colloquially it gives just 5 cents.
		p.add(getPlayable(0, colloquial, locale));
		if (cents > 0)
		    p.add(Constants.AND_CURRENCY);
	    }
	
        if(cents > 0)
	    {
		p.add(new GeneratedNumber(cents, true));
		p.add(cents == 1 ? Constants.CENT : Constants.CENTS);
		
	    }
	
	return p;
    }    


    /**
     * Accepted argument layouts are [amount], [amount, Boolean colloquial], and [whole Number,
     * cents Number] with an optional third Boolean. colloquial defaults to true, and a null or
     * empty array appends nothing.
     */
    public void appendTo(PromptQueue queue, PromptContext context, Object[] args)
        throws PromptException
    {
        // this gives the options...
        boolean colloquial = true;

        if (args != null && args.length > 0)
        {
            // boolean indicating colloquial representations, given as third argument
            if (args.length > 2)
            {
                // The third argument is read first so that colloquial is already known when the
                // two-number path returns early. A third argument that is not a Boolean is
                // rejected.
                Object cl = args[2];
                if (cl instanceof Boolean)
                    colloquial = ((Boolean) cl).booleanValue();
                else
                    throw new InvalidPromptArgumentException("invalid argument: " + cl);
            }

            if (args.length >= 2)
            {
                Object whole = args[0];
                Object fract = args[1];
                if (fract instanceof Number)
                {
		    if (whole instanceof Number)
		    {
			long wholeDollars = ((Number) whole).longValue();
			// longValue and intValue drop any fraction, so a whole of 2.75 is treated as 2 and
			// cents of 50.9 as 50.
			int cents = ((Number) fract).intValue();
			Playable p = getPlayable(wholeDollars, cents, colloquial, context.getLocale());
			p.appendTo(queue, context);
			return;
		    }
		    throw new InvalidPromptArgumentException("invalid argument: " + whole);
                }
                // A Boolean second argument overrides the third. For example, ["5", false, true]
                // is spoken with colloquial set to false.
                if (fract instanceof Boolean)
                {
                    colloquial = ((Boolean) fract).booleanValue();
                }
                else
                {
                    throw new InvalidPromptArgumentException("invalid argument: " + fract);
                }
            }

            if (args.length > 0)
            {
                Object o = args[0];
                Playable p;
		
                // The order of these checks matters. Float and Double must be tested before the
                // generic Number case, and BigInteger and BigDecimal are sent as text so no digits
                // are lost. A Currency plays only its name and ignores colloquial.
                if (o instanceof Currency)
                {
                    Currency currency = (Currency) o;
                    p = getPlayable(currency, context.getLocale());
                }
                else if (o instanceof String || o instanceof BigInteger || o instanceof BigDecimal)
                {
                    p = getPlayable(String.valueOf(o), colloquial, context.getLocale());
                }
                else if (o instanceof Float)
                {
                    p = getPlayable(((Float) o).floatValue(), colloquial, context.getLocale());
                }
                else if (o instanceof Double)
                {
                    p = getPlayable(((Double) o).doubleValue(), colloquial, context.getLocale());
                }
                else if (o instanceof Number)
                {
                    // Other Number types, such as Integer and Long, go to the long overload, which
                    // in this base class returns the empty prompt.
                    p = getPlayable(((Number) o).longValue(), colloquial, context.getLocale());
                }
                else
                {
                    throw new InvalidPromptArgumentException("invalid argument: " + o);
                }
		
                p.appendTo(queue, context);
            }
        }
    }
}
