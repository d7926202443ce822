package com.cisco.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A bundle of one locale whose resources are given as {key, value} pairs.
 */
public abstract class ListResourceBundle extends ResourceBundle {

    private Map contents;

    protected ListResourceBundle(Locale locale) {
        super(locale);
    }

    protected abstract Object[][] getContents();

    /**
     * Built once, on first lookup, under the bundle's lock; a later pair with the same key wins.
     */
    private synchronized Map contents() {
        if (contents == null) {
            Object[][] c = getContents();
            // Twice the pair count stays under the 0.75 load factor, e.g. 10 pairs give capacity
            // 20.
            contents = new HashMap(c.length * 2);
            for (int i = 0; i < c.length; i++)
                contents.put(c[i][0], c[i][1]);
        }
        return contents;
    }

    protected Object handleGetObject(String key) {
        return contents().get(key);
    }

    protected Enumeration handleGetKeys() {
        return Collections.enumeration(contents().keySet());
    }
}
