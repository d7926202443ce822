import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/*
 * Same as its base class, except that writeBanner uses the given charset
 * and output encoding.
 */
public class CKJVBannerReaderWriter extends BannerReaderWriter{
    private String _charset;
    private String _encoding;

    /**
     * This constructor does not read a file, so all values start from the base class defaults.
     */
    public CKJVBannerReaderWriter (String charset, String encoding){
        _charset = charset;
        _encoding = encoding;
    }

    //solo per caricare da file
    public CKJVBannerReaderWriter (File banner)
    throws Exception{
        super(banner);
    }

    /**
     * Same tag order and replacement rules as the base class; only the charset text and the output
     * file encoding differ. The input is still read in the platform default encoding.
     */
    public void writeBanner(File filein, File fileout)
            throws Exception {
        BufferedReader In = new BufferedReader(new FileReader(filein));
        // The output is written in the named encoding, which should agree with the charset written
        // into the page so browsers decode it correctly.
        PrintWriter Out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileout), _encoding));
        String line = null;
        String search_str;
        int index;
        String before;

        while ((line = In.readLine()) != null) {
            line = replaceLevelTag(line);

            if (line.indexOf(CR_YEAR) > -1) {  // replace copyright year tag
                index = line.indexOf(CR_YEAR);
                before = line.substring(0, index);
                line = line.substring(before.length() + CR_YEAR.length());
                line = before + _crYear + line;  // insert copyright year
            }

            if (line.indexOf(CHARSET) > -1) {  // replace charset tag
                line = replaceTag(line, CHARSET, _charset);
            }

            if (line.indexOf(APP_TITLE) > -1) {  // replace app title tag
                line = replaceTag(line, APP_TITLE, _appTitle);
            }

            if (line.indexOf(HOME_URL) > -1) {  // replace home url tag
                line = replaceTag(line, HOME_URL, _homeUrl);
            }

            if (line.indexOf(HOME) > -1) {  // replace home tag
                line = replaceTag(line, HOME, _home);
            }

            if (line.indexOf(SEARCH_GROUP) > -1) {  // replace search group tag
                search_str = _searchGroup.replace((char)32, (char)0x2B);
                line = replaceTag(line, SEARCH_GROUP, search_str);
            }

            if (line.indexOf(SEARCH) > -1) {  // replace search text tag
                line = replaceTag(line, SEARCH, _search);
            }

            if (line.indexOf(USING_HELP) > -1) {  // replace using help tag
                line = replaceTag(line, USING_HELP, _usingHelp);
            }

            if (!_glossUrl.equals("")){  // the gloss url exists
                if (line.indexOf(GLOSS_URL) > -1) {  // replace gloss url tag
                    line = replaceTag(line, GLOSS_URL, _glossUrl);
                } else if (line.indexOf(GLOSS_TARGET) > -1) {  // replace gloss target tag
                    line = replaceTag(line, GLOSS_TARGET, _glossTarget);
                }

                if (line.indexOf(GLOSS) > -1) {  // replace gloss text tag
                    line = replaceTag(line, GLOSS, _gloss);
                }
            }

            if (!_pdfUrl.equals("")){  // the pdf url exists
                if (line.indexOf(PDF_URL) > -1){   // replace pdf url tag
                    line = replaceTag(line, PDF_URL, _pdfUrl);
                }else if (line.indexOf(PDF) > -1){  // replace pdf text tag
                    line = replaceTag(line, PDF, _pdf);
                }
            }

            Out.println(line);
        }

        In.close();
        Out.close();
    }
}
