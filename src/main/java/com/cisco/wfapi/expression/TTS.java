package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.parse.parser;

import java.lang.reflect.Constructor;

/**
 * This class represents TTS nodes created using the TTS function.
 * @see ASTNode
 */
public
class TTS extends ASTNode
{
    private static Constructor textPromptCtor;
    private static Constructor documentPromptCtor;
    private static Class documentClass;
    private static Throwable error;

    // Prompt and document classes are loaded by reflection, so they may be absent
    static {
	// Any load failure leaves all three reflective handles null and records the cause in error, so
	// later phases can report it.
	try {
	    documentClass = Class.forName ("com.cisco.doc.Document");

	    Class promptClass = Class.forName ("com.cisco.prompt.TTSTextPrompt");
	    textPromptCtor = promptClass.getConstructor (new Class [] { String.class } );

	    promptClass = Class.forName ("com.cisco.prompt.TTSDocumentPrompt");
	    documentPromptCtor = promptClass.getConstructor (new Class [] { documentClass } );
	} catch (LinkageError ex) {
	    // The class is available, but contains references to other class(es) which are not.
	    documentClass = null;
	    textPromptCtor = null;
	    documentPromptCtor = null;
	    ex.printStackTrace ();
	    error = ex;
	} catch (Exception ex) {
	    // The class is unavailable or something is wrong with the class

	    documentClass = null;
	    textPromptCtor = null;
	    documentPromptCtor = null;
	    ex.printStackTrace ();
	    error = ex;
	}
    }

    /**
     * Callers must first check that textPromptCtor is non-null; when loading failed documentClass
     * is also null, and a non-String argument would then throw NullPointerException.
     */
    static Object newPrompt (Object obj) throws Exception {
	if (obj instanceof String) {
	    return textPromptCtor.newInstance (new Object [] { obj });
	} else
	if (documentClass.isInstance (obj)) {
	    return documentPromptCtor.newInstance (new Object [] { obj });
	} else {
	    throw new IllegalArgumentException ("invalid argument");
	}
    }

    static final long serialVersionUID = -590058633437618755L;

    private ASTNode expr;

    private transient boolean bPrecomputed = false;
    private transient Object objPrecomputed = null;

    /**
     * TTS constructor
     * @param formula a substitution expression; if it cannot be parsed it is
     * used as literal text.
     */
    public TTS (String formula)
    {
		try {
			parser p = new parser ();

			p.setFormula (formula);
			// Parse failure of any kind falls back to treating the whole formula as literal text.
			expr = (ASTNode)p.parse ().value;
		} catch (Exception e) {
			expr = new StringConstant (formula, true);
		}
    }

    public String typeCheck (WFContextDefinition context) throws WFSemanticException
    {
		String type1 = expr.typeCheck (context);

		// Availability is checked after the child's type check, so child errors are reported
		// first.
		if (textPromptCtor == null) {
			throw new WFSemanticException ("TTS Prompts are unavailable", error);
		}

		if (type1.compareTo ("java.lang.String") == 0
		      || type1.compareTo ("com.cisco.doc.Document") == 0) {
			type = "com.cisco.prompt.Playable";
		} else {
			throw new WFSemanticException ("Type Mismatch");
		}

		return type;
    }


    public void preprocess (WFContextDefinition context) throws WFPreprocessException
    {
		if (expr instanceof StringConstant) {
			// Constant text plays don't need to be precomputed each time, we
			// create them just once, during the preprocess.  We still check
			// for the availability of the TTS Prompts feature, however.
			expr.preprocess (context);
			if (textPromptCtor == null) {
				throw new WFPreprocessException ("TTS Prompts are unavailable", error);
			}
	
			try {
				// Constant text builds its prompt once here, and every later evaluate returns that
				// same object.
				objPrecomputed = TTS.newPrompt (((StringConstant)expr).value);
				bPrecomputed = true;
			} catch (Exception ex) {
				throw new WFPreprocessException ("unable to create TTS prompt", ex);
			}
		} else {
			expr.preprocess (context);
		}
    }

    /**
     *
     * Evaluates the expression and creates a TTS prompt from the resulting
     * String or Document.<BR>
     * @param context the current workflow context
     */
    public Object evaluate (WFContext context) throws WFEvaluationException
    {
		// The cached fields are transient, so after deserialization this is false until preprocess
		// runs again.
		if (bPrecomputed) {
			return objPrecomputed;
		}

		Object o1 = expr.evaluate (context);

		if (textPromptCtor == null) {
			throw new WFEvaluationException ("TTS Prompts are unavailable", error);
		}

		try {
			return newPrompt (o1);
		} catch (Exception e) {
			throw new WFEvaluationException ("unable to create TTS prompt", e);
		}
    }

}
