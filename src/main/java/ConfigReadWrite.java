import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Calendar;

/**
* This class writes/updates the config file.
*
*/

class ConfigReadWrite {

	// tags
	private static final String APP_TITLE = "<APP_TITLE>";
	private static final String CLOSE = "<CLOSE>";
	private static final String CONTENTS = "<CONTENTS>";
	private static final String FEEDBACK = "<FEEDBACK>";
	private static final String GLOSS = "<GLOSS>";
	private static final String GLOSS_TARGET = "<GLOSS_TARGET>";
	private static final String GLOSS_URL = "<GLOSS_URL>";
	private static final String HOME = "<HOME>";
	private static final String HOME_URL = "<HOME_URL>";
	private static final String INDEX = "<INDEX>";
	private static final String PDF = "<PDF>";
	private static final String PDF_TARGET = "<PDF_TARGET>";
	private static final String PDF_URL = "<PDF_URL>";
	private static final String SEARCH = "<SEARCH>";
	private static final String SEARCH_GROUP = "<SEARCH_GROUP>";
	private static final String SEARCH_FILE = "<SEARCH_FILE>";
	private static final String START_PAGE = "<START_PAGE>";
	private static final String USING_HELP = "<USING_HELP>";
	private static final String CR_YEAR = "<CR_YEAR>";

	// variables
	private String _appTitle = "";
	private String _close = "Close";
    /**
     * Placeholder value. The constructor always replaces it with the current year through
     * initVariables.
     */
    private int    _crYear = -1;
	private String _contents = "Contents";
	private String _feedback = "Feedback";
	private String _gloss = "Glossary";
	private String _glossTarget = "_blank";
	private String _glossUrl = "";
	private String _home = "Home";
	private String _homeUrl = "index.html";
	private String _index = "Index";
	private String _pdf = "View PDF";
	/**
	 * initVariables runs from the constructor and sets this field to "pdf", so this initializer
	 * value is never seen.
	 */
	private String _pdfTarget = "_pdf";
	private String _pdfUrl = "";
	private String _search = "Search";
	private String _searchGroup = "All";
	private String _searchFile = "";
	private String _startPage = "";
	private String _usingHelp = "About";


	private boolean _debug = false;

	//----------------------------------------------------------------------------------------------
	/**
	* Empty constructor.
	*/

	public ConfigReadWrite() {
		// Resets every field to its default, including the current year.
		initVariables();
	}

	//----------------------------------------------------------------------------------------------
	/**
	* Initialize variables
	*/

	private void initVariables() {

		_appTitle = "";
		_close = "Close";
		_contents = "Contents";
        Calendar rightNow = Calendar.getInstance();
	    _crYear = rightNow.get(Calendar.YEAR);
		_feedback = "Feedback";
		_gloss = "Glossary";
		_glossTarget = "_blank";
		_glossUrl = "";
		_home = "Home";
		_homeUrl = "index.html";
		_index = "Index";
		_pdf = "View PDF";
		_pdfTarget = "pdf";
		_pdfUrl = "";
	    _search = "Search";
		_searchGroup = "All";
		_searchFile = "";
		_startPage = "";
		_usingHelp = "About";

	}

	//----------------------------------------------------------------------------------------------
	/**
	* Gets the Application Title
	*/
	public String getAppTitle() {
		return _appTitle;
	}


	/**
	* Sets the Application Title
	*/
	public void setAppTitle(String value) {
		_appTitle = value;
	}


	/**
	* Gets the Contents text name
	*/
	public String getContents() {
		return _contents;
	}


	/**
	* Sets the Contents text name
	*/
	public void setContents(String value) {
		_contents = value;
	}


	/**
	* Gets the glossary target
	*/
	public String getGlossaryTarget() {
		return _glossTarget;
	}


	/**
	* Sets the glossary target
	*/
	public void setGlossaryTarget(String value) {
		_glossTarget = value;
	}


	/**
	* Gets the glossary url
	*/
	public String getGlossaryUrl() {
		return _glossUrl;
	}


	/**
	* Sets the glossary url
	*/
	public void setGlossaryUrl(String value) {
		_glossUrl = value;
	}


	/**
	* Gets the Glossary text name
	*/
	public String getGlossary() {
		return _gloss;
	}


	/**
	* Sets the Glossary text name
	*/
	public void setGlossary(String value) {
		_gloss = value;
	}


	/**
	* Gets the Home text name
	*/
	public String getHome() {
		return _home;
	}


	/**
	* Sets the Home text name
	*/
	public void setHome(String value) {
		_home = value;
	}


	/**
	* Gets the Home URL
	*/
	public String getHomeUrl() {
		return _homeUrl;
	}


	/**
	* Sets the Home URL
	*/
	public void setHomeUrl(String value) {
		_homeUrl = value;
	}


	/**
	* Gets the Index text name
	*/
	public String getIndex() {
		return _index;
	}


	/**
	* Sets the Index text name
	*/
	public void setIndex(String value) {
		_index = value;
	}


	/**
	* Gets the PDF text name
	*/
	public String getPDF() {
		return _pdf;
	}


	/**
	* Sets the PDF text name
	*/
	public void setPDF(String value) {
		_pdf = value;
	}


	/**
	* Gets the PDF target (i.e. pdf)
	*/
	public String getPDFTarget() {
		return _pdfTarget;
	}


	/**
	* Sets the PDF target (i.e. pdf)
	*/
	public void setPDFTarget(String value) {
		_pdfTarget = value;
	}


	/**
	* Gets the PDF URL
	*/
	public String getPDFUrl() {
		return _pdfUrl;
	}


	/**
	* Sets the PDF URL
	*/
	public void setPDFUrl(String value) {
		_pdfUrl = value;
	}


