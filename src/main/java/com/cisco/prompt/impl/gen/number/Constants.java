/*
 * Declares the recorded vocabulary for speaking numbers, arithmetic and ordinals as constant
 * Playable prompts. Each SystemPrompt pairs a backslash-separated path under gen with a short
 * text. The constants fall into groups: math operators, cardinals, gendered cardinals, hundreds
 * and large units, ordinals and ordinal suffixes, and per-language series. Most arrays are laid
 * out so that a position equals the value or digit it voices, with EmptyPrompt.prompt at positions
 * that have no recording, so a value or digit can be used directly as the index. Many arrays hold
 * the same objects as earlier named fields, which fixes the declaration order, because Java
 * rejects an initializer that names a field declared further down. The interface has no methods.
 */
package com.cisco.prompt.impl.gen.number;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * Being an interface, every field below is implicitly public, static and final, and any class
 * implementing it can name these constants without qualification. ZERO through NINE, ONE_F and
 * ONE_M are used here but not declared here, and there are no static imports, so they resolve
 * through the extended Constants interface or its own supertypes. Renaming them there makes
 * NUMBERS, TENS_ONE_F and ES_TENS_ONE_M below fail to compile.
 */
public interface Constants extends com.cisco.prompt.impl.gen.Constants {

    /** Gender hints of numbers and ordinals: indefinite, masculine, feminine. */
    int NEUT = 0;
    /**
     * MASC and FEM follow NEUT as the consecutive values 0, 1 and 2. An int holding a hint can be
     * compared directly with these names, and any further hint needs a value outside that range to
     * stay distinct.
     */
    int MASC = 1;
    int FEM = 2;

    /**
     * The operator prompts use paths under the gen\math folder, while number words use gen\number.
     * In these literals each doubled backslash is one backslash character, so the path string held
     * here is gen\math\minus.
     */
    Playable MINUS = new SystemPrompt("gen\\math\\minus", "minus");
    /**
     * The path segment ends in multiplied while the text reads multiplied by, so the last path
     * segment and the text are not required to match word for word.
     */
    Playable MULTIPLIED_BY = new SystemPrompt("gen\\math\\multiplied",
            "multiplied by");
    /**
     * DIVIDED follows the same pattern as MULTIPLIED_BY: the path ends at divided and the text
     * adds by.
     */
    Playable DIVIDED = new SystemPrompt("gen\\math\\divided", "divided by");
    /**
     * AND and OR (below) also have paths in the math folder, so any code naming these constants
     * gets the gen\math recordings, not a number-folder one.
     */
    Playable AND = new SystemPrompt("gen\\math\\and", "and");
    /**
     * OPEN_PARENTHESIS_MATH and CLOSE_PARENTHESIS_MATH are a pair whose paths differ only in the
     * open or close prefix. Code that voices one normally needs the other to balance it.
     */
    Playable OPEN_PARENTHESIS_MATH = new SystemPrompt(
            "gen\\math\\open_parenthesis",
            "open parenthesis");
    /**
     * Closing half of the parenthesis pair declared just above.
     */
    Playable CLOSE_PARENTHESIS_MATH = new SystemPrompt(
            "gen\\math\\close_parenthesis",
            "close parenthesis");
    /**
     * PLUS_MATH and POWER_OF complete the arithmetic operators alongside MINUS, MULTIPLIED_BY and
     * DIVIDED. Each operator has a single prompt with no gendered or plural variant.
     */
    Playable PLUS_MATH = new SystemPrompt("gen\\math\\plus", "plus");
    /**
     * The path segment is power_of with an underscore, while the text has a space.
     */
    Playable POWER_OF = new SystemPrompt("gen\\math\\power_of", "power of");

    /**
     * GREATER_THAN_MATH and LESS_THAN_MATH are the two comparison words. Their paths are
     * greater_than and less_than under gen\math.
     */
    Playable GREATER_THAN_MATH = new SystemPrompt("gen\\math\\greater_than",
            "greater than");
    /**
     * Mirror of GREATER_THAN_MATH. Only the path segment and text differ.
     */
    Playable LESS_THAN_MATH = new SystemPrompt("gen\\math\\less_than",
            "less than");
    /**
     * OR is the last operator in the gen\math folder. The prompts after it switch to gen\number.
     */
    Playable OR = new SystemPrompt("gen\\math\\or", "or");

    /**
     * NEGATIVE is a different prompt from MINUS. Its path is gen\number\negative rather than
     * gen\math\minus, so the sign of a lone number and the subtraction operator are separate
     * recordings.
     */
    Playable NEGATIVE = new SystemPrompt("gen\\number\\negative", "negative");

    /**
     * TEN through NINETEEN are named fields because NUMBERS, TEENS and TENS place these same
     * objects into their slots. Java rejects a simple-name reference to a field declared later in
     * the same interface, so moving these below those arrays stops compilation.
     */
    Playable TEN = new SystemPrompt("gen\\number\\10", "ten");
    /**
     * ELEVEN is also the object at position 1 of TENS_ONE_F, ES_TENS_ONE_M and ES_TENS_ONE_F.
     * Those tables use this plain prompt for 11 rather than a gendered recording.
     */
    Playable ELEVEN = new SystemPrompt("gen\\number\\11", "eleven");
    Playable TWELVE = new SystemPrompt("gen\\number\\12", "twelve");
    Playable THIRTEEN = new SystemPrompt("gen\\number\\13", "thirteen");
    Playable FOURTEEN = new SystemPrompt("gen\\number\\14", "fourteen");
    Playable FIFTEEN = new SystemPrompt("gen\\number\\15", "fifteen");
    Playable SIXTEEN = new SystemPrompt("gen\\number\\16", "sixteen");
    Playable SEVENTEEN = new SystemPrompt("gen\\number\\17", "seventeen");
    Playable EIGHTEEN = new SystemPrompt("gen\\number\\18", "eighteen");
    Playable NINETEEN = new SystemPrompt("gen\\number\\19", "nineteen");

    /**
     * Each decade prompt appears at index d of TENS and at index 10*d of NUMBERS as the same
     * object. For example, FORTY sits at both TENS[4] and NUMBERS[40].
     */
    Playable TWENTY = new SystemPrompt("gen\\number\\20", "twenty");
    Playable THIRTY = new SystemPrompt("gen\\number\\30", "thirty");
    Playable FORTY = new SystemPrompt("gen\\number\\40", "forty");
    Playable FIFTY = new SystemPrompt("gen\\number\\50", "fifty");
    Playable SIXTY = new SystemPrompt("gen\\number\\60", "sixty");
    Playable SEVENTY = new SystemPrompt("gen\\number\\70", "seventy");
    Playable EIGHTY = new SystemPrompt("gen\\number\\80", "eighty");
    Playable NINETY = new SystemPrompt("gen\\number\\90", "ninety");

    /**
     * HUNDRED_PREFIX is the object stored at HUNDREDS[1]. Its path ends in 100_prefix, not 100, so
     * it differs from JP_HUNDREDS[1] and TH_HUNDREDS[1], which both use gen\number\100.
     */
    Playable HUNDRED_PREFIX = new SystemPrompt("gen\\number\\100_prefix",
            "hundred differs for some languages within 101->199");

    /**
     * The path gen\number\1000 is shared with JP_THOUSANDS[1] and TH_THOUSANDS[1], which carry
     * different texts. The three are separate objects holding the same path string.
     */
    Playable THOUSAND = new SystemPrompt("gen\\number\\1000", "thousand");
    /**
     * Singular and plural large units are separate prompts: THOUSAND/THOUSANDS, MILLION/MILLIONS,
     * BILLION/BILLIONS and TRILLION/TRILLIONS. In each pair the plural path adds a trailing s.
     */
    Playable THOUSANDS = new SystemPrompt("gen\\number\\1000s", "thousands");
    /**
     * UNITS_10K is given a second name, MAN, near the end of the interface. Both names hold the
     * same object, so editing this path or text changes MAN too. This unit and UNITS_100M group
     * digits by four: 10K is 10,000, and 100M is 10,000 times 10,000.
     */
    Playable UNITS_10K = new SystemPrompt("gen\\number\\units_10K",
            "units of 10K (wan)");

    /**
     * MILLION and MILLIONS, like the thousand and billion prompts, are single words with no
     * gendered variant among these constants.
     */
    Playable MILLION = new SystemPrompt("gen\\number\\million", "million");
    Playable MILLIONS = new SystemPrompt("gen\\number\\millions", "millions");
    /**
     * UNITS_100M is aliased as OKU further down. The alias is a reference to this same object, not
     * a copy.
     */
    Playable UNITS_100M = new SystemPrompt("gen\\number\\units_100M",
            "units of 100M (yi)");

    /**
     * BILLION and BILLIONS are not referenced by any array in this interface.
     */
    Playable BILLION = new SystemPrompt("gen\\number\\billion", "billion");
    Playable BILLIONS = new SystemPrompt("gen\\number\\billions", "billions");
    /**
     * TRILLION is aliased as CHO further down, so the two names share one object. ICCHO and
     * HACCHO, declared next to that alias, have their own separate paths.
     */
    Playable TRILLION = new SystemPrompt("gen\\number\\trillion", "trillion");
    Playable TRILLIONS = new SystemPrompt("gen\\number\\trillions",
            "trillions");

