package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.Modifiable;
import com.cisco.expression.ModifiableExpressionValidator;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFClassRemoteCreationException;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * StepCreateRemoteHost creates a reference to a remote java object.
 * Throws WFClassRemoteCreationException if the RMI lookup fails with a RemoteException.
 *
 */
public class StepCreateRemoteHost extends CoreJBStep implements LogLevels {

    private static final long serialVersionUID = 4415278536966401416L;

    static final String STEP_NAME = "Create Remote Java Object";
    static final String SUBFACILITYNAME = "STEPS_JAVA";

    /**
     * Validators are built lazily on first request and then shared by every instance and by the
     * customizer's panels, so the editor and compile() check expressions against the same rules.
     */
    private static ExpressionValidator stringValidator = null;
    private static ExpressionValidator portValidator = null;
    private static ExpressionValidator remoteVarValidator = null;

    static ExpressionValidator getStringValidator()
    {
        if( stringValidator == null )
        {
            stringValidator = new ExpressionValidator( String.class, false, false) ;
        }
        return stringValidator;
    }

    /**
     * Port expressions may yield an Integer or a String; either is concatenated into the lookup
     * URL unchanged.
     */
    static ExpressionValidator getPortValidator()
    {
        if( portValidator == null )
        {
            portValidator =
                new ExpressionValidator( new Class[]{ Integer.class, String.class },
                                         false, false) ;
        }
        return portValidator;
    }

    /**
     * The target must be a modifiable expression of type Remote, because execute() casts its
     * result to Modifiable and assigns a Remote to it.
     */
    static ExpressionValidator getRemoteVarValidator()
    {
        if( remoteVarValidator == null )
        {
            remoteVarValidator = new ModifiableExpressionValidator( Remote.class, -1 );
        }
        return remoteVarValidator;
    }

    /**
     * Shared by all instances; set by the first constructor call or by readObject, whichever runs
     * first.
     */
    static Log log = null;

    protected TextExpression varName = new TextExpression("");
    protected TextExpression hostExpr = new TextExpression("");
    /**
     * Defaults to the standard RMI registry port.
     */
    protected TextExpression portExpr = new TextExpression("1099");
    protected TextExpression serviceExpr = new TextExpression("");


    /**
     * Fetches the log only if no earlier instance or deserialization has done so, and declares a
     * single output point.
     */
    public StepCreateRemoteHost()
    {
        if (log == null)
            log = Log.getLog(SUBFACILITYNAME);

        setNumberOfOutputPoints(1);
    }

    /**
     * Validates all four expressions against the workflow's context definition and wraps any
     * failure in WFPreprocessException, keeping the cause. It must run before execute(), which
     * reads the result prepared for varName.
     */
    public void preprocess() throws WFPreprocessException
    {
        getContainer();
        WFContextDefinition myContext = container.getContextDefinition();
        ExpressionContext exprContext = new WFExpressionContext(myContext);
        try
        {
            varName.preprocess(exprContext, getRemoteVarValidator());
            hostExpr.preprocess(exprContext, getStringValidator());
            portExpr.preprocess(exprContext, getPortValidator());
            serviceExpr.preprocess(exprContext, getStringValidator());
        }
        catch (Exception e)
        {
            throw new WFPreprocessException(e.getMessage(), e);
        }
    }

    /**
     * Evaluates host, port and service in the task's context, looks the object up and assigns it
     * to the target variable. Lookup failures are logged at DEBUG with the task ID and rethrown as
     * workflow exceptions.
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
      Object rmiPort;
      String host;
      String service;
      String name;
      Remote remoteObj;
      Modifiable m;

      try
      {
        WFContext context = task.getContext();
        ExpressionContext exprContext = new WFExpressionContext(context);
        rmiPort = portExpr.evaluate(exprContext);
        host = (String) hostExpr.evaluate(exprContext);
        service = (String)serviceExpr.evaluate(exprContext);

        name = "rmi://" + host + ":" + rmiPort + '/' + service;

        // Contacts the RMI registry at the given host and port; this may block on the network.
        remoteObj = Naming.lookup(name);

        // Relies on the remote-variable validator having accepted varName as a modifiable Remote
        // expression.
        m = (Modifiable) varName.getResult();
        m.assign(remoteObj, exprContext);

        // The step has one output point, set in the constructor.
        return 0;
      }
      catch (NotBoundException e)
      {
        // No object is bound under the service name in that registry.
        if (log.isEnabled(this, DEBUG))
        {
          log.debug(this, "Task: " + task.getID(),e);
        }
        throw new WFExecutionException(e.getMessage(), e);
      }
      catch (MalformedURLException e)
      {
        // The host, port or service text produced a URL that Naming cannot parse.
        if (log.isEnabled(this, DEBUG))
        {
          log.debug(this, "Task: " + task.getID(),e);
        }
        throw new WFExecutionException(e.getMessage(), e);
      }
      catch (RemoteException e)
      {
        // Communication with the registry failed. This case uses its own exception type so callers
        // can tell it apart from the two above.
        if (log.isEnabled(this, DEBUG))
        {
          log.debug(this, "Task: " + task.getID(),e);
        }
        throw new WFClassRemoteCreationException(e);
      }
    }

    /**
     * A null name becomes an empty expression, so this path never leaves varName null; the legacy
     * readers rely on this.
     */
    void setVariableName(String varName)
    {
        if (varName != null)
        {
            this.varName = new TextExpression(varName);
        }
        else {
            this.varName = new TextExpression("");
        }
    }

