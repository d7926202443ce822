/*
 * Sends alarms for one facility and sub-facility through an AlarmManager. At send time it chooses
 * between the instance's own manager and one generic manager shared by all instances. The first
 * constructor builds its manager over a single alarm writer shared by every instance, created once
 * from the AlarmServer and AlarmPort system properties. Either constructor reads the alarm-tracing
 * flag from a TRACELEVEL system property, reloads the global send switch from wfengine.properties,
 * and registers the instance under its sub-facility name. Before sending, every parameter value is
 * HTML-escaped so the five markup characters travel as entities.
 */
package com.cisco.wfframework.system;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.services.alarm.Alarm;
import com.cisco.services.alarm.AlarmManager;
import com.cisco.services.alarm.DefaultAlarmWriter;
import com.cisco.services.alarm.ParameterList;
import com.cisco.services.tracing.ConditionalTrace;
import com.cisco.services.tracing.UnconditionalTrace;
import com.cisco.util.Properties;

import java.util.Hashtable;

/**
 * class: WFAlarmService
 */
public class WFAlarmService implements WFAlarmOutput{

	// Severity Levels
	public final static int DEBUG = 7;
	public final static int INFO = 6;
	public final static int NOTIFY = 5;
	public final static int WARNING = 4;
	public final static int ERROR = 3;
	public final static int FATAL = 2;
	public final static int ALERT=1;
	public final static int EMERGENCY=0;				// Highest serverity
	
    /**
     * Last segment of the TRACELEVEL system-property key that sets alarmTraceEnabled.
     */
    private static final String FLAG_ALARM_TRACING = "ALARM_TRACING";
	protected boolean alarmTraceEnabled = true;
	public static final String UNKNOWN_FOR_NOW="UNK";
    private final static String GENERIC = "GENERIC";
	/**
	 * Static, so one writer serves every instance; it is created by the first constructor call
	 * that manages to build it.
	 */
	private static DefaultAlarmWriter defAlarmWriter = null;
    /**
     * Set by whichever constructor runs first and then kept, so the generic alarms of all
     * instances go through that one manager.
     */
    protected static AlarmManager genericAlarmManagerInstance;
	protected AlarmManager alarmManager;
	protected String subFacilityName;
	protected String facilityName;

	private static final String PROCESS_START="ProcessStart";
    private static final String PROCESS_STOP="ProcessStop";
    private static final String MODULE_START="ModuleStart";
	private static final String MODULE_STOP="ModuleStop";
	private static final String MODULE_RUN_TIME_FAILURE="ModuleRunTimeFailure";

    /**
     * Global send switch that every construction overwrites from wfengine.properties, so the most
     * recent read decides for all instances. It starts false and is left unchanged when the file
     * is not found.
     */
    private static boolean shouldSendAlarm;
    private final static String ENGINE_CONFIG_FILE = "wfengine.properties";
    private final static String ALARM_SERVICE_STATUS = "com.cisco.wfframework.engine.ALARM_SERVICE_STATUS";
    /**
     * Registry keyed by sub-facility name; an instance built with a name already present replaces
     * the earlier entry.
     */
    public static Hashtable listOfWFAlarmServices = new Hashtable();
    
	private final static String AlarmServer="AlarmServer";
	private final static String AlarmPort="AlarmPort";
	private final static String AlarmServerDirectory="AlarmServerDirectory";
	private final static int    defaultAlarmPort=1444;
	
	/* 
	 * Group: Constructors
	 *
	 * WFAlarmService(String, String, debug, error) - Construct with the alarm server and port
	 * taken from the system properties (localhost and the default port otherwise).
     * 
	 * Parameters:
	 *		facilityName -- name of the facility.
	 * 		subFacilityName -- name of the sub facility.
	 * 		debug -- debug level trace output.
	 * 		error -- error level trace output.
	 */   

