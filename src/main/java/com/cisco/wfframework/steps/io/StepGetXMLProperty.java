package com.cisco.wfframework.steps.io;

import com.cisco.text.StringFormat;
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
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFObsoleteStep;
import com.cisco.wfapi.step.WFStep;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This step is used to read an XML document for retrieving data from a XML document.
 * 
 */
public class StepGetXMLProperty extends CoreIoStep implements WFObsoleteStep
{

    /**
     * Version number written as the first long of the serialized form and compared in readObject.
     */
    private static final long serialVersionUID = 6025082132910697804L;

    static final String STEP_NAME = "Get XML Value";

    static final String SUBFACILITYNAME = "IO_STEPS";

    private static final long CURRENT_VERSION = 2L;

    // ---------------------- Attributes ------------------
    private String XMLDocumentName;

    /**
     * XPath expression, evaluated relative to the document's root element in execute.
     */
    private String XMLDocumentPath;

    private String XMLDestinationName;

    // Transient Variables 
    // These attributes are not serialized
    private transient int xmlDocumentIndex = -1;

    /**
     * Context indexes are resolved in preprocess and stay -1 until then, so execute relies on
     * preprocess having run first.
     */
    private transient int xmlDestinationIndex = -1;

    // ----------------------- Constructors----------------

    /**
     * Default construtor
     */
    public StepGetXMLProperty()
    {
        super();
        // Fields start as empty strings, not null, so getDescription and compile see empty values
        // on a fresh step.
        XMLDocumentName = "";
        XMLDocumentPath = "";
        XMLDestinationName = "";
        setNumberOfOutputPoints(1);
    }

    @Override
    public void preprocess() throws WFPreprocessException
    {
        // Register the tracing service with the Sub Facility
        registerTracingService(SUBFACILITYNAME);

        // Initialize the container before reading its context definition
        getContainer();

        // List Fully Qualified Context Variables
        WFContextDefinition myContext = container.getContextDefinition();

        // If Context Not Found Then Error
        xmlDocumentIndex = myContext.indexOf(XMLDocumentName);
        // A name missing from the context definition gives index -1 and stops preprocessing.
        if (xmlDocumentIndex == -1)
        {
            throw new WFObjectNotFoundException();
        }

        // If Context Not Found Then Error
        xmlDestinationIndex = myContext.indexOf(XMLDestinationName);
        if (xmlDestinationIndex == -1)
        {
            throw new WFObjectNotFoundException();
        }

    }

    @Override
    public int execute(WFWorkflowTask task) throws WFExecutionException
    {
        Node myNode;
        String myValue = null;
        WFContext context = task.getContext();

        // Pick up the value from the task context
        Object doc = context.getValue(xmlDocumentIndex);

        // Get the Document
        Document xmlDocument = (Document) doc;

        // Get the Document Node
        Node root = xmlDocument.getDocumentElement();

        NodeList myList = null;

        try
        {
            // Use single node, will not throw exception no node exist
            myNode = XPathAPI.selectSingleNode(root, XMLDocumentPath);

            // If Node Null, ok
            //  Just Set destination variable to null and return
            if (myNode == null)
            {
                // No match always clears the destination, whatever its declared type.
                context.setValue(xmlDestinationIndex, null);
            }
            else
            {
                // Pick Highest Precedence Singular Node
                short myType = myNode.getNodeType();
                // Only attribute and element nodes yield a value; any other node type leaves
                // myValue null.
                switch (myType)
                {
                    case Node.ATTRIBUTE_NODE :
                        myValue = myNode.getNodeValue();
                        break;

                    case Node.ELEMENT_NODE :
                        // Only the first child's value is used, so an element whose first child is
                        // another element gives null.
                        Node valueNode = myNode.getFirstChild();
                        if (valueNode != null)
                        {
                            myValue = valueNode.getNodeValue();
                        }
                        break;
                }

                // Trace with Task Identifier
                getTracingLog().trace("Task: " + task.getID() + " " + "XML Value =" + myValue);

                // Set Destination Context Variable
                Class myType2 = context.getType(xmlDestinationIndex);
                // The checks use isAssignableFrom, so a destination declared as Object takes the
                // String branch. A destination type matching no branch is left unchanged.
                if (myType2.isAssignableFrom(String.class))
                {
                    context.setValue(xmlDestinationIndex, myValue);
                }
                else if (myType2.isAssignableFrom(Integer.class))
                {
                    // A null or non-numeric value throws NumberFormatException, which the catch
                    // below rethrows as WFExecutionException.
                    context.setValue(xmlDestinationIndex, new Integer(myValue));
                }
                else if (myType2.isAssignableFrom(Boolean.class))
                {
                    // Boolean parsing never fails: null or any text other than "true" (ignoring
                    // case) gives false.
                    context.setValue(xmlDestinationIndex, new Boolean(myValue));
                }
                else if (myType2.isAssignableFrom(Float.class))
                {
                    context.setValue(xmlDestinationIndex, new Float(myValue));
                }
            }

            //Completed Successfully
            return 0;

        }
        catch (Exception e)
        {
            // log the details of what happened trying to select the XML path
            getTracingLog().trace("Task: " + task.getID() + " " + "selectNodeList threw: " + e.toString() + " xpath unable to select any nodes");

            // Throw Execution Exception
            throw new WFExecutionException(e.getMessage(), e);
        }

    }