    /**
     * Used by the customizer, which passes the expression its panel has already parsed.
     */
    void setVariableName(TextExpression varName)
    {
        this.varName = varName;
    }

    TextExpression getVariableName() {
        return varName;
    }

    public TextExpression getHostExpr() {
        return hostExpr;
    }

    public void setHostExpr(TextExpression expression) {
        hostExpr = expression;
    }

    public TextExpression getPortExpr() {
        return portExpr;
    }

    public void setPortExpr(TextExpression expression) {
        portExpr = expression;
    }

    public TextExpression getServiceExpr() {
        return serviceExpr;
    }

    public void setServiceExpr(TextExpression expression) {
        serviceExpr = expression;
    }

    /**
     * Falls back to the inherited description while no variable is set; otherwise it builds an
     * assignment-style summary from the four expressions' string forms.
     */
    public String getDescription()
    {
        if ( varName.isEmpty() )
            return super.getDescription();
        return
              varName + " = new Remote ("
            + hostExpr + ", " + portExpr + ", " + serviceExpr
            + ")";
    }

    /**
     * Each expression is parsed in its own try, so one report can list every invalid field instead
     * of stopping at the first.
     */
    public void compile(CompilationReport report)
    {
      getContainer();
      WFContextDefinition context = container.getContextDefinition();
      ExpressionContext exprContext = new WFExpressionContext(context);
      try
      {
        varName.parse(exprContext, getRemoteVarValidator());
      }
      catch (ExpressionException e)
      {
        report.addCompileError(
              STEP_NAME+": Invalid remote variable: " + varName, e, 1);
      }
      try
      {
        hostExpr.parse(exprContext, getStringValidator());
      }
      catch (ExpressionException e)
      {
        report.addCompileError(
                  STEP_NAME+": Invalid hostname: " + hostExpr, e, 1);
      }
      try
      {
        portExpr.parse(exprContext, getPortValidator());
      }
      catch (ExpressionException e)
      {
        report.addCompileError(
                  STEP_NAME+": Invalid port: " + portExpr, e, 1);
      }
      try
      {
        serviceExpr.parse(exprContext, getStringValidator());
      }
      catch (ExpressionException e)
      {
        report.addCompileError(
                  STEP_NAME+": Invalid service name: " + serviceExpr, e, 1);
      }
    }




