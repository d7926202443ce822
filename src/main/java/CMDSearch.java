/*
 * Builds a plain-text search index for a folder of HTML help pages. main hands the arguments to
 * readArgs, which splits them into the folder, an output file name ending in ".sch" and a run-time
 * path. start then opens the output file in that folder and passes it through ProcDirs to
 * ProcFiles. ProcFiles reads each accepted HTML file, takes its title, strips markup with
 * removeHtmlTags, shortens the text with proccessLine and writes one PATH=, TITLE=, TEXT= line for
 * each page with text left. readArgs or the three-argument constructor must set the fields before
 * start runs, and the folder path must end with "/" because file names are appended to it
 * directly.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class CMDSearch
{

   /**
    * Folder holding the HTML pages and receiving the index; file names are concatenated onto it,
    * so it needs a trailing "/", which readArgs keeps.
    */
   private String _inDir;
   /**
    * Index file name inside _inDir; both readArgs and the three-argument constructor give it a
    * ".sch" ending.
    */
   private String _searchFile;
   /**
    * Run-time folder under the help root; ProcFiles wraps it in slashes to build each PATH= entry.
    */
   private String _runPath;
   String dir,
	   appName;

   public CMDSearch()
   {
   }

   /**
    * Sets the fields directly without parsing arguments; inDir is used as given, so the caller
    * must supply its trailing "/". The name is lowercased and gets ".sch" appended unless
    * searchFile already ends with it.
    */
   public CMDSearch( String inDir, String searchFile, String runPath)
   {
		 this();
		 this._inDir = inDir;
		 this._searchFile = searchFile;
		 _searchFile = _searchFile.toLowerCase();
		 if( !searchFile.endsWith(".sch"))
			_searchFile += ".sch";
		 this._runPath = runPath;
   }

   /**
    * Any failure prints its message and exits with status 1, so a caller can tell success from
    * failure by exit code.
    */
   public static void main(String[] args)
   {
	   try
	   {
		 CMDSearch app = new CMDSearch( );
		 app.readArgs( args );
		 app.start();
	   }
      catch (Exception e)
      {
		 System.err.println(e.getMessage());
		 System.err.println("???");
		 System.exit( 1 );
      }
      System.exit( 0 );
   }

   /**
    * Prints the command-line help and ends the process with status 1; readArgs calls it when fewer
    * than two arguments are given.
    */
   public void usage()
   {
	  System.out.println("Usage: CMDSearch [helpfilepath\\searchfilename] [runtime_file_path]");
	  System.out.println("The runtime_file_path is the path under \\help\\ where the help files reside at run-time.");
	  System.out.println("You only need to specify the directory name after \\help\\.");
	  System.out.println("If your help files are located at \\help\\avr\\*.html then the runtime_file_path would simply be \"avr\"");
	  System.out.println("");
	  System.out.println("Example: CMDSearch c:\\myproject\\output\\avr avr");
	  System.exit(1);
   }


   /**
    * Prints to standard output rather than standard error, then exits with status 1.
    */
   void ErrorMsg(String err)
   {
	 System.out.println(err);
	 System.exit(1);
   }


   /**
    * Treats the last argument as the run-time path and joins all earlier ones with single spaces,
    * so a path split by the shell at spaces is rebuilt. Backslashes become "/", the part after the
    * last "/" becomes the index name plus ".sch", and the rest, slash included, becomes _inDir.
    * Example: arguments c:\my, project\avr, avr give _inDir "c:/my project/", _searchFile
    * "avr.sch" and _runPath "avr".
    */
   public void readArgs(String[] args) throws Exception
   {
		 // usage() exits the process, so the code below always has at least two arguments.
		 if( args.length < 2 )
			  usage();

		 // Last arg is the run-time path, the others form the search file path
		 // If search file includes spaces in filename, reconstruct it
		 String joined = "";
		 for (int i = 0; i < args.length-1; i++)
		 {
			 joined += args[i];
			 joined += " ";
		  }
		 joined = joined.trim();
		 joined = joined.replace('\\','/');        
		 _inDir = joined;
		 // If the joined path has no "/", lastIndexOf gives -1, so the whole text becomes the
		 // index name and _inDir is empty, meaning the current folder.
		 _searchFile = new String( this._inDir.substring( _inDir.lastIndexOf("/") + 1 ) );
		 _searchFile += ".sch";
		 // Now, strip filename from joined
		 _inDir = joined.substring(0, _inDir.lastIndexOf("/") + 1);

		 this._runPath = new String( args[args.length-1] );
   }

    /**
     * Creates or overwrites the index file in _inDir and fills it. Any failure is rethrown as a
     * new Exception whose message is the original's toString, so the message main prints also
     * names the original exception class.
     */
    void start() throws Exception
	{
      boolean good = true;

      try
	  {

          // Create output file
          PrintWriter out = new PrintWriter(new BufferedWriter(
          new FileWriter(_inDir+_searchFile)));

          //Process Directories, call in loop for multiple directories
          good = ProcDirs(_inDir, out);

  		  //close the search file
		  out.close();
      }
      catch (Exception e)
      {
		throw new Exception(e.toString());
      }

	}

    /**
     * Handles the single folder in _inDir by delegating to ProcFiles and returns its result, which
     * is true whenever no exception occurs.
     */
    boolean ProcDirs(String dir, PrintWriter out) throws Exception
    {
      try
	  {
   		// populate file list
		return ProcFiles(dir, out);
	  }
	  catch (Exception e)
	  {
		throw new Exception(e.toString());
	  }
    }

    /**
     * Accepts entries whose names contain no dot, are not "install" or "mapfile", and are
     * directories under the given parent; a name with a dot is rejected without touching the file
     * system.
     */
    class DirFilter implements FilenameFilter
    {
      public boolean accept(File file, String string)
      {
		boolean accept = false;    
		if (string.indexOf(".") == -1)
		{    
	  	  if (!string.equals("install") && !string.equals("mapfile") )
	  	  {    
            File f = new File (file.toString() + "/" + string);
		    if (f.isDirectory())
		      accept = true;
		    else
		      accept = false;
		  }
		}
		return accept;  
	  }
    }

    /**
     * Accepts names ending in .htm or .html in all-lowercase or all-uppercase, so a mixed-case
     * ending such as ".Html" is rejected. The excluded names are matched exactly and
     * case-sensitively.
     */
    class HtmlFilter implements FilenameFilter
    {
      public boolean accept(File file, String name)
      {
		boolean accept = false;
		// exclude banners and documentation
		if( !name.equals("index.html") && !name.equals("WHToc.html")
			&& !name.equals("WHIEInd.htm") && !name.equals("WHIEToc.htm")
	     	&& !name.equals("tindex.html") && !name.equals("banner.html")
	     	&& !name.equals("WHToc.htm") && !name.equals("WHStart.htm")
	     	&& !name.equals("logfile.htm") && !name.equals("hh_ndx.htm")
			&& !name.equals("hh_toc.htm")  && !name.equals("start.htm")
			&& !name.equals("WHInd.html")   && !name.equals("ind.html")
			&& !name.equals("menu.html")   && !name.equals("toc.html")
			&& !name.equals("alpha.html"))
		{
		  // Accept only HTML files
		  accept = ((name.endsWith(".htm"))
					||(name.endsWith(".HTM"))
					||(name.endsWith(".html"))
					||(name.endsWith(".HTML")));
		}
		return accept;
      }
    }

    /**
     * For each accepted page: read it as one line, find the title, cut the title text out of the
     * body, strip markup from both, collapse whitespace, shorten the body with proccessLine and
     * print a record. A page with no <TITLE> or <title> tag, or no "</" after it, stops the whole
     * run with an exception.
     */
    boolean ProcFiles(String dir, PrintWriter out) throws Exception
    {
      File dirFile = new File(dir);
      // Records appear in the order File.list returns the names.
      String[] filelist = dirFile.list( new HtmlFilter() );

      // Now we have index file list, do processing
      for(int fileIndex = 0; fileIndex < filelist.length; fileIndex++)
      {
		// Lines are joined with a space, so a word at the end of one line stays apart from the
		// first word of the next.
		BufferedReader in = new BufferedReader(new FileReader(dir+filelist[fileIndex]));
		String lineText="", line = "";

		//read in entire file
		while ((line = in.readLine()) != null)
			lineText += line + " ";

		in.close();
        // Tabs and other whitespace characters become plain spaces before tags are searched for.
        char [] chars = lineText.toCharArray();
		for( int charIndex=0; charIndex < chars.length; charIndex++)
            if( Character.isWhitespace( chars[charIndex] ))
  	          chars[charIndex] = ' ';
        lineText = new String(chars);

		String title = "";
		int titleStart, titleEnd;

      	// The all-uppercase tag is tried first, then the all-lowercase one; a mixed-case "<Title>"
      	// is not found. The offset 7 used below is the length of either tag.
      	if(  (titleStart = lineText.indexOf("<TITLE>")) == -1 )
	  		if(  (titleStart = lineText.indexOf("<title>")) == -1 )
	  			throw new Exception("CMDSearch:ProcFiles: No title found in " + dir + filelist[fileIndex] + " Your title tag must be <TITLE> or <title>.  Please fix and run again");

	  	// The title ends at the first "</" after the opening tag, whatever tag that closes.
	  	if(  (titleEnd = lineText.indexOf("</",titleStart+7)) == -1 )
	  		throw new Exception("CMDSearch:ProcFiles: No title found in " + dir + filelist[fileIndex] + " Your title tag must be <TITLE> or <title>.  Please fix and run again");

      	title = lineText.substring(titleStart+7, titleEnd);
      	title = title.trim();

      	title = removeHtmlTags(title);

		// Removes the title text but keeps the closing tag, which removeHtmlTags later turns into
		// a space. Example: "<html><title>Setup</title><p>Hi" leaves "<html></title><p>Hi" here,
		// with title "Setup".
		lineText = lineText.substring(0, titleStart) + lineText.substring(titleEnd);
		line = removeHtmlTags( lineText );

		// Re-joins the tokens with single spaces, collapsing the runs of spaces left by tag
		// removal.
		StringTokenizer words = new StringTokenizer(line);
        line = "";
        while (words.hasMoreTokens())
		{
			String aWord = words.nextToken();
			aWord = aWord.trim();
	 		line += aWord + " ";
		}
        line = line.trim();

		words = new StringTokenizer(title);
        title = "";
        while (words.hasMoreTokens())
		{
			String aWord = words.nextToken();
			aWord = aWord.trim();
	 		title += aWord + " ";
		}
        title = title.trim();

		line = proccessLine( line, title );        
		dir.indexOf("enm_help");
		// A run path of "avr" becomes "/avr/" and an empty one "/", giving entries such as
		// PATH=/avr/page.html.
		String loc = this._runPath;
		if( !loc.equals(""))
    		{
    			loc = loc.replace('\\','/');
    			loc = '/' + loc + '/';
        		} else {
    			loc = "/";
    		}
    		
			if( !line.equals("") )		//NO TOPICS WITHOUT TEXT BODY!
			{
				String buff = "PATH=" + loc + filelist[fileIndex] + " " +
						"TITLE=" + title + " " +  "TEXT=" + line;
    			out.println(buff);

			}
      }
      // Reaching here means every file was processed; any failure is thrown instead of returning
      // false.
      return true;
    }

    /**
     * Works by repeated indexOf-and-splice passes over the whole string: first script blocks, then
     * every remaining tag, then a fixed set of entities. Because tags are stripped before entities
     * are decoded, "&lt;b&gt;" survives as visible text " < b > ". The result is trimmed.
     */
    String removeHtmlTags(String textBody)
    {
      //Kill HTML tags
      int index;
      // Script blocks are removed before generic tags so their code does not reach the index. A
      // "<SCRIPT" with no closing "</SCRIPT>" drops the rest of the text.
      while( (index = textBody.indexOf("<SCRIPT")) > -1 )
      {
		String beforeScriptUpper = textBody.substring(0,index);
		int endScriptUpper = textBody.indexOf("</SCRIPT>", index);
  		textBody = beforeScriptUpper + (endScriptUpper == -1 ? "" : textBody.substring( endScriptUpper+9 ));		
      }  

      // Only all-uppercase and all-lowercase script tags are handled here; a mixed-case one is
      // removed by the generic tag pass below, which leaves the script's code as text.
      while( (index = textBody.indexOf("<script")) > -1 )
      {
		String beforeScript = textBody.substring(0,index);
		int endScript = textBody.indexOf("</script>", index);
  		textBody = beforeScript + (endScript == -1 ? "" : textBody.substring( endScript+9 ));
      }      

      // Each tag becomes a space so words on either side stay apart. An unclosed "<" alone is
      // replaced by a space.
      while( (index = textBody.indexOf("<")) > -1 )
      {
		String beforeTag = textBody.substring(0,index);
		int endTag = textBody.indexOf(">",index);
  		// Example: "a<b>c" becomes "a c", and "a<b" becomes "a b".
  		textBody = beforeTag + " " + textBody.substring( endTag == -1 ? index+1 : endTag+1 );
      }

	  // Replace entity names with plain text equivalents
      while( (index = textBody.indexOf("&amp;")) > -1 )
      {
        String beforeAmp = textBody.substring(0,index);
 		textBody = beforeAmp + "&" + textBody.substring( index+5 );
      }

      while( (index = textBody.indexOf("&quot;")) > -1 )
      {
        String beforeQuot = textBody.substring(0,index);
 		textBody = beforeQuot + " " + textBody.substring( index+6 );
      }

      while( (index = textBody.indexOf("&gt;")) > -1 )
      {
        String beforeGt = textBody.substring(0,index);
		//This is a replacement for '>'
 		textBody = beforeGt + " > " + textBody.substring( index+4 );
      }

      while( (index = textBody.indexOf("&lt;")) > -1 )
      {
        String beforeLt = textBody.substring(0,index);
 		textBody = beforeLt + " < " + textBody.substring( index+4 );
      }

      while( (index = textBody.indexOf("&nbsp;")) > -1 )
      {
        String beforeNbsp = textBody.substring(0,index);
 		textBody = beforeNbsp + " " + textBody.substring( index+6 );
      }

      while( (index = textBody.indexOf("&#160;")) > -1 )
      {
		String beforeNbsp160 = textBody.substring(0,index);
 		textBody = beforeNbsp160 + " " + textBody.substring( index+6 );
      }


      //++++++++++++++++++++++++++++++++++++++++++++++++++++++
      //++ German/Latin characters
      //++++++++++++++++++++++++++++++++++++++++++++++++++++++
      //aacute
      while( (index = textBody.indexOf("&aacute;")) > -1 )
      {
		// Each Latin letter entity in this run of loops becomes its single Unicode character, and
		// the skip offset equals the entity's length, e.g. 8 for "&aacute;".
		String beforeAacute = textBody.substring(0,index);
 		textBody = beforeAacute + "\u00E1" + textBody.substring( index+8 );
      }

      //agrave
      while( (index = textBody.indexOf("&agrave;")) > -1 )
      {
		String beforeAgrave = textBody.substring(0,index);
 		textBody = beforeAgrave + "\u00E0" + textBody.substring( index+8 );
      }

      //acirc
      while( (index = textBody.indexOf("&acirc;")) > -1 )
      {
		String beforeAcirc = textBody.substring(0,index);
 		textBody = beforeAcirc + "\u00E2" + textBody.substring( index+7 );
      }

      //auml
      while( (index = textBody.indexOf("&auml;")) > -1 )
      {
		String beforeAuml = textBody.substring(0,index);
 		textBody = beforeAuml + "\u00E4" + textBody.substring( index+6 );
      }

      //aring
      while( (index = textBody.indexOf("&aring;")) > -1 )
      {
		String beforeAring = textBody.substring(0,index);
 		textBody = beforeAring + "\u00E5" + textBody.substring( index+7 );
      }

      //ccedil
      while( (index = textBody.indexOf("&ccedil;")) > -1 )
      {
		String beforeCcedil = textBody.substring(0,index);
 		textBody = beforeCcedil + "\u00E7" + textBody.substring( index+8 );
      }

      //ntilde
      while( (index = textBody.indexOf("&ntilde;")) > -1 )
      {
		String beforeNtilde = textBody.substring(0,index);
 		textBody = beforeNtilde + "\u00F1" + textBody.substring( index+8 );
      }

      //oslash
      while( (index = textBody.indexOf("&oslash;")) > -1 )
      {
		String beforeOslash = textBody.substring(0,index);
 		textBody = beforeOslash + "\u00F8" + textBody.substring( index+8 );
      }

      //szlig
      while( (index = textBody.indexOf("&szlig;")) > -1 )
      {
		String beforeSzlig = textBody.substring(0,index);
 		textBody = beforeSzlig + "\u00DF" + textBody.substring( index+7 );
      }

      while( (index = textBody.indexOf("&#151;")) > -1 )
      {
        String beforeNum151 = textBody.substring(0,index);
 		textBody = beforeNum151 + "\u00A9" + textBody.substring( index+6 );
      }

      while( (index = textBody.indexOf("&#169;")) > -1 )
      {
        String beforeNum169 = textBody.substring(0,index);
 		textBody = beforeNum169 + " " + textBody.substring( index+6 );
      }

      // A literal backslash followed by "u" in the page text is replaced by a space, dropping both
      // characters.
      while( (index = textBody.indexOf("\\u")) > -1 )
      {
        String beforeBackslashU = textBody.substring(0,index);
 		textBody = beforeBackslashU + " " + textBody.substring( index+2 );
      }

      //------------------
      //mdash ascii eqiv is "--"
      while( (index = textBody.indexOf("&mdash;")) > -1 )
      {
        String beforeMdash = textBody.substring(0,index);
 		textBody = beforeMdash + "--" + textBody.substring( index+7 );
      }

      while( (index = textBody.indexOf("&#8212;")) > -1 )
      {
		String beforeNum8212 = textBody.substring(0,index);
 		textBody = beforeNum8212 + "--" + textBody.substring( index+7 );
      }      

      //ndash
      while( (index = textBody.indexOf("&#ndash;")) > -1 )
      {
        String beforeNdash = textBody.substring(0,index);
 		textBody = beforeNdash + " " + textBody.substring( index+7 );
      }

      //ndash
      while( (index = textBody.indexOf("&#8211;")) > -1 )
      {
        String beforeNum8211 = textBody.substring(0,index);
 		textBody = beforeNum8211 + " " + textBody.substring( index+7 );
      }



      //---------------------
      //thinsp
      while( (index = textBody.indexOf("&thinsp;")) > -1 )
      {
        // The thin, em and en space entities below, named or numeric, each become a single space.
        String beforeThinsp = textBody.substring(0,index);
 		textBody = beforeThinsp + " " + textBody.substring( index+8 );
      }

      //thinsp
      while( (index = textBody.indexOf("&#8201;")) > -1 )
      {
        String beforeNum8201 = textBody.substring(0,index);
 		textBody = beforeNum8201 + " " + textBody.substring( index+7 );
      }

      //---------------------
      //emsp
      while( (index = textBody.indexOf("&emsp;")) > -1 )
      {
        String beforeEmsp = textBody.substring(0,index);
 		textBody = beforeEmsp + " " + textBody.substring( index+6 );
      }

      //emsp
      while( (index = textBody.indexOf("&#8195;")) > -1 )
      {
        String beforeNum8195 = textBody.substring(0,index);
 		textBody = beforeNum8195 + " " + textBody.substring( index+7 );
      }

      //---------------------
      //ensp
      while( (index = textBody.indexOf("&ensp;")) > -1 )
      {
        String beforeEnsp = textBody.substring(0,index);
 		textBody = beforeEnsp + " " + textBody.substring( index+6 );
      }

      //ensp
      while( (index = textBody.indexOf("&#8194;")) > -1 )
      {
        String beforeNum8194 = textBody.substring(0,index);
 		textBody = beforeNum8194 + " " + textBody.substring( index+7 );
      }

      textBody = textBody.trim();
      return textBody;
    }

    /**
     * Splits the text at the first space at or after character 100: the part before is the summary
     * and is kept word for word, repeats included. Text of 100 characters or fewer, or with no
     * space after position 100, is returned unchanged.
     */
    String proccessLine(String lineIn, String title)
    {
      String textBody = "";
      String textSummary;
      String lineOut = "";

      //Designate summary length
      int summaryLength = 100;

	  //Get summary size check
      if( lineIn.length() > summaryLength)
	  {
      	int anIndex = lineIn.indexOf(" ", summaryLength);
      	if( anIndex == -1 )
      		textSummary = lineIn;		//no word break after the summary length
      	else
      	{
      	textSummary = lineIn.substring(0, anIndex);
      	textBody = lineIn.substring(anIndex);		//Get rest of line
      	}
	  }
      else
    	textSummary = lineIn;

      // Builds one list holding the title words, then the summary words, then the body words that
      // pass the duplicate test; title words serve only as filters and are dropped from the
      // output.
      if( textBody != null && !textBody.equals(""))
      {
      	Vector uniqueWords = new Vector();

      	// Put title into vector
      	StringTokenizer words = new StringTokenizer(title);
      	while (words.hasMoreTokens())
		{
			String aWord = words.nextToken();
			aWord = aWord.trim();
			uniqueWords.addElement(aWord);
		}
      	// titleSize marks where the summary words start; the output loop skips every index below
      	// it.
      	int titleSize = uniqueWords.size();

      	// Now put summary into vector
      	words = new StringTokenizer(textSummary);
      	while (words.hasMoreTokens())
		{
			String aWord = words.nextToken();
			aWord = aWord.trim();
			uniqueWords.addElement(aWord);
		}
      	// summarySize is the list length before any body word; only entries past that index can be
      	// replaced.
      	int summarySize = uniqueWords.size();

      	// Now put the rest of file into vector
        words = new StringTokenizer(textBody);
        while (words.hasMoreTokens())
		{
			String aWord = words.nextToken();
			aWord = aWord.trim();
			int i = 0;
	  		while( i < uniqueWords.size() )
			{
				String lower = (String)uniqueWords.elementAt(i);
		 		// Add word only if not already in list
				if( lower.equalsIgnoreCase(aWord) ||
		     		lower.indexOf(aWord,0) > -1)
					break;
		 		else if( aWord.indexOf(lower,0) > -1 )
				{
					if( i > summarySize )
					{
						// Replace element in list with this word
		 				uniqueWords.setElementAt(aWord, i);
	          			break;
		 			}
				}
				i++;
			}		//Next word has been added or has been skipped
			// The inner loop ran to the end without a match or a replacement, so the word is new
			// and is appended.
			if( i == uniqueWords.size() )
				uniqueWords.addElement(aWord); 	//yes, add it
		}


		// now that all words are known unique,
		// assemble final line without the title words
		for( int i=titleSize; i < uniqueWords.size(); i++)
			lineOut += (String)uniqueWords.elementAt(i) + " ";
		lineOut = lineOut.trim();

		return lineOut;
      }
	  else
  		return textSummary;
    }
  

}