    @Override
    public String getDescription()
    {
        // Falls back to the default description when the document name or path is empty. The
        // destination name is not checked here.
        if ((this.XMLDocumentName == null) || (this.XMLDocumentName.length() == 0) || (this.XMLDocumentPath == null) || (this.XMLDocumentPath.length() == 0))
        {
            return super.getDescription();
        }
        else
        {
            return this.XMLDestinationName + "=" + this.XMLDocumentName + ".GetValue(" + this.XMLDocumentPath + ")";
        }
    }

    /**
     * @return Returns the XMLDocumentName.
     */
    public String getXMLDocumentName()
    {
        return XMLDocumentName;
    }

    /**
     * @param xmlDocumentName The XMLDocumentName to set.
     */
    public void setXMLDocumentName(String xmlDocumentName)
    {
        XMLDocumentName = xmlDocumentName;
        // The description is built from this field, so listeners are told whenever it changes.
        super.informDescriptionListeners();
    }

    /**
     * @return Returns the XMLDocumentPath.
     */
    public String getXMLDocumentPath()
    {
        return XMLDocumentPath;
    }

    /**
     * @param XMLDocumentPath The XMLDocumentPath to set.
     */
    public void setXMLDocumentPath(String XMLDocumentPath)
    {
        this.XMLDocumentPath = XMLDocumentPath;
        super.informDescriptionListeners();
    }

    /**
     * @return Returns the XMLDestinationName.
     */
    public String getXMLDestinationName()
    {
        return XMLDestinationName;
    }

    /**
     * @param xmlDestinationName The XMLDestinationName to set.
     */
    public void setXMLDestinationName(String xmlDestinationName)
    {
        XMLDestinationName = xmlDestinationName;
        super.informDescriptionListeners();
    }

    @Override
    public void compile(CompilationReport report)
    {
        WFWorkflow container = getContainer();
        WFContextDefinition context = container.getContextDefinition();
        // compile collects problems in the report, while preprocess throws on the first missing
        // variable.
        if (!(context.contains(this.XMLDocumentName)))
        {
            report.addCompileError(this.XMLDocumentName + " not exists", 1);
        }
        if ((this.XMLDocumentPath == null) || (this.XMLDocumentPath.length() == 0))
        {
            report.addCompileError(" XML Document Path does not exist", 1);
        }
        if (!(context.contains(this.XMLDestinationName)))
        {
            report.addCompileError(this.XMLDestinationName + " not exists", 1);
        }

        // This deprecation entry is added on every compile, even when no other error was found.
        report.addCompileError("Get XML Value: This step has been deprecated.  Please refer to the Applications Developer's Guide for information on the replacing step.", 5);
    }

    /**
     * This will validate XPATH syntax
     * 
     * @param xpathExpression
     * @return always true
     */
    protected static boolean validateXPathSyntax(String xpathExpression)
    {
        boolean myCompileFlag = true;

        //TODO add xpath validation

        return myCompileFlag;

    }

