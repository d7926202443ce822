package com.cisco.prompt;

import java.util.Locale;

/**
 * The context prompts are resolved in: the locales (with a stack of overrides), the values of
 * the contact and the resolution of each prompt kind into playable prompts.
 */
public interface PromptContext {
    Locale getLocale();

    /**
     * May be null; LocalePrompt treats that as having no locale.
     */
    Locale[] getLocales();

    /**
     * Each addOverride in this package is paired with removeOverride in a finally block.
     */
    void addOverride(Locale locale);

    void removeOverride();

    Object get(String key);

    Object put(String key, Object value);

    Object remove(String key);

    boolean containsKey(String key);

    int getId();

    Object getImplId();

    Playable resolve(Prompt prompt) throws PromptException;

    Playable resolve(SystemPrompt prompt) throws PromptException;

    Playable resolve(UserPrompt prompt) throws PromptException;

    Playable resolve(SilencePrompt prompt) throws PromptException;

    Playable resolve(GeneratedPrompt prompt) throws PromptException;
}
