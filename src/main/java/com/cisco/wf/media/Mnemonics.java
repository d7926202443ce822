package com.cisco.wf.media;

import com.cisco.log.LogMnemonics;

/**
 * Log message mnemonics
 *
 * These mnemonics are something to be referenced within the code when a log
 * event of some type is triggered. The resource bundle contains the template
 * strings set for consistent messages
 */
public interface Mnemonics extends LogMnemonics
{
    /** Media player exception */
    public final static String MEDIA_STRM_NOT_STARTED = "MEDIA_STRM_NOT_STARTED";

    /** Error in stopping default output stream */
    public final static String PROB_RESET_PROMPT_STREAM = "PROB_RESET_PROMPT_STREAM";

    /** Error in filling the double buffer stream object */
    public final static String PROBLEM_FILL_BUFFER = "PROBLEM_FILL_BUFFER";

    /** Error in reading data from prompt stream */
    public final static String PROB_READ_PROMPT_STREAM = "PROB_READ_PROMPT_STREAM";

    /** Error in reading data from RTP datagram stream */
    public final static String PROB_READ_RTP_STREAM = "PROB_READ_RTP_STREAM";

    /** Failure to create userstream or add a resource */
    public final static String FAILURE_PREPARE_PROMPT = "FAILURE_PREPARE_PROMPT";

    /** failure to allocate the socket */
    public final static String FAILURE_SOCKET_ALLOC = "FAILURE_SOCKET_ALLOC";

    /** Error in closing Input stream*/
    public final static String PROB_CLOSE_INP_STR = "PROB_CLOSE_INP_STR";

    /** trigger the tx driver event start fails, raise error */
    public final static String UNABLE_START_PROMPT = "UNABLE_START_PROMPT";

    /** Exception has occurred; stream aborted. */
    public final static String STREAM_ABORTED = "STREAM_ABORTED";

    /** Failed sending silence packet*/
    public final static String FAIL_SEND_SID_PCKT = "FAIL_SEND_SID_PCKT";

    /** send thread stopeed by unexpected exception, raise error */
    public final static String BACK_THREAD_STOPPED = "BACK_THREAD_STOPPED";

    /** Following problem caught when calling append() method of audio doc */
    public final static String PROB_APPEND_STREAM_DATA = "PROB_APPEND_STREAM_DATA";

    /** Following problem caught while trying to write data to the disk */
    public final static String PROB_WRITE_DATA_TO_DISK = "PROB_WRITE_DATA_TO_DISK";    
    
    /** Problem caughtt while trying to start recording of audio */
    public final static String PROB_START_RECORDING = "PROB_START_RECORDING";
    
    /** Problem caught while trying to stop recording of audio */
    public final static String PROB_STOP_RECORDING = "PROB_STOP_RECORDING";

    /** debug problem for error, prompt error has been ignored */
    public final static String PROMPT_ERROR_IGNORED = "PROMPT_ERROR_IGNORED";  
    
    /** debug problem for error, prompt stream error has been ignored */
    public final static String PROMPT_STREAM_ERROR_IGNORED = "PROMPT_STREAM_ERROR_IGNORED";  
    
    /** RTP properties has been re-assigned for the party */
    public final static String RTP_PROPERTIES_REASSIGNED = "RTP_PROPERTIES_REASSIGNED";    
}
