package com.cisco.prompt;

import java.io.File;
import java.util.Locale;

/**
 * A text file spoken by the text-to-speech server.
 */
public class TTSFilePrompt extends Prompt {
    /**
     * Holds the text file to speak. As it is not a FilePrompt, toFile returns null for it and
     * appending it clears allFiles.
     */
    private final File file;

    public TTSFilePrompt(File file, String transcription) {
        this(file, transcription, null);
    }

    public TTSFilePrompt(File file, String transcription, Locale locale) {
        super(transcription, locale);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