    /**
     * Holds exactly 100 prompts, so the position equals the value for 0 through 99. Positions 0 to
     * 9 are the inherited ZERO to NINE, and 10 to 19 and each decade are the named fields above.
     * The compound values 21 to 99 are built inline. For example, 47 is NUMBERS[47], path
     * gen\number\47, and NUMBERS[40] is the FORTY object itself. The order of entries is the whole
     * contract: inserting or dropping one shifts every later value, and an index of 100 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    Playable[] NUMBERS = {
            ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE,
            TEN, ELEVEN, TWELVE, THIRTEEN, FOURTEEN, FIFTEEN, SIXTEEN,
            SEVENTEEN, EIGHTEEN, NINETEEN,
            TWENTY,
            new SystemPrompt("gen\\number\\21", "twenty one"),
            new SystemPrompt("gen\\number\\22", "twenty two"),
            new SystemPrompt("gen\\number\\23", "twenty three"),
            new SystemPrompt("gen\\number\\24", "twenty four"),
            new SystemPrompt("gen\\number\\25", "twenty five"),
            new SystemPrompt("gen\\number\\26", "twenty six"),
            new SystemPrompt("gen\\number\\27", "twenty seven"),
            new SystemPrompt("gen\\number\\28", "twenty eight"),
            new SystemPrompt("gen\\number\\29", "twenty nine"),
            THIRTY,
            new SystemPrompt("gen\\number\\31", "thirty one"),
            new SystemPrompt("gen\\number\\32", "thirty two"),
            new SystemPrompt("gen\\number\\33", "thirty three"),
            new SystemPrompt("gen\\number\\34", "thirty four"),
            new SystemPrompt("gen\\number\\35", "thirty five"),
            new SystemPrompt("gen\\number\\36", "thirty six"),
            new SystemPrompt("gen\\number\\37", "thirty seven"),
            new SystemPrompt("gen\\number\\38", "thirty eight"),
            new SystemPrompt("gen\\number\\39", "thirty nine"),
            FORTY,
            new SystemPrompt("gen\\number\\41", "forty one"),
            new SystemPrompt("gen\\number\\42", "forty two"),
            new SystemPrompt("gen\\number\\43", "forty three"),
            new SystemPrompt("gen\\number\\44", "forty four"),
            new SystemPrompt("gen\\number\\45", "forty five"),
            new SystemPrompt("gen\\number\\46", "forty six"),
            new SystemPrompt("gen\\number\\47", "forty seven"),
            new SystemPrompt("gen\\number\\48", "forty eight"),
            new SystemPrompt("gen\\number\\49", "forty nine"),
            FIFTY,
            new SystemPrompt("gen\\number\\51", "fifty one"),
            new SystemPrompt("gen\\number\\52", "fifty two"),
            new SystemPrompt("gen\\number\\53", "fifty three"),
            new SystemPrompt("gen\\number\\54", "fifty four"),
            new SystemPrompt("gen\\number\\55", "fifty five"),
            new SystemPrompt("gen\\number\\56", "fifty six"),
            new SystemPrompt("gen\\number\\57", "fifty seven"),
            new SystemPrompt("gen\\number\\58", "fifty eight"),
            new SystemPrompt("gen\\number\\59", "fifty nine"),
            SIXTY,
            new SystemPrompt("gen\\number\\61", "sixty one"),
            new SystemPrompt("gen\\number\\62", "sixty two"),
            new SystemPrompt("gen\\number\\63", "sixty three"),
            new SystemPrompt("gen\\number\\64", "sixty four"),
            new SystemPrompt("gen\\number\\65", "sixty five"),
            new SystemPrompt("gen\\number\\66", "sixty six"),
            new SystemPrompt("gen\\number\\67", "sixty seven"),
            new SystemPrompt("gen\\number\\68", "sixty eight"),
            new SystemPrompt("gen\\number\\69", "sixty nine"),
            SEVENTY,
            new SystemPrompt("gen\\number\\71", "seventy one"),
            new SystemPrompt("gen\\number\\72", "seventy two"),
            new SystemPrompt("gen\\number\\73", "seventy three"),
            new SystemPrompt("gen\\number\\74", "seventy four"),
            new SystemPrompt("gen\\number\\75", "seventy five"),
            new SystemPrompt("gen\\number\\76", "seventy six"),
            new SystemPrompt("gen\\number\\77", "seventy seven"),
            new SystemPrompt("gen\\number\\78", "seventy eight"),
            new SystemPrompt("gen\\number\\79", "seventy nine"),
            EIGHTY,
            new SystemPrompt("gen\\number\\81", "eighty one"),
            new SystemPrompt("gen\\number\\82", "eighty two"),
            new SystemPrompt("gen\\number\\83", "eighty three"),
            new SystemPrompt("gen\\number\\84", "eighty four"),
            new SystemPrompt("gen\\number\\85", "eighty five"),
            new SystemPrompt("gen\\number\\86", "eighty six"),
            new SystemPrompt("gen\\number\\87", "eighty seven"),
            new SystemPrompt("gen\\number\\88", "eighty eight"),
            new SystemPrompt("gen\\number\\89", "eighty nine"),
            NINETY,
            new SystemPrompt("gen\\number\\91", "ninety one"),
            new SystemPrompt("gen\\number\\92", "ninety two"),
            new SystemPrompt("gen\\number\\93", "ninety three"),
            new SystemPrompt("gen\\number\\94", "ninety four"),
            new SystemPrompt("gen\\number\\95", "ninety five"),
            new SystemPrompt("gen\\number\\96", "ninety six"),
            new SystemPrompt("gen\\number\\97", "ninety seven"),
            new SystemPrompt("gen\\number\\98", "ninety eight"),
            new SystemPrompt("gen\\number\\99", "ninety nine"),
    };

    /**
     * Feminine counterpart of NUMBERS with the same 100-slot layout, holding paths gen\number\N_f
     * for N from 0 to 99. Every entry is a fresh instance. TENS_ONE_F and ES_TENS_ONE_F build
     * their own objects for paths such as 21_f rather than reading them from here, so the same
     * path is held by more than one object.
     */
    Playable[] NUMBERS_F = {
            new SystemPrompt("gen\\number\\0_f", "zero (female)"),
            new SystemPrompt("gen\\number\\1_f", "one (female)"),
            new SystemPrompt("gen\\number\\2_f", "two (female)"),
            new SystemPrompt("gen\\number\\3_f", "three (female)"),
            new SystemPrompt("gen\\number\\4_f", "four (female)"),
            new SystemPrompt("gen\\number\\5_f", "five (female)"),
            new SystemPrompt("gen\\number\\6_f", "six (female)"),
            new SystemPrompt("gen\\number\\7_f", "seven (female)"),
            new SystemPrompt("gen\\number\\8_f", "eight (female)"),
            new SystemPrompt("gen\\number\\9_f", "nine (female)"),
            new SystemPrompt("gen\\number\\10_f", "ten (female)"),
            new SystemPrompt("gen\\number\\11_f", "eleven (female)"),
            new SystemPrompt("gen\\number\\12_f", "twelve (female)"),
            new SystemPrompt("gen\\number\\13_f", "thirteen (female)"),
            new SystemPrompt("gen\\number\\14_f", "fourteen (female)"),
            new SystemPrompt("gen\\number\\15_f", "fifteen (female)"),
            new SystemPrompt("gen\\number\\16_f", "sixteen (female)"),
            new SystemPrompt("gen\\number\\17_f", "seventeen (female)"),
            new SystemPrompt("gen\\number\\18_f", "eighteen (female)"),
            new SystemPrompt("gen\\number\\19_f", "nineteen (female)"),
            new SystemPrompt("gen\\number\\20_f", "twenty (female)"),
            new SystemPrompt("gen\\number\\21_f", "twenty one (female)"),
            new SystemPrompt("gen\\number\\22_f", "twenty two (female)"),
            new SystemPrompt("gen\\number\\23_f", "twenty three (female)"),
            new SystemPrompt("gen\\number\\24_f", "twenty four (female)"),
            new SystemPrompt("gen\\number\\25_f", "twenty five (female)"),
            new SystemPrompt("gen\\number\\26_f", "twenty six (female)"),
            new SystemPrompt("gen\\number\\27_f", "twenty seven (female)"),
            new SystemPrompt("gen\\number\\28_f", "twenty eight (female)"),
            new SystemPrompt("gen\\number\\29_f", "twenty nine (female)"),
            new SystemPrompt("gen\\number\\30_f", "thirty (female)"),
            new SystemPrompt("gen\\number\\31_f", "thirty one (female)"),
            new SystemPrompt("gen\\number\\32_f", "thirty two (female)"),
            new SystemPrompt("gen\\number\\33_f", "thirty three (female)"),
            new SystemPrompt("gen\\number\\34_f", "thirty four (female)"),
            new SystemPrompt("gen\\number\\35_f", "thirty five (female)"),
            new SystemPrompt("gen\\number\\36_f", "thirty six (female)"),
            new SystemPrompt("gen\\number\\37_f", "thirty seven (female)"),
            new SystemPrompt("gen\\number\\38_f", "thirty eight (female)"),
            new SystemPrompt("gen\\number\\39_f", "thirty nine (female)"),
            new SystemPrompt("gen\\number\\40_f", "forty (female)"),
            new SystemPrompt("gen\\number\\41_f", "forty one (female)"),
            new SystemPrompt("gen\\number\\42_f", "forty two (female)"),
            new SystemPrompt("gen\\number\\43_f", "forty three (female)"),
            new SystemPrompt("gen\\number\\44_f", "forty four (female)"),
            new SystemPrompt("gen\\number\\45_f", "forty five (female)"),
            new SystemPrompt("gen\\number\\46_f", "forty six (female)"),
            new SystemPrompt("gen\\number\\47_f", "forty seven (female)"),
            new SystemPrompt("gen\\number\\48_f", "forty eight (female)"),
            new SystemPrompt("gen\\number\\49_f", "forty nine (female)"),
            new SystemPrompt("gen\\number\\50_f", "fifty (female)"),
            new SystemPrompt("gen\\number\\51_f", "fifty one (female)"),
            new SystemPrompt("gen\\number\\52_f", "fifty two (female)"),
            new SystemPrompt("gen\\number\\53_f", "fifty three (female)"),
            new SystemPrompt("gen\\number\\54_f", "fifty four (female)"),
            new SystemPrompt("gen\\number\\55_f", "fifty five (female)"),
            new SystemPrompt("gen\\number\\56_f", "fifty six (female)"),
            new SystemPrompt("gen\\number\\57_f", "fifty seven (female)"),
            new SystemPrompt("gen\\number\\58_f", "fifty eight (female)"),
            new SystemPrompt("gen\\number\\59_f", "fifty nine (female)"),
            new SystemPrompt("gen\\number\\60_f", "sixty (female)"),
            new SystemPrompt("gen\\number\\61_f", "sixty one (female)"),
            new SystemPrompt("gen\\number\\62_f", "sixty two (female)"),
            new SystemPrompt("gen\\number\\63_f", "sixty three (female)"),
            new SystemPrompt("gen\\number\\64_f", "sixty four (female)"),
            new SystemPrompt("gen\\number\\65_f", "sixty five (female)"),
            new SystemPrompt("gen\\number\\66_f", "sixty six (female)"),
            new SystemPrompt("gen\\number\\67_f", "sixty seven (female)"),
            new SystemPrompt("gen\\number\\68_f", "sixty eight (female)"),
            new SystemPrompt("gen\\number\\69_f", "sixty nine (female)"),
            new SystemPrompt("gen\\number\\70_f", "seventy (female)"),
            new SystemPrompt("gen\\number\\71_f", "seventy one (female)"),
            new SystemPrompt("gen\\number\\72_f", "seventy two (female)"),
            new SystemPrompt("gen\\number\\73_f", "seventy three (female)"),
            new SystemPrompt("gen\\number\\74_f", "seventy four (female)"),
            new SystemPrompt("gen\\number\\75_f", "seventy five (female)"),
            new SystemPrompt("gen\\number\\76_f", "seventy six (female)"),
            new SystemPrompt("gen\\number\\77_f", "seventy seven (female)"),
            new SystemPrompt("gen\\number\\78_f", "seventy eight (female)"),
            new SystemPrompt("gen\\number\\79_f", "seventy nine (female)"),
            new SystemPrompt("gen\\number\\80_f", "eighty (female)"),
            new SystemPrompt("gen\\number\\81_f", "eighty one (female)"),
            new SystemPrompt("gen\\number\\82_f", "eighty two (female)"),
            new SystemPrompt("gen\\number\\83_f", "eighty three (female)"),
            new SystemPrompt("gen\\number\\84_f", "eighty four (female)"),
            new SystemPrompt("gen\\number\\85_f", "eighty five (female)"),
            new SystemPrompt("gen\\number\\86_f", "eighty six (female)"),
            new SystemPrompt("gen\\number\\87_f", "eighty seven (female)"),
            new SystemPrompt("gen\\number\\88_f", "eighty eight (female)"),
            new SystemPrompt("gen\\number\\89_f", "eighty nine (female)"),
            new SystemPrompt("gen\\number\\90_f", "ninety (female)"),
            new SystemPrompt("gen\\number\\91_f", "ninety one (female)"),
            new SystemPrompt("gen\\number\\92_f", "ninety two (female)"),
            new SystemPrompt("gen\\number\\93_f", "ninety three (female)"),
            new SystemPrompt("gen\\number\\94_f", "ninety four (female)"),
            new SystemPrompt("gen\\number\\95_f", "ninety five (female)"),
            new SystemPrompt("gen\\number\\96_f", "ninety six (female)"),
            new SystemPrompt("gen\\number\\97_f", "ninety seven (female)"),
            new SystemPrompt("gen\\number\\98_f", "ninety eight (female)"),
            new SystemPrompt("gen\\number\\99_f", "ninety nine (female)"),
    };

