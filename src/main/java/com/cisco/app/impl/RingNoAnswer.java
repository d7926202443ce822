/*
 * A TreatmentApplication fixed to one static system prompt passed to the base constructor.
 */
package com.cisco.app.impl;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

public class RingNoAnswer
    extends TreatmentApplication
{
    private static final Playable PROMPT =
        new SystemPrompt("ringback45fastbusy60");

    public RingNoAnswer() {
        super(PROMPT);
    }
}
