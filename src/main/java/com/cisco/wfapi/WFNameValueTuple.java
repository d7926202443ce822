package com.cisco.wfapi;

import com.cisco.wfapi.step.CompilationReport;

/**
 * A named, typed variable whose value is found by evaluating it in a context.
 */
public interface WFNameValueTuple
{
  public String getName();

  public Object getValue();

  public String getTypeName();

  public void preprocess(WFContextDefinition context) throws WFPreprocessException;

  /**
   * Problems go into the report instead of being thrown, unlike preprocess and evaluate.
   */
  public void compile(WFContextDefinition context, CompilationReport report);

  public Object evaluate(WFContextDefinition context) throws WFExecutionException;
}
