/*
 * Immutable record of one compile message: its text, optional cause, display hint and severity. A
 * null message becomes a default text, and toString appends the cause when one is present.
 */
package com.cisco.wfframework.obj;

public class WFCompileError
   {
      private final String error;
      private final Throwable t;
      private final Object hint;
      private final int severity;

      public WFCompileError(String err, Object hint, int severity)
      {
         this(err, null, hint, severity);
      }//WFCompileError

      public WFCompileError(String err, Throwable t, Object hint, int severity)
      {
         // A fixed default replaces a null message, so toString never returns null.
         if (err != null)
            error= err;
         else
            error= "No error message specified";
         this.t= t;
         this.hint= hint;
         this.severity= severity;
      }//WFCompileError

      public Object getDisplayHint()
      {
         return hint;
      }//getDisplayHint

      public Throwable getThrowable()
      {
         return t;
      }//getThrowable

      public int getSeverity()
      {
         return severity;
      }//getSeverity

      public String toString()
      {
         if (t == null)
            return error;

         // With a cause, the cause's own toString follows the message after a colon.
         return error + ": " + t;
      }//toString
   }
