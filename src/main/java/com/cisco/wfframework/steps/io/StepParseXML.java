/*
 * Parses an XML input stream held in one workflow context variable into a DOM Document with the
 * Xerces DOMParser, and stores the Document in another context variable. preprocess must run
 * before execute: it turns both variable names into context indexes and prepares the optional
 * system-ID formula, and execute relies on both. execute first peeks at the stream through isEOF,
 * and an exhausted stream stores null instead of being parsed. Parser diagnostics go to the nested
 * Errors handler, which traces them and groups their text by DOM node. Custom serialization writes
 * a version number ahead of the three configured strings, and convert uses reflection to swap the
 * step for a document-based replacement.
 */
package com.cisco.wfframework.steps.io;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFObsoleteStep;
import com.cisco.wfapi.step.WFStep;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Invokes the internal XML parser to parse the XML stream.
 */

public class StepParseXML extends CoreIoStep implements WFObsoleteStep {

	private static final long serialVersionUID = 1660772956106263003L;

	/**
	 * Step name used in conversion messages and errors.
	 */
	static final String STEP_NAME = "Parse XML";

	/**
	 * Tracing subfacility that preprocess registers.
	 */
	static final String SUBFACILITYNAME = "IO_STEPS";

	/**
	 * Name of the context variable holding the InputStream to parse; preprocess resolves it to
	 * xmlSourceIndex.
	 */
	private String XMLSourceName = "";

	/**
	 * Name of the context variable that receives the parsed Document, or null when the stream is
	 * already at its end.
	 */
	private String XMLResultName = "";

	/**
	 * Optional expression whose String result becomes the parse's system ID; null or empty means
	 * no system ID is set.
	 */
	private String XMLSourceFormula = "";

	/**
	 * Context index found by preprocess, or -1 before that; it is transient, so it is recomputed
	 * rather than serialized.
	 */
	private transient int xmlSourceIndex = -1;

	private transient int xmlResultIndex = -1;

	/**
	 * Built by preprocess or compile only when the formula is non-empty; while it is null, execute
	 * leaves the system ID unset.
	 */
	protected transient Expression xmlSourceExpr = null;

	/**
	 * Written first by writeObject; readObject compares the stored value with it to choose how to
	 * read the rest.
	 */
	private static final long CURRENT_VERSION = 3;

	/**
	 * Default constructor
	 */
	public StepParseXML() {
		super();
		setNumberOfOutputPoints(1);
	}

	/** 
	 * Verifies that the source and result variables exist in the context
	 * and prepares the source formula, if one is set.
	 */

	public void preprocess() throws WFPreprocessException {

		// Registered before anything else so that getTracingLog works in execute, isEOF and
		// Errors.
		registerTracingService(SUBFACILITYNAME);

		WFWorkflow container = getContainer();
		WFContextDefinition myContext = container.getContextDefinition();

		// indexOf gives -1 for an unknown name; throwing here stops the workflow before execute
		// could read with an invalid index.
		xmlSourceIndex = myContext.indexOf(XMLSourceName);

		if (xmlSourceIndex == -1) 
			throw new WFObjectNotFoundException();

		xmlResultIndex = myContext.indexOf(XMLResultName);

		if (xmlResultIndex == -1) 
			throw new WFObjectNotFoundException();

		if ((XMLSourceFormula != null) && (XMLSourceFormula.length() != 0)) {
			try {
				xmlSourceExpr = new Expression();
				// Validated as a String expression because execute casts the evaluated value to
				// String for the system ID.
				xmlSourceExpr.validate(myContext, XMLSourceFormula, String.class, false);
				xmlSourceExpr.preprocess(myContext);
			}
			catch (WFExpressionException exp) {
				// Both failure kinds are rethrown as WFPreprocessException, keeping only the
				// original exception's text.
				throw new WFPreprocessException(exp.toString());
			}
			catch (Exception e) {
				throw new WFPreprocessException(e.toString());
			}
		}

	}

	/**
	 * Executes the step.  The XML source object is retrieved from the specified context
	 * variable.  If the source is successfully parsed, the resulting Document object 
	 * is written back to the result context variable. 
	 *
	 * @param task the current workflow task
	 * 
	 * @exception WFExecutionException  if the source object is missing or of invalid
	 *							type, or parsing fails
	 *
	 * @return always 0
	 */

