package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/**
 * Prompts of spelled text.
 */
public interface Constants extends com.cisco.prompt.impl.gen.Constants {
    Playable DOT = new SystemPrompt("gen\\spelling\\dot", "dot");
    Playable SPACE = new SystemPrompt("gen\\spelling\\space", "space");
}
