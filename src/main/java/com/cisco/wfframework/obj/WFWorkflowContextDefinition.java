/*
 * Keeps a workflow's variable definitions as parallel vectors (tuple objects, names, type names,
 * values and integer attribute masks) where position i in each vector describes the same variable.
 * Constructors fill the vectors from one name/type/value triple or from a vector of tuples, and
 * lookups by name find an index in names and then read the other vectors at that index.
 * Serialization writes a version number and then the five vectors; reading picks a layout by that
 * version and afterwards wraps plain WFVariable entries as WFExpressionVariable. Streams older
 * than the current version are checked for names that Expression no longer accepts as identifiers,
 * and convert later renames such variables through a WFConverter and shows a report dialog.
 */
package com.cisco.wfframework.obj;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionLexicalException;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.swing.TableSorter;
import com.cisco.swing.plaf.windows.XPStyle;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConvertableContextDefinition;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfframework.domain.WFVariable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The five vectors must stay the same length and in step, because every by-index accessor reads
 * them independently.
 */
public class WFWorkflowContextDefinition implements WFContextDefinition, WFConvertableContextDefinition, Serializable, LogLevels {
    private static final long serialVersionUID = -1971604284371541869L;

    /**
     * Shared by all instances and set lazily; readObject sets it too, since deserialization runs
     * none of this class's constructors.
     */
    protected static Log log = null;

    /**
     * Holds the tuple objects themselves; names, types and values repeat their fields by index so
     * lookups need not touch the tuples.
     */
    protected Vector variables = new Vector();
    protected Vector names = new Vector();
    protected Vector types = new Vector();
    protected Vector values = new Vector();
    /**
     * Integer bit masks, one per variable; convert and its report treat a mask whose low two bits
     * are both set (value 3) as a parameter.
     */
    protected Vector attributes = new Vector();

    /**
     * Leaves all vectors empty and only prepares the log.
     */
    protected WFWorkflowContextDefinition() {
        if( log == null ) {
            log = Log.getLog("SCRIPT_MGR");
        }
    }

    public WFWorkflowContextDefinition(String strName, String typeName, Object objValue) {
        this(strName,typeName,objValue,0);
    }

    public WFWorkflowContextDefinition(String strName, String typeName, Object objValue, int attribute) {
        if( log == null ) {
            log = Log.getLog("SCRIPT_MGR");
        }
        // setSize must come first, because setElementAt on an empty Vector throws
        // ArrayIndexOutOfBoundsException.
        variables.setSize(1);
        names.setSize(1);
        types.setSize(1);
        values.setSize(1);
        attributes.setSize(1);

        variables.setElementAt(new WFNameValuePair(strName, typeName, objValue), 0);
        names.setElementAt(strName, 0);
        types.setElementAt(typeName, 0);
        values.setElementAt(objValue, 0);
        attributes.setElementAt(new Integer(attribute), 0);
    }

    /**
     * Passing null attributes makes init default every non-expression variable's mask to 0.
     */
    public WFWorkflowContextDefinition(Vector pairs) {
        this(pairs,null);
    }

    public WFWorkflowContextDefinition(Vector pairs, Vector attributes) {
        if( log == null ) {
            log = Log.getLog("SCRIPT_MGR");
        }
        init(pairs,attributes);
    }

    /**
     * Clones the caller's vectors so that later changes to them do not alter this definition; the
     * clone is shallow, so tuple objects are shared. Example: 3 pairs with attributes [5] gives
     * attributes [5, null, null] after setSize, then each null becomes 0 unless that tuple is a
     * WFExpressionVariable, whose own mask always overrides.
     */
    protected void init(Vector pairs, Vector attributes) {
        synchronized(pairs) {
            variables = (Vector)pairs.clone();
        }

        if( attributes != null ) {
            synchronized(attributes) {
                this.attributes = (Vector)attributes.clone();
            }
        } else {
            this.attributes = new Vector();
        }
        
        synchronized(pairs) {
            int size = pairs.size();
            // One shared Integer 0 serves as the default mask for every slot left null.
            Integer attr = new Integer(0);
            
            // Locks are taken in the fixed order names, types, values, attributes while the
            // vectors are resized and filled.
            synchronized(names) {
            synchronized(types) {
            synchronized(values) {
            synchronized(this.attributes) {
            names.setSize(size);
            types.setSize(size);
            values.setSize(size);
            this.attributes.setSize(size);
            
            for(int i = 0; i < size; ++i) {
                Object p = pairs.elementAt(i);
                // Elements that are not WFNameValueTuple leave their name, type and value slots
                // null after setSize.
                if( p instanceof WFNameValueTuple ) {
                    WFNameValueTuple pair = (WFNameValueTuple)p;
                    names.setElementAt(pair.getName(), i);
                    types.setElementAt(pair.getTypeName(), i);
                    values.setElementAt(pair.getValue(), i);
                    if( pair instanceof WFExpressionVariable ) {
                        this.attributes.setElementAt(new Integer(((WFExpressionVariable)pair).getAttributes()), i);
                    } else if( this.attributes.elementAt(i) == null ) {
                        this.attributes.setElementAt(attr, i);
                    }
                }
            }
            }
            }
            }
            }
        }
    }

