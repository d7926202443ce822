/*
 * Runs a small TCP server from which a speech channel's TTS client pulls queued audio, and a
 * prompt queue that sorts appended prompts into file prompts, silence and streamed audio. init()
 * opens a server socket on a system-chosen port, keeps "host:port" in address, and starts a daemon
 * acceptor thread that hands each connection to a pooled executor. processConnection checks the
 * text handshake, finds the queue in the static weak map by the ID the client sends, and calls
 * process to write that queue's streams back in length-prefixed chunks. append records which list
 * positions hold streamed prompts, and enqueuePrompts turns the list into channel calls. For the
 * first stream, enqueuePrompts passes address and this queue's ID to the channel, which leads the
 * client to connect back; clear closes the streams and resets that state, and init must run first
 * because it sets log and address.
 */
package com.cisco.wf.subsystems.nuance.dc;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WavAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.dialog.RTPDialogChannel;
import com.cisco.dialog.RTPProperties;
import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.doc.URLDocument;
import com.cisco.executor.Executor;
import com.cisco.executor.ParallelExecutor;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.net.LocalInetAddress;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.InputStreamPrompt;
import com.cisco.prompt.Prompt;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SilencePrompt;
import com.cisco.prompt.SimplePromptQueue;
import com.cisco.prompt.URLPrompt;
import com.cisco.prompt.UndefinedPromptException;
import com.cisco.prompt.UnsupportedPromptException;
import com.cisco.util.Collections;
import com.cisco.util.SerializableIterator;
import com.cisco.util.WeakHashMap;
import com.cisco.wf.dialog.DialogPromptQueue;
import com.cisco.wf.dialog.MediaDialogChannel;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.Mnemonics;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nuance.sc.NuanceSOSpeechChannel;

import vcommerce.core.util.FatalException;
import vcommerce.core.util.NonFatalException;
import vcommerce.core.util.SessionEndedException;
import vcommerce.core.util.VCommerceException;

/**
 * The <code>NuancePromptQueue</code> implements a prompt queue that can
 * prepare and control the sending of prompts to the Nuance speech channel and
 * the playback of the prompts.
 */
