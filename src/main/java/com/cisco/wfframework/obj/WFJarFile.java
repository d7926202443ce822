package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class WFJarFile extends com.cisco.wfframework.obj.WFClassLocation
{
    private static final long serialVersionUID = 5534799230601274900L;

    protected String jarFileName = null;

	protected WFJarFile()
	{
	}

	public WFJarFile(String jarFileName)
		throws Exception
	{
		this.jarFileName = jarFileName;
	    initialize();
	}

    public String getJarFileName()
    {
        return (jarFileName);
    }
	
    // override WFClassLocation
    protected void loadClasses()
        throws Exception
    {
        // The loaded image is cached under the file name in a static table shared by every
        // instance.
        WFJarLoader ldr = new WFJarLoader(jarFileName);
        jarInfos.put(jarFileName, ldr.loadJar());
    }

    private void initialize()
        throws Exception
    {
        WFClassLocation.load(this);
    }
    
    //                  Object Methods

    public boolean equals(java.lang.Object obj)
    {
        if ( obj == null )
        {
            return false;
        }
        if ( obj instanceof WFJarFile )
        {
            WFJarFile file = ( WFJarFile )obj;
			// Throws NullPointerException if either name is null; hashCode is not overridden to
			// match.
			if ( file.jarFileName.compareTo(jarFileName) == 0 )
                return true;
        }
        return false;
    }

    //         Jar Info Table Handling Methods
    /**
     * The table of all loaded jar memory images.
     */
	protected static transient Hashtable jarInfos = new Hashtable();

    /**
     * Null name or a jar that was never loaded both return null.
     */
    public static WFJarInfo getJarInfo(String jarFileName)
    {
        WFJarInfo info = null;

        if ( jarFileName != null )
        {
            info = (WFJarInfo)jarInfos.get( jarFileName );
        }

        return( info );
    }

    //### CODE TO MAINTAIN SERIAL VERSION ID OF CLASS FOR COMPATIBILITY //

    //         Serializable Methods          //

    /** Dictates when we have an upgrade for the data stored. */
    private static final long CURRENT_VERSION = 1L;

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The version is a long, and it has to come first because writeObject writes it before the
        // name.
        long objectVersion = in.readLong();

        // if this version of this object is the same as the version as loaded,
        // then just load it
        if (objectVersion == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            // Other versions read nothing and do not load the jar, leaving the name null.
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeLong(getVersionID());	// write out the version id of THIS program
        writeObjectCurrentVersion(out);
    }

    /**
     * Get the version is for the current object.
     */
    private long getVersionID() { return CURRENT_VERSION; }

    /**
     * This method should read Object of the same revision id.
     * It contains the code to read it.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // Reading the name alone is not enough: the jar is loaded again in this process so
        // jarInfos holds its image.
        this.jarFileName = (String)(stream.readObject());
        try
        {
		    initialize();
        }
        catch ( Exception ex )
        {
            // Any load failure is wrapped as an IOException with only its text, so deserialization
            // fails and the original stack is dropped.
            throw( new java.io.IOException( ex.toString() ) );
        }
    }

    /**
     * This method should write the Object in the current form.
     * It contains the code needed to write it.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException
    {
        stream.writeObject( jarFileName );
    }

    /**
     * This method should try to identify the object and possibly convert to current.
     * It should throw an exception if conversion is not possible.
     *
     * @param versionID the version id of the Object previously found.
     * @param stream the stream we are reading
     * @exception java.io.IOException Thrown when we got a stream error, mainly from the class we
     * try to cast.
     * @exception java.lang.ClassNotFoundException thrown if we cannot find the class that was
     * previously stored.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // this is currently not an important feature.
        // would be important to be able to read previous versions of the file.
    }

}
