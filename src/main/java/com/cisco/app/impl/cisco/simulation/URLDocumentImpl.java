package com.cisco.app.impl.cisco.simulation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A document read from a URL each time it is opened.
 */
class URLDocumentImpl extends DocumentImpl {
	private final URL url;

	URLDocumentImpl(URL url, String mime) {
		super(mime);
		this.url = url;
	}

	public InputStream getInputStream() throws IOException {
		// Each call opens a new connection, and the caller must close the stream.
		return url.openStream();
	}

	public String toString() {
		// String.valueOf gives "null" for a null URL instead of throwing.
		return String.valueOf(url);
	}
}
