package com.cisco.prompt;

/**
 * Prompt of type "ordinal": it accepts the same kinds of number as GeneratedNumber but has no play
 * flag, only an optional gender.
 */
public class GeneratedOrdinal
extends GeneratedPrompt
{

/**
 * Fixed UID that keeps default serialization compatible; the layout itself is guarded by the
 * leading version int.
 */
static final long serialVersionUID = -4035031706807903939L;

/**
 * Bump this when the serialized fields change; readObject rejects any stream that carries a
 * different value.
 */
private final static int CURRENT_VERSION = 1;

private static int getVersionID() {
  return CURRENT_VERSION;
}

/**
 * Constant is a name of this prompt type
 */
public static final String TYPE = "ordinal";

/**
 * Name of the default constructor of this prompt type
 */
public static final String DEFAULT_CTOR = "default";

/**
 * Returns the description of the constructors for this prompt type. This
 * is used internally by the generator.
 */
public final static GeneratedPrompt.Constructor[] getConstructors() {
  // Only two shapes are described here: number alone, or number followed by gender. No overload
  // below passes a play flag.
  return new GeneratedPrompt.Constructor[] {
    // public GeneratedOrdinal(Number number);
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
    // public GeneratedOrdinal(Number number, Integer gender);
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
    )
    // end of the constructors list
  };
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedOrdinal(int number) {
  // Unlike GeneratedNumber, an int overload exists, so an int argument becomes an Integer rather
  // than being widened to a Long.
  super(TYPE, new Integer(number));
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedOrdinal(int number, int gender) {
  // use the constructor with Integer values
  super(TYPE, new Integer(number), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedOrdinal(long number) {
  // A long is boxed as Long; it still matches the "number" field, which takes any Number.
  super(TYPE, new Long(number));
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedOrdinal(long number, int gender) {
  // use the constructor with Integer values
  super(TYPE, new Long(number), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedOrdinal(float number) {
  // A fractional value is accepted and passed on as is; whether an ordinal of 2.5 makes sense is
  // left to the superclass.
  super(TYPE, new Float(number));
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedOrdinal(float number, int gender) {
  // use the constructor with Integer values
  super(TYPE, new Float(number), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedOrdinal(double number) {
  super(TYPE, new Double(number));
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedOrdinal(double number, int gender) {
  // use the constructor with Integer values
  super(TYPE, new Double(number), new Integer(gender));
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedOrdinal(Number number) {
  // The Number is passed through unchanged, including null.
  super(TYPE, number);
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedOrdinal(Number number, Integer gender) {
  // The gender is the second argument, matching the "gender" constructor.
  super(TYPE, number, gender);
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 */
public GeneratedOrdinal(String number) {
  // The String is handed on as is; no parsing happens here.
  super(TYPE, number);
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public GeneratedOrdinal(String number, Integer gender) {
  // Same order as the "gender" description: number first, then gender.
  super(TYPE, number, gender);
}

/**
 * Constructor used to initialize a prompt producing the <code>ordinal</code>
 * prompt with specified arguments.
 *
 * @param args arguments to form the actual constructor.
 */
public GeneratedOrdinal(Object[] args) {
  // The raw array is passed through; its contents decide which description applies.
  super(TYPE, args);
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 */
public void setArgs(int number) {
  // Each setArgs overload builds the same array as the matching constructor, so the prompt's
  // arguments can be replaced in place.
  setArgs(new Object[] { new Integer(number) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(int number, int gender) {
  // use the constructor with Integer values
  setArgs(new Object[] { new Integer(number), new Integer(gender) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 */
public void setArgs(long number) {
  setArgs(new Object[] { new Long(number) });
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
 */
public void setArgs(float number) {
  setArgs(new Object[] { new Float(number) });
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
 */
public void setArgs(double number) {
  setArgs(new Object[] { new Double(number) });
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
 */
public void setArgs(Number number) {
  // Single-element array; a null Number stays null.
  setArgs(new Object[] { number });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(Number number, Integer gender) {
  // Two-element array in the same order as the "gender" constructor.
  setArgs(new Object[] { number, gender });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 */
public void setArgs(String number) {
  // Unlike the String constructor, this copies the text with new String, so a null argument throws
  // a NullPointerException here rather than reaching the superclass.
  setArgs(new Object[] { new String(number) });
}

/**
 * Sets the arguments of the current constructor.
 *
 * @param number the argument of an initialized constructor.
 * @param gender the <code>gender</code> flag
 * argument of an initialized constructor.
 */
public void setArgs(String number, Integer gender) {
  // Also copies the text, so a null number throws a NullPointerException; gender is passed as
  // given.
  setArgs(new Object[] { new String(number), gender });
}

/**
 * Serialization hook: it reads the version int first and reads further only on an exact match.
 */
private void readObject(
  java.io.ObjectInputStream in
) throws java.io.IOException, ClassNotFoundException {
  int version = in.readInt();
  if (version == getVersionID()) {
    readObjectCurrentVersion(in);
  }
  else {
    // This always throws an IOException, so streams from any other version are refused.
    readObjectIncompatibleVersion(version, in);
  }
}

/**
 * Writes the version marker before any payload, for readObject to check.
 */
private void writeObject(
  java.io.ObjectOutputStream out
) throws java.io.IOException {
  out.writeInt(getVersionID());
  writeObjectCurrentVersion(out);
}

/**
 * Empty because version 1 has no extra state; it must stay in step with writeObjectCurrentVersion.
 */
private void readObjectCurrentVersion(
  java.io.ObjectInputStream in
) throws java.io.IOException, ClassNotFoundException {

}

private void writeObjectCurrentVersion(
  java.io.ObjectOutputStream out
) throws java.io.IOException {
}

private void readObjectIncompatibleVersion(
  int version,
  java.io.ObjectInputStream in
) throws java.io.IOException, ClassNotFoundException {
  // The message carries the version found in the stream, e.g. "unsupported version format: 2".
  throw new java.io.IOException(
    "unsupported version format: " + version
  );
}

/**
 * Lazily filled caches for getConstructors; the unsynchronized fill is harmless because every
 * caller resolves the same class.
 */
private static Class numberClass;
private static Class stringClass;
/**
 * Turns a checked ClassNotFoundException into a NoClassDefFoundError, keeping only its message.
 */
private static Class loadClass(java.lang.String className) {
  Class theClass;
  try {
    theClass = Class.forName(className);
  }
  catch(ClassNotFoundException e) {
    throw new NoClassDefFoundError(e.getMessage());
  }
  return theClass;
}

}
