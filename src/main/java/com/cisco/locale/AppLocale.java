package com.cisco.locale;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * The locales installed for the applications and their default, kept in the file
 * AppLocale.properties of the working directory ("default=en_US", "supported=en_US,de_DE").
 */
public class AppLocale {

    /**
     * The system property com.cisco.locale.file can name another file. A relative path resolves
     * against the working directory.
     */
    private static final String FILE = System.getProperty("com.cisco.locale.file", "AppLocale.properties");

    private final Properties props = new Properties();

    public AppLocale() {
        // A missing or unreadable file leaves props empty. Every getter then falls back.
        try (FileInputStream in = new FileInputStream(FILE)) {
            props.load(in);
        } catch (IOException e) {
            // none set: the JVM's default locale
        }
    }

    public Locale getApplicationDefaultLocale() {
        String s = props.getProperty("default");
        return s == null ? Locale.getDefault() : toLocale(s);
    }

    /** Sets the default from its string form, e.g. "en_US". */
    public void setApplicationDefaultLocale(String s) {
        // The new value is set in memory before the store. If writing fails, this object keeps it
        // but the file does not. The store rewrites every property, including supported.
        props.setProperty("default", s);
        try (FileOutputStream out = new FileOutputStream(FILE)) {
            props.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + FILE, e);
        }
    }

    public HashSet getSupportedLocales() {
        HashSet set = new HashSet();
        // Entries are split on commas, ignoring spaces around them. Empty entries are skipped.
        // Without a supported entry, only the default is used.
        for (String s : props.getProperty("supported", getApplicationDefaultLocale().toString()).split("\\s*,\\s*"))
            if (s.length() > 0)
                set.add(toLocale(s));
        // The default is always included: supported=de_DE with default en_US gives {de_DE, en_US}.
        set.add(getApplicationDefaultLocale());
        return set;
    }

    public Vector getSupportedLocalesInVector() {
        // A new Vector on each call; changing it does not change the settings.
        return new Vector(getSupportedLocales());
    }

    private static Locale toLocale(String s) {
        // At most three parts, so the variant keeps any further underscores. "de" gives de with no
        // country; "a_b_c_d" gives variant "c_d".
        String[] p = s.split("_", 3);
        return new Locale(p[0], p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "");
    }
}