public class NuancePromptQueue
    extends SimplePromptQueue
    implements DialogPromptQueue, LogLevels, Constants, Mnemonics
{
    /**
     * Timeout in milliseconds to use for the TTS service connection reads.
     */
    private static final int SOCKET_TIMEOUT = 10000;
    /**
     * Number of threads that will be pre-allocated in the prompt queue executor
     * pool for servicing prompt queue requests.
     */
    private static final int PRE_ALLOCATED_THREADS = 10;
    /**
     * Maximum number of bytes read from a stream for a single audio chunk.
     */
    private static final int BUFFER_SIZE = 1639;
    /**
     * Maximum length in bytes of a prompt queue ID sent by a PromptQueue
     * client: the longest generated ID plus the optional leading space.
     */
    private static final int MAX_ID_LENGTH =
        String.valueOf(Long.MAX_VALUE).length() + 1;

    /**
     * The asynchronous executor for servicing the prompt queue connections
     * @see #init()
     */
    private static Executor executor = null;
    /**
     * The prompt queue server socket
     * @see #init()
     */
    private static ServerSocket socket = null;
    /**
     * The IP address string of the local host and the port of the prompt queue
     * socket
     * @see #init()
     */
    private static String address = null;
    /**
     * The ID generator used for generating unique prompt queue IDs
     */
    private static long idGenerator = 0L;
    /**
     * The prompt queues that are currently active. A queue will be removed from
     * this map whenever it is reclaimed by Java garbage collection. The queues
     * in this map are used to look up requests from the Nuance recognition
     * engine based on the queue ID that will be provided in the request.
     */
    private static final Map queues =
        Collections.synchronizedMap(new WeakHashMap(60));

    /**
     * The logging service used
     */
    private static Log log;

    /**
     * The speech channel to which this prompt queue is attached
     */
    private final NuanceSOSpeechChannel channel;
    /**
     * The context of this prompt queue
     */
    private final NuancePromptContext context;
    /**
     * The ID of this prompt queue
     */
    private final String id;

    /**
     * A flag that indicates whether this prompt queue is currently streaming
     * audio chunks to a PromptQueue client
     */
    public boolean streaming = false;

    /**
     * The index of the first prompt that is being streamed.
     */
    private int firstStream = -1;

    /**
     * The index of the last prompt that is being streamed.
     */
    private int lastStream = -1;

    /**
     * The input streams queued for piping audio data back to PromptQueue
     * clients.
     */
    private final List streams = new ArrayList(5);

    /**
     * Initializes the prompt queue service.
     * @throws WFSubsystemException If the prompt queue service could not be
     * initialized.
     */
    public static void init()
        throws WFSubsystemException
    {
        // Every static and instance method logs through this field, so it has to be set before
        // anything else here runs.
        log = SubsystemNuance.getTracingLog();

        if(log.isEnabled(DEBUG)) {
            log.debug("initializing prompt queue server");
        }

        try {
            // Port 0 lets the operating system choose a free port. The real port is read back into
            // address, which enqueuePrompts later hands to the channel as client.TTSAddresses so
            // the client knows where to connect.
            socket = new ServerSocket(0);
            address = new StringBuffer()
                .append(LocalInetAddress.getLocalHost().getHostAddress())
                .append(":")
                .append(socket.getLocalPort())
                .toString();
            // A zero timeout makes accept() wait with no time limit, so the acceptor loop stays
            // blocked until a client connects.
            socket.setSoTimeout(0);
        }
        catch(IOException ex) {
            // A failure here aborts subsystem initialization: address stays unset and no acceptor
            // thread is started.
            log.log("UNABLE_INIT_PROMPT_QUEUE_PORT", new Object[] { ex });
            throw new WFSubsystemException(
                "unable to initialize prompt queue server port", ex);
        }

        if(log.isEnabled(DEBUG)) {
            log.debug(
                new StringBuffer()
                .append("prompt queue server socket opened; socket=")
                .append(socket)
                .append(",address=")
                .append(address)
                .toString());
        }

        // The executor is assigned before the acceptor thread starts because that thread passes
        // every accepted connection to it.
        ParallelExecutor pooledExe =
            ParallelExecutor.create(log, Integer.MAX_VALUE,
             PRE_ALLOCATED_THREADS);
        pooledExe.waitUponMaxSession();
        executor = pooledExe;

        Thread t = new Thread(
            new StringBuffer()
            .append("NuancePromptQueue.acceptor-")
            .append(socket)
            .toString())
        {
            public void run()
            {
                // The loop never exits. Each failure closes at most the one accepted socket, and
                // the thread goes back to accept().
                while(true) {
                    Socket ss = null;
                    try {
                        // ss is declared outside the try so the catch blocks can still close a
                        // socket that was accepted before execute() failed.
                        final Socket s = ss = socket.accept();

                        if(log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, new StringBuffer()
                                .append("Received PromptQueue connection; socket=")
                                .append(s)
                                .toString());
                        }

                        // Each connection gets its own pooled thread, so one client's transfer
                        // does not stop further accepts. The task name carries the socket for
                        // tracing.
                        executor.execute(
                            new StringBuffer()
                            .append("ACCEPT:")
                            .append(s)
                            .toString(),
                            new Runnable()
                            {
                                public void run()
                                {
                                    Thread thread = Thread.currentThread();
                                    String name = thread.getName();
                                    DataInputStream dis = null;
                                    PrintStream ps = null;

                                    try {
                                        if(log.isEnabled(XDEBUG)) {
                                            log.debug(XDEBUG)
                                              .append("Accepting PromptQueue connection; socket=")
                                              .append(s)
                                              .append(",thread=")
                                              .append(name);
                                        }

                                        // Per-connection settings: lingering is off, small writes
                                        // may be coalesced, and every read waits at most
                                        // SOCKET_TIMEOUT (10000 ms). A client that stalls
                                        // mid-handshake therefore ends with InterruptedIOException
                                        // instead of holding a pool thread.
                                        s.setSoLinger(false, 0);
                                        s.setTcpNoDelay(false);
                                        s.setSoTimeout(SOCKET_TIMEOUT);
                                        dis = new DataInputStream(
                                            s.getInputStream());
                                        // Output is buffered, so nothing reaches the client until
                                        // a flush. Both the handshake reply and each audio chunk
                                        // in process are followed by an explicit flush.
                                        ps = new PrintStream(
                                            new BufferedOutputStream(
                                                s.getOutputStream()));

                                        processConnection(s, dis, ps);
                                    }
                                    catch(IOException ex) {
                                        log.log(
                                            "UNABLE_INIT_PROMPT_QUEUE_CONNECTION",
                                            new Object[] { s, ex });
                                    }
                                    finally {
                                        // Streams and socket are closed here however processing
                                        // ended, including early returns on a bad handshake. Close
                                        // failures are ignored so the socket close is still
                                        // attempted.
                                        if(dis != null) {
                                            try { dis.close(); }
                                            catch(Exception ex) { }
                                        }
                                        if(ps != null) {
                                            try { ps.close(); }
                                            catch(Exception ex) { }
                                        }
                                        try { s.close(); }
                                        catch(Exception ex) { }
                                    }
                                }
                            });
                    }
                    catch(InterruptedIOException ex) {
                        // A timed-out or interrupted accept is not logged; only the socket, if one
                        // was obtained, is closed before looping.
                        if(ss != null) {
                            try { ss.close(); }
                            catch(Exception ee) { }
                        }
                    }
                    catch(InterruptedException ex) {
                        // The execute() call declares InterruptedException; the accepted socket is
                        // then closed without being processed.
                        log.log("PROMPT_QUEUE_ACCEPT_FAILED", new Object[] { ex } );
                        if(ss != null) {
                            try { ss.close(); }
                            catch(Exception ee) { }
                        }
                    }
                    catch(IOException ex) {
                        log.log("PROMPT_QUEUE_ACCEPT_FAILED", new Object[] { ex } );
                        if(ss != null) {
                            try { ss.close(); }
                            catch(Exception ee) { }
                        }
                    }
                }
            }
        };

        t.setDaemon(true);
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();

        if(log.isEnabled(DEBUG)) {
            log.debug(
                new StringBuffer()
                .append("Creating new thread: Thread=")
                .append(t.getName())
                .toString());
        }
    }

    /**
     * Handles a PromptQueue client connection.
     * @param s The client connection socket
     * @param dis The input stream of the client connection socket
     * @param ps The output stream of the client connection socket.
     */
    private static void processConnection(Socket s,
        DataInputStream dis, PrintStream ps)
    {
        String id = null;
        NuancePromptQueue pq = null;

        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG,
                new StringBuffer()
                .append("Processing PromptQueue connection; socket=")
                .append(s)
                .toString());
        }

        try {
            // The handshake is line-based. The client sends "1" and "tts", the server replies "1",
            // and the client sends "synthesize text", a byte count and that many bytes of queue
            // ID. For example, "2" followed by the bytes " 7" selects the queue whose ID is "7".
            String line = dis.readLine();

            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, new StringBuffer()
                    .append("Got client version from PromptQueue connection; socket=")
                    .append(s)
                    .append(",line=")
                    .append(line)
                    .toString());
            }

            // If the client closes early, readLine returns null and the equals call throws. The
            // general Exception catch below then logs it at DEBUG only.
            if(!line.equals("1")) {
                log.log("PROMPT_QUEUE_CONNECTION_BAD_VERSION",
                    new Object[] { s, line });
                return;
            }

            line = dis.readLine();

            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, new StringBuffer()
                    .append("Got request type from PromptQueue connection; socket=")
                    .append(s)
                    .append(",line=")
                    .append(line)
                    .toString());
            }

            if(!line.equals("tts")) {
                log.log("PROMPT_QUEUE_CONNECTION_UNKNOWN_REQUEST",
                    new Object[] { s, line });
                return;
            }

            // reply
            ps.print("1\n");
            // The "1" acknowledgement is sent only after version and request type are both
            // accepted, and it is flushed before the command line is read.
            ps.flush();

            line = dis.readLine();

            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, new StringBuffer()
                    .append("Got command from PromptQueue connection; socket=")
                    .append(s)
                    .append(",line=")
                    .append(line)
                    .toString());
            }

            if(!line.equals("synthesize text")) {
                log.log("PROMPT_QUEUE_CONNECTION_UNKNOWN_COMMAND",
                    new Object[] { s, line });
                return;
            }

            line = dis.readLine();

            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, new StringBuffer()
                    .append("Got length from PromptQueue connection; socket=")
                    .append(s)
                    .append(",line=")
                    .append(line)
                    .toString());
            }

            // A non-numeric length ends in the NumberFormatException catch. The range check keeps
            // the byte array at most MAX_ID_LENGTH (20) bytes: 19 digits for Long.MAX_VALUE plus a
            // space.
            int length = Integer.parseInt(line);
            if(length < 0 || length > MAX_ID_LENGTH) {
                log.log("PROMPT_QUEUE_CONNECTION_UNKNOWN_QUEUE",
                    new Object[] { s, line });
                return;
            }

            byte[] data = new byte[length];
            // readFully waits for exactly length bytes; an early close throws EOFException and a
            // stall past the read timeout throws InterruptedIOException.
            dis.readFully(data);
            // The ID bytes are decoded with the platform default charset and used unchanged as the
            // map key.
            line = new String(data);

            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, new StringBuffer()
                    .append("Got text from PromptQueue connection; socket=")
                    .append(s)
                    .append(",line=")
                    .append(line)
                    .toString());
                log.debug(XDEBUG, new StringBuffer()
                    .append("PromptQueue connection; socket=")
                    .append(s)
                    .append(",pq.id=")
                    .append(line)
                    .toString());
            }

            id = line;
            // The map holds queues weakly, so a queue that has already been garbage collected is
            // not found and the request is only logged.
            pq = (NuancePromptQueue) queues.get(id);
            if(pq == null) {
                log.log("PROMPT_QUEUE_CONNECTION_UNKNOWN_QUEUE",
                    new Object[] { s, id });
            }
            else {
                // Exceptions thrown by process, including the PromptException it rethrows, come
                // back to the catches below and are logged only when DEBUG is enabled.
                pq.process(s, dis, ps);
            }
        }
        catch(NumberFormatException ex) {
            if(log.isEnabled(DEBUG)) {
                log.debug("PROMPT_QUEUE_CONNECTION_ERROR", new Object[] { s, ex });
            }
        }
        catch(InterruptedIOException ex) {
            if(log.isEnabled(DEBUG)) {
                log.debug("PROMPT_QUEUE_CONNECTION_TIMEOUT", new Object[] { s, ex });
            }
        }
        catch(Exception ex) {
            if(log.isEnabled(DEBUG)) {
                log.debug("PROMPT_QUEUE_CONNECTION_ERROR", new Object[] { s, ex });
            }
        }
    }


    /**
     * Constructs a <code>NuancePromptQueue</code> instance.
     * @param channel The speech channel over which this prompt queue will be
     * attached.
     * @param context The context of this prompt queue.
     */
    public NuancePromptQueue(NuanceSOSpeechChannel channel,
        NuancePromptContext context)
    {
        // Both arguments are checked before the queue is given an ID and registered, so a failed
        // construction never appears in the map.
        if(channel == null)
            throw new NullPointerException("invalid null speech channel");
        if(context == null)
            throw new NullPointerException("invalid null prompt context");

        this.channel = channel;
        this.context = context;

        /*
         * Register the prompt queue twice: once under its ID, and once under
         * its ID with a leading space.
         */
        synchronized(queues) {
            // idGenerator is read and incremented only inside this block. Every constructor locks
            // the same map object, so two queues never get the same ID. For example, the first
            // queue registers as "0" and " 0" and the next as "1" and " 1".
            id = String.valueOf(idGenerator++);
            queues.put(id, this);
            // processConnection looks up the exact bytes the client sent, so either form of the ID
            // finds this queue.
            queues.put(new StringBuffer().append(" ").append(id).toString(), this);
        }
    }

    private String getIDs(){
        // Gives the channel identifiers used as the prefix of this queue's log lines, or an empty
        // string when the context's channel is of another type.
        MediaDialogChannel ch = context.getChannel(); 
        return (ch instanceof NuanceDialogChannel) 
            ? ((NuanceDialogChannel)ch).getIDs() 
            : "";           
    }
    /**
     * Processes a request over a PromptQueue connection. The following is an
     * example of a PromptQueue TTS request:
     * <pre>
     * 1
     * tts
     * synthesize text
     * <text length>
     * <PromptQueue prompt ID>
     * </pre>
     * In response to a TTS request, the server writes the following response
     * back to the client:
     * <pre>
     * 1
     * <length> 1
     * <audio data>
     * [...]
     * -1 -1   (or -2 -2 when stopped on an error)
     * </pre>
     */
    private void process(Socket s, DataInputStream dis, PrintStream ps)
        throws IOException, PromptException
    {       
        if(log.isEnabled(XDEBUG)) {
            log.debug(XDEBUG, new StringBuffer()
                .append("NuancePromptQueue(").append(getIDs())
                .append("): Processing PromptQueue connection; socket=")
                .append(s)
                .append(",pq.id=")
                .append(this.id)
                .toString());
        }

        // printError marks an output write failure, so the inner IOException catch can tell it
        // apart from a failure while reading a prompt stream.
        IOException printError = null;
        InputStream stream = null;
        Iterator streamIt = null;
        try {
            // stream all currently queued streams to the client
            streamIt = getBlockStreams();
            // Streams are sent in the order enqueuePrompts added them. A stream that fails to read
            // or has the wrong format is reported through handlePromptError, and the loop goes on
            // to the next stream.
            while(streamIt.hasNext()) {
                stream = (InputStream) streamIt.next();
                try {
                    // make sure its a stream for a wave file of the correct format
                    WavAudioInputStream wais = new WavAudioInputStream(stream);
                    AudioFormat streamFormat = wais.getAudioFormat();
                    // The expected format tag comes from the RTP payload of the channel's local
                    // destination, through getRTPPayload. A stream in any other encoding is
                    // refused before any of its bytes are sent.
                    if(RTPProperties.Payload.toAudioFormat(getRTPPayload()).getFormatTag() != streamFormat.getFormatTag()) {
                        throw new WrongAudioFormatException(
                                                            "Expected audio format tag:"+AudioFormat.formatTagToString(RTPProperties.Payload.toAudioFormat(getRTPPayload()).getFormatTag())+", Found audio format tag:"+AudioFormat.formatTagToString(streamFormat.getFormatTag()));
                    }
                    try {
                        // write the stream into the output chunk by chunk
                        for(;;) {
                            // This flag is tested before every chunk. clear() sets it to false, so
                            // a cleared queue stops sending at the next chunk boundary and the
                            // finally block closes the rest.
                            if(!streaming) {
                                // we have been asked to stop streaming to the client
                                if(log.isEnabled(XDEBUG)) {
                                    log.debug(XDEBUG, new StringBuffer()
                                              .append("NuancePromptQueue(").append(getIDs())
                                              .append("): request to stop TTS streaming")
                                              .toString());
                                }

                                // When stopped, the terminator is "-2 -2" if prompt errors do not
                                // allow continuing, otherwise "-1 -1". The return skips the normal
                                // end-of-list terminator further down.
                                if(!continueOnPromptErrors()) {
                                    ps.print("-2 -2\n");
                                }
                                else {
                                    ps.print("-1 -1\n");
                                }
                                ps.flush();
                                return;
                            }
                            int availableDataSize = wais.available();
                            if(log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG,
                                          new StringBuffer()
                                          .append("NuancePromptQueue(").append(getIDs())
                                          .append("): wais.available is ")
                                          .append(availableDataSize)
                                          .toString());
                            }
                            int size;
                            // Chunk size is the stream's available byte count capped at
                            // BUFFER_SIZE, or 64 bytes when nothing is reported available. For
                            // example, 5000 available gives 1639, 300 gives 300, and 0 gives 64.
                            if(availableDataSize>0) {
                                size = Math.min(availableDataSize, BUFFER_SIZE);
                            } 
                            else {
                                // no data available, read a small chunk
                                size = Math.min(64, BUFFER_SIZE);
                            }
                            byte[] tempByte = new byte[size];
                            // The read may return fewer bytes than size, so only len bytes are
                            // announced and written. A return of -1 ends this stream.
                            int len = wais.read(tempByte);
                            if(log.isEnabled(XDEBUG)) {
                                log.debug(XDEBUG,
                                          new StringBuffer()
                                          .append("NuancePromptQueue(").append(getIDs())
                                          .append("): read size=")
                                          .append(size)
                                          .append(", actualLength=")
                                          .append(len)
                                          .toString());
                            }
                            if(len == -1) {
                                break;
                            }
                            // write the actual len to ps
                            ps.print(
                                     new StringBuffer()
                                     .append(len)
                                     .append(" 1\n")
                                     .toString()
                                     );
                            // write the actual data to ps
                            ps.write(tempByte,0,len);
                            // Each chunk goes out as a text header "<len> 1" followed by exactly
                            // len raw bytes. For example, a 300-byte read is sent as "300 1\n" and
                            // then the 300 bytes.
                            ps.flush();
                            
                            // PrintStream swallows IOExceptions, so checkError is the only sign of
                            // a failed write to the client. The error is thrown as printError so
                            // the catch below treats it as a connection failure, not a prompt
                            // error.
                            if(ps.checkError()) {
                                printError = new IOException("Write error");
                                throw printError;
                            }
                        }
                        if(log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, new StringBuffer()
                                      .append("NuancePromptQueue(").append(getIDs())
                                      .append("): ----close stream ")
                                      .append(wais)
                                      .toString());
                        }
                        wais.close();
                        // Clearing the reference keeps the finally block from closing this stream
                        // a second time.
                        stream = null; // don't close this stream again
                    }
                    catch(IOException ex) {
                        // A write failure goes to the outer IOException catch, which sends a
                        // terminator and ends the whole transfer instead of moving on to the next
                        // stream.
                        if(printError != null) {
                            throw ex;
                        }
                        if(log.isEnabled(DEBUG)) {
                            log.debug(new StringBuffer()
                                .append("NuancePromptQueue(").append(getIDs())
                                .append("): getMoreData(). IOException: ")
                                .toString(), ex);
                        }
                        try { wais.close(); }
                        catch(IOException ee) { }
                        stream = null;
                        
                        // handlePromptError is inherited; if it throws a PromptException, the
                        // outer catch ends the transfer with a terminator and rethrows.
                        handlePromptError(
                            new PromptException(new StringBuffer()
                                .append("Stream=")
                                .append(stream)
                                .toString(), ex));
                    }
                }
                catch(WrongAudioFormatException ex) {
                    if(log.isEnabled(DEBUG)) {
                        log.debug(new StringBuffer()
                            .append("NuancePromptQueue(").append(getIDs())
                            .append("): Wrong format for ")
                            .append(stream)
                            .toString(), ex);
                    }
                    // The raw stream is closed directly because the wave wrapper may not have
                    // finished constructing when the format check failed.
                    try { stream.close(); }
                    catch(IOException ee) { }
                    stream = null;
                    handlePromptError(
                        new UnsupportedPromptException(new StringBuffer()
                            .append("Stream=")
                            .append(stream)
                            .toString(), ex));
                }
            }

            // All queued streams were sent, so the normal end marker follows the last chunk.
            ps.print("-1 -1\n");
            ps.flush();
        }
        catch(PromptException ex) {
            // Even on failure the client gets a terminator before the exception propagates to
            // processConnection, where it is logged.
            if(!continueOnPromptErrors()) {
                ps.print("-2 -2\n");
            }
            else {
                ps.print("-1 -1\n");
            }
            ps.flush();
            throw ex;
        }
        catch(IOException ex) {
            if(!continueOnPromptErrors()) {
                ps.print("-2 -2\n");
            }
            else {
                ps.print("-1 -1\n");
            }
            ps.flush();
            throw ex;
        }
        finally {
            if(log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, new StringBuffer()
                    .append("NuancePromptQueue(").append(getIDs())
                    .append("): Done processing PromptQueue connection; socket=")
                    .append(s)
                    .append(",pq.id=")
                    .append(this.id)
                    .toString());
            }
            
            // Closes the stream being sent when the transfer broke off, then every stream the
            // iterator had not reached yet, so early exits leave no queued stream open.
            if(stream != null) {
                try { stream.close(); }
                catch(IOException ex) { }
            }
            while(streamIt.hasNext()) {
                try { ((InputStream) streamIt.next()).close(); }
                catch(IOException ex) { }
            }
        }
    }

    protected void logPromptError(PromptException ex) {
        // Logs one prompt error through the tracing log, with the exception as the message's only
        // argument.
        log.log("SUBSYSTEM_NUAN_ASR_PROMPT_ERROR_IGNORED", new Object[] { ex });
    }

    private synchronized Iterator getBlockStreams()
        throws PromptException
    {
        // The iterator is created under the queue's lock, the same lock enqueuePrompts and clear
        // hold while they add to or empty streams.
        return new SerializableIterator(streams.iterator());
    }

    public synchronized PromptQueue append(Prompt prompt)
        throws PromptException
    {
        // The index is read before the add, so it is this prompt's position in the list. That
        // position is what firstStream and lastStream refer to.
        int index = super.list.size();
        boolean aStream = false;
        
        super.list.add(prompt);
        
        // InputStreamPrompts are always streamed; URLPrompts are streamed unless their URL uses
        // the file protocol.
        if(prompt instanceof InputStreamPrompt ||
           // non-file URLs are streamed
           prompt instanceof URLPrompt) {
            if(prompt instanceof URLPrompt) {
                URL url = ((URLPrompt) prompt).getURL();
                if(!url.getProtocol().equalsIgnoreCase("file")){
                    aStream = true;
                }
            }
            else {
                aStream = true; 
            }
        }
        else if(prompt instanceof DocumentPrompt) {
            Document doc = ((DocumentPrompt) prompt).getDocument();
            // A FileDocument or a file-protocol URLDocument returns at once, leaving the stream
            // range and allFiles unchanged.
            if(doc instanceof FileDocument) {
                return this;
            }
            else if(doc instanceof URLDocument) {
                try {
                    URL url =
                        new URL(((URLDocument) doc).getURL());
                    if(url.getProtocol().equalsIgnoreCase("file")){
                        return this;
                    }
                    else {
                        aStream = true; 
                    }
                }
                catch(Exception ex) {
                    // A URLDocument whose URL cannot be parsed is treated as a stream, not a file.
                    aStream = true;
                }
            }
            else {
                aStream = true; 
            }
        }// else it's a prompt we don't care about, let's continue
        // firstStream is set only by the first streamed prompt, while lastStream moves to each new
        // one. For example, appending file, stream, silence, stream gives firstStream 1 and
        // lastStream 3, so the silence at 2 lies inside the range.
        if (aStream) {
            super.allFiles = false;
            lastStream = index;
            if(firstStream == -1) {
                firstStream = index;
            }
        }
        return this;
    }

    public synchronized void clear()
    {
        if(log.isEnabled(DEBUG)) {
            log.debug(new StringBuffer()
                .append("NuancePromptQueue(").append(getIDs())
                .append("): Clearing prompt queue")
                .toString());
        }

        // The superclass is cleared first, then this class's stream state is reset.
        super.clear();

        // Closing and removing the queued streams means a client that connects later finds nothing
        // left to send.
        if(!streams.isEmpty()) {
            Iterator i = streams.iterator();
            while(i.hasNext()) {
                try { ((InputStream) i.next()).close(); }
                catch(IOException ex) { }
            }
            streams.clear();
        }

        // Resetting the range lets the next series of appends start a new range. Setting streaming
        // to false also stops a transfer running in process at its next chunk.
        firstStream = -1;
        lastStream = -1;
        streaming = false;

        try {
            // A failure to clear the channel is only logged at DEBUG; the local state is already
            // reset by then.
            channel.clearPrompts();
        }
        catch(Exception ex) {
            if(log.isEnabled(DEBUG)) {
                log.debug(new StringBuffer()
                    .append("NuancePromptQueue(").append(getIDs())
                    .append("): Failed to clear speech channel prompt queue")
                    .toString(), ex);
            }
        }
    }

    public synchronized void enqueuePrompts()
        throws PromptException
    {
        // Each list position gets one treatment. The first stream index sets up the TTS transfer,
        // later indexes up to lastStream are queued as streams, and the rest become silence or
        // file prompts. When firstStream is -1, neither stream branch can match.
        for(int i=0; i<super.list.size(); i++) {
            Prompt prompt = (Prompt) super.list.get(i);

            if(i == firstStream) {
                if(log.isEnabled(DEBUG)) {
                    log.debug(new StringBuffer()
                        .append("NuancePromptQueue(").append(getIDs())
                        .append("): Appending TTS Prompt Queue")
                        .toString());
                }
                if(log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, new StringBuffer()
                        .append("NuancePromptQueue(").append(getIDs())
                        .append("): appending stream: ")
                        .append(i)
                        .toString());
                }
                InputStream stream = null;
                
                try {
                    // toStream may return null, in which case nothing is queued and the channel is
                    // not told to start a TTS transfer.
                    stream = toStream(prompt);
                    if(stream != null) { 
                        streams.add(stream);
                        // The channel gets this server's "host:port" and this queue's ID. The
                        // client later sends that ID back, and processConnection uses it to find
                        // this queue.
                        channel.setStringParameter(
                                                   "client.TTSAddresses",
                                                   address);
                        channel.appendTTS(id);
                        // streaming becomes true only after both channel calls succeed, so later
                        // streams are queued only when the transfer was set up.
                        streaming = true;
                    }
                }
                catch(SessionEndedException ex) {
                    // The three failure branches are handled the same way: the error goes to
                    // handlePromptError and the stream is closed.
                    handlePromptError(new PromptException(
                                                          "unable to initialize Nuance TTS protocol", ex));
                    if(stream != null) {
                        try { stream.close(); }
                        catch(IOException ee) { }
                    }
                }
                catch(FatalException ex) {
                    handlePromptError(new PromptException(
                                                          "unable to initialize Nuance TTS protocol", ex));
                    if(stream != null) {
                        try { stream.close(); }
                        catch(IOException ee) { }
                    }
                }
                catch(NonFatalException ex) {
                    handlePromptError(new PromptException(
                                                          "unable to initialize Nuance TTS protocol", ex));
                    if(stream != null) {
                        try { stream.close(); }
                        catch(IOException ee) { }
                    }
                }
                
            }
            else if( i > firstStream && i <= lastStream ) {
                // further streams are queued only while streaming; otherwise
                // they are closed and skipped
                InputStream stream = toStream(prompt);
		
                if(stream != null) {
                    // Every index in the range goes through toStream, whatever its prompt type.
                    // Without a working transfer, a stream is closed here rather than left in
                    // streams.
                    if(streaming) {
                        if(log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, new StringBuffer()
                                .append("NuancePromptQueue(").append(getIDs())
                                .append("): appending stream: ")
                                .append(i)
                                .toString());
                        }
                        streams.add(stream);
                    }
                    else {
                        if(log.isEnabled(XDEBUG)) {
                            log.debug(XDEBUG, new StringBuffer()
                                .append("NuancePromptQueue(").append(getIDs())
                                .append("): skipping stream: ")
                                .append(i)
                                .append(" because of Nuance TTS protocol initialization ")
                                .append("errors")
                                .toString());
                        }
                        try { stream.close(); }
                        catch(IOException ex) { }
                    }
                }else 
                if(log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, new StringBuffer()
                              .append("NuancePromptQueue(").append(getIDs())
                              .append("): appending stream: ")
                              .append(i)
                              .toString());
                }
            } // stream check
            
            else if(prompt instanceof SilencePrompt) {
                try {
                    // The prompt's duration is in milliseconds and the channel takes seconds. For
                    // example, 1500 becomes 1.5.
                    double duration =
                        ((SilencePrompt) prompt).getDuration() / 1000.0;
                    if(log.isEnabled(XDEBUG)) {
                        log.debug(XDEBUG, new StringBuffer()
                            .append("NuancePromptQueue(").append(getIDs())
                            .append("): appending silence: ")
                            .append(i)
                            .append(" for: ")
                            .append(duration)
                            .append(" seconds")
                            .toString());
                    }
                    channel.appendSilence(duration);
                }
                catch(VCommerceException ex) {
                    handlePromptError(new PromptException(new StringBuffer()
                        .append("unable to append silence prompt: ")
                        .append(prompt)
                        .toString(), ex));
                }
            }
            else {    
                // toFile may return null; such a prompt is logged and nothing is appended for it.
                File file = toFile(prompt);
                
                if(log.isEnabled(XDEBUG)) {
                    log.debug(XDEBUG, new StringBuffer()
                        .append("NuancePromptQueue(").append(getIDs())
                        .append("): appending file: ")
                        .append(i)
                        .append(" of: '")
                        .append(file)
                        .append("'")
                        .toString());
                }
                
                if(file != null) {
                    // A missing file is reported as an UndefinedPromptException, and the channel
                    // is never asked to load the path.
                    if(!file.exists()) {
                        handlePromptError(
                            new UndefinedPromptException(new StringBuffer()
                                .append("unable to append prompt: ")
                                .append(file)
                                .toString(),
                                new IOException("file not found")));
                    }
                    else {
                        try {
                            // The channel receives the file's path string, not an open stream.
                            channel.appendPrompt(file.getPath());
                        }
                        catch(VCommerceException ex) {
                            handlePromptError(
                                new PromptException(new StringBuffer()
                                    .append("unable to append file prompt: ")
                                    .append(prompt)
                                    .toString(), ex));
                        }
                    }
                }
            }
        }
    }
    /**
     * Returns the payload used by process to check stream formats. The context's channel is cast
     * to RTPDialogChannel, and when its local destination is set, the payload is refreshed from
     * that destination's RTP properties.
     */
    public  int getRTPPayload() {
        // refresh the payload from the channel's local destination when available
        if (((RTPDialogChannel)context.getChannel()).getLocalDestination() != null) {
            if(log.isEnabled(DEBUG)) {
                log.debug(  "getRTPPayload(), context.getChannel().getLocalDestination() is null.");
            }
            payload = ((RTPProperties)((RTPDialogChannel)context.getChannel()).getLocalDestination()).getPayload();
        }
        // With no local destination, the payload value already held by the queue is returned
        // unchanged.
        return payload;
    }
}
