package com.cisco.text;

import java.util.Locale;

/**
 * Locales written as by <code>Locale.toString()</code>, e.g. "en_US".
 */
public final class LocaleFormat {

    private LocaleFormat() {
    }

    /**
     * @throws IllegalArgumentException if the language or country is not made of letters or
     *     digits as a locale's are
     */
    public static Locale parseLocale(String s) throws IllegalArgumentException {
        // A limit of 3 keeps underscores in the variant, e.g. "en_US_A_B" gives variant "A_B".
        String[] p = s.trim().split("_", 3);
        String country = p.length > 1 ? p[1] : "";
        // The language must be 2 to 8 letters or empty. The country must be two letters, three
        // digits, or empty, so "" gives the empty locale. The variant is not checked.
        if (!p[0].matches("[a-zA-Z]{2,8}|") || !country.matches("[a-zA-Z]{2}|[0-9]{3}|"))
            throw new IllegalArgumentException("invalid locale: " + s);
        return new Locale(p[0], country, p.length > 2 ? p[2] : "");
    }

    /**
     * Returns the name of the locale in the default locale, followed by its code, e.g.
     * "English (United States) [en_US]".
     */
    public static String getDisplayString(Locale locale) {
        return getDisplayString(locale, Locale.getDefault());
    }

    public static String getDisplayString(Locale locale, Locale in) {
        return locale.getDisplayName(in) + " [" + locale + "]";
    }

    public static String getDisplayLanguage(Locale locale, Locale in) {
        return locale.getDisplayLanguage(in);
    }

    public static String getDisplayCountry(Locale locale, Locale in) {
        return locale.getDisplayCountry(in);
    }
}
