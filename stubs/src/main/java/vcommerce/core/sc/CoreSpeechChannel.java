/* Stand-in for the speech recognition SDK: plain Java, no recognition server. */
package vcommerce.core.sc;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A speech channel: its parameters ("name=value" arguments and set parameters) and what the caller
 * says to it. Here the caller's input arrives as text: words queued by hear() (DTMF as the words
 * "dtmf-1", "dtmf-2", ...) on the channel whose audio.Device parameter names it, or on any channel
 * when queued under the name null.
 */
public class CoreSpeechChannel {
    private static final Map heard = new HashMap(); // device name (or null) -> LinkedList of utterances
    private final Map parameters = new HashMap();

    public CoreSpeechChannel(String[] args) {
        for (int i = 0; args != null && i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
    }

    /** Queues an utterance for the channel of the audio device (null: the next channel that listens). */
    public static void hear(String device, String utterance) {
        synchronized (heard) {
            LinkedList l = (LinkedList) heard.get(device);
            if (l == null) heard.put(device, l = new LinkedList());
            l.add(utterance);
            heard.notifyAll();
        }
    }

    /** The next utterance for this channel, or null when none comes within the timeout. */
    public String listen(long timeoutMillis) throws InterruptedException {
        return listen(timeoutMillis, () -> false);
    }

    /** Wakes the channels that listen, so that they look at their stop conditions again. */
    public static void wake() {
        synchronized (heard) {
            heard.notifyAll();
        }
    }

    /** The next utterance for this channel, or null when none comes within the timeout or once stop holds. */
    public String listen(long timeoutMillis, BooleanSupplier stop) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        Object device = parameters.get("audio.Device");
        synchronized (heard) {
            while (!stop.getAsBoolean()) {
                for (Object k : new Object[] {device, null}) {
                    LinkedList l = (LinkedList) heard.get(k);
                    if (l != null && !l.isEmpty()) return (String) l.removeFirst();
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                heard.wait(left);
            }
            return null;
        }
    }

    public void resetAudioChannel() {}

    public Object getParameter(String name) { return parameters.get(name); }
    public void setParameter(String name, Object value) { parameters.put(name, value); }
}
