package vcommerce.grammar;

/**
 * Stands in for the speech recognition SDK's GSL syntax error.
 */
public class ParseException extends Exception {
    public ParseException(String message) { super(message); }
}