    /**
     * Ten entries where the position is the value minus ten. For example, 17 maps to TEENS[7],
     * which is SEVENTEEN. A value below 10 gives a negative index and throws.
     */
    Playable[] TEENS = {TEN, ELEVEN, TWELVE, THIRTEEN, FOURTEEN, FIFTEEN,
            SIXTEEN, SEVENTEEN, EIGHTEEN, NINETEEN};
    /**
     * Indexed by the tens digit. For 47, 47 / 10 = 4 selects FORTY. Position 0 holds the inherited
     * ZERO and position 1 holds TEN, so a value below 20 read through this table names a decade
     * rather than its teen word.
     */
    Playable[] TENS = {ZERO, TEN, TWENTY, THIRTY, FORTY, FIFTY, SIXTY,
            SEVENTY, EIGHTY, NINETY};


    /**
     * Twenty entries indexed by values 0 to 19. Positions 1 to 9 are two-digit paths 01 to 09
     * whose text begins with zero, and positions 10 to 19 are the _alt recordings of ten to
     * nineteen. Position 0 is EmptyPrompt.prompt, as its trailing comment notes. For example, 5
     * selects path gen\number\05, and 14 selects gen\number\14_alt.
     */
    Playable[] CN_TENS_UNITS = {EmptyPrompt.prompt,//empty since units only
            new SystemPrompt("gen\\number\\01", "zero one"),
            new SystemPrompt("gen\\number\\02", "zero two"),
            new SystemPrompt("gen\\number\\03", "zero three"),
            new SystemPrompt("gen\\number\\04", "zero four"),
            new SystemPrompt("gen\\number\\05", "zero five"),
            new SystemPrompt("gen\\number\\06", "zero six"),
            new SystemPrompt("gen\\number\\07", "zero seven"),
            new SystemPrompt("gen\\number\\08", "zero eight"),
            new SystemPrompt("gen\\number\\09", "zero nine"),
            new SystemPrompt("gen\\number\\10_alt", "alternate ten"),
            new SystemPrompt("gen\\number\\11_alt", "alternate eleven"),
            new SystemPrompt("gen\\number\\12_alt", "alternate twelve"),
            new SystemPrompt("gen\\number\\13_alt", "alternate thirteen"),
            new SystemPrompt("gen\\number\\14_alt", "alternate fourteen"),
            new SystemPrompt("gen\\number\\15_alt", "alternate fifteen"),
            new SystemPrompt("gen\\number\\16_alt", "alternate sixteen"),
            new SystemPrompt("gen\\number\\17_alt", "alternate seventeen"),
            new SystemPrompt("gen\\number\\18_alt", "alternate eighteen"),
            new SystemPrompt("gen\\number\\19_alt", "alternate nineteen")
    };

    /**
     * Position i holds the feminine prompt for 10*i + 1. Position 0 is the inherited ONE_F,
     * position 1 is the plain ELEVEN, and positions 7 and 9 are NUMBERS[71] and NUMBERS[91], the
     * ordinary 71 and 91 objects. For 61, the tens digit 6 selects path gen\number\61_f. The
     * NUMBERS reads here compile only because NUMBERS is declared earlier in the interface.
     */
    Playable[] TENS_ONE_F = {ONE_F, ELEVEN,
            new SystemPrompt("gen\\number\\21_f", "twenty one (female)"),
            new SystemPrompt("gen\\number\\31_f", "thirty one (female)"),
            new SystemPrompt("gen\\number\\41_f", "forty one (female)"),
            new SystemPrompt("gen\\number\\51_f", "fifty one (female)"),
            new SystemPrompt("gen\\number\\61_f", "sixty one (female)"),
            NUMBERS[71],
            new SystemPrompt("gen\\number\\81_f", "eighty one (female)"),
            NUMBERS[91]
    };

    /**
     * Same ten-slot layout as TENS_ONE_F, for the masculine 10*i + 1. Position 0 is the inherited
     * ONE_M, position 1 is ELEVEN, and positions 2 to 9 use _m paths from 21_m through 91_m, with
     * no slot borrowed from NUMBERS.
     */
    Playable[] ES_TENS_ONE_M = {ONE_M, ELEVEN,
            new SystemPrompt("gen\\number\\21_m", "twenty one (male)"),
            new SystemPrompt("gen\\number\\31_m", "thirty one (male)"),
            new SystemPrompt("gen\\number\\41_m", "forty one (male)"),
            new SystemPrompt("gen\\number\\51_m", "fifty one (male)"),
            new SystemPrompt("gen\\number\\61_m", "sixty one (male)"),
            new SystemPrompt("gen\\number\\71_m", "seventy one (male)"),
            new SystemPrompt("gen\\number\\81_m", "eighty one (male)"),
            new SystemPrompt("gen\\number\\91_m", "ninty one (male)")
    };

    /**
     * Differs from TENS_ONE_F in three slots. Position 0 is a new prompt with path gen\number\1_f
     * instead of ONE_F, and positions 7 and 9 use the 71_f and 91_f recordings instead of the
     * plain NUMBERS entries. For 71, the tens digit 7 gives gen\number\71_f here but gen\number\71
     * in TENS_ONE_F.
     */
    Playable[] ES_TENS_ONE_F = {
            new SystemPrompt("gen\\number\\1_f", "one (female)"),
            ELEVEN,
            new SystemPrompt("gen\\number\\21_f", "twenty one (female)"),
            new SystemPrompt("gen\\number\\31_f", "thirty one (female)"),
            new SystemPrompt("gen\\number\\41_f", "forty one (female)"),
            new SystemPrompt("gen\\number\\51_f", "fifty one (female)"),
            new SystemPrompt("gen\\number\\61_f", "sixty one (female)"),
            new SystemPrompt("gen\\number\\71_f", "seventy one (female)"),
            new SystemPrompt("gen\\number\\81_f", "eighty one (female)"),
            new SystemPrompt("gen\\number\\91_f", "ninty one (female)")
    };

    /**
     * Indexed by the hundreds digit. Position 0 is EmptyPrompt.prompt, so a value under 100 adds
     * nothing here, and position 1 is HUNDRED_PREFIX. For 347, 347 / 100 = 3 selects path
     * gen\number\300, and the remainder 47 falls to NUMBERS.
     */
    Playable[] HUNDREDS = {EmptyPrompt.prompt,
            HUNDRED_PREFIX,
            new SystemPrompt("gen\\number\\200", "two hundred"),
            new SystemPrompt("gen\\number\\300", "three hundred"),
            new SystemPrompt("gen\\number\\400", "four hundred"),
            new SystemPrompt("gen\\number\\500", "five hundred"),
            new SystemPrompt("gen\\number\\600", "six hundred"),
            new SystemPrompt("gen\\number\\700", "seven hundred"),
            new SystemPrompt("gen\\number\\800", "eight hundred)"),
            new SystemPrompt("gen\\number\\900", "nine hundred")
    };

