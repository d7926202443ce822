package com.cisco.prompt;

/**
 * Prompt of type "number": each constructor and setArgs overload boxes its primitives and hands
 * them to GeneratedPrompt under TYPE, so a long, float, double, Number or String all end up as the
 * same first argument.
 */
public class GeneratedNumber
extends GeneratedPrompt
{

/**
 * Default serialization is kept compatible by this fixed UID, while the stream layout itself is
 * guarded separately by the version int that writeObject puts first.
 */
static final long serialVersionUID = 1975078910648839075L;

/**
 * Bump this when the fields written by writeObjectCurrentVersion change; readObject rejects any
 * stream whose leading int differs, so old streams then fail with an IOException instead of being
 * misread.
 */
private final static int CURRENT_VERSION = 1;

private static int getVersionID() {
  return CURRENT_VERSION;
}

/**
 * Constant is a name of this prompt type
 */
public static final String TYPE = "number";

/**
 * Name of the default constructor of this prompt type
 */
public static final String DEFAULT_CTOR = "default";

/**
 * Returns the description of the constructors for this prompt type. This
 * is used internally by the generator.
 */
public final static GeneratedPrompt.Constructor[] getConstructors() {
  // The order and names here ("default", "gender", "full", "gender.full") describe the argument
  // shapes the overloads below build: the number always comes first, then the play flag, then
  // gender. The Boolean and Integer overloads must keep that order to match these descriptions.
  return new GeneratedPrompt.Constructor[] {
    // public GeneratedNumber(Number number);
    new GeneratedPrompt.Constructor(
      TYPE,
      DEFAULT_CTOR,
      new GeneratedPrompt.Field(
        "number",
        new Class[] {
          (numberClass == null)?(numberClass = loadClass("java.lang.Number")):numberClass,
          (stringClass == null)?(stringClass = loadClass("java.lang.String")):stringClass,
        }
      )
    ),
    // public GeneratedNumber(Number number, Integer gender);
    new GeneratedPrompt.Constructor(
      TYPE,
      "gender",
      new GeneratedPrompt.Field[] {
        new GeneratedPrompt.Field(
          "number",
          new Class[] {
            (numberClass == null)?(numberClass = loadClass("java.lang.Number")):numberClass,
            (stringClass == null)?(stringClass = loadClass("java.lang.String")):stringClass,
          }
        ),
        new GeneratedPrompt.Field(
          "gender",
          (numberClass == null)?(numberClass = loadClass("java.lang.Number")):numberClass
        )
      }
    ),
    // public GeneratedNumber(Number number, Boolean play);
    new GeneratedPrompt.Constructor(
      TYPE,
      "full",
      new GeneratedPrompt.Field[] {
        new GeneratedPrompt.Field(
          "number",
          new Class[] {
            (numberClass == null)?(numberClass = loadClass("java.lang.Number")):numberClass,
            (stringClass == null)?(stringClass = loadClass("java.lang.String")):stringClass,
          }
        ),
        new GeneratedPrompt.Field(
          "play.full",
          (booleanClass == null)?(booleanClass = loadClass("java.lang.Boolean")):booleanClass
        )
      }
    ),
    // public GeneratedNumber(Number number, Boolean play, Integer gender);
    new GeneratedPrompt.Constructor(
      TYPE,
      "gender.full",
      new GeneratedPrompt.Field[] {
        new GeneratedPrompt.Field(
          "number",
          new Class[] {
            (numberClass == null)?(numberClass = loadClass("java.lang.Number")):numberClass,
            (stringClass == null)?(stringClass = loadClass("java.lang.String")):stringClass,
          }
        ),
        new GeneratedPrompt.Field(
          "play.full",
          (booleanClass == null)?(booleanClass = loadClass("java.lang.Boolean")):booleanClass
        ),
        new GeneratedPrompt.Field(
          "gender",
          (numberClass == null)?(numberClass = loadClass("java.lang.Number")):numberClass
        )
      }
    )
    // end of the constructors list
  };
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedNumber(long number) {
  // A long is boxed as Long, so it reaches GeneratedPrompt as a Number and satisfies the "number"
  // field, which accepts a Number or a String.
  super(TYPE, new Long(number));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedNumber(float number) {
  // A float keeps its fractional part as a Float; nothing here rounds it.
  super(TYPE, new Float(number));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedNumber(double number) {
  super(TYPE, new Double(number));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedNumber(Number number) {
  // The Number is passed on as given, with no copy, so a null reaches the superclass unchanged.
  super(TYPE, number);
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedNumber(String number) {
  // The String form is accepted by the "number" field alongside Number; this class does not parse
  // or check its text.
  super(TYPE, number);
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(long number, boolean play) {
  // use the constructor with Boolean values
  super(TYPE, new Long(number), new Boolean(play));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(float number, boolean play) {
  // use the constructor with Boolean values
  super(TYPE, new Float(number), new Boolean(play));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(double number, boolean play) {
  // use the constructor with Boolean values
  super(TYPE, new Double(number), new Boolean(play));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(Number number, boolean play) {
  // use the constructor with Boolean values
  super(TYPE, number, new Boolean(play));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(String number, boolean play) {
  // use the constructor with Boolean values
  super(TYPE, number, new Boolean(play));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(Number number, Boolean play) {
  // The play flag is the second argument, matching the "full" constructor whose second field is
  // "play.full".
  super(TYPE, number, play);
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(String number, Boolean play) {
  super(TYPE, number, play);
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(long number, int gender) {
  // use the constructor with Integer values
  super(TYPE, new Long(number), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(float number, int gender) {
  // use the constructor with Integer values
  super(TYPE, new Float(number), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(double number, int gender) {
  // use the constructor with Integer values
  super(TYPE, new Double(number), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(Number number, int gender) {
  // use the constructor with Integer values
  super(TYPE, number, new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(String number, int gender) {
  // use the constructor with Integer values
  super(TYPE, number, new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(Number number, Integer gender) {
  // The gender is the second argument, matching the "gender" constructor; its field type is
  // Number, so an Integer fits.
  super(TYPE, number, gender);
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(String number, Integer gender) {
  super(TYPE, number, gender);
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(long number, boolean play, int gender) {
  // use the constructor with Boolean and Integer values
  super(TYPE, new Long(number), new Boolean(play), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(float number, boolean play, int gender) {
  // use the constructor with Boolean and Integer values
  super(TYPE, new Float(number), new Boolean(play), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(double number, boolean play, int gender) {
  // use the constructor with Boolean and Integer values
  super(TYPE, new Double(number), new Boolean(play), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(Number number, boolean play, int gender) {
  // use the constructor with Boolean and Integer values
  super(TYPE, number, new Boolean(play), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(String number, boolean play, int gender) {
  // use the constructor with Boolean and Integer values
  super(TYPE, number, new Boolean(play), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(Number number, Boolean play, Integer gender) {
  // Three-argument form: the order must be number, play, gender to line up with the "gender.full"
  // description.
  super(TYPE, number, play, gender);
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedNumber(String number, Boolean play, Integer gender) {
  super(TYPE, number, play, gender);
}

/**
 * Constructor used to initialize a prompt producing the <code>number</code>
 * prompt with specified arguments.
 *
 * @param args arguments to form the actual constructor.
 */
public GeneratedNumber(Object[] args) {
  // The raw array is passed through as given; its length and element types decide which
  // constructor description applies.
  super(TYPE, args);
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 */
public void setArgs(long number) {
  // Each setArgs overload builds the same array shape as the matching constructor, so the prompt
  // can be re-pointed without making a new object.
  setArgs(new Object[] { new Long(number) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 */
public void setArgs(float number) {
  setArgs(new Object[] { new Float(number) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 */
public void setArgs(double number) {
  setArgs(new Object[] { new Double(number) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 */
public void setArgs(Number number) {
  // A null Number lands in the array as null; no check is made here.
  setArgs(new Object[] { number });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 */
public void setArgs(String number) {
  setArgs(new Object[] { number });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(long number, boolean play) {
  // use the constructor with Boolean values
  setArgs(new Object[] { new Long(number), new Boolean(play) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(float number, boolean play) {
  // use the constructor with Boolean values
  setArgs(new Object[] { new Float(number), new Boolean(play) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(double number, boolean play) {
  // use the constructor with Boolean values
  setArgs(new Object[] { new Double(number), new Boolean(play) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(Number number, boolean play) {
  // use the constructor with Boolean values
  setArgs(new Object[] { number, new Boolean(play) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(String number, boolean play) {
  // use the constructor with Boolean values
  setArgs(new Object[] { number, new Boolean(play) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(Number number, Boolean play) {
  // Two-element array with the play flag second, the same layout as the "full" constructor.
  setArgs(new Object[] { number, play });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param play the <code>play full</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(String number, Boolean play) {
  setArgs(new Object[] { number, play });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(long number, int gender) {
  // use the constructor with Integer values
  setArgs(new Object[] { new Long(number), new Integer(gender) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(float number, int gender) {
  // use the constructor with Integer values
  setArgs(new Object[] { new Float(number), new Integer(gender) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(double number, int gender) {
  // use the constructor with Integer values
  setArgs(new Object[] { new Double(number), new Integer(gender) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(Number number, int gender) {
  // use the constructor with Integer values
  setArgs(new Object[] { number, new Integer(gender) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(String number, int gender) {
  // use the constructor with Integer values
  setArgs(new Object[] { number, new Integer(gender) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(Number number, Integer gender) {
  // Two-element array with gender second, the same layout as the "gender" constructor.
  setArgs(new Object[] { number, gender });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(String number, Integer gender) {
  setArgs(new Object[] { number, gender });
}

/**
 * Custom hook for Java serialization: it reads the version int that writeObject wrote first, then
 * dispatches on it.
 */
private void readObject(
  java.io.ObjectInputStream in
) throws java.io.IOException, ClassNotFoundException {
  int version = in.readInt();
  // Only an exact match is read; any other value, older or newer, goes to the incompatible path.
  if (version == getVersionID()) {
    readObjectCurrentVersion(in);
  }
  else {
    // This always throws, so deserializing a stream from another version ends in an IOException.
    readObjectIncompatibleVersion(version, in);
  }
}

/**
 * Writes the version marker before any payload so readObject can check it before reading anything
 * else.
 */
private void writeObject(
  java.io.ObjectOutputStream out
) throws java.io.IOException {
  out.writeInt(getVersionID());
  writeObjectCurrentVersion(out);
}

/**
 * Reads nothing: with version 1 this class adds no serialized state beyond the version int.
 */
private void readObjectCurrentVersion(
  java.io.ObjectInputStream in
) throws java.io.IOException, ClassNotFoundException {

}

/**
 * Writes nothing, to mirror readObjectCurrentVersion; the two must stay symmetric or streams will
 * be misread.
 */
private void writeObjectCurrentVersion(
  java.io.ObjectOutputStream out
) throws java.io.IOException {
}

private void readObjectIncompatibleVersion(
  int version,
  java.io.ObjectInputStream in
) throws java.io.IOException, ClassNotFoundException {
  // The message carries the version number found in the stream, e.g. "unsupported version format:
  // 2".
  throw new java.io.IOException(
    "unsupported version format: " + version
  );
}

/**
 * These Class caches are filled lazily by getConstructors through loadClass; the null-then-assign
 * check is not synchronized, but concurrent callers only resolve the same class again.
 */
private static Class numberClass;
private static Class stringClass;
private static Class booleanClass;
/**
 * Resolves a class by name with Class.forName and turns a checked ClassNotFoundException into a
 * NoClassDefFoundError, so callers such as getConstructors need not declare the checked exception.
 */
private static Class loadClass(java.lang.String className) {
  Class theClass;
  try {
    theClass = Class.forName(className);
  }
  catch(ClassNotFoundException e) {
    // Only the message is kept; the original exception is not attached as the cause.
    throw new NoClassDefFoundError(e.getMessage());
  }
  return theClass;
}

}
