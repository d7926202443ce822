/*
 * Connects the workflow dialog channel to a Nuance speech channel and a media manager. Each
 * constructor calls the base constructor and then initDC(), which opens the trace log and builds a
 * NuancePromptContext bound to this channel, plus the WFSpeechChannel that uses it. init() later
 * creates a MediaManagerImpl, stores it both in the base class and in _mediaManager, and
 * initializes the speech channel with it and the channel id. RTP source and destination settings
 * go to the base class, the speech channel and the media manager, so init() must have run before
 * them.
 */
package com.cisco.wf.subsystems.nuance.dc;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.contact.Contact;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.RTPInputStream;
import com.cisco.dialog.RTPProperties;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.ResourceBundle;
import com.cisco.wf.cmt.MediaManagerImpl;
import com.cisco.wf.dialog.DtmfBuffer;
import com.cisco.wf.dialog.IVRDialogObject;
import com.cisco.wf.dialog.MediaDialogChannel;
import com.cisco.wf.dialog.MediaManager;
import com.cisco.wf.subsystems.jtapi.TAPIPortGroup;
import com.cisco.wf.subsystems.nuance.IVRSpeechChannelException;
import com.cisco.wf.subsystems.nuance.SubsystemNuance;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.net.InetAddress;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * NuanceDialogChannel implements MediaDialogChannel.
 * It manages a WFSpeechChannel.
 *
 */

public class NuanceDialogChannel extends MediaDialogChannel implements TAPIPortGroup.RTPController
{
    /**
     * Set in initDC(); if WFSpeechChannel construction fails the constructor throws, so every
     * constructed channel has one.
     */
    private WFSpeechChannel _speechChannel;
    private DtmfBuffer _dtmfBuffer;
    private InetAddress _rxAddress;
    private Vector _listeners;
    private int _rxPort;
    private RTPProperties.Input _rxProperties; 
    private NuancePromptContext _promptCtx;   
    /**
     * Cached copy of the base class media manager, assigned only in init(); abort() detaches the
     * base reference but leaves this one in place.
     */
    private MediaManager _mediaManager;
    /**
     * Assigned first in initDC() because every trace call dereferences it.
     */
    private Log _log;
    
    public NuanceDialogChannel(NuanceConfig context) throws WFSubsystemException
    {
	super();
	initDC(context);
    }
    public NuanceDialogChannel(int id,NuanceConfig context) throws WFSubsystemException
    {
	super(id);
	initDC(context);
    }

    public NuanceDialogChannel(String type, int id,NuanceConfig context) throws WFSubsystemException
    {
	super(type, id);
	initDC(context);
    }

    public void abort(ApplicationException e)
    {
	trace(" Entering abort");
	try {
	    _speechChannel.abort(e);
	}
	catch (Exception ex) {
	    trace("Unexpected Exception in WFSpeechChannel.abort():", ex);
	    
	}
	
	// The base abort runs even when the speech channel abort failed, since that failure is only
	// logged.
	super.abort(e);
	try {
	    MediaManager mgr = super.getMediaManager();
	    if (mgr != null) {
		// Clearing the base reference before reset() means a later abort() that reads it back as
		// null skips the reset.
		super.setMediaManager(null);
		mgr.reset();
	    }
	}
	catch (Exception ex) {
	    trace("abort() Exception ", ex);
	}
	trace(" Exiting abort");
    }

    public final CiscoSpeechChannel getCiscoSpeechChannel() {
	return _speechChannel;
    }
  
    /**
     * Looks up doClass's name as a key in the DialogObjects bundle for the contact's locales,
     * instantiates the class named there with its no-argument constructor, and binds it to this
     * channel. A missing key raises MissingResourceException, and loading, instantiation or cast
     * failures reach the generic catch; both are rethrown as ChannelExecutionException.
     */
    public final DialogObject createObject(Class doClass) throws ChannelExecutionException {
	
	trace(" Entering create");
	
	try {
	    // Locate the implementation class for the interface, using a resource bundle.
	    
	    Locale[] locales = getContact().getContext().getLocales();
	    trace(" Got locale");
	    ResourceBundle resBndl = ResourceBundle.getBundle("com.cisco.wf.subsystems.nuance.dialog.DialogObjects",  locales, "*");
	    trace(" Got resource bundle for DOs");
	    
	    // Instantiate the dialog object.
	    IVRDialogObject dObject = (IVRDialogObject) Class.forName(resBndl.getString(doClass.getName())).newInstance();
	    
	    // Set the channel pointer.
	    dObject.setChannel(this);
	    
	    // Return the instantiated object.
	    trace(" Entering create");
	    return dObject;
	    
	} catch (MissingResourceException e) {
	    String msg = "Create() unable to get resource bundle for dialog objects";
	    trace(msg,e);
	    throw new ChannelExecutionException(prefix() + msg, e);
	} catch (Exception e) {
	    String msg = "Create() got exception :";
	    trace(msg, e);
	    throw new ChannelExecutionException(prefix() + msg, e);
	}
    }
    
