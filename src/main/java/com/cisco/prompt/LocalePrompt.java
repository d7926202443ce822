package com.cisco.prompt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds one prompt per locale and plays the one of the first context locale that has one
 * (a language-only entry matches every country of that language).
 */
public class LocalePrompt extends PromptContainer {
    /**
     * Parallel to the prompts: entry i names the locale of prompt i.
     */
    private final List locales = new ArrayList();

    /**
     * Both lists change under the same lock, so their indexes stay aligned.
     */
    public synchronized void add(Playable prompt, String locale) {
        super.add(prompt);
        locales.add(locale);
    }

    /**
     * Exact match first, then language only: for fr_CA, an "fr_CA" entry wins over an "fr" entry
     * anywhere in the list.
     */
    private synchronized Playable find(Locale locale) {
        String full = locale.toString();
        for (int i = 0; i < locales.size(); i++) {
            if (full.equals(locales.get(i))) {
                return get(i);
            }
        }
        for (int i = 0; i < locales.size(); i++) {
            if (locale.getLanguage().equals(locales.get(i))) {
                return get(i);
            }
        }
        return null;
    }

    /**
     * Tries the context locales in order and plays only the first match.
     */
    protected void appendPrompts(PromptQueue queue, PromptContext context) throws PromptException {
        Locale[] ls = context.getLocales();
        for (int i = 0; ls != null && i < ls.length; i++) {
            Playable p = find(ls[i]);
            if (p != null) {
                p.appendTo(queue, context);
                return;
            }
        }
        // Reached when no locale matches, also when the context has no locales or returns null.
        throw new UndefinedPromptException("no prompt for the locales of the context: " + this);
    }
}
