package com.cisco.wf.admin.mapping;

import com.cisco.wf.admin.IVROptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the name and extension information of a user.
 */
public class NameExtension {
    
    private String name = null;
    private String extension = null;
    private String emailAddr = null;
    private String userId = null;
    private static final String TMP_DIR = "temp\\";
    private static boolean dirExists = false;
    private static String tmpDir = null;
    /**
     * A one-element array so the counter has a fixed object to synchronize on across all
     * instances.
     */
    private static int[] fileNameAddon = { 0 };
    private String snEncoding = null;
    
    private String waveFileName = null;
    private String spokenNameEntry = null;
    private NamesConfig namesConfig = null;
    private String firstName;
    private String lastName;

    void setFirstName(String firstName) { this.firstName = firstName; }
    
    /**
     * Runs once per JVM: after the first success dirExists short-circuits, so tmpDir is built only
     * once and later install path changes are ignored.
     */
    private static synchronized void createTmpDir() throws IOException {
        if (dirExists)
            return;
        tmpDir = new StringBuffer().
            append(IVROptions.getInstallPath()).
            append("\\").
            append(TMP_DIR).toString();
        File dirPath = new File(tmpDir);
        if (!dirPath.exists()) {
            // mkdirs returns false on failure, which is reported as an IOException, not ignored.
            dirExists = dirPath.mkdirs();
            if (!dirExists){
                throw new IOException(new StringBuffer().
                    append("failed to create temporary directory ").
                    append(tmpDir).toString());
            }
                
        }
        dirExists = true;
    }
	
	/**
	 * Creates or truncates the file to zero length; a failure on close is ignored, but a failure
	 * on open still propagates.
	 */
	protected static void createFile(final String filename) throws IOException {
        File f = new File(filename);
        FileOutputStream outstream = null;
		try {
		    outstream = new FileOutputStream(f);
		}
		finally {
		    try {
		        if (outstream != null) {
		            outstream.close();
		        }
		    }
		    catch(IOException ioe2){
		        
		    }
        }
	}
    
    public String getSpokenNameEncoding(){
        return this.snEncoding;
    }

    /**
     * Create name-extension object pair.
     * 
     * @param n Name.
     * @param e Extension
     */
    public NameExtension(String n, String e){
        this.name = n;
        this.extension = e;
    }

    /**
     * Create name-extension-email object triplet.
     * 
     * @param name Name.
     * @param extn Extension.
     * @param email Email address.
     */
    public NameExtension(String name, String extn, String email) {
        this(name,extn);
        emailAddr = email;
    }

    /**
     * Create name-extension-email object triplet along with the user id.
     * 
     * @param name Name.
     * @param extn Extension.
     * @param email Email address.
     * @param userId User ID.
     */
    public NameExtension(String name, String extn, String email, String userId) {
        this(name,extn,email);
        this.userId = userId;
    }
    
    public void setSpokenNameEncoding(String snEncoding) {
        this.snEncoding = snEncoding;
    }
    
    public void setWaveFileAccess(NamesConfig nc, String spokenNameEntry, String snEncoding) {
        this.namesConfig = nc;
        this.spokenNameEntry = spokenNameEntry;
        this.snEncoding = snEncoding;
    }
    
    /**
     * Only a set spoken name entry counts; the audio itself is fetched later by getSpokenName.
     */
    public boolean isSpokenNameThere() {
        if (spokenNameEntry == null) return false;
        return true;
    }
    
    /**
     * Return the value of the User ID.
     */
    public String getUserId() {
        return userId;
    }
    
    /**
     * Set the User ID value.
     * 
     * @param uid User ID.
     */
    public void setUserId (String uid) {
        userId = uid;
    }
   	/**
     * Currently has no effect.
     * 
     * @param newFolder Temporary directory name.
     */
    public static void setTempDirName (String newFolder) {    
    }
	
    /**
     * Returns full file/path name of the audio file containing the spoken name.
     * 
     * @throws Exception if spoken name entry doesn't exist.
     */
    public String getSpokenName () throws Exception{
        if (spokenNameEntry == null)
            throw new Exception ("Spoken Name entry doesn't exist.");
            
        if (waveFileName == null) {
            // Must run first, since tmpDir is null until the directory has been created.
            createTmpDir();
            // The counter suffix keeps two objects with the same name and extension from sharing a
            // file, e.g. "temp\\Ann1001" plus 7 gives "Ann10017.wav".
            String fileName = new StringBuffer().
                append(tmpDir).
                append(name).
                append(extension).
                append(getFileNameAddon()).
                append(".wav").
                toString();
                   
            File f = new File(fileName);
            FileOutputStream outstream = null;
            byte[] tempWaveFileBArray;
            try{
                // Fetched before the stream is opened, so a failed fetch leaves no empty file
                // behind.
                tempWaveFileBArray = namesConfig.getSNWaveFile(spokenNameEntry);
                outstream = new FileOutputStream(f);

                outstream.write(tempWaveFileBArray);
            } finally {
                if(outstream != null) {
                    outstream.close();
                }
            }
            waveFileName = fileName;
        }
        return waveFileName;
    }
    
    
    public static void main(String[] args) {
    }
    
    /**
     * Returns email address.
     */
    public String getEmailAddress() {
        return emailAddr;
    }

    /**
     * Add email address field to extant name-extension pair.
     * 
     * @param e Email address.
     */
    public void setEmailAddress(String e) {
        this.emailAddr = e;
    }
    
    /** 
     * Returns name.
     */
    public String getName() {
        return name;
    }
    
    public String getExtension() {
        return extension;
    }

    /** 
     * Set name.
     * 
     * @param n Name.
     */
    public void setName(String n) {
        name = n;
    }
    
    /** 
     * Set extension.
     * 
     * @param e Extension.
     */
    public void setExtension(String e) {
        extension = e;
    }
    
    protected int getFileNameAddon(){
        synchronized (fileNameAddon){
            // Wraps back to 0 before reaching 2147483646, so the value stays positive and never
            // overflows int.
            fileNameAddon[0] = (fileNameAddon[0] + 1) % 2147483646;
            return fileNameAddon[0];
        }
    }
    
    /**
     * Deletes the temporary spoken name wave file, if one was created.
     */
    public void clear() {
        if (waveFileName != null) {
            try{
                delete(waveFileName);
                waveFileName = null;
            }
            catch (IllegalArgumentException iae) {
            }
        }
    }
    public String getLastName() {
        return lastName;
    }

    void setLastName(String lastName) {
        this.lastName = lastName;
    }


	/**
	 * Each failed check throws IllegalArgumentException right away, so later checks run only when
	 * earlier ones pass.
	 */
	protected static void delete(final String filename) {
 		File f = new File(filename);
 		if (!f.exists()) {
 			errorDeleteMsg(new StringBuffer().
 				append(filename).
 				append(" does not exist!").
 				toString());
 		}
 		if (!f.canWrite()) {
 			errorDeleteMsg(new StringBuffer().
 				append(filename).
 				append(" is write protected!").
 				toString());
 		}
		if (!f.delete()) {
			errorDeleteMsg(new StringBuffer().
 				append("Unable to delete ").
 				append(filename).
 				toString());
		}
	}
	
    protected static void errorDeleteMsg(final String msg) throws IllegalArgumentException {
        throw new IllegalArgumentException(msg);
	}
    public String getFirstName() {
        return firstName;
    }
}
