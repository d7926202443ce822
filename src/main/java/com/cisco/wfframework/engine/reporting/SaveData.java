/*
 * Spills historical records into per-table data files on disk and rotates each table through a
 * bounded set of numbered files. The constructor prepares the data directory and an index file of
 * table=number lines. Only a successful pass through the constructor sets writingStatus, which
 * every write checks first. saveToFileOnQuFull serializes records onto the table's stream, which
 * openDataFile opens. It measures each record with the in-memory scratch streams in getRecordSize
 * and lets checkDataFileSize switch to the next file once the size limit is passed. closeDataFiles
 * ends all streams, and UpdateIndexFile then advances every table's number so later writes start
 * new files.
 */
package com.cisco.wfframework.engine.reporting;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.persistence.entities.HistoricalRecord;
import com.cisco.wfframework.engine.Settings;
import com.cisco.wfframework.engine.core.HistoricalManager;
import com.cisco.wfframework.engine.core.HrmConstants;
import com.cisco.wfframework.engine.core.Mnemonics;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class SaveData implements LogLevels, LogRealTimeFailures, Mnemonics, HrmConstants{

	/**
	 * The single shared instance, created lazily by instance().
	 */
	private static SaveData savedata = null;
	/**
	 * Holds one open FileOutputStream per table name. An entry exists from openDataFile or a
	 * rotation until the next UpdateIndexFile, which empties the map.
	 */
	private Hashtable dataFilesList = new Hashtable();
	private ObjectOutputStream file;
	private String wfavvidpath;
	private String datapath;
	private final long filesize =  Settings.instance().getDataFilesize();
	private final String indexfile = Settings.instance().getDataFileIndexName();
	/**
	 * Holds the current file number of each table as a decimal String and mirrors the index file.
	 * When a number advances, it wraps back to 1 once the next value would reach maxFileCount.
	 */
	private Hashtable filesIndexList = new Hashtable();

	/**
	 * Holds, as a Long, the bytes counted so far for each table's current file. checkDataFileSize
	 * compares this count with filesize and resets it to 0 on rotation.
	 */
	private Map filesSizeList = new Hashtable();

	/**
	 * Set only when the constructor gets through the index file. While it is false, openDataFile
	 * and saveToFileOnQuFull do nothing, so records are dropped.
	 */
	private boolean writingStatus = false;
	private final int maxFileCount = Settings.instance().getDataFileMaxCount();
	private final String dataFileExt = ".data";

	private final Log log = HistoricalManager.instance ().getLogObject ();

	/**
	 * Scratch streams used only by getRecordSize to measure a record's serialized length.
	 * UpdateIndexFile recreates them and closeDataFiles closes them.
	 */
	private ByteArrayOutputStream bOut = null;
	private ObjectOutputStream oOut = null;

	/**
	 * Builds the data directory under JDBCUtil's path with forward slashes. If the directory can't
	 * be made, the constructor returns early and writingStatus stays false for the object's
	 * lifetime.
	 */
	private SaveData() {
		wfavvidpath = JDBCUtil.getPath();
		datapath = wfavvidpath + Settings.instance().getDataFileDir();
		datapath = datapath.replace('\\','/' );

		File dir = new File(datapath);
		if ( !dir.exists() )
		{
			if ( !dir.mkdir() )
			{
				log.log("SQL_DATA", new Object[]{ "Failed to create the directory " + datapath + ". HR Records can not be saved in files when required." });
				return;
			}
			if (log.isEnabled (DEBUG))
				log.debug (datapath + " directory Created Successfully.");
		}
		else
		{
			if (log.isEnabled (DEBUG))
				log.debug (datapath + " directory already exists.");
		}

		// If index file doesn't exists, create it. If exists read the entries
		String index = datapath + indexfile;
		BufferedReader indexReader = null;
		try
		{
			File indexFile = new File(index);
			boolean exists = indexFile.exists();
			if ( !exists )
			{
				if (log.isEnabled (DEBUG))
					log.debug (index + " index file not exists, creating that.");

				// A failed create is only logged; writingStatus is still set below.
				if ( !indexFile.createNewFile() )
				{
					log.log("SQL_DATA", new Object[]{ "Failed to create index file " + index + ". HR Records can not be saved in files when it is required." });
				}
				// With no index file, UpdateIndexFile is not called, so the scratch streams that
				// getRecordSize needs must be created here.
				bOut = new ByteArrayOutputStream();
				try{
					oOut = new ObjectOutputStream(bOut);
				}catch (IOException e){
					log.log("EXCEPTION_INFO", new Object[]{"Failed to open ObjectOutputStream(bOut)", e});
				}
			}
			else
			{
				if (log.isEnabled (DEBUG))
					log.debug (index + " index file exists.");
				indexReader = new BufferedReader(new FileReader(indexFile));

				String line;
				StringTokenizer tokens = null;
				while ( (line = indexReader.readLine()) != null )
				{
					String tab;
					String ind;Integer value;
					// Each line has the form table=number. A line without '=' or with a
					// non-numeric number throws and ends the reading.
					tokens = new StringTokenizer(line, "=");
					tab = tokens.nextToken();
					value = Integer.parseInt(tokens.nextToken());
				  ind = Integer.toString(value);
				  filesIndexList.put(tab, ind);
				  if (log.isEnabled (DEBUG))
				  	log.debug ("table " + tab + " index " + ind);

				}
    			// Moves every table read from the index file to its next number, so writes after a
    			// restart go to the file after the one last used.
    			UpdateIndexFile();
			}

			// start writing into files only after writing indexfile
			writingStatus = true;
		}catch (Exception ex)
		{
			// Any failure in this block, a bad index line included, leaves writingStatus false, so
			// this instance never writes records.
			log.log("EXCEPTION_INFO", new Object[]{"Failed to read index file " + index, ex});
		} finally
		{
			try
			{
				if ( indexReader != null )
				{
					indexReader.close();
					indexReader = null;
				}
			} catch (Exception ex)
			{
				log.log("EXCEPTION_INFO", new Object[]{"Failed to close index file reader", ex});
			}
		}
	}


	 /**
	  * Returns the one shared instance and constructs it on the first call.
	  */
	 public static SaveData instance()
	 {
	   if ( savedata == null )
	   {
	      savedata = new SaveData();

	   }
	   return savedata;
	 }

	 /**
	  * Closes every open data file and the scratch streams, then moves each table to its next file.
	  */
	 public void closeDataFiles()
	 {
		 FileOutputStream f = null;String key = "";
		 Enumeration e = dataFilesList.keys();
		 while ( e.hasMoreElements() )
		 {
			 try
			 {
				 key = (String) e.nextElement();
				 f = (FileOutputStream) dataFilesList.get(key);
				 f.flush();
			 } 	catch (Exception ex)
		    {
				 log.log("EXCEPTION_INFO", new Object[]{"Failed to close data file " + key, ex});
			 }
			finally
 			{
				try
			    {
					f.close();
	     			f = null;
					// The scratch streams are closed and nulled on the first pass through the
					// loop, so later passes skip them; UpdateIndexFile below makes new ones.
					if(bOut != null)
					{
						bOut.close();
						bOut = null;
						log.debug("bout closed");
					}
					if(oOut != null)
					{
						oOut.close();
						oOut = null;
						log.debug("oout closed");
					}
			    }catch (Exception ex)
 			    {
			    	log.log("EXCEPTION_INFO", new Object[]{"Failed to close Streams in closeDataFiles()", ex});

					}
			}
	   }
		 // As on a new start, the next writes go to each table's next file, through new streams.
		 UpdateIndexFile();
		 log.log ("CLOSE_SQL_DATA");
	 }

	 /**
	  * Advances each table's file number by one, wrapping to 1 when the next value would reach
	  * maxFileCount, and rewrites the whole index file. For example, with maxFileCount 5 a table
	  * at 3 is written as 4 and a table at 4 as 1. It also forgets all open streams and rebuilds
	  * the scratch streams.
	  */
	 public void UpdateIndexFile()
	 {
		 // Only the map entries are dropped; closeDataFiles closes the streams before calling
		 // this.
		 dataFilesList.clear();

		 int i = 0;
		 String index = null;
		 String indexfl = datapath + indexfile;
		 BufferedWriter writer = null;
		 String tbl = null;
		 bOut = new ByteArrayOutputStream();
		 try{
			 oOut = new ObjectOutputStream(bOut);
		 }catch (IOException e){
			 log.log("EXCEPTION_INFO", new Object[]{"Failed to open ObjectOutputStream(bOut)", e});
		 }
		 try
		 {
			 // FileWriter without append truncates the index file, so the loop below must write
			 // every known table back.
			 writer = new BufferedWriter(new FileWriter(indexfl));

			 Enumeration e = filesIndexList.keys();
			 while ( e.hasMoreElements() )
			 {
				 try
				     {
				     i = 0;
					 tbl = (String) e.nextElement();
					 i = Integer.parseInt((String) filesIndexList.get(tbl));
					 if ( ( i+1 ) < maxFileCount )
					 {
						 index = String.valueOf(i+1);// Increment the value
					 }
					 else
					 {
						 index = String.valueOf(1);
					 }
					 filesIndexList.put(tbl, index);

				     }
				     catch(Exception ed)
				     {
				    	 log.log("EXCEPTION_INFO", new Object[]{"Error in parsing " + (String) filesIndexList.get(tbl) + " resetting to 0.", ed});

				     }
		    		writer.write(tbl + '=' + index);
		    		writer.newLine();
			 }
		 } catch (Exception e)
		 {
           if (log.isEnabled (DEBUG))
        	   log.debug("Unable to edit indexfile " + e.getMessage());
         } finally
		 {
			try
			{
				writer.close();
				writer = null;
			}catch (Exception ex)
			{
				log.log("EXCEPTION_INFO", new Object[]{"Failed to close BufferedWriter for index file", ex});
			}
		}
   	 }
	 /**
	  * Opens the table's current numbered file, first adding a new table to the index file with
	  * number 1. It does nothing while writingStatus is false or when the table already has an
	  * open stream. On success, the stream goes into dataFilesList and the file's length into
	  * filesSizeList. On failure, only a log entry is made and the table stays without a stream.
	  */
	 public void openDataFile(String table)
	 {
	     // If writing status false than return and data will be not be written
		 if ( writingStatus && !dataFilesList.containsKey(table ) )
		 {
			String index = (String) filesIndexList.get(table);
		   	 // If it is the first time than write the table and index with 1
		   	 if ( null == index )
		   	 {
		   		index = "1";
		   		filesIndexList.put(table, index);

		   		BufferedWriter infile = null;
		   		 try
		   		 {
		   			// Opened in append mode, so this line is added after the existing entries
		   			// instead of replacing them.
		   			infile = new BufferedWriter(new FileWriter(datapath + indexfile, true));
		   			infile.write(table +'=' + index); infile.newLine();
		   		 }catch (Exception ex)
		   		 {
		   			log.log("EXCEPTION_INFO", new Object[]{"Failed to update index file " + datapath + indexfile, ex});
				 }
		   		 finally
		   		 {
		   			try
		   			{
		   				infile.close();
		   				infile = null;
		   			}catch (Exception ex)
		   			{
		   					log.log("EXCEPTION_INFO", new Object[]{"Failed to close index file BufferedWriter", ex});
					}
				}
		   	  }
		   	  try
		         {
				 // File names join datapath, table name, number and extension; for example, table
				 // T at number 2 gives datapath + "T2.data".
				 File f = new File(datapath+table+index+dataFileExt);
		         	boolean exists = f.exists();
		         	// A file left with this number from an earlier cycle is removed, so the new
		         	// records do not follow old ones.
		         	if(exists)
		         	{
		         		try
		         		{
							log.log("Deleting the previous file");
							f.delete();
		         		}
		         		catch(Exception e)
		         		{
		         			log.log("Unable to delete " + e.getMessage());
		         		}
		         	}

		         	FileOutputStream newStream = new FileOutputStream(datapath+table+index+dataFileExt, true) ;
		         	log.log("SAVEDATA_INIT", new Object[] { "Data file " + datapath+table+index+dataFileExt + " opened successfully"});

		         	dataFilesList.put(table, newStream);
		         	f = new File(datapath+table+index+dataFileExt);
		         	// This is normally 0 because the file was just deleted. If the delete failed,
		         	// the old length counts toward the size limit.
		         	filesSizeList.put(table, f.length());

		         }
		         catch (Exception e)
		         {
		        	 log.log("EXCEPTION_INFO", new Object[] {"Failed to open data file " + datapath+table+index+dataFileExt, e });
		         }

		 }
	 }

	 /**
	  * Wraps a table's data file stream for writing records. A file that already holds records
	  * gets a reset mark instead of a second stream header, so the restore reads the whole file
	  * through one ObjectInputStream; an empty file gets the header.
	  */
	 private ObjectOutputStream openRecordStream(FileOutputStream stream) throws IOException
	 {
		// The position of a FileOutputStream's channel equals the bytes written so far, or the
		// file size for an append-mode stream. A file that already holds data therefore counts as
		// appended.
		final boolean append = stream.getChannel().position() > 0;
		return new ObjectOutputStream(new BufferedOutputStream(stream)) {
			protected void writeStreamHeader() throws IOException {
				if (append)
					reset();
				else
					super.writeStreamHeader();
			}
		};
	 }

	 /**
	  * Each call wraps the table's stream in a new ObjectOutputStream (openRecordStream); only the
	  * first block of a file writes the serialization header, so one ObjectInputStream reads it all.
	  */
	 public synchronized void saveToFileOnQuFull(String table, Object record)
	 {
       if (log.isEnabled (DEBUG))
         log.debug("saveToFileOnQuFull:" + table);

		// When the constructor did not finish, nothing is written and no error is logged.
		if ( !writingStatus )
			return;

		//Lookup the table. If it exists, it would have an output stream attached.
		//If it does not exist, then an index needs to be created, and an object output stream
		//obtained.

		FileOutputStream stream = (FileOutputStream) dataFilesList.get(table);
		// If openDataFile cannot supply a stream, stream stays null and openRecordStream throws
		// below, so the record is only logged as failed.
		if (stream == null)
		{
			//no stream found
			this.openDataFile(table);
			stream = (FileOutputStream) dataFilesList.get(table);
		}

      try
      {
      	// file is an instance field used as scratch for the length of this synchronized call and
      	// cleared in finally.
      	file = openRecordStream(stream);
      	long size =0;
        if(record instanceof java.util.ArrayList)
        {
        	if(log.isEnabled (DEBUG))
        		log.debug("saveToFileOnQuFull:record instanceof java.util.ArrayList");

            java.util.Iterator e = ((java.util.ArrayList) record).iterator();

            while ( e.hasNext() )
        	{
        		// Every element must be a HistoricalRecord. Another type raises a
        		// ClassCastException that ends the loop, and the elements before it stay written.
        		HistoricalRecord hRecord = (HistoricalRecord) e.next ();

        		file.writeObject( hRecord );
                file.flush();

        		// The size is measured after the write, so a file can pass filesize by up to one
        		// record's length before it rotates.
        		size =  getRecordSize(hRecord);
        		// Rotation can happen in the middle of a list; the remaining records then go
        		// through a new wrapper on the new file's stream.
        		checkDataFileSize(table, size);
        		FileOutputStream current = (FileOutputStream) dataFilesList.get(table);
        		if (current != null && current != stream)
        		{
        			stream = current;
        			file = openRecordStream(stream);
        		}
        	}
        }
        else
         if(record instanceof com.cisco.persistence.entities.HistoricalRecord)
         {
        	if (log.isEnabled (DEBUG))
        		log.debug("saveToFileOnQuFull:record instanceof HistoricalRecord");

	    	HistoricalRecord hRecord = (HistoricalRecord)record;

	    	file.writeObject( hRecord);
            file.flush();

	    	size =  getRecordSize(hRecord);
	    	checkDataFileSize(table, size);
         }
        else
        {
        	// Anything other than a list or a single HistoricalRecord is rejected; the catch below
        	// logs it and nothing is written.
        	throw new Exception("saveToFileOnQuFull:Unsupported record datatype");
        }

       if (log.isEnabled (DEBUG))
         log.debug("saveToFileOnQuFull:Record saved successfully into " + datapath+table+'x'+'x'+dataFileExt);

      }
      catch (Exception e)
      {
	  log.log("EXCEPTION_INFO", new Object[] { "Failed to write into data file " + table, e });
      }
      finally
      {
	  if (file != null)
	  {
		  try
	      {
		      // Only flushed: closing the wrapper would close the file stream kept in dataFilesList.
		      file.flush();
	      }
	      catch (IOException e)
	      {
		  log.log("EXCEPTION_INFO", new Object[] { "Failed to close object stream " + table, e });
	      }
	      file = null;
	  }
      }
   }

	 /**
	  * Adds recordSize to the table's running byte count and rotates the table to its next
	  * numbered file once the count exceeds filesize. For example, with filesize 1000, a count of
	  * 950 and a record of 100 give 1050. The next number is then taken, the index file is
	  * rewritten, any old file with that number is deleted, and a new stream is opened with the
	  * count reset to 0. Otherwise only the new count is stored.
	  */
	 private void checkDataFileSize(String table, long recordSize)
   	 {
		 String index = (String) filesIndexList.get(table);
		   if ( null != index )
		   {
			 try
			 {
				 // Unboxing needs the size that openDataFile stored for the table; a missing entry
				 // throws here and the outer catch logs it.
				 long fileCurrentSize = (Long) this.filesSizeList.get(table);
				 fileCurrentSize = fileCurrentSize + recordSize;

		   		 if ( fileCurrentSize > filesize )
		   		 {
		   			 log.debug("*******SaveData: fileCurrentSize > filesize is true for table " + table);
		   			 try
		   			 {
		   				 int i = Integer.parseInt(index);
		   				 if ( ( i + 1 ) < maxFileCount  )
		   					 index = String.valueOf(i+1);// Increment the value
		   				 else
		   					 index = String.valueOf(1);
		   			 }catch (NumberFormatException en)
		   			 {
		   				 // A number that doesn't parse restarts the table at file 1.
		   				 log.log("EXCEPTION_INFO", new Object[] { "Index file update problem " + table + " with index " + index + " resetting to 1", en });
		   				 index = "1";
		   			 }
		   			 filesIndexList.put(table, index);

		   			BufferedWriter writer = null;
		   			 try
		   			 {
		   				 // Rewrites the whole index file with every table's current number,
		   				 // including the rotated table's new one. Unlike UpdateIndexFile, this
		   				 // does not advance the other tables.
		   				 writer = new BufferedWriter(new FileWriter(datapath + indexfile));
		   				 String tbl = null;
		   				 int i = 0;

		   				 Enumeration e = filesIndexList.keys();
		   				 while ( e.hasMoreElements() )
		   				 {
		   					 try
		   					     {
		   					     i = 0;
		   						 tbl = (String) e.nextElement();
		   						 i = Integer.parseInt((String) filesIndexList.get(tbl));
		   					     }
		   					     catch(Exception ed)
		   					     {
		   					    	log.log("EXCEPTION_INFO", new Object[] { "Error in parsing " + (String) filesIndexList.get(tbl) + " resetting to 0.", ed });
		   					     }
		   					     writer.write(tbl + '=' + i);
		  				writer.newLine();
		   				 }
		   			 }catch (Exception ex)
		   			 {
		   				log.log("EXCEPTION_INFO", new Object[] { "Failed to update the index file " + datapath + indexfile, ex });
					} finally
		   			{
		   				try
		   				{
		   					writer.close();
		   					writer = null;
		   				}catch (Exception ex)
		   				{
		   					log.log("EXCEPTION_INFO", new Object[]{"Failed to close BufferedWriter for index file", ex});
						}
		   			}
		   			 File f = new File(datapath+table+index+dataFileExt);
		   			 boolean exists = f.exists();
		   			 if(exists)
		   			 {
		   				 try
		   				 {
		   					 log.log("Deleting the previous file");
		   					 f.delete();
		   				 }
		   				 catch(Exception e)
		   					{
		   						log.log("Unable to delete " + e.getMessage());
		   					}
		   			 }

		   			 // Opened without append, so the file starts empty and openRecordStream writes
		   			 // a stream header at its start.
		   			 FileOutputStream newStream =  new  FileOutputStream(datapath+table+index+".data");
		   			 // The old stream is closed only after the new one is open. saveToFileOnQuFull
		   			 // sees the swapped map entry and wraps the new stream.
		   			 FileOutputStream oldStream = (FileOutputStream)dataFilesList.remove(table);
                     if(null != oldStream)
                     {
                    	 oldStream.close();
                    	 log.debug("*******SaveData: closed stream and opened new one.... ");
                     }
		   			 dataFilesList.put(table, newStream);
		   			 filesSizeList.put(table, 0L);
		   			 // Clears the scratch stream's record of objects already written, so later
		   			 // measurements count full object data rather than back references.
		   			 oOut.reset();
		   			 log.debug("*******SaveData: opened new stream and put inside the map");
		   			 log.log("SAVEDATA_INIT", new Object[] { "Data will be written into the new file " + datapath+table+index+dataFileExt });

		   		 } else
		   		 {
		   			 filesSizeList.put(table, fileCurrentSize);
		   		 }

			 }catch (Exception e)
			 {
				log.log("EXCEPTION_INFO", new Object[] { "Failed to open the new data file " + datapath+table+index+dataFileExt, e });
			 }
		   } else
		   {
			 log.log("EXCEPTION_INFO", new Object[] { "Failed to check datafile size " + table + " as index file is null", new Exception("SaveData") });
		   }
	   }

   /**
    * Serializes rec into the in-memory stream, takes the byte count and empties the buffer for the
    * next call; an IOException yields 0. Because oOut remembers the objects it has written, a
    * repeated object measures as a short back reference until oOut is reset.
    */
   private long getRecordSize(HistoricalRecord rec)
	{
		long size = 0;
		try
		{
			oOut.writeObject(rec);
			size = bOut.size();
			bOut.reset();
			if (log.isEnabled (DEBUG))
				log.debug("The size of the object is: "+size);
		}
		catch ( IOException e )
		{
			log.log("EXCEPTION_INFO", new Object[] {"Failed to get the size of HistoricalRecord : " + rec, e});
		}
		return size;
	}

	/**
	 * Starts seven threads, each built with numOfRecords and delay, and joins them in turn. It
	 * then prints a completion message and ends the JVM with status 0.
	 */
	public static void main(String[] args) {

		try
		{
			long numOfRecords = 1000000000000000000L;
			long delay = 1;

			CCDRThread1 ccdrThread = new CCDRThread1(numOfRecords, delay);
			ASDRThread1 asdrThread = new ASDRThread1(numOfRecords, delay);
			ACDRThread1 acdrThread = new ACDRThread1(numOfRecords, delay);
			CRDRThread1 crdrThread = new CRDRThread1(numOfRecords, delay);
			CQDRThread1 cqdrThread = new CQDRThread1(numOfRecords, delay);
			RMDRThread1 rmdrThread = new RMDRThread1(numOfRecords, delay);
			MRDRThread1 mrdrThread = new MRDRThread1(numOfRecords, delay);

			ccdrThread.start();
			asdrThread.start();
			acdrThread.start();
			crdrThread.start();
			cqdrThread.start();
			rmdrThread.start();
			mrdrThread.start();


			ccdrThread.join();
			asdrThread.join();
			acdrThread.join();
			crdrThread.join();
			cqdrThread.join();
			rmdrThread.join();
			mrdrThread.join();
		}
		catch(Exception e)
		{
			// A failure while starting or joining is only printed; the completion message and exit
			// still follow.
			e.printStackTrace();
		}
		System.out.println("File Write Completed ...");
		System.exit(0);
	}

}
