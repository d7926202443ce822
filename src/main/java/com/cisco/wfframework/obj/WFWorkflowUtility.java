package com.cisco.wfframework.obj;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContextDefinition;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs the structural checks on a workflow and collects every problem into one compilation result
 * rather than stopping at the first.
 */
public class WFWorkflowUtility implements LogLevels
{
    private static Log log = null;

    public WFWorkflowUtility()
    {
        // The logger is static and shared, so only the first instance to be built looks it up.
        if (log == null)
        {
            log = Log.getLog("SCRIPT_MGR");
        }
    }

    /**
     * This method checks for duplicate labels.  A script that has two steps
     * that can both be referenced as "DoX" gets a compile error.
     * @param result compilation result where errors are deposited
     */
    private void findDuplicateLabels(WFWorkflow workflow, WFCompilationResult result)
    {
        // Holds labels already seen; the check against it is linear, so the scan is quadratic in
        // the number of label steps.
        Vector labels = new Vector();
        Enumeration e =  workflow.steps.elements();
        while(e.hasMoreElements())
        {
           WFStep step = (WFStep)e.nextElement();
           if( step.isLabel())
           {

               String lab = step.getLabel();
               boolean duplicate = false;

               Enumeration el = labels.elements();
               while(el.hasMoreElements())
               {
                   String str = (String)el.nextElement();
                   // Labels are compared exactly, so names that differ only in case are not
                   // duplicates.
                   if (str.compareTo(lab) == 0)
                   {
                       result.compileErrors.addElement(
                           new WFCompileError("Duplicate Label", step,
                                              1));

                       if ( log.isEnabled( workflow, DEBUG ))
                       {
                           log.debug( workflow, "Duplicate label: " + lab +
                                      " for step: " + step.getDescription());
                       }
                       // Only the second and later uses of a label are reported; the first use
                       // stays in the list.
                       duplicate = true;
                       break;
                   }
               }

               if (! duplicate)
               {
                   // Each label is stored once, so three steps with the same label give two
                   // errors, not three.
                   labels.addElement(lab);
               }
           }
        }
    }

    /**
     * This method checks for goto statements that do not have associated labels.
     * @param result compilation result where errors are posited
     */
    private void findDanglingGoToErrors(WFWorkflow workflow, WFCompilationResult result)
    {
       Enumeration e = workflow.getSteps();
       while(e.hasMoreElements())
       {
           WFStep step = (WFStep)e.nextElement();

           if (step.isGoto())
           {
               // A goto step is expected to have at least one connection; only the first is
               // checked.
               WFConnection conn = (WFConnection)step.getConnections().firstElement();
               if ( conn.getTo() == null)
               {
                   // this is a goto that has not been defined
                   if ( log.isEnabled( workflow, DEBUG ))
                   {
                       log.debug( workflow, "Dangling goto: " +
                                  conn.getFrom().getDescription());
                   }
                   result.compileErrors.addElement(
                       new WFCompileError("Dangling GoTo",  conn.getFrom(), 1));
               }
           }
       }
   }

    /**
     * Check each terminating path through a workflow. Verify that
     * all paths terminate correctly.
     * @return true if it identified any errors
     * @param result compilation result where errors are posited
     */
    private boolean findPathTerminationErrors(WFStep step, WFCompilationResult result, Vector stepHistory)
    {
        // The history is shared by every branch of the search, so a step reached on one branch is
        // treated as already checked on all later branches.
        stepHistory.addElement(step);

        int numOutputs = step.getNumberOfOutputs();
        for (int i = 0; i < numOutputs; i++)
        {
            WFConnection conn = step.getConnectionAt(i);
            if (conn.getTo() == null)
            {
                // An open output is only an error when the step it leaves can neither end the
                // script nor jump elsewhere.
                if (! conn.getFrom().isEndable() && ! conn.getFrom().isGoto())
                {
                    // report error
                    if ( log.isEnabled( step, DEBUG ))
                    {
                        log.debug( step, "The last step on a path must be and end or a goto: " +
                                   conn.getFrom().getDescription());
                    }
                    result.compileErrors.addElement(
                        new WFCompileError("The last step on a path must be an End or a Goto ",
                                           conn, 1));
                     // if there was at least one error report it
                     return true;
                 }
            }
            else
            {
                // we need to check for recursive paths
                WFStep nextStep = conn.getTo();
                // Loops are cut off here, which keeps the recursion finite on cyclic scripts.
                if (stepHistory.contains(nextStep))
                {
                    // we have already recursed to this step before.
                    // this path has been validated for termination
                    continue;
                }

                // Recursion depth grows with path length; a very long chain can raise
                // StackOverflowError, which compileWorkflow rethrows.
                if (findPathTerminationErrors(conn.getTo(), result, stepHistory))
                {
                    return true;
                }
            }

        }

        // there were none that had problems
        return false;
    }

