/*
 * Stand-in for the speech subsystem's decoder T (not in the repo), which turned an encoded ASR
 * licence file into its bytes. No licence is granted: decode always refuses.
 */
package com.cisco.utils.nuance.asr;

public class T {

    public T(byte[] key) {
    }

    public byte[] decode(int[] encoded) {
        throw new UnsupportedOperationException("T stand-in: the licence decoder is not available");
    }
}
