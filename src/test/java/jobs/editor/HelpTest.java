package jobs.editor;

import static org.junit.Assert.*;

import com.cisco.wfframework.help.ClientOnlyHelpAPI;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Help contents: the tag of the Help menu is found in the mapping files and its page is put
 * in the right frame of the help index.
 */
public class HelpTest {

    @Test
    public void contentsTagOpensItsPage() throws Exception {
        // A new temporary root for each run, so the tindex.html read below can only have been
        // written by this launch.
        File root = Files.createTempDirectory("help").toFile();
        for (String n : new String[] {"mappingfiles/editor.hlp", "dev/index.html", "dev/editor.html"}) {
            File f = new File(root, "help/" + n);
            f.getParentFile().mkdirs();
            // The help files are laid out under help/ in the root, as the mapping file and both
            // pages sit in the resources.
            Files.copy(HelpTest.class.getResourceAsStream("/help/" + n), f.toPath());
        }
        new ClientOnlyHelpAPI(root.getPath()).launchHelp("TAG=IVR_HELP_TAG");
        // The launch is expected to write tindex.html beside index.html. Its text is the failure
        // message, so a wrong frame shows what was written.
        String t = new String(Files.readAllBytes(new File(root, "help/dev/tindex.html").toPath()));
        assertTrue(t, t.contains("src='editor.html' name='right'"));
    }
}