    /**
     * Feminine hundreds indexed by the hundreds digit. Both position 0 and position 1 are
     * EmptyPrompt.prompt, so one hundred has no entry here and must come from another prompt.
     * Positions 2 to 9 use paths 200_f to 900_f.
     */
    Playable[] ES_HUNDREDS_F = {EmptyPrompt.prompt,
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\number\\200_f", "two hundred (female)"),
            new SystemPrompt("gen\\number\\300_f", "three hundred (female)"),
            new SystemPrompt("gen\\number\\400_f", "four hundred (female)"),
            new SystemPrompt("gen\\number\\500_f", "five hundred (female)"),
            new SystemPrompt("gen\\number\\600_f", "six hundred (female)"),
            new SystemPrompt("gen\\number\\700_f", "seven hundred (female)"),
            new SystemPrompt("gen\\number\\800_f", "eight hundred (female)"),
            new SystemPrompt("gen\\number\\900_f", "nine hundred (female)")

    };

    /**
     * Same layout as ES_HUNDREDS_F with the ungendered 200 to 900 paths. Position 1 is empty here,
     * whereas HUNDREDS[1] is HUNDRED_PREFIX. For 250, digit 2 gives gen\number\200, while for 150
     * digit 1 gives EmptyPrompt.prompt.
     */
    Playable[] ES_HUNDREDS = {EmptyPrompt.prompt,
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\number\\200", "two hundred"),
            new SystemPrompt("gen\\number\\300", "three hundred"),
            new SystemPrompt("gen\\number\\400", "four hundred"),
            new SystemPrompt("gen\\number\\500", "five hundred"),
            new SystemPrompt("gen\\number\\600", "six hundred"),
            new SystemPrompt("gen\\number\\700", "seven hundred"),
            new SystemPrompt("gen\\number\\800", "eight hundred)"),
            new SystemPrompt("gen\\number\\900", "nine hundred")

    };

    /**
     * TENTH, TWENTIETH and THIRTIETH have the same paths as ORDINALS[10], ORDINALS[20] and
     * ORDINALS[30], but they are separate instances, because the array builds its own entries
     * inline.
     */
    Playable TENTH = new SystemPrompt("gen\\ordinals\\10ord", "tenth");
    /**
     * Same path as the twentieth slot of ORDINALS, but a separate object.
     */
    Playable TWENTIETH = new SystemPrompt("gen\\ordinals\\20ord",
            "twentieth");
    /**
     * Same path as the thirtieth slot of ORDINALS, but a separate object.
     */
    Playable THIRTIETH = new SystemPrompt("gen\\ordinals\\30ord",
            "thirtieth");
    /**
     * FIRST_M and FIRST_F are named fields because they fill position 1 of ORDINALS_M and
     * ORDINALS_F. They must stay above those arrays for the references to compile.
     */
    Playable FIRST_M = new SystemPrompt("gen\\ordinals\\1ord_m",
            "first (male)");
    /**
     * Stored at ORDINALS_F[1]. Its path ends in 1ord_f, while the plain ORDINALS[1] uses 1ord.
     */
    Playable FIRST_F = new SystemPrompt("gen\\ordinals\\1ord_f",
            "first (female)");
    /**
     * FR_CONCAT_FIRST has its own path, 1ord_concat, separate from FIRST_M and FIRST_F, and no
     * array in this interface holds it.
     */
    Playable FR_CONCAT_FIRST = new SystemPrompt("gen\\ordinals\\1ord_concat",
            "first (concatenate with another num to form ordinal");
    /**
     * HUNDREDTH fills the last slot, index 100, of ORDINALS, so that table covers 1 to 100
     * inclusive. HUNDREDS_ORDINALS[1] carries the same path but is a separate instance.
     */
    Playable HUNDREDTH = new SystemPrompt("gen\\ordinals\\100ord",
            "hundredth");
    /**
     * Fills index 100 of ORDINALS_M. It is declared before that array so the reference compiles.
     */
    Playable HUNDREDTH_M = new SystemPrompt("gen\\ordinals\\100ord_m",
            "hundredth (male)");
    /**
     * Fills index 100 of ORDINALS_F. It is declared before that array for the same reason.
     */
    Playable HUNDREDTH_F = new SystemPrompt("gen\\ordinals\\100ord_f",
            "hundredth (female)");

    /**
     * THOUSANDTH and its gendered forms are not placed in any array here. THOUSANDS_ORDINALS[1]
     * and THOUSANDS_ORDINALS_F[1] build new prompts with the same 1000ord and 1000ord_f paths.
     */
    Playable THOUSANDTH = new SystemPrompt("gen\\ordinals\\1000ord",
            "thousandth");
    /**
     * Masculine thousandth. Unlike the feminine form, it has no matching slot in a
     * thousands-ordinal array in this interface.
     */
    Playable THOUSANDTH_M = new SystemPrompt("gen\\ordinals\\1000ord_m",
            "thousandth (male)");
    /**
     * Same path as THOUSANDS_ORDINALS_F[1], held by a different object.
     */
    Playable THOUSANDTH_F = new SystemPrompt("gen\\ordinals\\1000ord_f",
            "thousandth (female)");

    /**
     * ORDINAL_PREFIX is a single prompt with path ord_prefix. It is not part of any array and has
     * no gendered form here.
     */
    Playable ORDINAL_PREFIX = new SystemPrompt("gen\\ordinals\\ord_prefix",
            "ordinal sound converting number to ordinal");

