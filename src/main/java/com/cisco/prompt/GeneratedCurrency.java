package com.cisco.prompt;

/**
 * Generated prompt for currency amounts, in the currency of the context's locale; the flag
 * asks for the colloquial form.
 */
public class GeneratedCurrency extends GeneratedPrompt {
    public static final String TYPE = "currency";

    /**
     * Each constructor stores one value, except the colloquial one, which stores two.
     */
    public GeneratedCurrency(Number amount) {
        super(TYPE, amount);
    }

    public GeneratedCurrency(com.cisco.util.Currency amount) {
        super(TYPE, amount);
    }

    public GeneratedCurrency(String amount) {
        super(TYPE, amount);
    }

    public GeneratedCurrency(String amount, boolean colloquial) {
        // The flag goes as a second argument after the amount.
        super(TYPE, amount, Boolean.valueOf(colloquial));
    }
}
