package com.cisco.prompt;

/**
 * Generated prompt for a person's full name.
 */
public class GeneratedFullName extends GeneratedPrompt {
    public static final String TYPE = "fullname";

    public GeneratedFullName(String firstName, String lastName) {
        // Arguments are first name, then last name.
        super(TYPE, firstName, lastName);
    }
}
