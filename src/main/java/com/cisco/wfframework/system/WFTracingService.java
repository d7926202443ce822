/*
 * Wraps a tracing-library TraceManager so workflow code can write trace lines at eight severities
 * through one object. The manager is either taken from the first TraceManagerFactory module whose
 * name equals a facility name, or passed in directly. setupSubFacilities then registers a
 * sub-facility and creates one trace per severity, and every other method goes through those
 * traces. The four lower severities are conditional traces that can be switched on and off, while
 * error, fatal, alert and emergency are unconditional. setupSubFacilities must run before any
 * enable, disable, isEnabled or Trace call, because until then the trace fields are null.
 */
package com.cisco.wfframework.system;

import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.TraceManager;
import com.cisco.services.tracing.TraceManagerFactory;
import com.cisco.services.tracing.TraceModule;
import com.cisco.services.tracing.UnconditionalTrace;

import java.text.MessageFormat;
import java.util.Enumeration;

public class WFTracingService implements WFTracingOutput
{
	// severity levels
	private static final String SERVERITY_DEBUG = "DEBUGGING";
	private static final String SERVERITY_INFO  = "INFORMATIONAL";
	private static final String SERVERITY_NOTIFY = "NOTIFICATION";
	private static final String SERVERITY_WARNING = "WARNING";
	private static final String SERVERITY_ERROR = "ERROR";

	/**
	 * Severity numbers 0 to 7. Each trace is created with its number in setupSubFacilities, and
	 * the same numbers are the traceType switch keys below. The smaller the number, the more
	 * severe the name.
	 */
	public static final int DEBUG = 7;
	public static final int INFO = 6;
	public static final int NOTIFY = 5;
	public static final int WARNING = 4;
	public static final int ERROR = 3;
	public static final int FATAL = 2;
	public static final int ALERT = 1;
	public static final int EMERGENCY = 0;
	
	/**
	 * Set as the default mnemonic of all eight traces in setupSubFacilities.
	 */
	public static final String UNKNOWN_FOR_NOW = "UNK";

	// tracings
	protected ConditionalTrace debug;
	protected ConditionalTrace info;
	protected ConditionalTrace notification;
	protected ConditionalTrace warning;
	/**
	 * Error and the more severe traces are unconditional, so enable, disable and isEnabled reject
	 * their severity numbers.
	 */
	protected UnconditionalTrace error;
	protected UnconditionalTrace fatalError;
	protected UnconditionalTrace alerts;
	protected UnconditionalTrace emergency;
	
	protected TraceManager traceManager;
	protected WFTracingProp traceProp;
	
	/**
	 * Null until setupSubFacilities stores the name it registered.
	 */
	protected String subFacilityName;
	
	public WFTracingService()
	{
		// Delegates to the facility constructor with the name "MIVR".
		this("MIVR");
	}
	
	/**
	 * Scans the modules in enumeration order and keeps the manager of the first whose name equals
	 * facilityName exactly and case-sensitively, since compareTo must return 0. If no module
	 * matches, traceManager stays null and a later setupSubFacilities call throws
	 * NullPointerException.
	 */
	public WFTracingService(String facilityName)
	{
		// Get all the modules in this application
		Enumeration e = TraceManagerFactory.getModules();
		
		while (e.hasMoreElements())
		{
			// Get the next module
			TraceModule tm = (TraceModule)e.nextElement();
			
			// find the module whose name matches the facility
			if( tm.getTraceModuleName().compareTo( facilityName)==0 )
			{
				// use the trace manager of this module
				this.traceManager = tm.getTraceManager();
				
				// done
				return;
			}
		}
	}
	
	public WFTracingService(TraceManager traceManager, WFTracingProp traceProp)
	{
		this.traceManager = traceManager;
		this.traceProp = traceProp;
	}
	
	public TraceManager getTraceManager()
	{
		return traceManager;
	}
	
	public String getSubFacilityName()
	{
		return subFacilityName;
	}
	
