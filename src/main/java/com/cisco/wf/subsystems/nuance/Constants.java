/*
 * Shared constants of the Nuance ASR subsystem: status levels, result type strings, error and
 * return codes, trace names, layering keys, property keys with their defaults, resource bundle
 * names and suffixes, and language and gender names. Interface fields are implicitly static and
 * final, and those set from literals are inlined into each class that reads them, so a changed
 * value reaches a caller only after that caller is recompiled. A class that implements the
 * interface, as IVRChannelException does, sees every name unqualified; that is how
 * IVRChannelAbortException reads CHANNEL_ABORT.
 */
package com.cisco.wf.subsystems.nuance;

public interface Constants
{
    /**
     * The four status levels take the distinct values 0 to 3; GR_UNKNOWN is 0, the same value an
     * unset int field holds by default.
     */
    public static final int GR_UNKNOWN = 0;
    public static final int GR_OUT_OF_SERVICE = 1;
    public static final int GR_PARTIAL_SERVICE = 2;
    public static final int GR_IN_SERVICE = 3;

    public static final String TYPE = "type";

    /**
     * TIMEOUT holds "NO_SPEECH_TIMEOUT", not its own name, so any text compared with it must use
     * that value.
     */
    public static final String RECOGNITION = "RECOGNITION";
    public static final String REJECTED = "REJECTED";
    public static final String TIMEOUT = "NO_SPEECH_TIMEOUT";

    public static final String WFNUANCE_SHARE = "wfnuance";
    public static final String LOGS_DIR = "logs";
    
    public static final int    MAX_ERRORS = 3;
    /**
     * 5 * 1000 is folded at compile time to the long value 5000.
     */
    public static final long   INITIAL_TIMEOUT = 5 * 1000;
    // Error codes
    public static final int    TIMEOUT_ERROR = 1;
    public static final int    INVALIDRESULT_ERROR = 2;
    public static final int    DTMFPROCESSOR_ERROR = 3;

    // Return codes
    public static final int DONT_GOTO_TOP = 1;
    /**
     * Return codes, error codes and channel error types reuse the same small integers; for example
     * 1 is DONT_GOTO_TOP, TIMEOUT_ERROR and SPEECH_CHANNEL_SESSION at once, so a code means
     * something only alongside the group it came from.
     */
    public static final int GOTO_TOP = 2;

    // Speech channel error types
    // 1 = Speech Session Exception
    // 2 = Nonfatal Speech Channel Exception
    // 3 = Fatal Speech Channel Exception
    // 4 = Channel Abort
    public static final int SPEECH_CHANNEL_SESSION = 1;
    public static final int SPEECH_CHANNEL_NONFATAL = 2;
    public static final int SPEECH_CHANNEL_FATAL = 3;
    /**
     * Every IVRChannelAbortException constructor passes this code up, so getErrorCode on such an
     * exception returns 4.
     */
    public static final int CHANNEL_ABORT = 4;

    public static final String TRACE_FACILITY_NAME = "MIVR";
    public static final String TRACE_SUB_FACILITY_NAME = "SS_NUAN_ASR";

    /**
     * The class name is held as a string, so this constant adds no compile-time dependency on that
     * class.
     */
    public static final String DIALOG_CHANNEL_TYPE = "com.cisco.dialog.DialogChannel";

    // Dictionary file information
    public static final String PRONUNCIATION_DIRECTORY = "\\CiscoDictionaries";

    // layering keys
    public static final String USERID = "NLUserid";
    public static final String FIRST_NAME = "NLFirstName";
    public static final String LAST_NAME = "NLLastName";
    public static final String EXTENSION = "NLExten";
    public static final String EMAIL = "NLEmail";
    public static final String SPOKEN_NAME = "NLSpokenNameKey";
    public static final String OPERATOR_SLOT = "NLOperator";
    

    // Nuance Properties
    public static final String NUANCE_PROPS_FILENAME = "NuanceASR.properties";
    /**
     * Each property key is paired with a DEFAULT_ constant of the matching type: isAlive.retries
     * falls back to 4, useExternalNameGrammar to false and numNuanceProcessLogFiles to 0.
     */
    public static final String IS_ALIVE_RETRIES = "isAlive.retries";
    public static final int DEFAULT_IS_ALIVE_RETRIES = 4;
    
    public static final String USE_EXTERNAL_NAME_GRAMMAR = "useExternalNameGrammar";
    public static final boolean DEFAULT_USE_EXTERNAL_NAME_GRAMMAR = false;

    // number of Nuance process log files
    public static final String NUM_NUANCE_PROCESS_LOGS = "numNuanceProcessLogFiles";
    public static final int DEFAULT_NUM_NUANCE_PROCESS_LOGS = 0;

    // bundle used for grammar file entries
    public static final String GRAMMAR_BUNDLE = "com.cisco.wf.subsystems.nuance.LanguageInfo";

    // bundle used for language descriptions of locale.
    public static final String LANGUAGE_BUNDLE = "com.cisco.wf.subsystems.nuance.LanguageInfo";

    // Suffix for grammar entries in language bundle
    public static final String STATIC_GRAMMAR_RULE_SUFFIX = ".StaticGrammar.Rule";
    /**
     * The two static suffixes differ only in .Rule versus .File; the dynamic grammar has a .Rule
     * suffix and no .File one.
     */
    public static final String STATIC_GRAMMAR_FILE_SUFFIX = ".StaticGrammar.File";
    public static final String DYNAMIC_GRAMMAR_RULE_SUFFIX = ".DynamicGrammar.Rule";

    // Compilation Server info
    public static final int COMP_SERVER_BASE_PORT = 10101;

    // language resource bundle entries
    public static final String NUANCE_LANGUAGES = "com.cisco.wf.subsystems.nuance.LanguageInfo";
    /**
     * GRAMMAR_BUNDLE, LANGUAGE_BUNDLE and NUANCE_LANGUAGES all hold the same bundle name, so
     * grammar entries, language descriptions and the Compiled.Package entry share one key space
     * and their keys must not collide.
     */
    public static final String COMPILED_PACKAGE = "Compiled.Package";

    // language strings
    public static final String USENGLISH = "USEnglish";
    /**
     * Most language constants hold their own name in mixed case, such as "USEnglish" for
     * USENGLISH; EUROSPANISH is the exception and holds "Spanish".
     */
    public static final String UKENGLISH = "UKEnglish";
    public static final String DUTCH = "Dutch";
    public static final String FRENCH = "French";
    public static final String GERMAN = "German";
    public static final String ITALIAN = "Italian";
    public static final String NORWEGIAN = "Norwegian";
    public static final String EUROSPANISH = "Spanish";
    public static final String SWEDISH = "Swedish";    

    // voice genders
    public static final String FEMALE = "Female";
    /**
     * BOTHGENDER holds "Both", next to the single-gender values "Female" and "Male".
     */
    public static final String MALE = "Male";
    public static final String BOTHGENDER = "Both";


    public static final int TEXT_SIZE_LIMIT = 20000;

}
