package com.cisco.wfframework.engine.reporting;

import com.cisco.database.Database;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.security.ShadowAccessor;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.HistoricalManager;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.hibernate.jpa.internal.EntityManagerFactoryImpl;
import org.hibernate.exception.ConstraintViolationException;

  /**
   * HRFileRestore
   * <p>
   * class to restore data thru file and store it in Database
   * <p>
   */
 public class HRFileRestore implements LogLevels, LogRealTimeFailures, HrmConstants {
  
  private int restoreCount = 0;

  private int totalFiles = 0;
 
  private static HRFileRestore instance = null;
    
  // Initialize the logger file.
 private final Log log = HistoricalManager.instance().getLogObject();

  private boolean status = true;
  
  private boolean expstatus = false;

  private boolean hasConstraintViolationException = false;
  
  private HRFileRestore() {
    super();

  }

  /**
   * Returns the single instance of HRFileRestore Class
   */
  public synchronized static HRFileRestore getInstance() {
    if (null == instance) {
      instance = new HRFileRestore();
    }
    return instance;

  }
  
  /**
   * 
   * Read data from file and insert into Database
   *
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="REC_CATCH_EXCEPTION", justification="all kinds of exception including runtime needs to be caught so that file restore works smoothly")
  public void importData() throws Exception {

    if(log.isEnabled(DEBUG)){
    	log.debug("Inside the HRFileRestore import method");
    }
    Exception exp = null;
    // Status is false during a run so filepresent() reports no files while a restore is in
    // progress; every path that leaves the inner try sets it back to true.
    status = false;
    hasConstraintViolationException = false;
    totalFiles = 0;
    long t1 = System.currentTimeMillis();
    InetAddress ia = null;
    StatelessSession session = null;
    EntityManagerFactory emf = null;

    try {
      ia = InetAddress.getLocalHost();
      Map<String, String> properties = createJdbcProperty(ia);
      // This try has to close the session in its finally block; an UnknownHostException is caught
      // and logged by the outer catch and is not rethrown.
      try {
        emf = Persistence
            .createEntityManagerFactory(DB_NAME, properties);

        SessionFactory sf = ((EntityManagerFactoryImpl) emf)
            .getSessionFactory();

        session = sf.openStatelessSession();

        File d = new File(FILES.SQLDATA.getName());
        String[] files = getFileList(d);
        if (files == null || files.length == 0) {
          log.log(NO_FILES_TO_RESTORE);
          status = true;
          return;
        }
        totalFiles = files.length;
        // Sorting by name sets the order the files are loaded, so files are restored in name
        // order.
        Arrays.sort(files);

        SaveData s = SaveData.instance();
        // The data files are closed and the index is updated before reading, so the files are not
        // read while SaveData is still writing them.
        s.closeDataFiles();
        /***********************************************************************************
         * Updating the SQLData Queue File.
         **********************************************************************************/
        s.UpdateIndexFile();
        exp = importDataFromFiles(t1, session, d, files);
        
          status = true;
        if(expstatus)
        {
          expstatus = false;
          // One or more files failed; the last exception is thrown only after every file has been
          // tried.
          throw exp;
        } 

      } catch (Exception ex) {
        
        log.log(EXCEPTION_INFO,
            new Object[] { ex.toString(), " Check db connections" });
        status = true;
        exp = ex;
        throw exp;
      } finally {
        // Counters are reset even on failure so getProgress() goes back to zero after a run ends.
        restoreCount = 0;
        if (session != null) {
          session.close();
        }
        if (emf != null) {
          emf.close();
        }
      }
    } catch (UnknownHostException ex) {
      log.log(GET_INETADDRESS, new Object[] { ex.toString() });
    }

  }

  private String[] getFileList(File d) {
    return d.list();
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="REC_CATCH_EXCEPTION", justification="all kinds of exception including runtime needs to be caught so that file restore works smoothly")
  private Exception importDataFromFiles(long t1, StatelessSession session, File d, String[] files) {
    Exception exp = null;
    for (String f : files) {
      /*******************************************************************************
       * If the file name ends with .index, then skip the file as this
       * is the index file which is being written by the saveData API
       *******************************************************************************/
        if(f.endsWith(".index"))
        {
          continue;  
        }
        // The index file is skipped before this count is taken, so with one index file and 4 data
        // files the debug log shows "4 of 4".
        restoreCount++;
        try {
          File k = new File(d + File.separator + f);
          long len = getFileLength(k);

          // An empty file holds no records, so it is deleted without opening a transaction.
          if (len == 0) {
            deleteFile(f, k);
            continue;
          }

          List<Object> data = readData(d + File.separator + f);

          Object[] array = data.toArray();

          Transaction tx = session.beginTransaction();

          // A stateless session runs each insert at once, so a duplicate shows at the insert.
          try{
          // Inserting stops at the first null element, so records after a null in the list are not
          // inserted.
          for (int i = 0; i < array.length && array[i] != null; i++) {
              session.insert(array[i]);
          }

          commitAndDeleteFile(d, f, tx);
        } catch (ConstraintViolationException cvex)
        {
          tx.rollback();
          // If the batch commit hits a duplicate, the records are inserted again one per
          // transaction so the rows that are not duplicates still get stored.
          handleConstraintViolation(session, d, f, array, cvex);          
        }

          // Elapsed time is counted from the start of importData, not per file, in whole minutes.
          long te = (System.currentTimeMillis() - t1) / (60 * 1000); // divide
          // by
          // 1000*60
          // to
          // get
          // minutes

          if (log.isEnabled(DEBUG)) {
            log
                .debug("Done uploading " + f + " [ " + restoreCount + " of "
                    + (files.length - 1) + " ] time elapsed (in mins) = " + te);
          }

        } catch (Exception ex) {
          exp = ex;
          // The next file needs a transaction of its own.
          if (session.getTransaction().isActive()) {
            session.getTransaction().rollback();
          }
          /*******************************************************************************
           * Remember the failure and go on with the next file; importData
           * throws the last exception once all files have been processed.
           *******************************************************************************/
          expstatus = true;
          log.log(EXCEPTION_INFO, new Object[] { ex.toString(),
                          " Check db authentication" });
                   
          
          continue;
         
        }

      }
    return exp;
  }

  private long getFileLength(File k) {
    long len;
    len = k.length();
    return len;
  }

  private void handleConstraintViolation(StatelessSession session, File directory, String fileName, Object[] array, ConstraintViolationException cvex) throws HibernateException{
    for (int i = 0; i < array.length && array[i] != null;i++) 
    {
      Transaction tx = session.beginTransaction();
      try {
        session.insert(array[i]);
        tx.commit();
      } catch (ConstraintViolationException cvex2) {
        tx.rollback();
        // The flag stays set for the rest of the run, so after one duplicate no later file that
        // goes through this path gets deleted either.
        hasConstraintViolationException = true;
        log.log(EXCEPTION_INFO, new Object[] {cvex.getMessage()});
        log.log("DUPLICATE_HR_DB_ENTRY",new Object[] {"Duplicate entry found during HR data restore...ignoring it."});
      }
      
    }
    // The file is deleted only if no duplicate has been seen in this run, so records are not lost.
    if (!hasConstraintViolationException)
    {
      deleteFile(fileName, new File(directory + File.separator + fileName));
    }
  }
  
  private void deleteFile(String fileName, File k) {
    if (k.delete()) {
      if(log.isEnabled(DEBUG)){
      log.debug("Deleted the file: " + fileName);
      }
    } else {
      if(log.isEnabled(DEBUG)){
      log.debug("Unable to delete the file " + fileName);
      }
    }
  }

  private void commitAndDeleteFile(File directory, String fileName,
      Transaction tx) throws HibernateException {
    tx.commit();

    deleteFile(fileName, new File(directory + File.separator + fileName));
  }

  private Map<String, String> createJdbcProperty(InetAddress ia) {
    String url = Database.getManager().getLocalDBURL();
    Map<String, String> properties = new HashMap<String, String>(5);
    String userName = "uccxuser";
    String userKey = "default";
    String password = getIDSPassword(userKey);
    properties.put(HIBERNATE_USENAME, userName);
    properties.put(HIBERNATE_PASSWORD, password);
    properties.put(HIBERNATE_URL, url);
    return properties;
  }

  private String getIDSPassword(String userName) {
    String password="";
    try
    {
        password=new ShadowAccessor().getPassword(userName);
    }
    catch(Exception e)
    {
        // do not print the password here!
        log.log(EXCEPTION_INFO, new Object[] {"Password not retrieved for db connection, using default password", " Unknown"});
    	// The default password is used only when the lookup throws.
    	password="PASSWORD_PLACEHOLDER";
    }
    return password;
  }
  
  /**
   * This method reads data from file
   * 
   * @param file from which data has to be read
   * @return List of objects
   * @throws FileNotFoundException
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private List<Object> readData(String file) throws FileNotFoundException, IOException, ClassNotFoundException {

	long t1 = System.currentTimeMillis();
    List<Object> list = new ArrayList<Object>();
    ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
    Object data = null;

    try {
        // The loop reads objects until readObject throws EOFException; null objects are skipped,
        // and any other read error passes out through finally.
        while (true) {
        	data = ois.readObject();
  		  if (null != data)
  				list.add(data);
        }
    } catch (EOFException e) {
  	  long t2 = System.currentTimeMillis();
  	  long t3 = t2 - t1;
      if (log.isEnabled(DEBUG))
      	log.debug("Time taken to read in ms :: " + t3);
    } finally {
        ois.close();
    }
    return list;
  }
  
  public int getProgress() {
	if(totalFiles == 0)
		return 0;
  	// Integer math: 3 of 8 files gives 3*100/8 = 37.
  	return (restoreCount*100/totalFiles);
  }
  
  
  	/**
	 * To check file is present or not for resting HR Management
	 * @return boolean true or false
	 */
  public boolean filepresent()
	{
		File k = new File(FILES.SQLDATA.getName());
		String[] files=getFileList(k);
		int i = files == null ? 0 : Array.getLength(files);
		/*******************************************************************************
		 * If there is not any file  in SQLData or only one file is there which is sqldata.index 
		 * then return false
		 *******************************************************************************/
		if(files==null || i==0 || i==1)
		{
			return false;
		}else
			if(!status)
			{
				return false;
			}
		return true;
	}
	
   
	private enum FILES {
		SQLDATA((JDBCUtil.getPath() + Settings.instance().getDataFileDir()).replace('\\', '/'));

		private FILES(String name) {
			this.name = name;
		}

		private String name;

		private String getName() {
			return name;
		}
	}

  /**
   * This is the entry point for the HRFileRestore class.
   * @param args String
   * @throws Exception
   */
  public static void main(String args[]) throws Exception {
    HRFileRestore hfr = HRFileRestore.getInstance();
    hfr.importData();
  }

}
