/*
 * Holds a workflow script and persists it through Java serialization. Its state is a list of steps
 * with a start step, a name, summary info, public and private context definitions and a table of
 * step insert/remove controllers. The static save methods merge step private contexts, compile,
 * take the name from the file path and write the object; the static load methods read it back and,
 * in design time, may rebuild its step graph from the tree workflow controller. Custom writeObject
 * and readObject put a format version first and read formats 1 through 4, keeping step connections
 * in a separate table registered per stream in a static map. At run time preprocess compiles on
 * demand, sets up or inherits a cache, merges the private context into a parent's and preprocesses
 * each step.
 */
package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.script.Script;
import com.cisco.util.ArrayIterator;
import com.cisco.util.DoublyLinkedList;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFInvalidWorkflowException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfframework.steps.core.StepCallSubflow;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Instances serialize only through the custom writeObject and readObject below, which write no
 * default fields, so a field added here must be written and read there in the same position or it
 * is not saved.
 */
public class WFWorkflow implements java.io.Serializable, Debuggable, com.cisco.wfapi.WFWorkflow, LogLevels {
/**
 * The stream class ID stays fixed so class changes do not reject old files; layout changes are
 * tracked instead by the version long that writeObject puts first.
 */
private static final long serialVersionUID = 8353439170888624068L;
    
    /**
     * ~0L is -1, the value before any ID is handed out, so the first getNextID call returns 0;
     * rebuildRuntime resets nLastUsedID to the same -1.
     */
    protected static final long STEP_ID_BEFORE_FIRST =   ~(0x0l);
    /**
     * Equal to Long.MAX_VALUE; when nLastUsedID reaches it, getNextID takes its renumbering branch
     * instead of incrementing.
     */
    protected static final long STEP_ID_MAX_VALUE =       (0x7FFFFFFFFFFFFFFFL);

    /**
     * Shared by every workflow in the JVM; getContainer returns whatever setContainer last stored,
     * and null before that.
     */
    protected static WFWorkflowContainer container = null;
    /**
     * Created lazily by the constructor or by readObject, because deserialization does not run
     * this class's constructor.
     */
    private static Log log = null;
    
    static public void setContainer(WFWorkflowContainer c) {
        container = c;
    }

    /**
     * Writes to a new FileOutputStream for filename, and the compile result is dropped.
     */
    public static void save(WFWorkflow workflow, String filename) throws Exception {
        save(workflow, filename, null);
    }
    
    /**
     * The script's toString value is the file written to and the source of the derived name;
     * afterwards the script is attached and both name and file name are set to its display name,
     * replacing the absolute path the three-argument save stored. A null accessor means a file is
     * opened instead.
     */
    public static void save(WFWorkflow workflow, Script script, OutputStreamAccessor osa) throws Exception {
        String filename = script.toString();
        save(workflow, filename, osa);
        workflow.setScript(script);
        workflow.setName(script.getDisplayName());
        workflow.setFileName(script.getDisplayName());
    }
    
    /**
     * compiles Workflow and saves it, whether or not the compile reported errors.
     *
     * @param filename   name of file.
     *
     * @return the compile result
     *
     * @exception Exception thrown for many different errors
     */
    public static WFCompilationResult save(WFWorkflow workflow, String filename, OutputStreamAccessor osa) throws Exception {
        // Step private context entries are merged into the workflow's own private context before
        // compiling, so both the compile and the written object see them.
        workflow.populatePrivateContext();        

        // The result does not stop the save: a workflow with errors is still written, with
        // compiled false.
        WFCompilationResult retval = workflow.compile();

        //..Persist the just file's name in the workflow
        StringTokenizer st     = new StringTokenizer(filename, "\\");
        // The last backslash-separated token becomes the name: C:\apps\main.aef gives main.aef, a
        // path with no backslash is used whole (so dir/main.aef stays as is), and an empty
        // filename leaves the name null.
        String          justFileName = null;
        while (st.hasMoreTokens()) {
            justFileName = st.nextToken();
        }

        // Set the workflow's name.
        workflow.setName(justFileName);

        // Non-null only while the write is in progress; it is set to null after a normal close, so
        // the finally block closes it only after a failure.
        OutputStream fos = null;
        try {
            // Open an output stream
            fos = (osa != null)? osa.getOutputStream() : new FileOutputStream(filename);
            // Wrap in buffered stream if necessary
            if (!(fos instanceof ByteArrayOutputStream) && !(fos instanceof BufferedOutputStream)) {
                // Streams that are already buffered, or in-memory byte arrays, are used as they
                // are; any other stream, including one from the accessor, gets a buffer.
                fos = new BufferedOutputStream(fos);
            }
            ObjectOutputStream out = new ObjectOutputStream(fos);
            // This runs writeObject below, which writes the version and then the fields in the
            // current layout.
            out.writeObject(workflow);
            out.flush();
            out.close();
            fos.close();
            fos = null;
        } catch (java.io.FileNotFoundException e) {
            // A missing or unwritable target becomes the package's FileNotFoundException with a
            // hint about disk space and write permission, keeping the original as cause.
            throw new com.cisco.io.FileNotFoundException(
                    e.getMessage() + ".\nPlease check if the disk is writable and it has enough free space.", e);
        } catch (java.io.IOException e) {
            // Only an IOException whose message equals "write error", ignoring case, gets the disk
            // hint; any other is rethrown unchanged.
            if (e.getMessage().equalsIgnoreCase("write error")) {
                throw new com.cisco.io.IOException(
                    e.getMessage() + ".\nPlease check if the disk is writable and it has enough free space.", e);
            }
            throw e;
        } finally {
            if(fos != null) {
                fos.close();
            }
        }

        // Reached only after a successful write: the stored file name becomes absolute, and the
        // modified flag that setName raised above is cleared.
        workflow.setFileName(new File(filename).getAbsolutePath());
        workflow.setModifiedFlag(false);
        return retval;
    }

    public static WFWorkflow load(String filename, ClassLoader cl) throws Exception {
        // The stream opened here is closed by the next overload in its finally block.
        return load(filename, new FileInputStream(filename), cl);
    }

    public static WFWorkflow load(String filename, InputStream fis, ClassLoader cl) throws Exception {
        WFWorkflow workflow = null;
        try {
            // An already buffered stream is used directly, any other is wrapped in a 512-byte
            // buffer, and the ObjectInputStreamLoader is handed the class loader.
            if (fis instanceof BufferedInputStream) {
                return load(filename, new ObjectInputStreamLoader(fis, cl));
            } else {
                return load(filename, new ObjectInputStreamLoader(new BufferedInputStream(fis, 512), cl));
            }
        } finally {
            // The caller's stream, not the wrapper, is closed whether loading succeeds or throws,
            // and a failure while closing is ignored.
            if (fis != null) {
                try { fis.close(); } catch (IOException ignore) {}
            }
        }
    }