    /**
     * The update goes first to the base class, then to the speech channel, then to the media
     * manager, which is reached through the cached field.
     */
    public void setDestination(RTPProperties.Output props)
    {
	super.setDestination(props);
	trace(" Entered setDestination()");
	_speechChannel.setDestination(props);
	trace(" After calling WFSpeechChannel.setDestination()");
	_mediaManager.setTxDestination(props);
	trace(" Exiting setDestination()");	
    }
     
    public void muteDestination()
    {
	_speechChannel.muteDestination();
	_mediaManager.muteDestination();
    }
    
    public void setSource(RTPProperties.Input props)
    {
	super.setSource(props); 
	_rxProperties = props;
	_rxAddress = props.getAddress();
	_rxPort = props.getPort();
	_speechChannel.setSource(props);
	_mediaManager.setRxSource(props);
    }
     
    public void stopSource()
    {
	_mediaManager.stopSource();
    }
    
    protected RTPInputStream createStream(RTPProperties.Input props) throws ApplicationException
    {
	isAborted();	    
	return _mediaManager.createStream(props);
    }
    
    public InetAddress getRxAddress()
    {
	return _rxAddress;
    }
    
    public int getRxPort()
     {
	 return _rxPort;    
    }

    public boolean isASRSupported()
     {
	 return true;    
    }

    public void setChannelStateToPendingShutDown()
    {
      super.setState(DISPOSED,true);	
    }
    
    public void setChannelStateToIdle()
    {
	super.setState(IDLE);	
    }

    /**
     * State is set to DISPOSED before teardown. The speech channel destroy and the media manager
     * reset share one try, so if destroy throws, the reset is skipped and only a trace is written.
     */
    public void disposeAndDestroy()
    {
       super.setState(DISPOSED);	
	try {
	    _speechChannel.destroy();
	    super.getMediaManager().reset();
	}
	catch (Exception ex) {
	    trace("disposeAndDestroy() Unexpected Exception in WFSpeechChannel.destroy():", ex);
	}
    }
    
    protected void init()
    {
		super.init();
		// Failures here are logged, not rethrown, so a failed MediaManagerImpl creation leaves
		// _mediaManager unset and the speech channel uninitialized.
		try {
		    trace(" create newMediaManagerImpl ");
		    super.setMediaManager(new MediaManagerImpl(this));
		    trace(" calling init on the WFSC");
		    _mediaManager = super.getMediaManager();
		    _speechChannel.init(_mediaManager, super.getId());
		}
		catch (Exception ex) {
		    trace("Exception in init(): ", ex);
		}
    }
    
    protected void initDC(NuanceConfig context) throws WFSubsystemException
    { 
	_log = SubsystemNuance.getTracingLog();
	trace(" Inside initDC()");
	trace(" MediaManager set");
        
	try {
	    _promptCtx = new NuancePromptContext(this);
	    trace(" Created PromptCtx");
	    _speechChannel = new WFSpeechChannel(_promptCtx,context);
	    trace(" Created WFSpeechChannel");
	} catch (IVRSpeechChannelException ex) {
	    String msg = "InitDC() Unable to start Nuance speech channel:";
	    trace(msg,ex);
	    throw new WFSubsystemException( prefix() + msg, ex);
	}

	trace(" Exiting InitDC");
    }
    
    private void trace(String msg)
    { 
	// The prefix string, and the ids it gathers, is built only when DEBUG logging is enabled.
	if (_log.isEnabled(LogLevels.DEBUG)) {
			_log.debug(prefix() + msg);
	}
    }
    
    private void trace(String msg, Throwable ex )
    { 
	if (_log.isEnabled(LogLevels.DEBUG)) {
	    _log.debug(prefix() + msg, ex);
	}
    }
    
    private String prefix()
    {
	return "NuanceDialogChannel(" + getIDs() + ")::";
    }
    
    /**
     * Builds the text step by step and skips a part when its contact or task is null; with channel
     * 3, contact 7 and task 42 it yields Channel id:3, Contact id:7, Task id:42.
     */
    public String getIDs()
    {
	String ids = "Channel id:" + super.getId();
	  
	    Contact c = getContact();
	    if (c != null) 
	    {       
		int cid = c.getId();
		ids += ", Contact id:" + cid;
		ApplicationTask at = c.getTask();
		if (at != null) {
		    long id = at.getTask().getID();
		    ids += ", Task id:" + id;
		}
	    }
	   
	return ids;    
    }

}
