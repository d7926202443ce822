/*
 * Drains an input stream on its own thread, reading lines until end of stream and copying each one
 * to up to three sinks: a wrapped output stream, standard output with a "type>" prefix, and a log
 * at debug level when that log is enabled for the stored level. Each public constructor picks its
 * sinks and hands off to the private one, and only the stream-only constructor and the log
 * constructor leave standard output off.
 */
package com.cisco.util.io;

import com.cisco.log.Level;
import com.cisco.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

    public
    class StreamGobblerThread extends Thread
    {
       boolean writeTostdOut = false;
       InputStream   is;
       String        type;
       OutputStream  os;
       Level         level = null;  
       Log           log = null;
        
       public StreamGobblerThread(InputStream is, String type){
         this(is,type,null, true);
       }
       public StreamGobblerThread(InputStream is, OutputStream redirect){
         this(is,"",redirect, false);
       }
       public StreamGobblerThread(InputStream is, String type
                                 ,OutputStream redirect){
         this(is,type,redirect, true);
       }
	 public StreamGobblerThread(InputStream is, String type, Log log, Level level){
         this(is,type,null, false);
		 this.log = log;
		 this.level = level;
       }

       private StreamGobblerThread(InputStream is, String type
                                 ,OutputStream redirect, final boolean wtso){
            this.is = is;
            this.type = type;
            this.os = redirect;
            writeTostdOut = wtso;
       }

       public void run()  {
            try {
                 PrintWriter pw= null;
                 if (os != null)
                    pw = new PrintWriter(os);
                 InputStreamReader isr = new InputStreamReader(is);
                 BufferedReader br = new BufferedReader(isr);
                 String line=null;
                 while ( (line = br.readLine()) != null)  {
                    if (pw != null)
                       pw.println(line);
                    if (writeTostdOut)
                    System.out.println(type + ">" + line);
					if (log != null && log.isEnabled(level))
					log.debug(type + ">" + line);
                 }
                 // Redirected lines are flushed only once end of stream is reached, so they may
                 // stay buffered until the source closes; an IOException skips this flush and is
                 // printed rather than thrown.
                 if (pw != null)
                  pw.flush();
                if (writeTostdOut)
                 System.out.flush();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
       }
    }
