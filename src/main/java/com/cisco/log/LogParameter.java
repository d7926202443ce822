package com.cisco.log;

/**
 * A named parameter of a <code>LogDefinition</code>; the values logged with a mnemonic are
 * printed under these names.
 */
public class LogParameter {

    /**
     * The first argument is the name kept by the constructor; FileLogWriterFactory sends each
     * alarm value under the name of the definition's parameter at the same position.
     */
    public static final LogParameter EXCEPTION_REASON = new LogParameter("Exception", "Exception reason", "String", "The exception that was caught");
    public static final LogParameter MODULE_NAME = new LogParameter("ModuleName", "Module name", "String", "The name of the module");
    /**
     * Its value is one of the LogRealTimeFailures codes, which is why the type is Int.
     */
    public static final LogParameter RTF_CAUSE = new LogParameter("ModuleRunTimeFailureCause", "Failure cause", "Int", "The cause of the run-time failure");
    public static final LogParameter RTF_MODULE_NAME = new LogParameter("ModuleFailureName", "Failure name", "String", "The name of the failed part of the module");
    public static final LogParameter STRING = new LogParameter("string", "Message", "String", "A message");
    public static final LogParameter TASK_ID = new LogParameter("task.id", "Task id", "Long", "The id of the task");
    public static final LogParameter CONTACT_ID = new LogParameter("contact.id", "Contact id", "Int", "The id of the contact");
    public static final LogParameter CONTACT_IMPL_ID = new LogParameter("contact.impl.id", "Contact implementation id", "String", "The implementation id of the contact");
    public static final LogParameter CONTACT_TYPE = new LogParameter("contact.type", "Contact type", "String", "The type of the contact");
    public static final LogParameter CONTACT_CLASS = new LogParameter("contact.class", "Contact class", "String", "The class of the contact");
    public static final LogParameter CALL_ID = new LogParameter("call.id", "Call id", "String", "The id of the call");
    public static final LogParameter MEDIA_ID = new LogParameter("media.id", "Media id", "String", "The id of the media channel");
    public static final LogParameter CHANNEL_CLASS = new LogParameter("channel.class", "Channel class", "String", "The class of the channel");
    public static final LogParameter GROUP_ID = new LogParameter("group.id", "Group id", "Int", "The id of the group");
    public static final LogParameter GROUP_TYPE = new LogParameter("group.type", "Group type", "String", "The type of the group");
    public static final LogParameter SESSION_ID = new LogParameter("session.id", "Session id", "String", "The id of the session");
    public static final LogParameter APP_ID = new LogParameter("app.id", "Application id", "Int", "The id of the application");
    public static final LogParameter APP_NAME = new LogParameter("app.name", "Application name", "String", "The name of the application");
    public static final LogParameter APP_TRIGGER = new LogParameter("app.trigger", "Application trigger", "String", "The trigger of the application");
    public static final LogParameter SCRIPT_VAR_NAME = new LogParameter("script.var.name", "Script variable", "String", "The name of the script variable");
    public static final LogParameter STEP_CLASS = new LogParameter("step.class", "Step class", "String", "The class of the step");
    public static final LogParameter CFG_FILE = new LogParameter("cfg.file", "Configuration file", "String", "The name of the configuration file");

    /**
     * The name is the only state kept; two parameters with the same name print the same.
     */
    private final String name;

    /**
     * The label, type and description document the parameter where the catalog defines it; only
     * the name is printed.
     */
    public LogParameter(String name, String label, String type, String description) {
        this.name = name;
    }

    /**
     * Used as the alarm parameter name for the value at this parameter's position. A value beyond
     * the definition's parameters is named Param_i instead.
     */
    public String getName() {
        return name;
    }
}
