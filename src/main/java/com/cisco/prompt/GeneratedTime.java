package com.cisco.prompt;

import java.util.Date;

/**
 * Generated prompt for times of day.
 */
public class GeneratedTime extends GeneratedPrompt {
    public static final String TYPE = "time";

    /**
     * The whole Date is passed to the generator.
     */
    public GeneratedTime(Date time) {
        super(TYPE, time);
    }
}
