package jobs.admin;

import static org.junit.Assert.*;

import com.cisco.util.FileProperties;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;
import com.cisco.wf.admin.PromptFolderInfo;
import com.cisco.wf.admin.PromptList;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jobs.telephony.CallServer;

import org.junit.Test;

/**
 * The prompt page's list of the user prompts of a language, from the prompt folder the
 * system parameters name (a folder of the install root, joined with this machine's separator):
 * the prompts in the language's folder and in its subfolders, the same when listed again; a
 * folder made in the language's folder, renamed, shown open in the folder tree, a prompt of it
 * deleted, then the folder. Its own JVM (the directory settings come from
 * %SystemRoot%\system32\ccn\ccndir.ini). The system parameters file itself is kept in this JVM.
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

    /** Writes the text to the file as an outside edit, dated later than the last one. */
    static void edit(File f, String text) throws Exception {
        long before = f.lastModified();
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        f.setLastModified(before + 5000);
    }

    @Test
    public void systemParametersFileKeepsRemovalsAndItsMonitor() throws Exception {
        // the system parameters file: a prompt folder set, then removed, then all cleared
        File f = Files.createTempFile("system", ".properties").toFile();
        f.deleteOnExit();
        FileProperties p = new FileProperties(f.getPath());
        p.setProperty("USER_PROMPT", "Prompts/user");
        p.setProperty("USER_GRAMMAR", "Grammars/user");
        p.remove("USER_PROMPT");
        java.util.Properties read = new java.util.Properties();
        read.load(new java.io.FileInputStream(f));
        assertEquals(null, read.getProperty("USER_PROMPT"));
        p.clear();
        read.clear();
        read.load(new java.io.FileInputStream(f));
        assertTrue(read.isEmpty());

        // an outside edit with a bad escape, and an observer that fails, leave the monitoring of
        // the other files running
        FileProperties broken = new FileProperties(f.getPath());
        broken.addObserver(new PropertiesObserver() {
            public void update(ObservableProperties props) {
                throw new IllegalStateException("observer failed");
            }
            public void failure(ObservableProperties props) {
            }
        });
        edit(f, "USER_PROMPT=\\u12\n");
        Thread.sleep(2500);
        edit(f, "USER_PROMPT=Prompts/user\n");
        Thread.sleep(2500);
        File other = Files.createTempFile("currency", ".properties").toFile();
        other.deleteOnExit();
        CountDownLatch updated = new CountDownLatch(1);
        new FileProperties(other.getPath()).addObserver(new PropertiesObserver() {
            public void update(ObservableProperties props) {
                updated.countDown();
            }
            public void failure(ObservableProperties props) {
            }
        });
        edit(other, "USD=1\n");
        assertTrue(updated.await(5, TimeUnit.SECONDS));
    }
}
