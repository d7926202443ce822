/*
 * Holds the shared time-of-day prompt constants that the time generators in this package
 * concatenate into spoken times. Each entry is a SystemPrompt built from a resource name under
 * gen\time and a short text label; the doubled backslashes are Java string escapes, so each name
 * holds single backslashes. Because this is an interface, every field is implicitly public, static
 * and final. It extends the general gen Constants, so implementers see both sets of names. The
 * three arrays are indexed directly by the clock value they speak, and an index outside an array's
 * bounds throws ArrayIndexOutOfBoundsException.
 */
package com.cisco.prompt.impl.gen.time;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public interface Constants
    extends com.cisco.prompt.impl.gen.Constants
{
    /**
     * Day-half markers for twelve-hour readings, labelled am and pm.
     */
    Playable AM = new SystemPrompt("gen\\time\\AM", "am");
    Playable PM = new SystemPrompt("gen\\time\\PM", "pm");

    /**
     * Spoken after the hour: DETimeGenerator always appends it after the hour number, while
     * ESTimeGenerator appends it only when the minute is zero.
     */
    Playable OCLOCK = new SystemPrompt("gen\\time\\oclock", "oclock");

    /**
     * Joining word and units. ESTimeGenerator places AND between the hour and a nonzero minute,
     * then picks MINUTE for exactly 1 and MINUTES otherwise, so 9:05 becomes GEN_HOUR[9], AND,
     * number 5, MINUTES. HETimeGenerator reaches MINUTES through the fully qualified name of this
     * interface.
     */
    Playable AND = new SystemPrompt("gen\\time\\and", "and");
    Playable MINUTE = new SystemPrompt("gen\\time\\minute", "minute");
    Playable MINUTES = new SystemPrompt("gen\\time\\minutes", "minutes");
    Playable HOUR = new SystemPrompt("gen\\time\\hour", "hour");
    Playable HOURS = new SystemPrompt("gen\\time\\hours", "hours");

    /**
     * FRTimeGenerator speaks MIDNIGHT in place of hour 0 and, in colloquial mode, NOON in place of
     * hour 12. NIGHT through EVENING are single words, separate from the phrase forms below.
     */
    Playable NOON = new SystemPrompt("gen\\time\\noon", "noon");
    Playable MIDNIGHT = new SystemPrompt("gen\\time\\midnight", "midnight");
    Playable NIGHT = new SystemPrompt("gen\\time\\night", "night");
    Playable MORNING = new SystemPrompt("gen\\time\\morning", "morning");
    Playable AFTERNOON = new SystemPrompt("gen\\time\\afternoon", "afternoon");
    Playable EVENING = new SystemPrompt("gen\\time\\evening", "evening");

    /**
     * Suffixes appended in colloquial mode, chosen from the 24-hour value before any folding:
     * 22-23 and 0-3 give AT_NIGHT, 4-11 IN_MORNING, 12-17 IN_AFTERNOON, and 18-21 IN_EVENING; for
     * example 19:30 gets IN_EVENING.
     */
    Playable AT_NIGHT = new SystemPrompt("gen\\time\\at_night",
                                            "at night");
    Playable IN_MORNING = new SystemPrompt("gen\\time\\in_morning",
                                            "in the morning");
    Playable IN_AFTERNOON = new SystemPrompt("gen\\time\\in_afternoon",
                                            "in the afternoon");
    Playable IN_EVENING = new SystemPrompt("gen\\time\\in_evening",
                                            "in the evening");

    /**
     * Twenty-five hour prompts, index 0 through 24, so GEN_HOUR[h] is the prompt for hour h with
     * no offset. Index 24 stands for midnight: HR24TimeGenerator picks it for exactly 00:00 and
     * ESTimeGenerator for any minute of hour 0. After colloquial folding the hour is at most 12,
     * so only the lower entries are reached in that mode; outside it any hour 0-23 is looked up as
     * given, and a value above 24 would throw ArrayIndexOutOfBoundsException.
     */
    Playable GEN_HOUR[] = {
    new SystemPrompt("gen\\time\\0h", "zero clock hour"),
    new SystemPrompt("gen\\time\\1h", "one clock hour"),
    new SystemPrompt("gen\\time\\2h", "two clock hour"),
    new SystemPrompt("gen\\time\\3h", "three clock hour"),
    new SystemPrompt("gen\\time\\4h", "four clock hour"),
    new SystemPrompt("gen\\time\\5h", "five clock hour"),
    new SystemPrompt("gen\\time\\6h", "six clock hour"),
    new SystemPrompt("gen\\time\\7h", "seven clock hour"),
    new SystemPrompt("gen\\time\\8h", "eight clock hour"),
    new SystemPrompt("gen\\time\\9h", "nine clock hour"),
    new SystemPrompt("gen\\time\\10h", "ten clock hour"),
    new SystemPrompt("gen\\time\\11h", "eleven clock hour"),
    new SystemPrompt("gen\\time\\12h", "twelve clock hour"),
    new SystemPrompt("gen\\time\\13h", "thirteen clock hour"),
    new SystemPrompt("gen\\time\\14h", "forteen clock hour"),
    new SystemPrompt("gen\\time\\15h", "fifteen clock hour"),
    new SystemPrompt("gen\\time\\16h", "sixteen clock hour"),
    new SystemPrompt("gen\\time\\17h", "seventeen clock hour"),
    new SystemPrompt("gen\\time\\18h", "eighteen clock hour"),
    new SystemPrompt("gen\\time\\19h", "nineteen clock hour"),
    new SystemPrompt("gen\\time\\20h", "twenty clock hour"),
    new SystemPrompt("gen\\time\\21h", "twenty-one clock hour"),
    new SystemPrompt("gen\\time\\22h", "twenty-two clock hour"),
    new SystemPrompt("gen\\time\\23h", "twenty-three clock hour"),
    new SystemPrompt("gen\\time\\24h", "twenty-four clock hour")
    };

    /**
     * Sixty minute prompts, index 0 through 59, indexed by the minute value directly.
     * HR24TimeGenerator reads GEN_MIN[minutes] only for a nonzero minute, so entry 0 is not
     * reached there; for 14:07 it appends GEN_HOUR[14] then GEN_MIN[7]. Entries 0 to 9 carry only
     * the word minute as their label, while entries 10 and up spell out the number.
     */
    Playable GEN_MIN[] = {
    new SystemPrompt("gen\\time\\00", "minute"),
    new SystemPrompt("gen\\time\\01", "minute"),
    new SystemPrompt("gen\\time\\02", "minute"),
    new SystemPrompt("gen\\time\\03", "minute"),
    new SystemPrompt("gen\\time\\04", "minute"),
    new SystemPrompt("gen\\time\\05", "minute"),
    new SystemPrompt("gen\\time\\06", "minute"),
    new SystemPrompt("gen\\time\\07", "minute"),
    new SystemPrompt("gen\\time\\08", "minute"),
    new SystemPrompt("gen\\time\\09", "minute"),
    new SystemPrompt("gen\\time\\10", "ten minute"),
    new SystemPrompt("gen\\time\\11", "eleven minute"),
    new SystemPrompt("gen\\time\\12", "twelve minute"),
    new SystemPrompt("gen\\time\\13", "thirteen minute"),
    new SystemPrompt("gen\\time\\14", "forteen minute"),
    new SystemPrompt("gen\\time\\15", "fifteen minute"),
    new SystemPrompt("gen\\time\\16", "sixteen minute"),
    new SystemPrompt("gen\\time\\17", "seventeen minute"),
    new SystemPrompt("gen\\time\\18", "eighteen minute"),
    new SystemPrompt("gen\\time\\19", "nineteen minute"),
    new SystemPrompt("gen\\time\\20", "twenty minute"),
    new SystemPrompt("gen\\time\\21", "twenty one minute"),
    new SystemPrompt("gen\\time\\22", "twenty two minute"),
    new SystemPrompt("gen\\time\\23", "twenty three minute"),
    new SystemPrompt("gen\\time\\24", "twenty four minute"),
    new SystemPrompt("gen\\time\\25", "twenty five minute"),
    new SystemPrompt("gen\\time\\26", "twenty six minute"),
    new SystemPrompt("gen\\time\\27", "twenty seven minute"),
    new SystemPrompt("gen\\time\\28", "twenty eight minute"),
    new SystemPrompt("gen\\time\\29", "twenty nine minute"),
    new SystemPrompt("gen\\time\\30", "thirty minute"),
    new SystemPrompt("gen\\time\\31", "thirty one minute"),
    new SystemPrompt("gen\\time\\32", "thirty two minute"),
    new SystemPrompt("gen\\time\\33", "thirty three minute"),
    new SystemPrompt("gen\\time\\34", "thirty four minute"),
    new SystemPrompt("gen\\time\\35", "thirty five minute"),
    new SystemPrompt("gen\\time\\36", "thirty six minute"),
    new SystemPrompt("gen\\time\\37", "thirty seven minute"),
    new SystemPrompt("gen\\time\\38", "thirty eight minute"),
    new SystemPrompt("gen\\time\\39", "thirty nine minute"),
    new SystemPrompt("gen\\time\\40", "forty minute"),
    new SystemPrompt("gen\\time\\41", "forty one minute"),
    new SystemPrompt("gen\\time\\42", "forty two minute"),
    new SystemPrompt("gen\\time\\43", "forty three minute"),
    new SystemPrompt("gen\\time\\44", "forty four minute"),
    new SystemPrompt("gen\\time\\45", "forty five minute"),
    new SystemPrompt("gen\\time\\46", "forty six minute"),
    new SystemPrompt("gen\\time\\47", "forty seven minute"),
    new SystemPrompt("gen\\time\\48", "forty eight minute"),
    new SystemPrompt("gen\\time\\49", "forty nine minute"),
    new SystemPrompt("gen\\time\\50", "fifty minute"),
    new SystemPrompt("gen\\time\\51", "fifty one minute"),
    new SystemPrompt("gen\\time\\52", "fifty two minute"),
    new SystemPrompt("gen\\time\\53", "fifty three minute"),
    new SystemPrompt("gen\\time\\54", "fifty four minute"),
    new SystemPrompt("gen\\time\\55", "fifty five minute"),
    new SystemPrompt("gen\\time\\56", "fifty six minute"),
    new SystemPrompt("gen\\time\\57", "fifty seven minute"),
    new SystemPrompt("gen\\time\\58", "fifty eight minute"),
    new SystemPrompt("gen\\time\\59", "fifty nine minute")
    };

    /**
     * Ordinal minute prompts. Index 0 holds the shared EmptyPrompt instance rather than a
     * SystemPrompt, which keeps every later index equal to its minute: JP_MIN[1] is resource 1m
     * and JP_MIN[59] is 59m. Resource names here end in m, which keeps them distinct from the
     * GEN_HOUR names ending in h and the bare two-digit GEN_MIN names.
     */
    Playable JP_MIN[] = {
    EmptyPrompt.prompt,
    new SystemPrompt("gen\\time\\1m", "first minute"),
    new SystemPrompt("gen\\time\\2m", "second minute"),
    new SystemPrompt("gen\\time\\3m", "third minute"),
    new SystemPrompt("gen\\time\\4m", "fourth minute"),
    new SystemPrompt("gen\\time\\5m", "fifth minute"),
    new SystemPrompt("gen\\time\\6m", "sixth minute"),
    new SystemPrompt("gen\\time\\7m", "seventh minute"),
    new SystemPrompt("gen\\time\\8m", "eighth minute"),
    new SystemPrompt("gen\\time\\9m", "ninth minute"),
    new SystemPrompt("gen\\time\\10m", "tenth minute"),
    new SystemPrompt("gen\\time\\11m", "eleventh minute"),
    new SystemPrompt("gen\\time\\12m", "twelvth minute"),
    new SystemPrompt("gen\\time\\13m", "thirteenth minute"),
    new SystemPrompt("gen\\time\\14m", "fourteenth minute"),
    new SystemPrompt("gen\\time\\15m", "fifteenth minute"),
    new SystemPrompt("gen\\time\\16m", "sixteenth minute"),
    new SystemPrompt("gen\\time\\17m", "seventeenth minute"),
    new SystemPrompt("gen\\time\\18m", "eighteenth minute"),
    new SystemPrompt("gen\\time\\19m", "ninteetn minute"),
    new SystemPrompt("gen\\time\\20m", "twentith minute"),
    new SystemPrompt("gen\\time\\21m", "twenty-first minute"),
    new SystemPrompt("gen\\time\\22m", "twenty-second minute"),
    new SystemPrompt("gen\\time\\23m", "twenty-third minute"),
    new SystemPrompt("gen\\time\\24m", "twenty-fourth minute"),
    new SystemPrompt("gen\\time\\25m", "twenty-fifth minute"),
    new SystemPrompt("gen\\time\\26m", "twenty-sixth minute"),
    new SystemPrompt("gen\\time\\27m", "twenty-seventh minute"),
    new SystemPrompt("gen\\time\\28m", "twenty-eighth minute"),
    new SystemPrompt("gen\\time\\29m", "twenty-ninth minute"),
    new SystemPrompt("gen\\time\\30m", "thirtith minute"),
    new SystemPrompt("gen\\time\\31m", "thirty-first minute"),
    new SystemPrompt("gen\\time\\32m", "thirty-second minute"),
    new SystemPrompt("gen\\time\\33m", "thirty-third minute"),
    new SystemPrompt("gen\\time\\34m", "thirty-fourth minute"),
    new SystemPrompt("gen\\time\\35m", "thirty-fifth minute"),
    new SystemPrompt("gen\\time\\36m", "thirty-sixth minute"),
    new SystemPrompt("gen\\time\\37m", "thirty-seventh minute"),
    new SystemPrompt("gen\\time\\38m", "thirty-eighth minute"),
    new SystemPrompt("gen\\time\\39m", "thirty-ninth minute"),
    new SystemPrompt("gen\\time\\40m", "foutith minute"),
    new SystemPrompt("gen\\time\\41m", "fouty-first minute"),
    new SystemPrompt("gen\\time\\42m", "fouty-second minute"),
    new SystemPrompt("gen\\time\\43m", "fouty-third minute"),
    new SystemPrompt("gen\\time\\44m", "fouty-fourth minute"),
    new SystemPrompt("gen\\time\\45m", "fouty-fifth minute"),
    new SystemPrompt("gen\\time\\46m", "fouty-sixth minute"),
    new SystemPrompt("gen\\time\\47m", "fouty-seventh minute"),
    new SystemPrompt("gen\\time\\48m", "fouty-eighth minute"),
    new SystemPrompt("gen\\time\\49m", "fouty-ninth minute"),
    new SystemPrompt("gen\\time\\50m", "fiftith minute"),
    new SystemPrompt("gen\\time\\51m", "fiftith-first minute"),
    new SystemPrompt("gen\\time\\52m", "fiftith-second minute"),
    new SystemPrompt("gen\\time\\53m", "fiftith-third minute"),
    new SystemPrompt("gen\\time\\54m", "fiftith-fourth minute"),
    new SystemPrompt("gen\\time\\55m", "fiftith-fifth minute"),
    new SystemPrompt("gen\\time\\56m", "fiftith-sixth minute"),
    new SystemPrompt("gen\\time\\57m", "fiftith-seventh minute"),
    new SystemPrompt("gen\\time\\58m", "fiftith-eighth minute"),
    new SystemPrompt("gen\\time\\59m", "fiftith-ninth minute")
    };

}
