package jobs.prompts;

import static jobs.prompts.SpokenPromptsTest.DE;
import static jobs.prompts.SpokenPromptsTest.GB;
import static jobs.prompts.SpokenPromptsTest.US;
import static jobs.prompts.SpokenPromptsTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.prompt.GeneratedCurrency;
import com.cisco.prompt.GeneratedDate;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.GeneratedOrdinal;
import com.cisco.prompt.GeneratedTime;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentOutOfRangeException;
import com.cisco.prompt.PromptManager;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the generators rest on: zero, negatives, large numbers, leap days, 12 and 24 hours.
 */
public class GeneratorEdgeCasesTest {
	@Before
	public void install() {
		Speaker.install();
	}

	@After
	public void uninstall() {
		// The prompt manager is static; clearing it keeps Speaker from reaching other tests.
		PromptManager.setManager(null);
	}

	/**
	 * Passes only on PromptArgumentOutOfRangeException; any other exception fails the test.
	 */
	private static void outOfRange(Locale l, Playable p) throws Exception {
		try {
			Speaker.say(l, p);
			fail("accepted " + p);
		} catch (PromptArgumentOutOfRangeException e) {
		}
	}

	@Test
	public void zeroAndNegatives() throws Exception {
		assertEquals("gen/number/0", Speaker.say(US, new GeneratedNumber(0)));
		// With false as second argument, zero is spoken as oh.
		assertEquals("gen/number/oh", Speaker.say(US, new GeneratedNumber(0, false)));
		assertEquals("gen/number/0 gen/currency/dollars", Speaker.say(US, new GeneratedCurrency("0")));
		assertEquals("gen/number/negative gen/number/21", Speaker.say(DE, new GeneratedNumber(-21)));
		assertEquals("gen/currency/negative gen/number/1 gen/currency/dollar gen/currency/and gen/number/1 gen/currency/cent",
			Speaker.say(US, new GeneratedCurrency("-1.01")));
		// Ordinal 0 queues nothing, while -1 is out of range.
		assertEquals("", Speaker.say(US, new GeneratedOrdinal(0)));
		outOfRange(US, new GeneratedOrdinal(-1));
	}

	@Test
	public void largeNumbers() throws Exception {
		// Zero groups are skipped: 2,000,005,000,000 is 2 trillion 5 million.
		assertEquals("gen/number/2 gen/number/trillion gen/number/5 gen/number/million",
			Speaker.say(US, new GeneratedNumber(2000005000000L)));
		assertEquals("gen/number/1 gen/number/1000 gen/number/trillion gen/number/1", Speaker.say(US, new GeneratedNumber(1000000000000001L)));
		// GB names 10^12 billion, so the same number is 1 thousand billion 1.
		assertEquals("gen/number/1 gen/number/1000 gen/number/billion gen/number/1", Speaker.say(GB, new GeneratedNumber(1000000000000001L)));
		try {
			// 16 digits is one more than the 15 the number accepts.
			Speaker.say(US, new GeneratedNumber("1234567890123456"));
			fail("more than 15 digits");
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void leapDays() throws Exception {
		// 2024 is spoken as 20 24, while 2000 has a prompt of its own.
		assertEquals("gen/date/feb gen/date/29 gen/number/20 gen/number/24", Speaker.say(US, new GeneratedDate(2024, 2, 29)));
		assertEquals("gen/date/feb gen/date/29 gen/date/2000", Speaker.say(US, new GeneratedDate(2000, 2, 29)));
		outOfRange(US, new GeneratedDate(2023, 2, 29));
		// 1900 is a century year not divisible by 400, so it has no 29 February.
		outOfRange(US, new GeneratedDate(1900, 2, 29));
		outOfRange(US, new GeneratedDate(2024, 13, 1));
	}

	@Test
	public void twelveAndTwentyFourHours() throws Exception {
		assertEquals("gen/time/midnight", Speaker.say(US, new GeneratedTime(at(2024, 1, 1, 0, 0))));
		assertEquals("gen/time/noon", Speaker.say(US, new GeneratedTime(at(2024, 1, 1, 12, 0))));
		// Half past midnight is 12 30 AM; only 0:00 and 12:00 exactly have their own prompts.
		assertEquals("gen/number/12 gen/number/30 gen/time/AM", Speaker.say(US, new GeneratedTime(at(2024, 1, 1, 0, 30))));
		assertEquals("gen/number/11 gen/number/59 gen/time/PM", Speaker.say(US, new GeneratedTime(at(2024, 1, 1, 23, 59))));
		assertEquals("gen/time/13h gen/time/05", Speaker.say(GB, new GeneratedTime(at(2024, 1, 1, 13, 5))));
		// In GB, midnight is 24h.
		assertEquals("gen/time/24h", Speaker.say(GB, new GeneratedTime(at(2024, 1, 1, 0, 0))));
		GeneratedTime t = new GeneratedTime(null);
		// Hour, minute and a third argument; with TRUE both GB and DE add in_afternoon.
		t.setArgs(new Object[] { Integer.valueOf(12), Integer.valueOf(0), Boolean.TRUE });
		assertEquals("gen/time/12h gen/time/in_afternoon", Speaker.say(GB, t));
		assertEquals("gen/number/12 gen/time/oclock gen/time/in_afternoon", Speaker.say(DE, t));
		// Hour 24 given as an argument is out of range.
		t.setArgs(new Object[] { Integer.valueOf(24), Integer.valueOf(0) });
		outOfRange(US, t);
	}
}
