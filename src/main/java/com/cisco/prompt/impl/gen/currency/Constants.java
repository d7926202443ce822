/*
 * Holds the shared prompt constants that the currency generators build their output from. Each
 * Playable is a SystemPrompt made from a backslash-separated prompt name and a readable
 * description. Because CurrencyGenerator implements this interface, it and its subclasses such as
 * ChineseSyntax can use these names without qualification. Fields of an interface are implicitly
 * static and final, so each prompt object is created once when the interface is initialized and
 * then shared by every user.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * common prompts used by this generator
 */
public interface Constants
{
    /**
     * The doubled backslash in the Java literal is a single backslash in the value, so this is the
     * same "gen\number\" prefix that the numeric prompt names further down begin with.
     */
    public static final String NUM_PREFIX = "gen\\number\\";

    /**
     * The words that join an amount together or mark its sign. NEGATIVE_CURRENCY is added once at
     * the front of a negative amount, and AND_CURRENCY goes between the whole part and the cents.
     */
    public static final Playable OF_CURRENCY = new SystemPrompt("gen\\currency\\of_currency", "of (for currency)");
    public static final Playable AND_CURRENCY = new SystemPrompt("gen\\currency\\and", "and");
    public static final Playable NEGATIVE_CURRENCY = new SystemPrompt("gen\\currency\\negative", "negative");
    public static final Playable MINUS_CURRENCY = new SystemPrompt("gen\\currency\\minus", "minus");
    public static final Playable OVERDRAWN_CURRENCY = new SystemPrompt("gen\\currency\\overdrawn", "overdrawn");

    /**
     * Units come in singular and plural pairs. CurrencyGenerator picks the singular form only for
     * exactly one unit: whole amount 1 gives DOLLAR and a fraction of "01" gives CENT, while every
     * other count gives the plural.
     */
    public static final Playable DOLLAR = new SystemPrompt("gen\\currency\\dollar", "dollar");
    public static final Playable DOLLARS = new SystemPrompt("gen\\currency\\dollars", "dollars");
    public static final Playable CENT = new SystemPrompt("gen\\currency\\cent", "cent");
    public static final Playable CENTS = new SystemPrompt("gen\\currency\\cents", "cents");
    /**
     * CurrencyGenerator's String path uses the US_DOLLAR and US_DOLLARS pair when colloquial is
     * false, and the plain DOLLAR and DOLLARS pair when it is true.
     */
    public static final Playable US_DOLLAR = new SystemPrompt("gen\\currency\\USD", "US dollar");
    public static final Playable US_DOLLARS = new SystemPrompt("gen\\currency\\us_dollars", "US dollars");
    public static final Playable CA_DOLLAR = new SystemPrompt("gen\\currency\\CAD", "Canadian dollar");
    public static final Playable CA_DOLLARS = new SystemPrompt("gen\\currency\\ca_dollars", "Canadian dollars");
    public static final Playable FRANC = new SystemPrompt("gen\\currency\\franc", "franc");
    public static final Playable FRANCS = new SystemPrompt("gen\\currency\\francs", "francs");
    public static final Playable CENTIME = new SystemPrompt("gen\\currency\\centime", "centime");
    public static final Playable CENTIMES = new SystemPrompt("gen\\currency\\centimes", "centimes");
    public static final Playable FR_FRANC = new SystemPrompt("gen\\currency\\FRF", "French franc");
    public static final Playable FR_FRANCS = new SystemPrompt("gen\\currency\\fr_francs", "French francs");
    public static final Playable MARK = new SystemPrompt("gen\\currency\\mark", "mark");
    public static final Playable MARKS = new SystemPrompt("gen\\currency\\marks", "marks");
    public static final Playable PFENNIG = new SystemPrompt("gen\\currency\\pfennig", "pfennig");
    public static final Playable PFENNIGS = new SystemPrompt("gen\\currency\\pfennigs", "pfennigs");
    public static final Playable DE_MARK = new SystemPrompt("gen\\currency\\DEM", "Deutsche mark");
    public static final Playable DE_MARKS = new SystemPrompt("gen\\currency\\de_marks", "Deutsche marks");
    public static final Playable POUND = new SystemPrompt("gen\\currency\\pound", "pound");
    public static final Playable POUNDS = new SystemPrompt("gen\\currency\\pounds", "pounds");
    public static final Playable PENNY = new SystemPrompt("gen\\currency\\penny", "penny");
    public static final Playable PENCE = new SystemPrompt("gen\\currency\\pence", "pence");
    public static final Playable GB_POUND = new SystemPrompt("gen\\currency\\GBP", "British pound");
    public static final Playable GB_POUNDS = new SystemPrompt("gen\\currency\\gb_pounds", "British pounds");
    public static final Playable PESO = new SystemPrompt("gen\\currency\\peso", "peso");
    public static final Playable PESOS = new SystemPrompt("gen\\currency\\pesos", "pesos");
    public static final Playable CO_PESO = new SystemPrompt("gen\\currency\\COP", "Colombian pesos");
    public static final Playable CO_PESOS = new SystemPrompt("gen\\currency\\co_pesos", "Colombian pesos");
    public static final Playable MX_PESO = new SystemPrompt("gen\\currency\\MXP", "Mexican peso");
    public static final Playable MX_PESOS = new SystemPrompt("gen\\currency\\mx_pesos", "Mexican pesos");
    public static final Playable EURO = new SystemPrompt("gen\\currency\\EUR", "euro");
    public static final Playable EUROS = new SystemPrompt("gen\\currency\\euros", "euros");

