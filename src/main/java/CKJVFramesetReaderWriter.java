import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/*
 * Same as its base class, except that writeFrameSet uses the given charset
 * and output encoding.
 */
public class CKJVFramesetReaderWriter extends FramesetReaderWriter{
    /**
     * Text written in place of the charset tag. It is independent of _encoding, so the two should
     * name the same encoding for the declared charset to match the bytes.
     */
    private String _charset;
    /**
     * Java charset name for the output stream; an unsupported name makes writeFrameSet throw
     * before any line is written.
     */
    private String _encoding;

    public CKJVFramesetReaderWriter (String charset, String encoding){
        _charset = charset;
        _encoding = encoding;
    }

    public void writeFrameSet(File filein, File fileout)
    throws Exception{
        BufferedReader In = new BufferedReader(new FileReader(filein));
        PrintWriter Out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileout), _encoding));
        String line = null;
        int index;
        String before;

        while ((line = In.readLine()) != null) {
            if (line.indexOf("<APP_TITLE>") > -1) {  // replace app title tag
                index = line.indexOf("<APP_TITLE>");
                before = line.substring(0, index);
                line = line.substring(before.length() + "<APP_TITLE>".length());
                line = before + _appTitle + line;
            }

            if (line.indexOf("<CR_YEAR>") > -1) {  // replace copyright year tag
                index = line.indexOf("<CR_YEAR>");
                before = line.substring(0, index);
                line = line.substring(before.length() + "<CR_YEAR>".length());
                line = before + _crYear + line;  // insert copyright year
            }

            if (line.indexOf("<CHARSET>") > -1) {  // replace charset tag
                index = line.indexOf("<CHARSET>");
                before = line.substring(0, index);
                // Skips the tag by index directly; this equals before.length() as used in the
                // other branches.
                line = line.substring(index + "<CHARSET>".length());
                line = before + _charset + line;
            }

            if (line.indexOf("<SEARCH_FILE>") > -1) {  // replace search file tag
                index = line.indexOf("<SEARCH_FILE>");
                before = line.substring(0, index);
                line = line.substring(before.length() + "<SEARCH_FILE>".length());
                line = before + _searchFile + line;
            }

            if (line.indexOf("<START_PAGE>") > -1) {  // replace start page tag
                index = line.indexOf("<START_PAGE>");
                before = line.substring(0, index);
                line = line.substring(before.length() + "<START_PAGE>".length());
                line = before + _startPage + line;
            }

            // Lines without tags, and tags after the first of their kind on a line, are written
            // unchanged.
            Out.println(line);
        }

        In.close();
        Out.close();
    }
}
