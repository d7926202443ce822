/* Stand-in for the speech recognition SDK (vcommerce.core.util): plain Java, no recognition server. */
package vcommerce.core.util;

public class SessionEndedException extends VCommerceException {
    public SessionEndedException(String msg) { super(msg); }
}
