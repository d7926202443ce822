import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;

/**
* Class to write out a new frameset file.
*
*/

public class FramesetReaderWriter {

	// tags
	public static final String APP_TITLE = "<APP_TITLE>";
	public static final String START_PAGE = "<START_PAGE>";
	public static final String CR_YEAR = "<CR_YEAR>";
	public static final String SEARCH_FILE = "<SEARCH_FILE>";
	public static final String CHARSET = "<CHARSET>";

	protected String _appTitle = "";
	protected String _startPage = "";
	protected String _searchFile = "";
	protected int	 _crYear = -1;
	protected boolean _debug = false;

	//----------------------------------------------------------------------------------------------
	/**
	* Empty constructor.
	*/

	public FramesetReaderWriter() {

		initVariables();

	}


	//----------------------------------------------------------------------------------------------
	/**
	* Constructor which takes a frameset file argument. It will read the frameset file to find the
	* title, and start page but will need the searchfile to be specified by the user.
	*/

	public FramesetReaderWriter(File f) throws Exception {

		// Sets the defaults first, so values not found in the file keep the empty title and start
		// page and the current year.
		this();

		// The file is read only if it exists, and a missing file is reported as an exception.
		if (f.exists()) {
			readFrameset(f);
		}
		else
			throw new Exception("Frameset file error: missing frameset file.");


	}// end constructor


	//----------------------------------------------------------------------------------------------
	/**
	* Initialize variables.
	*/

	protected void initVariables() {

		Calendar rightNow = Calendar.getInstance();
	    _crYear = rightNow.get(Calendar.YEAR);

		_appTitle = "";
		_startPage = "";

	}// end initVariables


	//----------------------------------------------------------------------------------------------
	/*
	* Gets the app_title
	*/
	public String getTitle() {
		return _appTitle;
	}


	/*
	* Sets the app_title
	*/
	public void setTitle(String value) {
		_appTitle = value;
	}


	/*
	* Gets the start page
	*/
	public String getStartPage() {
		return _startPage;
	}


	/*
	* Sets the start page
	*/
	public void setStartPage(String value) {
		_startPage = value;
	}


	/*
	* Gets the searchFile
	*/
	public String getSearchFile() {
		return _searchFile;
	}


	/*
	* Sets the searchFile
	*/
	public void setSearchFile(String value) {
		_searchFile = value;
	}


	/*
	* Gets the debug
	*/
	public boolean getDebug() {
		return _debug;
	}


	/*
	* Sets the debug
	*/
	public void setDebug(boolean debug) {
		_debug = debug;
	}


	//----------------------------------------------------------------------------------------------
	/*
	* Uses the variables for the frameset title, start page, and search file to build and write
	* a new frameset file.
	*/

	public void writeFrameSet(File filein, File fileout) throws Exception {

		BufferedReader In = new BufferedReader(new FileReader(filein));
        PrintWriter Out = new PrintWriter(new BufferedWriter(new FileWriter(fileout)));

		String line = null;
		int index = 0;

		// read through the file
		while ((line = In.readLine()) != null) {

			// The charset tag is always filled with the fixed value iso-8859-1, not with a field.
			if (line.indexOf(CHARSET)  > -1) {
				index = line.indexOf(CHARSET);
				String prefix = line.substring(0, index);
				line = line.substring((prefix.length() + CHARSET.length()));
				line = prefix + "iso-8859-1" + line;
			}

			// Like ConfigReadWrite.replaceTag, each block below replaces only the first occurrence
			// of its tag on a line.
			if (line.indexOf(APP_TITLE)  > -1) {
				index = line.indexOf(APP_TITLE);
				String prefix = line.substring(0, index);
				line = line.substring((prefix.length() + APP_TITLE.length()));
				line = prefix + _appTitle + line;
			}

			if (line.indexOf(CR_YEAR)  > -1) {
				index = line.indexOf(CR_YEAR);
				String prefix = line.substring(0, index);
				line = line.substring((prefix.length() + CR_YEAR.length()));
				// The int year is concatenated as a decimal number, for example 2024.
				line = prefix + _crYear + line;
			}

			if (line.indexOf(SEARCH_FILE)  > -1) {
				index = line.indexOf(SEARCH_FILE);
				String prefix = line.substring(0, index);
				line = line.substring((prefix.length() + SEARCH_FILE.length()));
				line = prefix + _searchFile + line;
			}

			if (line.indexOf(START_PAGE)  > -1) {
				index = line.indexOf(START_PAGE);
				String prefix = line.substring(0, index);
				line = line.substring((prefix.length() + START_PAGE.length()));
				line = prefix + _startPage + line;
			}

			Out.println(line);

		}// end while

		// As in ConfigReadWrite, the streams are closed only when no exception occurs.
		In.close();
		Out.close();

	}// end writeFrameSet


	//----------------------------------------------------------------------------------------------
	/**
	* Method to read values in given frameset file.
	*/

	protected void readFrameset(File f) throws Exception {

		boolean titleFound = false;
		boolean startPageFound = false;
		BufferedReader in = new BufferedReader(new FileReader(f));
		String line = "";

		while ((line = in.readLine()) != null) {

			// get the title
			if (line.indexOf("<title>") > -1 && !titleFound) {
				int start = line.indexOf("<title>");
				int end = line.indexOf("</title>");
				// 7 is the length of "<title>", so the text starts just after the tag.
				_appTitle = line.substring((start + 7), end);
				titleFound = true;
			}

			// get the start page
			if (line.indexOf("right") > -1 && (line.indexOf("location") == -1) && !startPageFound) {
					// 5 skips over src=" including the quote, so the value must be quoted. It ends
					// at the matching closing quote, which must be on the same line and is not
					// kept in the value.
					int start = line.indexOf("src=");
					int end = line.indexOf(line.charAt(start + 4), (start + 5));
					_startPage = line.substring((start + 5), end);
					startPageFound = true;
			}

		}// end while

		in.close();

	}// end readFrameset


}// end FramesetReaderWriter class
