package com.cisco.expression;

import java.awt.Component;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import javax.swing.JOptionPane;

/**
 * Picks a language from the locales of this machine, giving its literal, e.g. L[en_US].
 */
public class LanguageExpressionEditor {

    /** @return the text of the locale picked, or null when none is */
    public String edit(Component parent, String text) {
        Locale[] all = Locale.getAvailableLocales();
        // The locales are ordered by their literal text, so en comes before en_US.
        Arrays.sort(all, new Comparator() {
            public int compare(Object a, Object b) {
                return a.toString().compareTo(b.toString());
            }
        });
        Object[] names = new Object[all.length];
        Object selected = null;
        for (int i = 0; i < all.length; i++) {
            names[i] = "L[" + all[i] + "]  " + all[i].getDisplayName();
            // The entry whose literal equals the trimmed text is preselected; otherwise none is.
            if (text != null && text.trim().equals("L[" + all[i] + "]")) {
                selected = names[i];
            }
        }
        Object pick = JOptionPane.showInputDialog(parent, "Language", "Language", JOptionPane.PLAIN_MESSAGE, null,
                names, selected);
        // Every entry starts with its literal, so cutting after the first ']' gives e.g.
        // "L[en_US]".
        return pick == null ? null : pick.toString().substring(0, pick.toString().indexOf(']') + 1);
    }
}
