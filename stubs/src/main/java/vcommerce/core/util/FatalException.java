/* Stand-in for the speech recognition SDK (vcommerce.core.util): plain Java, no recognition server. */
package vcommerce.core.util;

public class FatalException extends VCommerceException {
    public FatalException() {}
    public FatalException(String msg) { super(msg); }
}
