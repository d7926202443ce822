package com.cisco.prompt;

import java.util.Locale;

/**
 * Generated prompt naming the country of a locale.
 */
public class GeneratedCountry extends GeneratedPrompt {
    public static final String TYPE = "country";

    /**
     * The locale is passed as the value whose country is named.
     */
    public GeneratedCountry(Locale country) {
        super(TYPE, country);
    }
}