	public void setupSubFacilities(String subFacilityName)
	{
		// The sub-facility is added to the manager before any trace is requested under its name.
		this.traceManager.addSubFacility(subFacilityName);

		this.subFacilityName = subFacilityName;
		// The facility name is read back from the manager rather than passed in, so the property
		// key also works for a manager given to the two-argument constructor.
		String facilityName = this.traceManager.getName();
		
		// debug tracing follows the system property setting
		this.debug = traceManager.getConditionalTrace( subFacilityName, DEBUG );
		this.debug.setDefaultMnemonic(UNKNOWN_FOR_NOW);
		// Debug is the only trace whose starting state comes from a system property. Info,
		// notification and warning always start enabled and can be switched later through disable.
		if (getCurrentSetting( facilityName, subFacilityName, SERVERITY_DEBUG ))
			debug.enable();
		else
			debug.disable();
			
		this.info = traceManager.getConditionalTrace( subFacilityName, INFO );
		info.setDefaultMnemonic(UNKNOWN_FOR_NOW);
		info.enable();
				
		this.notification = traceManager.getConditionalTrace( subFacilityName, NOTIFY );
		notification.setDefaultMnemonic(UNKNOWN_FOR_NOW);
		notification.enable();
				
		this.warning = traceManager.getConditionalTrace( subFacilityName, WARNING );
		warning.setDefaultMnemonic(UNKNOWN_FOR_NOW);
		warning.enable();
						
		// Unconditional traces get no enable or disable call here.
		this.error = traceManager.getUnconditionalTrace( subFacilityName, ERROR );
		error.setDefaultMnemonic(UNKNOWN_FOR_NOW);
								
		this.fatalError = traceManager.getUnconditionalTrace( subFacilityName, FATAL );
		fatalError.setDefaultMnemonic(UNKNOWN_FOR_NOW);
						
		this.alerts = traceManager.getUnconditionalTrace( subFacilityName, ALERT );
		alerts.setDefaultMnemonic(UNKNOWN_FOR_NOW);
								
		this.emergency = traceManager.getUnconditionalTrace( subFacilityName, EMERGENCY );
		emergency.setDefaultMnemonic(UNKNOWN_FOR_NOW);
	}
	
	/**
	 * Builds the key from its parts and reads it from the system properties. For example, facility
	 * "MIVR", sub-facility "ABC" and level DEBUGGING give the key "TRACELEVEL.MIVR.ABC.DEBUGGING".
	 */
	private boolean getCurrentSetting( String facilityName, String subFacilityName, String level )
	{
		// Construct the key
		boolean boolValue = false;
		String key = "TRACELEVEL." + facilityName + '.' + subFacilityName + '.' + level;
		
		// Read the value from the system properties
		String value = System.getProperty( key );
		// A missing property leaves the result false. Boolean.valueOf is true only for "true" in
		// any letter case, so values such as "yes" or "1" also give false.
		if (value != null)
			boolValue = Boolean.valueOf(value).booleanValue();
			
		return boolValue;
	}

	/**
	 * The severity of a level name of the settings (TRACELEVEL.facility.subfacility.LEVEL) whose
	 * traces can be turned on and off, e.g. DEBUGGING gives DEBUG; -1 for any other name.
	 */
	public static int getSeverity(String level)
	{
		if (SERVERITY_DEBUG.equals(level))
			return DEBUG;
		if (SERVERITY_INFO.equals(level))
			return INFO;
		if (SERVERITY_NOTIFY.equals(level))
			return NOTIFY;
		if (SERVERITY_WARNING.equals(level))
			return WARNING;
		return -1;
	}

	/**
	 * Like the other trace getters, returns null until setupSubFacilities has run.
	 */
	public final ConditionalTrace getDebugTrace()
	{
		return debug;
	}

	public final ConditionalTrace getInfoTrace()
	{
		return info;
	}
	
	public final ConditionalTrace getNotificationTrace()
	{
		return notification;
	}
	
	public final ConditionalTrace getWarningTrace()
	{
		return warning;
	}

	public final UnconditionalTrace getErrorTrace()
	{
		return error;
	}
	
	/**
	 * Returns the trace created at severity FATAL.
	 */
	public final UnconditionalTrace getCriticalTrace()
	{
		return fatalError;
	}

	public final UnconditionalTrace getAlertTrace()
	{
		return alerts;
	}
	