    /**
     * Enumerates the live names vector, not a copy.
     */
    public Enumeration getNames() {
        return names.elements();
    }

    /**
     * Resolves each stored type name with Class.forName and silently drops names that cannot be
     * loaded, so the result can be shorter than getSize and its positions need not match the other
     * accessors.
     */
    public Enumeration getTypes() {
        Vector types;
        synchronized(types = new Vector()) {
        synchronized(this.types) {
            for(Enumeration e = this.types.elements(); e.hasMoreElements(); ) {
                String type = (String)e.nextElement();
                try {
                    types.addElement(Class.forName(type));
                } catch( ClassNotFoundException exc ) {
                    continue;
                }
            }
        }
        }
        return types.elements();
    }

    /**
     * Enumerates the live types vector, unlike getNameValuePairs, which enumerates a copy.
     */
    public Enumeration getTypeNames() {//FIXME: why isn't this synchronized?
        return this.types.elements();
    }

    /**
     * Copies the values into a fresh array, so callers may change the array without affecting this
     * definition.
     */
    protected Object[] getValues() {//FIXME: why isn't this synchronized?
        int len = values.size();
        Object [] retVal = new Object[len];
        values.copyInto(retVal);
        return retVal;
    }

    public Enumeration getNameValuePairs() {
        // Shallow clone: the enumeration cannot see later adds or removes, but the tuples are the
        // same objects.
        Vector pairs = (Vector)this.variables.clone();
        return pairs.elements();
    }

    /**
     * Keeps each tuple whose mask contains every bit of attrMask. Example: with mask 3, a mask of
     * 7 matches (7 & 3 == 3) and a mask of 1 does not; a mask of 0 matches every variable.
     */
    public Enumeration getNameValuePairs(int attrMask) {
        Vector nvpairs = new Vector();
        int nSize = names.size();
        for (int i=0; i < nSize; i++) {
            int attr = ((Integer)attributes.elementAt(i)).intValue();
            if ((attr & attrMask)==attrMask) {
                nvpairs.addElement(variables.elementAt(i));
            }
        }
        return nvpairs.elements();
    }

    public Enumeration getAttributes() {
        Vector attribs = (Vector)this.attributes.clone();
        return attribs.elements();
    }

    public int indexOf(String strName) {
        // Without this guard, indexOf(null) would match the null name slot left for a non-tuple
        // entry.
        if( strName == null ) {
            return -1;
        }
    
        return names.indexOf(strName);
    }
    
    public boolean contains(String strName) { 
        return indexOf(strName) != -1;
    }
    
    public String getName(int nIndex) { 
        return (String)names.elementAt(nIndex);
    }

    /**
     * A missing name and a stored null value both give null; use contains to tell them apart.
     */
    public Object getValue(String strName) { 
        int nIndex = names.indexOf(strName);
        return (nIndex == -1 ? null : values.elementAt(nIndex));
    }

    public Object getValue(int nIndex) {
        return values.elementAt(nIndex);
    }

    public Class getType(String strName) {
        int nIndex = names.indexOf(strName);

        // Missing names give null instead of an exception.
        if (nIndex == -1) {
            return null;
        }

        return getType(nIndex);     // probably not very efficient....
    }

