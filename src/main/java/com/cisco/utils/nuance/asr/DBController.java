/*
 * Prepares the recognition database and then keeps watching it. initDB stores the configuration
 * and starts run on a daemon thread. run appends the configured provider options to the database
 * admin command, runs it once to delete and once to create, drains each process's output through
 * reader threads, and sets the state from the create output. The listener, if any, gets that
 * state; then the thread loops forever, opening and closing a JDBC connection every 10 seconds and
 * notifying only when connectivity changes.
 */
package com.cisco.utils.nuance.asr;

import com.cisco.config.nuance.NuanceConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.io.StreamReaderThread;
import com.cisco.wf.subsystems.nuance.Mnemonics;
import com.cisco.wf.subsystems.nuance.NuanceUtil;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBController implements Runnable, Mnemonics, LogLevels{
    
	/**
	 * Static, so each new controller replaces the log used by every instance.
	 */
	static Log log;
	Runtime runtime;
	NuanceConfig nuanceConfig;
	DBStateListener dbStateListener;
	
	/**
	 * Starts out of service; only a successful create or a later good connection moves it to in
	 * service.
	 */
	int dbState = DBStateListener.DB_OUT_OF_SERVICE;
    private static final int RETRY_CONNECT_INTERVAL = 10*1000; // every 10 seconds
    
    public DBController(DBStateListener dbStateListener) {
    	this.dbStateListener = dbStateListener;
        log = SubsystemNuance.getTracingLog();
        runtime = Runtime.getRuntime();
    }
    /**
     * Without a listener, run still sets the state and probes the database but notifies no one.
     */
    public DBController() {
    	this.dbStateListener = null;
        log = SubsystemNuance.getTracingLog();
        runtime = Runtime.getRuntime();
    }    
    
    /**
     * run reads nuanceConfig as soon as the thread starts, so the configuration must be complete;
     * each call starts another thread that never ends.
     */
    public void initDB(NuanceConfig nuanceConfig){
    	
    	this.nuanceConfig = nuanceConfig; 
    	Thread dbControllerThread = new Thread(this, "DB Thread");
		
    	// If the thread cannot be made a daemon, the failure is logged and the thread still
    	// starts.
    	try{
    		dbControllerThread.setDaemon(true);
    	}
    	catch (IllegalThreadStateException ite){
    		 log.debug("DBMonitor: Couldn't set the thread to Daemon: " + ite.getMessage());
    	}
    	catch (SecurityException se){
    		 log.debug("DBMonitor: Couldn't set the thread to Daemon: " + se.getMessage());
    	}
		dbControllerThread.start();
    }
    
	public void run() {
		
		Process process = null;

		BufferedInputStream stdOut = null;
		BufferedInputStream stdErr = null;

		StringBuffer command = new StringBuffer("nuance-database-admin");
        String msg = "";
        
		dbState = DBStateListener.DB_OUT_OF_SERVICE;

		boolean bFinished = false;
		// The provider options are appended with spaces to the base command and shared by the
		// delete and create operations.
		String [] params  = NuanceUtil.formatDBProviderInfo(nuanceConfig, false);
		
		for (int i=0; i<params.length; i++){
			command.append(" "+params[i]);
		}
		
		String delCommand = command.toString()
				+ " -dboperation delete";
		
		String createCommand = command.toString()
				+ " -dboperation create";
		
		if(log.isEnabled(DEBUG))
			log.debug("DBMonitor: Excecuting: " + delCommand);

		try {
			// The delete output is drained but does not affect the state; only the create output
			// decides it.
			process = runtime.exec(delCommand);

			// If you don't have this, the process' internals could choke
			StreamReaderThread idelThread = new StreamReaderThread(process.getInputStream(),"OUT", log, DEBUG);
			StreamReaderThread edelThread = new StreamReaderThread(process.getErrorStream(),"ERR", log, DEBUG);

			idelThread.setName("Nuance DB delete outstream reader thread");
			edelThread.setName("Nuance DB delete errstream reader thread");

			idelThread.start();
			edelThread.start();

			process.waitFor();
			// HACK: Return only after threads finished
			// Since threads don't know when the pipe closes
			while (!idelThread.isFinished() && edelThread.isFinished());

			msg += "Stdout=" + idelThread.getTextDump();
			msg += "Stderr=" + edelThread.getTextDump();
			msg = "";
			
			log.debug("DBMonitor: Excecuting: " + createCommand);
			
			process = runtime.exec(createCommand);

			// If you don't have this, the process' internals could choke
			StreamReaderThread iThread = new StreamReaderThread(process.getInputStream(),"OUT", log, DEBUG);
			StreamReaderThread eThread = new StreamReaderThread(process.getErrorStream(),"ERR", log, DEBUG);

			iThread.setName("Nuance DB create outstream reader thread");
			eThread.setName("Nuance DB create errstream reader thread");

			iThread.start();
			eThread.start();

			process.waitFor();
			// HACK: Return only after threads finished
			// Since threads don't know when the pipe closes
			while (!iThread.isFinished() || !eThread.isFinished());

			msg += "Stdout=" + iThread.getTextDump();
			msg += "Stderr=" + eThread.getTextDump();
			
			if(log.isEnabled(DEBUG))
				log.debug("DBController: Message from nuance-database-admin: " + msg);

			// Checks for substrings in the combined stdout and stderr text: a success message or a
			// duplicate-database error both mean the tables exist, and anything else is logged as
			// a failure with that text.
			if(-1 < msg.indexOf("Succesfully create database")) {
				log.debug("nuance-database-admin Success.");
				dbState = DBStateListener.DB_IN_SERVICE;
			} else if(-1 < msg.indexOf("NUANCE_DUPLICATE_DATABASE")) {
				log.debug("nuance-database-admin DB tables already exist.");
				dbState = DBStateListener.DB_IN_SERVICE;	
			}else{
				log.log("SUBSYSTEM_NUAN_ASR_DB_INIT_FAILED_ST", new Object[]{msg});
				dbState = DBStateListener.DB_OUT_OF_SERVICE;					
			}

		} catch (InterruptedException ie) {
			// An interrupted wait or a failed launch both leave the state out of service.
			log.log("SUBSYSTEM_NUAN_ASR_DB_INIT_FAILED_ST", new Object[]{msg});
			dbState = DBStateListener.DB_OUT_OF_SERVICE;
		} catch (IOException e) {
			log.log("SUBSYSTEM_NUAN_ASR_DB_INIT_FAILED_EX", new Object[]{e});
			dbState = DBStateListener.DB_OUT_OF_SERVICE;
		} finally {
			try {
				// Runs on every path, so the listener gets the initial result before polling
				// starts; any exception here is only logged.
				if (dbStateListener != null) {
					dbStateListener.dbStatusChanged(dbState);
				}

				if (null != stdOut)
					stdOut.close();
				if (null != stdErr)
					stdErr.close();
			} catch (Exception e) {
				log.debug("DBMonitor: Exception in finally clause: ", e);
			}

		}
		
		//Monitoring DB connection state change 
        try {
            // Loading the JDBC-ODBC bridge driver registers it with DriverManager; if loading
            // fails it is only logged, and every later connect fails, keeping the state out of
            // service.
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        } catch (ClassNotFoundException e) {
            log.debug("DBMonitor: Exception loading JDBC Driver:", e);
        }
    
        while (true) {
           
            try {
                // Sleeping first puts 10 seconds between the initial result and the first probe.
                Thread.sleep(RETRY_CONNECT_INTERVAL);
                Connection connection = DriverManager.getConnection("jdbc:odbc:wfnuance","nuance","<password>");
                connection.close( );
                // A successful open and close counts as in service, and the listener hears only a
                // change. Example: state 1 and a good connection call dbStatusChanged(3) once;
                // later good probes stay silent.
                if (dbState != DBStateListener.DB_IN_SERVICE) {
                	if (dbStateListener != null) {
                    	dbStateListener.dbStatusChanged(DBStateListener.DB_IN_SERVICE);
                        log.debug("DBMonitor: Regained DB Connection");
                    }                	
                    dbState = DBStateListener.DB_IN_SERVICE;
                }
            }
            catch (SQLException e) {
                // A SQLException marks loss and again notifies only on change; any other exception
                // is logged and leaves the state as it was.
                if (dbState != DBStateListener.DB_OUT_OF_SERVICE) {
                	if (dbStateListener != null) {
                		dbStateListener.dbStatusChanged(DBStateListener.DB_OUT_OF_SERVICE);
                        log.debug("DBMonitor: Lost DB Connection", e);
                    }
                    dbState = DBStateListener.DB_OUT_OF_SERVICE;
                }
            }
            catch(Exception e){
                log.debug("DBMonitor: Unexpected Exception:" + e);
            }
        }		
	}
}