    // --------------------------- Serialization --------------------
    /**
     * Performs the deserialization of the class with versioning support.
     * 
     * @param in The object input stream.
     * @throws IOException If anything goes wrong reading stream.
     * @throws ClassNotFoundException If class cannot be found.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The stream starts with the version long written by writeObject, followed by the three
        // fields in a fixed order.
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            // Any older stored version is handled here.
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Performs serialization of the class with versioning support.
     * 
     * @param out The object output stream.
     * @throws IOException If anything goes wrong writing stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The version must be written before the fields so that readObject can choose a layout.
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Returns the version id of the class.
     */
    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * Performs deserialization of the class using current version.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        XMLDocumentName = (String) stream.readObject();
        XMLDocumentPath = (String) stream.readObject();
        XMLDestinationName = (String) stream.readObject();
    }

    /**
     * Performs deserialization of the class using version 1.
     */
    private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // The version 1 layout is identical to the current one: three strings in the same order.
        XMLDocumentName = (String) stream.readObject();
        XMLDocumentPath = (String) stream.readObject();
        XMLDestinationName = (String) stream.readObject();
    }

    /**
     * Performs serialization of the class using current version.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
        stream.writeObject(XMLDocumentName);
        stream.writeObject(XMLDocumentPath);
        stream.writeObject(XMLDestinationName);
    }

    /**
     * Utility method to select correct deserialization method based on version
     * used to write object. Unknown versions are ignored.
     * 
     * @param versionID The version of the object.
     * @param stream The object stream.
     * @throws IOException If anything goes wrong reading stream.
     * @throws ClassNotFoundException If class cannot be found.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // Versions other than 1 read nothing from the stream, so the fields are left unset.
        switch ((int) versionID)
        {
            case 1 :
                // At design time, a version 1 step read from a plain stream is rejected so the
                // caller can convert it.
                if (Beans.isDesignTime() && !(stream instanceof WFObjectInput))
                {
                    throw new WFConversionNeededException("Conversion is needed for: " + STEP_NAME);
                }
                readObjectVersionOne(stream);
                break;
        }
    }

    /**
      * Called when this step is being converted to another format. Set the target step,
      * and auto-create variables referenced by this step.
      *
      *@param converter A step conversion helper. 
      *@exception IOException If an error occurs while attempting to convert the step.
      */
    public void convert(WFConverter converter) throws IOException
    {
        Object object = null;

        try
        {
            // Lookup concrete step definintion & target step
            Class classDefinition = Class.forName("com.cisco.wf.steps.io.GetXMLDocValueStepBeanInfo");
            Class myClass = Class.forName("com.cisco.wf.steps.io.GetXMLDocValueStep");

            // The step is replaced by the class named in the BeanInfo lookup, and its properties
            // are then set on the returned step by reflection.
            WFStep myStep = converter.replace(classDefinition.getName());

            // Update setting of new step
            Class[] parameterTypes = null;
            Object[] arguments = null;

            // Update Converted Step with Required XML Fields
            if ((this.XMLDocumentName != null) && (!this.XMLDocumentName.equals("")))
            {
                // The old variable is swapped for a document variable with a "_doc" suffix. For
                // example, "order" becomes "order_doc", and the new step refers to that name.
                converter.removeVar(this.XMLDocumentName);
                String vname = this.XMLDocumentName + "_doc";
                converter.addVarExpr(vname, com.cisco.doc.Document.class.getName());
                parameterTypes = new Class[]{String.class};
                arguments = new Object[1];
                arguments[0] = vname;

                Method myMethod = myClass.getMethod("setXMLDocumentName", parameterTypes);
                myMethod.invoke(myStep, arguments);
            }
            if ((this.XMLDocumentPath != null) && (!this.XMLDocumentPath.equals("")))
            {
                // The path is stored in encoded form. An encoding that comes out empty is replaced
                // with two quote characters.
                String xmlPath = StringFormat.encode(this.XMLDocumentPath);
                if (xmlPath.length() == 0)
                {
                    xmlPath = "\"\""; // In case path is blank, set to empty XPath
                }
                parameterTypes = new Class[]{String.class};
                arguments = new Object[1];
                arguments[0] = xmlPath;

                Method myMethod = myClass.getMethod("setXMLDocumentPath", parameterTypes);
                myMethod.invoke(myStep, arguments);
            }
            if ((this.XMLDestinationName != null) && (!this.XMLDestinationName.equals("")))
            {
                parameterTypes = new Class[]{String.class};
                arguments = new Object[1];
                arguments[0] = this.XMLDestinationName;

                Method myMethod = myClass.getMethod("setXMLDestinationName", parameterTypes);
                myMethod.invoke(myStep, arguments);
            }
            return;
        }
        catch (Exception e)
        {
            // Any lookup, reflection or converter failure is reported as a single IOException
            // naming the step.
            throw new com.cisco.io.IOException("Unable to convert " + STEP_NAME, e);
        }
    }

}
