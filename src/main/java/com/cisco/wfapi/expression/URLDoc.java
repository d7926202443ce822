package com.cisco.wfapi.expression;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.expression.parse.parser;

import java.lang.reflect.Constructor;

/**
 * This class represents URLDoc nodes created using the URLDoc function.
 * @see ASTNode
 */
public
class URLDoc extends ASTNode
{
    private static Constructor urlDocCtor;
	private static Throwable error;

    // The document class is loaded by reflection, so it may be absent
    static {
	try {
	    // A load failure leaves urlDocCtor null and stores the cause in error, which later phases
	    // report.
	    Class urlDocClass = Class.forName ("com.cisco.doc.util.URLDocumentImpl");
	    urlDocCtor = urlDocClass.getConstructor (new Class [] { String.class } );
	} catch (LinkageError ex) {
	    // The class is available, but contains references to other class(es) which are not.
	    urlDocCtor = null;
	    ex.printStackTrace ();
	    error = ex;
	} catch (Exception ex) {
	    // The class is unavailable or something is wrong with the class

	    urlDocCtor = null;
	    ex.printStackTrace ();
	    error = ex;
	}
    }

    /**
     * Callers must first check that urlDocCtor is non-null; otherwise newInstance throws
     * NullPointerException.
     */
    static Object newDoc (Object str) throws Exception {
	if (str instanceof String) {
	    return urlDocCtor.newInstance (new Object [] { str });
	} else {
	    throw new IllegalArgumentException ("invalid argument");
	}
    }

    /**
     * This value is the same as the one in TTS; both are in the same package.
     */
    static final long serialVersionUID = -590058633437618755L;

    private ASTNode expr;

    private transient boolean bPrecomputed = false;
    private transient Object objPrecomputed = null;

    /**
     * URLDoc constructor
     * @param formula Assumed to be a string containing a URL.  Could be a substitution expression.
     */
    public URLDoc (String formula)
    {
		try {
			parser p = new parser ();

			p.setFormula (formula);
			expr = (ASTNode)p.parse ().value;
		} catch (Exception e) {
			// An unparseable formula is used as a literal URL string.
			expr = new StringConstant (formula, true);
		}
    }

    public String typeCheck (WFContextDefinition context) throws WFSemanticException
    {
		String type1 = expr.typeCheck (context);

		if (urlDocCtor == null) {
			throw new WFSemanticException ("URL Documents are unavailable", error);
		}

		// Only a String result is accepted; the node then has Document type.
		if (type1.compareTo ("java.lang.String") == 0) {
			type = "com.cisco.doc.Document";
		} else {
			throw new WFSemanticException ("Type Mismatch");
		}

		return type;
    }


    public void preprocess (WFContextDefinition context) throws WFPreprocessException
    {
		if (expr instanceof StringConstant) {
			// Constant URL documents are created just once, during the
			// preprocess.  We still check for the availability of the
			// URL Documents feature, however.
			expr.preprocess (context);
			if (urlDocCtor == null) {
				throw new WFPreprocessException ("URL Documents are unavailable", error);
			}
	
			try {
				// Constant URLs create the document once here; evaluate returns that same instance
				// on every call.
				objPrecomputed = URLDoc.newDoc (((StringConstant)expr).value);
				bPrecomputed = true;
			} catch (Exception ex) {
				throw new WFPreprocessException ("unable to create URL document", ex);
			}
		} else {
			expr.preprocess (context);
		}
    }

    /**
     *
     * Evaluates the expression and creates a URL document from the resulting String.
     * @param context the current workflow context
     */
    public Object evaluate (WFContext context) throws WFEvaluationException
    {
		// The cache is transient, so after deserialization each evaluate creates a new document
		// until preprocess runs again.
		if (bPrecomputed) {
			return objPrecomputed;
		}

		Object o1 = expr.evaluate (context);

		if (urlDocCtor == null) {
			throw new WFEvaluationException ("URL Documents are unavailable", error);
		}

		try {
			return newDoc (o1);
		} catch (Exception e) {
			throw new WFEvaluationException ("unable to create URL document", e);
		}
    }

}
