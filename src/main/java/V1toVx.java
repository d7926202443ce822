/*
 * Converts an older help set into the layout one of several engine versions expects. main joins
 * the command-line words into one string. readArgs splits that string into key=value options,
 * stores them in the config, banner, frameset and TOC/index writers, and checks the directories.
 * start then copies, converts and writes files from a support folder into the help directory,
 * depending on the engine version. Most page, map and search rewriting happens inside
 * FilenameFilter.accept, so listing a directory with one of the inner filters performs that
 * conversion as a side effect.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

//**************************************
// Main entry point for WebHelpV1toVx
//**************************************
public class V1toVx
{
	/**
	 * Once readArgs accepts them, both directory paths end in the platform separator, so file
	 * names are appended directly. _tempDir also gets a subfolder for the engine version.
	 */
	private String _helpDir, _tempDir, _engineVersion;
	/**
	 * Overwritten by a lower-cased charset= value, and restored to this value when
	 * CharsetEncoding.isValid rejects that value.
	 */
	private String _charset = "iso-8859-1"; // default is latin char set
	private boolean _debug;
	/**
	 * brw can come from the second constructor. Otherwise it, fs and tic are only assigned in the
	 * charset= branch of readArgs.
	 */
	private BannerReaderWriter brw;
	private FramesetReaderWriter fs;
	private TocIndConvert tic;
	/**
	 * crw records the same option values as the other writers and is the only writer the
	 * constructor creates.
	 */
	private ConfigReadWrite crw;
	
//**************************************
// Constructor
//**************************************
	public V1toVx()
	{
		// Engine version 3 applies when no engineVersion= option is given.
		_engineVersion = "3";
		_helpDir = "";
		_tempDir = "";
		_debug = false;
		crw = new ConfigReadWrite();
		// Left null so the charset= branch can fill it in, unless a banner writer was passed to
		// the other constructor.
		brw = null;
		tic = null;
	}
    
//**************************************
// Constructor 
//**************************************
	public V1toVx(BannerReaderWriter _brw)
	{
		// Runs the default setup first, then keeps the given banner writer; readArgs never
		// replaces a non-null brw.
		this();
		brw = _brw;
	}
    
//**************************************
// Application entry point 
//**************************************
	public static void main(String[] args)
	{
		try
		{
			V1toVx converter = new V1toVx();
	
			// Each word gets a trailing space so readArgs can split them again and rejoin values
			// that contain spaces; {"appTitle=My", "Help"} becomes "appTitle=My Help ".
			String argLine = "";
			for(int i = 0; i < args.length; i++)
			   argLine += args[i] + " ";
			// readArgs ends the process itself when the version is 1 or a path is missing, so
			// start only runs with both directories present.
			converter.readArgs(argLine);
			converter.start();
		}
		catch(Exception e)			
		{
			// Any failure is reduced to its message on stderr, and the exit status is 0 either
			// way.
			System.err.println(e.getMessage());
		}
		System.exit(0);
	} //main

