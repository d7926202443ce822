package com.cisco.prompt;

/**
 * Generated prompt spelling a value character by character.
 */
public class GeneratedSpelling extends GeneratedPrompt {
    public static final String TYPE = "spelling";

    /**
     * Both constructors store the single value under the same type; the String one only settles
     * the overload.
     */
    public GeneratedSpelling(Object value) {
        super(TYPE, value);
    }

    public GeneratedSpelling(String value) {
        super(TYPE, value);
    }
}
