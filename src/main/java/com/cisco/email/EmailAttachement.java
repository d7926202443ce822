package com.cisco.email;

import com.cisco.doc.Document;

/**
 * A document to attach to an e-mail, with the file name the recipient sees and its content type.
 * A null name or content type is taken from the document when the message is built.
 */
public class EmailAttachement {

    private final Document document;
    private final String name;
    private final String contentType;

    /**
     * Nothing is checked here; null values are stored as given.
     */
    public EmailAttachement(Document document, String name, String contentType) {
        this.document = document;
        this.name = name;
        this.contentType = contentType;
    }

    public Document getDocument() {
        return document;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }
}
