package com.cisco.io;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * A print writer that starts each line with the indent pattern once per indent level.
 */
public class IndentingPrintWriter extends PrintWriter {

    private final Indenter indenter;

    public IndentingPrintWriter(Writer out, String pattern) {
        // Auto-flush is on, so println pushes each finished line through the indenter.
        super(new Indenter(out, pattern), true);
        // PrintWriter keeps the wrapped writer in out; the cast gets back the Indenter just passed
        // in.
        indenter = (Indenter) this.out;
    }

    public void increaseIndent() {
        // Level changes hold the writer's lock, so they don't land in the middle of a print.
        synchronized (lock) {
            indenter.level++;
        }
    }

    public void decreaseIndent() {
        synchronized (lock) {
            // The level never drops below zero; extra decreases are ignored.
            if (indenter.level > 0)
                indenter.level--;
        }
    }

    private static class Indenter extends FilterWriter {

        private final String pattern;

        private int level;

        private boolean lineStart = true;

        Indenter(Writer out, String pattern) {
            super(out);
            this.pattern = pattern;
        }

        public void write(int c) throws IOException {
            // The indent comes before a line's first character, not on an empty line, so blank
            // lines get no indent. E.g. level 2 with pattern "  " writes four spaces.
            if (lineStart && c != '\n' && c != '\r')
                for (int i = 0; i < level; i++)
                    out.write(pattern);
            // Only '\n' starts a new line; in "\r\n" the '\n' does it, and a lone '\r' does not.
            lineStart = c == '\n';
            out.write(c);
        }

        public void write(char[] buf, int off, int len) throws IOException {
            // Bulk writes go one char at a time, so every character passes the line-start check.
            for (int i = off; i < off + len; i++)
                write(buf[i]);
        }

        public void write(String s, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++)
                write(s.charAt(i));
        }
    }
}
