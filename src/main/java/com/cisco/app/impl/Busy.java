package com.cisco.app.impl;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

/** Treatment application which plays the busy30 system prompt.
 */
public class Busy extends TreatmentApplication
{
public Busy()
{
  // The prompt is shared by all instances as a static constant.
  super(PROMPT);
}

private static final Playable PROMPT = new SystemPrompt("busy30");
}
