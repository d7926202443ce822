/* Stand-in for the speech recognition SDK: plain Java, no recognition server. */
package vcommerce.core.sc;

public class EndOfSpeechEvent extends java.util.EventObject {
    public EndOfSpeechEvent(Object source) { super(source); }
}
