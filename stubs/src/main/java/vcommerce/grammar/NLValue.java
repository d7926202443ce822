package vcommerce.grammar;

import java.io.Serializable;

/**
 * Stands in for the speech recognition SDK's NL value; only string tokens are modelled.
 */
public abstract class NLValue implements Serializable {
    /** A string value. */
    public static class Token extends NLValue {
        private final String token;
        public Token(String token) { this.token = token; }
        public String getToken() { return token; }
        public String toString() { return "\"" + token + "\""; }
    }
}
