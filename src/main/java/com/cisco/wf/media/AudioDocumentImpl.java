package com.cisco.wf.media;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.doc.AbstractDocument;
import com.cisco.doc.AudioDocument;
import com.cisco.doc.FileDocument;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.admin.IVROptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;

/** 
 *  This class implements AudioDocument.
 *
 *	The audio data is kept in a temporary .wav file, and the class
 *	also implements FileDocument so it can be used wherever a
 *	file document is expected.
 *  
 */

public class AudioDocumentImpl extends AbstractDocument implements AudioDocument, FileDocument {

    protected File filePath = null;
    protected File tempFilePath = null;
    protected String contentType = null;
    protected AudioFormat sourceFormat = null;
    protected int targetFormat = 0;
    protected FileOutputStream fileOutStream = null;
    private int size = 0;

    /* Log facility */
    protected static Log traceLog = null;

    /* Tempdir is ${IVRInstallPath}/temp/  */
    public static final String TMP_DIR = "temp";
    private static boolean dirExists = false;
    private static String tmpDir = null;

    public AudioDocumentImpl(int targetFormat)
	throws WrongAudioFormatException {
	traceLog = RTPStreamManager.getTracingLog();

	if (traceLog.isEnabled(LogLevels.DEBUG))  
	    traceLog.debug("[" + Thread.currentThread().getName() + "]" + 
			   "AudioDocument: Beginning Constructor. Temp file path is " + 
			   tmpDir);

	this.targetFormat = targetFormat;

	// Only target format 4 is accepted, and it produces wave content.
	switch (targetFormat) {
	case 4:
	    contentType = "audio/x-wav";
	    break;
	default:
	    traceLog.log("[" + Thread.currentThread().getName() + "]" + 
			 "AudioDocumentImpl: Constructed with wrong target format ("
			 + targetFormat + ". Only wave files are allowed.");
	    throw new WrongAudioFormatException("AudioDocument: Audio Target Format "
						+ targetFormat + " currently not supported.");
	}
    } 

    /** 
	Creating a blank file in wave format 
   
     **/
    public AudioDocumentImpl()
	throws WrongAudioFormatException {
	// create a blank file in wave format
	this(4);
    }

    public File getFile() {
	return filePath;
    }


    /**
     *  Returns the audioFormat of <code>AudioDocument</code>
     */
    public AudioFormat getAudioFormat() {
	return sourceFormat;
    }

    public InputStream getInputStream() throws IOException {
	if (filePath != null) {
	    return new FileInputStream(filePath) {
	    };
	} else
	    throw new IOException("AudioDocumentImpl:: not initialized");
    }

    public Reader getReader() throws IOException {
	if (filePath != null) {
	    return new FileReader(filePath) {
	    };
	} else
	    throw new IOException("AudioDocumentImpl:: not initialized");
    }


    public String getContentType() {
	return contentType;
    }

    /**
     *  Initialize will perform any file and buffer set up needed. 
     */
    public void initialize(AudioFormat sourceFormat) throws IOException, WrongAudioFormatException {
	initialize(sourceFormat, true);
    }

