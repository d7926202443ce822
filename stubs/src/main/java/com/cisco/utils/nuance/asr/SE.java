/*
 * Stand-in for the speech subsystem's string cipher SE (not in the repo), which turned the encrypted
 * lines of the ASR licence files and the net-share credentials into text. No licence is granted
 * and no hidden string is read: both methods always refuse.
 */
package com.cisco.utils.nuance.asr;

public class SE {

    public String decryptString(String text, String key) {
        throw new UnsupportedOperationException("SE stand-in: the licence cipher is not available");
    }

    public String encryptString(String text, String key) {
        throw new UnsupportedOperationException("SE stand-in: the licence cipher is not available");
    }
}
