package com.cisco.wfframework.domain;

import java.util.Vector;

/**
 * Class representing the category structure in a domain
 */
public class WFCategory implements java.io.Serializable {
/*
 * Default serialization UID
 */
	private static final long serialVersionUID = 4239233998136235310L;
	
	/** Category name */
	protected String name;
	
	/** Category parent (aggregating reference) only object reference */
	protected WFCategory parent = null;
	
	/** Category subCategories (aggregating references) collection of object references */
	protected Vector subCategories = new Vector();


	/*
	* Version of the serialized form of this object.
	 */
	private static final long CURRENT_VERSION = 1L;

	/**
	 * Main constructor. Creates category object with the given name.
	 *
	 * @param name Category name
	 */
	public WFCategory(String name) {
		this.name = name;
	}
	
	/**
	 * Add given category to child collection
	 *
	 * @param subCategory Subcategory to add
	 */
	public void addSubCategory(WFCategory subCategory) {
		subCategories.addElement(subCategory);
		// Ordering matters: the child is added here first, and setParent may then remove it from
		// its old parent.
		subCategory.setParent(this);
	}
	
	/**
	 * Remove given category from child collection
	 *
	 * @param category Subcategory to remove
	 */
	public void removeSubCategory (WFCategory category) {
		// The child's parent field is not cleared here.
		subCategories.removeElement(category);
	}
	

	/**
	 * Set the "parent" reference for current Category.
	 * This method is provided for better management of links within the collection of categories.
	 * This method should be used only from the method addSubCategory().
	 *
	 * @param parent Category which should be specified as parent for current
	 */
	private void setParent(WFCategory parent) {
		// Moving a category detaches it from its previous parent, so each category has at most one
		// parent list.
		if (this.parent != null) this.parent.removeSubCategory(this);
		this.parent = parent;
	}
	
	
	/**
	 * Returns reference to parent category object
	 *
	 * @return Reference to parent category, if current category is not a top-level category. <br>
	 * If this method is called for top-level category, it returns null.
	 */
	public WFCategory getParent () {
		return parent;
	}
	
	/**
	 * Returns the name of this category
	 *
	 * @return category name
	 */
	public String getName() {return name; }

	/**
	 * Method used to determine the version of object being serialized, 
	 * call the specified methods, according to the version
	 * 
	 * @param in ObjectInputStream which is read
	 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {
		long objectVersion = in.readLong();
		// Only CURRENT_VERSION is read; any other version leaves all fields null, including
		// subCategories.
		if(objectVersion == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(objectVersion, in);
	}
	
	/**
	 * Method used to set the current version of object being serialized 
	 * and to call the specified method to serialize the object 
	 * 
	 * @param out ObjectOutputStream which is written
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		// The version long must come first, because readObject reads it before any field.
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}
	
	/**
	 * Method for returning the current version of object,
	 * is different for every version of object
	 * 
	 * @return version of serialized object
	 */
	private long getVersionID() {
		return CURRENT_VERSION;
	}
	
	/**
	 * Method for reading the serialized object, for current version
	 * 
	 * @param stream ObjectInputStream which is read
	 */
	private void readObjectCurrentVersion(java.io.ObjectInputStream stream) throws java.io.IOException, java.lang.ClassNotFoundException {
		// Must read in the same order that writeObjectCurrentVersion writes.
		name=(String)stream.readObject();
		parent=(WFCategory)stream.readObject();
		subCategories=(Vector)stream.readObject();
	}
	
	/**
	 * Method for writing the serialized object, for current version
	 * 
	 * @param stream ObjectOutputStream which is written
	 */
	private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream) throws java.io.IOException {
		stream.writeObject(name);
		stream.writeObject(parent);
		stream.writeObject(subCategories);
	}
	
	/**
	 * Method for implementing the version compatibility; other versions are ignored
	 * 
	 * @param versionID version of serialized object
	 * @param stream ObjectInputStream which is read
	 */
	private void readObjectIncompatibleVersion(long versionID, java.io.ObjectInputStream stream) throws java.io.IOException, java.lang.ClassNotFoundException 
	{
	}

    public String toString()
    {
        // A null name prints as an empty string.
        if (null == getName())
            return "";
        return getName();
    }
}