	public WFAlarmService(String facilityName, String subFacilityName,
		ConditionalTrace debug, UnconditionalTrace error ){

        // If building the writer throws, for example because AlarmPort is not a number, the
        // exception is dropped, the field stays null and the next construction tries again.
        if (defAlarmWriter == null) {
            try{
                defAlarmWriter = new DefaultAlarmWriter(
                    getAlarmPort(),getAlarmServer(),200,debug,error);
            }
            catch (Exception e) {
                // ignored
            }
        }
		this.alarmManager = new AlarmManager(facilityName,defAlarmWriter,debug,
                error);
		this.subFacilityName = subFacilityName;
		this.facilityName = facilityName;
        if(genericAlarmManagerInstance == null){
          this.genericAlarmManagerInstance = new AlarmManager(facilityName,
                defAlarmWriter, debug, error);
        }
		// Now set the tracing option
        boolean boolValue = false;
		// With facility WF and sub-facility Engine the key is TRACELEVEL.WF.Engine.ALARM_TRACING.
		String key = "TRACELEVEL."+facilityName+'.'+subFacilityName+'.'+FLAG_ALARM_TRACING;
        String value = System.getProperty(key);
        if (value != null) {
			// Boolean.valueOf yields true only for "true" in any letter case, so any other value
			// turns alarm tracing off; with no property the field keeps its default of true.
			Boolean b = Boolean.valueOf(value);
            alarmTraceEnabled = b.booleanValue();
        }
        try {
              Properties props =
                  Config.getProperties(ENGINE_CONFIG_FILE);
              String shouldSendAlarmStr =
                  props.getProperty(ALARM_SERVICE_STATUS);
              // A missing ALARM_SERVICE_STATUS entry parses as false, which stops all sending.
              shouldSendAlarm = Boolean.valueOf(shouldSendAlarmStr).booleanValue();
        }catch (ConfigNotFoundException e) {
              System.out.println("File " + ENGINE_CONFIG_FILE + " not found");
        }
        // A null sub-facility name makes Hashtable.put throw NullPointerException.
        listOfWFAlarmServices.put(subFacilityName, this);
	}

    /**
     * Uses the caller's manager instead of building one, and makes it the generic manager if none
     * exists yet; no alarm writer is created here.
     */
    public WFAlarmService(AlarmManager alarmManager, String subFacilityName) {
		this.alarmManager = alarmManager;
		this.subFacilityName = subFacilityName;
        if(genericAlarmManagerInstance == null){
          genericAlarmManagerInstance = alarmManager;
        }

        // Now set the tracing option
        boolean boolValue = false;
		String key = "TRACELEVEL."+facilityName+'.'+subFacilityName+'.'+FLAG_ALARM_TRACING;
        String value = System.getProperty(key);
        if (value != null) {
			Boolean b = Boolean.valueOf(value);
            alarmTraceEnabled = b.booleanValue();
        }
        try {
              Properties props =
                  Config.getProperties(ENGINE_CONFIG_FILE);
              String shouldSendAlarmStr =
                  props.getProperty(ALARM_SERVICE_STATUS);
              shouldSendAlarm = Boolean.valueOf(shouldSendAlarmStr).booleanValue();
        }catch (ConfigNotFoundException e) {
              System.out.println("File " + ENGINE_CONFIG_FILE + " not found");
        }
        listOfWFAlarmServices.put(subFacilityName, this);
    }

    public final boolean isAlarmTracingEnabled() {
	
		return alarmTraceEnabled;
	}
	
	public final void enableAlarmTrace() {
   		
		alarmTraceEnabled = true;
    }

	public final void disableAlarmTrace() {
   	
		alarmTraceEnabled = false;
	}

	/* 
	 * 
	 * Group: Sending Alarms
	 * 
	 * Sends an alarm. Process and module life-cycle alarms go through the
	 * generic alarm manager, all others through this service's manager.
	 *
	 * Parameters:
	 * 		severity - The severity (0-7, 0=Highest, 7=lowest) to send the alarm.
	 *		mnemonic - The mnemonic string for this alarm.
	 *		params - A <ParameterList> object
	 */

