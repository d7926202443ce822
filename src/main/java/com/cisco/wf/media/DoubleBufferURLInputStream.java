package com.cisco.wf.media;

import com.cisco.audio.AudioFormat;
import com.cisco.log.LogLevels;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.util.Vector;

/**
 * The double-buffered class for speeding up reading from file input streams
 */
public class DoubleBufferURLInputStream extends DoubleBufferStream implements LogLevels, Mnemonics {
        /**
         * Set only by read() or skip() when the end of the stream is reached, cleared by start(),
         * and polled by stop() to wait for the last packet.
         */
        private boolean EOMSent = false;  //Has end of message been sent?
        /**
         * WavInputStreams in the order they were added; start() concatenates them into one stream,
         * so play order is add order.
         */
        private Vector sources = new Vector();
        private InputStream inputStream = null;
        
        /**
         * Constructor to set default size for the buffers
         */
        public DoubleBufferURLInputStream() {
            // 8192 bytes per buffer, so both buffers together hold 16384 bytes.
            this(DEFAULT_BUFSIZE);
        } 

  
        /**
         * Constructor to set size for the buffers
         * @param bufSize size for each of the buffers in the DoubleBuffer
         */
        public DoubleBufferURLInputStream(int bufSize) {
            super("Outgoing", bufSize);
        }


        /**
         * Adds a source to the input stream
         * @param source source to the input stream (e.g., a file URL)
         * @param targetFormat audio format the source is converted to
         */
        public void addSource(
            URL source, AudioFormat targetFormat)
            throws IOException {
            // one more source
            try {
                // Each source is converted to targetFormat here, so every stream in the sequence
                // delivers the same format.
                WavInputStream input = new WavInputStream(source.getFile(), targetFormat);
                sources.addElement(input);
            } catch (Error error) {
                // Errors pass through unchanged; any other failure, including runtime exceptions,
                // is reported to the caller as an IOException.
                throw error;
            }
            catch (Throwable e){
               throw new IOException(e.toString());
            }
        }

        /**
         * Close the input stream(s)
         */
        public void resetSources() {
            // A failure while closing the stream is only logged, and the finally block still
            // clears inputStream so the next start() builds a new one.
            try {
                // The sources are closed before they are dropped: by closing the stream that plays
                // them or, when none was started, a sequence of them.
                if(inputStream == null){
                    inputStream = new SequenceInputStream(sources.elements());
                }
                inputStream.close();
                if (sources != null){
                    sources.removeAllElements();
                }
                buffer1.reset();
                buffer2.reset();
            } catch (Error error) {
                throw error;
            }
            catch (Throwable e){
                jtapiLog.log(PROB_RESET_PROMPT_STREAM, new Object[]{e});
            }
            finally{
                inputStream = null;
            }
        }

        /**
         * Start reading from the beginning of the input stream
         */
        public void start() {
            int     bytesRead = 0;      //How many bytes read?

            // Cleared so that stop() waits for the end of this playback, not a previous one.
            EOMSent = false;

            //concatenate WavInputStreams together
            inputStream = new BufferedInputStream(new SequenceInputStream(sources.elements()),8000);
            //Indicate we want to start buffer 1
            buffer1.start();
            // Both buffers are started before the first fill, so the read-ahead thread finds
            // buffer2 ready.
            buffer2.start();
            currentReadBuffer = 1;
            buffer = buffer1;

            try {
                // Fills buffer1 synchronously so the first read() has data without waiting on the
                // read-ahead thread.
                bytesRead = buffer1.writeToBuffer();
                //Read data from the input stream into buffer 2 if fully filled buffer 1.
                if (bytesRead == bufferSize) {
                    // A short first fill means the sources hold less than one buffer, so no
                    // read-ahead thread is started for buffer2.
                    readAheadThread = new ReadAheadThread(buffer2, buffer1, "RTPSenderRAB");
                    readAheadThread.start();
                }
            } catch (Error error) {
                throw error;
            }
            catch (Throwable e){
                jtapiLog.log(PROBLEM_FILL_BUFFER, new Object[]{"for prompt input stream in DBIS.start()", e});
            }
        }

