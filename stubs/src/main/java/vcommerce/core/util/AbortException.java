/* Stand-in for the speech recognition SDK (vcommerce.core.util): plain Java, no recognition server. */
package vcommerce.core.util;

public class AbortException extends VCommerceException {
    public AbortException() {}
    public AbortException(String msg) { super(msg); }
}