	public final void sendAlarm(int severity, String mnemonic, ParameterList params) {
        if (shouldSendAlarm) {
            Alarm alarm = null;
            // A mnemonic such as WFEngineModuleStart ends with ModuleStart and so goes to the
            // generic manager; any other mnemonic goes to this instance's manager under its
            // sub-facility name. A null mnemonic throws NullPointerException here.
            if((mnemonic.endsWith(this.PROCESS_START)) ||
               (mnemonic.endsWith(this.PROCESS_STOP)) ||
               (mnemonic.endsWith(this.MODULE_START)) ||
               (mnemonic.endsWith(this.MODULE_STOP)) ||
               (mnemonic.endsWith(this.MODULE_RUN_TIME_FAILURE))){

               alarm = genericAlarmManagerInstance.createAlarm
                   (this.GENERIC, severity);
            }else{
                alarm = alarmManager.createAlarm(this.subFacilityName, severity);
            }
            // encodeParams HTML-escapes each value; a null list is passed on as null.
            ParameterList theParamsToSend =
                com.cisco.wfframework.system.WFAlarmService.encodeParams(params);
            alarm.send(mnemonic,theParamsToSend);
        }
	}

	/**
	 * Same routing as the overload above, but the alarm is created with a severity of -1 instead
	 * of a level the caller supplies.
	 */
	public final void sendAlarm(String mnemonic, ParameterList params) {
        if (shouldSendAlarm) {
            Alarm alarm = null;
            if((mnemonic.endsWith(this.PROCESS_START)) ||
               (mnemonic.endsWith(this.PROCESS_STOP)) ||
               (mnemonic.endsWith(this.MODULE_START)) ||
               (mnemonic.endsWith(this.MODULE_STOP)) ||
               (mnemonic.endsWith(this.MODULE_RUN_TIME_FAILURE))){

               alarm = genericAlarmManagerInstance.createAlarm(this.GENERIC, -1);
            }else{
                alarm = alarmManager.createAlarm(this.subFacilityName, -1);
            }
            ParameterList theParamsToSend =
                com.cisco.wfframework.system.WFAlarmService.encodeParams(params);
            alarm.send(mnemonic,theParamsToSend);
        }
	}

   private String getAlarmServer() {
      // Falls back to localhost when the AlarmServer system property is unset.
      return System.getProperty(AlarmServer,"localhost");
   }
   private int getAlarmPort() {
      String port =System.getProperty(AlarmPort);
      if (port!=null) {
         // A non-numeric value throws NumberFormatException, which the constructor's catch
         // absorbs.
         return Integer.parseInt(port);
      }
      return defaultAlarmPort;
   }
   private String getAlarmServerDirectory() {
      return System.getProperty(AlarmServerDirectory,".\\");
   }

    /**
     * Closes the static writer, which every instance shares, not only this one's.
     */
    public void shutdown(){
      System.out.println("Shutting down alarm Writer");
      defAlarmWriter.close();
      System.out.println("shutdown Alarm Writer");
    }

    /**
     * Returns null for null input, and the same list object when it has no names. Otherwise it
     * builds a new list with the same names and each value passed through htmlEncode.
     */
    public static ParameterList encodeParams(ParameterList params){
        if(params == null ){
            return null;
        }
        String keys[] = params.getParameterNames();
        if (keys.length <1 ){
             return params;
        }
        ParameterList encodedList = new ParameterList();
        String value = null;
        String encodedValue = null;
        for(int i =0 ; i < keys.length; i++){
             // For each Key encode the value.
             value = params.getParameterValue(keys[i]);
             encodedValue = htmlEncode(value);
             encodedList.addParameter(keys[i], encodedValue);
        }
        return encodedList;
    }

    /**
     * A null or empty input is returned unchanged. For example, a<b&c becomes a&lt;b&amp;c.
     */
    public static String htmlEncode(String input) {
        if(input == null || input.equals("")) {
            return input;
        }
        java.lang.StringBuffer result = new java.lang.StringBuffer ();
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            result.append(getHtmlEntity(chars[i]));
        }
        return result.toString();
    }

    /**
     * Maps the five markup characters to entities, for example a double quote to &quot; and an
     * apostrophe to &#039;. Any other character comes back as a one-character string.
     */
    public static String getHtmlEntity(char c) {
        switch(c) {
            case '<': return "&lt;";
            case '>': return "&gt;";
            case '\'': return "&#039;";
            case '\"': return "&quot;";
            case '&': return "&amp;";
        }
        return String.valueOf(c);
    }
}
