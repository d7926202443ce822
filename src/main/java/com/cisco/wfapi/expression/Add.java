/*
 * Implements addition in an expression tree: `typeCheck` fixes a result type from the two operand
 * type names and stores it in the inherited `type` field, and `evaluate` later evaluates both
 * children and chooses an operation from their recorded types and their runtime classes. When the
 * prompt classes can be loaded, a prompt combined with another prompt or with a string, character,
 * number, date, currency, locale or document value becomes a two-part concatenated prompt. The
 * static initializer looks up the constructors for those prompts by reflection. Otherwise strings
 * and characters are joined as text and numbers are added in the widest type involved, while
 * `preprocess` only forwards to the children.
 */
package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An expression class representing the addition of two sub-expressions.
 * <p>
 * The operation performed depends on the types of the operands: prompts are
 * concatenated into a sequence, strings and characters are concatenated as
 * text, and numbers are added using the widest numeric type involved.
 * <p>
 * Prompt objects are instantiated indirectly, via reflection, to avoid
 * linking problems when the media package is not available.
 */

public class Add extends ASTNode {

  /**
   * Two-argument constructor that joins a left and a right prompt object; every prompt result of
   * `evaluate` goes through it via `newPrompt`.
   */
  private static Constructor cctor;
  /**
   * This and the following constructor fields each take one value (number, spelled string,
   * character, currency, date, time, locale, document) and produce a prompt; all of them are reset
   * to null if any lookup in the static initializer fails.
   */
  private static Constructor gnctor;
  private static Constructor gsctor;
  private static Constructor gcctor;
  private static Constructor gcuctor;
  private static Constructor gdctor;
  private static Constructor gtctor;
  private static Constructor glctor;
  private static Constructor dctor;
  /**
   * Tested against null by both `evaluate` and `typeCheck` to decide whether prompt handling is
   * attempted at all; it stays null when the very first lookup fails.
   */
  private static Class pclass;
  private static Class dclass;
  /**
   * First failure from the static initializer, kept so `evaluate` can attach it as the cause when
   * a prompt-typed operand cannot be handled.
   */
  private static Throwable error = null;

  static {
    // Lookups run in order and stop at the first failure; classes already assigned keep their
    // values, while the handlers below clear every constructor field.
    try {
      pclass = Class.forName("com.cisco.prompt.Playable");
      dclass = Class.forName("com.cisco.doc.Document");
      Class up = Class.forName("com.cisco.prompt.ConcatenatedPrompt");
      cctor = up.getConstructor(new Class[] { pclass, pclass });
      up = Class.forName("com.cisco.prompt.GeneratedNumber");
      // Reads are qualified with `Add.` because the cache fields are declared later in the class,
      // where an unqualified read inside this static block would be an illegal forward reference;
      // the ternary caches the class on first use, a pattern repeated throughout the file.
      gnctor = up.getConstructor(new Class[] { Add.numberClass == null ? numberClass = classForName("java.lang.Number") : Add.numberClass });
      up = Class.forName("com.cisco.prompt.GeneratedSpelling");
      gsctor = up.getConstructor(new Class[] { Add.stringClass == null ? stringClass = classForName("java.lang.String") : Add.stringClass });
      up = Class.forName("com.cisco.prompt.GeneratedCharacter");
      gcctor = up.getConstructor(
          new Class[] { Add.characterClass == null ? characterClass = classForName("java.lang.Character") : Add.characterClass });
      up = Class.forName("com.cisco.prompt.GeneratedCurrency");
      gcuctor =
          up.getConstructor(
              new Class[] { Add.currencyClass == null ? currencyClass = classForName("com.cisco.util.Currency") : Add.currencyClass });
      up = Class.forName("com.cisco.prompt.GeneratedDate");
      gdctor = up.getConstructor(new Class[] { Add.dateClass == null ? dateClass = classForName("java.util.Date") : Add.dateClass });
      up = Class.forName("com.cisco.prompt.GeneratedTime");
      // The time prompt constructor also takes a `java.util.Date`, so the cached date class is
      // reused.
      gtctor = up.getConstructor(new Class[] { Add.dateClass == null ? dateClass = classForName("java.util.Date") : Add.dateClass });
      up = Class.forName("com.cisco.prompt.GeneratedCountry");
      glctor = up.getConstructor(new Class[] { Add.localeClass == null ? localeClass = classForName("java.util.Locale") : Add.localeClass });
      up = Class.forName("com.cisco.prompt.DocumentPrompt");
      dctor = up.getConstructor(new Class[] { dclass });
    }
    catch (LinkageError t) {
      // `LinkageError` is not an `Exception`, so it needs its own handler; this covers the
      // `NoClassDefFoundError` thrown by `classForName` and keeps class initialization of `Add`
      // from failing.
      error = t;
      // Clearing all nine constructors together leaves no partly initialized set behind.
      gnctor = gcctor = gsctor = gcuctor = gdctor = gtctor = cctor = glctor = dctor = null;
      t.printStackTrace();
    }
    catch (Exception e) {
      // Covers `ClassNotFoundException` from `Class.forName` and `NoSuchMethodException` from
      // `getConstructor`.
      error = e;
      gnctor = gcctor = gsctor = gcuctor = gdctor = gtctor = cctor = glctor = dctor = null;
      e.printStackTrace();
    }
  }

