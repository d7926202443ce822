package com.cisco.wfframework.repository.utils.password;

/**
 * The repository's name for the password cipher of com.cisco.util.password.
 */
public final class PasswordUtils {

    /**
     * Static use only.
     */
    private PasswordUtils() {
    }

    /**
     * Delegates unchanged, so the result and null handling are those of com.cisco.util.password.
     */
    public static String encryptPassword(String password) {
        return com.cisco.util.password.PasswordUtils.encryptPassword(password);
    }

    public static String decryptPassword(String encrypted) {
        return com.cisco.util.password.PasswordUtils.decryptPassword(encrypted);
    }
}
