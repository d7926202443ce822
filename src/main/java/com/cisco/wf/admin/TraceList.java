/*
 * Lists and reads log files in one directory. A WFTracingProp, which may be loaded from a
 * different directory, is used only to record the configured trace file name and extension.
 * setDirectory must be called first; listLogRecord and readFile both throw IOException while the
 * directory is unset. listLogRecord scans the directory, wraps each plain file in a LogFileRecord
 * and returns them newest first from a shared sorted set. readFile opens a named file only if its
 * resolved path stays inside the directory.
 */
package com.cisco.wf.admin;

import com.cisco.wfframework.system.WFTracingProp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

/*
 * The logFileDir is passed-in separately because it
 * could be different from where wftraceProp file is.
 */

public class TraceList {
    private static final String[] LOGFILE_LIST = new String[] {
        "jvm.log",
        "stderr.log",
        "stdout.log"
    };

    /**
     * Sorts newest first and never returns zero, so the TreeSet keeps every record instead of
     * merging those with the same timestamp. For example, comparing a record at time 200 with one
     * at 100 gives -1, which puts 200 first; equal times also give -1.
     */
    static final Comparator lastModifiedCmp = new Comparator() {
        public int compare(Object o1, Object o2) {
            long diff = ((LogFileRecord)o1).lastModified
                - ((LogFileRecord)o2).lastModified;
            if( diff < 0 ) {
                return 1;
            } else {
                return -1;
            }
        }
    };

    /**
     * This set is cleared at the start of each listLogRecord call, so it holds only the
     * directory's current files.
     */
    private TreeSet fileList = new TreeSet(lastModifiedCmp);
    private final WFTracingProp tp;
    private String directory = null;
    private String traceFileName;
    private String traceFileExtension;

    /**
     * Counts the records from the latest listLogRecord call. It is zero before any call.
     */
    public int getRecordSize(){
        return fileList.size();
    }

    private static void testList(TraceList tl) throws Exception {
        dump("<TABLE border=1 cellspacing=0 cellpadding=3>");

        dump("<TR>");
        dump("<TH>File name</TH>");
        dump("<TH>Last modified</TH>");
        dump("<TH>Length</TH>");
        dump("</TR>");

        Iterator it = tl.listLogRecord();
        while( it.hasNext() ) {
            LogFileRecord log = (LogFileRecord) it.next();
            dump("<TR><TD><A href=\"EngineTraceFile.asp?filename="
                 + log.URLEncodedFilename + "\">" + log.filename + "</A></TD>"
                 + "<TD>" + log.lastModifiedDate + "</TD>"
                 + "<TD>" + log.length + "</TD>"
                 + "</TR>");
        }
        dump("</TABLE>");
    }

    public TraceList() {
        tp = new WFTracingProp();
    }

    /**
     * load the properties from propFileDir and list log files from logFileDir,
     * assuming the 2 directories may be different
     */
    public void setDirectory(String propFileDir, String logFileDir) {
        // Only the log directory is stored. The property directory is used just for this one load.
        directory = logFileDir;
        tp.load(propFileDir);
        traceFileName = tp.getTraceFileName();
        traceFileExtension = tp.getTraceFileExtension();
    }

    /**
     * use the same directory for the properties and the log files.
     */
    public void setDirectory(String directory) {
        this.directory = directory;
        tp.load(directory);
        traceFileName = tp.getTraceFileName();
        traceFileExtension = tp.getTraceFileExtension();
    }

    public BufferedReader readFile(String filename) throws IOException {
        if (directory == null)
            throw new IOException("directory not initialized");
        // Both paths are made canonical, so '..' segments and symbolic links are resolved before
        // the prefix test. For example, base /logs with name ../etc/x resolves to /etc/x and is
        // refused.
        File base = new File(directory).getCanonicalFile();
        File file = new File(base, filename).getCanonicalFile();
        String basePath = base.getPath();
        // A trailing separator is added so that a sibling path such as /logs2/a does not count as
        // lying under /logs.
        if (!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        if (!file.getPath().startsWith(basePath))
            throw new IOException("file is not in the log directory: " + filename);
        FileReader filereader = new FileReader(file);
        return new BufferedReader(filereader);
    }

    public Iterator listLogRecord() throws IOException {
        if (directory == null)
            throw new IOException("directory not initialized");

        File dir = new File(directory);
        // Rejects subdirectories and names ending in .index, in any case. Every other entry is
        // listed.
        File[] files = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                String path = dir.getPath() + File.separator + name;
                if (new File(path).isDirectory()) {
                    return false;
                }

                if (name.toLowerCase().endsWith(".index")) {
                    return false;
                }

                return true;
            }
        });

        fileList.clear();
        // listFiles returns null when the path is not a readable directory, and this gives an
        // empty iterator.
        if( files != null ) {
            for( int ii = 0 ; ii < files.length; ii++ ) {
                File file = files[ii];
                LogFileRecord log = new LogFileRecord(file.getName(),
                                                      file.lastModified(),
                                                      file.length());
                fileList.add(log);
            }
        }

        // The iterator walks the shared set, so the next listLogRecord call replaces what it
        // covers.
        return fileList.iterator();
    }

    /**
     * Snapshot of one file's name, URL-encoded name, modification time, formatted time and length,
     * all fixed at construction.
     */
    public class LogFileRecord {
        public final String filename;
        public final String URLEncodedFilename;
        public final long lastModified;
        public final String lastModifiedDate;
        public final long length;

        public LogFileRecord(String filename, long lastModified, long length) {
            this.filename = filename;
            this.URLEncodedFilename = URLEncoder.encode(filename);
            this.lastModified = lastModified;
            // The time is formatted with the default locale and time zone, in short date style and
            // short time style.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                           DateFormat.SHORT);
            Date date = new Date(lastModified);
            this.lastModifiedDate = df.format(date);
            this.length = length;
        }
    }

    /**
     * Loads properties and lists logs from the install path. It prints the listing as an HTML
     * table and then prints the contents of one named log file.
     */
    public static void main(String[] argv) throws Exception {
        LDAPConfig lc = new LDAPConfig();
        TraceList tl = lc.createTraceList();
        tl.setDirectory(IVROptions.getInstallPath());

        dump("<HTML><BODY>");

        dump("traceDirectory:     " + tl.directory);
        dump("traceFileName:      " + tl.traceFileName);
        dump("traceFileExtension: " + tl.traceFileExtension);

        testList(tl);
        testRead(tl, "CiscoMIVR02.log");

        dump("</BODY></HTML>");
    }

    private static void dump(String s) {
        System.out.println(s);
    }

    private static void testRead(TraceList tl, String filename) throws Exception {
        BufferedReader in = tl.readFile(filename);
        while (in.ready()) {
            String line = in.readLine();
            dump(line);
        }

        in.close();
    }

    private static boolean knownLogFile(String name) {
        for (int ii=0; ii<LOGFILE_LIST.length; ii++)
            if (name.equalsIgnoreCase(LOGFILE_LIST[ii]))
                return true;
        return false;
    }
}