    /**
     * 101 entries where the position equals the ordinal. Position 0 is EmptyPrompt.prompt,
     * positions 1 to 99 are built inline with paths Nord, and position 100 is HUNDREDTH. For
     * example, 42 gives path gen\ordinals\42ord. An index of 101 or more throws, so larger
     * ordinals need another table, such as HUNDREDS_ORDINALS.
     */
    Playable[] ORDINALS = {EmptyPrompt.prompt,
            new SystemPrompt("gen\\ordinals\\1ord", "first"),
            new SystemPrompt("gen\\ordinals\\2ord", "second"),
            new SystemPrompt("gen\\ordinals\\3ord", "third"),
            new SystemPrompt("gen\\ordinals\\4ord", "fourth"),
            new SystemPrompt("gen\\ordinals\\5ord", "fifth"),
            new SystemPrompt("gen\\ordinals\\6ord", "sixth"),
            new SystemPrompt("gen\\ordinals\\7ord", "seventh"),
            new SystemPrompt("gen\\ordinals\\8ord", "eighth"),
            new SystemPrompt("gen\\ordinals\\9ord", "ninth"),
            new SystemPrompt("gen\\ordinals\\10ord", "tenth"),
            new SystemPrompt("gen\\ordinals\\11ord", "eleventh"),
            new SystemPrompt("gen\\ordinals\\12ord", "twelfth"),
            new SystemPrompt("gen\\ordinals\\13ord", "thirteenth"),
            new SystemPrompt("gen\\ordinals\\14ord", "fourteenth"),
            new SystemPrompt("gen\\ordinals\\15ord", "fifteenth"),
            new SystemPrompt("gen\\ordinals\\16ord", "sixteenth"),
            new SystemPrompt("gen\\ordinals\\17ord", "seventeenth"),
            new SystemPrompt("gen\\ordinals\\18ord", "eighteenth"),
            new SystemPrompt("gen\\ordinals\\19ord", "nineteenth"),
            new SystemPrompt("gen\\ordinals\\20ord", "twentieth"),
            new SystemPrompt("gen\\ordinals\\21ord", "twenty first"),
            new SystemPrompt("gen\\ordinals\\22ord", "twenty second"),
            new SystemPrompt("gen\\ordinals\\23ord", "twenty third"),
            new SystemPrompt("gen\\ordinals\\24ord", "twenty fourth"),
            new SystemPrompt("gen\\ordinals\\25ord", "twenty fifth"),
            new SystemPrompt("gen\\ordinals\\26ord", "twenty sixth"),
            new SystemPrompt("gen\\ordinals\\27ord", "twenty seventh"),
            new SystemPrompt("gen\\ordinals\\28ord", "twenty eighth"),
            new SystemPrompt("gen\\ordinals\\29ord", "twenty ninth"),
            new SystemPrompt("gen\\ordinals\\30ord", "thirtieth"),
            new SystemPrompt("gen\\ordinals\\31ord", "thirty first"),
            new SystemPrompt("gen\\ordinals\\32ord", "thirty second"),
            new SystemPrompt("gen\\ordinals\\33ord", "thirty third"),
            new SystemPrompt("gen\\ordinals\\34ord", "thirty fourth"),
            new SystemPrompt("gen\\ordinals\\35ord", "thirty fifth"),
            new SystemPrompt("gen\\ordinals\\36ord", "thirty sixth"),
            new SystemPrompt("gen\\ordinals\\37ord", "thirty seventh"),
            new SystemPrompt("gen\\ordinals\\38ord", "thirty eighth"),
            new SystemPrompt("gen\\ordinals\\39ord", "thirty ninth"),
            new SystemPrompt("gen\\ordinals\\40ord", "fourtieth"),
            new SystemPrompt("gen\\ordinals\\41ord", "forty first"),
            new SystemPrompt("gen\\ordinals\\42ord", "forty second"),
            new SystemPrompt("gen\\ordinals\\43ord", "forty third"),
            new SystemPrompt("gen\\ordinals\\44ord", "forty fourth"),
            new SystemPrompt("gen\\ordinals\\45ord", "forty fifth"),
            new SystemPrompt("gen\\ordinals\\46ord", "forty sixth"),
            new SystemPrompt("gen\\ordinals\\47ord", "forty seventh"),
            new SystemPrompt("gen\\ordinals\\48ord", "forty eighth"),
            new SystemPrompt("gen\\ordinals\\49ord", "forty ninth"),
            new SystemPrompt("gen\\ordinals\\50ord", "fiftieth"),
            new SystemPrompt("gen\\ordinals\\51ord", "fifty first"),
            new SystemPrompt("gen\\ordinals\\52ord", "fifty second"),
            new SystemPrompt("gen\\ordinals\\53ord", "fifty third"),
            new SystemPrompt("gen\\ordinals\\54ord", "fifty fourth"),
            new SystemPrompt("gen\\ordinals\\55ord", "fifty fifth"),
            new SystemPrompt("gen\\ordinals\\56ord", "fifty sixth"),
            new SystemPrompt("gen\\ordinals\\57ord", "fifty seventh"),
            new SystemPrompt("gen\\ordinals\\58ord", "fifty eighth"),
            new SystemPrompt("gen\\ordinals\\59ord", "fifty ninth"),
            new SystemPrompt("gen\\ordinals\\60ord", "sixtieth"),
            new SystemPrompt("gen\\ordinals\\61ord", "sixty first"),
            new SystemPrompt("gen\\ordinals\\62ord", "sixty second"),
            new SystemPrompt("gen\\ordinals\\63ord", "sixty third"),
            new SystemPrompt("gen\\ordinals\\64ord", "sixty fourth"),
            new SystemPrompt("gen\\ordinals\\65ord", "sixty fifth"),
            new SystemPrompt("gen\\ordinals\\66ord", "sixty sixth"),
            new SystemPrompt("gen\\ordinals\\67ord", "sixty seventh"),
            new SystemPrompt("gen\\ordinals\\68ord", "sixty eighth"),
            new SystemPrompt("gen\\ordinals\\69ord", "sixty ninth"),
            new SystemPrompt("gen\\ordinals\\70ord", "seventieth"),
            new SystemPrompt("gen\\ordinals\\71ord", "seventy first"),
            new SystemPrompt("gen\\ordinals\\72ord", "seventy second"),
            new SystemPrompt("gen\\ordinals\\73ord", "seventy third"),
            new SystemPrompt("gen\\ordinals\\74ord", "seventy fourth"),
            new SystemPrompt("gen\\ordinals\\75ord", "seventy fifth"),
            new SystemPrompt("gen\\ordinals\\76ord", "seventy sixth"),
            new SystemPrompt("gen\\ordinals\\77ord", "seventy seventh"),
            new SystemPrompt("gen\\ordinals\\78ord", "seventy eighth"),
            new SystemPrompt("gen\\ordinals\\79ord", "seventy ninth"),
            new SystemPrompt("gen\\ordinals\\80ord", "eightieth"),
            new SystemPrompt("gen\\ordinals\\81ord", "eighty first"),
            new SystemPrompt("gen\\ordinals\\82ord", "eighty second"),
            new SystemPrompt("gen\\ordinals\\83ord", "eighty third"),
            new SystemPrompt("gen\\ordinals\\84ord", "eighty fourth"),
            new SystemPrompt("gen\\ordinals\\85ord", "eighty fifth"),
            new SystemPrompt("gen\\ordinals\\86ord", "eighty sixth"),
            new SystemPrompt("gen\\ordinals\\87ord", "eighty seventh"),
            new SystemPrompt("gen\\ordinals\\88ord", "eighty eighth"),
            new SystemPrompt("gen\\ordinals\\89ord", "eighty ninth"),
            new SystemPrompt("gen\\ordinals\\90ord", "ninetieth"),
            new SystemPrompt("gen\\ordinals\\91ord", "ninety first"),
            new SystemPrompt("gen\\ordinals\\92ord", "ninety second"),
            new SystemPrompt("gen\\ordinals\\93ord", "ninety third"),
            new SystemPrompt("gen\\ordinals\\94ord", "ninety fourth"),
            new SystemPrompt("gen\\ordinals\\95ord", "ninety fifth"),
            new SystemPrompt("gen\\ordinals\\96ord", "ninety sixth"),
            new SystemPrompt("gen\\ordinals\\97ord", "ninety seventh"),
            new SystemPrompt("gen\\ordinals\\98ord", "ninety eighth"),
            new SystemPrompt("gen\\ordinals\\99ord", "ninety ninth"),
            HUNDREDTH
    };

    /**
     * Masculine ordinals with the same 101-slot layout as ORDINALS. The named FIRST_M is at 1,
     * HUNDREDTH_M is at 100, and the inline Nord_m paths fill 2 to 99. For example, 23 gives path
     * gen\ordinals\23ord_m. The trailing comma after HUNDREDTH_M adds no element.
     */
    Playable[] ORDINALS_M = {EmptyPrompt.prompt,
            FIRST_M,
            new SystemPrompt("gen\\ordinals\\2ord_m", "second (male)"),
            new SystemPrompt("gen\\ordinals\\3ord_m", "third (male)"),
            new SystemPrompt("gen\\ordinals\\4ord_m", "fourth (male)"),
            new SystemPrompt("gen\\ordinals\\5ord_m", "fifth (male)"),
            new SystemPrompt("gen\\ordinals\\6ord_m", "sixth (male)"),
            new SystemPrompt("gen\\ordinals\\7ord_m", "seventh (male)"),
            new SystemPrompt("gen\\ordinals\\8ord_m", "eighth (male)"),
            new SystemPrompt("gen\\ordinals\\9ord_m", "ninth (male)"),
            new SystemPrompt("gen\\ordinals\\10ord_m", "tenth (male)"),
            new SystemPrompt("gen\\ordinals\\11ord_m", "eleventh (male)"),
            new SystemPrompt("gen\\ordinals\\12ord_m", "twelfth (male)"),
            new SystemPrompt("gen\\ordinals\\13ord_m", "thirteenth (male)"),
            new SystemPrompt("gen\\ordinals\\14ord_m", "fourteenth (male)"),
            new SystemPrompt("gen\\ordinals\\15ord_m", "fifteenth (male)"),
            new SystemPrompt("gen\\ordinals\\16ord_m", "sixteenth (male)"),
            new SystemPrompt("gen\\ordinals\\17ord_m", "seventeenth (male)"),
            new SystemPrompt("gen\\ordinals\\18ord_m", "eighteenth (male)"),
            new SystemPrompt("gen\\ordinals\\19ord_m", "nineteenth (male)"),
            new SystemPrompt("gen\\ordinals\\20ord_m", "twentieth (male)"),
            new SystemPrompt("gen\\ordinals\\21ord_m", "twenty first (male)"),
            new SystemPrompt("gen\\ordinals\\22ord_m",
                    "twenty second (male)"),
            new SystemPrompt("gen\\ordinals\\23ord_m", "twenty third (male)"),
            new SystemPrompt("gen\\ordinals\\24ord_m",
                    "twenty fourth (male)"),
            new SystemPrompt("gen\\ordinals\\25ord_m", "twenty fifth (male)"),
            new SystemPrompt("gen\\ordinals\\26ord_m", "twenty sixth (male)"),
            new SystemPrompt("gen\\ordinals\\27ord_m",
                    "twenty seventh (male)"),
            new SystemPrompt("gen\\ordinals\\28ord_m",
                    "twenty eighth (male)"),
            new SystemPrompt("gen\\ordinals\\29ord_m", "twenty ninth (male)"),
            new SystemPrompt("gen\\ordinals\\30ord_m", "thirtieth (male)"),
            new SystemPrompt("gen\\ordinals\\31ord_m",
                    "thirty first (male)"),
            new SystemPrompt("gen\\ordinals\\32ord_m",
                    "thirty second (male)"),
            new SystemPrompt("gen\\ordinals\\33ord_m",
                    "thirty third (male)"),
            new SystemPrompt("gen\\ordinals\\34ord_m",
                    "thirty fourth (male)"),
            new SystemPrompt("gen\\ordinals\\35ord_m",
                    "thirty fifth (male)"),
            new SystemPrompt("gen\\ordinals\\36ord_m", "thirty sixth (male)"),
            new SystemPrompt("gen\\ordinals\\37ord_m",
                    "thirty seventh (male)"),
            new SystemPrompt("gen\\ordinals\\38ord_m",
                    "thirty eighth (male)"),
            new SystemPrompt("gen\\ordinals\\39ord_m", "thirty ninth (male)"),
            new SystemPrompt("gen\\ordinals\\40ord_m", "fourtieth (male)"),
            new SystemPrompt("gen\\ordinals\\41ord_m", "forty first (male)"),
            new SystemPrompt("gen\\ordinals\\42ord_m",
                    "forty second (male)"),
            new SystemPrompt("gen\\ordinals\\43ord_m", "forty third (male)"),
            new SystemPrompt("gen\\ordinals\\44ord_m",
                    "forty fourth (male)"),
            new SystemPrompt("gen\\ordinals\\45ord_m", "forty fifth (male)"),
            new SystemPrompt("gen\\ordinals\\46ord_m", "forty sixth (male)"),
            new SystemPrompt("gen\\ordinals\\47ord_m",
                    "forty seventh (male)"),
            new SystemPrompt("gen\\ordinals\\48ord_m",
                    "forty eighth (male)"),
            new SystemPrompt("gen\\ordinals\\49ord_m", "forty ninth (male)"),
            new SystemPrompt("gen\\ordinals\\50ord_m", "fiftieth (male)"),
            new SystemPrompt("gen\\ordinals\\51ord_m",
                    "fifty first (male)"),
            new SystemPrompt("gen\\ordinals\\52ord_m",
                    "fifty second (male)"),
            new SystemPrompt("gen\\ordinals\\53ord_m",
                    "fifty third (male)"),
            new SystemPrompt("gen\\ordinals\\54ord_m",
                    "fifty fourth (male)"),
            new SystemPrompt("gen\\ordinals\\55ord_m",
                    "fifty fifth (male)"),
            new SystemPrompt("gen\\ordinals\\56ord_m", "fifty sixth (male)"),
            new SystemPrompt("gen\\ordinals\\57ord_m",
                    "fifty seventh (male)"),
            new SystemPrompt("gen\\ordinals\\58ord_m",
                    "fifty eighth (male)"),
            new SystemPrompt("gen\\ordinals\\59ord_m", "fifty ninth (male)"),
            new SystemPrompt("gen\\ordinals\\60ord_m", "sixtieth (male)"),
            new SystemPrompt("gen\\ordinals\\61ord_m",
                    "sixty first (male)"),
            new SystemPrompt("gen\\ordinals\\62ord_m",
                    "sixty second (male)"),
            new SystemPrompt("gen\\ordinals\\63ord_m",
                    "sixty third (male)"),
            new SystemPrompt("gen\\ordinals\\64ord_m",
                    "sixty fourth (male)"),
            new SystemPrompt("gen\\ordinals\\65ord_m",
                    "sixty fifth (male)"),
            new SystemPrompt("gen\\ordinals\\66ord_m", "sixty sixth (male)"),
            new SystemPrompt("gen\\ordinals\\67ord_m",
                    "sixty seventh (male)"),
            new SystemPrompt("gen\\ordinals\\68ord_m",
                    "sixty eighth (male)"),
            new SystemPrompt("gen\\ordinals\\69ord_m", "sixty ninth (male)"),
            new SystemPrompt("gen\\ordinals\\70ord_m", "seventieth (male)"),
            new SystemPrompt("gen\\ordinals\\71ord_m",
                    "seventy first (male)"),
            new SystemPrompt("gen\\ordinals\\72ord_m",
                    "seventy second (male)"),
            new SystemPrompt("gen\\ordinals\\73ord_m",
                    "seventy third (male)"),
            new SystemPrompt("gen\\ordinals\\74ord_m",
                    "seventy fourth (male)"),
            new SystemPrompt("gen\\ordinals\\75ord_m",
                    "seventy fifth (male)"),
            new SystemPrompt("gen\\ordinals\\76ord_m", "seventy sixth (male)"),
            new SystemPrompt("gen\\ordinals\\77ord_m",
                    "seventy seventh (male)"),
            new SystemPrompt("gen\\ordinals\\78ord_m",
                    "seventy eighth (male)"),
            new SystemPrompt("gen\\ordinals\\79ord_m", "seventy ninth (male)"),
            new SystemPrompt("gen\\ordinals\\80ord_m", "eightieth (male)"),
            new SystemPrompt("gen\\ordinals\\81ord_m",
                    "eighty first (male)"),
            new SystemPrompt("gen\\ordinals\\82ord_m",
                    "eighty second (male)"),
            new SystemPrompt("gen\\ordinals\\83ord_m",
                    "eighty third (male)"),
            new SystemPrompt("gen\\ordinals\\84ord_m",
                    "eighty fourth (male)"),
            new SystemPrompt("gen\\ordinals\\85ord_m",
                    "eighty fifth (male)"),
            new SystemPrompt("gen\\ordinals\\86ord_m", "eighty sixth (male)"),
            new SystemPrompt("gen\\ordinals\\87ord_m",
                    "eighty seventh (male)"),
            new SystemPrompt("gen\\ordinals\\88ord_m",
                    "eighty eighth (male)"),
            new SystemPrompt("gen\\ordinals\\89ord_m", "eighty ninth (male)"),
            new SystemPrompt("gen\\ordinals\\90ord_m", "ninetieth (male)"),
            new SystemPrompt("gen\\ordinals\\91ord_m",
                    "ninety first (male)"),
            new SystemPrompt("gen\\ordinals\\92ord_m",
                    "ninety second (male)"),
            new SystemPrompt("gen\\ordinals\\93ord_m",
                    "ninety third (male)"),
            new SystemPrompt("gen\\ordinals\\94ord_m",
                    "ninety fourth (male)"),
            new SystemPrompt("gen\\ordinals\\95ord_m",
                    "ninety fifth (male)"),
            new SystemPrompt("gen\\ordinals\\96ord_m", "ninety sixth (male)"),
            new SystemPrompt("gen\\ordinals\\97ord_m",
                    "ninety seventh (male)"),
            new SystemPrompt("gen\\ordinals\\98ord_m",
                    "ninety eighth (male)"),
            new SystemPrompt("gen\\ordinals\\99ord_m", "ninety ninth (male)"),
            HUNDREDTH_M,
    };

