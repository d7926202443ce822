package com.cisco.http;

import com.cisco.contact.ContactControlChannel;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * The channel that controls an HTTP contact: it answers the request.
 */
public abstract class HttpControlChannel extends ContactControlChannel {
    protected HttpControlChannel() {
    }

    /**
     * Hands type and id to the ContactControlChannel constructor; the no-argument constructor
     * leaves both to its default.
     */
    protected HttpControlChannel(String type, int id) {
        super(type, id);
    }

    /** Returns the response to the contact's request. */
    public abstract HttpServletResponse getResponse();

    /** Answers the request with an error page. */
    public abstract void sendError(int code, String message) throws IOException;
}