    private void findPathTerminationErrors(WFWorkflow workflow,
                                           WFCompilationResult result)
    {
        // Starts the search from the start step only, so steps it cannot reach are never checked
        // for termination.
        Vector visitedSteps = new Vector();
        findPathTerminationErrors(workflow.getStartStep(), result, visitedSteps);
    }

    /**
     * @param result compilation result where errors are deposited
     */
   private void validateSteps(WFWorkflow workflow, WFCompilationResult result)
   {
      Enumeration e = workflow.getSteps();
      while(e.hasMoreElements())
      {
        WFStep step = (WFStep)e.nextElement();

        // Sets the current object before compiling so errors raised inside compile are linked to
        // this step.
        result.setCurrentObject( step );
        try
        {
           step.compile(result);
        }
        catch (OutOfMemoryError ee)
        {
          // Serious VM errors are rethrown rather than recorded as script errors; every other
          // Throwable becomes a compile error and the loop moves on.
          throw ee;
        }
        catch (StackOverflowError ee)
        {
          throw ee;
        }
        catch (ThreadDeath t)
        {
          throw t;
        }
        catch( Throwable t )
        {
           if (log.isEnabled( workflow, DEBUG ))
           {
              log.debug(workflow, "Step validation failed", t);
           }
           result.addCompileError("Step validation failed", t,
                                  1);
        }
      }
   }

    /**
     * @param result compilation result where errors are deposited
     */
   private void validateContexts(WFWorkflow workflow, WFCompilationResult result)
   {
      //Check the Global Context
      try
      {
        WFContextDefinition def = workflow.getContextDefinition();
        // The global and private contexts are checked in separate try blocks, so a failure in one
        // still lets the other be checked.
        result.setCurrentObject( def );
        def.compile(result);
      }
      catch (OutOfMemoryError e)
      {
        throw e;
      }
      catch (StackOverflowError e)
      {
        throw e;
      }
      catch (ThreadDeath t)
      {
        throw t;
      }
      catch( Throwable t )
      {
         if (log.isEnabled( workflow, DEBUG ))
         {
            log.debug( workflow, "Context validation failed", t );
         }
         result.addCompileError("Context validation failed", t,
                             1);
      }

      //Check the Private Context
      try
      {
         WFContextDefinition def = workflow.getContextDefinitionPrivate();
         result.setCurrentObject( def );
         def.compile(result);
      }
      catch (OutOfMemoryError e)
      {
          throw e;
      }
      catch (StackOverflowError e)
      {
          throw e;
      }
      catch (ThreadDeath t)
      {
          throw t;
      }
      catch( Throwable t )
      {
        if (log.isEnabled( workflow, DEBUG ))
        {
           log.debug( workflow, "Private context validation failed", t );
        }
        result.addCompileError("Private context validation failed", t,
                            1);
      }
   }

   /**
   * Validates the script to detect errors.
   * @return WFCompilationResult which contains any errors that were found.
   */
  public WFCompilationResult compileWorkflow(WFWorkflow workflow)
  {
      WFCompilationResult result = new WFCompilationResult();

      try
      {
          // Each check adds to the same result; an unexpected throw stops the checks that follow
          // it and adds one general error instead.
          findPathTerminationErrors(workflow, result);

          findDanglingGoToErrors(workflow, result);

          findDuplicateLabels(workflow, result);

          validateContexts(workflow, result);
          validateSteps(workflow, result);
      }
      catch (OutOfMemoryError ee)
      {
        throw ee;
      }
      catch (StackOverflowError ee)
      {
        throw ee;
      }
      catch (ThreadDeath t)
      {
        throw t;
      }
      catch (Throwable t)
      {
         if (log.isEnabled( workflow, DEBUG ))
         {
            log.debug(workflow, "Script validation failed", t);
         }
          result.addCompileError("Script validation failed", t,
                                 1);
      }

      return result;
  }

}
