package com.cisco.prompt.steps;

import com.cisco.prompt.GeneratedPrompt;
import com.cisco.wf.steps.ivr.CoreIVRStep;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;

import java.util.Vector;

/**
 * Create Generated Prompt: builds a prompt of a generator type (number, currency, date, time,
 * spelling, ...) from the values of its argument expressions, and stores it in a script variable.
 * The prompt is spoken by the generator of that type for the locale it is played in.
 */
public class CreateGeneratedPromptStep extends CoreIVRStep {
    private static final long serialVersionUID = 1L;

    private String generatorType = "";
    private String constructorName = "default";
    /**
     * Each element must be an Expression. They are evaluated in list order into the generator's
     * arguments.
     */
    private Vector argumentValues = new Vector(); // of Expression
    private String inputVariableName = "";

    /** A prompt of any generator type, with the argument values it was made of. */
    static class Prompt extends GeneratedPrompt {
        Prompt(String type, Object[] args) {
            super(type, args);
        }
    }

    public CreateGeneratedPromptStep() {
        // There is one output point, and execute always returns 0.
        setNumberOfOutputPoints(1);
    }

    public void setGeneratorType(String generatorType) {
        this.generatorType = generatorType;
    }

    public void setConstructorName(String constructorName) {
        this.constructorName = constructorName;
    }

    public void setArgumentValues(Vector argumentValues) {
        this.argumentValues = argumentValues;
    }

    /** The variable that receives the prompt. */
    public void setInputVariableName(String inputVariableName) {
        this.inputVariableName = inputVariableName;
    }

    public int execute(WFWorkflowTask task) throws WFExecutionException {
        WFContext context = task.getContext();
        Object[] args = new Object[argumentValues.size()];
        try {
            // Any evaluation failure, including a ClassCastException from an element that is not
            // an Expression, aborts the step with the task ID in the message. The variable is then
            // left unset.
            for (int i = 0; i < args.length; i++) {
                args[i] = ((Expression) argumentValues.elementAt(i)).evaluate(context);
            }
        } catch (Exception e) {
            throw new WFExecutionException("Task:" + task.getID() + " Create Generated Prompt: " + e.getMessage(), e);
        }
        // An empty argument list still stores a prompt, one with no arguments.
        context.setValue(inputVariableName, new Prompt(generatorType, args));
        return 0;
    }

    public String getDescription() {
        return "Create Generated Prompt: " + inputVariableName + " = " + generatorType + " (" + constructorName + ")";
    }
}
