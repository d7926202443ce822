/*
 * Wraps a Nuance speech channel so the platform can play prompts and run speech recognition over
 * its own RTP media streams. The constructor builds the Nuance argument list from configuration
 * and claims a process-wide channel number. init() then binds the prompt player, the recorder and
 * their stream managers. startPlay() and startRecognition() pass the driver and user stream
 * objects to the audio provider as string control messages, and play(), playAndRecognize() and
 * startPlaying() send each Nuance call through those helpers. An inner handler records an
 * application exception or interruption raised from another thread, so a blocked play call can
 * rethrow it in place of a plain abort.
 */
package com.cisco.wf.subsystems.nuance.dc;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.dialog.RTPProperties;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.util.RegistryProperties;
import com.cisco.wf.dialog.DialogPromptQueue;
import com.cisco.wf.dialog.MediaManager;
import com.cisco.wf.media.PromptPlayer;
import com.cisco.wf.media.RTPRecorder;
import com.cisco.wf.media.RTPStreamManager;
import com.cisco.wf.media.driver.DriverException;
import com.cisco.wf.media.driver.RXDriverStreamManager;
import com.cisco.wf.media.driver.RXUserStreamManager;
import com.cisco.wf.media.driver.TXDriverStreamManager;
import com.cisco.wf.media.driver.TXUserStreamManager;
import com.cisco.wf.media.driver.UserStreamManager;
import com.cisco.wf.media.driver.nuance.NuanceUtil;
import com.cisco.wf.subsystems.nuance.Constants;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;
import com.cisco.wf.subsystems.nuance.IVRSpeechChannelException;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFExecutionException;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import nuance.core.sc.NuanceSpeechChannel;
import nuance.sc.NuanceSOSpeechChannel;
import nuance.util.grammar.CodeDynamicGrammar;
import nuance.util.grammar.CompoundGrammar;
import nuance.util.grammar.DynamicGrammar;

import vcommerce.core.sc.CoreSpeechChannel;
import vcommerce.core.sc.EndOfSpeechEvent;
import vcommerce.core.sc.SpeechChannelListener;
import vcommerce.core.sc.StartOfSpeechEvent;
import vcommerce.core.util.AbortException;
import vcommerce.core.util.FatalException;
import vcommerce.core.util.NonFatalException;
import vcommerce.core.util.RecResult;
import vcommerce.core.util.SessionEndedException;
import vcommerce.core.util.VCommerceException;
import vcommerce.grammar.RuleSet;
import vcommerce.sc.DynamicGrammarControl;
import vcommerce.sc.DynamicGrammarHandle;
import vcommerce.sc.GrammarHandle;

