/*
 * Reads an input stream to its end on a separate thread, joining every line into one string with
 * the line breaks dropped and logging each line at debug level when enabled. The finished flag
 * turns true only after a clean end of stream, and an IOException leaves it false.
 */
package com.cisco.util.io;

import com.cisco.log.Level;
import com.cisco.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamReaderThread extends StreamGobblerThread {
   boolean isFinished = false;
   String msg = "";

	public StreamReaderThread(InputStream is, String type, Log log, Level level){
		super(is, type, log, level);
   }

   public void run()  {
		msg = "";
		try {
		   InputStreamReader isr = new InputStreamReader(is);
		   BufferedReader br = new BufferedReader(isr);
		   String line=null;
		   while ( (line = br.readLine()) != null)  {
			   msg += line;
			   if (log != null && log.isEnabled(level))
			   log.debug(type + ">" + line);
		   }
		   isFinished = true;
	   } catch (IOException ioe) {
		   ioe.printStackTrace();
	   }
   }
   public boolean isFinished() {
	   return isFinished;
   }
   public String getTextDump() {
	   return msg;
   }	
}
