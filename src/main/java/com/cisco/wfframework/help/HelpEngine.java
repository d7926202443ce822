/*
 * Maps a help tag to a page and writes tindex.html, a copy of index.html whose right frame points
 * at that page. findTag scans each ".hlp" file in installPath/help/mappingfiles/ as UTF-8. The
 * first line whose first word equals the tag goes to updateHelpFile. The help paths are set by the
 * constructor through setInstallPath, which must run before findTag.
 */
package com.cisco.wfframework.help;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang.StringUtils;

public class HelpEngine {

	private String MAPDIR;
	public String HLPDIR;
	private String[] mapfiles;

	private String _installPath;

	public HelpEngine (String installPath) {
		_installPath=installPath;
		setInstallPath(_installPath);
	}

	public void setInstallPath(String installPath){
		MAPDIR = installPath + "/help/mappingfiles/";
		HLPDIR = installPath + "/help/dev/";
	}

	public boolean findTag (String tag) throws IOException {

		File mapDirectory = new File(MAPDIR);
		mapfiles  = mapDirectory.list();

		// list() gives null when the mapping directory is missing or unreadable, which counts as
		// tag not found.
		if (mapfiles == null) return false;

		for (int i = 0; i < mapfiles.length; i ++)
		{

			if (mapfiles[i].endsWith(".hlp")) {
				String inputLine = null, mapTag = null;

				Path mapFilePath= Paths.get(MAPDIR + mapfiles[i]);

				try(BufferedReader mr = Files.newBufferedReader(mapFilePath, Charset.forName("UTF-8"))) {
					while ((inputLine = mr.readLine()) != null) {

						// The prefix test is only a cheap filter: "AB" would also pass for a line
						// starting "ABC", so the exact first-word comparison follows.
						if (inputLine.startsWith(tag)) {
							char[] source = inputLine.toCharArray();

							// Tabs and other whitespace become spaces so the indexOf(" ") below
							// also splits on them.
							for (int c = 0; c < source.length; c++) {
								if (Character.isWhitespace(source[c]))
									source[c] = ' ';
							}

							inputLine= new String(source);

							int index = inputLine.indexOf(" ");
							mapTag = inputLine.substring(0, index);

							if (mapTag.equals(tag)) {
								return updateHelpFile(inputLine);
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean updateHelpFile(String inputLine) throws IOException {

		// The page name is the text after the last '/', e.g. "T1 pages/a/topic.html" gives
		// "topic.html". A line with no '/' returns false and writes nothing.
		int lastSlash = inputLine.lastIndexOf('/');

		if (lastSlash == -1)
			return false;

		String fileName = inputLine.substring(lastSlash+1, inputLine.length());
		String tline = null;

		Path indexPath = Paths.get(HLPDIR, "index.html");
		Path tindexPath = Paths.get(HLPDIR, "tindex.html");

		try (BufferedReader in = Files.newBufferedReader(indexPath, Charset.forName("UTF-8"))) {

			try(PrintWriter out = new PrintWriter(Files.newBufferedWriter(tindexPath, Charset.forName("UTF-8")))) {

				while ((tline = in.readLine()) != null) {
					// Only lines containing "right" followed by more text are candidates for
					// rewriting; all other lines are copied unchanged.
					String right = StringUtils.substringAfter(tline,"right");

					if (StringUtils.isNotBlank(right)) {
						if (!fileName.startsWith("index.html")) {
							String left = StringUtils.substringBefore(tline,"src=");
							String rest = StringUtils.substringAfter(tline,"src=");
							if (rest.length() == 0) {
								out.println(tline);
								continue;
							}

							// The rewritten line keeps the text before "src=", sets src to the
							// page name and then appends name='right plus the text after "right".
							out.print(String.format("%ssrc='%s' name='right%s", left ,fileName, right));
						}
						else {
							out.println(tline);
						}
					}
					else {
						out.println(tline);
					}
				}
			}
		}
		// Reaching here means tindex.html was fully written, and true tells the caller to open it.
		return true;
	}
}