public class WFSpeechChannel extends SpeechChannelListener implements
        CiscoSpeechChannel, Constants, LogLevels {
    /**
     * Holds at most one pending application exception and one pending interruption, each with its
     * own flag, under the handler's own monitor. abort(ApplicationException) and interrupt() store
     * a value with the flag set. The play methods test the flags before calling Nuance and again
     * in their AbortException handlers, so the caller gets the stored exception rather than a
     * generic abort. Storing null always clears the matching flag, whatever flag value is passed.
     */
    class ApplicationExceptionHandler {
        private ApplicationException _applicationException = null;

        private boolean _applicationExceptionFlag = false;

        private ApplicationInterruption _applicationInterruption = null;

        private boolean _applicationInterruptionFlag = false;

        public ApplicationExceptionHandler() {
        }

        public ApplicationException getApplicationException() {
            synchronized (this) {
                return _applicationException;
            }
        }

        public void setApplicationException(ApplicationException ex,
                boolean flag) {
            synchronized (this) {
                if (ex == null) {
                    _applicationExceptionFlag = false;
                }
                else {
                    _applicationExceptionFlag = flag;
                }
                _applicationException = ex;
            }
        }

        public boolean isFlagSet() {
            synchronized (this) {
                return _applicationExceptionFlag;
            }
        }

        /**
         * Clears or sets only the flag and keeps the stored exception; init() uses this to clear
         * the flag for the next call while the last exception stays readable through the getter.
         */
        public void setFlag(boolean flag) {
            synchronized (this) {
                _applicationExceptionFlag = flag;
            }
        }

        public ApplicationInterruption getApplicationInterruption() {
            synchronized (this) {
                return _applicationInterruption;
            }
        }

        public void setApplicationInterruption(ApplicationInterruption ex,
                boolean flag) {
            synchronized (this) {
                if (ex == null) {
                    _applicationInterruptionFlag = false;
                }
                else {
                    _applicationInterruptionFlag = flag;
                }
                _applicationInterruption = ex;
            }
        }

        public boolean isInterrupted() {
            synchronized (this) {
                return _applicationInterruptionFlag;
            }
        }

        /**
         * Like setFlag(), this changes only the flag and leaves the stored interruption in place.
         */
        public void setInterrupted(boolean flag) {
            synchronized (this) {
                _applicationInterruptionFlag = flag;
            }
        }

    }

    /**
     * Set to 1 by the first startRecognition() after init(), so the input stream is initialized
     * and the RX stream objects are sent only once per init().
     */
    private int _startRecCount = 0;

    /**
     * Set to 1 by the first startPlay() after init(); setDestination() also reads it to decide
     * whether the TX user stream must be unmuted.
     */
    private int _startPlayCount = 0;

    private CoreSpeechChannel _coreSpeechChannel;

    private NuanceSOSpeechChannel _nuanceSOSpeechChannel;

    private String _name;

    /**
     * Barge-in setting passed to every blocking play(); it is changed only by setBargeIn().
     */
    private boolean _bargeIn;

    /**
     * The static settings below are assigned by internalInit() on every construction, so the
     * latest channel created decides the values for all of them.
     */
    private static String _promptPath;

    private static String _audioFormat;

    private static String _audioProvider;

    private static String _lmAddress;

    private static String _rmAddress;

    /**
     * Channel numbers in use across all instances, guarded by the class object. Bit 0 is never
     * taken because the search starts at 1.
     */
    private static final BitSet _usedChannelNums = new BitSet();

    private static final String SPEECH_CHANNEL_NAME_PREFIX =
            "CiscoSpeechChannel";

    private static final int MAX_SPEECH_CHANNELS = 16;

    private static boolean _allowBargeIn;

    private NuancePromptQueue _promptQ;

    private NuancePromptContext _promptCtx;

    /**
     * Set by the start-of-speech listener callback and cleared before each play so that
     * speechWasDetected() reports only on the latest play.
     */
    private Boolean _speechDetectedFlag = new Boolean(false);

    /**
     * Caller-supplied id from init(); it stays -1 until then, which is why early trace lines show
     * "Channel id:-1".
     */
    private int _identifier = -1;

    private int _channelNum = -1;

    /**
     * Tracks the number of grammars added through addGrammar() less those removed by
     * removeGrammar().
     */
    private int _count;

    private final int MAX_SLOTS = 11;

    /**
     * Taken from the Nuance channel after construction; removeGrammar() deletes grammar records
     * through it using _dbId, its primary id.
     */
    private DynamicGrammarControl _dgc = null;

    private int _dbId = -1;

    private ApplicationExceptionHandler _appExHandler =
            new ApplicationExceptionHandler();

    /**
     * Compound grammar that gathers every grammar added here; the no-argument playAndRecognize()
     * recognizes against its handle, with each member gated open or shut.
     */
    private DynamicCompoundGrammar _dcg = new DynamicCompoundGrammar();

    private int _silenceSuppression;

    private PromptPlayer _player;

    private RTPRecorder _recorder;

    private TXUserStreamManager _txUserStreamManager;

    private TXDriverStreamManager _txDriverStreamManager;

    private RXUserStreamManager _rxUserStreamManager;

    private RXDriverStreamManager _rxDriverStreamManager;

    /**
     * Set by setDestination() and used for the output stream on the first startPlay(), so the
     * destination must be set before the first play after init().
     */
    private RTPProperties.Output _destinationProperties;

    /**
     * Set by setSource() and read by the first startRecognition(); it must be set before the first
     * recognition after init().
     */
    private RTPProperties.Input _sourceProperties;

    private String _dbProvider;

    private String _dbRoot;

    private String _dbClass;

    private String _dbName;

    private Log _log = SubsystemNuance.getTracingLog();

    private String _appsroot;

    /**
     * Creation fails with an IVRSpeechChannelException if the prompt context is null, if
     * configuration cannot be read, or if Nuance refuses to create the channel. Nuance audio
     * provider tracing is switched on only when the tracing log enables XDEBUG3.
     */
    public WFSpeechChannel(NuancePromptContext promptCtx,
            NuanceConfig nuanceConfig) throws IVRSpeechChannelException {

        NuanceUtil.setAudioProviderTrace(_log
                .isEnabled(LogLevels.XDEBUG3));

        trace(" Entering constructor");

        if (promptCtx == null) {
            String msg = "Prompt context not defined";
            trace(msg);
            throw new IVRSpeechChannelException(prefix() + msg, 3);
        }
        _promptCtx = promptCtx;

        trace(" Prompt ctx is ok");

        synchronized ( thisClass == null?  (thisClass = classForName( "com.cisco.wf.subsystems.nuance.dc.WFSpeechChannel")  ): thisClass )  {
            // The set of used channel numbers is static and shared by every channel, so taking
            // the lowest free one is guarded by the class object; destroy() frees it under the
            // same lock.
            _channelNum = _usedChannelNums.nextClearBit(1);
            _usedChannelNums.set(_channelNum);
        }
        // Zero-padded four-digit form of the channel number used in the log and recording file
        // names. For example, channel 7 gives "0007" and channel 42 gives "0042"; numbers of 1000
        // or more are used as they are.
        String indexStr;

        if (_channelNum < 10)
            indexStr = "000" + _channelNum;
        else if (_channelNum < 100)
            indexStr = "00" + _channelNum;
        else if (_channelNum < 1000)
            indexStr = "0" + _channelNum;
        else
            indexStr = "" + _channelNum;

        // Must run before the argument list is built, because it fills the static manager
        // addresses, prompt path and audio format read below.
        internalInit(nuanceConfig);

        trace(" About to set Arguments");
        Vector args = new Vector();

        args.addElement(new String("client.TTSTimeout=10"));

        // Waveforms are written only when the log enables XDEBUG4.
        String uttFlag =
                _log.isEnabled(LogLevels.XDEBUG4) ? "TRUE"
                        : "FALSE";
        args.addElement(new String("client.WriteWaveforms=" + uttFlag));
        args.addElement(new String("lm.Addresses=" + _lmAddress));
        args.addElement(new String("rm.Addresses=" + _rmAddress));
        args.addElement(new String("audio.Format=" + _audioFormat));
        args.addElement(new String("audio.Provider=" + _audioProvider));

        // The audio device name carries the channel number, so each live channel's audio device
        // name differs; name() returns this whole "audio.Device=..." string.
        _name = "audio.Device=" + SPEECH_CHANNEL_NAME_PREFIX + _channelNum;
        args.addElement(new String(_name));

        args.addElement(new String("client.AllowBargeIn=TRUE"));

        args.addElement(new String("client.PromptHeadstartSecs=0.2"));

        // Package and database provider arguments come from shared configuration, while the prompt
        // path is the one just set by internalInit().
        getPackageInfo(args);

        args.addElement(new String("-prompt_path"));
        args.addElement(new String(_promptPath));

        getDBProviderInfo(args, nuanceConfig);

        if (_log.isEnabled(LogLevels.XDEBUG)) {
            args.addElement(new String("config.DebugLevel=6"));
            args.addElement(new String("config.DatabaseDebug=TRUE"));
        }

        // The log root is two separators, then the local host address, then wfnuance and logs,
        // which on Windows is a network share path. For channel 3, "\recClt0003-" is appended. If
        // the host address cannot be found, the log root argument is left out and creation goes
        // on.
        try {
            String workingDir =
                    File.separator
                            + File.separator
                            + InetAddress.getLocalHost().getHostAddress()
                            + File.separator + "wfnuance"
                            + File.separator + "logs";

            args.addElement(new String("config.LogfileRoot=" + workingDir
                    + "\\recClt" + indexStr + "-"));
        }
        catch (UnknownHostException e) {
            trace("Can not find the local host IP address");
        }

        // Recorded utterances are named by channel and a three-digit sequence, for example
        // utt0003-001.wav for channel 3.
        args.addElement(new String("client.RecordFilename=utt" + indexStr
                + "-%03d.wav"));

        trace(" Arguments set :" + args);

        try {
            String[] arguments = new String[args.size()];
            arguments = (String[]) args.toArray(arguments);

            _coreSpeechChannel = new NuanceSpeechChannel(arguments);
            trace(" NuanceSC create");

            // The session-level channel wraps the core channel. Registering this object as its
            // listener routes start- and end-of-speech events to handleStartOfSpeech() and
            // handleEndOfSpeech().
            _nuanceSOSpeechChannel =
                    new NuanceSOSpeechChannel(_coreSpeechChannel);
            trace(" NuanceSOSC create");

            _nuanceSOSpeechChannel.addSpeechChannelListener(this);
            trace(" Listener added to SC");

        }
        catch (FatalException ex) {
            String msg = "Exception while creating Nuance SpeechChannels:";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }

        _dgc = _nuanceSOSpeechChannel.getDynamicGrammarControl();
        trace("Got dynamic grammar control");
        // Primary database id used later by removeGrammar() to delete grammar records.
        _dbId = _dgc.getPrimaryID();

        _promptQ = new NuancePromptQueue(_nuanceSOSpeechChannel, _promptCtx);

        trace("Creation complete");
    }

    /**
     * Must be called after construction and before any play or recognition, because it binds the
     * prompt player, recorder and all four stream managers. A null source at any step stops with
     * an IVRSpeechChannelException, leaving the earlier fields set. It can be called again to
     * reuse the channel, since it resets the Nuance audio channel and both start counters.
     */
    public void init(MediaManager mediaManager, int identifier)
            throws IVRSpeechChannelException {
        _identifier = identifier;

        if (mediaManager == null) {
            String msg = "MediaManager not defined";
            trace(msg);
            throw new IVRSpeechChannelException(prefix() + msg, 3);
        }

        if ((_player = mediaManager.getPromptPlayer()) == null) {
            String msg = "Prompt player not defined";
            trace(msg);
            throw new IVRSpeechChannelException(prefix() + msg, 3);
        }

        trace(" MediaMgr is ok");

        if ((_txUserStreamManager = _player.getTXUserStreamManager()) == null) {
            String msg = "TxUserStreamManager not defined";
            trace(msg);
            throw new IVRSpeechChannelException(prefix() + msg, 3);
        }

        if ((_txDriverStreamManager = _player.getTxDriverStreamManager()) == null) {
            String msg = "TxDriverStream not defined";
            trace(msg);
            throw new IVRSpeechChannelException(prefix() + msg, 3);
        }

        if ((_recorder = mediaManager.getRTPRecorder()) == null) {
            String msg = "RTP recorder not defined";
            trace(msg);
            throw new IVRSpeechChannelException(prefix() + msg, 3);
        }

        trace(" RTP recorder is ok");

        if ((_rxUserStreamManager = _recorder.getRXUserStreamManager()) == null) {
            String msg = "RxUserStreamManager not defined";
            trace(msg);
            throw new IVRSpeechChannelException(prefix() + msg, 3);
        }

        if ((_rxDriverStreamManager = _recorder.getRxDriverStreamManager()) == null) {
            String msg = "RxDriverStreamManager not defined";
            trace(msg);
            throw new IVRSpeechChannelException(prefix() + msg, 3);
        }

        try {
            _nuanceSOSpeechChannel.getCoreSpeechChannel()
                    .resetAudioChannel();
        }
        catch (Exception ex) {
            String msg = "Unexpected exception in resetAudioChannel()";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }

        // Tells the audio provider to initialize after the core audio channel reset; a failure
        // here is only traced by sendControlMessage().
        sendControlMessage("audio.nuancecustom.Init", "1");

        // Clears the pending flags for the next call without dropping the stored exception or
        // interruption.
        _appExHandler.setFlag(false);

        _appExHandler.setInterrupted(false);

        // Zeroing these counters makes the next startPlay() and startRecognition() set up the
        // streams again and resend the stream objects to the audio provider.
        _startPlayCount = 0;
        _startRecCount = 0;

        trace("audio.Device=" + SPEECH_CHANNEL_NAME_PREFIX + _channelNum);
    }

    /**
     * Fills the shared static settings used to build the Nuance arguments. Any failure, including
     * a mismatch between the address and port array lengths, is rethrown as an
     * IVRSpeechChannelException.
     */
    private void internalInit(NuanceConfig nuanceConfig)
            throws IVRSpeechChannelException {
        trace(" Entering internalInit");

        try {
            // APPSROOT is read from the machine-wide environment key in the Windows registry, not
            // from the process environment.
            _appsroot = getEnvFromRegistry("APPSROOT");
            // Two prompt directories, system then user, joined by the platform path separator.
            _promptPath =
                    _appsroot + "/Prompts/system/en_US"
                            + File.pathSeparator + _appsroot
                            + "/Prompts/user/en_US";

            String[] rmAddresses = nuanceConfig.getResMgrIPs();

            Integer[] rmPorts = nuanceConfig.getResMgrPorts();

            if (rmAddresses.length != rmPorts.length) {
                throw new Exception(prefix()
                        + "Could not get ResMgr address and Ports");
            }

            _rmAddress = "";

            // Joins each address with its port at the same index, separated by commas. For
            // example, hosts hostA and hostB with ports 7000 and 7001 give
            // "hostA:7000,hostB:7001"; empty arrays give an empty string.
            for (int i = 0; i < rmAddresses.length; i++) {
                if (i > 0)
                    _rmAddress += ",";

                _rmAddress +=
                        rmAddresses[i] + ":"
                                + rmPorts[i].toString();
            }

            trace(" Value of rmAddresses = " + _rmAddress);

            String[] lmAddresses = nuanceConfig.getLicMgrIPs();

            Integer[] lmPorts = nuanceConfig.getLicMgrPorts();

            if (lmAddresses.length != lmPorts.length) {
                throw new Exception(prefix()
                        + "Could not get LicenseMgr address and Ports");
            }

            _lmAddress = "";

            // Built the same way as the resource manager list.
            for (int i = 0; i < lmAddresses.length; i++) {
                if (i > 0)
                    _lmAddress += ",";

                _lmAddress +=
                        lmAddresses[i] + ":"
                                + lmPorts[i].toString();
            }

            trace(" Value of lmAddresses = " + _lmAddress);

            _audioFormat = "mulaw-8K-8BIT";
            _audioProvider = "nuancecustom";
            _silenceSuppression = 1;

        }
        catch (Exception ex) {
            String msg = "Got exception in internalInit():";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }
        trace(" Exiting internalInit");
    }

    public void setSource(RTPProperties.Input prop) {
        trace("Entered setSource()");
        _sourceProperties = prop;
        trace("Exiting setSource()");
    }

    /**
     * Needs init() first, because it compares against the TX driver stream. The driver stream is
     * rebuilt only when the new address or port differs from the current one, keeping its buffer
     * size and low water mark. A DriverException is only traced, so the old stream stays in use.
     */
    public void setDestination(RTPProperties.Output prop) {
        trace("Entered setDestination()");

        _destinationProperties = prop;

        if(false == prop.getAddress().getHostAddress().equals(_txDriverStreamManager.getDestIpAddr())
           || (_txDriverStreamManager.getDestPort()) != prop.getPort()) {        	
        	try {
	        	int appId = RTPStreamManager.instance().getApplicationId();
	        	int confId = _txDriverStreamManager.getConfId();
	        	int partyId = _player.getNextPartyId();
	        	
	        	if (_log.isEnabled(LogLevels.DEBUG))
	                trace("Create TX Driver Stream: AppID: "+appId+", ConfID: "+confId+", PartyID: "+partyId);
	
	            _txDriverStreamManager.reCreateDriverStream(
	            		appId, confId, partyId,
	            		prop.getSize(),
	                    prop.getAddress().getHostAddress(),
	                    prop.getPort(),
	                    _txDriverStreamManager.getBufferSize(),
	                    _txDriverStreamManager.getLowWaterMark(), 1,
	                    prop.getPayload());

        	}
            catch (DriverException e)
            {
               trace("Driver Exception in setTxDestination()");  	 
            }
            finally{
               trace("Exiting setDestination()");
            }
        }
        // After the first play, a new destination unmutes the TX user stream, undoing the mute
        // applied by interruptPrompt() or muteDestination().
        if (_startPlayCount > 0) {
            trace("rtp props changed after the first call to startplay() ... unmuting");
            try {
                _txUserStreamManager.mute(false);
            }
            catch (DriverException ex) {
                trace("muteDestination() got exception :"
                        + ex.getMessage());
            }
        }
    }

    public NuanceSOSpeechChannel getNuanceSpeechChannel() {
        return _nuanceSOSpeechChannel;
    }

    public DynamicCompoundGrammar getDCGHandle() {
        return _dcg;
    }

    /**
     * Safe to call when construction failed before the Nuance channel existed; in that case
     * nothing is closed and no channel number is freed.
     */
    public void destroy() throws ChannelExecutionException {
        // Destroy the voice channel
        trace("inside destroy()");
        if (_nuanceSOSpeechChannel != null) {
            //Close the resources and release sc
        	_nuanceSOSpeechChannel.close();
			// Only channels that were fully created free their channel number.
			synchronized ( thisClass == null ?(thisClass = classForName("com.cisco.wf.subsystems.nuance.dc.WFSpeechChannel") ):thisClass) {
				_usedChannelNums.clear(_channelNum);
			}
        }
        trace("exiting destroy()");
    }

    /**
     * Interrupting a prompt only mutes outgoing audio; the Nuance play itself is not aborted here.
     */
    public void interruptPrompt() {
        trace("Entering interruptPrompt()");
        muteDestination();
        trace("Exiting interruptPrompt()");
    }

    /**
     * Processes pending RX events before muting incoming audio; a DriverException is only traced.
     */
    public void stopSource() {
        trace("Entering stopSource()");
        try {
            ((UserStreamManager)_rxUserStreamManager).processEvent();
            _rxUserStreamManager.mute(true);
        }
        catch (DriverException ex) {
            trace("stopSource() got an exception :"
                    + ex.getMessage());
        }
        trace("Exiting stopSource()");
    }

    public void muteDestination() {
        trace("Entering muteDestination()");
        try {
			_txUserStreamManager.mute(true);
        }
        catch (DriverException ex) {
            trace("muteDestination() got exception :"
                    + ex.getMessage());
        }
        trace("Exiting muteDestination()");
    }

    /**
     * A null reason aborts the Nuance channel without a reason string. Fatal errors are rethrown
     * with code 3 and non-fatal ones with code 2.
     */
    public void abort(String reason) throws IVRSpeechChannelException {
        trace("Entering abort():" + reason);
        try {
            if (reason == null || reason == "") {
                _nuanceSOSpeechChannel.abort();
            }
            else {
                _nuanceSOSpeechChannel.abort(reason);
            }
        }
        catch (FatalException ex) {
            String msg = "abort() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }
        catch (NonFatalException ex) {
            String msg = "abort() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 2, ex);
        }
        trace("Exiting abort()");
    }

    /**
     * Stores the exception with its flag set before aborting, so a play blocked in Nuance that
     * gets the resulting AbortException rethrows this exception. It also signals a call hangup to
     * the audio provider first. Temporary prompt files are deleted only if the Nuance abort does
     * not throw.
     */
    public void abort(ApplicationException reason)
            throws IVRSpeechChannelException {
        trace("Entering abort(reason):" + reason.toString());
        _appExHandler.setApplicationException(reason, true);
        sendControlMessage("audio.nuancecustom.CallHangup", "true");
        try {
            _nuanceSOSpeechChannel.abort();
        }
        catch (FatalException ex) {
            String msg = "abort() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }
        catch (NonFatalException ex) {
            String msg = "abort() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 2, ex);
        }
        _promptCtx.deleteTempFiles();

        if (_log.isEnabled(LogLevels.XDEBUG5)) {
            NuanceUtil.reportMemoryCounting();
        }
        trace("Exiting abort()");
    }

    public void abort() throws IVRSpeechChannelException {
        abort("");
    }

    /**
     * The reason is stored as pending before the abort, so a blocked play rethrows it. The reason
     * must also be a WFException, since its message is read through that cast and passed as the
     * abort reason.
     */
    public void interrupt(ApplicationInterruption reason)
            throws IVRSpeechChannelException {
        trace("Entering interrupt(reason):" + reason.toString());
        _appExHandler.setApplicationInterruption(reason, true);
        try {
            _nuanceSOSpeechChannel
                    .abort(((WFException) reason).getMessage());
        }
        catch (FatalException ex) {
            String msg = "interrupt() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }
        catch (NonFatalException ex) {
            String msg = "interrupt() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 2, ex);
        }
        trace("Exiting interrupt()");
    }

    public String name() {
        return _name;
    }

    /**
     * The prompt adds itself to the queue with the prompt context; nothing is sent to Nuance until
     * a play method enqueues the queue.
     */
    public void appendPrompt(Playable prompt) throws PromptException {
        trace("Entering appendPrompt(): " + prompt.toString());
        prompt.appendTo(_promptQ, _promptCtx);
        trace("Exiting appendPrompt()");
    }

    /**
     * The flag is stored before the Nuance calls and is kept even if they fail. A non-fatal error
     * is only traced, a session end is rethrown with code 1, and a fatal error with code 3.
     */
    public void setBargeIn(boolean flag)
            throws IVRSpeechChannelException {
        trace("Entering setBargeIn: " + (flag ? "TRUE" : "FALSE"));
        _bargeIn = flag;
        try {
            _nuanceSOSpeechChannel.setBargeIn(flag);

            _nuanceSOSpeechChannel.setIntParameter(
                    "ep.PrepareForBargeIn", flag ? 1 : 0);
        }
        catch (SessionEndedException ex) {
            String msg = "setBargeIn got session ended exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 1, ex);
        }
        catch (FatalException ex) {
            String msg = "setBargeIn got fatal exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }
        catch (NonFatalException ex) {
            trace("setBargeIn got non fatal exception :", ex);
        }
        trace("Exiting setBargeIn");
    }

    public void clearPrompts() throws IVRSpeechChannelException {
        _promptQ.clear();
    }

    /**
     * Pending exceptions are checked both before and after starting transmission, since abort or
     * interrupt may run on another thread meanwhile. The queued prompts are handed to Nuance and
     * played with the current barge-in setting. The queue is cleared in every case, so prompts
     * must be appended again for each play.
     */
    public boolean play() throws IVRSpeechChannelException,
            IVRChannelAbortException, ApplicationException {
        trace("Entering play()");

        if (_appExHandler.isFlagSet()) {
            trace("Got an application exception before calling nuance playNr");
            throw _appExHandler.getApplicationException();
        }

        if (_appExHandler.isInterrupted()) {
            trace("playNR() caught interruption before calling playNR");
            throw _appExHandler.getApplicationInterruption();
        }

        startPlay();

        resetSpeechDetected();

        if (_appExHandler.isFlagSet()) {
            trace("Got an application exception before calling nuance playNr");
            throw _appExHandler.getApplicationException();
        }

        if (_appExHandler.isInterrupted()) {
            trace("playNR() caught interruption before calling playNR");
            throw _appExHandler.getApplicationInterruption();
        }

        _promptQ.enqueuePrompts();
        boolean result;
        try {
            result = _nuanceSOSpeechChannel.play(_bargeIn);
        }
        catch (SessionEndedException ex) {
            String msg = "play() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 1, ex);
        }
        catch (FatalException ex) {
            String msg = "play() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }
        catch (NonFatalException ex) {
            String msg = "play() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 2, ex);
        }
        catch (AbortException ex) {
            if (_appExHandler.isFlagSet()) {
                trace("play() caught exception :", ex);
                throw _appExHandler.getApplicationException();
            }
            else if (_appExHandler.isInterrupted()) {
                trace("playNR() caught exception :", ex);
                throw _appExHandler.getApplicationInterruption();
            }
            String msg = "play() caught exception :";
            trace(msg, ex);
            throw new IVRChannelAbortException(prefix() + msg, ex);
        }
        finally {
            _promptQ.clear();
        }
        trace("Exiting play()");
        return result;
    }

    /**
     * Same order as play(), but also starts reception, so setSource() and setDestination() must
     * have been called. Returns the Nuance recognition result for the given grammar handle, and
     * errors are mapped as in play().
     */
    public RecResult playAndRecognize(GrammarHandle handle)
            throws IVRSpeechChannelException, IVRChannelAbortException,
            ApplicationException {
        trace("Entering playNRecog()");

        if (_appExHandler.isFlagSet()) {
            trace("Got an application exception before calling nuance playNr");
            throw _appExHandler.getApplicationException();
        }

        if (_appExHandler.isInterrupted()) {
            trace("playNR() caught interruption before calling playNR");
            throw _appExHandler.getApplicationInterruption();
        }

        startPlay();
        startRecognition();

        resetSpeechDetected();

        if (_appExHandler.isFlagSet()) {
            trace("Got an application exception before calling nuance playNr");
            throw _appExHandler.getApplicationException();
        }

        if (_appExHandler.isInterrupted()) {
            trace("playNR() caught interruption before calling playNR");
            throw _appExHandler.getApplicationInterruption();
        }

        _promptQ.enqueuePrompts();
        RecResult result;
        try {
            trace("Before calling Nuance PlayNR");
            result = _nuanceSOSpeechChannel.playAndRecognize(handle);
            trace("After calling Nuance PlayNR, got :" + result);
        }
        catch (SessionEndedException ex) {
            String msg = "playNR() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 1, ex);
        }
        catch (FatalException ex) {
            String msg = "playNR() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }
        catch (NonFatalException ex) {
            String msg = "playNR() caught exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 2, ex);
        }
        catch (AbortException ex) {
            if (_appExHandler.isFlagSet()) {
                trace("playNR() caught abort exception :", ex);
                throw _appExHandler.getApplicationException();
            }
            else if (_appExHandler.isInterrupted()) {
                trace("playNR() caught interruption exception :", ex);
                throw _appExHandler.getApplicationInterruption();
            }
            String msg = "playNR() caught exception :";
            trace(msg, ex);
            throw new IVRChannelAbortException(prefix() + msg, ex);
        }
        finally {
            _promptQ.clear();
        }
        trace(" Exiting playNR()");
        return result;
    }

    public String[] getPromptsQueued() {
        return _nuanceSOSpeechChannel.getPromptQueue();
    }

    /**
     * True only if a start-of-speech event has arrived since the last resetSpeechDetected(), which
     * every play method calls before starting.
     */
    public boolean speechWasDetected() {
        return _speechDetectedFlag.booleanValue();
    }

    public void handleStartOfSpeech(StartOfSpeechEvent e) {
        synchronized ( _speechDetectedFlag ) {
            _speechDetectedFlag = Boolean.TRUE;
        }
        trace("Beginning of speech");
    }

    public void handleEndOfSpeech(EndOfSpeechEvent e) {
        trace("End of speech");
    }

    /**
     * The value is in milliseconds and is divided as an integer before becoming seconds, then
     * raised to at least one second. For example, 2500 gives 2.0 and 500 gives 0, which becomes
     * 1.0. A failure is rethrown with code 1 whatever code the inner exception had.
     */
    public void setTimeout(int value) throws IVRSpeechChannelException {

        trace("Entering setTimeout(): " + value);
        try {
            float val = value / 1000;
            if (val < 1)
                val = 1;
            setFloatParameter("client.NoSpeechTimeoutSecs",
                    val);
        }
        catch (IVRSpeechChannelException ex) {
            String msg = "set timeout caught exception:";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 1, ex);
        }
        trace("Exiting setTimeout()");
    }

    /**
     * Builds a dynamic grammar from the rule set with the named compilation config and gets its
     * handle on this channel before adding it to the compound grammar. Any failure there is
     * wrapped in a WFExecutionException and the grammar is not added. The name passed in is also
     * the key and the return value.
     */
    public String addGrammar(RuleSet rs, String grammarName,
            String configName) throws WFExecutionException {

        CodeDynamicGrammar cdg =
                new CodeDynamicGrammar(rs, grammarName);
        cdg.setCompilationConfig(configName);

        try {
            cdg.getGrammarHandle(this.getNuanceSpeechChannel());
        }
        catch (Exception e) {
            String msg = " Error encountered while adding grammar:";
            trace(msg, e);
            throw new WFExecutionException(prefix() + msg, e);
        }

        // new grammars start out deactivated
        _dcg.addDynamicGrammar(grammarName,
                "checksum-__GATE__ROADBLOCK__",
                cdg);
        _count++;
        _dcg.setRulename(grammarName);

        return grammarName;
    }

    /**
     * Deletes the grammar's database record by the channel's primary id and the handle's key, then
     * drops it from the compound grammar and lowers the count. If any step throws, the remaining
     * steps are skipped and the caller is not told.
     */
    public void removeGrammar(String name)
            throws WFExecutionException {
        DynamicGrammar grammar = _dcg.getDynamicGrammar(name);
        try {
            DynamicGrammarHandle handle =
                    grammar.getGrammarHandle(_dgc);
            String key = handle.getPrimaryKey();
            _dgc.deleteDynamicGrammar(_dbId, key);
            _dcg.removeDynamicGrammar(name);
            _count--;
        }
        catch (Exception e) {
        }
    }

    /**
     * Opening the gate key lets this grammar take part in the next no-argument playAndRecognize().
     */
    public void activateGrammar(String name)
            throws WFExecutionException {
        CompoundGrammar.DynamicGrammarInfo info =
                _dcg.getDynamicGrammarInfo(name);
        info.setGateDBKey("checksum-__GATE__PASSTHROUGH__");
    }

    /**
     * Setting the roadblock gate key again shuts this grammar out of recognition while keeping it
     * in the compound grammar.
     */
    public void deactivateGrammar(String name)
            throws WFExecutionException {
        CompoundGrammar.DynamicGrammarInfo info =
                _dcg.getDynamicGrammarInfo(name);
        info.setGateDBKey("checksum-__GATE__ROADBLOCK__");
    }

    /**
     * Recognizes against the compound grammar, so only grammars activated through their gate keys
     * can match.
     */
    public RecResult playAndRecognize()
            throws IVRSpeechChannelException, IVRChannelAbortException,
            VCommerceException, ApplicationException {
        return playAndRecognize(_dcg
                .getGrammarHandle(_nuanceSOSpeechChannel));
    }

    public DialogPromptQueue getPromptQueue() {
        return _promptQ;
    }

    public PromptContext getPromptContext() {
        return _promptCtx;
    }

    /**
     * DTMF digits are injected through the RX user stream, so init() must have run; a
     * DriverException is rethrown with code 2.
     */
    public void sendDTMFToNuance(String dtmfString)
            throws IVRSpeechChannelException {
        trace("Entering sendDTMFToNuance: " + dtmfString);
        try {
            NuanceUtil.sendDTMFToNuance(_rxUserStreamManager,
                    dtmfString);
        }
        catch (DriverException ex) {
            String msg = "Got an error while sending DTMF:";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 2, ex);

        }
        trace("Exiting sendDTMFToNuance");
    }

    /**
     * Each of these setters maps session end to code 1, fatal errors to code 3 and non-fatal
     * errors to code 2.
     */
    public void setStringParameter(String name, String value)
            throws IVRSpeechChannelException {

        try {
            _nuanceSOSpeechChannel.setStringParameter(name, value);
        }
        catch (SessionEndedException ex) {
            String msg = "setStringParameter got session ended exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 1, ex);
        }
        catch (FatalException ex) {
            String msg = "setStringParameter got fatal exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }
        catch (NonFatalException ex) {
            String msg =
                    "setStringParameter got non fatal exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 2, ex);
        }
    }

    public void setIntParameter(String name, int value)
            throws IVRSpeechChannelException {

        try {
            _nuanceSOSpeechChannel.setIntParameter(name, value);
        }
        catch (SessionEndedException ex) {
            String msg = "setIntParameter got session ended exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 1, ex);
        }
        catch (FatalException ex) {
            String msg = "setIntParameter got fatal exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }
        catch (NonFatalException ex) {
            String msg = "setIntParameter got non fatal exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 2, ex);
        }
    }

    public void setFloatParameter(String name, float value)
            throws IVRSpeechChannelException {

        try {
            _nuanceSOSpeechChannel.setFloatParameter(name, value);
        }
        catch (SessionEndedException ex) {
            String msg =
                    "setFloatParameter got session ended exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 1, ex);
        }
        catch (FatalException ex) {
            String msg = "setFloatParameter got fatal exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
        }
        catch (NonFatalException ex) {
            String msg =
                    "setFloatParameter got non fatal exception :";
            trace(msg, ex);
            throw new IVRSpeechChannelException(prefix() + msg, 2, ex);

        }
    }

    // Helper functions
    private void trace(String msg) {
        // The message is built before this check, but it is written only when DEBUG is enabled,
        // with the channel id prefix.
        if (_log.isEnabled(LogLevels.DEBUG)) {
            _log.debug(prefix() + msg);
        }
    }

    private void trace(String msg, Throwable ex) {
        if (_log.isEnabled(LogLevels.DEBUG)) {
            _log.debug(prefix() + msg, ex);
        }
    }

    private String prefix() {
        return "WFSpeechChannel" + "(Channel id:" + _identifier
                + ")::";
    }

    public void resetSpeechDetected() {
        synchronized ( _speechDetectedFlag ) {
            _speechDetectedFlag = Boolean.FALSE;
        }
    }

    /**
     * Control messages reach the audio provider as string parameters on the Nuance channel. Every
     * failure is only traced, so callers such as startPlay() go on as if the message was
     * delivered.
     */
    private void sendControlMessage(String message, String value) {
        try {
            _nuanceSOSpeechChannel.setStringParameter(message, value);
        }
        catch (FatalException ex) {
            trace("sendCtrlMsg got exception fatal"
                    + ex.getMessage());
        }
        catch (SessionEndedException ex) {
            trace("sendCtrlMsg got exception session ended"
                    + ex.getMessage());
        }
        catch (NonFatalException ex) {
            trace("sendCtrlMsg got exception nonfatal"
                    + ex.getMessage());
        }
    }

    /**
     * The first call after init() sets up the output stream from the destination properties and
     * sends the TX driver and user stream objects, as strings, to the audio provider. Every call
     * then sends StartTx. An output stream setup failure is only traced.
     */
    private void startPlay() {
        if (_startPlayCount == 0) {
            _startPlayCount++;
            trace(" in startPlay()");
            try {
                _player.initializeOutputStream(_destinationProperties);
            }
            catch (Exception ex) {
                trace(" Exception in initializeOutputStream: ", ex);
            }
            trace(" after setting initializeOutputStream");
            sendControlMessage("audio.nuancecustom.TxDriverPtr", String
                    .valueOf(_txDriverStreamManager.getStreamObj()));
            trace(" after setting TxDriverPtr");

            sendControlMessage("audio.nuancecustom.TxUserPtr", String
                    .valueOf(_txUserStreamManager.getStreamObj()));
            trace(" after setting TxUserPtr");
        }

        sendControlMessage("audio.nuancecustom.StartTx", "1");
        trace(" after setting StartTx");
    }

    /**
     * The first call after init() sets up the input stream from the source properties and sends
     * both RX stream objects. Every call sends StartRx. Unlike startPlay(), a failure from
     * initializeInputStream is not caught here.
     */
    private void startRecognition() throws ApplicationException {
        if (_startRecCount == 0) {
            _startRecCount++;
            _recorder.initializeInputStream(_sourceProperties);
            sendControlMessage("audio.nuancecustom.RxDriverPtr", String
                    .valueOf(_rxDriverStreamManager.getStreamObj()));
            sendControlMessage("audio.nuancecustom.RxUserPtr", String
                    .valueOf(_rxUserStreamManager.getStreamObj()));
        }

        sendControlMessage("audio.nuancecustom.StartRx", "1");
    }

    /**
     * Returns the named value from the machine environment key, which is null or whatever
     * RegistryProperties gives when the name is missing.
     */
    private String getEnvFromRegistry(String regName) throws Exception {
        String retVal = null;
        RegistryProperties reg = null;
        String strKeyPath =
                "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
        reg = new RegistryProperties(strKeyPath);
        retVal = reg.getProperty(regName);
        return retVal;
    }

    /**
     * Adds the formatted database provider arguments in the order the shared utility returns them.
     */
    private void getDBProviderInfo(Vector args,
            NuanceConfig nuanceConfig) {
        String[] list =
                com.cisco.wf.subsystems.nuance.NuanceUtil.formatDBProviderInfo(nuanceConfig, false);
        for (int i = 0; i < list.length; i++) {
            args.addElement(list[i]);
        }
    }

    /**
     * Adds one "-package" pair per Nuance bundle key, each under the local host's wfnuance share.
     * If the host address lookup fails, the method returns, and this and all later packages are
     * left out.
     */
    private void getPackageInfo(Vector args) {
        HashMap languages = (HashMap) com.cisco.wf.subsystems.nuance.NuanceUtil.getNuanceBundles();
        Iterator iter = languages.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String compileHome = (String) entry.getKey();
            String promptHome;
            try {
                promptHome =
                        File.separator + File.separator
                                + InetAddress.getLocalHost().getHostAddress()
                                + File.separator + "wfnuance"
                                + File.separator;
            }
            catch (Exception ex) {
                trace(" Unexpected exception getting package: "
                        + ex.getMessage());
                return;
            }
            String compiledPackage =
                    promptHome
                            + com.cisco.wf.subsystems.nuance.NuanceUtil
                                    .getRelativeNuancePackagePath(compileHome)
                                    .getPath();
            args.addElement(new String("-package"));
            args.addElement(new String(compiledPackage));
        }
    }

    /**
     * Starts prompt playback through Nuance startPlay(), with the same checks and error mapping as
     * play(), and returns no result. The body runs inside the handler's monitor, which its setters
     * also use. So abort(ApplicationException) and interrupt() on another thread wait until this
     * method returns before they record their exception.
     */
    public void startPlaying() throws IVRSpeechChannelException,
            ApplicationException {

        synchronized ( _appExHandler ) {
            trace("Entering startPlaying()");

            startPlay();
            resetSpeechDetected();

            if (_appExHandler.isFlagSet()) {
                trace("Got an application exception before calling nuance startPlay");
                throw _appExHandler.getApplicationException();
            }

            if (_appExHandler.isInterrupted()) {
                trace("Got interruptted before calling startPlay");
                throw _appExHandler.getApplicationInterruption();
            }

            _promptQ.enqueuePrompts();
            try {
                _nuanceSOSpeechChannel.startPlay();
            }
            catch (SessionEndedException ex) {
                String msg = "startPlay() caught exception :";
                trace(msg, ex);
                throw new IVRSpeechChannelException(prefix() + msg, 1, ex);
            }
            catch (FatalException ex) {
                String msg = "startPlay() caught exception :";
                trace(msg, ex);
                throw new IVRSpeechChannelException(prefix() + msg, 3, ex);
            }
            catch (NonFatalException ex) {
                String msg = "startPlay() caught exception :";
                trace(msg, ex);
                throw new IVRSpeechChannelException(prefix() + msg, 2, ex);
            }
            finally {
                _promptQ.clear();
                trace("Exiting startPlaying()");
            }
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError so the lock lookup needs no checked
     * exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
	/**
	 * Class object used as the lock for _usedChannelNums; it is filled on first use by the
	 * constructor or destroy().
	 */
	static Class thisClass;   
}