    /**
     * CNY is the suffix ChineseSyntax adds at the very end of a non-colloquial amount. A
     * colloquial amount gets an empty prompt in its place.
     */
    public static final Playable JPY = new SystemPrompt("gen\\currency\\JPY", "Yen");
    public static final Playable CNY = new SystemPrompt("gen\\currency\\CNY", "Chinese Renminbi");
    /**
     * ChineseSyntax speaks the tens digit of the fraction with this unit and the ones digit with
     * CENTS. For example, 35 cents becomes 3 DIMES 5 CENTS.
     */
    public static final Playable DIMES = new SystemPrompt("gen\\currency\\dimes", "Dimes");

    /**
     * ALT_2 and DOUBLE_ZERO are stored under the number prompts, not the currency ones.
     * ChineseSyntax plays ALT_2 in place of a GeneratedNumber whenever a spoken count is exactly
     * 2, and plays DOUBLE_ZERO after DOLLARS when the fraction is zero.
     */
    public static final Playable ALT_2 = new SystemPrompt("gen\\number\\2_alt", "Chinese alternate 2");
    public static final Playable DOUBLE_ZERO = new SystemPrompt("gen\\number\\00", "Chinese double zero");

    public static final Playable KRW = new SystemPrompt("gen\\currency\\KRW", "Won");

    // Hebrew prompts
    public static final String HEBREW = "iw";
    /**
     * The Hebrew units are separate prompt files. Each has a plain name plus "_nc" and "_a"
     * variants, and SHTEI and SHNEI are both gendered forms of two.
     */
    public static final Playable SHEKEL = new SystemPrompt("gen\\currency\\ILS", "Shekel");
    public static final Playable SHEKELS = new SystemPrompt("gen\\currency\\ILSs", "Shekels");
    public static final Playable SHEKEL_NC = new SystemPrompt("gen\\currency\\ILS_nc", "Shekel");
    public static final Playable SHEKELS_NC = new SystemPrompt("gen\\currency\\ILSs_nc", "Shekels");
    public static final Playable AGURA = new SystemPrompt("gen\\currency\\ILS_fract", "Agura");
    public static final Playable AGUROT = new SystemPrompt("gen\\currency\\ILS_fracts", "Agurot");
    public static final Playable AGURA_A = new SystemPrompt("gen\\currency\\ILS_fract_a", "Ve agura");
    public static final Playable SHTEI = new SystemPrompt("gen\\number\\2_rel_f", "Shtei");
    public static final Playable SHTEI_A = new SystemPrompt("gen\\number\\2_rel_f_a", "UShtei");
    public static final Playable SHNEI = new SystemPrompt("gen\\number\\2_rel_m", "Shnei");
    public static final Playable SHNEI_A = new SystemPrompt("gen\\number\\2_rel_m_a", "UShnei");

    // Thai prompts
    public static final Playable THB = new SystemPrompt("gen\\currency\\THB", "baht");
    /**
     * The Thai units follow the same pattern: baht and satang, each in singular and plural, with
     * "_nc" variants of the baht.
     */
    public static final Playable THBs = new SystemPrompt("gen\\currency\\THBs", "bahts");
    public static final Playable THB_nc = new SystemPrompt("gen\\currency\\THB_nc", "Thai Baht");
    public static final Playable THBs_nc = new SystemPrompt("gen\\currency\\THBs_nc", "Thai Bahts");
    public static final Playable THB_fract = new SystemPrompt("gen\\currency\\THB_fract", "satang");
    public static final Playable THB_fracts = new SystemPrompt("gen\\currency\\THB_fracts", "satangs");
}
