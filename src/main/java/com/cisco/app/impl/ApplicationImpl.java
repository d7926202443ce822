/*
 * Serves as the base for applications, with one static log shared by all instances and helpers for
 * workflow tasks. useSubflow looks up a named subflow. initCfgVars copies name/value pairs into a
 * task's context, rejecting non-configuration or type-incompatible variables with WFException.
 * initDefaultTask copies values from a task's context into a default task's context for names both
 * define, quietly skipping type mismatches. Both initializers cast contexts to WFContextDefinition
 * and stop at the first error, so variables set earlier keep their new values.
 */
package com.cisco.app.impl;

import com.cisco.app.Application;
import com.cisco.app.subsystem.Constants;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.util.WFNameValuePair;

import java.util.Enumeration;

public abstract class ApplicationImpl extends Application implements Constants, Mnemonics, LogLevels
{
  /**
   * The first constructed instance assigns it, so static code that runs before any instance exists
   * sees null.
   */
  public static Log log;
  static
  {
    log = null;
  }

  /**
   * The result is true only when the workflow is the framework's WFWorkflow class and its subflow
   * map has that key; any other workflow implementation gives false.
   */
  public static boolean useSubflow(WFWorkflow workflow, String name)
  {
    boolean ret = false;
    if (workflow instanceof com.cisco.wfframework.obj.WFWorkflow)
      ret = ((com.cisco.wfframework.obj.WFWorkflow)workflow).getSubflows().containsKey(name);
    return ret;
  }

  protected ApplicationImpl()
  {
    if(log == null)
      log = com.cisco.log.Log.getLog("MIVR","APP_MGR");
  }

  protected void initCfgVars(WFWorkflowTask task, WFNameValuePair vars[])
    throws WFException
  {
    // A null array returns before the context is checked, so a task without a context passes when
    // there is nothing to set.
    if (vars == null)
      return;
    WFContext c = task.getContext();
    if (c == null) {
      log.log("NO_SCRIPT_CTX", new Object[] {
        getName(), task.getWorkflowName()
      });
      throw new WFException("no context defined");
    }
    for (int i = 0; i < vars.length; i++)
    {
      WFNameValuePair nvp = vars[i];
      String varName = nvp.getName();
      Object varValue = nvp.getValue();
      int j = ((WFContextDefinition)c).indexOf(varName);
      if (j >= 0) {
        // The lowest attribute bit must be set for the variable to count as a configuration
        // variable. For example, attribute 3 passes, while attribute 2 gives 2 & 1 = 0 and throws.
        if ((((WFContextDefinition)c).getAttribute(j) & 1) != 1) {
          log.log("NOT_A_CFG_VAR", new Object[] {
            getName(), task.getWorkflowName(), varName
          });
          throw new WFException((new StringBuffer("not a config variable: '")).append(varName).toString());
        }
        // A null value has no class to test, so it is stored without the type check.
        if (varValue == null) {
          if (log.isEnabled(XDEBUG))
            log.debug(XDEBUG, (new StringBuffer("Initializing variable '")).append(varName).append("' with: null").toString());
          c.setValue(j, null);
          continue;
        }
        Class clazz = ((WFContextDefinition)c).getType(j);
        // A variable with no declared type cannot be checked, so any non-null value for it is
        // refused.
        if (clazz == null) {
          log.log("INCOMPATIBLE_CFG_VAR_TYPES", new Object[] {
            getName(), task.getWorkflowName(), varName, clazz, varValue.getClass()
          });
          throw new WFException((new StringBuffer("incompatible types: null and '")).append(varValue.getClass().getName()).append("' for variable '").append(varName).append("'").toString());
        }
        // isInstance accepts subclasses; for example, an Integer value is accepted for a variable
        // declared as Number.
        if (clazz.isInstance(varValue)) {
          try {
            if (log.isEnabled(XDEBUG))
              log.debug(XDEBUG, (new StringBuffer("Initializing variable '")).append(varName).append("' with: ").append(varValue).toString());
            c.setValue(j, varValue);
          }
          catch (Exception e) {
            log.log("INCOMPATIBLE_CFG_VAR_TYPES", new Object[] {
              getName(), task.getWorkflowName(), varName, clazz, varValue.getClass(), e
            });
            throw new WFException((new StringBuffer("incompatible types: '")).append(clazz.getName()).append("' and '").append(varValue.getClass().getName()).append("' for variable '").append(varName).append("'").toString(), e);
          }
        } else {
          log.log("INCOMPATIBLE_CFG_VAR_TYPES", new Object[] {
            getName(), task.getWorkflowName(), varName, clazz, varValue.getClass()
          });
          throw new WFException((new StringBuffer("incompatible types: '")).append(clazz.getName()).append("' and '").append(varValue.getClass().getName()).append("' for variable '").append(varName).append("'").toString());
        }
      }
      else {
        // A name that is absent from the context is only logged, and the loop goes on to the next
        // pair.
        log.log("CFG_VAR_NOT_DEFINED", new Object[] {
          getName(), task.getWorkflowName(), varName
        });
      }
    }

  }

  /**
   * Values flow from task into defaultTask, and both tasks must have a context. Unlike
   * initCfgVars, no configuration-attribute check is made here.
   */
  protected void initDefaultTask(WFWorkflowTask defaultTask, WFWorkflowTask task)
    throws WFException
  {
    WFContext c = task.getContext();
    if (c == null) {
      log.log("NO_SCRIPT_CTX", new Object[] {
        getName(), defaultTask.getWorkflowName()
      });
      throw new WFException("no context defined");
    }
    WFContext dc = defaultTask.getContext();
    if (dc == null) {
      log.log("NO_SCRIPT_CTX", new Object[] {
        getName(), task.getWorkflowName()
      });
      throw new WFException("no context defined");
    }
    for (Enumeration e = ((WFContextDefinition)c).getNames(); e.hasMoreElements();) {
      String varName = (String)e.nextElement();
      int i = ((WFContextDefinition)c).indexOf(varName);
      // A name listed by getNames that indexOf cannot find means the context is inconsistent, so
      // the copy is aborted.
      if (i < 0) {
        log.log("NO_SCRIPT_CTX", new Object[] {
          getName(), task.getWorkflowName()
        });
        throw new WFException((new StringBuffer("invalid context for variable: ")).append(varName).toString());
      }
      Object varValue = ((WFContextDefinition)c).getValue(i);
      int di = ((WFContextDefinition)dc).indexOf(varName);
      // Variables that the default task does not define are skipped.
      if (di < 0)
        continue;
      if (varValue == null) {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, (new StringBuffer("Initializing variable '")).append(varName).append("' with: null").toString());
        dc.setValue(di, null);
        continue;
      }
      Class clazz = ((WFContextDefinition)dc).getType(di);
      // An untyped or type-incompatible target is skipped silently here, where initCfgVars would
      // throw.
      if (clazz == null || !clazz.isInstance(varValue))
        continue;
      try
      {
        if (log.isEnabled(XDEBUG))
          log.debug(XDEBUG, (new StringBuffer("Initializing variable '")).append(varName).append("' with: ").append(varValue).toString());
        dc.setValue(di, varValue);
      }
      catch (Exception ee) {
        log.log("INCOMPATIBLE_CFG_VAR_TYPES", new Object[] {
          getName(), task.getWorkflowName(), varName, clazz, varValue.getClass(), ee
        });
        throw new WFException((new StringBuffer("incompatible types: '")).append(clazz.getName()).append("' and '").append(varValue.getClass().getName()).append("' for variable '").append(varName).append("'").toString(), ee);
      }
    }

  }
}
