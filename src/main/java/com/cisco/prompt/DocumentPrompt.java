package com.cisco.prompt;

import com.cisco.doc.Document;

import java.util.Locale;

/**
 * A prompt played from a document.
 */
public class DocumentPrompt extends Prompt {
    /**
     * Not checked here; a null document is kept.
     */
    private final Document document;

    public DocumentPrompt(Document document) {
        // Null transcription and locale; a null locale means no override while resolving.
        this(document, null, null);
    }

    public DocumentPrompt(Document document, String transcription) {
        this(document, transcription, null);
    }

    public DocumentPrompt(Document document, String transcription, Locale locale) {
        super(transcription, locale);
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
