package com.cisco.prompt.impl.gen.phone;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * Prompts of the keypad symbols of telephone numbers; DTMFS is indexed by digit value.
 */
public interface Constants extends com.cisco.prompt.impl.gen.Constants {
    Playable STAR = new SystemPrompt("gen\\phone\\star", "star");
    Playable POUND = new SystemPrompt("gen\\phone\\pound", "pound");
    Playable EXTENSION = new SystemPrompt("gen\\phone\\extension", "extension");
    Playable[] ABCD = {
        new SystemPrompt("gen\\phone\\A", "A"), new SystemPrompt("gen\\phone\\B", "B"),
        new SystemPrompt("gen\\phone\\C", "C"), new SystemPrompt("gen\\phone\\D", "D")
    };
    Playable[] DTMFS = NUMBER;
}
