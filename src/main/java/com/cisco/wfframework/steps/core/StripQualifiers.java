/*
 * Shortens qualified type text by tokenizing it and keeping only the part after the last dot of
 * each token, while other characters and spaces pass through, so "Map<java.lang.String,
 * java.util.List>" becomes "Map<String, List>".
 */
package com.cisco.wfframework.steps.core;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

class StripQualifiers
{
    private StreamTokenizer st;

    public StripQualifiers(String qualified)
    {
        st = new StreamTokenizer(new StringReader(qualified));
        // Spaces become ordinary tokens instead of being skipped, so they survive in the output.
        st.ordinaryChar(' ');
    }

    /**
     * Returns the next token as text, or null at end of input or after an I/O error; a null ends
     * strip's loop.
     */
    public String getNext()
    {
        String s = null;
        try
        {
            if (st.nextToken() != StreamTokenizer.TT_EOF)
            {
                switch (st.ttype)
                {
                  case StreamTokenizer.TT_EOL:
                    s = null;
                    break;
                  case StreamTokenizer.TT_NUMBER:
                    s = Double.toString(st.nval);
                    break;
                  case StreamTokenizer.TT_WORD:
                    s = new String(st.sval);
                    break;
                  default:
                    s = String.valueOf((char)st.ttype);
                    break;
                }
            }
        }
        catch (IOException e)
        {
            System.out.println(e);
        }
        return s;
    }

    public static String strip(String qualified)
    {
        StripQualifiers sq = new StripQualifiers(qualified);
        String s = "";
        String si;
        while ((si = sq.getNext()) != null)
        {
            // A word token keeps its dots, so java.lang.String arrives as one token and only
            // String is kept.
            int lastDot = si.lastIndexOf('.');
            if (lastDot != -1) si = si.substring(lastDot + 1);
            s += si;
        }
        return s;
    }
}
