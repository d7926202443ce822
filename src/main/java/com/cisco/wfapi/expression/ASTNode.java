/*
 * Serves as the abstract base for expression tree nodes. Each node implements typeCheck, evaluate
 * and preprocess, and the public final wrappers checkType, prepare and value forward to them for
 * callers outside the package. typeCheck works with fully qualified class names, and a subclass
 * may store the result in the type field, which getType returns. getFriendlyName turns those class
 * names into short display names. The class is Serializable, and its fixed serialVersionUID keeps
 * the stream class identity stable.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.io.Serializable;

public abstract class ASTNode implements Serializable {
   static final long serialVersionUID =  -6224492024340646771L;
   /**
    * Each display name is paired with the class-name constant of the same prefix, and
    * getFriendlyName links the two.
    */
   protected static final String stringDisplayName = "String";
   protected static final String charDisplayName = "Character";
   protected static final String intDisplayName = "Integer";
   protected static final String floatDisplayName = "Float";
   protected static final String longDisplayName = "Long";
   protected static final String doubleDisplayName = "Double";
   protected static final String bigIntegerDisplayName = "BigInteger";
   protected static final String bigDecimalDisplayName = "BigDecimal";
   protected static final String booleanDisplayName = "Boolean";
   protected static final String localeDisplayName = "Locale";
   protected static final String dateDisplayName = "Date";
   protected static final String timeDisplayName = "Time";
   protected static final String currencyDisplayName = "Currency";
   protected static final String promptDisplayName = "Prompt";
   protected static final String grammarDisplayName = "Grammer";
   protected static final String docDisplayName = "Document";
	
	  /**
	   * typeCheck results are compared against these names; AND, for example, requires
	   * booleanClass from both of its children.
	   */
	  protected static final String stringClass = "java.lang.String";
    protected static final String charClass = "java.lang.Character";
    protected static final String intClass = "java.lang.Integer";
    protected static final String floatClass = "java.lang.Float";
    protected static final String longClass = "java.lang.Long";
    protected static final String doubleClass = "java.lang.Double";
    protected static final String bigIntegerClass = "java.math.BigInteger";
    protected static final String bigDecimalClass = "java.math.BigDecimal";
    protected static final String booleanClass = "java.lang.Boolean";
    protected static final String localeClass = "java.util.Locale";
    protected static final String dateClass = "java.util.Date";
    protected static final String timeClass = "java.sql.Time";
    protected static final String currencyClass ="com.cisco.util.Currency";
    protected static final String promptClass ="com.cisco.prompt.Playable";
    protected static final String grammarClass ="com.cisco.grammar.Recognizable";
    protected static final String docClass ="com.cisco.doc.Document";
    /**
     * This stays null until a subclass's typeCheck assigns it. AND assigns booleanClass only on
     * success.
     */
    protected String type;

   /**
    * The method returns the fully qualified class name of the node's result and throws
    * WFSemanticException when the children's types don't fit.
    */
   abstract String typeCheck (WFContextDefinition staticInfo) throws WFSemanticException;

   /**
    * Each call prints its input to standard output. It then tries exact compareTo matches in order
    * and returns at the first hit. For example, "java.lang.Integer" gives "Integer", an unlisted
    * name gives null, and a null argument throws NullPointerException at the first compareTo.
    */
   public static String getFriendlyName(String type) 
   {
   		System.out.println(" class type:"+type);
   		if(type.compareTo(stringClass) == 0) return stringDisplayName;
   		if(type.compareTo(charClass) == 0) return charDisplayName;
   		if(type.compareTo(intClass) == 0) return intDisplayName;
   		if(type.compareTo(floatClass) == 0) return floatDisplayName;
   		if(type.compareTo(longClass) == 0) return longDisplayName;
   		if(type.compareTo(doubleClass) == 0) return doubleDisplayName;
   		if(type.compareTo(bigIntegerClass) == 0) return bigIntegerDisplayName;
   		if(type.compareTo(bigDecimalClass) == 0) return bigDecimalDisplayName;
   		if(type.compareTo(localeClass) == 0) return localeDisplayName;
			if(type.compareTo(booleanClass) == 0) return booleanDisplayName;
   		if(type.compareTo(dateClass) == 0) return dateDisplayName;
   		if(type.compareTo(timeClass) == 0) return timeDisplayName;
   		if(type.compareTo(currencyClass) == 0) return currencyDisplayName;
   		if(type.compareTo(promptClass) == 0) return promptDisplayName;
   		if(type.compareTo(grammarClass) == 0) return grammarDisplayName;
   		if(type.compareTo(docClass) == 0) return docDisplayName;
   		return null;
   	}
     
   /**
    * It returns null if typeCheck has not yet stored a type on this node.
    */
   public String getType(){
   return type;
   }
   
   /**
    * AND shows the expected pairing: after typeCheck reports booleanClass, evaluate returns a
    * Boolean.
    */
   abstract Object evaluate (WFContext Data) throws WFEvaluationException;

   abstract void preprocess (WFContextDefinition StaticData) throws WFPreprocessException;

   /** The three steps for callers outside this package (the formula language of com.cisco.expression). */
   public final String checkType(WFContextDefinition staticInfo) throws WFSemanticException { return typeCheck(staticInfo); }

   /**
    * Because these wrappers are final, subclasses can change behaviour only through the
    * package-private methods. Nothing here enforces calling checkType before prepare or value.
    */
   public final void prepare(WFContextDefinition staticData) throws WFPreprocessException { preprocess(staticData); }

   /**
    * The wrapper returns whatever evaluate returns and passes its WFEvaluationException through
    * unchanged.
    */
   public final Object value(WFContext data) throws WFEvaluationException { return evaluate(data); }
    
}