  /**
   * Any reflective failure, such as an exception thrown inside the constructor, propagates to
   * `evaluate`, which wraps it.
   */
  static Object newPrompt(Object left, Object right) throws Exception {
    return cctor.newInstance(new Object[] { left, right });
  }

  /**
   * Each of these helpers wraps its single argument in a one-element array for the matching cached
   * constructor.
   */
  static Object newGenNumberPrompt(Object obj) throws Exception {
    return gnctor.newInstance(new Object[] { obj });
  }

  static Object newGenStringPrompt(Object obj) throws Exception {
    return gsctor.newInstance(new Object[] { obj });
  }

  static Object newGenCharPrompt(Object obj) throws Exception {
    return gcctor.newInstance(new Object[] { obj });
  }

  static Object newGenCurrencyPrompt(Object obj) throws Exception {
    return gcuctor.newInstance(new Object[] { obj });
  }

  static Object newGenDatePrompt(Object obj) throws Exception {
    return gdctor.newInstance(new Object[] { obj });
  }

  static Object newGenTimePrompt(Object obj) throws Exception {
    return gtctor.newInstance(new Object[] { obj });
  }

  static Object newGenLocalePrompt(Object obj) throws Exception {
    return glctor.newInstance(new Object[] { obj });
  }

  static Object newDocumentPrompt(Object obj) throws Exception {
    return dctor.newInstance(new Object[] { obj });
  }

  /**
   * Left operand; it is evaluated and type-checked before the right one.
   */
  private ASTNode expr1;

  private ASTNode expr2;

  /**
   * Constructs a new addition expression with the specified sub-expressions.
   * 
   * @param expr1
   *          the left sub-expression.
   * @param expr2
   *          the right sub-expression.
   */
  public Add(ASTNode expr1, ASTNode expr2) {
    this.expr1 = expr1;
    this.expr2 = expr2;
  }

