package com.cisco.prompt;

import java.net.URL;
import java.util.Locale;

/**
 * A prompt played from a URL.
 */
public class URLPrompt extends Prompt {
    /**
     * A file: URL is played as a file and any other scheme is opened as a stream. Either way,
     * appending it clears allFiles.
     */
    private final URL url;

    public URLPrompt(URL url, String transcription) {
        this(url, transcription, null);
    }

    public URLPrompt(URL url, String transcription, Locale locale) {
        super(transcription, locale);
        this.url = url;
    }

    public URL getURL() {
        return url;
    }
}
