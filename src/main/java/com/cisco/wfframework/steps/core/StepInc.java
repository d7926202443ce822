/*
 * Workflow step that increments a numeric variable and always continues through its single output,
 * index 0. The variable is a TextExpression that must name a modifiable Number. compile and
 * preprocess check it against the workflow's context definition through a lazily created
 * validator, which StepIncCustomizer also uses. execute reads the expression's stored result as a
 * Modifiable and increments it within the task's context. Serialization writes a version long and
 * then the expression; version 1 streams holding a plain variable name are converted, and any
 * other version is rejected.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.Modifiable;
import com.cisco.expression.ModifiableExpressionValidator;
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
* This class implements the Increment step. It increments a numeric variable
* and passes control to the next step.
*/
public class StepInc extends CoreJBStep {
  private static final long serialVersionUID = -8715301936911604954L;
  
  static final String STEP_NAME = "Increment";

  static final String SUBFACILITYNAME = "GENERAL_STEPS";

  private static ExpressionValidator validator = null;

  /**
   * Built once and shared; it requires a modifiable expression of Number type.
   */
  static ExpressionValidator getValidator() {
    if (validator == null) {
      validator = new ModifiableExpressionValidator(Number.class, 1);
    }
    return validator;
  }

  private TextExpression variable = new TextExpression("");

  private static final long CURRENT_VERSION = 2L;

  public StepInc() {
    super();
    setNumberOfOutputPoints(1);
  }

  /**
  * Preprocess. Make sure all the data is valid.
  */

  public void preprocess() throws WFPreprocessException {
	registerTracingService(SUBFACILITYNAME);
    // The return value is ignored, and the next line reads the inherited container field.
    getContainer();
    WFContextDefinition myContext = container.getContextDefinition();
    ExpressionContext exprContext = new WFExpressionContext(myContext);
		
		try {
			variable.preprocess(exprContext, getValidator());
		} catch ( Exception e) {
			throw new WFPreprocessException(e.getMessage(), e);
		}
  }

  /**
  * Execute the increment
  */

  public int execute(WFWorkflowTask task) throws WFExecutionException {
		WFContext context = task.getContext();    
		ExpressionContext exprContext = new WFExpressionContext(context);

		// The result is read from the expression rather than evaluated against the task context.
		// The cast relies on the expression having been processed with the modifiable validator.
		Modifiable m = (Modifiable) variable.getResult();
		m.increment(true, exprContext);

    // There is only one output, so control always moves to index 0.
    return 0;
  }

	// Sets the variable from its name

	public void setVarName(String variableName) {
		// A null name is stored as an empty expression, which getDescription treats as no variable
		// chosen.
		setVariable(variableName != null ? new TextExpression(variableName) : new TextExpression(""));
	}

	void setVariable(TextExpression variable) {
		this.variable = variable;
		// Listeners are told of the change so the text built by getDescription can be refreshed.
		super.informDescriptionListeners();
	}
	
	TextExpression getVariable() {
		return variable;
		}
		
  public String getDescription() {
    // Empty text means no variable has been chosen yet; otherwise a variable x reads "Increment
    // x".
    if (variable.getText().length() == 0) {
      return super.getDescription();
		} else {
			return "Increment " + variable;
		}
  }

	public void compile(CompilationReport report) {
		WFWorkflow container = getContainer();
		WFContextDefinition context = container.getContextDefinition();
		ExpressionContext exprContext = new WFExpressionContext(context);

		try {
			// Parse errors are added to the report instead of being thrown.
			variable.parse(exprContext, getValidator());
		} catch (ExpressionException e) {
			report.addCompileError("Increment: Invalid variable: " + variable, e, 1);
		}
	}

  //
  // Serialization methods
  //

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		// The version long must be read first, matching the order that writeObject uses.
		long objectVersion = in.readLong();
    if (objectVersion == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(objectVersion, in);
    }
  }

  private void writeObject(java.io.ObjectOutputStream out)
    throws java.io.IOException {
		out.writeLong(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private long getVersionID() {
		return CURRENT_VERSION;
	}

  private void readObjectCurrentVersion(java.io.ObjectInputStream stream) throws java.io.IOException, ClassNotFoundException {
    variable = (TextExpression) stream.readObject();
  }

private void readObjectVersionOne(java.io.ObjectInputStream stream) throws java.io.IOException, ClassNotFoundException {

	// Version 1 wrote only the variable name, and a null name becomes an empty expression.
	String varName = (String) stream.readObject();
	
	if (varName != null) {
		variable = new TextExpression(varName);
	} else {
		variable = new TextExpression("");
	}
}

  private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream)
    throws java.io.IOException {
    stream.writeObject(variable);
  }

  private void readObjectIncompatibleVersion(long versionID, java.io.ObjectInputStream stream) throws java.io.IOException, ClassNotFoundException {
    // Version 1 stored the variable name as a plain string.
    if (versionID == 1) {
      readObjectVersionOne(stream);
    } else {
      // Any version other than 1 or 2 fails deserialization with an IOException that names that
      // version.
      throw new java.io.IOException("unsupported version format: " + versionID);
    }
  }
}
