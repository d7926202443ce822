/*
 * Opens a URL and stores the resulting input stream in a workflow context variable, as a step that
 * can also be converted into a replacement step. compile() checks the URL and parameter
 * expressions and the output variable, and it always adds a deprecation message. preprocess()
 * turns those expression strings into Expression objects and looks up the output variable's index,
 * and execute() depends on all three, so preprocess() must run first. execute() builds a
 * form-encoded parameter string, then either appends it as a query string or writes it as the
 * request body. Custom serialization writes a version number followed by seven fields, and
 * convert() copies the settings onto the replacement step through reflection.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.doc.Document;
import com.cisco.text.StringFormat;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFObsoleteStep;
import com.cisco.wfapi.step.WFStep;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

public class OpenUrlStep extends CoreIoStep implements WFObsoleteStep {
    private static final long serialVersionUID = -210361617729773820L;

    static final String STEP_NAME = "Open URL";

    static final String SUBFACILITYNAME = "IO_STEPS"; 
    
    // Persistent variables
    protected int urlValueType;

    protected String urlManual;

    protected String urlVar;

    protected String method;

    protected String varName;

    /**
     * Parallel to paramValue: entry i here is a literal parameter name, and entry i there is the
     * expression giving its value.
     */
    protected Vector paramName = new Vector();

    protected Vector paramValue = new Vector();

    // Transient variables
    protected transient int varIndex = -1; 

    /**
     * Built by preprocess with one Expression per paramValue entry, in the same order; execute
     * reads it by paramName positions.
     */
    protected transient Vector paramExpr;

    protected transient Expression urlExpr;

    /**
     * Written as the first long of the serialized form; readObject uses it to choose a reader.
     */
    private static final long CURRENT_VERSION = 2;

    /**
     * Constructs a new step.
     */
    public OpenUrlStep() {
        // The step has one exit, and execute always returns 0.
        setNumberOfOutputPoints(1);
        method = "GET";
        urlValueType = VALUE_MANUAL;
    }

    /**
     * @return int
     */
    public int getUrlValueType() {
        return urlValueType;
    }

    /**
     * @return java.lang.String java.lang.String
     */
    public String getUrlManual() {
        return urlManual;
    }

    /**
     * @return String
     */
    public String getUrlVar() {
        return urlVar;
    }

    /**
     * @return String
     */
    public String getMethod() {
        return method;
    }

    /**
     * @return Vector
     */
    public Vector getParamName() {
        return paramName;
    }

    /**
     * @return Vector
     */
    public Vector getParamValue() {
        return paramValue;
    }

    /**
     * @return String
     */
    public String getVarName() {
        return varName;
    }

    /**
     * @param value
     *            int
     */
    public void setUrlValueType(int value) {
        urlValueType = value;
    }

    /**
     * @param value
     *            String
     */
    public void setUrlManual(String value) {
        urlManual = value;
    }

    /**
     * @param value
     *            String
     */
    public void setUrlVar(String value) {
        urlVar = value;
    }

    /**
     * @param value
     *            String
     */
    public void setMethod(String value) {
        method = value;
    }

    /**
     * @param value
     *            Vector
     */
    public void setParamName(Vector value) {
        paramName = value;
    }

    /**
     * @param value
     *            Vector
     */
    public void setParamValue(Vector value) {
        paramValue = value;
    }

    /**
     * @param value
     *            String
     */
    public void setVarName(String value) {
        varName = value;
    }

    /**
     * Reports errors at level 1 for a bad URL expression, mismatched parameter lists, bad
     * parameter expressions or a missing output variable, and always ends with a level 5
     * deprecation message.
     */
    public void compile(CompilationReport report) {
	WFContextDefinition context = container.getContextDefinition();
	if (urlValueType == VALUE_VARIABLE) {
		try {
			if (urlVar != null) {
		   		Expression expr = new Expression();
		   		expr.validate(context, urlVar, String.class, false);
				expr.typeCheck(context);
		   	} else {
		   		 report.addCompileError("URL: Invalid Expression", 1);
		   	}
		} catch (WFExpressionException e) {
		    	 report.addCompileError("URL: " + e.getMessage(), 1);
		} catch (Exception e) {
		    	 report.addCompileError("URL: " + e.getMessage(), 1);
		}
	}

	// execute pairs names and values by index, so the two vectors must have the same length.
	if (paramValue.size() != paramName.size()) {
	    	report.addCompileError("Number of parameter name and value mismatch", 1);
	}

	// Each value is validated as a String expression, and the message quotes the raw expression
	// text.
	for (Enumeration i = paramValue.elements(); i.hasMoreElements();) {
	    	String value = (String) i.nextElement();
		try {
		   	Expression expr = new Expression();
		   	expr.validate(context, value, String.class, false);
			expr.typeCheck(context);
		} catch (WFExpressionException e) {
		   	 report.addCompileError("Parameter " + value + ": " + e.getMessage(), 1);
		} catch (Exception e) {
		    	 report.addCompileError("Parameter " + value + ": " + e.getMessage(), 1);
		}
	}

	if (!context.contains(varName)) {
	   	 report.addCompileError(varName + " not exists", 1);
	}

    report.addCompileError("Open URL: This step has been deprecated.  Please refer to the Applications Developer's Guide for information on the replacing step.", 5);
    
    }

    /**
     * @see com.cisco.wfapi.step.WFStep#preprocess()
     */
    public void preprocess() throws WFPreprocessException {
    	// Registers tracing before anything else, so getTracingLog() is ready for execute.
    	registerTracingService(SUBFACILITYNAME);
	WFContextDefinition context = container.getContextDefinition();
	if (urlValueType == VALUE_VARIABLE) {
		try {
		   	urlExpr = new Expression();
		   	urlExpr.validate(context, urlVar, String.class, false);
		   	urlExpr.preprocess(context);
		} catch (WFExpressionException e) {
		   	 	throw new WFPreprocessException(e.toString());
		} catch (Exception e) {
		    	throw new WFPreprocessException(e.toString());
		}
	}
	// Replaced on every preprocess call, so repeated calls do not pile up entries.
	paramExpr = new Vector();
	for (Enumeration i = paramValue.elements(); i.hasMoreElements();) {
	    	String value = (String) i.nextElement();
		try {
		   	Expression expr = new Expression();
		   	expr.validate(context, value, String.class, false);
		   	expr.preprocess(context);
			paramExpr.addElement(expr);
		} catch (WFExpressionException e) {
		   	 	throw new WFPreprocessException(e.toString());
		} catch (Exception e) {
		    	throw new WFPreprocessException(e.toString());
		}
	}
	// Resolves the output variable once, so execute can set it by index; an unknown name fails
	// preprocessing with WFObjectNotFoundException.
	varIndex = context.indexOf(varName);
	if (varIndex == -1)
	   	throw new WFObjectNotFoundException();
    }

    /**
     * @see com.cisco.wfapi.step.WFStep#execute(WFWorkflowTask)
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
	// Example: names ["q","lang"] with values evaluating to "a b" and "en" give "q=a+b&lang=en",
	// because URLEncoder turns the space into "+".
	WFContext context = task.getContext();
	try {
		String urlString = evaluateUrl(context);
		String parameter = "";
		for (int i = 0; i < paramName.size(); ++i) {
		   	Expression expr = (Expression) paramExpr.elementAt(i);
	    	String name = (String) paramName.elementAt(i);
	    	name = URLEncoder.encode(name);
	    	String value = (String) expr.evaluate(context);
	    	value = URLEncoder.encode(value);
		    // Only the second and later pairs get a leading "&". Despite its indentation, the
		    // append on the next line runs on every iteration.
		    if (parameter.length() > 0)
		    	parameter = parameter + "&";
		    	parameter = parameter + name + "=" + value;
		}
	    InputStream in;
		// Any method other than POST (case-insensitive), including unknown ones, takes this path
		// and sends the parameters in the query string.
		if (!method.equalsIgnoreCase("POST")) {
		   	if (parameter.length() > 0)
		    		urlString = urlString + "?" + parameter;
			getTracingLog().trace("Task: " + task.getID() + " " + "URL String: " + urlString);
		   	URL url = new URL(urlString);
		   	in = new BufferedInputStream(url.openStream());
		} else {
			getTracingLog().trace("Task: " + task.getID() + " " + "URL String: " + urlString);
			getTracingLog().trace("Task: " + task.getID() + " " + "Parameter: " + parameter);
	   		URL url = new URL(urlString);
	   		URLConnection connection = url.openConnection();
	   		// Output must be enabled before getOutputStream() can be called, and on an HTTP
	   		// connection this turns the request into a POST.
	   		connection.setDoOutput(true);
	   		PrintWriter out = new PrintWriter(connection.getOutputStream());
	   		// println writes the body followed by a line terminator, and close() flushes it before
	   		// the response is read.
	   		out.println(parameter);
	   		out.close();
		   	in = new BufferedInputStream(connection.getInputStream());
		}
		// The stream is stored unread and this step never closes it, so whatever reads the
		// variable owns the open connection.
		context.setValue(varIndex, in);
	} catch (IOException e) {
		getTracingLog().trace("Task: " + task.getID() + " " + "OpenUrlStep: " + e.toString());
	   	throw new WFExecutionException("Exception in Open URL", e);
	}
	return 0;
    }

    /**
     * urlExpr is set only when preprocess() saw urlValueType VALUE_VARIABLE.
     */
    private String evaluateUrl(WFContext context) throws WFEvaluationException {
	// In manual mode the literal URL is used without any expression evaluation.
	if (urlValueType == VALUE_MANUAL) {
		return urlManual;
	} else {
		return (String)urlExpr.evaluate(context);
	}
    }

    /**
     * @see com.cisco.wfapi.step.WFStep#getDescription()
     */
    public String getDescription() {
	// Example: varName "doc" with manual URL "u" gives doc=Open URL("u"), while variable mode with
	// urlVar "u" gives doc=Open URL(u). Empty parts are left out.
	String urlParam = "";
	if (urlValueType == VALUE_MANUAL) {
	    	if (urlManual != null && urlManual.length() > 0)
			urlParam = "(\"" + urlManual + "\")";
	} else {
	    	if (urlVar != null && urlVar.length() > 0)
			urlParam = "(" + urlVar + ")";
	}
	String outputParam = "";
	if (varName != null && varName.length() > 0)
	    	outputParam = varName + "=";
	return outputParam + STEP_NAME + urlParam;
    }

    private void readObject(ObjectInputStream in) throws IOException,
	    ClassNotFoundException {
	// The version long comes before any field. A matching version uses the current layout, and any
	// other value goes to readObjectIncompatibleVersion.
	long objectVersion = in.readLong();
	if (objectVersion == this.getVersionID()) {
	    this.readObjectCurrentVersion(in);
	} else
	    this.readObjectIncompatibleVersion(objectVersion, in);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
	out.writeLong(this.getVersionID());
	this.writeObjectCurrentVersion(out);
    }

    private long getVersionID() {
	return CURRENT_VERSION;
    }

    private void readObjectCurrentVersion(ObjectInputStream stream)
	    throws IOException, ClassNotFoundException {
	// Reads fields in exactly the order writeObjectCurrentVersion writes them, with urlValueType
	// boxed as an Integer.
	Integer i = (Integer) stream.readObject();
	urlValueType = i.intValue();
	urlManual = (String) stream.readObject();
	urlVar = (String) stream.readObject();
	method = (String) stream.readObject();
	varName = (String) stream.readObject();
	paramName = (Vector) stream.readObject();
	paramValue = (Vector) stream.readObject();
    }

    /**
     * Version 1 has the same seven-field layout as the current version.
     */
    private void readObjectVersionOne(ObjectInputStream stream)
	    throws IOException, ClassNotFoundException {
	Integer i = (Integer) stream.readObject();
	urlValueType = i.intValue();
	urlManual = (String) stream.readObject();
	urlVar = (String) stream.readObject();
	method = (String) stream.readObject();
	varName = (String) stream.readObject();
	paramName = (Vector) stream.readObject();
	paramValue = (Vector) stream.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream)
	    throws IOException {
	// This order defines the stream format, and both readers must follow it.
	stream.writeObject(new Integer(urlValueType));
	stream.writeObject(urlManual);
	stream.writeObject(urlVar);
	stream.writeObject(method);
	stream.writeObject(varName);
	stream.writeObject(paramName);
	stream.writeObject(paramValue);
    }

    private void readObjectIncompatibleVersion(long versionID,
	    ObjectInputStream stream) throws IOException,
	    ClassNotFoundException {
	int id = (int) versionID;
	switch (id) {
	case 1:
	    // At design time, a version 1 object read from a plain ObjectInputStream, not a
	    // WFObjectInput, fails with WFConversionNeededException so conversion can take place.
	    if (Beans.isDesignTime()
		    && !(stream instanceof WFObjectInput)) {
		throw new WFConversionNeededException(
			"Conversion is needed for: Open URL");
	    }
	    this.readObjectVersionOne(stream);
	    break;
	default:
	    {
	    // Any other version reads no fields from the stream.
	    break;
	    }
	}
    }
    
    /**
     * Loads the replacement step class by name, has the converter replace this step, and then sets
     * the URL, method, parameter names, parameter formulas and document variable by reflection.
     * Any failure, including a missing class or method, is wrapped in com.cisco.io.IOException.
     */
    public void convert(WFConverter converter) throws IOException {
        Object object = null;
        try {
	    Class classDefinition = Class.forName("com.cisco.wf.steps.io.CreateURLDocStepBeanInfo");
	    Class myClass = Class.forName("com.cisco.wf.steps.io.CreateURLDocStep");
	    WFStep myStep = converter.replace(classDefinition.getName());
	    Class[] parameterTypes ={ String.class };
	    Object[] arguments = null;
	    
            // A manual URL is passed through StringFormat.encode, and a null or empty one becomes
            // "". A variable URL's expression text is passed unchanged.
            if (urlValueType == VALUE_MANUAL) {
		String url = "";
		
		    if (urlManual != null && urlManual.length() > 0)
			url = StringFormat.encode(urlManual);
		arguments = new Object[] { url };
	    } else {
	        arguments = new Object[] { urlVar };
	    }
	    
	    Method myMethod= myClass.getMethod("setUrlFormula", parameterTypes);
	    myMethod.invoke(myStep, arguments);

	    parameterTypes = new Class[] {String.class};
	    arguments = new Object[] { method };
	    myMethod = myClass.getMethod("setMethod", parameterTypes);
	    myMethod.invoke(myStep, arguments);


            parameterTypes = new Class[] {Vector.class};
	    arguments = new Object[] { paramName };
	    myMethod = myClass.getMethod("setParamName", parameterTypes);
	    myMethod.invoke(myStep, arguments);

            parameterTypes = new Class[] {Vector.class};
	    arguments = new Object[] { paramValue };
	    myMethod = myClass.getMethod("setParamFormulas", parameterTypes);
	    myMethod.invoke(myStep, arguments);

    	    // The old output variable is removed and a Document-typed one named with a "_doc"
    	    // suffix is added, so "page" becomes "page_doc". When varName is null or empty, no
    	    // output variable is set.
    	    if (varName != null && (!varName.equals("")) ) {
    		converter.removeVar(varName);
    		String vname = varName+"_doc";
    		
    		converter.addVarExpr(vname, Document.class.getName());
    		
    	        parameterTypes = new Class[] {String.class};
    	        arguments = new Object[] {vname};
    	        myMethod = myClass.getMethod("setDocVarName", parameterTypes);
    	        myMethod.invoke(myStep, arguments);
    	    }
        
        } catch (Exception e) {
            throw new com.cisco.io.IOException("Unable to convert " +
            STEP_NAME, e);
        }
    }       
}
