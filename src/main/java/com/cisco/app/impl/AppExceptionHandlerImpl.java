/*
 * Builds an exception handler for one ApplicationInterruption and turns a matching thrown
 * interruption into a step the workflow can run. getExceptionStep checks the thrown exception
 * against the stored interruption and, on a match, returns a WFWrapperStep bound to this handler
 * and the thrown instance. That wrapper presents itself as the handler's configured WFStep. When
 * run, it calls the WFAppStep's interrupt method and continues along the wrapped step's connection
 * at the index that call returns. The wrapper reads step, appStep and log, which only the
 * four-argument constructor sets.
 */
package com.cisco.app.impl;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFTextListener;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFExceptionHandler;
import com.cisco.wfframework.obj.WFImageInfo;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTask;
import com.cisco.wfframework.obj.WFWorkflowTask;

import java.io.PrintWriter;
import java.util.Vector;

class AppExceptionHandlerImpl extends WFExceptionHandler implements LogLevels, Mnemonics
{
  private final ApplicationInterruption interruption;
  private final WFStep step;
  private final WFAppStep appStep;
  private final Log log;

  /**
   * Private and always throws, so a handler can only be built through the public constructors.
   */
  private AppExceptionHandlerImpl() { super(null,null,null); throw new IllegalStateException("invalid constructor"); }
  public AppExceptionHandlerImpl(ApplicationInterruption interruption)
  {
    // The superclass gets the interruption's runtime class name as its first argument and null for
    // the other two.
    super(interruption.getClass().getName(),null,null);
    this.interruption = interruption;
    this.step = null;
    this.appStep = null;
    this.log = null;
  }
  public AppExceptionHandlerImpl(ApplicationInterruption interruption, WFStep step, WFAppStep appStep, Log log)
  {
    super(interruption.getClass().getName(),null,null);
    this.interruption = interruption;
    this.step = step;
    this.appStep = appStep;
    this.log = log;
  }
  /**
   * A new wrapper is made on each match; the stored interruption decides the match. Any exception
   * that is not an ApplicationInterruption, or is one that does not match, yields null.
   */
  public WFStep getExceptionStep(WFExecutionException e)
  {
    if(e instanceof ApplicationInterruption) {
      ApplicationInterruption i = (ApplicationInterruption)e;
      if(interruption.matches(i)) return new WFWrapperStep(this,i);
    }
    return null;
  }
  /**
   * Three checks must all pass: the other object is this handler type, the superclass equality
   * holds, and this handler's interruption matches the other's.
   */
  public boolean equals(Object o)
  {
    return(o instanceof AppExceptionHandlerImpl &&
           super.equals(o) &&
           interruption.matches((((AppExceptionHandlerImpl)o).interruption)));
  }

// Delegates to the handler's step, but executes by invoking the app step's interruption handling.
  static class WFWrapperStep extends WFStep
  {
    /**
     * The interruption instance actually thrown, as opposed to the handler's pattern; it is handed
     * to interrupt.
     */
    private final ApplicationInterruption i;
    private final AppExceptionHandlerImpl outer;
    WFWrapperStep(AppExceptionHandlerImpl outer, ApplicationInterruption i) { this.outer = outer; this.i = i; }
    public void dump(PrintWriter out) { outer.step.dump(out); }
    /**
     * Output bookkeeping is not kept here: these two are no-ops and getNumberOfOutputs reads 0,
     * while connections are read and set on the wrapped step.
     */
    protected void initialize(int n) { }
    public void setConnectionAt(WFConnection conn, int n) { outer.step.setConnectionAt(conn,n); }
    public WFConnection getConnectionAt(int n) { return outer.step.getConnectionAt(n); }
    /**
     * executeImpl yields an output index. For example, if interrupt returns 1, execution continues
     * along the wrapped step's connection at index 1.
     */
    public WFConnection execute(WFWorkflowTask task) throws WFExecutionException {
       return outer.step.getConnectionAt(executeImpl(task)); }
    protected void setNumberOfOutputs(int n) { }
    public long getID() { return outer.step.getID(); }
    protected int getNumberOfOutputs() { return 0; }
    public Vector getConnections() { return outer.step.getConnections(); }
    public void setContainer(WFWorkflow ambient) { outer.step.setContainer(ambient); }
    public WFWorkflow getContainer() { return outer.step.getContainer(); }
    public WFContextDefinition getContextDefinitionPrivate() { return outer.step.getContextDefinitionPrivate(); }
    /**
     * The task is cast to WFTask for its ID and to WFWorkflowAppTask for interrupt, so a task of
     * neither type raises ClassCastException.
     */
    protected int executeImpl(WFWorkflowTask task) throws WFExecutionException {
      if(outer.log.isEnabled(XDEBUG))
        outer.log.debug(XDEBUG,"Invoking interruption handler step: "+
          "Task Id="+((WFTask)task).getID()+
          ",Interruption="+i+
          ",WFAppStep="+outer.appStep+",WFStep="+outer.step.getDescription());
      return outer.appStep.interrupt((WFWorkflowAppTask)task, i);
    }
    public void preprocess() throws WFPreprocessException { outer.step.preprocess(); }
    public boolean isStartable() { return outer.step.isStartable(); }
    public boolean isEndable() { return outer.step.isEndable(); }
    public boolean isGoto() { return outer.step.isGoto(); }
    public boolean isLabel() { return outer.step.isLabel(); }
    public String getLabel() { return outer.step.getLabel(); }
    public void setLabel(String theLabel) { outer.step.setLabel(theLabel); }
    public WFImageInfo getSmallIcon() { return outer.step.getSmallIcon(); }
    public WFImageInfo getLargeIcon() { return outer.step.getLargeIcon(); }
    public String getTypeName() { return outer.step.getTypeName(); }
    public String getStepDescription() { return outer.step.getStepDescription(); }
    public String getFullDescription() { return outer.step.getFullDescription(); }
    public boolean isAnnotate() { return outer.step.isAnnotate(); }
    public String getAnnotation() { return outer.step.getAnnotation(); }
    public void setAnnotation(String annotation) { outer.step.setAnnotation(annotation); }
    public boolean isLabelStep() { return outer.step.isLabelStep(); }
    public String getOutputLabelAt(int index) { return outer.step.getOutputLabelAt(index); }
    public void setOutputLabelAt(int index, String label) { outer.step.setOutputLabelAt(index,label); }
    /**
     * This is the one forwarded member that alters its result: it prefixes the wrapped description
     * so the handler can be told apart.
     */
    public String getDescription() { return "Interruption Handler: "+outer.step.getDescription(); }
    public void addDescriptionListener(WFTextListener listener) { outer.step.addDescriptionListener(listener); }
    public void removeDescriptionListener(WFTextListener listener) { outer.step.removeDescriptionListener(listener); }
    public void compile(CompilationReport report) { outer.step.compile(report); }
    public String[] getResourceDescriptions() { return outer.step.getResourceDescriptions(); }
    // Returns the wrapped step.
    WFStep getStep() { return outer.step; }
  }
}