  /**
   * Evaluates this expression.
   * <p>
   * The method for evaluating the addition depends on the types of its
   * operands, as determined by the sub-expressions when <code>typeCheck</code>
   * was invoked. The method returns the evaluated expression.
   * 
   * @param context
   *          the context into which the expression is evaluated.
   * @return the evaluated expression.
   * @throws WFEvaluationException
   *           if an evaluation error occurs.
   */
  public Object evaluate(WFContext context) throws WFEvaluationException {

    // Both sides are evaluated first, left then right, so their side effects happen even when the
    // addition itself later fails.
    Object o1 = expr1.evaluate(context);
    Object o2 = expr2.evaluate(context);

    // if the media class exists, prompts could be involved in the operation
    // so check for that case and do the right thing if detected.
    //
    if (pclass != null) {

      // The runtime class, not the declared type, decides whether an operand is a prompt; null is
      // never an instance, so a null operand always takes the non-prompt role.
      boolean p1 = pclass.isInstance(o1);
      boolean p2 = pclass.isInstance(o2);

      if (p1 || p2) {

        try {
          // Two prompts are joined in order, left first.
          if (p1 && p2) // prompt plus prompt play in sequence
            return newPrompt(o1, o2);

          if (p1) { // prompt played first
            // String, Character and Locale are matched on the declared type, the rest on the
            // runtime instance; Time is tested before Date because `java.sql.Time` is a subclass
            // of `java.util.Date`. A null value of some other declared type falls through to
            // return the prompt alone.
            if (expr2.getType().compareTo("java.lang.String") == 0)
              return newPrompt(o1, newGenStringPrompt(o2));
            else if ((numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isInstance(o2))
              return newPrompt(o1, newGenNumberPrompt(o2));
            else if (expr2.getType().compareTo("java.lang.Character") == 0)
              return newPrompt(o1, newGenCharPrompt(o2));
            else if ((timeClass == null ? timeClass = classForName("java.sql.Time") : timeClass).isInstance(o2))
              return newPrompt(o1, newGenTimePrompt(o2));
            else if ((dateClass == null ? dateClass = classForName("java.util.Date") : dateClass).isInstance(o2))
              return newPrompt(o1, newGenDatePrompt(o2));
            else if ((currencyClass == null ? currencyClass = classForName("com.cisco.util.Currency") : currencyClass).isInstance(o2))
              return newPrompt(o1, newGenCurrencyPrompt(o2));
            else if (expr2.getType().compareTo("java.util.Locale") == 0)
              return newPrompt(o1, newGenLocalePrompt(o2));
            else if (dclass.isInstance(o2))
              return newPrompt(o1, newDocumentPrompt(o2));
            else if (o2 == null)
              return o1;
            else
              throw new WFEvaluationException("invalid prompt concatenation: " + expr2.getType());
          }
          else { // prompt is played second
            // Mirror of the branch above with the prompt on the right: the non-prompt left value
            // is wrapped and placed first.
            if (expr1.getType().compareTo("java.lang.String") == 0)
              return newPrompt(newGenStringPrompt(o1), o2);
            else if ((numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isInstance(o1))
              return newPrompt(newGenNumberPrompt(o1), o2);
            else if (expr1.getType().compareTo("java.lang.Character") == 0)
              return newPrompt(newGenCharPrompt(o1), o2);
            else if ((timeClass == null ? timeClass = classForName("java.sql.Time") : timeClass).isInstance(o1))
              return newPrompt(newGenTimePrompt(o1), o2);
            else if ((dateClass == null ? dateClass = classForName("java.util.Date") : dateClass).isInstance(o1))
              return newPrompt(newGenDatePrompt(o1), o2);
            else if ((currencyClass == null ? currencyClass = classForName("com.cisco.util.Currency") : currencyClass).isInstance(o1))
              return newPrompt(newGenCurrencyPrompt(o1), o2);
            else if (expr1.getType().compareTo("java.util.Locale") == 0)
              return newPrompt(newGenLocalePrompt(o1), o2);
            else if (dclass.isInstance(o1))
              return newPrompt(newDocumentPrompt(o1), o2);
            else if (o1 == null)
              return o2;
            else
              throw new WFEvaluationException("invalid prompt concatenation: " + expr1.getType());
          }
        }
        catch (WFEvaluationException e) {
          // Rethrown unchanged so the "invalid prompt concatenation" message is not rewrapped by
          // the generic handler below.
          throw e;
        }
        catch (Exception e) {
          // Reflective errors are wrapped so callers only see `WFEvaluationException`.
          throw new WFEvaluationException("unable to concatenate prompts", e);
        }
      }
    }

    // not prompt related...do the math and string concatenation
    //
    if (expr1.getType().compareTo("java.lang.String") == 0) {
      // The right side goes through `String.valueOf`, so a null value becomes "null"; for example,
      // "a" plus 'b' yields "ab".
      String s1 = (String) o1;
      String s2 = String.valueOf(o2);
      return s1 + s2;
    }
    else if (expr2.getType().compareTo("java.lang.String") == 0) {
      // Mirror case with the String on the right; the left side is converted with
      // `String.valueOf`.
      String s1 = String.valueOf(o1);
      String s2 = (String) o2;
      return s1 + s2;
    }
    else if (expr1.getType().compareTo("java.lang.Character") == 0) {
      // Only the left side is tested here; after a successful `typeCheck`, a Character paired with
      // a String was already handled above, so the right side is a Character too, and 'a' plus 'b'
      // gives "ab" rather than a numeric sum.
      String s1 = String.valueOf(o1);
      String s2 = String.valueOf(o2);
      return s1 + s2;
    }
    else if (expr1.getType().compareTo("java.math.BigDecimal") == 0 || expr2.getType().compareTo("java.math.BigDecimal") == 0) {
      // Any BigDecimal side makes both operands BigDecimal through `FloatConstant.toBigDecimal`.
      BigDecimal v1 = FloatConstant.toBigDecimal((Number) o1);
      BigDecimal v2 = FloatConstant.toBigDecimal((Number) o2);
      return v1.add(v2);
    }
    else if ((expr1.getType().compareTo("java.math.BigInteger") == 0 && (expr2.getType().compareTo("java.lang.Float") == 0 || expr2.getType().compareTo("java.lang.Double") == 0))
        || (expr2.getType().compareTo("java.math.BigInteger") == 0 && (expr1.getType().compareTo("java.lang.Float") == 0 || expr1.getType().compareTo(
            "java.lang.Double") == 0))) {
      // BigInteger mixed with Float or Double is added as BigDecimal, matching `typeCheck`, where
      // such a pair only satisfies the final BigDecimal rule.
      BigDecimal v1 = FloatConstant.toBigDecimal((Number) o1);
      BigDecimal v2 = FloatConstant.toBigDecimal((Number) o2);
      return v1.add(v2);
    }
    else if (expr1.getType().compareTo("java.math.BigInteger") == 0 || expr2.getType().compareTo("java.math.BigInteger") == 0) {
      // Reached only when the other side is an Integer, Long or BigInteger. An Integer or Long
      // side is converted to BigInteger before adding.
      BigInteger v1 = IntConstant.toBigInteger((Number) o1);
      BigInteger v2 = IntConstant.toBigInteger((Number) o2);
      return v1.add(v2);
    }
    else if (expr1.getType().compareTo("java.lang.Double") == 0 || expr2.getType().compareTo("java.lang.Double") == 0) {
      // Double with any other numeric type is added in double arithmetic; for example, Integer 1
      // plus Double 2.5 yields 3.5.
      Number v1 = (Number) o1;
      Number v2 = (Number) o2;
      return new Double(v1.doubleValue() + v2.doubleValue());
    }
    else if (expr1.getType().compareTo("java.lang.Float") == 0 || expr2.getType().compareTo("java.lang.Float") == 0) {
      // Float paired with Integer or Long; both sides are converted with `floatValue`.
      Number v1 = (Number) o1;
      Number v2 = (Number) o2;
      return new Float(v1.floatValue() + v2.floatValue());
    }
    else if (expr1.getType().compareTo("java.lang.Long") == 0 || expr2.getType().compareTo("java.lang.Long") == 0) {
      Number v1 = (Number) o1;
      Number v2 = (Number) o2;
      // Long arithmetic, so a sum beyond the long range wraps around.
      return new Long(v1.longValue() + v2.longValue());
    }
    else if (expr1.getType().compareTo("java.lang.Integer") == 0|| expr2.getType().compareTo("java.lang.Integer") == 0) {
      Number v1 = (Number) o1;
      Number v2 = (Number) o2;
      // Int arithmetic wraps: `Integer.MAX_VALUE` plus 1 yields `Integer.MIN_VALUE`.
      return new Integer(v1.intValue() + v2.intValue());
    }
    else if ((expr1.getType().compareTo("com.cisco.prompt.Playable") == 0 || expr2.getType().compareTo("com.cisco.prompt.Playable") == 0) && error != null)
      throw new WFEvaluationException("prompt concatenation not available", error);
    else
      throw new WFEvaluationException("type mistmatch");
  }

  /**
   * Performs type checking on this expression.
   * <p>
   * Both sub-expressions are checked against the context. The resulting type
   * of the expression is stored for later evaluation.
   * 
   * @param context
   *          the context to check the expression against.
   * @return the declared type of this expression.
   * @throws WFSemanticException
   *           if a type mismatch is detected.
   */
  public String typeCheck(WFContextDefinition context) throws WFSemanticException {

    // Children are checked first so their types are set before `evaluate` reads them through
    // `getType()`.
    String type1 = expr1.typeCheck(context);
    String type2 = expr2.typeCheck(context);

    try {

      // A type name that cannot be loaded throws here and is wrapped as "unable to determine
      // type".
      Class c1 = Class.forName(type1);
      Class c2 = Class.forName(type2);

      // check for prompt combinations, if the media class exists
      //
      if (pclass != null) {

        // Assignability of the declared classes mirrors the runtime checks in `evaluate`; Date
        // assignability also admits `java.sql.Time`.
        boolean p1 = pclass.isAssignableFrom(c1);
        boolean p2 = pclass.isAssignableFrom(c2);

        if ((p1 && p2)
            || (p1 && type2.compareTo("java.lang.String") == 0)
            || (p1 && type2.compareTo("java.lang.Character") == 0)
            || (p1 && dclass.isAssignableFrom(c2))
            || (p1 && (numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isAssignableFrom(c2))
            || (p1 && (dateClass == null ? dateClass = classForName("java.util.Date") : dateClass).isAssignableFrom(c2))
            || (p1 && (currencyClass == null ? currencyClass = classForName("com.cisco.util.Currency") : currencyClass).isAssignableFrom(c2))
            || (p1 && (localeClass == null ? localeClass = classForName("java.util.Locale") : localeClass).isAssignableFrom(c2))
            || (p2 && type1.compareTo("java.lang.String") == 0)
            || (p2 && type1.compareTo("java.lang.Character") == 0)
            || (p2 && dclass.isAssignableFrom(c1))
            || (p2 && (numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isAssignableFrom(c1))
            || (p2 && (localeClass == null ? localeClass = classForName("java.util.Locale") : localeClass).isAssignableFrom(c1))
            || (p2 && (dateClass == null ? dateClass = classForName("java.util.Date") : dateClass).isAssignableFrom(c1))
            || (p2 && (currencyClass == null ? currencyClass = classForName("com.cisco.util.Currency") : currencyClass).isAssignableFrom(c1)))
          return type = "com.cisco.prompt.Playable";
      }

      // Text rules apply only to String and Character pairs, so a String paired with a number is
      // not text and is rejected at the end.
      boolean t1str = type1.compareTo("java.lang.String") == 0;
      boolean t2str = type2.compareTo("java.lang.String") == 0;
      boolean t1char = type1.compareTo("java.lang.Character") == 0;
      boolean t2char = type2.compareTo("java.lang.Character") == 0;

      if ((t1str && t2str)
          || (t1char && t2char)
          || (t1str && t2char)
          || (t1char && t2str))
        return type = "java.lang.String";

      // Both sides must be `Number` subclasses; numeric types not named below, such as `Short`,
      // match no rule and end in "Type Mismatch".
      if ((numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isAssignableFrom(c1)
          && (numberClass == null ? numberClass = classForName("java.lang.Number") : numberClass).isAssignableFrom(c2)) {

        boolean t1int = type1.compareTo("java.lang.Integer") == 0;
        boolean t2int = type2.compareTo("java.lang.Integer") == 0;

        // Identical types keep their own type; after these checks, mixed pairs climb a ladder:
        // Integer/Long gives Long, adding Float gives Float, adding Double gives Double,
        // Integer/Long/BigInteger gives BigInteger, and anything with BigDecimal gives BigDecimal.
        if (t1int && t2int)
          return type = "java.lang.Integer";

        boolean t1long = type1.compareTo("java.lang.Long") == 0;
        boolean t2long = type2.compareTo("java.lang.Long") == 0;

        if (t1long && t2long)
          return type = "java.lang.Long";

        boolean t1float = type1.compareTo("java.lang.Float") == 0;
        boolean t2float = type2.compareTo("java.lang.Float") == 0;

        if (t1float && t2float)
          return type = "java.lang.Float";

        boolean t1double = type1.compareTo("java.lang.Double") == 0;
        boolean t2double = type2.compareTo("java.lang.Double") == 0;

        if (t1double && t2double)
          return type = "java.lang.Double";

        boolean t1bigint = type1.compareTo("java.math.BigInteger") == 0;
        boolean t2bigint = type2.compareTo("java.math.BigInteger") == 0;

        if (t1bigint && t2bigint)
          return type = "java.math.BigInteger";

        // Worked example: Integer plus Long fails the same-type tests and stops here as Long,
        // while Long plus Float falls to the next rule and yields Float.
        if ((t1int || t1long) && (t2int || t2long))
          return type = "java.lang.Long";

        if ((t1int || t1long || t1float) && (t2int || t2long || t2float))
          return type = "java.lang.Float";

        if ((t1int || t1long || t1float || t1double) && (t2int || t2long || t2float || t2double))
          return type = "java.lang.Double";

        if ((t1int || t1long || t1bigint) && (t2int || t2long || t2bigint))
          return type = "java.math.BigInteger";

        // Catch-all for mixed numeric pairs; for example, Double plus BigInteger fails every
        // earlier rule and becomes BigDecimal.
        if ((t1int || t1long || t1float || t1double || t1bigint || type1.compareTo("java.math.BigDecimal") == 0) && (t2int || t2long || t2float || t2double || t2bigint || type2.compareTo("java.math.BigDecimal") == 0))
          return type = "java.math.BigDecimal";
      }
    } 
    catch (Exception e) {
      // Any exception from the class lookups is reported as a semantic error, with the original
      // exception as its cause.
      throw new WFSemanticException("unable to determine type", e);
    }

    // Reached by every pair that none of the rules above accepts.
    throw new WFSemanticException("Type Mismatch");
  }

  /**
   * Preprocesses this expression.
   * <p>
   * The preprocessor will forward preprocess calls on to its sub-expressions.
   * 
   * @param context
   *          the context to preprocess into.
   * @throws WFPreprocessException
   *           if an error occurs while performing preprocessing.
   */
  public void preprocess(WFContextDefinition context) throws WFPreprocessException {
    // Forwards to the children left then right, with no work of its own.
    expr1.preprocess(context);
    expr2.preprocess(context);
  }

  /*
   * Loads a class by name, turning a missing class into a NoClassDefFoundError.
   */
  static Class classForName(String name) {
    // Turns the checked `ClassNotFoundException` into an Error, so the lookup can sit inside
    // expressions with no throws clause; in the static block, the `LinkageError` handler catches
    // it.
    try {
      return Class.forName(name);
    } 
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Lazily filled class caches shared by all instances; `stringClass` and `characterClass` are
   * only set in the static initializer.
   */
  static Class numberClass;
  static Class stringClass;
  static Class characterClass;
  static Class currencyClass;
  static Class dateClass;
  static Class localeClass;
  static Class timeClass;

  static final long serialVersionUID = -6895846571070475442L;
  
}
