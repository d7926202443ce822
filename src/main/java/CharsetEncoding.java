/*
 * Maps charset names to Java character-encoding names and chooses the set of reader/writer objects
 * for each charset. All matching is case-sensitive against the lowercase constants, so "UTF-8"
 * counts as unknown. isValid accepts exactly the six listed charsets, and getCharacterEncoding
 * falls back to iso-8859-1 for anything else. getReaderWriters falls back to its default set for
 * anything outside the four Asian charsets, utf-8 included.
 */
import java.util.Vector;

public class CharsetEncoding
{

    //Official supported charsets
    final public static String JAPANESE_CHARSET           = "shift_jis";
    final public static String KOREAN_CHARSET             = "euc_kr";
    final public static String UNICODE_CHARSET            = "utf-8";
    final public static String SIMPLIFIED_CHINESE_CHARSET = "gb2312";
    final public static String TRADITIONAL_CHINESE_CHARSET= "big5";
    final public static String DEFAULT_CHARSET            = "iso-8859-1";

    //Java character encodings
    final public static String JAPANESE         = "SJIS";
    final public static String KOREAN           = "EUC_KR";
    final public static String TRAD_CHINESE     = "Big5";
    final public static String SIMP_CHINESE     = "EUC_CN";
    final public static String UNICODE          = "UTF8";
    final public static String DEFAULT          = "iso-8859-1";

    /**
     * Requires a non-null argument, since compareTo is called on it; returns true only for an
     * exact match with one of the six *_CHARSET constants.
     */
    public static boolean isValid(final String charset)
    {
        //Compare case sensitively against the supported charsets
        if(charset.compareTo( JAPANESE_CHARSET )== 0 )
            return true;
        else if( charset.compareTo( KOREAN_CHARSET )== 0 )
            return true;
        else if( charset.compareTo( UNICODE_CHARSET )== 0 )
            return true;
        else if( charset.compareTo( SIMPLIFIED_CHINESE_CHARSET )== 0 )
            return true;
        else if( charset.compareTo( TRADITIONAL_CHINESE_CHARSET )== 0 )
            return true;
        else if( charset.compareTo( DEFAULT_CHARSET )== 0 )
            return true;
        else
            return false;
    }

    /**
     * Each branch adds three objects in the same order: banner, frameset, then the
     * table-of-contents/index converter, the CKJV ones built with the charset name and its Java
     * encoding. The argument must not be null.
     */
    public static Vector getReaderWriters(final String charset)
    {
        Vector readerWriters = new Vector();

        if (charset.compareTo( JAPANESE_CHARSET) == 0)
        {
            readerWriters.addElement(new CKJVBannerReaderWriter(JAPANESE_CHARSET,JAPANESE));
            readerWriters.addElement(new CKJVFramesetReaderWriter(JAPANESE_CHARSET,JAPANESE));
            readerWriters.addElement(new CKJVTocIndConvert(JAPANESE_CHARSET,JAPANESE));
        }
        else if (charset.compareTo( KOREAN_CHARSET) == 0)
        {
            readerWriters.addElement(new CKJVBannerReaderWriter(KOREAN_CHARSET,KOREAN));
            readerWriters.addElement(new CKJVFramesetReaderWriter(KOREAN_CHARSET,KOREAN));
            readerWriters.addElement(new CKJVTocIndConvert(KOREAN_CHARSET,KOREAN));
        }
        else if (charset.compareTo( SIMPLIFIED_CHINESE_CHARSET) == 0)
        {
            readerWriters.addElement(new CKJVBannerReaderWriter(SIMPLIFIED_CHINESE_CHARSET,SIMP_CHINESE));
            readerWriters.addElement(new CKJVFramesetReaderWriter(SIMPLIFIED_CHINESE_CHARSET,SIMP_CHINESE));
            readerWriters.addElement(new CKJVTocIndConvert(SIMPLIFIED_CHINESE_CHARSET,SIMP_CHINESE));
        }
        else if (charset.compareTo( TRADITIONAL_CHINESE_CHARSET) == 0)
        {
            readerWriters.addElement(new CKJVBannerReaderWriter(TRADITIONAL_CHINESE_CHARSET,TRAD_CHINESE));
            readerWriters.addElement(new CKJVFramesetReaderWriter(TRADITIONAL_CHINESE_CHARSET,TRAD_CHINESE));
            readerWriters.addElement(new CKJVTocIndConvert(TRADITIONAL_CHINESE_CHARSET,TRAD_CHINESE));
        }
        else //default
        {
      	   // The default set uses the no-argument banner and frameset classes and gives the
      	   // converter iso-8859-1 for both names.
      	   readerWriters.addElement(new BannerReaderWriter());
      	   readerWriters.addElement(new FramesetReaderWriter());
           readerWriters.addElement(new CKJVTocIndConvert(DEFAULT_CHARSET,DEFAULT));
        }

        return readerWriters;
    }

    /**
     * Unlike isValid, accepts null or empty input and returns "iso-8859-1" for it. Example:
     * "utf-8" gives "UTF8", while "Shift_JIS" gives "iso-8859-1" because its case differs.
     */
    public static String getCharacterEncoding( String charset )
    {
        //check for null or empty charset
        if( charset != null && charset.length() >= 1 )
        {
            // Compare case sensitively and return the matching Java encoding
            if( charset.compareTo( JAPANESE_CHARSET)== 0 )
                return JAPANESE;
            else if( charset.compareTo( KOREAN_CHARSET)== 0 )
                return KOREAN;
            else if( charset.compareTo( UNICODE_CHARSET)== 0 )
                return UNICODE;
            else if( charset.compareTo( SIMPLIFIED_CHINESE_CHARSET)== 0 )
                return SIMP_CHINESE;
            else if( charset.compareTo( TRADITIONAL_CHINESE_CHARSET)== 0 )
                return TRAD_CHINESE;
            else
                return DEFAULT;
        }
        else
            return DEFAULT;
    }
}
