package com.cisco.text;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces as text.
 */
public final class ThrowableFormat {

    private ThrowableFormat() {
    }

    public static String getStackTrace(Throwable t) {
        StringWriter w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        t.printStackTrace(pw);
        // Without a flush, buffered text may not reach the StringWriter.
        pw.flush();
        return w.toString();
    }

    /**
     * Returns the stack trace as preformatted HTML.
     */
    public static String getHtmlStackTrace(Throwable t) {
        // The ampersand is escaped first; otherwise the entities added for the angle brackets
        // would be escaped again.
        String s = getStackTrace(t).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<pre>" + s + "</pre>";
    }
}