    /**
     * Expression variables report their own type; other entries load the stored type name, and a
     * load failure is rethrown as ClassNotFoundExceptionWrapper, which must be unchecked since
     * this method declares no checked exceptions.
     */
    public Class getType(int nIndex) {
        Object variable = variables.elementAt(nIndex);
        if( variable instanceof WFExpressionVariable ) {
            return ((WFExpressionVariable)variable).getType();
        } else {
            String name = (String)types.elementAt(nIndex);
            try {
                return Class.forName(name);
            } catch( ClassNotFoundException e ) {
                throw new ClassNotFoundExceptionWrapper("unable to load class: "+name, e);
            }
        }
    }

    /**
     * An unknown name gives 0, the same as a variable with no attribute bits.
     */
    public int getAttribute(String strName) {
        int nIndex = names.indexOf(strName);
        if( nIndex == -1 ) {
            return 0;
        }
        return getAttribute(nIndex);
    }
    
    public int getAttribute(int index) {
        return ((Integer)attributes.elementAt(index)).intValue();
    }
    
    public String getTypeName(String strName) {
        int nIndex = names.indexOf(strName);
        if( nIndex == -1 ) {
            return null;
        }
        return getTypeName(nIndex);
    }
    
    /**
     * Indexes directly, so an index outside the vector throws ArrayIndexOutOfBoundsException.
     */
    public String getTypeName(int nIndex) {
        return (String)types.elementAt(nIndex);
    }

    /**
     * Each call builds a new runtime context from this definition.
     */
    public WFWorkflowContext createRuntimeContext() {
        return new WFWorkflowContext(this);
    }

    /**
     * Counted from values; the parallel vectors share this length once construction or
     * deserialization completes.
     */
    public int getSize() {
        return values.size();
    }

    /**
     * Prints one line per variable as {name, type, value, attribute}; rows are counted by names.
     */
    public void dump(PrintWriter out) {
        out.println("An object of " + getClass().getName());
        out.println("{");
        for (int i = 0; i < names.size(); i++) {
            try {
                String name = getName(i);
                String type = getTypeName(i);
                Object obj = getValue(i);
                int attr = getAttribute(i);
                out.println("  {" + name + ", " + type + ", " + obj + ", " + attr + "}");
            }
            catch (ArrayIndexOutOfBoundsException aioobe) {
                //Do nothing.
            }
        }
        out.println("}");
    }

    /**
     * Reads a leading long version and then the vectors in the layout for that version, and
     * finally replaces each WFVariable with a WFExpressionVariable. It uses the static log without
     * a constructor having run, hence the lazy set-up here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        if( log == null ) {
            log = Log.getLog("SCRIPT_MGR");
        }

        try {
            if( log.isEnabled(XDEBUG3) ) { 
                log.debug(XDEBUG3,"WFWorkflowContextDefinition.readObject() @"+System.identityHashCode(this));
            }
            long objectVersion = in.readLong();
            if( log.isEnabled(XDEBUG3) ) { 
                log.debug(XDEBUG3,"WFWorkflowContextDefinition.readObject() - serial version = "+objectVersion);
            }
            // Required because transient field initializers do not run on deserialization: without
            // this line the field would be 0, and convert would treat every loaded object as old.
            deserializedVersion = objectVersion;
            if( objectVersion == getVersionID() ) {
                readObjectCurrentVersion(in);
            } else {
                readObjectIncompatibleVersion(objectVersion,in);
            }
            // Runs for every version: each WFVariable is wrapped with its mask (null becomes 0),
            // and its type-name and value slots are refreshed from the wrapper; the name slot is
            // left unchanged.
            synchronized(variables) {
            synchronized(types) {
            synchronized(values) {
            synchronized(attributes) {
            for(int i = 0; i < variables.size(); ++i) {
                Object p = variables.elementAt(i);
                if( p instanceof WFVariable ) {
                    WFNameValueTuple pair = (WFNameValueTuple)p;
                    Integer atts = (Integer)attributes.elementAt(i);
                    WFExpressionVariable expr = new WFExpressionVariable(pair,(atts!=null ? atts.intValue() : 0));
                    
                    variables.setElementAt(expr, i);
                    types.setElementAt(expr.getTypeName(), i);
                    values.setElementAt(expr.getValue(), i);
                }
            }
            }
            }
            }
            }
            if( log.isEnabled(XDEBUG3) ) { 
                log.debug(XDEBUG3,"WFWorkflowContextDefinition.readObject() DONE @"+System.identityHashCode(this));
            }
        } catch( WFConversionNeededException e ) {
            if( log.isEnabled(XDEBUG3) ) { 
                log.debug(XDEBUG3,"WFWorkflowContextDefinition.readObject() FAILED @"+System.identityHashCode(this)+": "+e);
            }
            throw e;
        } catch( IOException e ) {
            log.debug(XDEBUG3,"WFWorkflowContextDefinition.readObject() FAILED @"+System.identityHashCode(this),e);
            throw e;
        } catch( ClassNotFoundException e ) {
            log.debug(XDEBUG3,"WFWorkflowContextDefinition.readObject() FAILED @"+System.identityHashCode(this),e);
            throw e;
        }
    }

    /**
     * Writes the version and then the five vectors in the same order that readObjectVersionThree
     * reads them.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        try {
            if( log.isEnabled(this,XDEBUG3) ) { 
                log.debug(this,XDEBUG3,"WFWorkflowContextDefinition.writeObject() @"+System.identityHashCode(this));
                log.debug(this,XDEBUG3,"WFWorkflowContextDefinition.writeObject() - serial version = "+getVersionID());
            }
            out.writeLong(getVersionID());
            writeObjectCurrentVersion(out);
        } finally {
            if( log.isEnabled(this,XDEBUG3) ) { 
                log.debug(this,XDEBUG3,"WFWorkflowContextDefinition.writeObject() DONE @"+System.identityHashCode(this));
            }
        }
    }

    /**
     * Version 4 shares version 3's layout (readObjectCurrentVersion reads it the same way); a
     * version below 4 is what triggers identifier checking on read and renaming in convert.
     */
    private static final long CURRENT_VERSION = 4;    
    /**
     * Objects built by a constructor start at the current version, so convert does nothing for
     * them.
     */
    private transient long deserializedVersion = CURRENT_VERSION;

