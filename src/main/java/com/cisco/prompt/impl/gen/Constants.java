/*
 * Shared Playable prompts for generators that implement this interface, as
 * CreditCardNumberGenerator does to reach SILENCE25. Each SystemPrompt pairs a path under gen with
 * a readable label. NUMBER maps a digit value to its spoken prompt.
 */
package com.cisco.prompt.impl.gen;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SilencePrompt;
import com.cisco.prompt.SystemPrompt;

/**
 * A constants interface for PromptGenerator implementations.
 *
 */
public interface Constants {

	/**
	 * SILENCE25 is the pause the credit card generator inserts between digit groups.
	 */
	Playable SILENCE25 = new SilencePrompt(250);
	Playable SILENCE50 = new SilencePrompt(500);
	Playable EQUALS = new SystemPrompt("gen\\math\\equals", "equals");

	Playable POINT = new SystemPrompt("gen\\number\\point", "point");
	Playable OH = new SystemPrompt("gen\\number\\oh", "oh");
	Playable ZERO = new SystemPrompt("gen\\number\\0", "zero");
	Playable ONE = new SystemPrompt("gen\\number\\1", "one");
	Playable TWO = new SystemPrompt("gen\\number\\2", "two");
	Playable THREE = new SystemPrompt("gen\\number\\3", "three");
	Playable FOUR = new SystemPrompt("gen\\number\\4", "four");
	Playable FIVE = new SystemPrompt("gen\\number\\5", "five");
	Playable SIX = new SystemPrompt("gen\\number\\6", "six");
	Playable SEVEN = new SystemPrompt("gen\\number\\7", "seven");
	Playable EIGHT = new SystemPrompt("gen\\number\\8", "eight");
	Playable NINE = new SystemPrompt("gen\\number\\9", "nine");

	/**
	 * The gendered forms of one are kept out of NUMBER, so NUMBER[1] is always the plain ONE.
	 */
	Playable ONE_M = new SystemPrompt("gen\\number\\1_m", "one (male)");
	Playable ONE_F = new SystemPrompt("gen\\number\\1_f", "one (female)");

	Playable HUNDRED = new SystemPrompt("gen\\number\\100", "hundred");

	/**
	 * Index equals digit value, for example NUMBER[7] is SEVEN, so the order must stay zero to
	 * nine.
	 */
	Playable NUMBER[] = {
		ZERO, ONE, TWO, THREE, FOUR,
		FIVE, SIX, SEVEN, EIGHT,NINE
	};
}
