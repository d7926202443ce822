/*
 * A workflow step that routes execution to one of several output connections by comparing a switch
 * expression with a list of case expressions, plus a final "Default" output. The switch option
 * picks the value type (String, Integer or Locale), which in turn picks the validators. preprocess
 * and compile check the expressions against the workflow's context definition. execute evaluates
 * them and returns the index of the output to follow. Serialization writes a version number first,
 * and older layouts are converted when read. Listeners for output changes live in a transient
 * helper that is rebuilt on demand.
 */
package com.cisco.wfframework.steps.core;

import com.cisco.expression.ConstantExpressionValidator;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionException;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.ExpressionVetoer;
import com.cisco.expression.LiteralExpressionValidator;
import com.cisco.expression.StringLengthExpressionVetoer;
import com.cisco.expression.TextExpression;
import com.cisco.expression.WFExpressionContext;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfapi.step.WFVariableOutputsStep;
import com.cisco.wfapi.step.WFVariableOutputsStepHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class StepSwitch extends CoreJBStep
    implements WFVariableOutputsStep
{
    static final long serialVersionUID = 4790391605557552255L;
    static final String STEP_NAME = "Switch";
    static final String SUBFACILITYNAME = "GENERAL_STEPS";

    /**
     * These validators are static, so every StepSwitch instance shares them; each one is created
     * the first time its getter is called.
     */
    private static ExpressionValidator integerValidator = null;
    private static ExpressionValidator stringValidator = null;
    private static ExpressionValidator localeValidator = null;
    private static ExpressionValidator switchValidator = null;
    private static ExpressionValidator integerSwitchValidator = null;
    private static ExpressionValidator stringSwitchValidator = null;
    private static ExpressionValidator localeSwitchValidator = null;
    private static ExpressionValidator connValidator = null;
    private static ExpressionVetoer emptyStringVetoer = null;

    static ExpressionVetoer getEmptyStringVetoer()
    {
        // Built with a length range of 1 to Integer.MAX_VALUE; the Vector form of
        // setConditionAndLabel attaches it to each connection label.
        if(emptyStringVetoer == null)
            emptyStringVetoer = new StringLengthExpressionVetoer(1, Integer.MAX_VALUE);
        return emptyStringVetoer;
    } /* getEmptyStringVetoer() */

    static ExpressionValidator getConnValidator()
    {
        // Connection labels are checked with this literal String validator in both preprocess and
        // compile.
        if(connValidator == null)
            connValidator = new LiteralExpressionValidator(String.class);
        return connValidator;
    } /* getConnValidator() */

    static ExpressionValidator getIntegerSwitchValidator()
    {
        // The switch validators check the switch expression itself, while case values use the
        // constant validators returned by getCaseValidator.
        if(integerSwitchValidator == null)
            integerSwitchValidator = new ExpressionValidator(Integer.class, false, false);
        return integerSwitchValidator;
    } /* getIntegerSwitchValidator() */

    static ExpressionValidator getStringSwitchValidator()
    {
        if(stringSwitchValidator == null)
            stringSwitchValidator = new ExpressionValidator(String.class, false, false);
        return stringSwitchValidator;
    } /* getStringSwitchValidator() */

    static ExpressionValidator getLocaleSwitchValidator()
    {
        if(localeSwitchValidator == null)
            localeSwitchValidator = new ExpressionValidator(Locale.class, false, false);
        return localeSwitchValidator;
    } /* getLocaleSwitchValidator() */

    /**
     * Maps a switch option to its validator. Any other value, such as the initial toSwitch of -1,
     * returns null.
     */
    static ExpressionValidator getSwitchValidator(int toSwitch)
    {
        if (toSwitch == SWITCH_INT)
            return getIntegerSwitchValidator();
        if (toSwitch == SWITCH_STRING)
            return getStringSwitchValidator();
        if (toSwitch == SWITCH_LOCALE)
            return getLocaleSwitchValidator();
        return null;
    } /* getSwitchValidator(int) */

    /**
     * Unlike the per-type getters, this single validator accepts any of the three switch types.
     */
    static ExpressionValidator getSwitchValidator()
    {
        if(switchValidator == null)
            switchValidator = new ExpressionValidator(new Class[] {
                Integer.class, String.class, Locale.class
            }, false, false);
        return switchValidator;
    } /* getSwitchValidator() */

    static ExpressionValidator getIntegerValidator()
    {
        // The constant validators check each case value against the switch type.
        if(integerValidator == null)
            integerValidator = new ConstantExpressionValidator(Integer.class);
        return integerValidator;
    } /* getIntegerValidator() */

    static ExpressionValidator getStringValidator()
    {
        if(stringValidator == null)
            stringValidator = new ConstantExpressionValidator(String.class);
        return stringValidator;
    } /* getStringValidator() */

    static ExpressionValidator getLocaleValidator()
    {
        if(localeValidator == null)
            localeValidator = new ConstantExpressionValidator(Locale.class);
        return localeValidator;
    } /* getLocaleValidator() */

    /**
     * Mirrors getSwitchValidator(int) but returns constant validators for case values; it returns
     * null for an unknown option.
     */
    static ExpressionValidator getCaseValidator(int toSwitch)
    {
        if (toSwitch == SWITCH_INT)
            return getIntegerValidator();
        if (toSwitch == SWITCH_STRING)
            return getStringValidator();
        if (toSwitch == SWITCH_LOCALE)
            return getLocaleValidator();
        return null;
    } /* getCaseValidator(int) */

   /**
    * Uses isAssignableFrom, so a subclass maps the same way as the class itself. For example,
    * String.class gives SWITCH_STRING (0), while null or any other type gives -1.
    */
   public static final int classToSwitchType(Class clazz) 
   {
      if (clazz == null)
          return -1;
      else if (Integer.class.isAssignableFrom(clazz))
          return SWITCH_INT;
      else if (String.class.isAssignableFrom(clazz))
          return SWITCH_STRING;
      else if (Locale.class.isAssignableFrom(clazz))
          return SWITCH_LOCALE;
      else
          return -1;
   }

   public StepSwitch()
   {
      super();

      // With no labels yet, this creates a single output point named "Default".
      setAllOutputLabels();
   }
    
   /**
    * The output points are laid out as one per label followed by a trailing "Default". For
    * example, labels "a" and "b" give three points: a at 0, b at 1 and Default at 2. This matches
    * execute, which returns conditions.length when no case matches.
    */
   private void setAllOutputLabels()
   {
      int num = labels.length;

      if (num == 0)
      {
         setNumberOfOutputPoints(1);
         setOutputLabelAt(0, "Default");
      }
      else
      {
         setNumberOfOutputPoints(num + 1);
         for (int i = 0; i < num; i++)
            setOutputLabelAt(i, (String) labels[i].getResult());

         setOutputLabelAt(num, "Default");
      }      
   }

    
   public void preprocess() throws WFPreprocessException
   {

      //Logging registration
      registerTracingService(SUBFACILITYNAME);

      getContainer();

      // This reads the inherited container field, not the value returned by the getContainer()
      // call above.
      WFContextDefinition myContext = container.getContextDefinition();
      ExpressionContext exprContext = new WFExpressionContext(myContext);

      // the user shouldn't get out of sync.
      if (conditions.length != labels.length)
      {
         throw new WFPreprocessException("number of case values and connections mismatch");
      }

      // The first failing expression ends the whole step, and its exception is wrapped with the
      // same message; later expressions are not processed.
      try
      {
         expression.preprocess(exprContext, getSwitchValidator(getSwitchOption()));

         for (int i = 0; i < conditions.length; i++)
         {
            conditions[i].preprocess(exprContext, getCaseValidator(getSwitchOption()));
         }

         for (int i = 0; i < labels.length; i++)
         {
            labels[i].preprocess(exprContext, getConnValidator());
         }
      }            
      catch (Exception e)
      {
         throw new WFPreprocessException(e.getMessage(), e);
      }
   }

   /**
    * Unlike preprocess, each failure is added to the report and checking goes on, so one compile
    * lists every bad switch, case and connection expression. The count mismatch is reported here
    * rather than thrown.
    */
   public void compile(CompilationReport report)
   {
      WFWorkflow container = getContainer();
      WFContextDefinition context = container.getContextDefinition();
      ExpressionContext exprContext = new WFExpressionContext(context);

      try
      {
         expression.parse(exprContext, getSwitchValidator(getSwitchOption()));
      }
      catch (ExpressionException e)
      {
         report.addCompileError("Switch: Invalid switch value: " + expression, e, 1);
      }

      if (conditions.length != labels.length)
      {
         report.addCompileError("Switch: Number of case values and connections mismatch", 1);
      }

      for (int i = 0; i < conditions.length; i++)
      {
         try
         {
            conditions[i].parse(exprContext, getCaseValidator(getSwitchOption()));
         }
         catch (ExpressionException e)
         {
            report.addCompileError("Switch: Invalid case value: " + conditions[i], e, 1);
         }
      }

      for (int i = 0; i < labels.length; i++)
      {
         try
         {
            labels[i].parse(exprContext, getConnValidator());
         }
         catch (ExpressionException e)
         {
            report.addCompileError("Switch: Invalid connection: " + labels[i], e, 1);
         }
      }
   }

   public int execute(WFWorkflowTask task)
       throws WFExecutionException
   {  
		  WFContext context = task.getContext();
		  ExpressionContext exprContext = new WFExpressionContext(context);
	      tLog.trace("execute : SwitchOption = " + getSwitchOption() );
	      // Any option other than string or locale, including -1, takes the integer branch below.
	      if (getSwitchOption() == SWITCH_STRING )
	      {		      
	         String value = (String) expression.evaluate(exprContext);
	
	         tLog.trace("execute : stringToSwitch = '" + value + "'");
	
	         for (int i = 0; i < conditions.length; i++)
	         {
	            String cvalue = (String) conditions[i].evaluate(exprContext);
	            // String cases match without regard to case, so a switch value "Yes" selects a
	            // case "yes". A null switch value matches only a null case, and the first matching
	            // case wins.
	            if (value != null ? value.equalsIgnoreCase(cvalue) : (cvalue == null ? true : false))
	               return i;
	        }
	     }
	     else if (getSwitchOption() == SWITCH_LOCALE )
	     {
	        // For Locales, compare the Locale name hierarchically.
	        // That is, try comparing "en_US_WIN" first.  If no cases match then
	        // strip off "_WIN" and try comparing "en_US" next and so on.  Finally,
	        // if no cases match strip off "_US" and compare "en", then the empty name.
	        // If not, then the default case (last) is selected.
		    Locale value = (Locale) expression.evaluate(exprContext);
	
	        StringBuffer localeName = new StringBuffer(value.toString());
	
	        // Caches each case's locale string so that each case expression is evaluated at most
	        // once across all fallback rounds; a case that evaluates to null is stored as "".
	        String locales[] = new String[conditions.length];
	        boolean last = false;
	
	        tLog.trace("execute : localeToSwitch = '" + localeName + "'");
	
	        // Each round compares the current name with every case and then trims the part after
	        // the last '_'. For example, "en_US" is tried, then "en"; for "en", lastIndexOf gives
	        // -1, so the name is cleared and last is set. The round with the empty name is the
	        // final one, and only there can a null case match.
	        while (true) {
	           String localeStr = localeName.toString();
	           for (int i = 0; i < conditions.length; i++)
	           {
	              String locale = locales[i];
	              if (locale == null) {
	                 Locale l = (Locale) conditions[i].evaluate(exprContext);
	                 if (l != null)
	                    locale = l.toString();
	                 else
	                    locale = "";
	                 locales[i] = locale;
	              }
	              tLog.trace("execute : Switch case # " + i + " = '" + locale + "'");
	
	              if (localeStr.equals(locale))
	              {
	                 return i;
	              }
	           }
	           if (last) {
	              break;
	           }
	           int j = localeStr.lastIndexOf('_');
	           // A j of 0 (a leading '_') is also treated as having nothing left to trim.
	           if (j <= 0) {
	              last = true;
	              localeName.setLength(0);
	           } else {
	              localeName.setLength(j);
	           }
	           tLog.trace("execute : fallback to localeToSwitch = '" + localeName + "'"); 
	        }// while(true)  
          } 
          else 
          {
             Integer value = (Integer) expression.evaluate(exprContext);
	
	         tLog.trace("execute : intToSwitch = '" + value + "'");
	       
	         for (int i = 0; i < conditions.length; i++)
	         {
	            Integer cvalue = (Integer) conditions[i].evaluate(exprContext);
	            // Uses Integer.equals, so the values are compared, not the object references. A
	            // null switch value matches only a null case.
	            if (value != null ? value.equals(cvalue) : (cvalue == null ? true: false))
	            {
	               return i;
	            }
	        }
	      } /* else */     
	      // No case matched, so this returns the index of the trailing "Default" output that
	      // setAllOutputLabels adds after the labels.
	      return conditions.length;
   }

   /**
    * Returns the superclass text while the switch expression is empty. Otherwise it builds text
    * like "Switch <type> ( <expression> )", and an option of -1 is shown as Integer, matching how
    * execute treats it.
    */
   public String getDescription()
   {      
      if (expression.isEmpty())
         return super.getDescription();

      Class type;
      
      if (getSwitchOption() == SWITCH_STRING )
         type = String.class;
      else if (getSwitchOption() == SWITCH_LOCALE )
         type = Locale.class;
      else
         type = Integer.class;
      
      return "Switch " + 
         Expression.getDefaultContext().compressType(type) + 
         " ( " + expression + " )";
   }
   
   public TextExpression getExpression()
   {
      return expression;
   }
    
   public void setExpression(TextExpression newExpression)
   {
      expression = newExpression;
   }

   /**
    * Builds new arrays from the vectors, and a null vector gives an empty array. A null element
    * becomes an empty-text expression, and label elements are cast to String. Unlike the array
    * overload, it does not refresh output points and ignores mapping; the readers for older
    * versions call it.
    */
   public void setConditionAndLabel(Vector newConditions,
         Vector newLabels,
         Enumeration mapping)
   {
      if (newConditions != null)
      {
         conditions = new TextExpression[newConditions.size()];
      }
      else
      {
         conditions = new TextExpression[0];
      }

      if (newLabels != null)
      {
         labels = new TextExpression[newLabels.size()];
      }
      else
      {
         labels = new TextExpression[0];
      }

      for (int i = 0; i < conditions.length; i++)
      {
         Object cond = newConditions.elementAt(i);
         if (cond != null)
         {
            conditions[i] = new TextExpression(cond);
         }
         else
         {
            conditions[i] = new TextExpression("");
         }
      }

      for (int i = 0; i < labels.length; i++)
      {
         String conn = (String) newLabels.elementAt(i);
         if (conn != null)
         {
            labels[i] = new TextExpression(conn);
         }
         else
         {
            labels[i] = new TextExpression("");
         }
         labels[i].addVetoer(getEmptyStringVetoer());
      }
   }  /* setConditionAndLabel() */  

   /**
    * Stores the given arrays themselves, then rebuilds the output points from the new labels.
    * Listeners are notified only when a mapping is given.
    */
   public void setConditionAndLabel(TextExpression[] newConditions,
           TextExpression[] newLabels,
           Enumeration mapping)
   {
      conditions = newConditions;
      labels = newLabels;
      setAllOutputLabels();

      if (mapping != null)
      {
          fireOutputsChanged(new WFVariableOutputsEvent(this, mapping));
      }
  }  /* setConditionAndLabel() */ 

   /**
    * Returns the step's own array, so changes made through it change this step.
    */
   public TextExpression[] getConditions()
   {
      return conditions;
   } /* getConditions() */

   public TextExpression[] getLabels()
   {
      return labels;
   } /* getLabels() */


   /**
    * These are the values stored in toSwitch; NUM_SWITCHES counts them.
    */
   static final int SWITCH_STRING = 0;
   static final int SWITCH_INT = 1;
   static final int SWITCH_LOCALE = 2;
   
   static final int NUM_SWITCHES = 3;
   
   protected TextExpression expression = new TextExpression("");
   protected TextExpression[] conditions = new TextExpression[0];
   protected TextExpression[] labels = new TextExpression[0];

   /**
    * Kept as a boxed Integer so it can be written and read as an object by the serialization
    * methods below. It is -1 until setSwitchOption is called.
    */
   private Integer toSwitch = -1;

   public int getSwitchOption() {
	return toSwitch.intValue();
   }
   
   public void setSwitchOption(int switch_option) {
	this.toSwitch = switch_option;
   }
   
    // ----------------------------------------------------------------------------------------
    // --------  Versioned serialization: a version number is written first,
    // --------  so objects saved in older formats can still be read.
    // ----------------------------------------------------------------------------------------
    private static final long CURRENT_VERSION = 5;
    
    /**
     * The leading long selects the layout. Version 5 reads the current four objects, versions 1 to
     * 4 go to the matching legacy reader, and any other number reads nothing further.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
       long objectVersion = in.readLong();
       
       if (objectVersion == getVersionID())
          readObjectCurrentVersion(in);
       else
          readObjectIncompatibleVersion(objectVersion, in );
       
    } /* readObject() */
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
       // The version must come first, because readObject reads it before any field.
       out.writeLong(getVersionID());
       writeObjectCurrentVersion(out);
    } /* writeObject() */
    
    private long getVersionID() 
    { return CURRENT_VERSION; }
        
    // ----------------------------------------------------------------------------------------
    // ---------  This is the main read object method for the current serial structure.
    // ----------------------------------------------------------------------------------------
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
          // The read order must match the write order in writeObjectCurrentVersion: expression,
          // conditions, labels, then option.
          expression = (TextExpression) stream.readObject();
          conditions = (TextExpression[]) stream.readObject();
          labels = (TextExpression[]) stream.readObject();
          toSwitch = (Integer) stream.readObject();
    }
    
    // ----------------------------------------------------------------------------------------
    // --------  Provide one readObject method for every incompatible version  
    // --------  number up to the last incompatible version.
    // ----------------------------------------------------------------------------------------
    private void readObjectVersionFour(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
       expression = (TextExpression) stream.readObject();
       // Version 4 stored cases and connections as Vectors; this local shadows the conditions
       // field until the Vector overload fills it.
       Vector conditions = (Vector) stream.readObject();
       setConditionAndLabel(conditions, (Vector) stream.readObject(), null);
       toSwitch = (Integer) stream.readObject();
    }

    
    private void readObjectVersionThree(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
       // From version 3 back, the switch expression was stored as plain text, and a null text
       // becomes an empty expression.
       String formula = (String) stream.readObject();
       Vector conditions = (Vector) stream.readObject();
       setConditionAndLabel(conditions, (Vector) stream.readObject(), null);
       toSwitch = (Integer) stream.readObject();

       if (formula != null)
       {
          expression = new TextExpression(formula);
       }
       else
       {
          expression = new TextExpression("");
       }
    }

    private void readObjectVersionTwo(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
       String formula = (String) stream.readObject();
       Vector v = (Vector) stream.readObject();
       Vector labels = (Vector) stream.readObject();

       // Version 2 stored a separate string value; for string switches it replaces formula as the
       // switch expression, while other switches convert their cases to Integers.
       String stringToSwitch = (String) stream.readObject();

       toSwitch = (Integer) stream.readObject();

       if (toSwitch.intValue() == SWITCH_STRING)
       {
             setConditionAndLabel(v, labels, null);
          formula = stringToSwitch;
       }
       else
       {
          setConditionAndLabel(toInteger(v), labels, null);
       }

       if (formula != null)
       {
          expression = new TextExpression(formula);
       }
       else
       {
          expression = new TextExpression("");
       }
    }
    
    private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
       String formula = (String) stream.readObject();
       Vector conditions = toInteger((Vector) stream.readObject());
       setConditionAndLabel(conditions, (Vector) stream.readObject(), null);
       
       // Version 1 stored no option, so these objects are always read as an integer switch with
       // their cases converted by toInteger.
       toSwitch =  SWITCH_INT;
       if (formula != null)
       {
          expression = new TextExpression(formula);
       }
       else
       {
          expression = new TextExpression("");
       }
    }
    
    
    // ----------------------------------------------------------------------------------------
    // ---------  The following are used to read and write the serial object type.
    // ----------------------------------------------------------------------------------------
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
       stream.writeObject(expression);
       stream.writeObject(conditions);
       stream.writeObject(labels);
       stream.writeObject(toSwitch);
    }

    /**
     * Converts the vector in place: a String element such as "42" becomes the Integer 42, while
     * null and Integer elements stay as they are. A non-numeric string throws
     * NumberFormatException from Integer.valueOf, and any other element type throws IOException.
     */
    private static Vector toInteger(Vector v) throws IOException
    {
       if (v != null)
       {
          for (int i = 0; i < v.size(); i++)
          {
             Object o = v.elementAt(i);
             if (o == null || o instanceof Integer)
             {
                continue;
             }
             else if (o instanceof String)
             {
                v.setElementAt(Integer.valueOf((String) o), i);
             }
             else
             {
                throw new IOException("Unknow switch case type: " + o);
             }
          }
       }

       return v;         
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
       if (versionID == 1)
          readObjectVersionOne(stream);
       else if (versionID == 2)
          readObjectVersionTwo(stream);
       else if (versionID == 3)
          readObjectVersionThree(stream);
       else if (versionID == 4)
          readObjectVersionFour(stream);
    } /* readObjectIncompatibleVersion() */
    
    
    /**
     * Being transient, this is not written out. Field initializers do not run on deserialization,
     * so it is null after reading, which verifyHelper handles.
     */
    private transient WFVariableOutputsStepHelper vosHelper = new WFVariableOutputsStepHelper();

    /* (non-Javadoc)
     * @see com.cisco.wfapi.step.WFVariableOutputsStep#addVariableOutputsListener(com.cisco.wfapi.step.WFVariableOutputsListener)
     */
    public void addVariableOutputsListener(WFVariableOutputsListener ol) {
        verifyHelper();
        vosHelper.addVariableOutputsListener(ol);
    }
    /* (non-Javadoc)
     * @see com.cisco.wfapi.step.WFVariableOutputsStep#removeVariableOutputsListener(com.cisco.wfapi.step.WFVariableOutputsListener)
     */
    public boolean removeVariableOutputsListener(WFVariableOutputsListener ol) {
        verifyHelper();
        return vosHelper.removeVariableOutputsListener(ol);
    }
    /**
     * <p>Fires a <code>VariableOutputsListeners</code> on the 
     * current listeners with the provided arguments.
     * @see #addVariableOutputsListener(WFVariableOutputsListener) 
     */
    protected void fireOutputsChanged(WFVariableOutputsEvent evt) {
        verifyHelper();
        vosHelper.fireOutputsChanged(evt);
    }
    /**
     * Each listener method calls this first, so a deserialized step gets a fresh helper with no
     * listeners before first use.
     */
    private void verifyHelper() {
        if(vosHelper == null)
            vosHelper = new WFVariableOutputsStepHelper();
    }
}
