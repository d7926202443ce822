package com.cisco.prompt;

/**
 * Generated prompt for telephone numbers.
 */
public class GeneratedTelephoneNumber extends GeneratedPrompt {
    public static final String TYPE = "telephone";

    /**
     * The number is passed as given.
     */
    public GeneratedTelephoneNumber(String number) {
        super(TYPE, number);
    }
}
