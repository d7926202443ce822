/*
 * Defines a workflow step that decrements one numeric workflow variable. The variable expression
 * is checked in compile(), prepared against the context definition in preprocess() (which also
 * registers tracing), and decremented through its Modifiable in execute() for each task. It
 * accepts the same variables as the increment step by reusing StepInc's validator. Serialization
 * writes a version number before the expression; version 1, which held a plain String name, is
 * converted on read, and any other version fails.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.Modifiable;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * StepDec decrements a given variable.
 */
public class StepDec extends CoreJBStep
{

    private static final long serialVersionUID = -8319882230807840855L;

    static final String STEP_NAME = "Decrement";
    static final String SUBFACILITYNAME = "GENERAL_STEPS";

    /**
     * Delegates to StepInc so that increment and decrement accept the same variable types.
     */
    static ExpressionValidator getValidator()
    {
        return StepInc.getValidator();
    }


    private TextExpression variable = new TextExpression("");

    public StepDec()
    {

        setNumberOfOutputPoints(1);
    }

    /**
     * Tracing is registered before validation. A validation failure of any kind is wrapped in
     * WFPreprocessException with its cause.
     */
    public void preprocess() throws WFPreprocessException
    {
        registerTracingService( SUBFACILITYNAME );

        getContainer();
        WFContextDefinition myContext = container.getContextDefinition();
        ExpressionContext exprContext = new WFExpressionContext(myContext);
        try
        {
          variable.preprocess(exprContext, getValidator());
        }
        catch (Exception e)
        {
          throw new WFPreprocessException(e.getMessage(), e);
        }
    }

    /**
     * Depends on preprocess() having prepared the variable expression, whose result is cast to
     * Modifiable.
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        WFContext context = task.getContext();
        ExpressionContext exprContext = new WFExpressionContext(context);

        Modifiable m = (Modifiable)variable.getResult();

        m.decrement( true, exprContext );

        // The step has a single output point, declared in the constructor.
        return 0;
    }

    /**
     * Unlike a plain field write, this tells description listeners, so displays showing
     * getDescription() refresh.
     */
    void setVariable(TextExpression var)
    {
        variable = var;
        super.informDescriptionListeners();
    }

    TextExpression getVariable()
    {
        return variable;
    }

    /**
     * An empty variable text falls back to the inherited description.
     */
    public String getDescription()
    {
        if ( variable.getText().length() == 0 )
            return super.getDescription();
        return "Decrement " + variable;
    }

    public void compile(CompilationReport report)
    {
      WFWorkflow container = getContainer();
      WFContextDefinition context = container.getContextDefinition();
      ExpressionContext exprContext = new WFExpressionContext(context);
      // A parse failure is added to the report rather than thrown, so compilation can go on to
      // other steps.
      try
      {
        variable.parse(exprContext, getValidator());
      }
      catch (ExpressionException e)
      {
        report.addCompileError(
              STEP_NAME+": Invalid variable: " + variable, e, 1);
      }
    }





  private void readObject(ObjectInputStream in) throws IOException,
                                                       ClassNotFoundException
  {
    long objectVersion;

    // Read the version number
    objectVersion = in.readLong();

    // The current version is read directly; anything else goes to readObjectIncompatibleVersion,
    // which accepts only 1.
    if (objectVersion == getVersionID() )
    {
      readObjectCurrentVersion(in);
    }
    else
    {
      readObjectIncompatibleVersion(objectVersion, in );
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    // The version number must be written before the expression so that readObject can choose the
    // right reader.
    out.writeLong(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private long getVersionID() {
    return CURRENT_VERSION;
  }

  /**
   * Raise this when the written layout changes, and add a branch for the old value in
   * readObjectIncompatibleVersion.
   */
  private static final long CURRENT_VERSION = 2;

    /**
   * serialization for CURRENT_VERSION
   */
  private void readObjectCurrentVersion( ObjectInputStream stream )
       throws IOException, ClassNotFoundException
  {
       variable = (TextExpression)stream.readObject();
  }

  private void readObjectVersionOne( ObjectInputStream stream )
       throws IOException, ClassNotFoundException
  {
       String varName = (String)stream.readObject();

       // A null name becomes an empty expression, because field initialisers do not run on
       // deserialization and the field would otherwise stay null.
       if( varName != null )
       {
           variable = new TextExpression(varName);
       } else {
           variable = new TextExpression("");
       }
  }

  private void writeObjectCurrentVersion(ObjectOutputStream stream)
          throws IOException
  {
       stream.writeObject(variable);
  }

  private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
                                      throws IOException, ClassNotFoundException
  {
    // Version 1 is converted; any other unknown version, such as 0 or 3, raises an IOException
    // that stops deserialization.
    if( versionID == 1 )
    {
      readObjectVersionOne( stream );
      return;
    }
    else
    {
      throw new IOException("unsupported version format: " + versionID);
    }
  }
}
