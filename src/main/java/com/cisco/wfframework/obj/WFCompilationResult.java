/*
 * Collects compile messages as WFCompileError records and returns them filtered by severity. Each
 * message is tagged with the object last passed to setCurrentObject. A caller should therefore set
 * the current object before reporting messages about it.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfapi.step.CompilationReport;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is used to manage an error report.
 */
public class WFCompilationResult implements CompilationReport
   {
      /**
       * Holds every message in the order it was reported. The getters below return new vectors or
       * a copy, never this one.
       */
      protected Vector compileErrors= new Vector();
      protected Object curObject;

      public void addCompileError(String err, int severity)
      {
         compileErrors.addElement(new WFCompileError(err, curObject, severity));
      }//addCompileError

      public void addCompileError(String err, Throwable t, int severity)
      {
         compileErrors.addElement(new WFCompileError(err, t, curObject, severity));
      }//addCompileError

      public Vector getCompileErrorsWarnings()
      {
         // Returns a shallow clone, so adding or removing elements in the result does not change
         // this report.
         return (Vector)compileErrors.clone();
      }//getCompileErrorsWarnings

      /**
       * Returns only messages whose severity exactly equals the argument. The result is empty when
       * none match.
       */
      public Vector getCompileErrors(int severity)
      {
         Vector errs= new Vector();

         for (Enumeration e= compileErrors.elements(); e.hasMoreElements();)
         {
            WFCompileError err= (WFCompileError)e.nextElement();
            if (err.getSeverity() == severity)
            {
               errs.addElement(err);
            }
         }

         return errs;
      }//getCompileErrors

      public Vector getCompileWarnings()
      {
         Vector errs= new Vector();

         for (Enumeration e= compileErrors.elements(); e.hasMoreElements();)
         {
            WFCompileError err= (WFCompileError)e.nextElement();
            // severity 5 is a warning
            if (err.getSeverity() == 5)
            {
               errs.addElement(err);
            }
         }

         return errs;
      }//getCompileWarnings

      public Vector getAllCompileErrors()
      {
         Vector errs= new Vector();

         for (Enumeration e= compileErrors.elements(); e.hasMoreElements();)
         {
            WFCompileError err= (WFCompileError)e.nextElement();
            int sev= err.getSeverity();
            // severities 1 through 4 are errors
            if (sev == 1 || sev == 2 || sev == 3
                  || sev == 4)
            {
               errs.addElement(err);
            }
         }

         return errs;
      }//getAllCompileErrors

      /**
       * Later addCompileError calls attach this object as their display hint until it is replaced.
       */
      public void setCurrentObject(Object ob)
      {
         curObject= ob;
      }//setCurrentObject
   }