  /**
   * The log is initialised here too, because deserialization can create an instance before any
   * constructor has set the static log.
   */
  private void readObject(ObjectInputStream in) throws IOException,
                                                       ClassNotFoundException
  {
    if( log == null )
    {
        log = Log.getLog( SUBFACILITYNAME );
    }

    long objectVersion;

    try {
      if( log.isEnabled( XDEBUG3 ) )
      {
          log.debug( XDEBUG3, "StepCreateRemoteHost.readObject() @"+System.identityHashCode(this) );
      }

      // Read the version number
      objectVersion = in.readLong();

      if( log.isEnabled( XDEBUG3 ) )
      {
          log.debug( XDEBUG3,
              "StepCreateRemoteHost.readObject() - serial version = " + objectVersion );
      }

      // A matching version is read directly; any other value goes to the legacy dispatcher.
      if (objectVersion == getVersionID() )
      {
        readObjectCurrentVersion(in);
      }
      else
      {
        readObjectIncompatibleVersion(objectVersion, in );
      }
    }
    finally {
      if( log.isEnabled( XDEBUG3 ) )
      {
          log.debug( XDEBUG3, "StepCreateRemoteHost.readObject() DONE @"+System.identityHashCode(this) );
      }
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    try{
      if( log.isEnabled( XDEBUG3 ) )
      {
          log.debug( XDEBUG3, "StepCreateRemoteHost.writeObject() @"+System.identityHashCode(this) );
          log.debug( XDEBUG3,
              "StepCreateRemoteHost.writeObject() - serial version = " + getVersionID() );
      }

      // The version is written first so that readObject can choose a reader before consuming any
      // field.
      out.writeLong(getVersionID());

      writeObjectCurrentVersion(out);
    }
    finally {
      if( log.isEnabled( XDEBUG3 ) )
      {
          log.debug( XDEBUG3, "StepCreateRemoteHost.writeObject() DONE @"+System.identityHashCode(this) );
      }
    }
  }

  private long getVersionID() {
    return CURRENT_VERSION;
  }

   /**
    * Change this whenever the written field layout changes, and add a reader for the old value in
    * readObjectIncompatibleVersion.
    */
   private static final long CURRENT_VERSION = 3;

    /**
   * serialization for CURRENT_VERSION
   */
  private void readObjectCurrentVersion( ObjectInputStream stream )
       throws IOException, ClassNotFoundException
  {

       // Fields must be read in the same order writeObjectCurrentVersion writes them: varName,
       // hostExpr, portExpr, serviceExpr.
       varName = (TextExpression) stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectCurrentVersion() - varName="+varName );
       }
       hostExpr = (TextExpression) stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectCurrentVersion() - hostExpr="+hostExpr );
       }
       portExpr = (TextExpression) stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectCurrentVersion() - portExpr="+portExpr );
       }
       serviceExpr = (TextExpression) stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectCurrentVersion() - serviceExpr="+serviceExpr );
       }

  }

  /**
   * Format 2 stores the variable name as a plain String and holds one discarded object, followed
   * by three TextExpressions.
   */
  private void readObjectVersionTwo( ObjectInputStream stream )
       throws IOException, ClassNotFoundException
  {
       String varName = (String) stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionTwo() - varName="+varName );
       }
       setVariableName(varName);

       // skip a field that is no longer used
       stream.readObject();

       hostExpr = (TextExpression)stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionTwo() - hostExpr="+hostExpr );
       }
       // Field initialisers do not run during deserialization, so a null read here would otherwise
       // stay null; empty expressions replace null.
       if( hostExpr == null )
       {
           hostExpr = new TextExpression("");
       }

       portExpr = (TextExpression)stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionTwo() - portExpr="+portExpr );
       }
       if( portExpr == null )
       {
           portExpr = new TextExpression("");
       }

       serviceExpr = (TextExpression)stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionTwo() - serviceExpr="+serviceExpr );
       }
       if( serviceExpr == null )
       {
           serviceExpr = new TextExpression("");
       }
  }


  /**
   * Format 1 stores every value as a plain String (variable name, one discarded object, then the
   * host, port and service formulas), and each String is wrapped in a TextExpression here.
   */
  private void readObjectVersionOne( ObjectInputStream stream )
       throws IOException, ClassNotFoundException
  {
       String varName = (String) stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionOne() - varName="+varName );
       }
       setVariableName(varName);

       // skip a field that is no longer used
       stream.readObject();

       String hostFormula = (String) stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionOne() - hostFormular="+hostFormula );
       }

       String portFormula = (String) stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionOne() - portFormula="+portFormula );
       }

       String serviceFormula = (String) stream.readObject();
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionOne() - serviceFormula="+serviceFormula );
       }

       // A missing formula becomes an empty expression rather than null, so later calls on these
       // fields do not meet a null.
       if( hostFormula != null )
       {
           hostExpr = new TextExpression(hostFormula);
       } else {
           hostExpr = new TextExpression("");
       }
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionOne() - hostExpr="+hostExpr );
       }

       if( portFormula != null )
       {
           portExpr = new TextExpression(portFormula);
       } else {
           portExpr = new TextExpression("");
       }
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionOne() - portExpr="+portExpr );
       }

       if( serviceFormula != null )
       {
           serviceExpr = new TextExpression(serviceFormula);
       } else {
           serviceExpr = new TextExpression("");
       }
       if( log.isEnabled( XDEBUG3 ) )
       {
          log.debug( XDEBUG3,"StepCreateRemoteHost.readObjectVersionOne() - serviceExpr="+serviceExpr );
       }

  }

  /**
   * Writes the version-3 layout that readObjectCurrentVersion reads back in the same order.
   */
  private void writeObjectCurrentVersion(ObjectOutputStream stream)
          throws IOException
  {
       stream.writeObject(varName);
       stream.writeObject(hostExpr);
       stream.writeObject(portExpr);
       stream.writeObject(serviceExpr);
  }

  private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
                                      throws IOException, ClassNotFoundException
  {
    // Only versions 1 and 2 have readers.
    switch( (int)versionID )
    {
        case 1: readObjectVersionOne( stream );
                break;
        case 2: readObjectVersionTwo( stream );
                break;
    }
  }

}
