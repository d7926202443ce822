/* Stand-in for the speech recognition SDK: plain Java, no recognition server. */
package vcommerce.core.sc;

public class StartOfSpeechEvent extends java.util.EventObject {
    public StartOfSpeechEvent(Object source) { super(source); }
}