    /**
     * Feminine ordinals with the same layout: FIRST_F at 1, HUNDREDTH_F at 100, and Nord_f paths
     * in between. ORDINALS, ORDINALS_M and ORDINALS_F share positions, so a gender hint can pick
     * the array while the index stays the value itself.
     */
    Playable[] ORDINALS_F = {EmptyPrompt.prompt,
            FIRST_F,
            new SystemPrompt("gen\\ordinals\\2ord_f", "second (female)"),
            new SystemPrompt("gen\\ordinals\\3ord_f", "third (female)"),
            new SystemPrompt("gen\\ordinals\\4ord_f", "fourth (female)"),
            new SystemPrompt("gen\\ordinals\\5ord_f", "fifth (female)"),
            new SystemPrompt("gen\\ordinals\\6ord_f", "sixth (female)"),
            new SystemPrompt("gen\\ordinals\\7ord_f", "seventh (female)"),
            new SystemPrompt("gen\\ordinals\\8ord_f", "eighth (female)"),
            new SystemPrompt("gen\\ordinals\\9ord_f", "ninth (female)"),
            new SystemPrompt("gen\\ordinals\\10ord_f", "tenth (female)"),
            new SystemPrompt("gen\\ordinals\\11ord_f", "eleventh (female)"),
            new SystemPrompt("gen\\ordinals\\12ord_f", "twelfth (female)"),
            new SystemPrompt("gen\\ordinals\\13ord_f", "thirteenth (female)"),
            new SystemPrompt("gen\\ordinals\\14ord_f", "fourteenth (female)"),
            new SystemPrompt("gen\\ordinals\\15ord_f", "fifteenth (female)"),
            new SystemPrompt("gen\\ordinals\\16ord_f", "sixteenth (female)"),
            new SystemPrompt("gen\\ordinals\\17ord_f", "seventeenth (female)"),
            new SystemPrompt("gen\\ordinals\\18ord_f", "eighteenth (female)"),
            new SystemPrompt("gen\\ordinals\\19ord_f", "nineteenth (female)"),
            new SystemPrompt("gen\\ordinals\\20ord_f", "twentieth (female)"),
            new SystemPrompt("gen\\ordinals\\21ord_f",
                    "twenty first (female)"),
            new SystemPrompt("gen\\ordinals\\22ord_f",
                    "twenty second (female)"),
            new SystemPrompt("gen\\ordinals\\23ord_f",
                    "twenty third (female)"),
            new SystemPrompt("gen\\ordinals\\24ord_f",
                    "twenty fourth (female)"),
            new SystemPrompt("gen\\ordinals\\25ord_f",
                    "twenty fifth (female)"),
            new SystemPrompt("gen\\ordinals\\26ord_f",
                    "twenty sixth (female)"),
            new SystemPrompt("gen\\ordinals\\27ord_f",
                    "twenty seventh (female)"),
            new SystemPrompt("gen\\ordinals\\28ord_f",
                    "twenty eighth (female)"),
            new SystemPrompt("gen\\ordinals\\29ord_f",
                    "twenty ninth (female)"),
            new SystemPrompt("gen\\ordinals\\30ord_f", "thirtieth (female)"),
            new SystemPrompt("gen\\ordinals\\31ord_f",
                    "thirty first (female)"),
            new SystemPrompt("gen\\ordinals\\32ord_f",
                    "thirty second (female)"),
            new SystemPrompt("gen\\ordinals\\33ord_f",
                    "thirty third (female)"),
            new SystemPrompt("gen\\ordinals\\34ord_f",
                    "thirty fourth (female)"),
            new SystemPrompt("gen\\ordinals\\35ord_f",
                    "thirty fifth (female)"),
            new SystemPrompt("gen\\ordinals\\36ord_f",
                    "thirty sixth (female)"),
            new SystemPrompt("gen\\ordinals\\37ord_f",
                    "thirty seventh (female)"),
            new SystemPrompt("gen\\ordinals\\38ord_f",
                    "thirty eighth (female)"),
            new SystemPrompt("gen\\ordinals\\39ord_f",
                    "thirty ninth (female)"),
            new SystemPrompt("gen\\ordinals\\40ord_f", "fourtieth (female)"),
            new SystemPrompt("gen\\ordinals\\41ord_f",
                    "forty first (female)"),
            new SystemPrompt("gen\\ordinals\\42ord_f",
                    "forty second (female)"),
            new SystemPrompt("gen\\ordinals\\43ord_f",
                    "forty third (female)"),
            new SystemPrompt("gen\\ordinals\\44ord_f",
                    "forty fourth (female)"),
            new SystemPrompt("gen\\ordinals\\45ord_f",
                    "forty fifth (female)"),
            new SystemPrompt("gen\\ordinals\\46ord_f",
                    "forty sixth (female)"),
            new SystemPrompt("gen\\ordinals\\47ord_f",
                    "forty seventh (female)"),
            new SystemPrompt("gen\\ordinals\\48ord_f",
                    "forty eighth (female)"),
            new SystemPrompt("gen\\ordinals\\49ord_f",
                    "forty ninth (female)"),
            new SystemPrompt("gen\\ordinals\\50ord_f", "fiftieth (female)"),
            new SystemPrompt("gen\\ordinals\\51ord_f",
                    "fifty first (female)"),
            new SystemPrompt("gen\\ordinals\\52ord_f",
                    "fifty second (female)"),
            new SystemPrompt("gen\\ordinals\\53ord_f",
                    "fifty third (female)"),
            new SystemPrompt("gen\\ordinals\\54ord_f",
                    "fifty fourth (female)"),
            new SystemPrompt("gen\\ordinals\\55ord_f",
                    "fifty fifth (female)"),
            new SystemPrompt("gen\\ordinals\\56ord_f",
                    "fifty sixth (female)"),
            new SystemPrompt("gen\\ordinals\\57ord_f",
                    "fifty seventh (female)"),
            new SystemPrompt("gen\\ordinals\\58ord_f",
                    "fifty eighth (female)"),
            new SystemPrompt("gen\\ordinals\\59ord_f",
                    "fifty ninth (female)"),
            new SystemPrompt("gen\\ordinals\\60ord_f", "sixtieth (female)"),
            new SystemPrompt("gen\\ordinals\\61ord_f",
                    "sixty first (female)"),
            new SystemPrompt("gen\\ordinals\\62ord_f",
                    "sixty second (female)"),
            new SystemPrompt("gen\\ordinals\\63ord_f",
                    "sixty third (female)"),
            new SystemPrompt("gen\\ordinals\\64ord_f",
                    "sixty fourth (female)"),
            new SystemPrompt("gen\\ordinals\\65ord_f",
                    "sixty fifth (female)"),
            new SystemPrompt("gen\\ordinals\\66ord_f",
                    "sixty sixth (female)"),
            new SystemPrompt("gen\\ordinals\\67ord_f",
                    "sixty seventh (female)"),
            new SystemPrompt("gen\\ordinals\\68ord_f",
                    "sixty eighth (female)"),
            new SystemPrompt("gen\\ordinals\\69ord_f",
                    "sixty ninth (female)"),
            new SystemPrompt("gen\\ordinals\\70ord_f", "seventieth (female)"),
            new SystemPrompt("gen\\ordinals\\71ord_f",
                    "seventy first (female)"),
            new SystemPrompt("gen\\ordinals\\72ord_f",
                    "seventy second (female)"),
            new SystemPrompt("gen\\ordinals\\73ord_f",
                    "seventy third (female)"),
            new SystemPrompt("gen\\ordinals\\74ord_f",
                    "seventy fourth (female)"),
            new SystemPrompt("gen\\ordinals\\75ord_f",
                    "seventy fifth (female)"),
            new SystemPrompt("gen\\ordinals\\76ord_f",
                    "seventy sixth (female)"),
            new SystemPrompt("gen\\ordinals\\77ord_f",
                    "seventy seventh (female)"),
            new SystemPrompt("gen\\ordinals\\78ord_f",
                    "seventy eighth (female)"),
            new SystemPrompt("gen\\ordinals\\79ord_f",
                    "seventy ninth (female)"),
            new SystemPrompt("gen\\ordinals\\80ord_f", "eightieth (female)"),
            new SystemPrompt("gen\\ordinals\\81ord_f",
                    "eighty first (female)"),
            new SystemPrompt("gen\\ordinals\\82ord_f",
                    "eighty second (female)"),
            new SystemPrompt("gen\\ordinals\\83ord_f",
                    "eighty third (female)"),
            new SystemPrompt("gen\\ordinals\\84ord_f",
                    "eighty fourth (female)"),
            new SystemPrompt("gen\\ordinals\\85ord_f",
                    "eighty fifth (female)"),
            new SystemPrompt("gen\\ordinals\\86ord_f",
                    "eighty sixth (female)"),
            new SystemPrompt("gen\\ordinals\\87ord_f",
                    "eighty seventh (female)"),
            new SystemPrompt("gen\\ordinals\\88ord_f",
                    "eighty eighth (female)"),
            new SystemPrompt("gen\\ordinals\\89ord_f",
                    "eighty ninth (female)"),
            new SystemPrompt("gen\\ordinals\\90ord_f", "ninetieth (female)"),
            new SystemPrompt("gen\\ordinals\\91ord_f",
                    "ninety first (female)"),
            new SystemPrompt("gen\\ordinals\\92ord_f",
                    "ninety second (female)"),
            new SystemPrompt("gen\\ordinals\\93ord_f",
                    "ninety third (female)"),
            new SystemPrompt("gen\\ordinals\\94ord_f",
                    "ninety fourth (female)"),
            new SystemPrompt("gen\\ordinals\\95ord_f",
                    "ninety fifth (female)"),
            new SystemPrompt("gen\\ordinals\\96ord_f",
                    "ninety sixth (female)"),
            new SystemPrompt("gen\\ordinals\\97ord_f",
                    "ninety seventh (female)"),
            new SystemPrompt("gen\\ordinals\\98ord_f",
                    "ninety eighth (female)"),
            new SystemPrompt("gen\\ordinals\\99ord_f",
                    "ninety ninth (female)"),
            HUNDREDTH_F,
    };