//**************************************
// Reads the arguments and stores them
//
// @Returns: void
// @Params: args - string of arguments
// @Throws: lots
//**************************************
	public void readArgs(String args) throws Exception
	{
		File f2;
		StringTokenizer st = new StringTokenizer(args);
		String nextTok = st.nextToken();				
		String curTok;
		boolean finished = false;
		// atLast records that the look-ahead token is the final one, so the loop makes one more
		// pass for it and then stops.
		boolean atLast = !st.hasMoreTokens();
		while(!finished)
		{	
			curTok = nextTok;
			if(!atLast)
			{
				// tokens without '=' belong to the preceding value
				while(st.hasMoreTokens())
				{
					// Words are added to the current option until one containing '=' appears; that
					// word starts the next option. "home=Main Page pdf=a.pdf" yields "home=Main
					// Page", then "pdf=a.pdf".
					nextTok = st.nextToken();
					if(!st.hasMoreTokens())
						atLast = true;
					if(nextTok.indexOf('=') != -1)
						break;
					else
						curTok += " " + nextTok;
				}
			}					
			else
				finished = true;
			// Each value is the text after the first '=', so a value may contain further '='
			// characters.
			if(curTok.startsWith("engineVersion="))			
			{
				_engineVersion = curTok.substring(curTok.indexOf('=')+1);
				if(tic != null)
				{
					// If charset= came earlier, tic already exists and is updated here; otherwise
					// the charset= branch passes _engineVersion on when it creates tic.
					tic.setEngineVersion(_engineVersion);
				}
			}
			else if(curTok.startsWith("charset="))			
			{
				_charset = curTok.substring(curTok.indexOf('=')+1);
				_charset = _charset.toLowerCase();
				if(!CharsetEncoding.isValid(_charset))
					_charset = "iso-8859-1"; // default to latin char set
                // The returned Vector is read by position: 0 is the banner writer, 1 the frameset
                // writer and 2 the TOC/index converter. The appTitle, startPage, index and
                // contents options use fs or tic, so charset= must come before them.
                Vector RWElts = CharsetEncoding.getReaderWriters(_charset);
                if(brw == null)
                    brw = (BannerReaderWriter)RWElts.elementAt(0);
                fs = (FramesetReaderWriter)RWElts.elementAt(1);
                tic = (TocIndConvert)RWElts.elementAt(2);
                tic.setEngineVersion(_engineVersion);
			}
			else if(curTok.startsWith("debug="))
			{
				String debugValue = curTok.substring(curTok.indexOf('=')+1);
				// Only a case-insensitive "true" turns debugging on; any other value leaves it
				// off.
				if(debugValue.equalsIgnoreCase("true"))
					_debug = true;
			}
			else if(curTok.startsWith("relativePath="))
			{
				String path = curTok.substring(curTok.indexOf('=')+1);
				// Counts ".." occurrences, resuming two characters after each hit; "../../help"
				// gives 2, and a path with no ".." still gives 1.
				int dotIdx = path.indexOf("..");
				int levels = 0;
				while(dotIdx > -1)
				{
					levels++;
					dotIdx = path.indexOf("..", dotIdx+2);
				}
				if(levels == 0)
					levels = 1;
				brw.setLevel(levels);
			}
			else if(curTok.startsWith("pdfUrl="))
			{
				// Each banner option is stored both in crw, for the config file, and in brw, for
				// the banner page. brw must therefore exist, either from the constructor or from
				// an earlier charset= option.
				crw.setPDFUrl(curTok.substring(curTok.indexOf('=')+1));
				brw.setPDFUrl(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("pdf="))
			{
				crw.setPDF(curTok.substring(curTok.indexOf('=')+1));
				brw.setPDF(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("gloss="))
			{
				crw.setGlossary(curTok.substring(curTok.indexOf('=')+1));
				brw.setGlossary(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("glossUrl="))
			{
				crw.setGlossaryUrl(curTok.substring(curTok.indexOf('=')+1));
				brw.setGlossaryUrl(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("glossTarget="))
			{
				crw.setGlossaryTarget(curTok.substring(curTok.indexOf('=')+1));
				brw.setGlossaryTarget(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("search="))
			{
				crw.setSearch(curTok.substring(curTok.indexOf('=')+1));
				brw.setSearch(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("searchGroup="))
			{
				crw.setSearchGroup(curTok.substring(curTok.indexOf('=')+1));
				brw.setSearchGroup(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("home="))
			{
				crw.setHome(curTok.substring(curTok.indexOf('=')+1));
				brw.setHome(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("homeUrl="))
			{
				crw.setHomeUrl(curTok.substring(curTok.indexOf('=')+1));
				brw.setHomeUrl(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("usingHelp="))
			{
				crw.setUsingHelp(curTok.substring(curTok.indexOf('=')+1));
				brw.setUsingHelp(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("appTitle="))
			{
				crw.setAppTitle(curTok.substring(curTok.indexOf('=')+1));
				brw.setAppTitle(curTok.substring(curTok.indexOf('=')+1));
				// The title also goes to the frameset writer, the only option shared by all three.
				fs.setTitle(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("startPage="))
			{
				crw.setStartPage(curTok.substring(curTok.indexOf('=')+1));
				fs.setStartPage(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("index="))
			{
				crw.setIndex(curTok.substring(curTok.indexOf('=')+1));
				tic.setIndex(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("contents="))
			{
				crw.setContents(curTok.substring(curTok.indexOf('=')+1));
				tic.setContents(curTok.substring(curTok.indexOf('=')+1));
			}
			else if(curTok.startsWith("helpPath="))
			{
				_helpDir = curTok.substring(curTok.indexOf('=')+1);
				// Forward slashes become the platform separator and a trailing separator is added;
				// "C:/help" becomes "C:\help\" on Windows.
				_helpDir = _helpDir.replace('/',File.separatorChar);
				if(!_helpDir.endsWith(System.getProperty("file.separator")))
					_helpDir += System.getProperty("file.separator");
			}
			else if(curTok.startsWith("supportPath="))
			{
				_tempDir = curTok.substring(curTok.indexOf('=')+1);
				_tempDir = _tempDir.replace('/',File.separatorChar);
				if(!_tempDir.endsWith(System.getProperty("file.separator")))
					_tempDir += System.getProperty("file.separator");
			}
		}
		// Validation runs only after every option is read; each failed check ends the process with
		// status 0 instead of throwing.
		if(_engineVersion.equals("1")) //nothing to do for version 1
			System.exit(0);
		if(_helpDir.equals("") || _tempDir.equals(""))
			System.exit(0);  //can't work without paths
		else
		{
			f2 = new File(_helpDir);
			if(!f2.exists())
				System.exit(0);
			f2 = new File(_tempDir);
			if(!f2.exists())
				System.exit(0);
		}
		// Each engine version reads its inputs from a fixed subfolder of the support path; other
		// version strings add no subfolder.
		if(_engineVersion.equals("2"))
			_tempDir += "V2cs" + System.getProperty("file.separator");
		else if(_engineVersion.equals("3"))
			_tempDir += "V2sp" + System.getProperty("file.separator");
		else if(_engineVersion.equals("4"))
			_tempDir += "V3cmf" + System.getProperty("file.separator");
		else if(_engineVersion.equals("5"))
			_tempDir += "V3sp" + System.getProperty("file.separator");
			
		// With debugging on, the raw argument string is written to debug.txt in the help
		// directory, replacing any earlier copy.
		if (_debug) 
		{
			File f0 = new File(_helpDir + "debug.txt");
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(f0)));
			out.println(args);
			out.close();			
		}
		
	} // readArgs

//**************************************
// Entry point method 
//
// @Returns: void
// @Params: none
// @Throws: lots
//**************************************
	void start() throws Exception
	{
		try 
		{
			File f1, f2, fdel = new File(_helpDir);
			// Listing with V1Remove deletes the older viewer files, banner.html among them, before
			// any branch writes new ones.
			String files[] = fdel.list(new V1Remove());		
			
			// Version 4 writes config.js, copies the index page to two names, converts the index
			// and TOC, and then rewrites the HTML pages.
			if(_engineVersion.equals("4"))
			{// convert version 1 to version 3
				// write config file
				f1 = new File(_tempDir + "config.txt");
				f2 = new File(_helpDir + "config.js");
				crw.writeConfig(f1, f2);
				
				// copy the index file to index.html and tindex.html
				f1 = new File(_tempDir + "index.txt");
				f2 = new File(_helpDir + "index.html");
				Copy(f1,f2);				
				f1 = new File(_tempDir + "index.txt");
				f2 = new File(_helpDir + "tindex.html");
				Copy(f1,f2);
				
				// convert index file for scripts
				f1 = new File(_tempDir + "alpha.txt");
				f2 = new File(_tempDir + "ind.txt");
				// convertHHK reads alpha.txt and writes ind.txt, both in the support subfolder.
				tic.convertHHK(_helpDir, f1, f2, _debug);

				// write toc.js file
				f1 = new File(_tempDir + "toc.txt");
				tic.convertHHC(_helpDir, f1, _debug, crw);
				
				// fix up the HTML pages in the help directory
				fdel = new File(_helpDir);
				// The list call itself rewrites each matching page through HtmlFilter.accept.
				files = fdel.list(new HtmlFilter());								
			}			
			if(_engineVersion.equals("5"))
			{	
				// Version 5 runs the TOC/index converter as version 4 while doing its own map,
				// search and config steps.
				tic.setEngineVersion("4");// treat as version 4
				
				// copy index file temp and call it index.html
				f1 = new File(_tempDir + "index.txt");  
				f2 = new File(_helpDir + "index.html");
				Copy(f1,f2);
					
				// convert index file for scripts
				f1 = new File(_tempDir + "alpha.txt");
				f2 = new File(_tempDir + "ind.txt");
				tic.convertHHK(_helpDir, f1, f2, _debug);

				// write toc.js file
				f1 = new File(_tempDir + "toc.txt");
				tic.convertHHC(_helpDir, f1, _debug, crw);
				
				fdel = new File(_helpDir);
				files = fdel.list(new HtmlFilter());
				
				//fixing maps to include as Javascript
				fdel = new File(_helpDir);
				// MapFile writes a .js copy of each .hlp map; SearchFile then converts each .sch
				// file and deletes it.
				files = fdel.list(new MapFile());
				
				//fixing search file to include as Javascript and config file
				fdel = new File(_helpDir);
				files = fdel.list(new SearchFile());
				
				// The first .sch name sets the script name ("Search.sch" gives "Search_sch.js")
				// before config.js is written, so the config points at it. With no .sch file,
				// files[0] throws, and start rethrows that.
				crw.setSearchFile(files[0].replace('.', '_') + ".js");
				f1 = new File(_tempDir + "config.txt");
				f2 = new File(_helpDir + "config.js");
				crw.writeConfig(f1, f2);
			}
			// Versions 2 and 3 share the banner, index, TOC and logo steps.
			if(_engineVersion.equals("2") || _engineVersion.equals("3"))
			{
				// name of file is banner.txt in tempDir
				f1 = new File(_tempDir + "banner.txt");
				f2 = new File(_helpDir + "banner.html");
				brw.writeBanner(f1, f2);

				// name of file is ind.txt in tempDir
				f1 = new File(_tempDir + "ind.txt");
				f2 = new File(_tempDir + "ind.txt");
				// The same ind.txt is given as both source and destination.
				tic.convertHHK(_helpDir, f2, f2, _debug);

				// name of file is toc.txt in tempDir
				f1 = new File(_tempDir + "toc.txt");
				tic.convertHHC(_helpDir, f1, _debug, crw);

				// name of file is CiscoLogo.img in tempDir
				f1 = new File(_tempDir + "CiscoLogo.img");
				// The logo image in the support folder is copied to a .gif name in the help
				// directory.
				f2 = new File(_helpDir + "CiscoLogo.gif");
				Copy(f1,f2);
				
			}
			if(_engineVersion.equals("2"))
			{			
				f1 = new File(_tempDir + "index.txt");
				f2 = new File(_helpDir + "index.html");
				// Version 2 writes the frameset straight from index.txt to index.html.
				fs.writeFrameSet(f1, f2);
			}
			else if(_engineVersion.equals("3"))				
			{			
				fdel = new File(_helpDir);
				// Version 3 converts the map files first, then the search file whose name the
				// frameset needs, and only then writes the frameset.
				files = fdel.list(new MapFile());
				
				f1 = new File(_tempDir + "index.txt");
				f2 = new File(_helpDir + "index.html");

				fdel = new File(_helpDir);
				files = fdel.list(new SearchFile());
				fs.setSearchFile(files[0].replace('.','_'));  //converts Search.sch to Search_sch

				fs.writeFrameSet(f1, f2);
			}
		}
		catch(Exception ex)
		{
			// Rethrown as a plain Exception whose message is the original's toString, so main also
			// prints the exception class name.
			throw new Exception(ex.toString());
		}
		
	} // start
	
//**************************************
// Copies a file byte for byte
//
// @Returns: void
// @Params: File src, File dest 
// @Throws: IOException
//**************************************
void Copy(File src, File dest) throws IOException {
  // Both streams start as null so finally closes only the ones that opened. Close errors are
  // ignored so they cannot replace an earlier exception.
  FileInputStream source = null;
  FileOutputStream destination = null;
	
  try {
    source = new FileInputStream(src);
    destination = new FileOutputStream(dest);
    // Copies in 1024-byte chunks; read returns -1 at end of file, and only bytes_read bytes are
    // written, so a short last chunk is not padded.
    byte[] buffer = new byte[1024];
    int bytes_read;
    while (true) {
      bytes_read = source.read(buffer);
      if (bytes_read == -1) break;      
      destination.write(buffer, 0, bytes_read);      
    }    
  } finally {
    if (source != null) {
      try {
        source.close();
      } catch (IOException e) {
      }      
    }    
    if (destination != null) {
      try {
        destination.close();
      } catch (IOException e) {
      }      
    }    
  }  
}

//**************************************
// Rewrites context frameset pages in
// the help directory
//
// @Returns: void
// @Params: none
// @Throws: Exception
//**************************************
	private void convertFrameSets() throws Exception
	{
		// Lists the HTML pages, which also rewrites them through HtmlFilter, and reads each one's
		// second line. A page whose second line contains "contextframeset" is rebuilt from
		// index.txt by a FramesetReaderWriter created for that page.
		File f1 = new File(_helpDir);
		String files[] = f1.list(new HtmlFilter());
		for(int i = 0; i < files.length; i++)
		{
			String line = null;
			f1 = new File(_helpDir + files[i]);
			BufferedReader in = new BufferedReader(new FileReader(f1));
			in.readLine();
			line = in.readLine();
			if(line.indexOf("contextframeset") > -1)
			{
				in.close();
				FramesetReaderWriter lfs = new FramesetReaderWriter(f1);
				File f2 = new File(_tempDir + "index.txt");
				lfs.writeFrameSet(f2, f1);
			}
		}
	}
	
//**************************************
// Inner class for remove filter  
//***************************************
	private class V1Remove implements FilenameFilter
	{
		public boolean accept(File file, String name) 
		{
			// A matching name is deleted and left out of the result; File.list calls accept once
			// for each directory entry.
			if(name.equals("WHToc.html") || name.equals("WHIEInd.htm") 
				|| name.equals("WHIEToc.htm") || name.equals("WebHelp.jar")
				|| name.equals("banner.html")) 
			{
				File f = new File(file.getPath() + System.getProperty("file.separator") + name);
				f.delete();
				return false;
			}
			return true;
		}
	}

//**************************************
// Inner class for remove filter  
//***************************************
	private class V2Remove implements FilenameFilter
	{
		public boolean accept(File file, String name) 
		{						
			// Deletes toc.html and ind.html in the same way and keeps every other name.
			if(name.equals("toc.html") || name.equals("ind.html")) 
			{
				File f = new File(file.getPath() + System.getProperty("file.separator") + name);
				f.delete();
				return false;
			}
			return true;
		}
	}	

//**************************************
// Inner class for remove filter  
//***************************************
	private class V3Remove implements FilenameFilter
	{
		public boolean accept(File file, String name) 
		{
			if(name.equals("toc.html") || name.equals("ind.html") 
				|| name.equals("alpha.html") || name.equals("tindex.html")
				|| name.equals("toc.js")) 
			{
				File f = new File(file.getPath() + System.getProperty("file.separator") + name);
				f.delete();
				return false;
			}
			return true;
		}
	}
	
//**************************************
// Inner class for HTML file filter  
//***************************************
	private class HtmlFilter implements FilenameFilter
	{
		public boolean accept(File file, String name) 
		{
			// Only all-lower or all-upper extensions match, so "page.Htm" is skipped. Generated
			// pages are excluded case-insensitively so they are never rewritten. A failure while
			// fixing one page is swallowed so the listing goes on.
			if((name.endsWith(".htm") || name.endsWith(".html") ||
				name.endsWith(".HTM") || name.endsWith(".HTML")) &&
				!(name.equalsIgnoreCase("ind.html")) &&
				!(name.equalsIgnoreCase("tindex.html")) &&
				!(name.equalsIgnoreCase("toc.html")) &&
                !(name.equalsIgnoreCase("banner.html")) &&
                !(name.equalsIgnoreCase("index.html")) &&
				!(name.equalsIgnoreCase("alpha.html")))
			{
				try{fixhtml(file, name);}catch(Exception e){}
				return true;
			}
			return false;
		}
		
		private void fixhtml(File file, String name) throws Exception
		{
			File fin, fout;
			// The lines are joined with this marker so tag edits can span lines, and
			// makeNewHtmlFile splits on it again. Because the marker also comes before the first
			// line, the output starts with an empty line.
			String delim = "99XX99";
			BufferedReader in;
			PrintWriter out;
			String line = null, tline; 
            
			fin = new File(file.getPath() + System.getProperty("file.separator") + name);
			fout = new File(file.getPath() + System.getProperty("file.separator") + name +".tmp");					
			in = new BufferedReader(new FileReader(fin));
			out = new PrintWriter(new BufferedWriter(new FileWriter(fout)));
						
			line = "";
			tline = "";
			while((tline = in.readLine()) != null)
				line += delim + tline;								
			in.close();
				
			String beforeHead, beforeScript, beforeHeadEnd, beforeScriptEnd;
			int pos = 0;	
			// Each pass upper-cases one lower-case "<head", so the loop ends; mixed case such as
			// "<Head" is left as it is.
			while((pos = line.indexOf("<head")) > -1)
			{
				beforeHead = line.substring(0, pos);
				beforeHead += "<HEAD";
				line = beforeHead + line.substring(pos + 5);
			}			
			pos = 0;	
			while((pos = line.indexOf("</head")) > -1)
			{
				beforeHeadEnd = line.substring(0, pos);
				beforeHeadEnd += "</HEAD";
				line = beforeHeadEnd + line.substring(pos + 6);
			}						
			pos = 0;	
			while((pos = line.indexOf("<script")) > -1)
			{
				beforeScript = line.substring(0, pos);
				beforeScript += "<SCRIPT";
				line = beforeScript + line.substring(pos + 7);
			}							
			pos = 0;	
			while((pos = line.indexOf("</script")) > -1)
			{
				beforeScriptEnd = line.substring(0, pos);
				beforeScriptEnd += "</SCRIPT";
				line = beforeScriptEnd + line.substring(pos + 8);
			}
			// Every SCRIPT element is removed before the shared script text is inserted.
			line = removeStuff(line, "SCRIPT");

			makeNewHtmlFile(out, line, delim);
			out.close();				
			
			if(fin.delete())
				fout.renameTo(fin);			
		}
		
		private String removeStuff(String line, String tag) throws IOException
		{
			String tline;
			int open = -1, start = -1, end = -1;
			tline = line;
			// Removes each span from an opening tag through its closing tag. If another opening
			// tag lies before the first closing tag, end moves to the next closing tag so nested
			// elements go as a whole. "a<SCRIPT>x</SCRIPT>b" becomes "ab", since end + 3 + 6 skips
			// the 9-character "</SCRIPT>". A missing closing tag makes substring throw; accept
			// swallows that and the original page stays in place.
			while(line.indexOf("<" + tag) > -1)
			{
				open = line.indexOf("<" + tag);								
				tline = line.substring(0, open);				
				start = open;
				end = line.indexOf("</" + tag + ">", start);												
				while(line.substring(start + 1, end).indexOf("<" + tag) >= 0)
				{
					start = end;
					end = line.indexOf("</" + tag + ">", start + 1);												
				}				
				tline += line.substring(end + 3 + tag.length());				
                line = tline;
			}
			return line;
		}
		
		private void makeNewHtmlFile(PrintWriter out, String line, String delim) throws Exception
		{
			// Each marker-separated piece is printed as one line. The piece holding "</HEAD" is
			// split so the contents of jsfile.txt land just before the closing head tag.
			int delimPos = -1;
			String tline = "";
			while((delimPos = line.indexOf(delim)) > -1)
			{
				tline = line.substring(0, delimPos);
				line = line.substring(delimPos + delim.length());										
				if(tline.indexOf("</HEAD") > -1)
				{
					out.println(tline.substring(0,tline.indexOf("</HEAD")));
				
					printJavaScript(out);

					out.println(tline.substring(tline.indexOf("</HEAD")));
				}
				else
					out.println(tline);
			}			
			out.println(line);
		}		
		private void printJavaScript(PrintWriter out) throws Exception
		{	
			// When jsfile.txt is absent, nothing is inserted.
			File fjs = new File(_tempDir + "jsfile.txt");			
			if(fjs.exists())
			{
				BufferedReader jsIn = new BufferedReader(new FileReader(fjs));
				String jsline = null;
				while((jsline = jsIn.readLine()) != null)
					out.println(jsline);				
				jsIn.close();				
			}							
		}
	}//inner HtmlFilter class

//**************************************
// Inner class for map file filter  
//**************************************
	private class MapFile implements FilenameFilter
	{
		public boolean accept(File file, String name) 
		{
			// Each .hlp file gets a name_hlp.js script beside it, and the original file is kept.
			if(name.endsWith(".hlp")) 
			{				
				try{convertMapFile(file, name);}catch(Exception e){}
				return true;
			}
			return false;
		}
		
		private void convertMapFile(File file, String name) throws Exception
		{
			File f1, f2;
			BufferedReader in;
			PrintWriter out;
			String line = null; 

			f1 = new File(file.getPath() + System.getProperty("file.separator") + name);			
			f2 = new File(file.getPath() + System.getProperty("file.separator") +  name.replace('.', '_') + ".js");			
			in = new BufferedReader(new FileReader(f1));
			out = new PrintWriter(new BufferedWriter(new FileWriter(f2)));
			
			line = null;
			// Because var is hoisted, the test sees undefined in the first loaded map script and
			// creates the array; later scripts append to the same array.
			out.println("if(!mapSet)");
			out.println("{");
			out.println("var mapSet = new Array();");
			out.println("}");
			out.println("");
			while((line = in.readLine()) != null)
			{	
				char [] chars = line.toCharArray();
				for(int ci = 0; ci < chars.length; ci++)
				{
					// All whitespace, tabs included, becomes plain spaces, so each entry stays on
					// one line inside a JavaScript string literal.
					if(Character.isWhitespace(chars[ci]))
						chars[ci] = ' ';
				}
				line = new String(chars);
				// Lines starting with # become JavaScript comments. DROPIN and SEARCH lines are
				// dropped, blank lines are kept, and every other line becomes an array entry.
				if (line.startsWith("#"))
					out.println("//" + line.substring(1));
				else if (line.startsWith("DROPIN") || line.equals("") || line.startsWith("SEARCH"))
				{
					if (line.equals("")) 
						out.println("");			
				}
				else
					out.println("mapSet[mapSet.length] = \"" + line + "\";");
			}
			in.close();
			out.close();
		}
	}//inner map class

//**************************************
// Inner class for search file filter  
//**************************************
	private class SearchFile implements FilenameFilter
	{
		public boolean accept(File file, String name) 
		{
			// Each .sch file becomes name_sch.js, the name that version 3 and version 5 refer to.
			if(name.endsWith(".sch")) 
			{				
				try{convertSearchFile(file, name);}catch(Exception e){}
				return true;
			}
			return false;
		}
		
		private void convertSearchFile(File file, String name) throws Exception
		{
			File f1, f2;
			BufferedReader in;
			PrintWriter out;
			String line = null; 
			
			f1 = new File(file.getPath() + System.getProperty("file.separator") + name);			
			f2 = new File(file.getPath() + System.getProperty("file.separator") + name.replace('.', '_') + ".js");			
			in = new BufferedReader(new FileReader(f1));
			out = new PrintWriter(new BufferedWriter(new FileWriter(f2)));
			
			line = null;
			out.println("dataSet = new Array();");
			while((line = in.readLine()) != null)
			{					
				// Double quotes become spaces so each line fits in a string literal; the .sch file
				// is deleted after conversion.
				line = line.replace('"', ' ');
				out.println("dataSet[dataSet.length] = \"" + line + "\";");
			}
			in.close();
			out.close();
			f1.delete();
		}
	}//inner search class

} //class
