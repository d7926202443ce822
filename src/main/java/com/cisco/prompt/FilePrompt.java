package com.cisco.prompt;

import java.io.File;
import java.util.Locale;

/**
 * A prompt played from an audio file.
 */
public class FilePrompt extends Prompt {
    /**
     * Not checked here; a null file is kept.
     */
    private final File file;

    public FilePrompt(File file, String transcription) {
        // Null locale: no override while resolving.
        this(file, transcription, null);
    }

    public FilePrompt(File file, String transcription, Locale locale) {
        super(transcription, locale);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
