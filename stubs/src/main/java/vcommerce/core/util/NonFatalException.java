/* Stand-in for the speech recognition SDK (vcommerce.core.util): plain Java, no recognition server. */
package vcommerce.core.util;

public class NonFatalException extends VCommerceException {
    public NonFatalException() {}
    public NonFatalException(String msg) { super(msg); }
}
