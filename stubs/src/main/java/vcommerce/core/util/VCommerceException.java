/* Stand-in for the speech recognition SDK (vcommerce.core.util): plain Java, no recognition server. */
package vcommerce.core.util;

public class VCommerceException extends Exception {
    public VCommerceException() {}
    public VCommerceException(String msg) { super(msg); }
}
