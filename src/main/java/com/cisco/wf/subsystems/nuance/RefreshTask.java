package com.cisco.wf.subsystems.nuance;

import com.cisco.app.subsystem.ConfigProperties;
import com.cisco.config.nuance.NuanceConfig;
import com.cisco.config.test.TestLogWriterFactory;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.impl.LogManagerImpl;
import com.cisco.util.FileProperties;
import com.cisco.util.ResourceBundle;
import com.cisco.util.io.StreamGobblerThread;
import com.cisco.utils.nuance.NuanceProcess;
import com.cisco.utils.nuance.NuanceServer;
import com.cisco.utils.nuance.WatcherNetwork;
import com.cisco.utils.nuance.asr.ASRWatcherNetwork;
import com.cisco.utils.nuance.asr.RecSvrProcess;
import com.cisco.utils.nuance.asr.ServiceUtils;
import com.cisco.wf.admin.system.SetSystemParamsCfg;
import com.cisco.wf.admin.system.SystemParamsConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Task to recompile the Nuance packages, copy them to the servers and
 * restart the rec servers.
 */
public class RefreshTask
    extends TimerTask
    implements LogLevels, Constants, Comparator, Mnemonics
{
    /**
     * Name of the key in resource bundle that defines the
     * master package for a given language
     */
    private static final String MASTER_PACKAGE = "Master.Package";
    private static final String GRAMMAR_EXTENSION = ".grammar";
    private static final String GSL_EXTENSION = ".gsl";
    private static final String SLOT_EXTENSION = ".slot_definitions";
    private static final String AUTOPRON_EXTENSION = ".autopron";
    private static final String MISSING_EXTENSION = ".missing";
    private static final String NUANCE_RESOURCES_EXTENSION = ".nuance-resources";
    private static final String GRAMMAR_DIRECTORY = "Grammars/system";
    private static final String NUANCE_BASE_NAME = "nuancebase";
    private static final String NUANCE_NAME_GRAMMAR_FILE = "nuancenamegrammar" + GRAMMAR_EXTENSION;
    private static final String EMPTY_NAME_GRAMMAR_FILE = "emptynamegrammar" + GRAMMAR_EXTENSION;
    private static final String NUANCE_SLOT_TEMPLATE_FILE = "nuanceslotbase" + SLOT_EXTENSION;
    private static final String DYNAMIC_GRAMMAR_ROOT_FILE = "nuancedynamicbase" + GRAMMAR_EXTENSION;
    private static final String SLOT_MAP_FILE = NUANCE_BASE_NAME + SLOT_EXTENSION;
    private static final String AUTOPRON_FILE = NUANCE_BASE_NAME + AUTOPRON_EXTENSION;
    private static final String MISSING_FILE = NUANCE_BASE_NAME + MISSING_EXTENSION;
    private static final String NUANCE_RESOURCE_FILE = NUANCE_BASE_NAME + NUANCE_RESOURCES_EXTENSION;
    private static final String USER_RESOURCE_FILE = "user.resources";
    private static final String TEMP_GRAMMAR_ROOT_FILE =
        NUANCE_BASE_NAME + "_temp" + GRAMMAR_EXTENSION;
    private static final String GRAMMAR_ROOT_FILE = NUANCE_BASE_NAME + GRAMMAR_EXTENSION;

    /********************************************************************
     * Very primitive NL Slot reader that just looks for tokens starting
     * with the '<' character and continues to read in the token up to
     * the first space (this finds slot names enclosed in <>), after
     * which it starts searching for the next '<' character, and so on.
     * Can also handle comments and empty strings.
     */
    private static class NLSlotReader
    {
        private BufferedReader input = null;
        String buffer = null;

        NLSlotReader(File file)
            throws IOException
        {
            input = new BufferedReader(new FileReader(file));
        }

        String getNextSlot() throws IOException
        {
            // input is set to null after end of file, so further calls return null without reading
            // again.
            while (input != null) {
                int index;
                if (buffer == null) {
                    if ((buffer = input.readLine()) == null) {
                        input.close();
                        input = null;
                        return null;
                    }
                    // strip the comment from the buffer
                    if ((index = buffer.indexOf((int) ';')) != -1) {
                        buffer = buffer.substring(0, index);
                    }
                }
                if ((index = buffer.indexOf((int) '<')) == -1) {
                    buffer = null;
                    continue;
                }
                // Drops everything up to and including the '<'. A slot name ends at the first
                // space, so "<city> x" yields "city>", with the closing bracket kept. If no space
                // follows on the line, the loop searches the rest of the same line for the next
                // '<', and the partial token is dropped.
                buffer = buffer.substring(index+1);
                if ((index = buffer.indexOf((int) ' ')) != -1) {
                    return buffer.substring(0, index);
                }
            }
            return null;
        }
    }

    /** Path of wfavvid root for resources */
    private String wfavvidRoot = null;

    /** Dir in wfavvid root for the root grammar file */
    private String grammarDirectory = null;

    /** Dir for the nuance package of a given locale */
    private File packageDir = null;
    
    // Reference to the config bean
    private NuanceConfig config;

    /** The tracing log.  The current tracing log used by the RefreshTask */
    private Log log = null;
    
    /** The state of the currently running refresh task. false (ready to run), true (actually running) */
    private static boolean running = false;


    // cached tracing info
    private static StringBuffer traceTokenBuf = null;

    /********************************************************************
     * Constructor used for startup
     */
    public RefreshTask(NuanceConfig config)
    {
        this.config = config;
        log = SubsystemNuance.getTracingLog();
    }

    // ---------------------------------------------------------------------------------------------
    // Refresh Task
    // ---------------------------------------------------------------------------------------------
    
    /**
     * The Refresh Task entry point. Compiles the Nuance packages of all languages, copies them
     * to the servers and restarts the recognition servers so they pick up the new packages.
     */
    public void run()
    {
    	// Make sure no other thread is currently running...
    	if ( setRunning() ){
    		if( log.isEnabled(DEBUG) ){
    			log.debug("RefreshTask: Another Refresh Task is already running. Abort this one ");
    		}
    		return;
    	}
    	
        try {
            if( log.isEnabled(DEBUG) ){
        		  log.debug("RefreshTask: Entered");
        	}
            refresh();

        } catch (Exception e) {
        	if( log.isEnabled(DEBUG) ){
        		log.debug("RefreshTask: Exception: ", e);
        	}

        }
        // Mark this task as not running
        running = false;
        if( log.isEnabled(DEBUG) ){
    		  log.debug("RefreshTask: Returned");
    	}
    
    }

    
    /**
     * Atomically claims the single run slot: returns true if a refresh already holds it, otherwise
     * marks it held and returns false. The class-level lock makes the check and set one step, so
     * two timer threads can never both start a refresh. The flag is cleared in run() without this
     * lock.
     */
    private  static synchronized boolean setRunning(){
    	if ( running ) {
    		return true;
    	}
    	running = true;
    	return false;
    }
    
    
    /**
     * Is the Refresh task currently running?
     * 
     */
    public static boolean isRunning(){
    	return running;
    }
    
    // ---------------------------------------------------------------------------------------------
    // refresh
    // ---------------------------------------------------------------------------------------------
    private void refresh() 
        throws Exception
    {
        // Run this thread with the lowest priority
        Thread th = Thread.currentThread();
    	th.setPriority(Thread.MIN_PRIORITY);

        // Read all system parameters.. this
        // includes the grammarDirectory
        SystemParamsConfig spc = new SystemParamsConfig();
        SetSystemParamsCfg sysCfg = spc.getSystemParams();

        // initialize refresh task
        setGrammarDirectory( sysCfg.getSystemGrammarDirectory() );
        
        File nameGrammarFile = new File(getGrammarDirectory(), NUANCE_NAME_GRAMMAR_FILE);
        boolean createdGrammarFile = false;

        // 
        // --------------------------------------------------------------------------------------
        // Create the ".grammar" part
        // --------------------------------------------------------------------------------------
        
        
        if (nameGrammarFile.exists() && SubsystemNuance.getUseExternalNameGrammar()) {
        	log.debug("RefreshTask: Do not generate name grammar. Use externally generated file instead.");
        
        } else {

        	// If file already exist. Erase the old file. And re-generate it
        	nameGrammarFile.delete();

        	// Create empty file (note: we can not use "createTempFile" because we need
        	//  an extension other that ".tmp")
        	nameGrammarFile.createNewFile();
        	createdGrammarFile = true;

        	// When debug logging is on, the generated files are kept for inspection. Otherwise
        	// they are deleted after use and also marked deleteOnExit.
        	if ( log.isEnabled(DEBUG) ) {
        		log.debug("RefreshTask: Name grammar file saved in: " + nameGrammarFile);
        	}
        	else {
        		// Otherwise, delete on exit
        		nameGrammarFile.deleteOnExit();
        	}

        	// Generate the user name grammar into the file
        	FileWriter out = new FileWriter(nameGrammarFile);
        	NameGrammarGenerator gen = new NameGrammarGenerator(out);
        	gen.generateGrammar();
        	out.close();
        }

        //
        // --------------------------------------------------------------------------------------
        // Compile the package of each language
        // --------------------------------------------------------------------------------------
        Map bundles = NuanceUtil.getNuanceBundles();

        Iterator iter = bundles.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String compiledPackage = (String) entry.getKey();

            ResourceBundle bundle = (ResourceBundle) entry.getValue();
            String masterPackage;
            SortedSet staticGrammars;

            // A language without a Master.Package entry is skipped entirely and is not compiled.
            // The copy loop below still copies its package directory.
            try {
                masterPackage = bundle.getString(MASTER_PACKAGE);
                staticGrammars = getStaticGrammars(bundle);
            } catch (MissingResourceException e) {
            	if ( log.isEnabled(DEBUG) ){
            		log.debug("RefreshTask: No master package resource for compiled package: "+compiledPackage);
            	}
                continue;
            }

            // add the dynamic generated user name grammar to the rest of the grammars
            staticGrammars.add(nameGrammarFile);

            setPackageDir(NuanceUtil.getNuancePackagePath(compiledPackage));

            runNuanceCompile(masterPackage, compiledPackage, staticGrammars);
        }

        // The name grammar is deleted only after every language has compiled, because each compile
        // reads it.
        if (!log.isEnabled(DEBUG)) {
            if (createdGrammarFile) {
            	nameGrammarFile.delete();
            }
        }

        ASRWatcherNetwork wn = ASRWatcherNetwork.getInstance();
        Set servers = ((WatcherNetwork) wn).getNuanceServers();
        Set doneServers = new HashSet(); 
        Iterator it = servers.iterator();
        while ( it.hasNext() ){
        	
        	NuanceServer server = (NuanceServer) it.next();
        	String address = server.toString();
        	
        	 if(log.isEnabled(DEBUG)){
        		 log.debug( "RefreshTask: Host IP Address: "+address );
        	 }
        	 
        	 // Several NuanceServer entries can share the same address string. The packages are
        	 // copied only once per address, but the rec server restart below still runs for every
        	 // entry.
        	 if ( !doneServers.contains(address) ) {
        		 copyPackagesToServer(bundles, address);
        	 }
        	 doneServers.add(address);
        	 // the following is independent from copy
             try {

            	// The RecSvrProcess class object is looked up once and cached in the static
            	// recSvrProcessClass field; later servers reuse the cached value. loadClass turns
            	// a ClassNotFoundException into NoClassDefFoundError, which the catch below does
            	// not handle.
            	NuanceProcess nuanceProcess = server.getNuanceProcessOfType((recSvrProcessClass == null ? recSvrProcessClass = loadClass("com.cisco.utils.nuance.asr.RecSvrProcess") : recSvrProcessClass));
     	       
                if ( nuanceProcess != null ){
                 
                   RecSvrProcess recServer = (RecSvrProcess)nuanceProcess;
                   if ( log.isEnabled(DEBUG) ){
                	   log.debug("RefreshTask: Stopping remote Rec Server on: "+address);
                   }
                   // quiesce
                   recServer.quiesce(true);
                	   
                   if ( log.isEnabled(DEBUG) ){
                	   log.debug("RefreshTask: Restarting remote Rec Server on: "+address);
                   }
                   // re-start after quiesce
                   recServer.start(true);
                
                }
                	   
             } catch (Exception e) {
            	 if( log.isEnabled(DEBUG) ) {
            		 log.debug("RefreshTask: Exception handling remote: ", e);
            	 }
             }
        }
    }



    /** This is the Comparator interface for Sets...takes only two File objects but
     * just compares the name of the file stripping the path
     */
    public int compare(Object o1, Object o2)
    {
        if (o1 instanceof File && o2 instanceof File) {
            String s1 = ((File) o1).toString();
            String s2 = ((File) o2).toString();
            int index = 0;
            if ((index = s1.lastIndexOf(File.separator)) != -1) {
                s1 = s1.substring(index, s1.length());
            }
            if ((index = s2.lastIndexOf(File.separator)) != -1) {
                s2 = s2.substring(index, s2.length());
            }
            return s1.compareTo(s2);

        } else {
            throw new ClassCastException("RefreshTask.compare(): One of the arguments is not of type String");
        }
    }

    /****************************************************************
     * copyPackagesToServer
     */
    private void copyPackagesToServer(Map bundles,
                                      String host)
        throws Exception
    {
        ServiceUtils su = new ServiceUtils();
		boolean isNetworkShareMapped = false;
		// A local host needs no network share
		boolean isLocalhost = false;
		try {
			// If the host name cannot be resolved, the host is treated as remote.
			if ( InetAddress.getLocalHost().equals(InetAddress.getByName(host))) {
				isLocalhost = true;
				log.debug("RefreshTask: Host is localhost .. do not need to establish a network share");
			}
		} catch(UnknownHostException uk){
			log.debug("RefreshTask : UnknownHostException caught while checking for localhost");
		}
		isNetworkShareMapped = su.isShareAvailable(host);
		if (!isNetworkShareMapped) {
			isNetworkShareMapped = su.connectHostShare(host);
		}
		// The local host is copied to even when no share is available or mapped.
		if ( isLocalhost ) {
			isNetworkShareMapped = true;
		}
		// When the share cannot be reached, nothing is copied to this host, but the caller still
		// restarts its rec servers.
		if ( !isNetworkShareMapped ) {
			String logmsg = "RefreshTask: wfnuance share not reachable on host: "+host;
			log.log("SUBSYSTEM_NUAN_ASR_REFRESHTASK_NETWORKSHARE_FAILED", 
					        new Object[]{logmsg});
			return;
		}

        if ( log.isEnabled(DEBUG) ) {
            log.debug("RefreshTask: Copying compiled packages to host: "+host);
        }

        StringBuffer command;
        Iterator iter = bundles.entrySet().iterator();
        while (iter.hasNext()) {

            Map.Entry entry = (Map.Entry) iter.next();
            String compiledPackage = (String) entry.getKey();

            ResourceBundle bundle = (ResourceBundle) entry.getValue();

            // run the xcopy command to overwrite all remote packages
            /*
                 xcopy f:\wfavvid\nuance_uiuxyc e:\nuance\new /E /I
                   /F	Displays full source and destination file names while
                        copying
                   /I	If destination does not exist and copying more than one
                        file, assumes that destination must be a directory.
            */
            command = new StringBuffer();
            command.append("xcopy ");
            // directory of nuance package for the local language
            command.append(addQuotes(NuanceUtil.getNuancePackagePath(compiledPackage).getPath())+" ");
            // remote wfnuance share
            String root = File.separator + File.separator + host + File.separator + "wfnuance";
            command.append(root+ File.separator+ NuanceUtil.getRelativeNuancePackagePath(compiledPackage).getPath());
            // last few flags
            command.append(" /E /I /F /O /Y");
            // The exit code is ignored, so a failed copy does not stop the remaining packages.
            execCommand(command.toString());
        }
    }


    /*****************************************************************************
     * getStaticGrammars()
     *  Return a sorted set of all static grammars for the given language.
     */
    private SortedSet getStaticGrammars(ResourceBundle bundle)
        throws MissingResourceException
    {

        // The set is ordered by this task's compare(), so grammars are merged in file-name order
        // and duplicate names collapse into one entry.
        SortedSet grammarFiles = new TreeSet(this);

        Enumeration keys = bundle.getKeys();

        while (keys.hasMoreElements()) {

            String key = (String) keys.nextElement();

            if (!key.endsWith(".StaticGrammar.File")) {
                continue;
            }

            String fileName = null;
            String baseName = bundle.getString(key);
            // Bundle values may give the file name with or without ".gsl". For example, both
            // "digits" and "digits.gsl" resolve to digits.gsl in the grammar directory.
            if (baseName.endsWith(GSL_EXTENSION)) {
                fileName = baseName;
            } else {
                fileName = baseName + GSL_EXTENSION;
            }
            File grammarFile =
                new File(getGrammarDirectory(), fileName);

            // An unreadable grammar file is skipped and only logged, so the package still compiles
            // without it.
            if (grammarFile.canRead()) {
                grammarFiles.add(grammarFile);
            } else {
            	if ( log.isEnabled(DEBUG) ){
            		log.debug("RefreshTask: Cannot read file: "+grammarFile);
            	}
            }
        }
        return grammarFiles;
    }


    /**
     * Does most of the REAL work here.  Given a set of grammars, master package name,
     * compiled package name, does the following:
     *
     * <ul>
     * <li>combine the root grammar, which defines the top level rules of all
     *     the dynamic modules, with the static module grammars to create a
     *     single merged root grammar for the master package.</li>
     * <li>create the slot map file.</li>
     * <li>create the nuance-resources file.</li>
     * <li>run the ASR compiler.</li>
     * </ul>
     */
    private void runNuanceCompile(String masterPackage,
                                  String compiledPackage,
                                  SortedSet staticGrammars)
        throws Exception
    {
        if ( log.isEnabled(DEBUG)) {
            log.debug("RefreshTask: Compiling package: " + compiledPackage +
                            ", with master package: " + masterPackage);
            log.debug("RefreshTask:Compiling with static grammar files: " +
                            staticGrammars);
        }

        //
        // Combine the root grammar and static grammar files to create the full grammar
        //
        File grammarRootFile = null;
        // Any step that returns null stops this language's compile. The generators shown here
        // always return a file or throw.
        if ((grammarRootFile = genRootGrammarFile(staticGrammars,
                                                  compiledPackage)) == null) {
            return;
        }

        //
        // Generate the slot map file
        //
        File slotMapFile = null;
        if ((slotMapFile = genSlotMapFile(grammarRootFile)) == null) {
            return;
        }

        //
        // Generate the nuance-resources file
        //
        File resourceFile = null;
        if ((resourceFile = genNuanceResourcesFile()) == null) {
            return;
        }

        // parent dir of the package dir
        File parent = getPackageDir().getParentFile();
        parent.mkdirs();

        //
        // Run the ASR compiler.
        //
        StringBuffer command = new StringBuffer();

        // Run the compiler with low priority
        command.append("CreateProcessLowPri ");

        command.append("nuance-compile ");

        //-------------------------------------------------------------------
        // Append the grammar root file
        //-------------------------------------------------------------------
        command.append(addEscapedQuotes(getGrammarDirectory() + File.separator +
                              NUANCE_BASE_NAME) +" ");
        // master package
        command.append(masterPackage);

        //-------------------------------------------------------------------
        // Append the output file location
        //-------------------------------------------------------------------
        command.append(" -o "+addEscapedQuotes(getPackageDir()));;

        // Dictionary file named after the compiled package in \CiscoDictionaries,
        // merged when present.
        File pronFile = new File("\\CiscoDictionaries", compiledPackage);
        if (pronFile.isFile() && pronFile.canRead()) {
            command.append(" -merge_dictionary ");
            command.append(pronFile);
        }

        command.append(" -dont_flatten");

        //-------------------------------------------------------------------
        // Ask for an automatic generated pron output file.
        //-------------------------------------------------------------------
        command.append(" -auto_pron");
        
        // addresses of the license managers
        String[] nlms = config.getLicMgrIPs();
        // An empty license manager array gives "lm.Addresses=" with no value.
        command.append(" lm.Addresses=" + buildCommaList(nlms));
        //-------------------------------------------------------------------
        // Last step - execute the command!
        //-------------------------------------------------------------------
        execCommand(command.toString());

        File ap = new File(getGrammarDirectory(), AUTOPRON_FILE);
        File mw = new File(getGrammarDirectory(), MISSING_FILE);
        if ( log.isEnabled(DEBUG)) {
            if (mw.exists() ) {
                log.debug("RefreshTask: Missing words saved in file: " + mw);
            }
            if (ap.exists()) {
                log.debug("RefreshTask: AutoPron saved in file: " + ap);
            }
        } else {
            ap.delete();
            mw.delete();
            grammarRootFile.delete();
            slotMapFile.delete();
            resourceFile.delete();
        }
    }

    /*******************************************************************
     *  execCommand()
     *  Executes the given command.
     */
    private int execCommand(String command)
        throws Exception
    {
        int retVal = -1;

        if (log.isEnabled(DEBUG)) {
            log.debug("RefreshTask: Executing command: " + command);
        }

        Runtime rt = Runtime.getRuntime();
        StringBuffer exCommand = new StringBuffer();

        exCommand.append(command);

        // Runtime.exec splits the command on whitespace and does not go through a shell. The
        // quotes added around paths are passed to the program as characters.
        Process proc = rt.exec(exCommand.toString());

        // These readers are never used. Output is drained by the gobbler threads instead.
        BufferedReader br0 = new BufferedReader(
            new InputStreamReader(proc.getInputStream()));

        BufferedReader br1 = new BufferedReader(
            new InputStreamReader(proc.getErrorStream()));

        // Both streams are consumed on their own threads so the child process cannot block on a
        // full pipe before waitFor returns.
        StreamGobblerThread iThread = new StreamGobblerThread(proc.getInputStream(),
                                                                "OUT", log, DEBUG);

        StreamGobblerThread eThread = new StreamGobblerThread(proc.getErrorStream(),
                                                                "ERR", log, DEBUG);
        iThread.start();
        eThread.start();
        retVal = proc.waitFor();

        if (log.isEnabled(DEBUG)) {
            log.debug("RefreshTask: Exit value for command="+retVal);
        }

        return retVal;
    }


    /**
     * Gen Root Grammar File
     */
    private File genRootGrammarFile(SortedSet staticGrammars,
                                    String compiledPackage)
        throws IOException
    {
        File dynamicGrammarRootFile = new File(getGrammarDirectory(), DYNAMIC_GRAMMAR_ROOT_FILE);
        File grammarRootFile =
            new File(getGrammarDirectory(), GRAMMAR_ROOT_FILE);

        // The root grammar is rebuilt from scratch for each language. It starts with one comment
        // line, then the dynamic root grammar, then each static grammar, with top-level rule names
        // given the package suffix.
        grammarRootFile.delete();
        grammarRootFile.createNewFile();

        if (log.isEnabled(DEBUG)) {
            log.debug("RefreshTask: Full grammar saved in file: " + grammarRootFile);
        } else {
            grammarRootFile.deleteOnExit();
        }

        PrintWriter out = null;
        out = new PrintWriter(new BufferedWriter(new FileWriter(grammarRootFile)));
        
        String msg =
            "; This is the generated root grammar for the \"" + compiledPackage + "\" language.";

        out.println(msg);
        
        out.close();
        filterTopLevelRules(grammarRootFile,  dynamicGrammarRootFile, compiledPackage);


        Iterator iter = staticGrammars.iterator();
        while (iter.hasNext()) {
            File grammarFile = (File) iter.next();
            filterTopLevelRules(grammarRootFile, grammarFile, compiledPackage);
        }
        return grammarRootFile;
    }

    /**
     * Generate a complete slot map file
     * @param grammarRootFile
     * @return slotMapFile
     * @throws IOException
     */
    private File genSlotMapFile(File grammarRootFile)
        throws IOException
    {
        File slotMapTemplateFile =
            new File(getGrammarDirectory(), NUANCE_SLOT_TEMPLATE_FILE);
        File slotMapFile =
            new File(getGrammarDirectory(), SLOT_MAP_FILE);

        slotMapFile.delete();

        if (log.isEnabled(DEBUG)) {
            log.debug("RefreshTask: Slot definitions saved in file: " +
                            slotMapFile);
        } else {
            slotMapFile.deleteOnExit();
        }

        // append the template file to the new slotMapFile
        appendFile(slotMapFile, slotMapTemplateFile);

        // append the NL slot names found in the root file to the slot map file.
        PrintWriter out =
            new PrintWriter(new BufferedWriter(new FileWriter(slotMapFile.getPath(), true)));
        NLSlotReader in = new NLSlotReader(grammarRootFile);

        // read in all the slot names into a set to make sure there is only one
        // of each and output them individually to the slot map file
        String slotName = null;
        // A sorted set writes each slot name only once and in alphabetical order, however often it
        // appears in the grammar.
        SortedSet slotNames = new TreeSet();
        while ((slotName = in.getNextSlot()) != null) {
            slotNames.add(slotName);
        }

        Iterator iter = slotNames.iterator();
        while (iter.hasNext()) {
            slotName = (String) iter.next();
            out.println(slotName);
        }

        if (log.isEnabled(DEBUG)) {
            log.debug("RefreshTask: NL Slots added to Slot Definitions: " +
                            slotNames);
        }

        out.flush();
        out.close();

        return slotMapFile;
    }

    /**
     * Generate Nuance Resources File
     * @return resourceFile
     * @throws IOException
     */
    private File genNuanceResourcesFile()
        throws IOException
    {
        File resourceFile = new File(getGrammarDirectory(), NUANCE_RESOURCE_FILE);
        resourceFile.delete();

        if (log.isEnabled(DEBUG)) {
            log.debug("RefreshTask: Nuance Resources saved in file: " +
                            resourceFile);
        } else {
            resourceFile.deleteOnExit();
        }

        PrintWriter out =
            new PrintWriter(new BufferedWriter(new FileWriter(resourceFile.getPath())));

        // Provider entries are joined with commas and no trailing comma, for example "a,b".
        String[] list = NuanceUtil.formatDBProviderInfo(config, true);

        out.print("sc.PrimaryDGDB=");

        for (int i = 0; i < list.length; i++) {
            if (i > 0) {
                out.print(",");
            }
            out.print(list[i]);
        }

        out.println();
        out.println("rec.GenEpFeedback=FALSE");
        out.println("ep.EndSeconds=0.5");
        out.flush();
        out.close();

        // append user specific resources
        File userResourceFile = new File(getGrammarDirectory(), USER_RESOURCE_FILE);

        // user.resources is optional. Its lines are appended after the fixed settings.
        if (userResourceFile.isFile() && userResourceFile.canRead()) {
            appendFile(resourceFile, userResourceFile);
        }
        return resourceFile;
    }


    // ------------------------------------------------------------------
    //  Private helper methods
    // ------------------------------------------------------------------

    /*******************************************************************
     * buildCommaList()
     *  Given an array of strings, create a string of that list separated
     *  by commas.
     */
    private String buildCommaList(String[] list)
    {
        StringBuffer retVal = new StringBuffer();

        for (int i = 0; i < list.length; i++) {
            // Joining is tested on the buffer length, so an empty first element adds no leading
            // comma. For example, {"", "b"} gives "b".
            if (retVal.length() > 0) {
                retVal.append(",");
            }
            retVal.append(list[i]);
        }
        return retVal.toString();
    }

    /*****************************************************************
     * addQuotes()
     *  Returns a new string with the path string
     *  quoted with quote marks (") - required if using long filenames
     */
    private String addQuotes(Object input)
    {
        StringBuffer temp = new StringBuffer("\"");
        temp.append(input.toString());
        temp.append("\"");
        return temp.toString();
    }

    /*****************************************************************
     * addEscapedQuotes()
     *  Returns a new string with the path string
     *  escaped and quoted with quote marks (\") - required if using long filenames
     */
    private String addEscapedQuotes(Object input)
    {
        StringBuffer temp = new StringBuffer(
            "\\\"");
        temp.append(input.toString());
        temp.append("\\\"");
        return temp.toString();
    }


    /*****************************************************************
     * appendFile()
     *  Simple method to append one file to another.
     */
    private void appendFile(File to, File from)
        throws IOException
    {
        to.createNewFile();
        PrintWriter out =
            new PrintWriter(new BufferedWriter(new FileWriter(to.getPath(), true)));
        BufferedReader in =
            new BufferedReader(new FileReader(from));

        String buffer = null;
        while ((buffer = in.readLine()) != null) {
            out.println(buffer);
        }

        if (log.isEnabled(DEBUG)) {
            log.debug("RefreshTask: Appending file: " + from);
            log.debug("RefreshTask:        to file: " + to);
        }

        out.flush();
        out.close();
        in.close();
    }

    /*****************************************************************
     * filterTopLevelRules()
     *  Append the file to the second file adding the compiled package
     * to top level rules.
     */
    private void filterTopLevelRules(File to, File from, String compiledPackage)
        throws IOException
    {
        to.createNewFile();
        PrintWriter out =
            new PrintWriter(new BufferedWriter(new FileWriter(to.getPath(), true)));
        BufferedReader in =
            new BufferedReader(new FileReader(from));

        // This is a static buffer shared by all instances. It collects the renamed rules for one
        // file and is reset on each call.
        traceTokenBuf = new StringBuffer();
        String buffer = null;
        while ((buffer = in.readLine()) != null) {
            buffer = filterTopLevelRulesLine(buffer, compiledPackage);
            out.println(buffer);
        }
        if (log.isEnabled(DEBUG)) {
            log.debug("RefreshTask: Filtering file: " + from);
            log.debug("RefreshTask:        to file: " + to);
            if (traceTokenBuf.length() > 0) {
                log.debug("RefreshTask:        ...with top level rule(s): " + traceTokenBuf);
            }
        }

        out.flush();
        out.close();
        in.close();
    }

    private void printToken(String token)
    {
        if (traceTokenBuf.length() > 0) {
            traceTokenBuf.append(",");
        }
        traceTokenBuf.append(token);
    }

    private String filterTopLevelRulesLine(String input, String compiledPackage)
    {
        // strip any leading spaces and, if the first char is a '.' then
        // append the compiled package to the rule name.  This is a bit shakey
        // but, for the moment we do not know the better way to do this...
        String temp = input.trim();

        if (temp.length() == 0) {
            return input;
        }

        // A line whose first non-blank character is '.' starts a top-level rule. Its first token
        // gets "_" plus the package appended. For example, with package "en_US", ".Main digits"
        // becomes ".Main_en_US digits". The line is returned trimmed. Other lines are returned
        // unchanged.
        if (temp.charAt(0) == '.') {
            StringTokenizer st = new StringTokenizer(temp);
            String token = st.nextToken();
            printToken(token + "_" + compiledPackage);
            return token + "_" + compiledPackage +
                temp.substring(token.length());
        }
        return input;
    }

    // ------------------------------------------------------------------
    //  Property accessors
    // ------------------------------------------------------------------
    /*****************************************************
     * setGrammarDirectory()
     *  Used to set the directory where the root grammar
     * file is located.
     */
    public void setGrammarDirectory(String grammarDirectory)
    {
        // A null directory is rejected here, because every grammar path is built from it.
        if (grammarDirectory == null) {
            throw new NullPointerException("RefreshTask: Null grammar directory");
        }
        this.grammarDirectory = grammarDirectory;
        if (log.isEnabled(DEBUG)) {
            log.debug("RefreshTask: Grammar root dir: "+grammarDirectory);


        }
    }

    /**
     * Get Grammar Directory
     * @return grammarDirectory
     */
    public String getGrammarDirectory()
    {
        return grammarDirectory;
    }

    /**
     * Set Package Dir
     * @param packageDir
     */
    public void setPackageDir(File packageDir)
    {
        this.packageDir = packageDir;
    }

    /**
     * Get Package Dir
     * @return packageDir
     */
    public File getPackageDir()
    {
        return packageDir;
    }


    /**
     * Compiles a single package.
     * Arguments: package dir, language, country (or "none"), name of the package.
     */
    public static void main(String[] args)
        throws Exception
    {
        ConfigProperties props = new ConfigProperties(new FileProperties("testrefresh.properties"),
                                                      new TestLogWriterFactory.TraceProperties());
        new LogManagerImpl(props);
        new SubsystemNuance(true);

        Log log = SubsystemNuance.getTracingLog();

        NuanceConfig config = new NuanceConfig();
        config.init();
        config.setLicMgrIPs(new String[]{"127.0.0.1"});
        RefreshTask rt = new RefreshTask(config);

        log.debug("Compiling " + args[3]);
        log.debug("Package Dir: " + args[0]);
        // The argument "none" means no country, for example "en none" gives the locale "en".
        Locale locale = new Locale(args[1], (args[2].equals("none") ? "" : args[2]));
        log.debug("Locale: " + locale);

        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle("com.cisco.wf.subsystems.nuance.LanguageInfo",
                                              new Locale[]{locale});
        } catch (MissingResourceException ex) {
            log.debug("RefreshTask: Resource bundle not found for: " + locale);
            return;
        }

        String compiledPackage;
        try {
            compiledPackage = bundle.getString("Compiled.Package");
        } catch (MissingResourceException ex) {
            log.debug("RefreshTask: Compiled package not found");
            return;
        }

        rt.setGrammarDirectory(new File(File.separator + GRAMMAR_DIRECTORY).toString());
        String masterPackage;
        SortedSet staticGrammars;

        try {
            masterPackage = bundle.getString(MASTER_PACKAGE);
            staticGrammars = rt.getStaticGrammars(bundle);
        } catch (MissingResourceException e) {
            if ( log.isEnabled(DEBUG) ) {
                log.debug("RefreshTask: No master package resource for compiled package: " + compiledPackage);
            }
            return;
        }

        // The standalone compile uses the empty name grammar file in place of a generated one.
        File nameGrammarFile = new File(rt.getGrammarDirectory(), EMPTY_NAME_GRAMMAR_FILE);
        staticGrammars.add(nameGrammarFile);

        rt.setPackageDir(new File(args[0],locale.toString()));
        log.debug("Package Path: "+
            rt.getPackageDir());

        rt.runNuanceCompile(masterPackage, compiledPackage, staticGrammars);

        // This exits the JVM explicitly, which also stops any threads still running, such as the
        // stream gobblers.
        Runtime.getRuntime().exit(0);
    }
    
    static Class recSvrProcessClass;
    
    
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