    /**
     * Indexed by the hundreds digit, with position 0 empty. For 300, digit 3 selects path 300ord.
     * All ten entries are built inline, including position 1, which matches HUNDREDTH's path
     * without being that object.
     */
    Playable[] HUNDREDS_ORDINALS = {EmptyPrompt.prompt,
            new SystemPrompt("gen\\ordinals\\100ord",
                    "hundredth"),
            new SystemPrompt("gen\\ordinals\\200ord",
                    "two hundredth"),
            new SystemPrompt("gen\\ordinals\\300ord",
                    "three hundredth"),
            new SystemPrompt("gen\\ordinals\\400ord",
                    "four hundredth"),
            new SystemPrompt("gen\\ordinals\\500ord",
                    "five hundredth"),
            new SystemPrompt("gen\\ordinals\\600ord", "six hundredth"),
            new SystemPrompt("gen\\ordinals\\700ord", "seven hundredth"),
            new SystemPrompt("gen\\ordinals\\800ord", "eight hundredth"),
            new SystemPrompt("gen\\ordinals\\900ord", "nine hundredth")

    };

    /**
     * Feminine hundreds ordinals indexed by the hundreds digit, with paths 100ord_f to 900ord_f.
     * Position 0 is EmptyPrompt.prompt.
     */
    Playable[] HUNDREDS_ORDINALS_F = {EmptyPrompt.prompt,
            new SystemPrompt("gen\\ordinals\\100ord_f",
                    "hundredth (female)"),
            new SystemPrompt("gen\\ordinals\\200ord_f",
                    "two hundredth (female)"),
            new SystemPrompt("gen\\ordinals\\300ord_f",
                    "three hundredth (female)"),
            new SystemPrompt("gen\\ordinals\\400ord_f",
                    "four hundredth (female)"),
            new SystemPrompt("gen\\ordinals\\500ord_f",
                    "five hundredth (female)"),
            new SystemPrompt("gen\\ordinals\\600ord_f",
                    "six hundredth (female)"),
            new SystemPrompt("gen\\ordinals\\700ord_f",
                    "seven hundredth (female)"),
            new SystemPrompt("gen\\ordinals\\800ord_f",
                    "eight hundredth (female)"),
            new SystemPrompt("gen\\ordinals\\900ord_f",
                    "nine hundredth (female)")

    };

    /**
     * Indexed by the thousands digit, with position 0 empty. For 5000, 5000 / 1000 = 5 selects
     * path 5000ord. The table stops at 9, so ten thousand and above have no slot.
     */
    Playable[] THOUSANDS_ORDINALS = {EmptyPrompt.prompt,
            new SystemPrompt("gen\\ordinals\\1000ord",
                    "thousandth"),
            new SystemPrompt("gen\\ordinals\\2000ord",
                    "two thousandth"),
            new SystemPrompt("gen\\ordinals\\3000ord",
                    "three thousandth"),
            new SystemPrompt("gen\\ordinals\\4000ord",
                    "four thousandth"),
            new SystemPrompt("gen\\ordinals\\5000ord",
                    "five thousandth"),
            new SystemPrompt("gen\\ordinals\\6000ord", "six thousandth"),
            new SystemPrompt("gen\\ordinals\\7000ord", "seven thousandth"),
            new SystemPrompt("gen\\ordinals\\8000ord", "eight thousandth"),
            new SystemPrompt("gen\\ordinals\\9000ord", "nine thousandth")

    };

    /**
     * Feminine thousands ordinals. Position d holds path d000ord_f for d from 1 to 9.
     */
    Playable[] THOUSANDS_ORDINALS_F = {EmptyPrompt.prompt,
            new SystemPrompt("gen\\ordinals\\1000ord_f",
                    "thousandth (female)"),
            new SystemPrompt("gen\\ordinals\\2000ord_f",
                    "two thousandth (female)"),
            new SystemPrompt("gen\\ordinals\\3000ord_f",
                    "three thousandth (female)"),
            new SystemPrompt("gen\\ordinals\\4000ord_f",
                    "four thousandth (female)"),
            new SystemPrompt("gen\\ordinals\\5000ord_f",
                    "five thousandth (female)"),
            new SystemPrompt("gen\\ordinals\\6000ord_f",
                    "six thousandth (female)"),
            new SystemPrompt("gen\\ordinals\\7000ord_f",
                    "seven thousandth (female)"),
            new SystemPrompt("gen\\ordinals\\8000ord_f",
                    "eight thousandth (female)"),
            new SystemPrompt("gen\\ordinals\\9000ord_f",
                    "nine thousandth (female)")

    };