	/**
	* Gets the Search text name
	*/
	public String getSearch() {
		return _search;
	}


	/**
	* Sets the Search text name
	*/
	public void setSearch(String value) {
		_search = value;
	}


	/**
	* Gets the Search File
	*/
	public String getSearchFile() {
		return _searchFile;
	}


	/**
	* Sets the SearchFile
	*/
	public void setSearchFile(String value) {
		_searchFile = value;
	}


	/**
	* Gets the Search group text name
	*/
	public String getSearchGroup() {
		return _searchGroup;
	}


	/**
	* Sets the Search group text name
	*/
	public void setSearchGroup(String value) {
		_searchGroup = value;
	}


	/**
	* Gets the Start page
	*/
	public String getStartPage() {
		return _startPage;
	}


	/**
	* Sets the Start page
	*/
	public void setStartPage(String value) {
		_startPage = value;
	}


	/**
	* Gets the Using Help text name
	*/
	public String getUsingHelp() {
		return _usingHelp;
	}


	/**
	* Sets the Using Help text name
	*/
	public void setUsingHelp(String value) {
		_usingHelp = value;
	}


	/**
	* Gets the debug value (true or false)
	*/
	public boolean getDebug() {
		return _debug;
	}


	/**
	* Sets the debug
	*/
	public void setDebug(boolean debug) {
		_debug = debug;
	}


	//----------------------------------------------------------------------------------------------
	/**
	* Writes the config file.
	*/

	public void writeConfig(File filein, File fileout) throws Exception {

		// Both files are opened before any line is read, so a missing template fails here without
		// creating or truncating the output file.
		BufferedReader in = new BufferedReader(new FileReader(filein));
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileout)));

		String line = null;

		// Each template line is copied to the output in order, with tags filled in. Lines without
		// tags pass through unchanged.
		while ((line = in.readLine()) != null) {

			// check the line and replace
			if (line.indexOf(APP_TITLE)  > -1)
				line = replaceTag(line, APP_TITLE, _appTitle);

			// Tags are matched with their angle brackets, so a short tag like CONTENTS never
			// matches inside a longer one such as SEARCH_GROUP. Each check replaces only the first
			// occurrence of its tag on the line.
			if (line.indexOf(CONTENTS)  > -1)
				line = replaceTag(line, CONTENTS, _contents);

			if (line.indexOf(CLOSE)  > -1)
				line = replaceTag(line, CLOSE, _close);

            // The year is the one taken from the calendar when the object was built, written as a
            // plain number, for example 2024.
            if (line.indexOf(CR_YEAR)  > -1)
				line = replaceTag(line, CR_YEAR, String.valueOf(_crYear));

			if (line.indexOf(FEEDBACK)  > -1)
				line = replaceTag(line, FEEDBACK, _feedback);

			if (line.indexOf(GLOSS)  > -1)
				line = replaceTag(line, GLOSS, _gloss);

			if (line.indexOf(GLOSS_TARGET)  > -1)
				line = replaceTag(line, GLOSS_TARGET, _glossTarget);

			if (line.indexOf(GLOSS_URL)  > -1)
				line = replaceTag(line, GLOSS_URL, _glossUrl);

			// HOME is replaced before HOME_URL. Because HOME includes its closing bracket it
			// cannot match inside the HOME_URL tag, so this order is not required.
			if (line.indexOf(HOME)  > -1)
				line = replaceTag(line, HOME, _home);

			if (line.indexOf(HOME_URL)  > -1)
				line = replaceTag(line, HOME_URL, _homeUrl);

			if (line.indexOf(INDEX)  > -1)
				line = replaceTag(line, INDEX, _index);

			// PDF, PDF_TARGET and PDF_URL are distinct tags for the same reason, so each is filled
			// only from its own field.
			if (line.indexOf(PDF)  > -1)
				line = replaceTag(line, PDF, _pdf);

			if (line.indexOf(PDF_TARGET)  > -1)
				line = replaceTag(line, PDF_TARGET, _pdfTarget);

			if (line.indexOf(PDF_URL)  > -1)
				line = replaceTag(line, PDF_URL, _pdfUrl);

			if (line.indexOf(SEARCH)  > -1)
				line = replaceTag(line, SEARCH, _search);

			// Spaces in the search group become plus signs, the query string form of a space. For
			// example "User Guide" is written as "User+Guide".
			if (line.indexOf(SEARCH_GROUP)  > -1)
			{
				String search_str= _searchGroup.replace(' ','+');
				line = replaceTag(line, SEARCH_GROUP, search_str);
			}

			if (line.indexOf(SEARCH_FILE)  > -1)
				line = replaceTag(line, SEARCH_FILE, _searchFile);

			if (line.indexOf(START_PAGE)  > -1)
				line = replaceTag(line, START_PAGE, _startPage);

			if (line.indexOf(USING_HELP)  > -1)
				line = replaceTag(line, USING_HELP, _usingHelp);

			// write out to the file
			out.println(line);
       	}// end while

	    // The streams are closed only on the normal path. If a read or write throws, neither is
	    // closed here.
	    in.close();
	    out.close();

	}// end writeConfig


	//----------------------------------------------------------------------------------------------
	/**
	* Locates the tags and replaces them.
	*/

	public String replaceTag(String line, String tag, String variable) {

		int index = 0;
		String prefix = "";

		index = line.indexOf(tag);
		prefix = line.substring(0, index);
        // The rest of the line starts just after the tag: the prefix length plus the tag length.
        line = line.substring((prefix.length() + tag.length()));
        line = prefix + variable + line;

		return line;

	}// end replaceTag


}// end ConfigReadWrite class