    /**
     *  Initialize will perform any file and buffer set up needed.
     *  If "writeHeader" is false, then there will be no header.
     */
    public void initialize(AudioFormat sourceFormat, boolean writeHeader)
	throws IOException, WrongAudioFormatException {

	// Create temporary directory if it does not exist already
	createTmpDir();

	// Only format tags 7 and 307 are accepted; writeHeader() and updateHeader() lay out the header
	// for exactly these two.
	if (sourceFormat.getFormatTag() != 7 &&
	    sourceFormat.getFormatTag() != 307) {
	    traceLog.log("[" + Thread.currentThread().getName() + "]" + 
			 "AudioFormatImpl initialize(), AudioDocument does not"
			 + " support source format " 
			 + sourceFormat.getFormatTag());
	    throw new WrongAudioFormatException
		("AudioDocument does not support source format "
		 + sourceFormat.getFormatTag());
	}
	
	this.sourceFormat = sourceFormat;

	// Delete any pre-existing file
	if (filePath != null) {
	    // A repeated initialize() removes the finished file, so the old audio is lost and
	    // getFile() returns null until the next close().
	    if (filePath.isFile()) {
		filePath.delete();
	    }
	    filePath = null;
	}

	// Get a file name
	int index = toString().lastIndexOf("@");
	long time = System.currentTimeMillis();
	// The name joins the current time in milliseconds with the "@..." suffix of toString(), so two
	// documents created in the same millisecond still get different names.
	String fileName = Long.toString(time) + toString().substring(index) + ".wav";


	tempFilePath = new File(tmpDir, fileName);

	if (traceLog.isEnabled(LogLevels.DEBUG))  {
	    traceLog.debug("[" + Thread.currentThread().getName() + "]" + 
			   "AudioDocument: Beginning Constructor.");
	    traceLog.debug("[" + Thread.currentThread().getName() + "]" + 
			   "AudioDocument initialize: New file created " 
			   + fileName);
	}

	fileOutStream = new FileOutputStream(tempFilePath);

	if (writeHeader)
	    writeHeader(fileOutStream);
    }


    /**
     *  Append will add data to the file.
     **/
    public synchronized  void append(byte[]bufData, int offSet, int size)
	throws IOException {
	if (fileOutStream != null) {
	    fileOutStream.write(bufData, offSet, size);
	    // The count covers only appended audio bytes, not the header, and nothing is counted
	    // before initialize() opens the stream.
	    this.size += size;
	}
    }

    /**
     * Close closes the file and performs any buffer clean up needed.
     *
     **/
    public void close()
	throws IOException {
	close(true);
    }

    public int getSize()
    {
	return this.size;
    }

    public synchronized void close(boolean updateHeader)
	throws IOException {
	traceLog.debug("AudioDocumentImpl::close upd="+updateHeader+" size="+size+" fileOutStream="+fileOutStream);
	if (fileOutStream == null) {
	    if (filePath != null)
		return;
	    try {
		// Closing before initialize() first opens a file for the stored format, so a header-only
		// document is produced; any failure leaves the document without a file.
		initialize(new AudioFormat(sourceFormat.getFormatTag()));
	    }
	    catch (Exception e) {
		traceLog.debug("initialize() inside close cause", e);
		return;
	    }
	}
	fileOutStream.flush(); 
	fileOutStream.close(); 
	fileOutStream = null;

	if (updateHeader)
	    updateHeader(tempFilePath);

	// The file becomes visible through getFile() and the streams only after it is closed and, when
	// asked, its header is completed.
	filePath = tempFilePath;
    }


    /**
     * Finalize deletes any files that exist, protecting against
     * wasted file space
     *
     **/
    protected void finalize()
	throws Throwable {

	try {
	    if (traceLog.isEnabled(LogLevels.DEBUG)) 
		traceLog.debug("[" + Thread.currentThread().getName() + "]" + 
			       "AudioDocumentImpl: Finalize.");
	    // Delete file
	    if ((filePath != null) &&
		(filePath.isFile())) { 
		filePath.delete();
	      
		if (traceLog.isEnabled(LogLevels.DEBUG)) 
		    traceLog.debug("[" + Thread.currentThread().getName() + "]" + 
				   "AudioDocumentImpl: Finalize: deleted temp file:" 
				   + filePath);
	    }
	} catch (Throwable t) { 
	    traceLog.log("[" + Thread.currentThread().getName() + "]" + 
			 "AudioDocumentImpl: Finalize: error occured "
			 + t);
	}

	// Runs even when deleting the file failed, since every error above is caught and logged.
	super.finalize();
    }


    /**
     *  Write the .wav header matching the source format.
     *  The length fields are filled in later by updateHeader().
     *
     **/
    private void writeHeader(FileOutputStream fOutStream)
	throws IOException { 

	if (sourceFormat.getFormatTag() == 307)
	    fileOutStream.write(AudioFormat.getHeader(307));
	else
	    fileOutStream.write(AudioFormat.getHeader(7));

    } 



