import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the help tools through their mains, as a user does, on pages written to a temporary folder.
 */
public class HelpToolsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The mains end with System.exit: this turns the exit into an exception so the test goes on. */
	static void runMain(Runnable main)
	{
		// Saved so the finally block puts it back; leaving the test manager in place would block
		// every later System.exit in this JVM.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager()
		{
			// Every other permission is allowed, so only exiting is blocked while main runs.
			public void checkPermission(Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		// The exception from checkExit is taken as the normal end of main; the exit status is not
		// checked.
		try { main.run(); }
		catch (SecurityException e) {}
		finally { System.setSecurityManager(old); }
	}

	static void write(File dir, String name, String text) throws Exception
	{
		// ISO-8859-1 here and in read matches the charset=iso-8859-1 argument given to V1toVx.
		Files.write(new File(dir, name).toPath(), text.getBytes("ISO-8859-1"));
	}

	static String read(File dir, String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "ISO-8859-1");
	}

	static String page(String title, String text)
	{
		return "<html><head><title>" + title + "</title></head>\n<body><p>" + text + "</p></body></html>\n";
	}

	@Test
	public void cmdSearchWritesOneLinePerPage() throws Exception
	{
		File dir = tmp.newFolder("avr");
		write(dir, "intro.htm", page("Getting Started", "Open a script &amp; run it."));
		write(dir, "steps.html", page("Call Steps", "The Accept step answers a call."));
		runMain(() -> CMDSearch.main(new String[] { dir + "/avr", "avr" }));
		List<String> lines = Files.readAllLines(new File(dir, "avr.sch").toPath());
		assertEquals(2, lines.size());
		// Checked with contains so line order does not matter; the expected text shows tags
		// stripped and "&amp;" decoded to "&".
		assertTrue(lines.contains("PATH=/avr/intro.htm TITLE=Getting Started TEXT=Open a script & run it."));
		assertTrue(lines.contains("PATH=/avr/steps.html TITLE=Call Steps TEXT=The Accept step answers a call."));
	}

	@Test
	public void cmdSearchKeepsWordsOfSeveralLinesApart() throws Exception
	{
		File dir = tmp.newFolder("avr");
		write(dir, "lines.htm", page("Two Lines", "Open a\nscript."));
		runMain(() -> CMDSearch.main(new String[] { dir + "/avr", "avr" }));
		// The newline inside the paragraph becomes one space, keeping "a" and "script." apart.
		assertEquals(Collections.singletonList("PATH=/avr/lines.htm TITLE=Two Lines TEXT=Open a script."),
			Files.readAllLines(new File(dir, "avr.sch").toPath()));
	}

	@Test
	public void v1toVxWritesTheFrameset() throws Exception
	{
		File dir = tmp.newFolder("avr");
		write(dir, "intro.htm", page("Getting Started", "Open a script."));
		// The search file is written directly so this test does not depend on CMDSearch; its line
		// reappears in avr_sch.js.
		write(dir, "avr.sch", "PATH=/avr/intro.htm TITLE=Getting Started TEXT=Open a script.\n");
		// The FrameName value "right" becomes the frame name and link target expected in the
		// output pages.
		String frame = "<object type=\"text/site properties\"><param name=\"FrameName\" value=\"right\"></object>\n";
		write(dir, "avr.hhc", frame + "<ul><li><object type=\"text/sitemap\">\n"
			+ "<param name=\"Name\" value=\"Getting Started\">\n<param name=\"Local\" value=\"intro.htm\">\n</object></ul>\n");
		write(dir, "avr.hhk", frame + "<ul><!-- GROUPTITLE S --><li><object type=\"text/sitemap\">\n"
			+ "<param name=\"Name\" value=\"scripts\">\n<param name=\"Name\" value=\"Getting Started\">\n"
			+ "<param name=\"Local\" value=\"intro.htm\">\n</object></ul>\n");
		// The appTitle value and the bare "Help" argument form the title "Editor Help";
		// supportPath is relative, so the test must run from the project root.
		runMain(() -> V1toVx.main(new String[] { "charset=iso-8859-1", "appTitle=Editor", "Help",
			"startPage=intro.htm", "helpPath=" + dir, "supportPath=src/main/resources/support" }));
		String index = read(dir, "index.html");
		assertTrue(index, index.contains("<title>Editor Help</title>"));
		assertTrue(index, index.contains("src=\"avr_sch.js\""));
		assertTrue(index, index.contains("<frame src=\"intro.htm\" name=\"right\">"));
		assertTrue(read(dir, "toc.html").contains("<a href=\"intro.htm\" target=\"right\" >&nbsp;Getting Started</a>"));
		assertTrue(read(dir, "ind.html").contains("<a href=\"intro.htm\" target=\"right\">&nbsp;scripts</a>"));
		assertTrue(read(dir, "avr_sch.js").contains("dataSet[dataSet.length] = \"PATH=/avr/intro.htm"));
		assertTrue(read(dir, "banner.html").contains("<b>Editor Help</b>"));
	}
}
