package com.cisco.services.tracing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes trace lines to the files <code>dir/nameNN.ext</code>, NN running from 01 to the number
 * of files. When a file would pass the size limit the next one is started (emptied), and after
 * the last the first comes again. A size of 0 or less means no limit.
 */
public class LogFileTraceWriter extends Writer {
	private final File dir;
	private final String name;
	private final String ext;
	private final int numFiles;
	private final int fileSize;
	private int index = 1;
	private long written;
	private Writer out;

	/**
	 * @param path directory of the files; when null, <code>dirBase</code> is used
	 * @param append whether the first file is continued rather than emptied
	 */
	public LogFileTraceWriter(String path, String dirBase, String name, String ext, int numFiles,
			int fileSize, boolean append) throws IOException {
		this.dir = new File(path != null ? path : dirBase);
		this.name = name;
		this.ext = ext;
		// At least one file, so the modulo in write never divides by zero.
		this.numFiles = Math.max(numFiles, 1);
		this.fileSize = fileSize;
		// The result is ignored; a directory that cannot be made shows up as an IOException from
		// FileWriter.
		dir.mkdirs();
		open(append);
	}

	private void open(boolean append) throws IOException {
		// Indexes below 10 get a leading zero: name "trace", ext "log" and index 3 give
		// trace03.log, while index 12 gives trace12.log.
		File f = new File(dir, name + (index < 10 ? "0" : "") + index + '.' + ext);
		// When a file is continued, its existing length counts toward the size limit.
		written = append ? f.length() : 0;
		out = new FileWriter(f, append);
	}

	public synchronized void write(char[] buf, int off, int len) throws IOException {
		// The written > 0 test lets a single write larger than the limit go into a fresh file
		// instead of rotating again. With limit 1000, written 900 and len 200 the file rotates;
		// with written 0 and len 1500 the text goes in as is.
		if (fileSize > 0 && written > 0 && written + len > fileSize) {
			out.close();
			// With 3 files the index runs 1, 2, 3, 1.
			index = index % numFiles + 1;
			open(false);
		}
		out.write(buf, off, len);
		written += len;
	}

	public synchronized void flush() throws IOException {
		out.flush();
	}

	public synchronized void close() throws IOException {
		out.close();
	}
}
