/*
 * Holds the shared prompt tables that the date generators index into; each entry pairs a resource
 * path with a readable label. It extends the general generator constants, so implementers such as
 * DateGenerator and DayOfWeekGenerator inherit these names along with the parent's, such as
 * HUNDRED. Arrays indexed by calendar values put EmptyPrompt.prompt in slot 0, so a 1-based month
 * or day can serve directly as the index.
 */
package com.cisco.prompt.impl.gen.date;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public interface Constants extends com.cisco.prompt.impl.gen.Constants {
    /**
     * Indexed by day of month 1 to 31, so the array holds 32 entries: DAYS[15] is the fifteenth
     * and DAYS[0] plays nothing. Callers must validate the day first, since an index above 31
     * throws ArrayIndexOutOfBoundsException.
     */
    static final Playable[] DAYS = new Playable[] {
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\date\\1", "first"),
            new SystemPrompt("gen\\date\\2", "second"),
            new SystemPrompt("gen\\date\\3", "third"),
            new SystemPrompt("gen\\date\\4", "fourth"),
            new SystemPrompt("gen\\date\\5", "fifth"),
            new SystemPrompt("gen\\date\\6", "sixth"),
            new SystemPrompt("gen\\date\\7", "seventh"),
            new SystemPrompt("gen\\date\\8", "eighth"),
            new SystemPrompt("gen\\date\\9", "ninth"),
            new SystemPrompt("gen\\date\\10", "tenth"),
            new SystemPrompt("gen\\date\\11", "eleventh"),
            new SystemPrompt("gen\\date\\12", "twelfth"),
            new SystemPrompt("gen\\date\\13", "thirteenth"),
            new SystemPrompt("gen\\date\\14", "fourteenth"),
            new SystemPrompt("gen\\date\\15", "fifteenth"),
            new SystemPrompt("gen\\date\\16", "sixteenth"),
            new SystemPrompt("gen\\date\\17", "seventeenth"),
            new SystemPrompt("gen\\date\\18", "eighteenth"),
            new SystemPrompt("gen\\date\\19", "nineteenth"),
            new SystemPrompt("gen\\date\\20", "twentieth"),
            new SystemPrompt("gen\\date\\21", "twenty first"),
            new SystemPrompt("gen\\date\\22", "twenty second"),
            new SystemPrompt("gen\\date\\23", "twenty third"),
            new SystemPrompt("gen\\date\\24", "twenty fourth"),
            new SystemPrompt("gen\\date\\25", "twenty fifth"),
            new SystemPrompt("gen\\date\\26", "twenty sixth"),
            new SystemPrompt("gen\\date\\27", "twenty seventh"),
            new SystemPrompt("gen\\date\\28", "twenty eighth"),
            new SystemPrompt("gen\\date\\29", "twenty ninth"),
            new SystemPrompt("gen\\date\\30", "thirtieth"),
            new SystemPrompt("gen\\date\\31", "thirty first"),
    };

    /**
     * Connectors placed between parts of a spoken date. The Spanish generator picks
     * OF_YEAR_BEFORE_2000 for years below 2000 and OF_YEAR otherwise, while the European one uses
     * only OF_MONTH and OF_YEAR.
     */
    static final Playable OF_MONTH = new SystemPrompt("gen\\date\\of_month", "of (article before month");
    static final Playable OF_YEAR = new SystemPrompt("gen\\date\\of_year", "of (article before year");
    static final Playable OF_YEAR_BEFORE_2000 = new SystemPrompt("gen\\date\\of_year_before_2000", "of (article before year");

    /**
     * Unit words; the Chinese generator appends YEAR after each year number it generates.
     */
    static final Playable YEAR = new SystemPrompt("gen\\date\\year", "year");
    static final Playable MONTH = new SystemPrompt("gen\\date\\month", "month");
    static final Playable DAY = new SystemPrompt("gen\\date\\day", "day");

    /**
     * Indexed by month 1 to 12, as DateGenerator validates it, giving 13 entries in all; MONTHS[3]
     * is March.
     */
    static final Playable[] MONTHS = new Playable[] {
            EmptyPrompt.prompt,
            new SystemPrompt("gen\\date\\jan", "January"),
            new SystemPrompt("gen\\date\\feb", "February"),
            new SystemPrompt("gen\\date\\mar", "March"),
            new SystemPrompt("gen\\date\\apr", "April"),
            new SystemPrompt("gen\\date\\may", "May"),
            new SystemPrompt("gen\\date\\jun", "June"),
            new SystemPrompt("gen\\date\\jul", "July"),
            new SystemPrompt("gen\\date\\aug", "August"),
            new SystemPrompt("gen\\date\\sep", "September"),
            new SystemPrompt("gen\\date\\oct", "October"),
            new SystemPrompt("gen\\date\\nov", "November"),
            new SystemPrompt("gen\\date\\dec", "December"),
    };

    /**
     * One recording per year from 2000 through 2010, indexed by year minus 2000, so 2007 maps to
     * slot 7. DateGenerator checks the range before indexing.
     */
    static final Playable[] YEARS_2K = new Playable[] {
            new SystemPrompt("gen\\date\\2000", "two thousand"),
            new SystemPrompt("gen\\date\\2001", "two thousand one"),
            new SystemPrompt("gen\\date\\2002", "two thousand two"),
            new SystemPrompt("gen\\date\\2003", "two thousand three"),
            new SystemPrompt("gen\\date\\2004", "two thousand four"),
            new SystemPrompt("gen\\date\\2005", "two thousand five"),
            new SystemPrompt("gen\\date\\2006", "two thousand six"),
            new SystemPrompt("gen\\date\\2007", "two thousand seven"),
            new SystemPrompt("gen\\date\\2008", "two thousand eight"),
            new SystemPrompt("gen\\date\\2009", "two thousand nine"),
            new SystemPrompt("gen\\date\\2010", "two thousand ten"),
    };

    /**
     * Inclusive first and last years of each named era. The ranges are contiguous, each end being
     * one less than the next start: for example, 1925 is followed by 1926.
     */
    static final int HEISEI_START = 1989;
    static final int HEISEI_END = 9999;
    static final int SHOWA_START = 1926;
    static final int SHOWA_END = 1988;
    static final int TAISHO_START = 1912;
    static final int TAISHO_END = 1925;
    static final int MEIJI_START = 1868;
    static final int MEIJI_END = 1911;

    /**
     * Rows of {start, end} ordered newest first, in the same order as ERAS, so row i and ERAS[i]
     * name the same era.
     */
    static final int[][] REIGNS = new int[][] {
            new int[] {HEISEI_START, HEISEI_END},
            new int[] {SHOWA_START, SHOWA_END},
            new int[] {TAISHO_START, TAISHO_END},
            new int[] {MEIJI_START, MEIJI_END},
    };

    /**
     * Era name prompts, one per REIGNS row.
     */
    static final Playable[] ERAS = new Playable[] {
        new SystemPrompt("gen\\date\\heisei", "heisei"),
        new SystemPrompt("gen\\date\\showa", "showa"),
        new SystemPrompt("gen\\date\\taisho", "taisho"),
        new SystemPrompt("gen\\date\\meiji", "meiji"),
    };

    /**
     * Eleven recordings whose paths run in order from 2540 through 2550, one per year.
     */
    static final Playable[] TH_YEARS = new Playable[] {
            new SystemPrompt("gen\\date\\2540", "two-thousand five-hundred forty"),
            new SystemPrompt("gen\\date\\2541", "two-thousand five-hundred forty-one"),
            new SystemPrompt("gen\\date\\2542", "two-thousand five-hundred forty-two"),
            new SystemPrompt("gen\\date\\2543", "two-thousand five-hundred forty-three"),
            new SystemPrompt("gen\\date\\2544", "two-thousand five-hundred forty-four"),
            new SystemPrompt("gen\\date\\2545", "two-thousand five-hundred forty-five"),
            new SystemPrompt("gen\\date\\2546", "two-thousand five-hundred forty-six"),
            new SystemPrompt("gen\\date\\2547", "two-thousand five-hundred forty-seven"),
            new SystemPrompt("gen\\date\\2548", "two-thousand five-hundred forty-eight"),
            new SystemPrompt("gen\\date\\2549", "two-thousand five-hundred forty-nine"),
            new SystemPrompt("gen\\date\\2550", "two-thousand five-hundred fifty"),
    };

    static final Playable BUDDHIST_ERA = new SystemPrompt("gen\\date\\buddhist", "Buddhist Era");
}