    /**
     * Ten entries indexed by a single digit. Position 0 is EmptyPrompt.prompt, and positions 1 to
     * 9 have zero-padded path names 01suffix to 09suffix. Only these nine digits are covered, so
     * the index must be a units digit, for example 7 for path 07suffix.
     */
    Playable[] SUFFIX_ORDINALS = {EmptyPrompt.prompt,
            new SystemPrompt("gen\\ordinals\\01suffix",
                    "first suffix"),
            new SystemPrompt("gen\\ordinals\\02suffix",
                    "second suffix"),
            new SystemPrompt("gen\\ordinals\\03suffix", "third suffix"),
            new SystemPrompt("gen\\ordinals\\04suffix",
                    "fourth suffix"),
            new SystemPrompt("gen\\ordinals\\05suffix",
                    "fifth suffix"),
            new SystemPrompt("gen\\ordinals\\06suffix", "sixth suffix"),
            new SystemPrompt("gen\\ordinals\\07suffix",
                    "seventh suffix"),
            new SystemPrompt("gen\\ordinals\\08suffix",
                    "eighth suffix"),
            new SystemPrompt("gen\\ordinals\\09suffix", "nineth suffix")
    };

    /**
     * Feminine variant of SUFFIX_ORDINALS with the same digit indexing. The paths add _f, but the
     * texts are identical to the masculine table, so only the path tells the two apart.
     */
    Playable[] SUFFIX_ORDINALS_F = {EmptyPrompt.prompt,
            new SystemPrompt("gen\\ordinals\\01suffix_f",
                    "first suffix"),
            new SystemPrompt("gen\\ordinals\\02suffix_f",
                    "second suffix"),
            new SystemPrompt("gen\\ordinals\\03suffix_f", "third suffix"),
            new SystemPrompt("gen\\ordinals\\04suffix_f",
                    "fourth suffix"),
            new SystemPrompt("gen\\ordinals\\05suffix_f",
                    "fifth suffix"),
            new SystemPrompt("gen\\ordinals\\06suffix_f", "sixth suffix"),
            new SystemPrompt("gen\\ordinals\\07suffix_f",
                    "seventh suffix"),
            new SystemPrompt("gen\\ordinals\\08suffix_f",
                    "eighth suffix"),
            new SystemPrompt("gen\\ordinals\\09suffix_f", "nineth suffix")
    };

    /**
     * ORD is aliased as BAN further down. Both names reference this one object with path
     * gen\ordinals\ord.
     */
    Playable ORD = new SystemPrompt("gen\\ordinals\\ord", "ordinal");

    /**
     * These aliases reuse earlier objects rather than creating new prompts. They must stay after
     * the fields they name (UNITS_10K, UNITS_100M, TRILLION and ORD), or compilation fails on a
     * forward reference.
     */
    Playable MAN = UNITS_10K;
    Playable OKU = UNITS_100M;
    /**
     * CHO refers to the TRILLION object, path gen\number\trillion, not to a separately recorded
     * prompt.
     */
    Playable CHO = TRILLION;
    /**
     * ICCHO and HACCHO are new prompts with paths 1trillion and 8trillions. They are not aliases
     * of TRILLION or TRILLIONS.
     */
    Playable ICCHO = new SystemPrompt("gen\\number\\1trillion", "iccho");
    Playable HACCHO = new SystemPrompt("gen\\number\\8trillions", "haccho");
    /**
     * REI has its own path, gen\number\decimal0. It does not reuse the inherited ZERO.
     */
    Playable REI = new SystemPrompt("gen\\number\\decimal0", "rei");
    /**
     * BAN is ORD under another name, so both reach the gen\ordinals\ord path.
     */
    Playable BAN = ORD;

    /**
     * Indexed by the hundreds digit, with position 0 empty. The paths are the same gen\number\100
     * to 900 strings used elsewhere, with their own texts. For 600, digit 6 gives path
     * gen\number\600. Position 1 is path 100, where HUNDREDS holds HUNDRED_PREFIX.
     */
    Playable[] JP_HUNDREDS = {
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\number\\100", "hyaku"),
            new SystemPrompt("gen\\number\\200", "ni-hyaku"),
            new SystemPrompt("gen\\number\\300", "san-byaku"),
            new SystemPrompt("gen\\number\\400", "yon-hyaku"),
            new SystemPrompt("gen\\number\\500", "go-hyaku"),
            new SystemPrompt("gen\\number\\600", "ro-pyaku"),
            new SystemPrompt("gen\\number\\700", "nana-hyaku"),
            new SystemPrompt("gen\\number\\800", "ha-pyaku"),
            new SystemPrompt("gen\\number\\900", "kyu-hyaku")
    };

    /**
     * Indexed by the thousands digit, with position 0 empty. Position 1 shares path
     * gen\number\1000 with THOUSAND and TH_THOUSANDS[1]. For 3000, digit 3 gives path
     * gen\number\3000.
     */
    Playable[] JP_THOUSANDS = {
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\number\\1000", "sen"),
            new SystemPrompt("gen\\number\\2000", "ni-sen"),
            new SystemPrompt("gen\\number\\3000", "san-zen"),
            new SystemPrompt("gen\\number\\4000", "yon-sen"),
            new SystemPrompt("gen\\number\\5000", "go-sen"),
            new SystemPrompt("gen\\number\\6000", "roku-sen"),
            new SystemPrompt("gen\\number\\7000", "nana-sen"),
            new SystemPrompt("gen\\number\\8000", "ha-ssen"),
            new SystemPrompt("gen\\number\\9000", "kyu-sen")
    };

    /**
     * TEE is a lone ordinal-folder prompt with path gen\ordinals\tee. No array in this interface
     * holds it.
     */
    Playable TEE = new SystemPrompt("gen\\ordinals\\tee", "tee");

    //for Thai
    Playable[] TH_HUNDREDS =
            {EmptyPrompt.prompt,
                    new SystemPrompt("gen\\number\\100", "one hundred"),
                    new SystemPrompt("gen\\number\\200", "two hundred"),
                    new SystemPrompt("gen\\number\\300", "three hundred"),
                    new SystemPrompt("gen\\number\\400", "four hundred"),
                    new SystemPrompt("gen\\number\\500", "five hundred"),
                    new SystemPrompt("gen\\number\\600", "six hundred"),
                    new SystemPrompt("gen\\number\\700", "seven hundred"),
                    new SystemPrompt("gen\\number\\800", "eight hundred"),
                    new SystemPrompt("gen\\number\\900", "nine hundred")};

    /**
     * TH_HUNDREDS just above and TH_THOUSANDS here are indexed by the hundreds and thousands
     * digits, with EmptyPrompt.prompt at 0. They hold the same paths as JP_HUNDREDS and
     * JP_THOUSANDS. For 2500, digit 2 here gives gen\number\2000, and digit 5 in TH_HUNDREDS gives
     * gen\number\500.
     */
    Playable[] TH_THOUSANDS = {
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\number\\1000", "one thousand"),
            new SystemPrompt("gen\\number\\2000", "two thousand"),
            new SystemPrompt("gen\\number\\3000", "three thousand"),
            new SystemPrompt("gen\\number\\4000", "four thousand"),
            new SystemPrompt("gen\\number\\5000", "five thousand"),
            new SystemPrompt("gen\\number\\6000", "six thousand"),
            new SystemPrompt("gen\\number\\7000", "seven thousand"),
            new SystemPrompt("gen\\number\\8000", "eight thousand"),
            new SystemPrompt("gen\\number\\9000", "nine thousand")
    };

    /**
     * Indexed by the ten-thousands digit, with position 0 empty. For 52,000, 52000 / 10000 = 5
     * gives path gen\number\50000, and the remaining 2000 falls to TH_THOUSANDS[2].
     */
    Playable[] TH_TEN_THOUSANDS = {
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\number\\10000", "ten thousand"),
            new SystemPrompt("gen\\number\\20000", "twenty thousand"),
            new SystemPrompt("gen\\number\\30000", "thirty thousand"),
            new SystemPrompt("gen\\number\\40000", "fourty thousand"),
            new SystemPrompt("gen\\number\\50000", "fifty thousand"),
            new SystemPrompt("gen\\number\\60000", "sixty thousand"),
            new SystemPrompt("gen\\number\\70000", "seventy thousand"),
            new SystemPrompt("gen\\number\\80000", "eighty thousand"),
            new SystemPrompt("gen\\number\\90000", "ninety thousand")
    };

    /**
     * Indexed by the hundred-thousands digit. For 300,000, 300000 / 100000 = 3 selects path
     * gen\number\300000. Position 0 is EmptyPrompt.prompt, so a zero digit in this place adds
     * nothing.
     */
    Playable[] TH_HUNDRED_THOUSANDS = {
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\number\\100000", "one hundred thousand"),
            new SystemPrompt("gen\\number\\200000", "two hundred thousand"),
            new SystemPrompt("gen\\number\\300000", "three hundred thousand"),
            new SystemPrompt("gen\\number\\400000", "four hundred thousand"),
            new SystemPrompt("gen\\number\\500000", "five hundred thousand"),
            new SystemPrompt("gen\\number\\600000", "six hundred thousand"),
            new SystemPrompt("gen\\number\\700000", "seven hundred thousand"),
            new SystemPrompt("gen\\number\\800000", "eight hundred thousand"),
            new SystemPrompt("gen\\number\\900000", "nine hundred thousand")
    };

    /**
     * Holds eleven entries, unlike the ten of the other TH tables. Positions 1 to 9 are one to
     * nine million, and position 10 is ten million. An index of 10 is therefore valid here, while
     * it throws on TH_HUNDRED_THOUSANDS. For 7,000,000, 7000000 / 1000000 = 7 gives path
     * gen\number\7000000.
     */
    Playable[] TH_MILLIONS = {
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\number\\1000000", "one million"),
            new SystemPrompt("gen\\number\\2000000", "two million"),
            new SystemPrompt("gen\\number\\3000000", "three million"),
            new SystemPrompt("gen\\number\\4000000", "four million"),
            new SystemPrompt("gen\\number\\5000000", "five million"),
            new SystemPrompt("gen\\number\\6000000", "six million"),
            new SystemPrompt("gen\\number\\7000000", "seven million"),
            new SystemPrompt("gen\\number\\8000000", "eight million"),
            new SystemPrompt("gen\\number\\9000000", "nine million"),
            new SystemPrompt("gen\\number\\10000000", "ten million")};


}