    /** 
     * Writes the RIFF chunk size and the data size fields into the
     * header once all audio data has been written.
     *
     */
    private void updateHeader(File file)
	throws IOException { 

	RandomAccessFile raFile = null;
	try {
	    raFile = new RandomAccessFile(file,"rw");
	    raFile.skipBytes(4);
	    // The RIFF size at offset 4 counts every byte after the first 8, so a 1000-byte file gets
	    // 992.
	    raFile.write(intToLE((int)(raFile.length() - 8)));
	    if (sourceFormat.getFormatTag() == 307)
	    {
		//Write the remaining size at position 50
		raFile.skipBytes(42);		
		// After the RIFF field the pointer is at 8; skipping 42 puts it at 50, where the size of
		// the data after the 62-byte header is written.
		raFile.write(intToLE((int)(raFile.length() - 62)));
		//Write the remaining at position 58
		raFile.skipBytes(4);
		// Writing advanced the pointer to 54; skipping 4 more puts the same size again at 58.
		raFile.write(intToLE((int)(raFile.length() - 62)));
	    }
	    else
	    {
		//Write the remaining size at position 46
		raFile.skipBytes(38);
		// The pointer is at 8; skipping 38 puts it at 46, where the size of the data after the
		// 58-byte header is written.
		raFile.write(intToLE((int) (raFile.length() - 58)));
		//Write the remaining at position 54
		raFile.skipBytes(4);
		// The pointer is at 50 after the write; skipping 4 puts the same size again at 54.
		raFile.write(intToLE((int)(raFile.length()- 58)));
	    }
	}
	catch (Exception e) { 
	    traceLog.log("[" + Thread.currentThread().getName() + "]" + 
			 "AudioDocumentImpl, updateHeader exception (1):" + e);
	}
	finally {
	    try {
		// If the RandomAccessFile could not be opened, raFile is still null here and this call
		// throws instead of closing.
		raFile.close();
	    }
	    catch (IOException e1) { 
		traceLog.log("[" + Thread.currentThread().getName() + "]" + 
			     "AudioDocumentImpl, updateHeader exception (2):" + e1);
		throw e1;
	    }
	}
    }


    /**
     *  INTERNAL METHOD. Convert an int to bytes written Little-Endian.
     */
    private byte[] intToLE(int i)
    throws IOException {
        byte result[] = new byte[4];

	// Lowest byte first, so 992 (0x3E0) becomes E0 03 00 00.
	result[0] = (byte) ((i >>  0) & 0xFF);
	result[1] = (byte) ((i >>  8) & 0xFF);
	result[2] = (byte) ((i >> 16) & 0xFF);
	result[3] = (byte) ((i >> 24) & 0xFF);
	
        return result;
    }

    /**
     * INTERNAL METHOD. Convert a short to bytes written Little-Endian.
     *
     * @param i
     * @throws java.io.IOException
     * @return
     */
    private byte[] shortToLE(short i)
    throws IOException {
       byte result[] = new byte[2];
       
       result[0] = (byte) ((i >> 0) & 0xFF);
       result[1] = (byte) ((i >> 8) & 0xFF);
       
       return result;
    }


    /**
     * Builds the directory path only once per process; later calls return at once after the first
     * success.
     */
    private static synchronized void createTmpDir()
    throws IOException {

	if (dirExists)
	    return;

	// Create the temporary directory name
	tmpDir = IVROptions.getInstallPath()  
	    + File.separator      
	    + AudioDocumentImpl.TMP_DIR
	    + File.separator;

	// The tmpDir may already exist
	File dirPath = new File(tmpDir);

	// If the dir doesn't exist make one
	if (!dirPath.exists()) { 
	    // A failed mkdirs() leaves dirExists false, so the next call tries again.
	    dirExists = dirPath.mkdirs();
	    if (!dirExists)
		throw new IOException("failed to create temporary directory " + tmpDir);
	}

	
	dirExists = true;
    }

}