    private long getVersionID() {
        return CURRENT_VERSION;
    }
    
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException,ClassNotFoundException{
        readObjectVersionThree(stream);
    }
    
    /**
     * Version 1 streams carry no attributes vector, so every variable gets mask 0.
     */
    private void readObjectVersionOne(ObjectInputStream stream) throws IOException,ClassNotFoundException{
        variables = (Vector)stream.readObject();
        names = (Vector) stream.readObject();
        types = (Vector) stream.readObject();
        values = (Vector) stream.readObject();
        
        attributes = new Vector(names.size());
        for (int i=0; i < names.size(); i++) {
            attributes.addElement(new Integer(0));
        }
    }
    
    /**
     * Versions 2 and 3 read the same five vectors in the same order.
     */
    private void readObjectVersionTwo(ObjectInputStream stream) throws IOException,ClassNotFoundException{
        variables = (Vector)stream.readObject();
        names = (Vector) stream.readObject();
        types = (Vector) stream.readObject();
        values = (Vector) stream.readObject();
        attributes = (Vector) stream.readObject();
    }
    private void readObjectVersionThree(ObjectInputStream stream) throws IOException,ClassNotFoundException{
        variables = (Vector)stream.readObject();
        names = (Vector)stream.readObject();
        types = (Vector)stream.readObject();
        values = (Vector)stream.readObject();
        attributes = (Vector)stream.readObject();
    }
    
