/*
 * Stand-in for the native media driver's speech helper (com.cisco.wf.media.driver.nuance.NuanceUtil):
 * its audio provider trace switch, DTMF sent to the speech server and its memory counting, which reports the heap in use while counting is on.
 */
package com.cisco.wf.media.driver.nuance;

import com.cisco.wf.media.driver.DriverException;
import com.cisco.wf.media.driver.RXUserStreamManager;
import vcommerce.core.sc.CoreSpeechChannel;

public class NuanceUtil {

    private static volatile boolean counting;
    private static volatile boolean audioProviderTrace;

    /** Turns the trace of the speech server's audio provider on or off. */
    public static void setAudioProviderTrace(boolean on) {
        audioProviderTrace = on;
    }

    public static boolean isAudioProviderTrace() {
        return audioProviderTrace;
    }

    /**
     * Sends DTMF digits into the speech server's audio of the rx stream. Here they reach the speech
     * SDK stand-in as the words "dtmf-N" (CoreSpeechChannel.hear); the stand-in cannot tell which
     * speech channel an rx stream feeds, so they go to the next channel that listens.
     */
    public static void sendDTMFToNuance(RXUserStreamManager stream, String digits) throws DriverException {
        if (stream == null || digits == null) {
            throw new DriverException("no rx stream or digits");
        }
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if ("0123456789*#".indexOf(c) < 0) {
                throw new DriverException("not a DTMF digit: " + c);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            CoreSpeechChannel.hear(null, "dtmf-" + digits.charAt(i));
        }
    }

    public static void enableMemoryCounting() {
        counting = true;
    }

    public static void disableMemoryCounting() {
        counting = false;
    }

    public static void reportMemoryCounting() {
        if (counting) {
            Runtime rt = Runtime.getRuntime();
            System.out.println("NuanceUtil: memory in use " + (rt.totalMemory() - rt.freeMemory()) + " bytes");
        }
    }
}
