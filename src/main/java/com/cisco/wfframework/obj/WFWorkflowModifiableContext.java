package com.cisco.wfframework.obj;

import com.cisco.util.Filter;
import com.cisco.util.FilterEnumeration;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFModifiableContext;
import com.cisco.wfapi.WFNameValueTuple;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Workflow implementation of a task's modifiable context.
 *
 * @see com.cisco.wfframework.obj.WFWorkflowContextDefinition
 */
public class WFWorkflowModifiableContext extends WFWorkflowContextDefinition
    implements WFModifiableContext, Serializable {
    
    /**
     * The explicit serialVersionUID keeps streams readable across recompiles; layout changes are
     * tracked separately through CURRENT_VERSION.
     */
    static final long serialVersionUID = 4572802695220443638L;

    /**
     * A filter which marks removed attributes as <i>INVALID</i>.
     */
    private transient Filter filter;
    /**
     * A sentinel object used to mark a removed variable.
     *
     */
    private Object REMOVED = new Removed();
    /**
     * The number of valid attributes in this context.
     *
     */
    private int size = 0;

    /**
     * This version is serialized to indicate which representation of the
     * <code>WFWorkflowModifiableContext</code> class this instance has.
     */
    private static final long CURRENT_VERSION = 2l;

    /**
     * Default Constructor
     */
    public WFWorkflowModifiableContext() {
        // The filter is transient, so every constructor and every readObject path must rebuild it,
        // or the name, type and pair enumerations would fail on a null filter.
        filter = initFilter();
    }

    /**
     * Convenience constructor that concatenates the specified name, type, and
     * value into a single <code>WFNameValuePair</code> object and adds this
     * name-value pair to this context.
     *
     * @param strName the name of the attribute in accordance with
     *        {@link WFNameValuePair#WFNameValuePair(String, String, Object)}
     * @param strType the fully-qualifed classname of the attribute's type in
     *        accordance with
     *        {@link WFNameValuePair#WFNameValuePair(String, String, Object)}
     * @param objValue the object representing the attribute's value in
     *        accordance with
     *        {@link WFNameValuePair#WFNameValuePair(String, String, Object)}
     */
    public WFWorkflowModifiableContext(String strName, String strType,
                                       Object objValue) {
        super(strName, strType, objValue);
        // The size is copied from the superclass because the parent constructor has already filled
        // the vectors and this counter starts at zero.
        size = super.getSize();
        filter = initFilter();
    }

    /**
     * Constructs a modifiable context from the specified context.
     *
     * @param ctx the non-modifiable workflow context
     */
    public WFWorkflowModifiableContext(WFWorkflowContextDefinition ctx) {
        // Copying compacts away removed slots, so indexes in the new context can differ from those
        // in ctx.
        init(ctx);
        filter = initFilter();
    }

    /**
     * Constucts a modifiable context from a vector of name-value pairs.
     *
     * @param vctVariables the collection of name-value pairs
     */
    public WFWorkflowModifiableContext(Vector vctVariables) {
        super(vctVariables);
        // Without this copy, getSize would report zero for a context built from a non-empty
        // vector.
        size = super.getSize();
        filter = initFilter();
    }

    /**
     * Returns an enumeration of names contained within this modifiable context.
     *
     * @return an <code>Enumeration</code> object that lists
     *         the names of this context; if removed names exist, they are
     *         filtered out so that the resulting enumeration contains only
     *         valid names
     */
    public synchronized Enumeration getNames() {
        // Removed slots stay in the vectors as the REMOVED sentinel, so the filter hides them
        // while indexes of the remaining entries are left unchanged.
        return new FilterEnumeration(super.getNames(), filter);
    }

    /**
     * Returns an enumeration of unqualified types contained within this
     * modifiable context.
     *
     * @return an <code>Enumeration</code> object that lists
     *         the unqualified types of this context; if removed types exist,
     *         they are filtered out so that the resulting enumeration contains
     *         only valid types
     */
    public synchronized Enumeration getTypes() {
        return new FilterEnumeration(super.getTypes(), filter);
    }


    /**
     * Returns an enumeration of type names contained within this modifiable
     * context.
     *
     * @return an <code>Enumeration</code> object that lists
     *         the type names of this context; if removed type names exist,
     *         they are filtered out so that the resulting enumeration contains
     *         only valid type names
     */
    public synchronized Enumeration getTypeNames() {
        return new FilterEnumeration(super.getTypeNames(), filter);
    }


    /**
     * Returns an array of all values (both valid and invalid) of this context.
     *
     * @return an array of all values (both valid and invalid) of this context
     */
    protected synchronized Object[] getValues() {
        return super.getValues();
    }

    /**
     * Returns an enumeration of name-value pairs that are contained within this
     * modifiable context.
     *
     * @return an <code>Enumeration</code> object that lists
     *         the name-value pairs of this context; if removed name-value
     *         pairs exist, they are filtered out so that the resulting
     *         enumeration contains only valid name-value pairs
     */
    public synchronized Enumeration getNameValuePairs() {
        return new FilterEnumeration(super.getNameValuePairs(), filter);
    }

    /**
     * Returns the index of the specified name.
     *
     * @param name a variable name
     *
     * @return the index of the name if the specified name is found and is valid;
     *         <code>-1</code> otherwise
     */
    public synchronized int indexOf(String name) {
        return super.indexOf(name);
    }

    /**
     * Returns a boolean value indicating whether the specified name is found
     * and is valid within this modifiable context. If the name is not valid,
     * i.e., it refers to a name that has been removed, then neither is
     * considered <i>contained</i> within this context.
     *
     * @param name a variable name
     *
     * @return <code>true</code> if the specified name is found and is valid;
     *         <code>false</code> otherwise
     */
    public synchronized boolean contains(String name) {
        return super.contains(name);
    }

    /**
     * Returns the name of the variable at the specified index if it is valid.
     *
     * @param index the index of the variable name
     *
     * @return the name of the variable specified by the index
     *
     * @exception ArrayIndexOutOfBoundsException if the index is out of range or if the name is invalid
     */
    public synchronized String getName(int index) {
        // This is a raw lookup that can return the sentinel, so the index and get-by-index methods
        // call getName first to turn a removed slot into an ArrayIndexOutOfBoundsException.
        Object name = names.elementAt(index);

        if (name == REMOVED) {
            throw new ArrayIndexOutOfBoundsException(
                "variable at " + index + " removed");
        } else {
            return (String) name;
        }
    }

    /**
     * Returns the first occurrence of a valid value given the variable name.
     *
     * @param name a variable name
     *
     * @return the first occurrence of a value whose name matches the name when
     *         compared using <code>equals</code>
     */
    public synchronized Object getValue(String name) {
        return super.getValue(name);
    }

    /**
     * Returns the value given its index provided the index is valid.
     *
     * @param index the index of the value to return
     *
     * @return the value at the specified index
     *
     * @exception ArrayIndexOutOfBoundsException if the index is out of range
     *            or the name is removed
     */
    public synchronized Object getValue(int index) {
        // Called only for its check: a removed or out-of-range index throws before the superclass
        // value is read.
        getName(index);

        return super.getValue(index);
    }

    /**
     * Returns the first occurrence of a valid type given a variable name.
     *
     * @param name a variable name
     *
     * @return the first occurrence of a fully-qualified <code>Class</code>
     *         object representing the type that matches the name when compared
     *         using <code>equals</code>
     */
    public synchronized Class getType(String name) {
        return super.getType(name);
    }

    /**
     * Returns a fully-qualified type name given the variable name's index.
     *
     * @param index the index associated with a variable name
     *
     * @return a fully-qualified <code>Class</code> object representing the type
     *         that matches the name if it is valid
     *
     * @exception ArrayIndexOutOfBoundsException if the index is out of range or
     *            the name is removed
     *
     * @see WFWorkflowModifiableContext#getType(String)
     */
    public synchronized Class getType(int index) {
        getName(index);

        return super.getType(index);
    }

    /**
     * Returns an unqualified type name given the variable name.
     *
     * @param name a variable name
     *
     * @return the unqualified type name associated with the variable name
     */
    public synchronized String getTypeName(String name) {
        return super.getTypeName(name);
    }

    /**
     * Returns an unqualified type name given the variable name's index.
     *
     * @param index the index associated with a variable name
     *
     * @return the unqualified type name associated with the variable name
     *
     * @exception ArrayIndexOutOfBoundsException if the index is out of range or
     *            the name is removed
     */
    public synchronized String getTypeName(int index) {
        getName(index);

        return super.getTypeName(index);
    }
    /**
     * Returns the number of valid attributes within this context.
     *
     * @return the number of valid attributes
     */
    public synchronized int getSize() {
        return size;
    }

    /**
     * Prints the contents of this context to the indicated file stream.
     *
     * @param out for displaying the contents of this context
     */
    public synchronized void dump(PrintWriter out) {
        super.dump(out);
    }

    /**
     * Sets the value of the first occurence of the specified name.
     *
     * @param name the name of a variable
     * @param value the value to set
     *
     * @exception IllegalArgumentException if the name is not found, or if the
     *            type of the value is incompatible with the type of the
     *            variable, and it is not <code>null</code>
     * @exception IllegalStateException if an attempt is made to modify a final
     *            variable
     *
     * @see WFWorkflowModifiableContext#setValue(int, Object)
     */
    public synchronized void setValue(String name, Object value) {
        // This searches the raw names vector; if the name has been removed, the sentinel replaced
        // it, so the lookup returns -1 and a not-found exception follows.
        int i = names.indexOf(name);

        if (i != -1) {
            setValue(i, value);
        } else {
            throw new IllegalArgumentException(name + " not found");
        }
    }

    /**
     * Sets the value of a variable at the given index if the index provided is
     * valid.
     *
     * @param index the index of the variable
     * @param value the value to set
     *
     * @exception IllegalArgumentException if the type of the value is
     *            incompatible with the type of the variable, and it is not
     *            <code>null</code>
     * @exception IllegalStateException if an attempt is made to modify a final
     *            variable
     * @exception ArrayIndexOutOfBoundsException if the index is out of range or
     *            the name is removed
     */
    public synchronized void setValue(int index, Object value) {
        getName(index);

        // The type is read after the index check, so a removed slot fails before any cast of the
        // sentinel type.
        Class type = getType(index);

        // A null value is accepted for any declared type, so the type check only applies to
        // non-null values.
        if ((value == null) || type.isInstance(value)) {
            int iAttr = getAttribute(index);

            // attribute bit 4 marks a final variable
            if ((iAttr & 4) == 4) {
                throw new IllegalStateException(
                    "attempting to modify a final "
                    + "variable");
            } else {
                // Only the value vector changes; the variables vector keeps the pair as it was
                // first added.
                values.setElementAt(value, index);
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Not supported by a modifiable context.
     *
     * @param index an index referencing an output variable
     * @param value a name-value tuple
     *
     * @exception IllegalStateException always thrown when this method is
     *            called
     */
    public void init(int index, WFNameValueTuple value) {
        throw new IllegalStateException("not supported");
    }

    /**
     * Adds a variable at the end of the array of variables if the name does not
     * already exist.
     *
     * @param pair a name-value pair
     *
     * @return the index if it is a non-duplicate name; <code>-1</code> otherwise
     *
     * @see WFWorkflowModifiableContext#addInternal(WFNameValuePair)
     */
    synchronized public int add(WFNameValuePair pair) {
        // contains only matches valid names, so a removed name can be added again as a new slot at
        // the end while the old slot stays a sentinel.
        if (contains(pair.getName())) {
            return -1;
        } else {
            return addInternal(pair);
        }
    }

    /**
     * Adds a variable at the end of the array of name-value pairs.
     *
     * @param pair a name-value pair
     *
     * @return the index of the added pair
     *
     * @see WFWorkflowContextDefinition#add(WFNameValuePair)
     */
    protected synchronized int addInternal(WFNameValuePair pair) {
        // The index comes from the superclass size, which counts removed slots too; a context with
        // 3 slots and 1 removed returns index 3 while size goes from 2 to 3.
        int index = super.getSize();

        variables.addElement(pair);
        names.addElement(pair.getName());
        types.addElement(pair.getTypeName());
        values.addElement(pair.getValue());
        // New entries start with attribute 0, so they are never final.
        attributes.addElement(new Integer(0));
        size++;

        return index;
    }

    /**
     * Convenience method that concatenates the specified name, type, and value
     * into a single name-value pair object and adds that object.
     *
     * @param name the name of a variable
     * @param type the type of a variable
     * @param value the value of a variable
     *
     * @return the index of a non-duplicate name; <code>-1</code> otherwise or
     *         if the name is <code>null</code>
     *
     * @see WFWorkflowModifiableContext#add(WFNameValuePair)
     */
    public synchronized int add(String name, String type, Object value) {
        if (name == null) {
            return -1;
        } else {
            return add(new WFNameValuePair(name, type, value));
        }
    }

    /**
     * Removes the first occurrence of a name.
     *
     * @param name a variable name to remove
     *
     * @return <code>true</code> if the specified name is found;
     *         <code>false</code> otherwise
     */
    public synchronized boolean remove(String name) {
        int i = names.indexOf(name);

        if (i == -1) {
            return false;
        } else {
            return remove(i);
        }
    }

    /**
     * Removes the first occurrence of a name given its index or returns true if
     * the name has already been removed.
     *
     * @param index the index of the name to be removed
     *
     * @return always <code>true</code>
     */
    public synchronized boolean remove(int index) {
        // Removing twice leaves size unchanged, because the second call sees the sentinel and
        // returns early.
        if (names.elementAt(index) == REMOVED) {
            return true;
        } else {
            variables.setElementAt(REMOVED, index);
            names.setElementAt(REMOVED, index);
            types.setElementAt(REMOVED, index);
            // Attributes are kept and the value is set to null instead of the sentinel, so only
            // variables, names and types hold REMOVED.
            values.setElementAt(null, index);
            size--;

            return true;
        }
    }

    /**
     * Initializes this context from the specified context, compacting field
     * values to NOT include removed fields.
     *
     * @param ctx the context on which to base the initialization
     */
    private synchronized void init(WFWorkflowContextDefinition ctx) {
        synchronized (ctx) {
            // Vectors are pre-sized to the valid count from ctx and later trimmed to the count
            // actually copied, so a stale size cannot leave trailing empty slots.
            this.size = ctx.getSize();

            Vector variableVec = new Vector(this.size);
            Vector nameVec = new Vector(this.size);
            Vector typeVec = new Vector(this.size);
            Vector valueVec = new Vector(this.size);
            Vector attrVec = new Vector(this.size);
            int count = 0;

            synchronized (ctx.variables) {
                synchronized (ctx.names) {
                    synchronized (ctx.types) {
                        synchronized (ctx.values) {
                            synchronized (ctx.attributes) {
                                synchronized (variableVec) {
                                    synchronized (nameVec) {
                                        synchronized (typeVec) {
                                            synchronized (valueVec) {
                                                synchronized (attrVec) {
                                                    variableVec.setSize(this.size);
                                                    nameVec.setSize(this.size);
                                                    typeVec.setSize(this.size);
                                                    valueVec.setSize(this.size);
                                                    attrVec.setSize(this.size);

                                                    for (int i = 0;
                                                            i < ctx.variables.size();
                                                            i++) {
                                                        Object pair =
                                                            ctx.variables.elementAt(i);

                                                        // Removed slots are detected by identity against
                                                        // this instance's sentinel or by the sentinel
                                                        // class, so sentinels of another modifiable
                                                        // context are recognized as well.
                                                        if ((pair == REMOVED) || (pair instanceof Removed)) {
                                                        } else {
                                                            variableVec.setElementAt(ctx.variables.elementAt(i),
                                                                                     count);
                                                            nameVec.setElementAt(ctx.names.elementAt(i),
                                                                                 count);
                                                            typeVec.setElementAt(ctx.types.elementAt(i),
                                                                                 count);
                                                            valueVec.setElementAt(ctx.values.elementAt(i),
                                                                                  count);

                                                            // The attribute vector may be shorter than the
                                                            // others, for example in a stream read as version
                                                            // one; missing or non-Integer entries become 0.
                                                            Object attribute =
                                                                (ctx.attributes.size()
                                                                 > i)
                                                                ? ctx.attributes.elementAt(i)
                                                                : null;
                                                            attrVec.setElementAt((attribute
                                                                                  instanceof Integer)
                                                                                 ? attribute
                                                                                 : new Integer(0),
                                                                                 count);
                                                            count++;
                                                        }
                                                    }

                                                    variableVec.setSize(count);
                                                    nameVec.setSize(count);
                                                    typeVec.setSize(count);
                                                    valueVec.setSize(count);
                                                    attrVec.setSize(count);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // All five vectors are swapped in together after the copy, so they stay the same
            // length and keep matching indexes.
            variables = variableVec;
            names = nameVec;
            types = typeVec;
            values = valueVec;
            attributes = attrVec;
        }
    }

    /**
     * Delegates the task of reading a serialized object to the appropriate
     * method given the version ID.
     *
     * @param in the stream to read data from
     *
     * @exception IOException if I/O errors occur during this transaction
     * @exception ClassNotFoundException if a serialized object cannot be
     *            resolved to its corresponding class
     *
     * @see WFWorkflowModifiableContext#readObjectCurrentVersion(ObjectInputStream)
     * @see WFWorkflowModifiableContext#readObjectIncompatibleVersion(long,
     * ObjectInputStream)
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // A version long is written before the fields, so readers can choose the layout; an
        // unknown version reads no fields and leaves REMOVED, size and filter as they are after
        // default deserialization.
        long objectVersion = in.readLong();

        if (objectVersion == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    /**
     * Delegates the task of writing a serialized object to the current method.
     *
     * @param out the stream to write data to
     *
     * @exception IOException if I/O errors occur during this transaction
     *
     * @see WFWorkflowModifiableContext#writeObjectCurrentVersion(ObjectOutputStream)
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Returns the version ID associated with this serialized object.
     *
     * @return the version ID associated with this serialized object
     */
    private long getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Reads the fields of the current representation of this object.
     *
     * @param in the stream to read data from
     *
     * @exception IOException if I/O errors occur during this transaction
     * @exception ClassNotFoundException if a serialized object cannot be
     *            resolved to its corresponding class
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // The sentinel itself is serialized, so the vectors that the superclass deserialized still
        // hold the same REMOVED instance and removed slots remain recognizable.
        REMOVED = in.readObject();
        size = in.readInt();
        filter = initFilter();

        // If the counters disagree or the attributes are short, the vectors are compacted;
        // afterwards size equals the superclass size and no sentinels remain.
        if ((this.size != super.getSize())
                || (super.attributes.size() != this.size)) {
            init(this);
        }
    }

    /**
     * Reads the fields of the version one representation of this object.
     *
     * @param in the stream to read data from
     *
     * @exception IOException if I/O errors occur during this transaction
     * @exception ClassNotFoundException if a serialized object cannot be
     *            resolved to its corresponding class
     *
     * @see WFWorkflowModifiableContext#readObjectCurrentVersion(ObjectInputStream)
     */
    private void readObjectVersionOne(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        REMOVED = in.readObject();
        this.size = in.readInt();

        if ((this.size != super.getSize())
                || (super.attributes.size() != this.size)) {
            init(this);
        }

        // removed entries are compacted away, so a fresh sentinel can be used
        REMOVED = new Removed();
        filter = initFilter();
    }

    /**
     * Writes the fields of the current representation of this object.
     *
     * @param out the stream to write data to
     *
     * @exception IOException if I/O errors occur during this transaction
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException {
        // The sentinel must be written before the size, in the same order that
        // readObjectCurrentVersion reads them back.
        out.writeObject(REMOVED);
        out.writeInt(this.size);
    }

    /**
     * Delegates the task of reading a serialized object to the appropriate
     * method given the version ID.
     *
     * @param objectVersion a version identifier that allows an object class
     *        created in a later version of the class to read data written
     *        by an earlier version of the class
     * @param in the stream to read data from
     *
     * @exception IOException if I/O errors occur during this transaction
     * @exception ClassNotFoundException if a serialized object cannot be
     *            resolved to its corresponding class
     */
    private void readObjectIncompatibleVersion(long objectVersion, ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        if (objectVersion == 1l) {
            readObjectVersionOne(in);
        }
    }

    /**
     * Indicates that the evaluation of this implementation of the
     * <code>WFContext</code> interface is not supported.
     *
     * @exception WFExecutionException always thrown when this method is
     *            called
     */
    public void evaluate() throws WFExecutionException {
        throw new WFExecutionException("not supported");
    }

    /**
     * Instantiates a new filter, initializing it to mark removed attributes as
     * <i>INVALID</i>.
     *
     * @return a new filter object
     */
    private Filter initFilter() {
        return new Filter() {
                public Object filter(Object obj) {
                    // The comparison is by identity, so it reads the REMOVED field at the time
                    // filter runs and follows any later replacement during deserialization.
                    return (obj == REMOVED) ? INVALID_OBJECT : obj;
                }
            };
    }

    /**
     * A sentinel object used to mark removed variables.
     *
     */
    private static class Removed  implements Serializable {
        static final long serialVersionUID = -7864529462606796828L;
    };
}
