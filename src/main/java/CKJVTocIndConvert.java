/*
 * Converts an HTML Help index (.hhk) and contents (.hhc) file from a help directory into HTML
 * pages written in `_encoding`: ind.html and toc.html always, plus alpha.html and toc.js when the
 * inherited `_engVer` is "4". Both converters read the whole source into one string, split it on
 * "<" so each token is one tag's text, and walk the tags in order, tracking nesting through "ul"
 * and "/ul" tokens. The index path fills an entry-row buffer and an alphabet buffer, then hands
 * both to printIndex and, for version 4, to constructUIIIndexAlphabet. Template files are copied
 * line by line, with placeholder tokens replaced by the inherited `_index`, `_crYear`, `_charset`
 * and `_contents` values.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

class CKJVTocIndConvert extends TocIndConvert {

    /**
     * After splitting on "<", a comment such as "<!-- GROUPTITLE A -->" becomes a token that
     * begins with this text, which is why the leading "<" is absent.
     */
    public static final String GROUPTITLE = "!-- GROUPTITLE";

    /**
     * Java charset name used to read the .hhk/.hhc source and to write every output page;
     * templates are read through FileReader with the platform default charset instead.
     */
    private String _encoding;

    /**
     * `charset` is the text substituted for charset placeholders in the pages, while `encoding`
     * drives the byte streams.
     */
    public CKJVTocIndConvert(String charset, String encoding) {
        _charset = charset;
        _encoding = encoding;
    }

    public void convertHHK(String helpDir, File alphaTemplateFile,
            File indTemplateFile, boolean _debug) throws Exception {

        String line = "";

        File dir = new File(helpDir);
        // Lists the files accepted by HHKFilter; with no match, `files[0]` below throws
        // ArrayIndexOutOfBoundsException, and `helpDir` must end with a path separator because
        // names are joined by plain concatenation.
        String[] files = dir.list(new HHKFilter());
        if (files.length > 1) {
            throw new Exception("There are too many \".hhk\" files. Found: "
                    + Arrays.toString(files));
        }
        String hhkFile = files[0];

        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(helpDir + hhkFile), _encoding));

        String tmp = null;
        // readLine drops line terminators, so the lines are joined with nothing between them; this
        // lets a tag that spans lines come back together as one token.
        while ((tmp = in.readLine()) != null) {
            line += tmp;
        }
        in.close();

        StringTokenizer st = new StringTokenizer(line, "<");
        // Starts at -1 so that the outermost "<ul>" brings it to 0, the top level at which group
        // headers are written.
        int indent = -1;
        String target = null;
        String groupTitle = null;
        int bytesInChar = 1;
        String nextName = "";
        StringBuffer sbout = new StringBuffer();
        StringBuffer alpha = new StringBuffer();

        while (st.hasMoreElements()) {
            line = st.nextToken();
            if (line.startsWith("ul")) {
                indent++;
                continue;
            } else if (line.startsWith("/ul")) {
                indent--;
                continue;
            } else if (line.startsWith(GROUPTITLE)) {
                // Example: token "!-- GROUPTITLE A -->" leaves " A -->", is cut at " -->" to " A",
                // then trimmed to "A"; without " -->" the substring throws outside the try block
                // and the exception leaves convertHHK.
                groupTitle = line.substring(GROUPTITLE.length());
                groupTitle = groupTitle.substring(0, groupTitle
                        .indexOf(" -->"));
                groupTitle = groupTitle.trim();
                continue;
            } else if (line.startsWith("param")) {
                // FrameName must be tested before Name, because "FrameName" also contains "Name"
                // and would otherwise be read as an entry title.
                if (line.indexOf("FrameName") > 0) {
                    // Takes the text between the first 'value="' and the last quote, e.g. `param
                    // name="FrameName" value="main">` gives "main"; this target is then used for
                    // every later entry.
                    target = line.substring(line.indexOf("value=\"")
                            + "value=\"".length(), line.lastIndexOf("\""));
                    continue;
                } else if (line.indexOf("Name") > 0) {

                    try {
                        String htmlfile = "";
                        String title = line.substring(line.indexOf("value=\"")
                                + "value=\"".length(), line.lastIndexOf("\""));

                        // remove html spaces '&nbsp' from the title
                        if (title.indexOf("&nbsp") > -1) {
                            // Example: "Print&nbsp;dialog" becomes "Print"; everything from the
                            // first "&nbsp" on is dropped.
                            title = title.substring(0, title
                                    .indexOf("&nbsp"));
                        }
                        // Assumes the tag layout Name, another param (kept in `nextName`), then
                        // the param carrying the file; the token after that decides whether this
                        // is a single entry ("/object") or an entry with sub-levels.
                        nextName = st.nextToken();
                        line = st.nextToken();
                        htmlfile = line.substring(line.indexOf("value=\"")
                                + "value=\"".length(), line.lastIndexOf("\""));

                        line = st.nextToken();

                        // Group headers are written only before a top-level entry, and
                        // `groupTitle` is cleared afterwards, so each marker yields one header.
                        if (indent == 0 && (groupTitle != null)
                                && (groupTitle.length() > 0)) {
                            if (!_engVer.equals ("4")) {
                                sbout.append(
                                        "<tr><td><br><big><font face=\"Arial, Helvetica, ms sans-serif, sans-serif\"><a name=" +
                                        groupTitle + ">&nbsp;" +
                                        groupTitle + "</font></big></td></tr>"
                                        ).append(TocIndConvert.newline);

                                alpha.append("<a href=\"#" +
                                        groupTitle + "\">" + groupTitle +
                                        "</a>").append(TocIndConvert.newline);
                            } else {

                                // This branch runs only when the title starts with a digit and
                                // `alpha` already begins with "#". Example: groups "#" then "2"
                                // give `alpha` "##" and two "#" headers, whereas a first group "2"
                                // takes the else branch and gives "2".
                                if (Character.isDigit(groupTitle.charAt(0)) &&
                                        (alpha.length() > 0) &&
                                        alpha.substring(0, 1).compareTo("#")
                                        == 0) {
                                    sbout.append(
                                            "<tr><td><br><span class=\"indHeader\"><a name=\"#\">&nbsp;#"
                                            + "</span></td></tr>"
                                            ).append(TocIndConvert.newline);
                                    alpha.append("#");
                                } else {
                                    sbout.append(
                                            "<tr><td><br><span class=\"indHeader\"><a name=" +
                                            groupTitle + ">&nbsp;" +
                                            groupTitle + "</span></td></tr>"
                                            ).append(TocIndConvert.newline);
                                    // In version 4 `alpha` is a plain run of characters, and
                                    // constructUIIIndexAlphabet matches each character separately.
                                    alpha.append(groupTitle);
                                }
                            }

                            groupTitle = null;
                        }

                        // Three units per nesting level are passed to the inherited addIndent, so
                        // a top-level entry gets 0.
                        String spaces = addIndent(indent * 3);

                        if (line.indexOf("/object") > -1) {
                            sbout = indEntry(sbout, htmlfile, target, spaces,
                                    title);
                        } else {
                            // The parent row and the first child row (the value from `nextName`)
                            // both point to the same `htmlfile`.
                            sbout = indEntry(sbout, htmlfile, target, spaces,
                                    title);

                            // add additional sub level
                            title = nextName.substring(nextName
                                    .indexOf("value=\"")
                                    + "value=\"".length(), nextName
                                    .lastIndexOf("\""));

                            // remove html spaces '&nbsp' from the title
                            if (title.indexOf("&nbsp") > -1) {
                                title = title.substring(0, title
                                        .indexOf("&nbsp"));
                            }
                            // Raised for the child rows; the finally block restores it even when a
                            // malformed child throws, so the level count for later entries stays
                            // correct.
                            indent++;
                            try {
                            spaces = addIndent(indent * 3);

                            sbout = indEntry(sbout, htmlfile, target, spaces,
                                    title);

                            // Consumes tokens up to "/object". Each Name param, together with the
                            // token after it, adds one child row, and any other tokens are
                            // skipped.
                            while (line.indexOf("/object") < 0) {
                                if (line.indexOf("Name") > 0) {
                                    title = line.substring(line
                                            .indexOf("value=\"")
                                            + "value=\"".length(), line
                                            .lastIndexOf("\""));
                                    if (title.indexOf("&nbsp") > -1) {
                                        title = title.substring(0, title
                                                .indexOf("&nbsp"));
                                    }
                                    line = st.nextToken();
                                    htmlfile = line.substring(line
                                            .indexOf("value=\"")
                                            + "value=\"".length(), line
                                            .lastIndexOf("\""));

                                    sbout = indEntry(sbout, htmlfile, target,
                                            spaces, title);
                                }
                                line = st.nextToken();
                            }
                            } finally {
                                indent--;
                            }
                        }
                    } catch (StringIndexOutOfBoundsException sib) {
                        // skip malformed entries
                    }
                }
            }
        }

        // The alphabet page is built only for version 4; for other versions `alpha` is embedded
        // directly in ind.html by printIndex.
        if (_engVer.equals("4")) {
            constructUIIIndexAlphabet(helpDir, alphaTemplateFile, alpha);
        }
        printIndex(helpDir, indTemplateFile, alpha, sbout);
    }

    public void convertHHC(String helpDir, File templateFile, boolean _debug,
            ConfigReadWrite crw) throws Exception {

        HelpTree tree = new HelpTree();
        // Stack of titles from the root to the current entry, passed to the tree as the entry's
        // path.
        Vector titles = new Vector();
        String line = "";
        String target = null;
        String title = "";
        String htmlfile = "";

        File dir = new File(helpDir);
        String[] files = dir.list(new HHCFilter());
        if (files.length > 1) {
            throw new Exception("There are too many \".hhc\" files. Found: "
                    + Arrays.toString(files));
        }
        String hhcFile = files[0];

        File file = new File(helpDir + hhcFile);

        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(helpDir + hhcFile), _encoding));

        String tmp = null;
        while ((tmp = in.readLine()) != null) {
            line += tmp;
        }
        in.close();

        StringTokenizer st = new StringTokenizer(line, "<");
        // Incremented before each Name entry, so the first entry passes 2 to tree.add; the PDF and
        // glossary entries continue the same sequence.
        int count = 1;
        // Set by "ul" so that the next title opens a new level instead of replacing the last title
        // on the stack.
        boolean push = false;

        while (st.hasMoreElements()) {
            line = st.nextToken();
            if (line.startsWith("ul")) {
                push = true;
                continue;
            } else if (line.startsWith("/ul")) {
                if (titles.size() != 0) {
                    titles.removeElementAt(titles.size() - 1);
                }
                continue;
            } else if (line.startsWith("param")) {
                if (line.indexOf("FrameName") > 0) {
                    target = line.substring(line.indexOf("value=\"")
                            + "value=\"".length(), line.lastIndexOf("\""));
                    continue;
                } else if (line.indexOf("Name") > 0) {
                    title = "";
                    htmlfile = null;
                    count++;
                    title = line.substring(line.indexOf("value=\"")
                            + "value=\"".length(), line.lastIndexOf("\""));

                    title = title.trim();
                    // remove html spaces '&nbsp;' from the title
                    if (title.indexOf("&nbsp;") >= 0) {
                        title = title.substring(0, title.indexOf("&nbsp;"));
                    }

                    // Example: ul, A, ul, B, C, /ul, D gives [A], [A,B], [A,C], then [A] after the
                    // pop, then [D]. When the stack is empty and `push` is false, the title is not
                    // recorded.
                    if (push) {
                        titles.add(title);
                        push = false;
                    } else if (titles.size() != 0) {
                        titles.removeElementAt(titles.size() - 1);
                        titles.add(title);
                    }

                    // The token after Name is consumed whether or not it is a Local param; when it
                    // is not, `htmlfile` stays null for this entry.
                    line = st.nextToken();
                    if (line.indexOf("Local") > 0) {
                        htmlfile = line.substring(line.indexOf("value=\"")
                                + "value=\"".length(), line.lastIndexOf("\""));
                        // Backslash separators become URL slashes, and the query mark becomes a
                        // fragment marker, as the example below shows.
                        htmlfile = htmlfile.replace('\\', '/');

                        // CHP_Backgrounds.htm?TOCOSInterface
                        htmlfile = htmlfile.replace('?', '#');
                    }
                    tree.add(titles, htmlfile, count, target);
                }
            }
        }
        // The tree is printed in mode 4 and written to toc.js before the PDF and glossary entries
        // are added, so those two appear only in the later mode-2 print used for toc.html.
        if (_engVer.equals("4")) {
            tree.print(4);
            File fout = new File(helpDir + "toc.js");
            PrintWriter out = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(fout), _encoding));
            out.println(tree.pHHC.toString());
            out.close();

            // An empty URL from the configuration leaves that extra top-level entry out.
            if (!crw.getPDFUrl().equals("")) {
                titles.removeAllElements();
                titles.add(crw.getPDF());
                count++;
                tree.add(titles, crw.getPDFUrl(), count, crw.getPDFTarget());
            }

            if (!crw.getGlossaryUrl().equals("")) {
                titles.removeAllElements();
                titles.add(crw.getGlossary());
                count++;
                tree.add(titles, crw.getGlossaryUrl(), count, crw.getGlossaryTarget());
            }
        }
        tree.print(2);

        int pos;

        in = new BufferedReader(new FileReader(templateFile));
        File fout = new File(helpDir + "toc.html");
        PrintWriter out = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(fout), _encoding));
        line = null;

        while ((line = in.readLine()) != null) {
            // Only the first occurrence of each placeholder on a line is replaced, e.g.
            // "v<INDEX>w" becomes "v" + `_index` + "w".
            if (line.indexOf("<INDEX>") > -1) {
                pos = line.indexOf("<INDEX>");
                String prefix = line.substring(0, pos);
                line = line.substring(prefix.length() + "<INDEX>".length());
                line = prefix + _index + line;
            }
            if (line.indexOf("<CR_YEAR>") > -1) {
                pos = line.indexOf("<CR_YEAR>");
                String prefix = line.substring(0, pos);
                line = line.substring(prefix.length() + "<CR_YEAR>".length());
                line = prefix + _crYear + line;
            }
            if (line.indexOf("<CHARSET>") > -1) {
                pos = line.indexOf("<CHARSET>");
                String prefix = line.substring(0, pos);
                line = line.substring(pos + "<CHARSET>".length());
                line = prefix + _charset + line;
            }
            if (line.indexOf("<CONTENTS>") > -1) {
                pos = line.indexOf("<CONTENTS>");
                String prefix = line.substring(0, pos);
                line = line.substring(prefix.length() + "<CONTENTS>".length());
                line = prefix + _contents + line;
            }
            // The whole template line holding <CISCO_TOC> is replaced by the printed tree, so any
            // other text on that line is dropped.
            if (line.indexOf("<CISCO_TOC>") > -1) {
                out.println(tree.pHHC.toString());
            } else {
                out.println(line);
            }
        }
        out.close();
        in.close();
    }

    /**
     * For each template line containing "<IND_", reads the seven-character key (e.g. "<IND_A>")
     * and compares it with "<IND_c>" for each character c of `alpha`. A match becomes a link to
     * ind.html#c in the index frame, and a miss becomes the key's letter in an unlinked "alpha2"
     * span. Only the first key on a line is handled, and the line must hold all seven characters
     * from "<IND_" on, or substring throws.
     */
    private void constructUIIIndexAlphabet(String helpDir,
            File alphaTemplateFile, StringBuffer alpha)
            throws UnsupportedEncodingException, IOException,
            FileNotFoundException {
        int idx;
        BufferedReader alphaReader = new BufferedReader(new FileReader(
                alphaTemplateFile));

        File fout = new File(helpDir + "alpha.html");
        PrintWriter out = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(fout), _encoding));

        String templateLine = null;
        idx = 0;

        char[] alphaChars = alpha.toString().toCharArray();
        while ((templateLine = alphaReader.readLine()) != null) {
            if (templateLine.indexOf("<IND_") > -1) {

                idx = templateLine.indexOf("<IND_");
                String key = templateLine.substring(idx, idx + 7);

                int i = 0;
                for (i = 0; i < alphaChars.length; i++) {
                    if (key.equals("<IND_" + alphaChars[i] + ">")) {
                        out.print(templateLine.substring(0, idx));
                        out.print("<a href=\"ind.html#"
                                + alphaChars[i]
                                + "\" target=\"indexFrame\" class=\"alpha\">"
                                + alphaChars[i] + "</a>");
                        out.println(templateLine.substring(idx + 7));
                        break;
                    }
                }

                // The loop ends with `i` equal to the length only when no break happened, i.e. the
                // letter has no group in the index.
                if (i == alphaChars.length) {

                    out.print(templateLine.substring(0, idx));
                    out.print("<span class=\"alpha2\">"
                            + templateLine.charAt(idx + 5) + "</span>");
                    out.println(templateLine.substring(idx + 7));
                }

            } else {
                out.println(templateLine);
            }
        }
        out.close();
    }

    /**
     * Copies the index template into ind.html, filling placeholders and replacing the <CISCO_IND>
     * line with the alphabet (versions other than 4) and the entry table built by convertHHK.
     */
    private void printIndex(String helpDir, File indTemplateFile,
            StringBuffer alpha, StringBuffer sbout)
            throws UnsupportedEncodingException, IOException,
            FileNotFoundException {
        String tmp;
        BufferedReader indReader = new BufferedReader(new FileReader(
                indTemplateFile));

        File fout = new File(helpDir + "ind.html");
        PrintWriter out = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(fout), _encoding));

        tmp = null;
        while ((tmp = indReader.readLine()) != null) {
            if (tmp.indexOf("<CHARSET>") > -1) {
                int pos = tmp.indexOf("<CHARSET>");
                String prefix = tmp.substring(0, pos);
                tmp = tmp.substring(pos + "<CHARSET>".length());
                tmp = prefix + _charset + tmp;
            }
            if (tmp.indexOf("<INDEX>") > -1) {
                int pos = tmp.indexOf("<INDEX>");
                String prefix = tmp.substring(0, pos);
                tmp = tmp.substring(prefix.length() + "<INDEX>".length());
                tmp = prefix + _index + tmp;
            }
            if (tmp.indexOf("<CR_YEAR>") > -1) {
                int pos = tmp.indexOf("<CR_YEAR>");
                String prefix = tmp.substring(0, pos);
                tmp = tmp.substring(prefix.length() + "<CR_YEAR>".length());
                tmp = prefix + _crYear + tmp;
            }
            // Runs after the <CHARSET> substitution. The line is cut at "charset=" and rebuilt
            // with `_charset` and a closing quote and bracket, so e.g. `content="text/html;
            // charset=x">` ends up naming `_charset`, and any text after the original tag on that
            // line is lost.
            if (tmp.indexOf("charset=") > -1) {
                int pos = tmp.indexOf("charset=");
                tmp = tmp.substring(0, pos);

                tmp += "charset=";
                tmp += _charset;
                tmp += "\">";
            }
            if (tmp.indexOf("<CONTENTS>") > -1) {
                int pos = tmp.indexOf("<CONTENTS>");
                String prefix = tmp.substring(0, pos);
                tmp = tmp.substring(prefix.length() + "<CONTENTS>".length());
                tmp = prefix + _contents + tmp;
            }
            // As in convertHHC, the whole marker line is replaced by generated tables rather than
            // having only the marker text substituted.
            if (tmp.indexOf("<CISCO_IND>") > -1) {
                if (!_engVer.equals("4")) {
                    out.println("<table><tr><td><font face=\"Arial, Helvetica, ms sans-serif, sans-serif\"><big>");
                    out.print(alpha.toString());
                    out.println("<big></font></td></tr></table>");
                }
                out
                        .println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
                out.print(sbout.toString());
                out.println("</table>");
            } else {
                out.println(tmp);
            }
        }

        indReader.close();
        out.close();
    }
}
