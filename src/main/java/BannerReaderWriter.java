/*
 * Loads banner settings from an existing banner file and writes new banners by filling placeholder
 * tags in a template, line by line. The File constructor resets the fields through initVariables
 * and then calls readBanner. readBanner uses the second line of the file to choose between two
 * parsers: readBannerV1 scrapes HTML attributes, and readBannerV2 reads `key = "value"` lines.
 * Both parsers fill the same fields, and writeBanner later reads those fields when it replaces
 * each tag. Each parser keeps only the first match for each setting and closes the reader it is
 * given.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;

public class BannerReaderWriter {
    /**
     * Placeholder tags are matched literally in templates and banner files. No tag is a substring
     * of another, so a check for SEARCH never fires inside SEARCH_GROUP, nor HOME inside HOME_URL.
     */
    protected static final String LEVEL = "<LEVEL>";

    protected static final String SEARCH = "<SEARCH>";

    protected static final String SEARCH_GROUP = "<SEARCH_GROUP>";

    protected static final String GLOSS = "<GLOSS>";

    protected static final String GLOSS_URL = "<GLOSS_URL>";

    protected static final String GLOSS_TARGET = "<GLOSS_TARGET>";

    protected static final String PDF = "<PDF>";

    protected static final String PDF_URL = "<PDF_URL>";

    protected static final String USING_HELP = "<USING_HELP>";

    protected static final String HOME = "<HOME>";

    protected static final String HOME_URL = "<HOME_URL>";

    protected static final String APP_TITLE = "<APP_TITLE>";

    protected static final String CR_YEAR = "<CR_YEAR>";

    protected static final String CHARSET = "<CHARSET>";

    /**
     * These initial values are overwritten by initVariables, which both constructors run before
     * anything else.
     */
    protected String _gloss = "Glossary";

    protected String _glossUrl = "";

    protected String _glossTarget = "_blank";

    protected String _pdf = "View PDF";

    protected String _pdfUrl = "";

    protected String _search = "Search";

    protected String _searchGroup = "All";

    protected String _usingHelp = "Using Help";

    protected String _home = "Home";

    protected String _homeUrl = "index.html";

    protected String _appTitle = "";

    /**
     * Holds "../" repeated _level times and is kept in step by setLevel; writeBanner puts it in
     * place of every LEVEL tag.
     */
    protected String _sLevel = "";

    protected int _crYear = -1;

    /**
     * initVariables sets this to -1, so a new object reports -1 until a parser or setLevel gives
     * it a value.
     */
    protected int _level = 0;

    protected boolean _debug = false;

    public BannerReaderWriter() {
        initVariables();
    }

    /**
     * Builds the defaults first and then parses the file. A missing file raises a plain Exception,
     * and read or parse errors from readBanner propagate to the caller.
     */
    public BannerReaderWriter(File banner)
            throws Exception {
        this();

        if (banner.exists()) {
            readBanner(banner);
        } else {
            throw new Exception("Banner file error: missing banner file.");
        }
    }

    protected void initVariables() {
        Calendar rightNow = Calendar.getInstance();
        _crYear = rightNow.get(Calendar.YEAR);
        _gloss = "Glossary";
        _glossUrl = "";
        _glossTarget = "_blank";
        _pdf = "View PDF";
        _pdfUrl = "";
        _search = "Search";
        _searchGroup = "All";
        _usingHelp = "Using Help";
        _home = "Home";
        _homeUrl = "index.html";
        _appTitle = "";
        _level = -1;
        _sLevel = "";
    }

    public String getGlossaryUrl() {
        return _glossUrl;
    }

    public void setGlossaryUrl(String s) {
        _glossUrl = s;
    }

    public String getGlossaryTarget() {
        return _glossTarget;
    }

    public void setGlossaryTarget(String s) {
        _glossTarget = s;
    }

    public String getGlossary() {
        return _gloss;
    }

    public void setGlossary(String s) {
        _gloss = s;
    }

    public String getPDF() {
        return _pdf;
    }

    public void setPDF(String s) {
        _pdf = s;
    }

    public String getPDFUrl() {
        return _pdfUrl;
    }

    public void setPDFUrl(String s) {
        _pdfUrl = s;
    }

    public String getSearchGroup() {
        return _searchGroup;
    }

    public void setSearchGroup(String s) {
        _searchGroup = s;
    }

    public String getSearch() {
        return _search;
    }

    public void setSearch(String s) {
        _search = s;
    }

    public String getHome() {
        return _home;
    }

    public void setHome(String s) {
        _home = s;
    }

    public String getHomeUrl() {
        return _homeUrl;
    }

    public void setHomeUrl(String s) {
        _homeUrl = s;
    }

    public String getUsingHelp() {
        return _usingHelp;
    }

    public void setUsingHelp(String s) {
        _usingHelp = s;
    }

    public String getAppTitle() {
        return _appTitle;
    }

    public void setAppTitle(String s) {
        _appTitle = s;
    }


    public int getLevel() {
        return _level;
    }

    public String getLevelString() {
        return _sLevel;
    }

    /**
     * The prefix makes template paths relative to the output's depth: level 3 gives "../../../",
     * and zero or a negative level gives "".
     */
    public void setLevel(int level) {
        _level = level;
        _sLevel = "";
        for (int i = 0; i < _level; i++) {
            _sLevel += "../";
        }
    }

    public boolean getDebug() {
        return _debug;
    }

    public void setDebug(boolean b) {
        _debug = b;
    }

    /**
     * Reads filein and writes each line to fileout after tag substitution, using the platform
     * default encoding on both sides. LEVEL is replaced everywhere on a line, but every other tag
     * is replaced only at its first occurrence per line.
     */
    public void writeBanner(File filein, File fileout)
            throws Exception {
        BufferedReader In = new BufferedReader(new FileReader(filein));
        PrintWriter Out = new PrintWriter(new BufferedWriter(new FileWriter(fileout)));
        String line = null;
        String search_str;
        int index;
        String before;

        while ((line = In.readLine()) != null) {
            line = replaceLevelTag(line);

            // Same splice as replaceTag, with the year converted to text.
            if (line.indexOf(CR_YEAR) > -1) {  // replace copyright year tag
                index = line.indexOf(CR_YEAR);
                before = line.substring(0, index);
                line = line.substring(before.length() + CR_YEAR.length());
                line = before + _crYear + line;  // insert copyright year
            }

            if (line.indexOf(CHARSET) > -1) // replace charset tag
            {
                // The charset tag always becomes a fixed value here; the CKJV subclass substitutes
                // its own.
                line = replaceTag(line, CHARSET, "iso-8859-1");
            }

            if (line.indexOf(APP_TITLE) > -1) // replace app title tag
            {
                line = replaceTag(line, APP_TITLE, _appTitle);
            }

            if (line.indexOf(HOME_URL) > -1) // replace home url tag
            {
                line = replaceTag(line, HOME_URL, _homeUrl);
            }

            if (line.indexOf(HOME) > -1) // replace home tag
            {
                line = replaceTag(line, HOME, _home);
            }

            if (line.indexOf(SEARCH_GROUP) > -1) // replace search group tag
            {
                // Spaces become '+' so the group fits in a query string, e.g. "All Topics" becomes
                // "All+Topics". This is the reverse of what the parsers do when reading the group.
                search_str = _searchGroup.replace((char)32, (char)0x2B);
                line = replaceTag(line, SEARCH_GROUP, search_str);
            }

            if (line.indexOf(SEARCH) > -1) // replace search text tag
            {
                line = replaceTag(line, SEARCH, _search);
            }

            if (line.indexOf(USING_HELP) > -1) // replace using help tag
            {
                line = replaceTag(line, USING_HELP, _usingHelp);
            }

            // Glossary tags are filled only when a glossary URL is known; otherwise they stay in
            // the output literally. A line holding GLOSS_URL never gets its GLOSS_TARGET replaced.
            if (!_glossUrl.equals("")) { // the gloss url exists
                if (line.indexOf(GLOSS_URL) > -1) // replace gloss url tag
                {
                    line = replaceTag(line, GLOSS_URL, _glossUrl);
                } else if (line.indexOf(GLOSS_TARGET) > -1) // replace gloss target tag
                {
                    line = replaceTag(line, GLOSS_TARGET, _glossTarget);
                }

                if (line.indexOf(GLOSS) > -1) // replace gloss text tag
                {
                    line = replaceTag(line, GLOSS, _gloss);
                }
            }

            // As with the glossary, an empty PDF URL leaves PDF tags untouched, and the PDF text
            // tag is filled only on lines without PDF_URL.
            if (!_pdfUrl.equals("")) { // the pdf url exists
                if (line.indexOf(PDF_URL) > -1) {  // replace pdf url tag
                    line = replaceTag(line, PDF_URL, _pdfUrl);
                } else if (line.indexOf(PDF) > -1) // replace pdf text tag
                {
                    line = replaceTag(line, PDF, _pdf);
                }
            }

            Out.println(line);
        }
        In.close();
        Out.close();
    }

    /**
     * Loops until no LEVEL tag remains. With _sLevel "../", "<LEVEL>img/<LEVEL>x" becomes
     * "../img/../x".
     */
    public String replaceLevelTag(String line) {
        int i;
        String before;
        while ((i = line.indexOf(LEVEL)) >= 0) {
            before = line.substring(0, i);
            line = line.substring(before.length() + LEVEL.length());
            line = before + _sLevel + line;
        }

        return line;
    }

    /**
     * Precondition: tag must occur in line. Otherwise index is -1 and substring throws
     * StringIndexOutOfBoundsException, which is why every caller checks indexOf first.
     */
    public String replaceTag(String line, String tag, String variable) {
        int index = 0;
        String before = "";

        index = line.indexOf(tag);
        before = line.substring(0, index);
        line = line.substring(before.length() + tag.length());
        line = before + variable + line;

        return line;
    }

    /**
     * The first two lines are consumed here and never parsed as settings. A second line containing
     * "<NG_BANNER>" selects the key/value format. A file with fewer than two lines leaves line
     * null and fails on indexOf.
     */
    public void readBanner(File file)
            throws Exception {
        BufferedReader in = new BufferedReader(new FileReader(file));

        String line = "";

        line = in.readLine();
        line = in.readLine();

        if (line.indexOf("<NG_BANNER>") > -1) {
            readBannerV2(file, in);
        } else {
            readBannerV1(file, in);
        }
    }

    /**
     * Scans HTML for four things: the glossary link, the PDF link, the search group and the depth
     * of the graphics path. PDF text and glossary text keep their defaults.
     */
    public void readBannerV1(File file, BufferedReader in)
            throws Exception {
        boolean glossDone = false;
        boolean pdfDone = false;
        boolean groupDone = false;
        boolean graphicsDone = false;
        String tempGroup;

        initVariables();

        String line = "";

        while ((line = in.readLine()) != null) {
            // After "Glossary" is seen, reading jumps ahead to the first line with "HREF=". The
            // checks that follow then run on that line, not on the "Glossary" line.
            if ((line.indexOf("Glossary") > -1) && (!glossDone)) {
                while ((line = in.readLine()) != null) {
                    if (line.indexOf("HREF=") > -1) {
                        int start = line.indexOf("HREF=\"");
                        // 6 is the length of `HREF="`, so the value starts right after the opening
                        // quote.
                        int end = line.indexOf('"', start + 6);

                        if (!line.substring(start + 6, end).equals(GLOSS)) {
                            _glossUrl = line.substring(start + 6, end);
                        }

                        // Takes the next attribute after the URL: skipping '=' and its quote,
                        // `HREF="g.htm" TARGET="_top"` yields "_top". A placeholder value keeps
                        // the default.
                        start = line.indexOf('=', end);
                        if (!line.substring(start + 2, line.indexOf('"', start + 2)).equals(GLOSS_TARGET)) {
                            _glossTarget = line.substring(start + 2, line.indexOf('"', start + 2));
                        }
                        break;
                    }
                }

                glossDone = true;
            }

            if ((line.indexOf("=\"pdf\"") > -1) && (!pdfDone)) {
                int start = line.indexOf("HREF=\"");
                int end = line.indexOf('"', start + 6);

                _pdfUrl = line.substring(start + 6, end);

                // Template placeholder URLs count as "no PDF", which makes writeBanner skip PDF
                // tags.
                if (_pdfUrl.equals("your-file-here") || _pdfUrl.equals("<PDF>")) {
                    _pdfUrl = "";
                }

                pdfDone = true;
            }

            if ((line.indexOf("group=") > -1) && (!groupDone)) {
                tempGroup = "";

                int start = line.indexOf("group=");

                // If the value ends in an escaped quote, the backslash is dropped:
                // `group=My+Docs\"` yields "My+Docs", stored as "My Docs".
                int end = line.indexOf('"', start);
                if (line.charAt(end - 1) == '\\') {
                    end--;
                }

                tempGroup = line.substring(start + 6, end);

                if (!tempGroup.equals(SEARCH)) {
                    _searchGroup = line.substring(start + 6, end);
                    _searchGroup = _searchGroup.replace((char)0x2B, (char)32);
                }

                groupDone = true;
            }

            // Depth comes from the text between the last quote before "graphics" and "graphics"
            // itself. In `SRC="../../graphics/a.gif"` that text is "../../", the count is 2, and
            // setLevel(2) follows. Text with no "../" gives level 0.
            if ((line.indexOf("graphics") > -1) && (!graphicsDone)) {
                int start = line.indexOf("graphics");
                int end = line.lastIndexOf('"', start);
                String stuff = line.substring(end + 1, start);

                if (stuff.equals("")) {
                    _level = 0;
                } else {
                    int count = 0;
                    while (stuff.indexOf("../") > -1) {
                        stuff = stuff.substring(stuff.indexOf("../") + 3);
                        count++;
                    }

                    setLevel(count);
                }

                graphicsDone = true;
            }
        }

        in.close();
    }

    /**
     * Reads `key = "value"` lines, needing exactly one space on each side of '='. Unlike
     * readBannerV1, it also reads the glossary and PDF link texts, and it does not clear
     * placeholder PDF URLs.
     */
    public void readBannerV2(File file, BufferedReader in)
            throws Exception {
        boolean glossDone = false;
        boolean glossTargetDone = false;
        boolean glossUrlDone = false;
        boolean pdfDone = false;
        boolean pdfUrlDone = false;
        boolean groupDone = false;
        boolean graphicsDone = false;

        initVariables();

        String line = "";
        while ((line = in.readLine()) != null) {
            if ((line.indexOf("glosstext =") > -1) && (!glossDone)) {
                // 13 is the length of `glosstext = "`. The offsets 11 and 8 below match `gtarget =
                // "`, `pdftext = "`, `gurl = "` and `purl = "` in the same way.
                int start = line.indexOf("glosstext = \"");
                int end = line.indexOf('"', start + 13);

                if (!line.substring(start + 13, end).equals(GLOSS)) {
                    _gloss = line.substring(start + 13, end);
                }

                glossDone = true;
            }
            if ((line.indexOf("gtarget =") > -1) && (!glossTargetDone)) {
                int start = line.indexOf("gtarget = \"");
                int end = line.indexOf('"', start + 11);

                if (!line.substring(start + 11, end).equals(GLOSS_TARGET)) {
                    _glossTarget = line.substring(start + 11, end);
                }

                glossTargetDone = true;
            }
            if ((line.indexOf("gurl =") > -1) && (!glossUrlDone)) {
                int start = line.indexOf("gurl = \"");
                int end = line.indexOf('"', start + 8);


                if (!line.substring(start + 8, end).equals(GLOSS_URL)) {
                    _glossUrl = line.substring(start + 8, end);
                }

                glossUrlDone = true;
            }
            if ((line.indexOf("pdftext =") > -1) && (!pdfDone)) {
                int start = line.indexOf("pdftext = \"");

                int end = line.indexOf('"', start + 11);


                if (!line.substring(start + 11, end).equals(PDF)) {
                    _pdf = line.substring(start + 11, end);
                }

                pdfDone = true;
            }
            if ((line.indexOf("purl =") > -1) && (!pdfUrlDone)) {
                int start = line.indexOf("purl = \"");
                int end = line.indexOf('"', start + 8);

                if (!line.substring(start + 8, end).equals(PDF_URL)) {
                    _pdfUrl = line.substring(start + 8, end);
                }

                pdfUrlDone = true;
            }
            // Unlike readBannerV1, this parser does not compare the group to a placeholder. Any
            // value is stored after '+' is turned into spaces.
            if ((line.indexOf("group=") > -1) && (!groupDone)) {
                int start = line.indexOf("group=");

                int end = line.indexOf('"', start);
                if (line.charAt(end - 1) == '\\') {
                    end--;
                }

                _searchGroup = line.substring(start + 6, end);
                _searchGroup = _searchGroup.replace((char)0x2B, (char)32);

                groupDone = true;
            }
            if ((line.indexOf("graphics") > -1) && (!graphicsDone)) {
                int start = line.indexOf("graphics");
                int end = line.lastIndexOf('"', start);
                String stuff = line.substring(end + 1, start);

                if (stuff.equals("")) {
                    _level = 0;
                } else {
                    int count = 0;
                    while (stuff.indexOf("../") > -1) {
                        stuff = stuff.substring(stuff.indexOf("../") + 3);
                        count++;
                    }

                    setLevel(count);
                }

                graphicsDone = true;
            }
        }

        in.close();
    }
}
