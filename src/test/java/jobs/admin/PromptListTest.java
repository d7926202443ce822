package jobs.admin;

import static org.junit.Assert.*;

import com.cisco.wf.admin.PromptFolderInfo;
import com.cisco.wf.admin.PromptList;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import jobs.telephony.CallServer;

import org.junit.Test;

/**
 * The prompt page's list of the user prompts of a language, from the prompt folder the
 * system parameters name (a folder of the install root, joined with this machine's separator):
 * the prompts in the language's folder and in its subfolders, the same when listed again; a
 * folder made in the language's folder, renamed, shown open in the folder tree, a prompt of it
 * deleted, then the folder. Its own JVM (the directory settings come from
 * %SystemRoot%\system32\ccn\ccndir.ini).
 */
public class PromptListTest {

    /** In the call server's JVM. */
    public static void serve() throws Exception {
        CallServer.directory();
        CallServer.prompt("user", "welcome.wav", new byte[80]);
        CallServer.prompt("user", "menu/hours.wav", new byte[80]);
        PromptList list = new PromptList();
        Vector files = list.getPromptList(Locale.US);
        assertEquals(1, files.size());
        assertEquals("welcome.wav", ((File) files.get(0)).getName());
        HashSet prompts = new HashSet(Arrays.asList("welcome.wav", "menu" + File.separator + "hours.wav"));
        System.out.println("prompts " + new HashSet(list.getAllPrompts(Locale.US)).equals(prompts));
        System.out.println("again " + new HashSet(list.getAllPrompts(Locale.US)).equals(prompts));

        list = new PromptList();
        String lang = list.getBasePromptDir() + File.separator + "en_US";
        assertTrue(list.createDirectory(lang, "greetings"));
        String folder = list.renameDirectory(lang + File.separator + "greetings", "hello");
        assertEquals(new File(lang, "hello").getPath(), folder);
        boolean open = false;
        for (Object f : list.getAllPromptFolders(folder))
            open |= ((PromptFolderInfo) f).getFolderName().equals(folder) && ((PromptFolderInfo) f).getFolderStatus();
        File hi = CallServer.prompt("user", "hello/hi.wav", new byte[80]);
        CallServer.prompt("user", "hello/bye.wav", new byte[80]);
        list.deletePrompt(folder, "hi.wav");
        System.out.println("folders " + (open && !hi.exists() && lang.equals(list.deleteDirectory(folder)) && !new File(folder).exists()));
    }

    @Test
    public void userPromptsAndFoldersOfALanguage() throws Exception {
        String printed = CallServer.run(PromptListTest.class);
        assertTrue(printed, printed.contains("prompts true\n"));
        assertTrue(printed, printed.contains("again true\n"));
        assertTrue(printed, printed.contains("folders true\n"));
    }
}