	public int execute(WFWorkflowTask task) throws WFExecutionException {

		try {

			WFContext context = task.getContext();
            
			Object xmlSource = context.getValue(xmlSourceIndex);

			// Anything other than an InputStream, including null, fails the task.
			if ((xmlSource == null) || !(xmlSource instanceof InputStream)) {

				getTracingLog().trace("Task: " + task.getID() + " Invalid object.");
				throw new WFExecutionException("Invalid object.");
			}
            else if (isEOF((InputStream) xmlSource,task)) {
                // An exhausted stream is not an error: the result variable is cleared to null and
                // no parser is created.
                context.setValue(xmlResultIndex,null);
            }
            else {
				DOMParser xmlParser = new DOMParser();
				xmlParser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion",
									 true);
				// With this off, the first fatal error makes parse throw a SAXException, which the
				// catch below handles.
				xmlParser.setFeature("http://apache.org/xml/features/continue-after-fatal-error",
									 false);
				// do not resolve external entities
				xmlParser.setFeature("http://xml.org/sax/features/external-general-entities",
									 false);
				xmlParser.setFeature("http://xml.org/sax/features/external-parameter-entities",
									 false);
       
                // The handler traces each warning, error and fatal error together with this task's
                // ID.
                Errors errors = new Errors(xmlParser, task.getID());
                xmlParser.setErrorHandler(errors); 

                // Wraps the same stream object; isEOF has reset it, so the parser starts at the
                // first unread byte.
                InputSource iSource = new InputSource((InputStream) xmlSource);

				// The formula is evaluated on every execution, so the system ID can depend on
				// current context values.
				if (xmlSourceExpr != null)
					iSource.setSystemId((String)xmlSourceExpr.evaluate(context));
				xmlParser.parse(iSource);
			
				// retrieve the parsed document
				Document document = xmlParser.getDocument();
				// The Document is stored as returned by the parser, replacing any previous value.
				context.setValue(xmlResultIndex, document);
			}

		}
		catch (IOException e) {
			// I/O and parse failures each add a trace line and then become a WFExecutionException
			// carrying the original message.
			getTracingLog().trace("Task: " + task.getID() + " XML Parser encounters I/O errors.");
			throw new WFExecutionException(e.getMessage());
		}
		catch (SAXException e) {
			getTracingLog().trace("Task: " + task.getID() + " XML Parser encounters parsing errors.");
			throw new WFExecutionException(e.getMessage());
		}

