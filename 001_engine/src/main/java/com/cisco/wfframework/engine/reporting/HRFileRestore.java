/*
 * Reloads serialized records from the SQL data directory into the local database and deletes each
 * file once its records are committed. importData opens a stateless Hibernate session, walks the
 * directory in name order, skips index files, and inserts each file's objects, read by readData,
 * in one transaction per file. The status, restoreCount and totalFiles fields are shared with
 * getProgress and filepresent, which other callers can poll while an import runs. status is false
 * only while an import is under way. The single instance comes from getInstance.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.database.Database;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.security.ShadowAccessor;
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

import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.hibernate.ejb.EntityManagerFactoryImpl;

public class HRFileRestore implements LogLevels, LogRealTimeFailures,HrmConstants{
	/**
	 * Non-index files handled so far in the current import; importData's finally block resets it
	 * to zero.
	 */
	private int restoreCount=0;
	/**
	 * Number of directory entries, index files included. It is set once per import and is the
	 * divisor in getProgress.
	 */
	private int totalFiles=0;
	private static HRFileRestore instance = null;
	private final  Log log = HistoricalManager.instance().getLogObject();
	/**
	 * Cleared when importData starts and set again on every exit path, so filepresent reports
	 * false while an import is in progress.
	 */
	private boolean status=true;
	/**
	 * Set when a single file fails, so importData can finish the remaining files and then rethrow
	 * the last failure.
	 */
	private boolean expstatus=false;
	
	private HRFileRestore(){}
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static HRFileRestore getInstance() 
	{
		if( null == instance ) {
			instance = new HRFileRestore();
		}
		return instance;
	}

	/**
	 * Throws either the last per-file failure, after every file has been tried, or a setup failure
	 * such as a failed connection. In both cases status ends true and the session and factory are
	 * closed.
	 */
	public void importData() throws Exception
	{
		if(log.isEnabled(DEBUG))
		{
		log.debug("Inside the HRFileRestore import method");
		}
		Exception exp = null;
		status=false;
		long t1 = System.currentTimeMillis();
		InetAddress ia = null;
		try {
			ia = InetAddress.getLocalHost();
		} catch (UnknownHostException ex) {

			log.log(GET_INETADDRESS, new Object[] { ex.toString() });
		}
		String ip = ia.getHostAddress();
		String informixServer = Database.getManager().getLocalDBServerName();
		// The URL points at the db_cra database on this host's address and the fixed PORT, and
		// names the local database server as INFORMIXSERVER.
		String url = "jdbc:informix-sqli://" + ip + ":"+PORT+"/db_cra:INFORMIXSERVER=" + informixServer;
		Map<String, String> properties = new HashMap<String,String>(5);
		String userName="uccxuser";
		String userKey="default";
		String password = getIDSPassword(userKey);
		properties.put(HIBERNATE_USENAME, userName);
		properties.put(HIBERNATE_PASSWORD,password);
		properties.put(HIBERNATE_URL, url);
		EntityManagerFactory emf=null;
		StatelessSession session=null;
		try
		{
		emf=Persistence.createEntityManagerFactory("db_cra_ids_HRFPU",properties);

		// The cast exposes Hibernate's SessionFactory, so a stateless session can insert entities
		// directly without a persistence context.
		SessionFactory sf =((EntityManagerFactoryImpl)emf).getSessionFactory();

		session= sf.openStatelessSession();
			File dir = new File(SQLdata);
			String[] files = dir.list();
			int length = files == null ? 0 : Array.getLength(files);
			// An unreadable or empty directory is not an error: the method logs it, marks status
			// done and returns, and the finally block still closes the session.
			if(files==null||length==0) {
				log.log(NO_FILES_TO_RESTORE);
				status=true;
				return;
			}
			totalFiles = files.length;
		    // Sorting makes the load order follow the file names rather than the order the
		    // directory listing returns.
		    Arrays.sort(files);
			SaveData s = SaveData.instance();
			// The writer's closeDataFiles and UpdateIndexFile run once per import, before any file
			// is read.
			s.closeDataFiles();
			s.UpdateIndexFile();
			for( String s1 : files)
			{
				// Index files are not loaded and are not counted in restoreCount, though they are
				// counted in totalFiles.
				if(s1.endsWith(".index") == true)
				{
					continue;
				}
				else
				{
					restoreCount++;
					try{
					File file = new File(dir + File.separator + s1);
					long len = file.length();
					// A zero-length file holds no serialized stream, so it is deleted without
					// being read. Opening it in readData would fail on the missing stream header.
					if(len == 0L) {
						boolean del = file.delete();
						if(log.isEnabled(DEBUG)) {
							if(del)
							log.debug("Deleted the file: " + s1);
							else
							log.debug("Unable to delete the file " + s1);
						}
					}
					else {
					List i = readData(dir + File.separator + s1);
					Object records []= (Object [])i.toArray();
					Transaction tx=session.beginTransaction();
					// readData never adds nulls, so this loop inserts every record it returns.
					for(int j=0; j<records.length && records[j]!=null; j++)
					{
						session.insert(records[j]);
					}
					// Each file commits in its own transaction, so a later failing file does not
					// undo files already loaded.
					tx.commit();
					// Whole minutes since importData began, by integer division: 150000 ms gives
					// 2.
					long te = (System.currentTimeMillis()-t1)/60000L;
					if(log.isEnabled(DEBUG)) {
						log.debug("Done uploading " +s1+" [ "+restoreCount + " of " + (files.length-1) + " ] time elapsed (in mins) = "+te);
					}
					// The file is deleted only after its commit, so a file whose insert failed
					// stays in the directory.
					if((new File(dir + File.separator + s1)).delete()) {
						if(log.isEnabled(DEBUG)) {
							log.debug("Deleted the file: " + s1);
						}
					}
					else {
						if(log.isEnabled(DEBUG)) {
							log.debug("Unable to delete the file " + s1);
						}
					}
					}
					}catch(Exception ex) {
						// Rolling back discards this file's partial inserts; the loop then carries
						// on with the next file.
						if(session.getTransaction().isActive())
							session.getTransaction().rollback();
						exp=ex;
						expstatus=true;
						log.log(EXCEPTION_INFO, new Object[] { ex.toString(), " Check db authentication" });
					
					}
				}
			}
			status=true;
			if(expstatus) {
				expstatus = false;
				// This rethrow passes through the outer catch below, which logs it and throws it
				// on.
				throw exp; 
			}
		}catch(Exception ex) {
			log.log(EXCEPTION_INFO, new Object[] { ex.toString(), " Check db connections" });
			status=true;
			exp = ex;
			throw exp;
		
		}
		finally {
			// Reset the count as import is done 
			restoreCount = 0;
			if(session!=null)
				session.close();
			if(emf!=null)
				emf.close();
		}
	}
	
	/**
	 * Looks up the password for the given key. Any failure is logged and replaced by a fixed
	 * fallback value, so this method never ends with an exception.
	 */
	private String getIDSPassword(String userName)
	{
		String password="";
		
		try 
		{
			
			password = new ShadowAccessor().getPassword(userName);
			
		} catch (Exception e) 
		{
			
			log.log(EXCEPTION_INFO, new Object[] { "Password not retrieved for db connection, using default password", " Unknown" });
			password= "<default-password>";
		}
		
		return password;
	}

	/**
	 * Reads serialized objects until the stream ends and keeps only the non-null ones. Reaching
	 * end of file is the normal exit, caught as EOFException. Any other read or class-loading
	 * failure propagates after the stream is closed.
	 */
	private List readData(String file) throws FileNotFoundException, IOException, ClassNotFoundException
	{
		long t1 = System.currentTimeMillis();
		List<Object> list = new ArrayList<Object>();
		ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
		Object data = null;
		try
		{
			while(true)
			{
				data = ois.readObject();
				if(null != data) {
					list.add(data);
				}
			}
		}
		catch(EOFException e)
		{
			long t2 = System.currentTimeMillis();
			long t3 = t2 - t1;
			if(log.isEnabled(DEBUG))
			log.debug("Time taken to read in ms :: " + t3);
		}
		finally
		{
			ois.close();
		}
		return list;
	}
	/**
	 * Integer percentage of files processed: 3 handled out of 8 entries gives 300 / 8 = 37.
	 * Returns 0 before any import has set totalFiles.
	 */
	public int getProgress()
	{
		if(totalFiles == 0) return 0;
		return (restoreCount * 100/totalFiles);
		
	}
	/**
	 * Returns true only when the directory lists two or more entries and no import is running; a
	 * single entry counts as nothing to restore.
	 */
	public boolean filepresent() {
		File k = new File(SQLdata);
		String[] files = k.list();
		int i=0;
		
		 i= files == null ? 0 : Array.getLength(files);
		if(files==null||i==0||i==1) {
           
			return false;
		}
		else
		{
		if(status == false)
		{
			return false;
		}
		else
		{
		return true;
		}
		}
		
	}
	
	/**
	 * Runs one import from the command line; any failure propagates out of main.
	 */
	public static void main(String[] args) throws Exception
	{
		HRFileRestore hfr = HRFileRestore.getInstance();
		hfr.importData();
	}
}