    public static WFWorkflow load(String filename, ObjectInputStreamLoader ois) throws Exception {
        WFWorkflow workflow = null;
        try {
            // Reading the object runs readObject below, which picks the reader for the stored
            // format version.
            workflow = (WFWorkflow) ois.readObject();
        } catch (WorkflowRebuildException e) {
            workflow = e.wf;
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Forced rebuilding "+filename+" ...", e.detail);
            }
            workflow.rebuildRuntime(false);
        } catch (WFConversionNeededException conversionNeeded) {
          // The conversion request gets the file name attached before it propagates.
          conversionNeeded.setFileName(filename);
          throw conversionNeeded;
        } catch (Exception x) {
            throw x;
        } catch (StackOverflowError x) {
            throw new com.cisco.io.IOException("StackOverflowError while loading workflow: "+filename, x);
        } catch (OutOfMemoryError x) {
            throw new com.cisco.io.IOException("OutOfMemoryError while loading workflow: "+filename, x);
        }

        // The file name read from the stream is replaced with the absolute path of the file
        // actually loaded.
        workflow.setFileName(new File(filename).getAbsolutePath());

        // version holds the format readObject found; in design time, files older than format 4,
        // rebuilt or not, are checked for steps missing from the tree and rebuilt if one is found.
        if (Beans.isDesignTime() && workflow.version < 4) {
            workflow.checkAndCleanHiddenSteps();
        }
        return workflow;
    }
    
    /**
     * Same reading and error handling as the file-name overload, but the script's display name is
     * used in messages and as the stored file name, and the script is attached.
     */
    public static WFWorkflow load(Script script, ObjectInputStreamLoader ois) throws Exception {
        WFWorkflow workflow = null;
        String filename = script.getDisplayName();
        try {
            workflow = (WFWorkflow) ois.readObject();
        } catch (WorkflowRebuildException e) {
            workflow = e.wf;
            if (log.isEnabled(XDEBUG)) {
                log.debug(XDEBUG, "Forced rebuilding "+filename+" ...", e.detail);
            }
            workflow.rebuildRuntime(false);
        } catch (WFConversionNeededException conversionNeeded) {
          conversionNeeded.setFileName(filename);
          throw conversionNeeded;
        } catch (Exception x) {
            throw x;
        } catch (StackOverflowError x) {
            throw new com.cisco.io.IOException("StackOverflowError while loading workflow: "+filename, x);
        } catch (OutOfMemoryError x) {
            throw new com.cisco.io.IOException("OutOfMemoryError while loading workflow: "+filename, x);
        }

        workflow.setFileName(filename);
        workflow.setScript(script);

        if (Beans.isDesignTime() && workflow.version < 4) {
            workflow.checkAndCleanHiddenSteps();
        }
        return workflow;
    }


    /**
     * Per-run cache that preprocess creates on a workflow without a parent; a child's getCache
     * returns the parent's instead of this one.
     */
    private Map cache = null;
    /**
     * The workflow's steps in list order; step IDs, getLabels, getSubflows and the serialized
     * connection table all walk this list.
     */
    protected DoublyLinkedList steps = new DoublyLinkedList();
    protected WFStep stepStart = null;
    protected String strName = "";
    protected WFSummaryInfo summaryInfo = new WFSummaryInfo();
    /**
     * True only after a compile that reported no errors; it is also written to and read from the
     * stream.
     */
    protected boolean compiled = false;
    protected WFWorkflowContextDefinition contextDefinition = new WFWorkflowContextDefinition();
    /**
     * Filled by save from the steps' private contexts; after propagatePrivateContext on a child it
     * refers to the parent's object.
     */
    protected WFWorkflowModifiableContext contextDefinitionPrivate = new WFWorkflowModifiableContext();
    /**
     * Last step ID handed out; getNextID increments it before returning.
     */
    protected long nLastUsedID = STEP_ID_BEFORE_FIRST;

    /**
     * Not transient, so it is saved, but both load methods overwrite it with the path or display
     * name they loaded from.
     */
    protected String fileName;
    /**
     * Transient, so a freshly loaded workflow starts unmodified.
     */
    protected transient boolean modified   = false;
    /**
     * Transient, so the link must be set again after loading; it drives cache and private context
     * sharing.
     */
    private   transient WFWorkflow parent  = null;
    private transient Script script = null;

    // serial version the workflow was read with
    private transient long version;

    /**
     * Format written by writeObject; readObject sends only this value to readObjectCurrentVersion
     * and every other value to readObjectIncompatibleVersion.
     */
    private static final long CURRENT_VERSION = 4l;

    public WFWorkflow() {
        // The log is static and created on first construction; readObject repeats this because
        // deserialized objects skip this constructor.
        if (log == null) {
            log = Log.getLog("SCRIPT_MGR");
        }
    }

    public Map getCache() {
        // Recurses up the parent chain, so every nested workflow sees the top-level cache, which
        // is null until preprocess runs on the top-level workflow.
        return (parent != null)? parent.getCache() : cache;
    }

    public boolean isRunnable() {
      // Reflects the last compile, or the flag read from the stream, not a fresh check.
      return compiled;
    }

    public void setModifiedFlag(boolean fModified) {
        modified = fModified;
    }

    public boolean getModifiedFlag() {
        return modified;
    }

    public void setFileName(String fn) {
        fileName = fn;
    }
    public String getFileName() {
        return fileName;
    }
    
    /**
     * Must be set on a child before preprocess so that it shares the parent's cache and private
     * context.
     */
    public void setParent(WFWorkflow parent) {
        this.parent = parent;
    }
    public WFWorkflow getParent() {
        return this.parent;
    }
    public void setScript(Script script) {
        this.script = script;
    }
    
    public Script getScript() {
        return script;
    }

    public WFSummaryInfo getSummaryInfo() {
        return summaryInfo;
    }

    public Enumeration getSteps() {
        return steps.elements();
    }

    public int size(){
        return steps.size();
    }
    
    public int indexOf(WFStep step){
        return steps.indexOf(step);
    }
    
    public Map getSubflows(){
        // Keyed by subflow name, with subflows called by subflows included.
        HashMap map = new HashMap();
        getSubflowsImpl(map);
        return map;
    }
    /**
     * Only beans of WFBeanStep steps that are StepCallSubflow contribute. A name already in the
     * map is skipped together with its own subflows, so the first subflow met under a name wins
     * and a subflow calling back into a collected one does not recurse again. Subflows of another
     * class are added but not searched.
     */
    protected void getSubflowsImpl(HashMap map){
        Enumeration enumSteps = getSteps();
        while(enumSteps.hasMoreElements()){
            Object wfStep = enumSteps.nextElement();
            if(wfStep instanceof WFBeanStep){
                com.cisco.wfapi.step.WFStep beanStep = ((WFBeanStep)wfStep).getBean();
                if(beanStep instanceof StepCallSubflow){
                    Iterator i = ((StepCallSubflow)beanStep).getSubflows();
                    while(i.hasNext()){
                        com.cisco.wfapi.WFWorkflow subflow = (com.cisco.wfapi.WFWorkflow)i.next();
                        if(!map.containsKey(subflow.getName())){
                            map.put(subflow.getName(), subflow);
                            if(subflow instanceof WFWorkflow){
                                ((WFWorkflow)subflow).getSubflowsImpl(map);//subflow calling subflow(s)
                            }
                        }
                    }
                }
            }
        }
    }

    public void setContextDefinition(WFWorkflowContextDefinition ctxtdefn) {
        // Replacing the public context marks the workflow modified.
        contextDefinition = ctxtdefn;
        setModifiedFlag(true);
    }
    public WFWorkflowModifiableContext getWorkflowContextDefinitionPrivate() {
        return contextDefinitionPrivate;
    }
    public WFWorkflowContextDefinition getWorkflowContextDefinition() {
        return contextDefinition;
    }
    public WFContextDefinition getContextDefinition() {
        return contextDefinition;
    }
    
    public WFContextDefinition getContextDefinitionPrivate() {
        return contextDefinitionPrivate;
    }
    /**
     * Labels come out in step list order; steps that are not labels are skipped, and duplicate
     * labels are kept.
     */
    public java.lang.String[] getLabels() {
        Vector myLabelList = new Vector();
        Enumeration e = steps.elements();
        while (e.hasMoreElements()) {
            WFStep myStep = (WFStep)e.nextElement();
            if (myStep.isLabel()) {
                String myLabel = myStep.getLabel();
                myLabelList.addElement(myLabel);
            }
        }
        java.lang.String[] allLabels = new java.lang.String[myLabelList.size()];
        for (int i=0; i< myLabelList.size(); i++) {
                allLabels[i] = (String) myLabelList.elementAt(i);
        }
        return allLabels;
    }
    public void setStartStep(WFStep stepStart) {
        this.stepStart = stepStart;
        setModifiedFlag(true);
    }

    public WFStep getStartStep() {
        return stepStart;
    }

    /**
     * Marks the workflow modified; save calls this too and clears the flag only after a successful
     * write.
     */
    public void setName(String strName) {
        this.strName = strName;
        setModifiedFlag(true);
    }

    public String getName() {
        return strName;
    }

    /**
     * Returns the beans of WFBeanStep steps only, copied into an array now, so later edits to the
     * step list do not show in the iterator; other step kinds are left out.
     */
    public Iterator steps() {
        Enumeration steps = getSteps();
        ArrayList list = new ArrayList();
        while(steps.hasMoreElements()){
            Object step = steps.nextElement();
            if(step instanceof WFBeanStep)
                list.add(((WFBeanStep)step).getBean());
        }
        return new ArrayIterator(list.toArray());
    }

    /**
     * IDs normally run 0, 1, 2 and so on, starting from STEP_ID_BEFORE_FIRST.
     */
    protected long getNextID() {
        if (nLastUsedID == STEP_ID_MAX_VALUE) {
            if (steps.size() >= (~STEP_ID_MAX_VALUE)) {
                throw new RuntimeException("Too many steps (> "+(~STEP_ID_MAX_VALUE)+")"
                                          +" in the application");
            }
            // Renumbers the list in order from 0: with three steps they get 0, 1 and 2,
            // nLastUsedID becomes 2, and the call returns 3.
            long i = STEP_ID_BEFORE_FIRST;
            for (Enumeration es = steps.elements() ; es.hasMoreElements();) {
                WFStep step = (WFStep)es.nextElement();
                i++;
                step.id = i;
            }
            nLastUsedID = i;
        }
        // Pre-increment, so from -1 the first ID is 0.
        return ++nLastUsedID;
    }

    protected void insertStep(WFStep stepNew) {
        // The ID is drawn before the step joins the list, so a renumbering inside getNextID does
        // not cover the new step, which gets the next ID after the renumbered ones.
        stepNew.id = getNextID();
        steps.add(stepNew);
        // The step records this workflow as its container; removeStep sets it back to null before
        // unlinking the step.
        stepNew.setContainer(this);
        setModifiedFlag(true);
    }

    protected void removeStep(WFStep stepNew) {
        stepNew.setContainer(null);
        steps.remove(stepNew);
        setModifiedFlag(true);
    }

    protected void connect(WFStep stepFrom, int nOutput, WFStep stepTo) {
        // Wraps the two steps in a new WFConnection and stores it on stepFrom at output index
        // nOutput.
        WFConnection conn = new WFConnection(stepFrom, stepTo);
        stepFrom.setConnectionAt(conn, nOutput);
        setModifiedFlag(true);
    }

    /**
     * Compiles only when the workflow is not already runnable; the first compile error, or any
     * other throwable from compiling, becomes a WFInvalidWorkflowException naming the workflow.
     */
    void checkRunnable() throws WFInvalidWorkflowException{
        if (!isRunnable()) {
            WFInvalidWorkflowException e = null;
            WFCompileError error = null;

            try {
                WFCompilationResult result = compile();
                Vector errors = result.getAllCompileErrors();
                if(errors.size() > 0){
                    error = (WFCompileError) errors.elementAt(0);
                }
            } catch(OutOfMemoryError ee){
                throw ee;
            } catch(StackOverflowError ee){
                throw ee;
            } catch(ThreadDeath t){
                throw t;
            } catch(Throwable t){
                e = new WFInvalidWorkflowException("invalid script: " + getName() + "; " + t.getMessage(), t);
            }

            // A reported compile error takes precedence over a wrapped throwable. Its display hint
            // is described by the step description when it is a WFBeanStep, otherwise by its
            // string and class name, and the error's throwable becomes the cause.
            if(error != null){
                Object obj = error.getDisplayHint();
                if(obj instanceof WFBeanStep){
                    e = new WFInvalidWorkflowException("invalid script: " + getName() + "; error in " + ((WFBeanStep)obj).getDescription() + " is: " + error, error.getThrowable());
                }else {
                    e = new WFInvalidWorkflowException("invalid script: " + getName() + "; error in " + obj + " of class " + obj.getClass().getName() + " is: " + error, error.getThrowable());
                }
            }else if(e == null && !isRunnable()){
                e = new WFInvalidWorkflowException("invalid script: " + getName() + "; unknown error");
            }

            if(e != null){
                    throw e;
            }
        }
    }
    /**
     * Order matters: validity first, then the cache, context preprocessing and the merge into the
     * parent's private context, with the steps preprocessed last, after that merge. Only a
     * workflow without a parent gets a new cache of initial capacity 12, replacing any earlier one
     * on each call.
     */
    public void preprocess() throws WFPreprocessException {
        checkRunnable();
        
        if(parent == null){
            cache = new HashMap(12);
        }
        
        contextDefinition.preprocess();
        contextDefinitionPrivate.preprocess();
        
        propagatePrivateContext();
        
        for (Enumeration es = steps.elements() ; es.hasMoreElements() ; ) {
            WFStep step = (WFStep)es.nextElement();
            step.preprocess();
       }
    }

    public WFCompilationResult compile() {
        // Delegates to WFWorkflowUtility and sets compiled from whether any errors came back;
        // warnings alone leave the workflow runnable.
        WFWorkflowUtility utility = new WFWorkflowUtility();
        WFCompilationResult result = utility.compileWorkflow(this);
        if(result.getAllCompileErrors().size() == 0){
            compiled = true;
        } else {
            compiled = false;
        }
        return result;
    }

    public WFWorkflowContainer getContainer() {
        return container;
    }
    
    private void readObject(ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {
        
        if (log == null) {
            log = Log.getLog("SCRIPT_MGR");
        }
        
        try{
            if (log.isEnabled(XDEBUG3)) log.debug(XDEBUG3, "WFWorkflow.readObject() @"+System.identityHashCode(this));
            // The leading long written by writeObject is stored in version before the body is
            // read, so load can inspect it and a WorkflowRebuildException thrown midway still
            // leaves it on the partly read object. Failures are logged at XDEBUG3 and rethrown
            // unchanged.
            long objectVersion = in.readLong();
            
            // Set version flag
            version = objectVersion;
            
            if (log.isEnabled(XDEBUG3)) log.debug(XDEBUG3, "WFWorkflow.readObject() - serial version = "+version);
            
            // Only format 4 takes the current reader; formats 1 to 3 and unknown values go to
            // readObjectIncompatibleVersion, which rejects the unknown ones.
            if(objectVersion == getVersionID()) {//if read from current Version
                readObjectCurrentVersion(in);
            } else {//if trying to read old version
                readObjectIncompatibleVersion(objectVersion,in);
            }
            
            if (log.isEnabled(XDEBUG3)){
                log.debug(XDEBUG3, "WFWorkflow.readObject() DONE @"+System.identityHashCode(this));
                dump(log.debugWriter(XDEBUG3));
            }
        }
        catch(java.io.IOException x){
            if (log.isEnabled(XDEBUG3)) log.debug(XDEBUG3, "WFWorkflow.readObject() FAILED @"+System.identityHashCode(this), x);
            throw x;
        }
        catch(java.lang.ClassNotFoundException x) {
            if (log.isEnabled(XDEBUG3)) log.debug(XDEBUG3, "WFWorkflow.readObject() FAILED @"+System.identityHashCode(this), x);
            throw x;
        } 
    }

    /**
     * Copies every entry of this workflow's private context into the parent's, then makes this
     * workflow use the parent's object, so parent and child share one private context after
     * preprocess; a workflow with no parent is left unchanged.
     */
    protected void propagatePrivateContext(){
        if(parent == null) return; //..nothing to propagate without a parent

        WFWorkflowModifiableContext parentPrivateCtx = parent.getWorkflowContextDefinitionPrivate();
        if(parentPrivateCtx != null && contextDefinitionPrivate != null){
            int size = contextDefinitionPrivate.getSize();
            for(int i=0; i<size; i++){
                parentPrivateCtx.add(contextDefinitionPrivate.getName(i), contextDefinitionPrivate.getTypeName(i), contextDefinitionPrivate.getValue(i));
            }
        }
        contextDefinitionPrivate = parentPrivateCtx;
    }

    private void writeObject(ObjectOutputStream out) throws java.io.IOException {
        try {
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "WFWorkflow.writeObject() @"+System.identityHashCode(this));
                log.debug(this, XDEBUG3, "WFWorkflow.writeObject() - serial version = "+getVersionID());
            }
            
            // The version goes first because readObject reads it back to choose the layout of
            // everything after it.
            out.writeLong(getVersionID());
            
            writeObjectCurrentVersion(out);
            
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "WFWorkflow.writeObject() DONE @"+System.identityHashCode(this));
            }
        } catch(java.io.IOException x) {
            if (log.isEnabled(this, XDEBUG3)) log.debug(this, XDEBUG3, "WFWorkflow.writeObject() FAILED @"+System.identityHashCode(this), x);
            throw x; 
        }
    }

    /**
     * returns the version ID of this serializable object
     */
    private long getVersionID() {
        return CURRENT_VERSION;
    }
    
    /**
     * Rebuilds the workflow if any of its steps is missing from the tree workflow.
     *
     * @exception Exception
     */
    void checkAndCleanHiddenSteps() throws Exception {
            // Needs the tree workflow controller registered in stepIRCtrls under its class name,
            // because the cast below expects that type. Steps from the list, plus whatever
            // populateConnectedSteps adds, are compared by identity with all steps under the
            // tree's root; the first one not found triggers a compiling rebuildRuntime and ends
            // the check. Progress goes to standard output: a dot for each step found and X for the
            // first missing one.
            System.out.print("Checking '"+fileName+"' for hidden steps ");
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "Checking '"+fileName+"' for hidden steps ");
            }
            
            /*
             * ... first, get a list of all the steps
             * together with their connected steps
             */
            Vector steps = new Vector();
            // The local Vector shadows the field, so this.steps is the source and the local
            // collects the steps to check.
            Enumeration e = this.steps.elements();
            while (e.hasMoreElements()) {
                WFStep step = (WFStep) e.nextElement();
                steps.addElement(step);
                step.populateConnectedSteps(steps);
            }
            
            /*
             * ... 2nd, get a list of all the steps in the tree workflow
             */
            WFTreeWorkflow twf = (WFTreeWorkflow)getStepInsertRemoveController("com.cisco.wfframework.obj.WFTreeWorkflow");
            // Every step reachable from the tree's root counts as present; any other step found
            // above is treated as hidden.
            WFTreeWorkflowNode root = twf.getRootNode();
            Vector nsteps = root.getAllStepsInSubTree();
            
            /*
             * ... step through this list of all steps in the flow
             * and make sure they appear in the tree workflow.
             * If not, then we must have hidden steps somewhere!!!
             */
            e = steps.elements();
            // The labeled continue moves to the next flow step once a match is found; break stops
            // after the first rebuild, since the rebuild replaces the step list being checked.
            cont_iter1: while (e.hasMoreElements()) {
                WFStep step = (WFStep) e.nextElement();
               
                Enumeration ne = nsteps.elements();
                while (ne.hasMoreElements()) {
                    WFStep nstep = (WFStep) ne.nextElement();
                    if (step == nstep) {
                        System.out.print(".");
                        continue cont_iter1;
                    }
                }
                System.out.println("X");
                System.out.println("Rebuilding "+fileName+" ...");
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "Rebuilding "+fileName+" ...");
                }
                rebuildRuntime();
                break cont_iter1;
            }
            System.out.println();
    }
        
    void rebuildRuntime() throws Exception {
      // Rebuild followed by a compile, as checkAndCleanHiddenSteps needs.
      rebuildRuntime(true);
    }
    /**
     * Discards the step list, start step and ID counter, detaches the old tree controller while
     * keeping its root, resets every tree step's outgoing connections, creates a new start step
     * bean and a new tree, then reinserts the old root's branch-0 nodes after the new start node.
     */
    void rebuildRuntime(boolean pleaseCompile) throws Exception {
            
            System.out.println("Clearing list of steps ...");
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "Clearing list of steps ...");
            }
            this.steps.clear();
            this.stepStart = null;
            
            System.out.println("Re-setting step id to -1 ...");
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "Re-setting step id to -1 ...");
            }
            // -1 equals STEP_ID_BEFORE_FIRST, so the next getNextID returns 0.
            this.nLastUsedID = -1;
            
            System.out.println("Removing original root node ...");
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "Removing original root node ...");
            }
            // Removed before the new WFTreeWorkflow is built; its root stays the source of the
            // steps and branches to reinsert.
            WFTreeWorkflow twf = (WFTreeWorkflow) removeStepInsertRemoveController("com.cisco.wfframework.obj.WFTreeWorkflow");
            WFTreeWorkflowNode root = twf.getRootNode();
            
            System.out.print("Re-initializing all step's connections ");
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "Re-initializing all step's connections ");
            }
            Enumeration e = root.getAllStepsInSubTree().elements();
            while (e.hasMoreElements()) {
                WFStep step = (WFStep) e.nextElement();
                // Each step under the old root drops its old outgoing connections and gets fresh
                // ones sized to its output count through initialize.
                step.outConnections = new Vector();
                step.initialize(step.getNumberOfOutputs());
                System.out.print(".");
            }
            System.out.println();
            
            System.out.println("Creating new Start step ...");
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "Creating new Start step ...");
            }
            stepStart = new WFBeanStep("com.cisco.wfframework.steps.core.StepStartBeanInfo");
            
            System.out.println("Creating new root node ...");
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "Creating new root node ...");
            }
            // The new tree is built for this workflow; the node for the new start step in its root
            // is where reinsertion begins.
            WFTreeWorkflow ntwf = new WFTreeWorkflow(this);
            WFTreeWorkflowNode nroot = ntwf.getRootNode();
            
            e = root.getBranchTreeWorkflowNodes(0);
            WFTreeWorkflowNode node = nroot.getTreeWorkflowNode(stepStart);
            // The first node of branch 0 belongs to the old start step and is skipped because the
            // new start step replaces it.
            e.nextElement(); // skip branch from original Start step
            
            System.out.print("Re-inserting all original branches ");
            if (log.isEnabled(this, XDEBUG3)) {
                log.debug(this, XDEBUG3, "Re-inserting all original branches ");
            }
            while (e.hasMoreElements()) {
                // Each node is inserted after the previous one and becomes the next anchor, so
                // branch 0 keeps its original order.
                node = node.insertAfter((WFTreeWorkflowNode) e.nextElement());
                System.out.print(".");
            }
            System.out.println();
            
            // Warnings and then errors go to standard output, and to the log at XDEBUG3, one per
            // line; the load methods pass false so a forced rebuild is not compiled.
            if(pleaseCompile) {
              System.out.println("Compiling rebuilt workflow ...");
              if (log.isEnabled(this, XDEBUG3)) {
                  log.debug(this, XDEBUG3, "Compiling rebuilt workflow ...");
              }
              WFCompilationResult result = compile();
              
              Vector results = result.getCompileWarnings();
              if (results.isEmpty()) {
                  System.out.println(" No warnings");
                  if (log.isEnabled(this, XDEBUG3)) {
                      log.debug(this, XDEBUG3, "No warnings");
                  }
              } else {
                  e = results.elements();
                  while (e.hasMoreElements()) {
                      Object element = e.nextElement();
                      System.out.println(" "+element);
                      if (log.isEnabled(this, XDEBUG3)) {
                          log.debug(this, XDEBUG3, String.valueOf(element));
                      }
                  }
              }
              results = result.getAllCompileErrors();
              if (results.isEmpty()) {
                  System.out.println(" No errors");
                  if (log.isEnabled(this, XDEBUG3)) {
                      log.debug(this, XDEBUG3, "No errors");
                  }
              } else {
                  e = results.elements();
                  while (e.hasMoreElements()) {
                      Object element = e.nextElement();
                      System.out.println(" "+element);
                      if (log.isEnabled(this, XDEBUG3)) {
                          log.debug(this, XDEBUG3, String.valueOf(element));
                      }
                  }
              }
            }
    }

    /**
     * Returns the private context read from a stream as a modifiable context, converting a
     * context of another class; with trace, a conversion is logged at XDEBUG3.
     */
    private WFWorkflowModifiableContext asModifiable(WFWorkflowContextDefinition privateContext, boolean trace) {
        // A private context already of the modifiable class is returned as it is, with no copy and
        // no log entry.
        if(privateContext instanceof WFWorkflowModifiableContext) {
          return (WFWorkflowModifiableContext)privateContext;
        }
        if (trace && log.isEnabled(XDEBUG3)) {
          log.debug(XDEBUG3, "Converting old private context to modifiable context");
        }
        return new WFWorkflowModifiableContext(privateContext);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException{
        try {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "Deserializing all steps ...");
            }
            // The read order must match writeObjectCurrentVersion exactly: steps, start step,
            // name, file name, summary, compiled flag, public context, private context, last ID,
            // controller table, then the connection table.
            steps = (DoublyLinkedList) in.readObject();
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "deserialized "+steps.size()+" steps");
            }
        } finally {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "... Done deserializing all steps");
            }
        }
        try {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "Deserializing start step ...");
            }
            stepStart = (WFStep) in.readObject();
        } finally {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "... Done deserializing start step");
            }
        }
        strName = (String) in.readObject();
        if (log.isEnabled(XDEBUG3)) log.debug(XDEBUG3, "Workflow name="+strName);
        fileName = (String) in.readObject();
        if (log.isEnabled(XDEBUG3)) log.debug(XDEBUG3, "Workflow filename="+fileName);
        
        summaryInfo = (WFSummaryInfo) in.readObject();
        if (log.isEnabled(XDEBUG3)) {
            if (summaryInfo != null) {
                log.debug(XDEBUG3)
                   .append("Workflow summary={title=")
                   .append(summaryInfo.getTitle())
                   .append(",subject=")
                   .append(summaryInfo.getSubject())
                   .append(",author=")
                   .append(summaryInfo.getAuthor())
                   .append(",manager=")
                   .append(summaryInfo.getManager())
                   .append(",company=")
                   .append(summaryInfo.getCompany())
                   .flush();
            }
            else {
                log.debug(XDEBUG3, "Workflow summary=null");
            }
        }
        compiled = in.readBoolean();
        if (log.isEnabled(XDEBUG3)) log.debug(XDEBUG3, "Workflow compiled="+compiled);
        
        contextDefinition = (WFWorkflowContextDefinition) in.readObject();
        if (log.isEnabled(XDEBUG3)) {
            if (contextDefinition != null) {
                log.debug(XDEBUG3, "Workflow context=");
                contextDefinition.dump(log.debugWriter(XDEBUG3));
            }
            else {
                log.debug(XDEBUG3, "Workflow context=null");
            }
        }
        WFWorkflowContextDefinition privateContext = (WFWorkflowContextDefinition) in.readObject();
        // Converted with trace on, so a conversion is logged at XDEBUG3.
        contextDefinitionPrivate = asModifiable(privateContext, true);
        
        if (log.isEnabled(XDEBUG3)) {
            if (contextDefinitionPrivate != null) {
                log.debug(XDEBUG3, "Workflow private context=");
                contextDefinitionPrivate.dump(log.debugWriter(XDEBUG3));
            }
            else {
                log.debug(XDEBUG3, "Workflow private context=null");
            }
        }
        
        // Restored as saved, so new steps get IDs after the loaded ones.
        nLastUsedID = in.readLong();
        
        // Restores controllers such as the tree workflow that checkAndCleanHiddenSteps and
        // rebuildRuntime look up by class name.
        stepIRCtrls = (Hashtable) in.readObject();
        Hashtable connections = null;
        // The connection table is the last object of format 4; in design time an IO or runtime
        // failure reading it becomes a WorkflowRebuildException carrying this partly read object
        // so load can rebuild it, and outside design time the failure propagates as it is.
        try {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "Deserializing delayed connections ...");
            }
            connections = (Hashtable) in.readObject();
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "delayed table has "+(connections != null?connections.size():0)+" connections");
            }
        } catch (java.lang.NoClassDefFoundError e) {
            throw e;
        } catch (java.lang.OutOfMemoryError e) {
            throw e;
        } catch (ThreadDeath t) {
            throw t;
        } catch (WFConversionNeededException e) {
          // Conversion requests are caught ahead of the IOException and RuntimeException handlers,
          // so they are never turned into a rebuild.
          throw e;
        } catch (java.io.EOFException e) {
          if (Beans.isDesignTime()) {
            throw new WorkflowRebuildException(this, e.getMessage(), e);
          } else {
            throw e;
          }
        } catch (java.io.IOException e) {
          if (Beans.isDesignTime()) {
            throw new WorkflowRebuildException(this, e.getMessage(), e);
          } else {
            throw e;
          }
        } catch (java.lang.RuntimeException e) {
          if (Beans.isDesignTime()) {
            throw new WorkflowRebuildException(this, e.getMessage(), e);
          } else {
            throw e;
          }
        } finally {
            if (log.isEnabled(XDEBUG3)) {
                log.debug(XDEBUG3, "... Done deserializing delayed connections");
            }
        }
        
        // With no table, no step connections are assigned here.
        if (connections != null) {
            // Diagnostic only, at XDEBUG5: each table key is looked up in the step list with
            // equals and logged with whether it was found; nothing is changed.
            if (log.isEnabled(this, XDEBUG5)) {
                try {
                    log.debug(this, XDEBUG5, "Checking all keys in delayed table to make sure they are contained in the workflow ...");
                    /*
                     * ... connections contains all step connections which were present 
                     * when serializing this workflow.  Keys which are not steps of this 
                     * workflow are hidden steps; they are only logged here.
                     */
                    boolean hidden = false;
                    Enumeration e = connections.keys();
                    while (e.hasMoreElements()) {
                        WFStep step = (WFStep) e.nextElement();
                        boolean found = false;
                        Enumeration ne = steps.elements();
                        while (ne.hasMoreElements()) {
                            WFStep nstep = (WFStep) ne.nextElement();
                            if (nstep.equals(step)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) hidden = true;
                        log.debug(step, XDEBUG5, found+" WFStep @"+System.identityHashCode(step));
                    }
                    if (hidden) {
                        log.debug(this, XDEBUG5, "Script has hidden steps!!!!!");
                    }
                } finally {
                    log.debug(this, XDEBUG5, "... Done Checking");
                }
            }
            
            Enumeration e = steps.elements();
            while (e.hasMoreElements()) {
                WFStep step = (WFStep) e.nextElement();
                // Each step's connections are looked up by the step object itself; a step with no
                // entry gets no table connections and is reported as HIDDEN_STEP_FOUND with the
                // workflow name, step ID, bean class name when known, and description.
                Vector cs = (Vector) connections.get(step);
                if (cs != null) {
                    step.outConnections = cs;
                }
                else {
                    String name = null;
                    {
                        if (step instanceof WFBeanStep) {
                            Object bean = ((WFBeanStep) step).getBean();
                            if (bean != null) {
                                name = bean.getClass().getName();
                            }
                        }
                    }
                    log.log("HIDDEN_STEP_FOUND", new Object[] {strName, new Long(step.getID()), name, step.getDescription()});
                }
            }
        }
    }
    /**
     * The first workflow written to a given stream registers an empty connection table for that
     * stream in oos and removes it when done; a workflow written to the same stream while that
     * entry exists finds it and writes null as its own table. The check and put run under the oos
     * lock so that only one caller registers the entry.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws java.io.IOException {
        boolean added = false;
        try {
            Hashtable connections = null;
            synchronized (oos) {
                connections = (Hashtable)oos.get(out);
                if (connections == null) {
                    connections = new Hashtable();
                    added = true;
                    oos.put(out, connections);
                }
                else {
                    // Setting this to null makes the write emit null, which
                    // readObjectCurrentVersion treats as no table.
                    connections = null;
                }
            }
            try {
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "Serializing all "+steps.size()+" steps ...");
                }
                out.writeObject(steps);
            } finally {
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "... Done serializing all steps");
                }
            }
            try {
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "Serializing start step ...");
                }
                out.writeObject(stepStart);
            } finally {
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "... Done serializing start step");
                }
            }
            // The remaining fields follow the order readObjectCurrentVersion reads them in.
            out.writeObject(strName);
            out.writeObject(fileName);
            out.writeObject(summaryInfo);
            out.writeBoolean(compiled);
            out.writeObject(contextDefinition);
            out.writeObject(contextDefinitionPrivate);
            out.writeLong(nLastUsedID);
            out.writeObject(stepIRCtrls);
            try {
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "Serializing "+(connections != null?connections.size():0)+" delayed connections ...");
                }
                // Written last, so it is the final object of format 4; format 3 put it right after
                // the steps.
                out.writeObject(connections);
            } finally {
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "... Done serializing delayed connections");
                }
            }
        }
        finally {
            // Only the call that registered the entry removes it, so a workflow written inside
            // another one does not drop the outer table.
            if (added) {
                oos.remove(out);
            }
        }
    }
    
    /**
     * handles reading old version files
     */
    private void readObjectIncompatibleVersion(long objectVersion, ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {
        
        // Format 1 has no file name and no connection table, format 2 adds the file name after the
        // name, and format 3 carries the connection table right after the steps instead of at the
        // end; any other version is rejected with an IOException naming it.
        if(objectVersion == 1l)
        {
            steps = (DoublyLinkedList) in.readObject();
            stepStart = (WFStep) in.readObject();
            strName = (String) in.readObject();
            summaryInfo = (WFSummaryInfo) in.readObject();
            compiled = in.readBoolean();
            contextDefinition = (WFWorkflowContextDefinition) in.readObject();
            WFWorkflowContextDefinition privateContext = (WFWorkflowContextDefinition) in.readObject();
            // Older private contexts are converted without the trace message.
            contextDefinitionPrivate = asModifiable(privateContext, false);
            nLastUsedID = in.readLong();
            stepIRCtrls = (Hashtable) in.readObject();
        }
        else if(objectVersion == 2l)
        {
            steps = (DoublyLinkedList) in.readObject();
            stepStart = (WFStep) in.readObject();
            strName = (String) in.readObject();
            fileName = (String) in.readObject();
            summaryInfo = (WFSummaryInfo) in.readObject();
            compiled = in.readBoolean();
            contextDefinition = (WFWorkflowContextDefinition) in.readObject();
            WFWorkflowContextDefinition privateContext = (WFWorkflowContextDefinition) in.readObject();
            contextDefinitionPrivate = asModifiable(privateContext, false);
            nLastUsedID = in.readLong();
            stepIRCtrls = (Hashtable) in.readObject();
        }
        else if(objectVersion == 3l)
        {
            try {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "Deserializing all steps ...");
                }
                steps = (DoublyLinkedList) in.readObject();
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "deserialized "+steps.size()+" steps");
                }
            } finally {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "... Done deserializing all steps");
                }
            }
            
            try {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "Deserializing delayed connections ...");
                }
                // Connections are assigned to the steps found in the table; unlike format 4, no
                // hidden-step message is logged for steps missing from it.
                Hashtable connections = (Hashtable) in.readObject();
                if (connections != null) {
                    if (log.isEnabled(XDEBUG3)) {
                        log.debug(XDEBUG3, "delayed table has "+(connections != null?connections.size():0)+" connections");
                    }
                    Enumeration e = steps.elements();
                    while (e.hasMoreElements()) {
                        WFStep step = (WFStep) e.nextElement();
                        Vector cs = (Vector) connections.get(step);
                        if (cs != null) {
                            step.outConnections = cs;
                        }
                    }
                }
            } catch (OptionalDataException e) {
                // OptionalDataException means primitive data was found where the table object was
                // expected; it is logged as CORRUPTED_SCRIPT and reported as
                // InvalidObjectException with its eof and length values.
                InvalidObjectException ioe =
                     new InvalidObjectException("Script is corrupted; please contact Acmecorp to recover the script: OptionalDataException: eof="+e.eof+", length="+e.length);
                log.log("CORRUPTED_SCRIPT", new Object[] {null, ioe});
                throw ioe;
            } finally {
                if (log.isEnabled(XDEBUG3)) {
                    log.debug(XDEBUG3, "... Done deserializing delayed connections");
                }
            }
            
            try {
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "Deserializing start step ...");
                }
                stepStart = (WFStep) in.readObject();
            } finally {
                if (log.isEnabled(this, XDEBUG3)) {
                    log.debug(this, XDEBUG3, "... Done deserializing start step");
                }
            }
            strName = (String) in.readObject();
            if (log.isEnabled(XDEBUG3)) log.debug(XDEBUG3, "Workflow name="+strName);
            fileName = (String) in.readObject();
            if (log.isEnabled(XDEBUG3)) log.debug(XDEBUG3, "Workflow filename="+fileName);
            
            summaryInfo = (WFSummaryInfo) in.readObject();
            if (log.isEnabled(XDEBUG3)) {
                if (summaryInfo != null) {
                    log.debug(XDEBUG3)
                       .append("Workflow summary={title=")
                       .append(summaryInfo.getTitle())
                       .append(",subject=")
                       .append(summaryInfo.getSubject())
                       .append(",author=")
                       .append(summaryInfo.getAuthor())
                       .append(",manager=")
                       .append(summaryInfo.getManager())
                       .append(",company=")
                       .append(summaryInfo.getCompany())
                       .flush();
                }
                else {
                    log.debug(XDEBUG3, "Workflow summary=null");
                }
            }
            compiled = in.readBoolean();
            if (log.isEnabled(XDEBUG3)) log.debug(XDEBUG3, "Workflow compiled="+compiled);
            
            contextDefinition = (WFWorkflowContextDefinition) in.readObject();
            if (log.isEnabled(XDEBUG3)) {
                if (contextDefinition != null) {
                    log.debug(XDEBUG3, "Workflow context=");
                    contextDefinition.dump(log.debugWriter(XDEBUG3));
                }
                else {
                    log.debug(XDEBUG3, "Workflow context=null");
                }
            }
            WFWorkflowContextDefinition privateContext = (WFWorkflowContextDefinition) in.readObject();
            contextDefinitionPrivate = asModifiable(privateContext, true);
            
            if (log.isEnabled(XDEBUG3)) {
                if (contextDefinitionPrivate != null) {
                    log.debug(XDEBUG3, "Workflow private context=");
                    contextDefinitionPrivate.dump(log.debugWriter(XDEBUG3));
                }
                else {
                    log.debug(XDEBUG3, "Workflow private context=null");
                }
            }
            
            nLastUsedID = in.readLong();
            stepIRCtrls = (Hashtable) in.readObject();
        }
        else
            throw new IOException("Incompatible workflow version "+objectVersion);
    }
    
    /**
     * Appends each name, type and value from every step's private context to the workflow's
     * private context in step order, skipping steps without one; save calls this before compiling.
     */
    private void populatePrivateContext(){
        for(Enumeration e = steps.elements(); e.hasMoreElements();){
            WFStep step = (WFStep)e.nextElement();
            WFContextDefinition privateContext = step.getContextDefinitionPrivate();
            if(privateContext != null){
                int size = privateContext.getSize();
                for(int i=0;i<size; i++){
                    contextDefinitionPrivate.add(privateContext.getName(i),privateContext.getTypeName(i), privateContext.getValue(i));
                }
            }
        }
    }

    /**
     * Controllers keyed by string, such as the tree workflow under its class name; the table is
     * serialized with the workflow and restored by every format.
     */
    Hashtable stepIRCtrls = new Hashtable();

    public void addStepInsertRemoveController(String key, Object value) {
        stepIRCtrls.put(key, value);
    }
    
    public Object getStepInsertRemoveController(String key) {
        return stepIRCtrls.get(key);
    }

    public Object removeStepInsertRemoveController(String key) {
        return stepIRCtrls.remove(key);
    }

    public Enumeration getStepInsertRemoveControllers() {
        return stepIRCtrls.elements();
    }

    /**
     * Sends the tree dump, not the context definitions, to standard output through an autoflushing
     * writer.
     */
    public void dump(){
        dumpTree(new PrintWriter(System.out, true));
    }

    /**
     * Prints both context definitions between begin and end markers tagged with hashCode, writing
     * null for a missing one; readObject uses it for its trace.
     */
    public void dump(PrintWriter pwriter){
        pwriter.println("** BEGIN: WF Script ["+this.hashCode()+"] **");

        if (contextDefinition != null) {
            pwriter.println("Context Definition:");
            contextDefinition.dump(pwriter);
        }
        else {
            pwriter.println("Context Definition: null");
        }
        
        if (getContextDefinitionPrivate() != null) {
            pwriter.println("Private Context Definition:");
            getContextDefinitionPrivate().dump(pwriter);
        }
        else {
            pwriter.println("Private Context Definition: null");
        }
        pwriter.println("**   END: WF Script ["+this.hashCode()+"] **");
    }
    
    public void dumpTree() {
      // Writes only when XDEBUG4 is enabled for this workflow.
      if (log.isEnabled(this, XDEBUG4)) {
        dumpTree(log.debugWriter(this, XDEBUG4));
      }
    }
    public void dumpTree(PrintWriter pwriter){
        pwriter.println("** BEGIN: WF Script Tree ["+this.hashCode()+"] **");
        // Begins the recursive dump at the start step with a one-space indent on branch 0.
        dumpTree(pwriter, " ", getStartStep(), 0);
        
        pwriter.println("**   END: WF Script Tree ["+this.hashCode()+"] **");
    }

    protected static void dumpTree(PrintWriter pwriter, String indent, WFStep step, int branch){
    }

    private static void dumpNormalStepChildren(PrintWriter pwriter, String indent, WFStep step, int branch){
        // A step with several outputs has each connection's target dumped two spaces deeper,
        // numbered 0, 1 and so on in connection order; a single-output step continues through
        // output 0 with the same indent and branch.
        if(step.getNumberOfOutputs() > 1){
            Vector conns = step.getConnections();
            int newBranch = 0;
            for(Enumeration connsEnum = conns.elements(); connsEnum.hasMoreElements();){
                WFConnection conn=(WFConnection)connsEnum.nextElement();
                dumpTree(pwriter, indent+"  ", conn.getTo(), newBranch++);
            }
        }else {
            WFConnection conn = step.getConnectionAt(0);
            dumpTree(pwriter, indent, conn.getTo(), branch);
        }
    }

    private static void dumpGotoStepChildren(PrintWriter pwriter, String indent, WFStep step, int branch){
        // The phantom target is read from output 1 and printed; a missing connection or target
        // prints null.
        WFConnection gotoPhantomConnection = step.getConnectionAt(1);
        String gotoPhantomOutput = dumpConnectionTarget(gotoPhantomConnection);
        pwriter.println(indent+"   -Phantom: "+gotoPhantomOutput);
        step.getConnectionAt(0);
    }

    private static String dumpStep(WFStep step) {
        return step.getDescription()+dumpObject(step);
    }
    private static String dumpObject(Object obj) {
        // Keeps the part of toString after the last dot: a.b.WFBeanStep@1f gives "
        // [WFBeanStep@1f]"; with no dot, lastIndexOf returns -1 and the whole string is kept.
        String objectUniq = obj.toString();
        objectUniq = objectUniq.substring(objectUniq.lastIndexOf(".")+1);
        return " ["+objectUniq+"]";
    }

    private static String dumpConnectionTarget(WFConnection connection){
        // Returns null when the connection or its target is null, otherwise the target's
        // description and short object tag.
        String retVal = null;
        WFStep targetStep  = null;
        if(connection != null)
            targetStep = connection.getTo();
        if(targetStep != null){
            retVal = dumpStep(targetStep);
        }
        return retVal;
    }// end dumpConnectionTarget

    // delayed connection tables of the object streams currently being written
    static Hashtable oos = new Hashtable();

    /**
     * Lets save write to a stream supplied by the caller instead of a file; save wraps it in a
     * buffer unless it is a ByteArrayOutputStream or BufferedOutputStream, and closes it.
     */
    public interface OutputStreamAccessor {
      public OutputStream getOutputStream() throws IOException;
    }
}