        /**
         * Stop reading from this DoubleBuffer
         */
        public synchronized void stop() {
            // Buffers are reset before the thread shuts down, so a pending read() sees the reset
            // flags and returns EOM.
            if(buffer1 != null)
                buffer1.reset();
                
            if(buffer2 != null)
                buffer2.reset();                
             
            if (readAheadThread != null) {
               readAheadThread.shutdown();
               readAheadThread = null;
            }

            try {
                int i=0;
                // Waits at most about 500 ms (5 x 100 ms) for the last packet to be marked EOM;
                // wait() releases the lock so read() can run.
                while (EOMSent==false && i<5) {
                    wait(100);
                    i++;
                }
                if (EOMSent == false && jtapiLog.isEnabled(DEBUG)) {
                    jtapiLog.debug("DBIS.stop forced stop since last packet never sent");
                }
            }
            catch (InterruptedException e) {}
        }


        /**
         * Move ahead in input stream (effectively ignoring some of its data)
         * @param numBytes   how many bytes to skip in the input stream
         */
        public long skip(long numBytes) throws IOException {
            boolean[] eob = new boolean[1];
            boolean[] eof = new boolean[1];
            long      n = 0;

            // The skip reports through one-element arrays whether the current buffer ran out (eob)
            // and whether the stream ended (eof).
            n =  buffer.skip(numBytes, eof, eob);

            if (eob[0] == true)
                switchCurrentBuffers();

            if (eof[0] == true) {
                EOMSent = true;
                // Wakes stop() if it is waiting on EOMSent.
                synchronized(this) {
                    notifyAll();
                                }
            }

            return n;
        }


        /**
         * The method that reads the next packet's worth of bytes into the
         *  buffer that is being sent over the RTP transmission socket
         * @param mediaBuffer the buffer that is being filled with the data read
         */
        public synchronized void read(Buffer mediaBuffer) throws Exception {
            // If there is nothing to read, return EOM.
            //   This could occur if there is a problem reading in subclass.
            if ((buffer1.hasResetBeenCalled() == true)
                || (buffer2.hasResetBeenCalled() == true) || (endOfFile == true)) {
                // A reset buffer or end of file gives an empty EOM packet, and notifyAll()
                // releases a waiting stop().
                mediaBuffer.setEOM(true);
                EOMSent = true;
                notifyAll();
                return;
            }               

            int frameSize = 8;          //Bytes per frame
            // packetSize is taken as the frame count, with 8 bytes per frame; for example, 30
            // frames request 240 bytes.
            int bufSize = packetSize * frameSize;  //Desired buffer size
            int bytesRequested = bufSize;  //How many bytes requested
            int n = 0;                  //Bytes found in reading from input stream
            int m = 0;                  //How many silence bytes will be sent? (if necessary)

            //Ensure there is no leftover data from previous read in the output buffer
            mediaBuffer.setLength(0);
            // Every packet reuses readBuf, so the data is only valid until the next read.
            mediaBuffer.setData(readBuf);
            mediaBuffer.setOffset(0);
            mediaBuffer.setEOM(false);

            boolean[] eob = new boolean[1];
            boolean[] eof = new boolean[1];

            eob[0] = false;
            eof[0] = false;

            // Read data from the input stream into the network buffer.
            n = buffer.readFromBuffer(readBuf, bytesRequested, eof, eob);

            // Switch before the EOM check so the next read starts from the buffer filled in the
            // background.
            if (eob[0] == true)
                switchCurrentBuffers();
                
            //This is the last frame in the stream, send end of message
            if (eof[0] == true) {
                mediaBuffer.setEOM(true);
                EOMSent = true;
                notifyAll();
            }
           
            // Set last; an EOM packet may still carry the final n bytes.
            mediaBuffer.setLength(n);
        } //end read()


    /**
     * Read the input stream data (pass to InputStream object)
     * @param buf byte buffer to be read into
     * @param bufferOffset offset into buffer
     * @param size of data requested to be read.
     * @return bytes read, or -1 at end of stream or on error.
     */
    public int read(byte[] buf, int bufferOffset, int size) {
        try {
            // Locks on the stream so the read-ahead thread and the initial fill never read it at
            // the same time.
            synchronized(inputStream) {
                return inputStream.read(buf, bufferOffset, size);
            }
        } catch(IOException e) {
            jtapiLog.log(PROB_READ_PROMPT_STREAM, new Object[]{e});
            // IOException gives -1, the same as end of stream, so callers cannot tell an error
            // from the end.
            return -1;
        }
    }
} //end DoubleBufferURLInputStream