		// Only a successful parse or an empty stream gets here, and both select output point 0.
		return 0;
	}

    /**
     * Returns true if the end of a stream has been reached
     */

	public boolean isEOF(InputStream input,WFWorkflowTask task) {
       
		try {
            // Looking ahead needs mark/reset; without it the method cannot peek without consuming
            // bytes, so it assumes data is present.
            if (input.markSupported()) {
                // The read limit of 16 matches the buffer size, so reset stays valid after a read
                // of up to 16 bytes.
                input.mark(16);
			    byte[] retVals = new byte[16];
			    // read returns -1 only at end of stream; for example, a 3-byte stream returns 3
			    // and reset rewinds those bytes for the parser.
			    int numOfBytes = input.read(retVals);
                if (numOfBytes == -1) {
					input.reset();
                    return true;
                }
			    input.reset();
			    return false;
            }
            else {
				getTracingLog().trace("Task: " + task.getID() + 
                " Input Stream marking is not supported.");
                return false;
            }
		}
		catch (IOException e) {
        	getTracingLog().trace("Task: " + task.getID() + e.toString());
			// A failed read counts as end of stream, so execute stores null instead of parsing.
			return true;
		}
	}

	/**
	 * A humanly readable string that describes this step
	 *
	 */

	public String getDescription() {

		// Uses the default description unless both names are set; for example, source "in" and
		// result "doc" give "doc=Parse(in)".
		if (XMLSourceName == null
			|| XMLSourceName.length() == 0
			|| XMLResultName == null
			|| XMLResultName.length() == 0)
			return super.getDescription();

		return XMLResultName + "=Parse(" + XMLSourceName + ")";
	}

	/**
	 * Obtains the name of source of XML stream
	 *
	 */

	public String getXMLSourceName() {
		return XMLSourceName;
	}

	/**
	 * Sets the XML source name
	 *
	 * @param xmlSourceName the name of source to parse
     * (case sensitive)
	 */

	public void setXMLSourceName(String xmlSourceName) {

		XMLSourceName = xmlSourceName;
		// Listeners are told because the description text is built from the source name.
		super.informDescriptionListeners();
	}

	/**
	 * Gets the Document Result Name
	 *
	 */

	public String getXMLResultName() {
		return XMLResultName;
	}

	/**
	 * Sets the Document Result Name
	 *
	 * @param xmlResultName the name of the document object
     *
	 */

	public void setXMLResultName(String xmlResultName) {

		XMLResultName = xmlResultName;
	}

	/**
	 * Gets the XMLSource formula
	 *
	 */

	public String getXMLSourceFormula() {
		return XMLSourceFormula;
	}

	/**
	 * Sets the XMLSource formula string.  When resolved, this should be the source 
     * of the XML tree  (case sensitive)
	 *
	 */

	public void setXMLSoruceFormula(String xmlSourceFormula) {

		XMLSourceFormula = xmlSourceFormula;
	}

	/**
	 * Compiles the step.  This method verifies the existence of the 
     * source and result variables and validates the source formula, if set.
	 * A deprecation notice is always reported.
	 *
	 * @param report Compilation report generated during compile time
	 */

	public void compile(CompilationReport report) {

		WFWorkflow container = getContainer();
		WFContextDefinition context = container.getContextDefinition();
		// Missing variables are added to the report instead of thrown, so a single compile
		// collects every problem.
		if (!context.contains(XMLSourceName)) report.addCompileError(XMLSourceName + " not exists", 1);
		if (!context.contains(XMLResultName)) report.addCompileError(XMLResultName + " not exists", 1);

		try {
			if ((XMLSourceFormula != null) && (XMLSourceFormula.length() != 0)) {
				xmlSourceExpr = new Expression();
				xmlSourceExpr.validate(context, XMLSourceFormula, String.class, false);
				// typeCheck is used here, whereas preprocess calls preprocess on the expression.
				xmlSourceExpr.typeCheck(context);
			}

		}
		catch (WFExpressionException e) {
			report.addCompileError(e.getMessage(), 1);
		}
		catch (Exception e) {
			report.addCompileError(e.getMessage(), 1);
		}

		// Added on every compile, whatever the checks above found.
		report.addCompileError("Parse XML: This step has been deprecated.  Please refer to the Applications Developer's Guide for information on the replacing step.", 5);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

		// The version precedes the fields, matching the order writeObject uses.
		long objectVersion = in.readLong();

		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
			readObjectIncompatibleVersion(objectVersion, in);
		}

	}

	private void writeObject(ObjectOutputStream out) throws IOException {

		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);

	}

	private long getVersionID() {
		return CURRENT_VERSION;
	}

	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {

		XMLSourceName = (String) stream.readObject();
		XMLResultName = (String) stream.readObject();
		XMLSourceFormula = (String) stream.readObject();
	}

	/**
	 * Version 2 stored the same three strings in the same order as the current version.
	 */
	private void readObjectVersionTwo(ObjectInputStream stream) throws IOException, ClassNotFoundException {

		XMLSourceName = (String) stream.readObject();
		XMLResultName = (String) stream.readObject();
		XMLSourceFormula = (String) stream.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {

		stream.writeObject(XMLSourceName);
		stream.writeObject(XMLResultName);
		stream.writeObject(XMLSourceFormula);
	}

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
		int id = (int) versionID;
		switch (id) {
			case 1 :
				// At design time, version 1 data read by a stream that is not a WFObjectInput
				// raises WFConversionNeededException instead of loading.
				if (Beans.isDesignTime() && !(stream instanceof WFObjectInput)) throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
				// Version 1 stored only the two names, so the formula keeps its initial empty
				// string.
				XMLSourceName = (String) stream.readObject();
				XMLResultName = (String) stream.readObject();
				break;
			case 2 :
				if (Beans.isDesignTime() && !(stream instanceof WFObjectInput)) throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
				readObjectVersionTwo(stream);
				break;

			case 3:
				break;
		}
	}

	/**
	 * Replaces this step with a CreateXMLDocStep, replacing the source and result
	 * variables with new document variables.
	 *
	 * @param converter object to record changes made to workflow
	 * @exception IOException if the conversion fails
	 */

	public void convert(WFConverter converter) throws IOException {
		WFStep myStep = null;
		Class classDefinition;
		Method myMethod;
		Class myClass;
		Class[] parameterTypes;
		Object[] arguments;

		try {
			classDefinition = Class.forName("com.cisco.wf.steps.io.CreateXMLDocStepBeanInfo");
			myClass = Class.forName("com.cisco.wf.steps.io.CreateXMLDocStep");
			// replace returns the new step instance, and the setters below are invoked on it
			// reflectively.
			myStep = converter.replace(classDefinition.getName());

			parameterTypes = null;
			arguments = null;
			String vname;

			if (XMLSourceName != null && !XMLSourceName.equals("")) {
				// Each named variable is replaced by a new variable of the Document type named
				// with a "_doc" suffix, for example "xmlIn" becomes "xmlIn_doc", and the new step
				// is pointed at that name.
				converter.removeVar(XMLSourceName);
				vname = XMLSourceName + "_doc";
				converter.addVarExpr(vname, com.cisco.doc.Document.class.getName());

				parameterTypes = new Class[] { String.class };
				arguments = new Object[] { vname };

				myMethod = myClass.getMethod("setXMLSourceName", parameterTypes);
				myMethod.invoke(myStep, arguments);
			}

			parameterTypes = new Class[] { String.class };
			// The formula is copied unchanged, even when it is empty.
			arguments = new Object[] { XMLSourceFormula };

			myMethod = myClass.getMethod("setXMLSourceFormula", parameterTypes);
			myMethod.invoke(myStep, arguments);

			if (XMLResultName != null && !XMLResultName.equals("")) {
				converter.removeVar(XMLResultName);
				vname = XMLResultName + "_doc";
				converter.addVarExpr(vname, com.cisco.doc.Document.class.getName());

				parameterTypes = new Class[] { String.class };
				arguments = new Object[] { vname };

				myMethod = myClass.getMethod("setXMLResultName", parameterTypes);
				myMethod.invoke(myStep, arguments);
			}

			return;

		}
		catch (Exception e) {
			// Any failure, reflective ones included, is wrapped in an IOException that names the
			// step.
			throw new com.cisco.io.IOException("Unable to convert " + STEP_NAME, e);
		}
	}

	/**
	 * ErrorHandler that traces every parser diagnostic and builds up the message text for the DOM
	 * node that was current when it was reported.
	 */
	class Errors implements ErrorHandler {

		DOMParser xmlParser = null;
		/**
		 * Maps a DOM Node to the joined messages reported while the parser was on that node.
		 */
		Hashtable errorNodes;
		long taskID;

		Errors(DOMParser xmlParser, long taskID) {
			errorNodes = new Hashtable();

			this.taskID = -1;

			this.xmlParser = xmlParser;
            this.taskID = taskID;
		}

		public void warning(SAXParseException ex) {
			store (ex, "[Warning]");
		}

    	public void error(SAXParseException ex) {
			store (ex, "[Error]");
		}

    	public void fatalError(SAXParseException ex) throws SAXException {
			// Does not throw; stopping is left to the parser, which was set not to continue after
			// fatal errors.
			store (ex, "[Fatal Error]");
		}

		public Hashtable getErrorNodes() {
			return errorNodes;
		}

		public Object getError(Node node) {
			return errorNodes.get(node);
		}

		public void clearErrors() {
			errorNodes.clear();
		}

		void store (SAXParseException ex, String type) {
            // For example: "[Error] at line number, 12: message" followed by a newline.
            String errorString = type + " at line number, " + ex.getLineNumber() + ": " + ex.getMessage() + "\n";
			getTracingLog().trace("Task: " + taskID + "; " + errorString);

			Node currentNode = null;

			try {
				// Asks the parser for the DOM node it is currently building; if the property
				// cannot be read, the message is traced but not stored.
				currentNode = (Node) xmlParser.getProperty("http://apache.org/xml/properties/dom-node");
			} catch (SAXException e) {
				getTracingLog().trace("Task: " + taskID + "; " + e.getMessage());

				return;
			}

			if (currentNode == null)
				return;

			// Messages for the same node are joined, and the trailing newline on each keeps them
			// on separate lines.
			String previous = (String)errorNodes.get(currentNode);
			if(previous != null)
				errorNodes.put(currentNode, previous + errorString);
			else
				errorNodes.put(currentNode, errorString);
		}

	}

}
