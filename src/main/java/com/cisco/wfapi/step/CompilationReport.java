package com.cisco.wfapi.step;

/**
 * Collects the errors and warnings found while compiling a workflow. Severities 1 to 4 are
 * errors, 5 is a warning.
 */
public interface CompilationReport
{
  public void addCompileError(String error, int severity);

  /**
   * As above, with the exception behind the error kept alongside it.
   */
  public void addCompileError(String error, Throwable cause, int severity);
}
