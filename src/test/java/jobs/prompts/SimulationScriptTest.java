package jobs.prompts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.app.impl.cisco.simulation.ScriptCommandFactory;
import com.cisco.call.CallControlChannel;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandContextImpl;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.cmd.CommandParser;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.RecordingDialog;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.doc.AbstractDocument;
import com.cisco.prompt.Playable;
import com.cisco.resource.Resource;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;

/**
 * A script of the simulation command set drives a simulated call (its control channel and its
 * media channel) through accept, a prompt, digit collection and transfer; a wrong expectation
 * stops the script with a CommandException.
 */
public class SimulationScriptTest {
	/** The actions the script takes on the call, and the digits the caller keys in. */
	final List actions = new ArrayList();
	final Map dialog = new HashMap();

	class Line extends CallControlChannel {
		Line() {
			super("simulated", 7);
		}

		public void accept() { actions.add("accept"); }
		public void accept(long timeout) { actions.add("accept " + timeout); }
		public void accept(String media, int timeout) { actions.add("accept " + media); }
		public void reject() { actions.add("reject"); }
		public void terminate() { actions.add("terminate"); }
		public void connect(Resource r, long timeout, int criteria) { actions.add("connect " + r); }
		public void hold() { actions.add("hold"); }
		public void unhold() { actions.add("unhold"); }
		public void redirect(String dest, boolean copy) { actions.add("redirect " + dest); }
		public void blindTransfer(String dest) { actions.add("blindTransfer " + dest); }
		public void consultTransfer(String dest, long timeout, int criteria) { actions.add("consultTransfer " + dest); }
		public void takeBackAndTransfer(String dest, long timeout) { actions.add("takeBackAndTransfer " + dest); }
		public void announcement(Playable prompt) { actions.add("announcement " + prompt); }
		public void disconnect(int treatment) { actions.add("disconnect " + treatment); }
	}

	/** Its dialogs keep what is set on them; invoking one returns the digits of "keyed" and the document of "recorded". */
	class Media extends DialogChannel {
		protected DialogObject createObject(Class c) {
			return (DialogObject) Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] a) {
					String n = m.getName();
					if (n.startsWith("set")) {
						return dialog.put(n.substring(3), a[0]);
					} else if (n.equals("invoke")) {
						actions.add("collect");
						return Proxy.newProxyInstance(c.getClassLoader(), new Class[] { SimpleDigitStringDialog.Result.class, RecordingDialog.Result.class },
							(r, rm, ra) -> rm.getName().equals("getDigits") ? dialog.get("keyed") : rm.getName().equals("getDocument") ? dialog.get("recorded") : null);
					}
					return n.equals("toString") ? c.getSimpleName() : dialog.get(n.substring(n.startsWith("is") ? 2 : 3));
				}
			});
		}
	}

	private CommandContext run(String script) throws Exception {
		CommandParser parser = new CommandParser(script, new ScriptCommandFactory(), new CommandContextImpl());
		CommandContext context = new CommandContextImpl();
		context.put("call", new Line());
		context.put("media", new Media());
		context.put("desk", "2000");
		dialog.put("keyed", "1234");
		new CommandInterpretor(parser).interpret(context);
		return context;
	}

	@Test
	public void scriptDrivesCall() throws Exception {
		CommandContext context = run("jobs/prompts/call.script");
		assertEquals("[accept 5000, collect, blindTransfer 2000]", actions.toString());
		assertSame(context.get("greeting"), dialog.get("Prompt"));
		assertEquals("1234", context.get("account"));
	}

	@Test
	public void failingCheckRaisesCommandException() throws Exception {
		InputStream in = getClass().getResourceAsStream("call.script");
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("-digits 1234", "-digits 9999");
		try {
			run(write(text));
			fail("the caller keyed 1234");
		} catch (CommandException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith(":13: simpledigitstring result: -digits: unexpected digits: 1234"));
		}
		assertEquals("[accept 5000, collect]", actions.toString());
	}

	@Test
	public void recordingResultChecksTheRecordedDocument() throws Exception {
		dialog.put("recorded", new AbstractDocument() {
			public InputStream getInputStream() { return null; }
			public String getContentType() { return "audio/wav"; }
		});
		String text = "dialog create -channel $media -class com.cisco.dialog.RecordingDialog -var rec\n"
			+ "do invoke -do $rec\nrecording result -var memo\nrecording result -doc $memo\n";
		assertSame(dialog.get("recorded"), run(write(text)).get("memo"));
		try {
			run(write(text + "recording result -doc $desk\n"));
			fail("the dialog recorded another document");
		} catch (CommandException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith(":5: recording result: -doc: unexpected doc: 2000"));
		}
	}

	private static String write(String text) throws Exception {
		File f = File.createTempFile("sim", ".script");
		f.deleteOnExit();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f.getPath();
	}
}