	/* (non-Javadoc)
	 * @see com.cisco.wfframework.system.WFTracingOutput#enable(int)
	 */
	@Override
	public final void enable(int traceType)
	{
		// Only the four conditional severities can be switched on. ERROR through EMERGENCY (3 down
		// to 0), or any other number, throw IllegalArgumentException.
		switch (traceType)
		{
			case WARNING:
				warning.enable();
				break;
			case NOTIFY:
				notification.enable();
				break;
			case INFO:
				info.enable();
				break;
			case DEBUG:
				debug.enable();
				break;
			default:
				throw new IllegalArgumentException();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.cisco.wfframework.system.WFTracingOutput#disable(int)
	 */
	@Override
	public final void disable(int traceType)
	{
		// Accepts the same four severities as enable and rejects every other number the same way.
		switch (traceType)
		{
			case WARNING:
				warning.disable();
				break;
			case NOTIFY:
				notification.disable();
				break;
			case INFO:
				info.disable();
				break;
			case DEBUG:
				debug.disable();
				break;
			default:
				throw new IllegalArgumentException();
		}
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfframework.system.WFTracingOutput#isEnabled(int)
	 */
	@Override
	public final boolean isEnabled(int traceType)
	{
		boolean retVal;
		// Reports the current state of the trace, which for debug starts from the system property
		// read during setup. Same accepted values as enable.
		switch (traceType)
		{
			case WARNING:
				retVal = warning.isEnabled();
				break;
			case NOTIFY:
				retVal = notification.isEnabled();
				break;
			case INFO:
				retVal = info.isEnabled();
				break;
			case DEBUG:
				retVal = debug.isEnabled();
				break;
			default:
				throw new IllegalArgumentException();
		}

		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfframework.system.WFTracingOutput#Trace(int, java.lang.String)
	 */
	@Override
	public final void Trace(int traceType, String message)
	{
		// Unlike enable, this switch has no default branch, so an unknown traceType drops the
		// message without an error.
		switch (traceType)
		{
			case EMERGENCY:
				emergency.println(message);
				break;
			case ALERT:
				alerts.println(message);
				break;
			case FATAL:
				fatalError.println(message);
				break;
			case ERROR:
				error.println(message);
				break;
			case WARNING:
				warning.println(message);
				break;
			case NOTIFY:
				notification.println(message);
				break;
			case INFO:
				info.println(message);
				break;
			case DEBUG:
				debug.println(message);
				break;
		}
	}
	
	@Override
	public final void Trace(int traceType, String mnemonic, String message)
	{
		// The mnemonic is given per line here, instead of leaving the line to the trace's default.
		switch (traceType)
		{
			case EMERGENCY:
				emergency.println(mnemonic, message);
				break;
			case ALERT:
				alerts.println(mnemonic, message);
				break;
			case FATAL:
				fatalError.println(mnemonic, message);
				break;
			case ERROR:
				error.println(mnemonic, message);
				break;
			case WARNING:
				warning.println(mnemonic, message);
				break;
			case NOTIFY:
				notification.println(mnemonic, message);
				break;
			case INFO:
				info.println(mnemonic, message);
				break;
			case DEBUG:
				debug.println(mnemonic, message);
				break;
		}
	}

	@Override
	public final void Trace(int traceType, int mnemonic)
	{
		switch (traceType)
		{
			case EMERGENCY:
				// In every case the int is mapped to a token by TraceMnemonicMap and the token to
				// text by getMessage with null params. The text is then printed without a mnemonic
				// argument.
				emergency.println(this.getMessage( TraceMnemonicMap.mnemonicToString(mnemonic), null) );
				break;
			case ALERT:
				alerts.println(this.getMessage( TraceMnemonicMap.mnemonicToString(mnemonic), null));
				break;
			case FATAL:
				fatalError.println(this.getMessage( TraceMnemonicMap.mnemonicToString(mnemonic), null));
				break;
			case ERROR:
				error.println(this.getMessage( TraceMnemonicMap.mnemonicToString(mnemonic), null));
				break;
			case WARNING:
				warning.println(this.getMessage( TraceMnemonicMap.mnemonicToString(mnemonic), null));
				break;
			case NOTIFY:
				notification.println(this.getMessage( TraceMnemonicMap.mnemonicToString(mnemonic), null));
				break;
			case INFO:
				info.println(this.getMessage( TraceMnemonicMap.mnemonicToString(mnemonic), null));
				break;
			case DEBUG:
				debug.println(this.getMessage( TraceMnemonicMap.mnemonicToString(mnemonic), null));
				break;
		}
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfframework.system.WFTracingOutput#Trace(int, int, java.lang.String[])
	 */
	@Override
	public final void Trace(int traceType, int mnemonic, String[] params)
	{
		// Converts the int mnemonic to its token and hands the work to the String overload below.
		Trace( traceType, TraceMnemonicMap.mnemonicToString(mnemonic), params);
	}
	
	/* (non-Javadoc)
	 * @see com.cisco.wfframework.system.WFTracingOutput#Trace(int, java.lang.String, java.lang.String[])
	 */
	@Override
	public final void Trace(int traceType, String mnemonic, String[] params)
	{
		switch (traceType)
		{
			case EMERGENCY:
				// The message text is built only inside the matching case. For an unknown
				// traceType, getMessage is never called.
				emergency.println(getMessage(mnemonic, params));
				break;
			case ALERT:
				alerts.println(getMessage(mnemonic, params));
				break;
			case FATAL:
				fatalError.println(getMessage(mnemonic, params));
				break;
			case ERROR:
				error.println(getMessage(mnemonic, params));
				break;
			case WARNING:
				warning.println(getMessage(mnemonic, params));
				break;
			case NOTIFY:
				notification.println(getMessage(mnemonic, params));
				break;
			case INFO:
				info.println(getMessage(mnemonic, params));
				break;
			case DEBUG:
				debug.println(getMessage(mnemonic, params));
				break;
		}
	}

	/* (non-Javadoc)
	 * @see com.cisco.wfframework.system.WFTracingOutput#Trace(int, java.lang.Object)
	 */
	@Override
	public final void Trace(int traceType, Object object)
	{
		switch (traceType)
		{
			case EMERGENCY:
				// A null object throws NullPointerException from toString before anything is
				// printed, but only when traceType matches one of the cases.
				emergency.println(object.toString());
				break;
			case ALERT:
				alerts.println(object.toString());
				break;
			case FATAL:
				fatalError.println(object.toString());
				break;
			case ERROR:
				error.println(object.toString());
				break;
			case WARNING:
				warning.println(object.toString());
				break;
			case NOTIFY:
				notification.println(object.toString());
				break;
			case INFO:
				info.println(object.toString());
				break;
			case DEBUG:
				debug.println(object.toString());
				break;
		}
	}

	@Override
	public final void Trace(int traceType, String mnemonic, Object object)
	{
		switch (traceType)
		{
			case EMERGENCY:
				// Same dispatch as the overload above, with the caller's mnemonic passed along
				// with the object's text.
				emergency.println(mnemonic, object.toString());
				break;
			case ALERT:
				alerts.println(mnemonic, object.toString());
				break;
			case FATAL:
				fatalError.println(mnemonic, object.toString());
				break;
			case ERROR:
				error.println(mnemonic, object.toString());
				break;
			case WARNING:
				warning.println(mnemonic, object.toString());
				break;
			case NOTIFY:
				notification.println(mnemonic, object.toString());
				break;
			case INFO:
				info.println(mnemonic, object.toString());
				break;
			case DEBUG:
				debug.println(mnemonic, object.toString());
				break;
		}
	}

	/**
	 * With params, the text from the one-argument getMessage is used as a MessageFormat pattern,
	 * and {0}, {1} and so on are replaced by params in order. With null params the text is
	 * returned as is, so quotes and braces in it are not processed.
	 */
	public String getMessage( String messageToken, String []params)
	{
		String msg = null;
		
		if( params != null)
			msg = MessageFormat.format( getMessage(messageToken), params);
		else
			msg = getMessage(messageToken);
			
		return msg;
	}

	/**
	 * Returns the token followed by " not defined". For example, "ABC" yields "ABC not defined".
	 */
	public static String getMessage( String messageToken)
	{
		String msg = null;
		if( msg == null || msg == "")
			msg = messageToken + " not defined";
			
		return msg;
	}

}