    /**
     * The order here must match the readers, since the vectors are read back by position, not by
     * name.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
        stream.writeObject(variables);
        stream.writeObject(names);
        stream.writeObject(types);
        stream.writeObject(values);
        stream.writeObject(attributes);
    }

    /**
     * Any version up to 3 is accepted, and every value other than 1 or 2 (including 0 and negative
     * ones) is read with the version 3 layout; versions above 3 that are not the current one are
     * rejected.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException,ClassNotFoundException{
        if (versionID <= 3) {
            if (versionID == 1) {
                readObjectVersionOne(stream);
            } else if (versionID == 2) {
                readObjectVersionTwo(stream);
            } else {
                readObjectVersionThree(stream);
            }
            // The check is skipped only at design time on a WFObjectInput stream, where the object
            // loads as is and convert renames bad names later. At runtime a bad name fails the
            // read with IOException; at design time on another stream it raises
            // WFConversionNeededException.
            if( !Beans.isDesignTime() || !(stream instanceof WFObjectInput) ) { 
                boolean hasInvalidVariables = false;
                synchronized(variables) {
                for(Enumeration e = variables.elements(); e.hasMoreElements(); ) {
                    Object p = e.nextElement();
                    if( (p instanceof WFVariable) || (p instanceof WFExpressionVariable) ) {
                        WFNameValueTuple pair = (WFNameValueTuple)p;
                        try {
                            Expression.checkIdentifier(pair.getName());
                        } catch( ExpressionLexicalException ele ) {
                            if( log.isEnabled(XDEBUG3) ) {
                                log.debug(XDEBUG3,"invalid identifier found: "+pair.getName(),ele);
                            }
                            hasInvalidVariables = true;
                            // One invalid identifier is enough to decide, so the scan stops there.
                            break;
                        }
                    }
                }
                }
                
                if( hasInvalidVariables ) {
                    if( !Beans.isDesignTime() ) { 
                        throw new IOException("Cannot deserialize version "+versionID+" of variable context. "+
                                              "Need to load in the editor for proper conversion."); 
                    } else if( Beans.isDesignTime() && !(stream instanceof WFObjectInput) ) { 
                        // signal caller (loading script part) that further conversion will be needed. 
                        throw new WFConversionNeededException("Conversion is needed for variable context");
                    }
                }
            }
        } else {
            throw new IOException("unsupported version: "+versionID);
        }
    }
    
    /**
     * Acts only on objects read from an older stream. Each variable whose name fails
     * checkIdentifier is removed through the converter and re-added as an expression of its old
     * value under "_00_" plus the old name. Example: "if" becomes "_00_if", or "__00_if" if that
     * name already exists in this definition.
     */
    public void convert(WFConverter converter) throws IOException {
        if( deserializedVersion < CURRENT_VERSION ) { 
            // need opportunity for variable name conversion here. 
            Vector rowData = new Vector();
            boolean hasParameters = false;
            synchronized(variables) { 
                for(int i = 0; i < variables.size(); ++i) {
                    Object p = variables.elementAt(i);
                    if( (p instanceof WFVariable) || (p instanceof WFExpressionVariable ) ) {
                        Integer att = (Integer)attributes.elementAt(i);                    
                        WFNameValueTuple pair = (WFNameValueTuple)p;
                        try {
                            Expression.checkIdentifier(pair.getName());
                        } catch( ExpressionLexicalException ele ) {
                            converter.removeVar(pair.getName());
                            String expr = Expression.stringOf(pair.getValue());
                            String name = "_00_"+pair.getName();
                            // Uniqueness is checked against this definition's names only.
                            while( contains(name) ) { name = "_"+name; } // shouldn't need to be very general 
                            converter.addVarExpr(name,pair.getTypeName(),expr);
                            // Each report row holds an unchecked box, the old name, the new name
                            // and the mask.
                            rowData.add(new Object [] { new Boolean(false), pair.getName(), name, att });
                            // The report mentions parameters if any renamed variable has both low
                            // attribute bits set.
                            if( !hasParameters && ((att.intValue() & 3) == 3) ) {
                                hasParameters = true;
                            }
                            if( log.isEnabled(XDEBUG3) ) {
                                log.debug(XDEBUG3,"creating new var '"+name+", of type '"+pair.getTypeName()+"' with value: "+expr);
                            }
                        }
                    }
                }
            }
            // The dialog appears only when at least one variable was renamed.
            if( !rowData.isEmpty() ) { 
                // Copied into a final local so the anonymous table model can read it.
                final boolean hasParams = hasParameters;
                final String[] columnNames = { "", "Original Variable Name", "New Variable Name", "Attributes" };
                TableModel model = new AbstractTableModel() {
                        public String getColumnName(int column) { 
                            return columnNames[column];
                        }
                        
                        public int getRowCount() { 
                            return rowData.size(); 
                        }

                        public int getColumnCount() { 
                            int count = columnNames.length;
                            // The Attributes column is hidden unless some renamed variable is a
                            // parameter.
                            return (hasParams ? count : count - 1);
                        }
                    
                        public Object getValueAt(int row, int col) { 
                            Object obj = ((Object[])rowData.elementAt(row))[col];
                            if( col < 3 ) {
                                return obj;
                            }

                            // Column 3 shows a label rather than the mask: 3 or 7 show
                            // "Parameter", while 1 or 2 show an empty cell.
                            if( ((((Integer)obj).intValue()) & 3) == 3 ) {
                                return "Parameter";
                            } else { 
                                return "";
                            }
                        }
                        
                        // Only the checkbox column can be edited; setValueAt writes into the row
                        // array, so rowData keeps the tick state.
                        public boolean isCellEditable(int row, int column) { 
                            return (column == 0); 
                        }
                    
                        public void setValueAt(Object value, int row, int col) {
                            ((Object[])rowData.elementAt(row))[col] = value;
                            fireTableCellUpdated(row, col);
                        }

                        public Class getColumnClass(int c) {
                            return (c == 0) ? Boolean.class : String.class;
                        }
                    };
                // The sorter wraps the model, and the header listener added below sorts rows on
                // header clicks.
                TableSorter sorter = new TableSorter(model);
                JTable table = new JTable(sorter);
                // Allows 18 pixels per row, capped; without the XP style one extra 18 pixels is
                // added. Example: 5 rows give 108 without XP and 90 with it, and 20 rows give 210
                // either way.
                int height = (XPStyle.getXP() == null ? Math.min(192,18*rowData.size())+18 : Math.min(210,18*rowData.size()));
                table.setPreferredScrollableViewportSize(new Dimension(400, height));
                sorter.addMouseListenerToHeaderInTable(table);
                // The checkbox column is fixed at a narrow width.
                TableColumn col = table.getColumnModel().getColumn(0);
                col.setMaxWidth(20);
                col.setResizable(false);
                JScrollPane scrollPane = new JScrollPane(table);
                JPanel panel = new JPanel(new BorderLayout());
                StringBuffer message = new StringBuffer();
                message.append("<html>").
                    append("The following reports all variables that have been automatically renamed because they<br>").
                    append("are no longer supported identifiers; either they were the same as reserved keywords<br>").
                    append("(e.g. if, catch, throw, ...), data types (e.g. int, float, long, ...), or special literals<br>").
                    append("(e.g. true, false, null, mon, tue, male, ...).<br><br>").
                    append("The script conversion can not properly update all references to these variables from<br>").
                    append("every steps and will require all of them to be manually modified for the script to be<br>").
                    append("functional.<br><br>").
                    append("This report is meant as a working to-do list. In addition, validation errors displayed in<br>").
                    append("the output window can help you find some of the steps to be modified. However, it<br>").
                    append("might not report all steps requiring modifications.<br>");
                if( hasParams ) { 
                    message.append("<br>").
                        append("Also note that since some of these variables are also defined as parameters, it will be<br>").
                        append("required to re-configure all these parameters for this script on the Administration web<br>").
                        append("site.<br>");
                }
                message.append("</html>");
                JLabel msg = new JLabel(message.toString());
                msg.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
                panel.add(scrollPane, BorderLayout.CENTER);
                panel.add(msg, BorderLayout.NORTH );
                // An information pane with only the default button wraps the panel.
                JOptionPane pane = new JOptionPane(panel, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, null, null);
                JDialog dialog = pane.createDialog(null, "Script Variable Name Conversion Report");
                // Non-modal and disposed on close, so convert returns without waiting for the
                // user.
                dialog.setModal(false);
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.show();
            }
        }
    }
    
