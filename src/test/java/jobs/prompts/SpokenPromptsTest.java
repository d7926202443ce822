package jobs.prompts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.prompt.GeneratedCurrency;
import com.cisco.prompt.GeneratedDate;
import com.cisco.prompt.GeneratedDayOfWeek;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.GeneratedOrdinal;
import com.cisco.prompt.GeneratedPrompt;
import com.cisco.prompt.GeneratedSpelling;
import com.cisco.prompt.GeneratedTime;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.PromptManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Generated prompts become the system prompt sequence of the generator chosen for the locale.
 */
public class SpokenPromptsTest {
	static final Locale US = Locale.US, GB = Locale.UK, DE = Locale.GERMANY;

	static Date at(int y, int m, int d, int h, int min) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d, h, min);
		return c.getTime();
	}

	@Before
	public void install() {
		Speaker.install();
	}

	@After
	public void uninstall() {
		PromptManager.setManager(null);
	}

	@Test
	public void speaksValuesPerLocale() throws Exception {
		assertEquals("gen/number/1 gen/number/1000 gen/number/2 gen/number/100 gen/number/34", Speaker.say(US, new GeneratedNumber(1234)));
		assertEquals("gen/number/1_m gen/number/1000 gen/number/2 gen/number/100 gen/math/and gen/number/34", Speaker.say(DE, new GeneratedNumber(1234)));
		assertEquals("gen/ordinals/21ord", Speaker.say(US, new GeneratedOrdinal(21)));
		assertEquals("gen/number/12 gen/currency/dollars gen/currency/and gen/number/50 gen/currency/cents", Speaker.say(US, new GeneratedCurrency("12.50")));
		assertEquals("gen/number/12 gen/currency/pounds gen/currency/and gen/number/50 gen/currency/pence", Speaker.say(GB, new GeneratedCurrency("12.50")));
		assertEquals("gen/number/12 gen/currency/euros gen/currency/and gen/number/50 gen/currency/cents", Speaker.say(DE, new GeneratedCurrency("12.50")));
		Date d = at(2024, 3, 15, 13, 5);
		assertEquals("gen/date/mar gen/date/15 gen/number/20 gen/number/24", Speaker.say(US, new GeneratedDate(d)));
		assertEquals("gen/date/15 gen/date/of_month gen/date/mar gen/number/20 gen/number/24", Speaker.say(GB, new GeneratedDate(d)));
		assertEquals("gen/date/fri", Speaker.say(DE, new GeneratedDayOfWeek(d)));
		assertEquals("gen/number/1 gen/number/oh gen/number/5 gen/time/PM", Speaker.say(US, new GeneratedTime(d)));
		assertEquals("gen/number/13 gen/time/oclock gen/number/5", Speaker.say(DE, new GeneratedTime(d)));
		assertEquals("gen/spelling/A gen/spelling/B gen/spelling/dot gen/number/1", Speaker.say(US, new GeneratedSpelling("ab.1")));
	}

	@Test
	public void textToSpeechPromptVariableTakesBackItsDisplayString() throws Exception {
		unnamed.PromptVariable v = new unnamed.PromptVariable();
		v.setValue("TTS[Say \\\"hi\\\"]");
		assertEquals("Say \"hi\"", ((com.cisco.prompt.TTSTextPrompt) v.getValue()).getText());
		assertEquals("TTS[Say \\\"hi\\\"]", v.getDisplayString());
	}

	@Test
	public void germanOrdinalsOfHundreds() throws Exception {
		assertEquals("gen/number/2 gen/ordinals/100ord", Speaker.say(DE, new GeneratedOrdinal(200)));
		assertEquals("gen/number/3 gen/ordinals/100ord_f", Speaker.say(DE, new GeneratedOrdinal(300, 2)));
		assertEquals("gen/number/2 gen/number/1000 gen/math/and gen/number/3 gen/ordinals/100ord", Speaker.say(DE, new GeneratedOrdinal(2300)));
	}

	@Test
	public void rejectsArgumentOfWrongType() throws Exception {
		GeneratedPrompt[] wrong = { new GeneratedNumber(1), new GeneratedCurrency("1"), new GeneratedTime(new Date()) };
		Object[] args = { new Date(), new Date(), "noon" };
		for (int i = 0; i < wrong.length; i++) {
			wrong[i].setArgs(new Object[] { args[i] });
			try {
				Speaker.say(US, wrong[i]);
				fail("accepted " + wrong[i]);
			} catch (InvalidPromptArgumentException e) {
			}
		}
	}
}
