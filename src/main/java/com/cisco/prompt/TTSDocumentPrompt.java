package com.cisco.prompt;

import com.cisco.doc.Document;

import java.util.Locale;

/**
 * A text document spoken by the text-to-speech server.
 */
public class TTSDocumentPrompt extends Prompt {
    /**
     * Not a DocumentPrompt, so SimplePromptQueue neither streams it nor maps it to a file, and
     * appending it clears allFiles.
     */
    private final Document document;

    public TTSDocumentPrompt(Document document, String transcription) {
        this(document, transcription, null);
    }

    public TTSDocumentPrompt(Document document, String transcription, Locale locale) {
        super(transcription, locale);
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