    /**
     * Compiles each tuple with this definition as its context. A WFCompilationResult is first told
     * the current variable so errors can be tied to it. Out-of-memory, stack-overflow and
     * thread-death errors propagate; any other Throwable is recorded as a compile error with the
     * value 1, and the loop moves on to the next variable.
     */
    public void compile(CompilationReport report) {
        for( Enumeration e = variables.elements(); e.hasMoreElements(); ) { 
            Object variable = e.nextElement();
            if( variable instanceof WFNameValueTuple ) { 
                try { 
                    if( report instanceof WFCompilationResult ) { 
                        ((WFCompilationResult) report).setCurrentObject(variable);
                    }
                    ((WFNameValueTuple)variable).compile(this,report);
                } catch( OutOfMemoryError ee ) {
                    throw ee;
                } catch( StackOverflowError ee ) {
                    throw ee;
                } catch( ThreadDeath t ) {
                    throw t;
                } catch( Throwable t ) {
                    report.addCompileError("Variable validation failed",t, 1);
                }
            }
        }
    }

    /**
     * Preprocesses each tuple with this definition; the first WFPreprocessException stops the loop
     * and reaches the caller.
     */
    public void preprocess() throws WFPreprocessException { 
        for( Enumeration e = variables.elements(); e.hasMoreElements(); ) { 
            Object variable = e.nextElement();
            if( variable instanceof WFNameValueTuple ) { 
                ((WFNameValueTuple) variable).preprocess(this);
            }
        }
    }
}
