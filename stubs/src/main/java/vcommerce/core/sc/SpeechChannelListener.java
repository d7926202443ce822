/* Stand-in for the speech recognition SDK: plain Java, no recognition server. */
package vcommerce.core.sc;

/** Hears a speech channel's start and end of speech; does nothing unless overridden. */
public class SpeechChannelListener {
    public void handleStartOfSpeech(StartOfSpeechEvent e) {}
    public void handleEndOfSpeech(EndOfSpeechEvent e) {}
}
