package com.cisco.util;

import java.io.Serializable;
import java.util.Locale;

/**
 * A currency, named by its ISO 4217 code.
 */
public class Currency implements Serializable {

    public static final Currency US = new Currency("USD");

    /**
     * Holds the process-wide currency, starting as US dollars.
     */
    private static Currency defaultCurrency = US;

    private final String currency;

    public Currency(String currency) {
        this.currency = currency;
    }

    /**
     * Sets the currency of the process when none is named.
     */
    public static synchronized void setDefault(Currency currency) {
        defaultCurrency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Returns the English name of the currency, or its code when it has none.
     */
    public String getDisplayName() {
        try {
            // An unknown code makes getInstance throw, so the code itself is returned.
            return java.util.Currency.getInstance(currency).getDisplayName(Locale.US);
        } catch (IllegalArgumentException e) {
            return currency;
        }
    }

    public boolean equals(Object o) {
        // Equality is by code only and is case-sensitive, so "usd" differs from "USD".
        return (o instanceof Currency) && ((Currency) o).currency.equals(currency);
    }

    public int hashCode() {
        // This is consistent with equals, since both use only the code.
        return currency.hashCode();
    }

    public String toString() {
        return currency;
    }
}
