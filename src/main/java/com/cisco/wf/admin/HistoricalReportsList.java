package com.cisco.wf.admin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Retrieves directory listings and file contents for historical reports
 */

public class HistoricalReportsList {
    final static String REPORT_FILE_EXTENSION = ".csv";
	private static final String ENGINE_CONFIG_FILE =
	"wfengine.properties";
	private static final String HISTORICAL_REPORTING_DIR = 
	"com.cisco.wfframework.HISTORICAL_REPORTING_DIR";

    /* This allows the following files to sort by last modified */
    final static Comparator lastModifiedCmp = new Comparator() {
        public int compare(Object o1, Object o2) {
            // The difference is taken as a long and only its sign is used, so large timestamps
            // cannot overflow the int result.
            long diff = ((HReportFileRecord)o1).lastModified - 
						((HReportFileRecord)o2).lastModified;
            if (diff < 0)
                return 1;
            else if (diff > 0)
                return -1;
            else
                return 1;        // never report equal, so records with the same time are all kept
        }
    };

    private String directory = null;
    private String traceFileName;


/**
 * Set the report directory from the engine properties file in the given directory
 *
 * @param dir - a String giving a directory name
 */
	public void setDirectory(String dir) throws IOException {

		FileInputStream configFile = null;
		String fullFilePath = null;
		// A backslash separator is always appended, so the properties file path assumes Windows.
		// For example, "C:\\wf" becomes "C:\\wf\\wfengine.properties".
		if (!(dir.endsWith("\\"))) {
			fullFilePath = dir + "\\";
		}
		else fullFilePath = dir;

		fullFilePath = fullFilePath + ENGINE_CONFIG_FILE;
		try {
			Properties props = new Properties();
			configFile = new FileInputStream(fullFilePath);
			props.load(configFile);
			// If the property is missing, directory stays null, and readFile and listLogRecord
			// then throw IOException.
			directory = props.getProperty(HISTORICAL_REPORTING_DIR);
        }
        catch( FileNotFoundException e ) {
				throw new IOException("File " + fullFilePath + " not found");
        }
        catch( IOException e2) {
				throw new IOException("IO Exception : Some problem in " + fullFilePath);
        }
		finally {
			 // The stream is closed even when loading fails. A failure while closing is ignored so
			 // it does not replace the earlier exception.
			 if (configFile!=null) try {configFile.close();} catch (IOException e3) {}
		}

	}

/**
 * Read the contents of a file
 *
 * @param filename - name of file to read
 */
    public BufferedReader readFile(String filename) throws IOException {
        if (directory == null) throw new IOException("directory not initialized");
        File file = new File(directory, filename);
        // The check uses canonical paths, so names with ".." or links that lead outside the report
        // directory are refused as not found.
        if (!isInsideDirectory(file)) {
            throw new FileNotFoundException(filename);
        }
        FileReader filereader = new FileReader(file);
        return new BufferedReader(filereader);
    }

    private boolean isInsideDirectory(File file) throws IOException {
        // The base path ends with a separator, so a sibling such as "reports2" does not match the
        // base "reports".
        String basePath = new File(directory, ".").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

/**
 * Retrieve a list of report files in the current directory. The returned
 * Iterator returns the latest file first.
 */
    public Iterator listLogRecord() throws IOException {
        if (directory == null) throw new IOException("directory not initialized");
        TreeSet fileList = new TreeSet(lastModifiedCmp);   // for sorting by last modified

        File dir = new File(directory);
        // Only names ending in ".csv" are accepted, and the match is case-sensitive.
        String[] files = dir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(REPORT_FILE_EXTENSION);
            }
        });
        // list returns null when the directory is missing or unreadable, and this returns an empty
        // iterator instead.
        if (files == null) {
            return fileList.iterator();
        }

        for (int i = 0; i < files.length; i++) {
            File file = new File(dir, files[i]);
            // This skips files removed between the listing and this check.
            if (file.exists()) {
                HReportFileRecord report =
                    new HReportFileRecord(files[i], file.lastModified(), file.length());
                fileList.add(report);
            }
        }
        return fileList.iterator();
    }


// Class used to encapsulate record information for a report file
// Immutable - once created, cannot modify (good encapsulation)
    class HReportFileRecord {
        public final String filename;
        public final String URLEncodedFilename;
        public final long lastModified;
        public final String lastModifiedDate;
        public final long length;

        public HReportFileRecord(String filename, long lastModified, long length) {
            this.filename = filename;
            // This uses the deprecated single-argument encode, which uses the platform default
            // charset.
            this.URLEncodedFilename = URLEncoder.encode(filename);
            this.lastModified = lastModified;
            // The date text uses the short default-locale format, fixed when the record is
            // created.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            Date mtime = new Date(lastModified);
            this.lastModifiedDate = df.format(mtime);
            this.length = length;
        }
    };



}
