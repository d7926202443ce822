package com.cisco.wfframework.system;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  MultiOutputStream.java:
 *  a stream class that is used to do multiplexing
 *  i.e writes the output to multiple streams simultaneously
 */
public class MultiOutputStream extends OutputStream {
    /**
     * Add, remove and the loops below all use this Vector as their lock, so a stream added or
     * removed mid-call waits until that call ends.
     */
    private Vector    streams    = new Vector();

    /**
     * Adds a stream that receives all output written to this stream.
     *
     * @param stream an OutputStream
     */
    public void addOutputStream(OutputStream stream) {
            streams.addElement(stream);
    }

    /**
     * Removes a previously added stream.
     *
     * @param stream an OutputStream
     */
    public void removeOutputStream(OutputStream stream) {
            streams.removeElement(stream);
    }

    /**
     * Returns the streams currently multiplexed.
     *
     * @return an Enumeration
     */
    public Enumeration streams() {
            return streams.elements();
    }

/**
 * Closes this multiplex output stream and releases any system resources 
 * associated with the stream.
 *
 * @exception  IOException if an I/O error occurs.
 */
    public void close() throws IOException {
      OutputStream stream;
      IOException curException;

      curException = null;

      // Every stream is closed even when an earlier one fails; only the last IOException caught is
      // rethrown, after the list is emptied.
      synchronized (streams) {
        try {
            for (int i = 0; i < streams.size(); i++) {
              stream = (OutputStream) streams.elementAt(i);
              try {
                  stream.close();
              } catch (IOException e) {
                  curException = e;
              }
            }
        } finally {
            // The list is emptied even if closing failed, so a later write or flush reaches no
            // stream at all.
            if (streams != null) {
              streams.removeAllElements();
            }

            if(curException!=null)
              throw curException;
        }
      }
    }  

/**
 * Flushes this multiplex output stream and forces any buffered output bytes to be written out. 
 *
 * @exception  IOException  if an I/O error occurs.
 */
    public void flush() throws IOException {
      IOException curException;
      OutputStream stream;

      curException = null;

      // Each stream is flushed even if an earlier one fails; only the last IOException caught is
      // rethrown.
      synchronized (streams) {
        try {
          for (int i = 0; i < streams.size(); i++) {
            stream = (OutputStream) streams.elementAt(i);
            try {
              stream.flush();
            } catch (IOException e) {
              curException = e;
            }
          }
        } finally {
          if(curException!=null)
             throw curException;
        }
      }
    }
 
/**
 * Writes the specified byte to this multiplex output stream. 
 *
 * @exception  IOException  if an I/O error occurs.
 * @param      b   the byte to write to all multiplexed streams.
 */
    public void write(int b) throws IOException {
      IOException curException;
      OutputStream stream;

      curException = null;

      // A failing stream does not stop the byte reaching the rest; only the last IOException
      // caught is rethrown.
      synchronized (streams) {
        try {
          for (int i = 0; i < streams.size(); i++) {
            stream = (OutputStream) streams.elementAt(i);
            try {
              stream.write(b);
            } catch (IOException e) {
              curException = e;
            }
          }
        } finally {
          if(curException!=null)
            throw curException;
        }
      }
    }

/**
 * Writes a array of bytes to this multiplex output stream. 
 *
 * @exception  IOException  if an I/O error occurs.
 * @param      b    the data to be written to all multiplexed streams.
 */
    public void write(byte b[]) throws IOException {
      IOException curException;
      OutputStream stream;

      curException = null;

      // As in write(int), each stream gets the whole array and only the last failure is rethrown.
      synchronized (streams) {
        try {
          for (int i = 0; i < streams.size(); i++) {
            stream = (OutputStream) streams.elementAt(i);
            try {
              stream.write(b);
            } catch (IOException e) {
              curException = e;
            }
          }
        } finally {
          if(curException!=null)
            throw curException;
        }
      }
    }

/**
 * Writes a subarray of bytes to this multiplex output stream. 
 *
 * @param      b     the data.
 * @param      off   the start offset in the data.
 * @param      len   the number of bytes to write to each multiplexed stream.
 * @exception  IOException  if an I/O error occurs.
 */
    public void write(byte b[], int off, int len) throws IOException {
      IOException curException;
      OutputStream stream;

      curException = null;

      // Each stream receives the same off and len, so a range that is out of bounds fails
      // identically on every stream.
      synchronized (streams) {
        try {
          for (int i = 0; i < streams.size(); i++) {
            stream = (OutputStream) streams.elementAt(i);
            try {
              stream.write(b, off, len);
            } catch (IOException e) {
              curException = e;
            }
          }
        } finally {
          if(curException!=null)
            throw curException;
        }
      }
    }

}
