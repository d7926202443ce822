package com.cisco.wfframework.obj;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Hashtable;

public class WFJarURL extends com.cisco.wfframework.obj.WFClassLocation
{
    private static final long serialVersionUID = 8083528350675518592L;

    protected URL jarURL = null;

	protected WFJarURL()
	{
	}

    public WFJarURL(URL jarURL)
		throws Exception
	{
        this.jarURL = jarURL;
        initialize();
	}

    public URL getJarURL()
    {
        return (jarURL);
    }

    // override WFClassLocation
    protected void loadClasses()
        throws Exception
    {
        WFJarLoader ldr = new WFJarLoader(jarURL);
        // Keyed by the URL object itself, so a lookup needs an equal URL and not just the same
        // string.
        jarInfos.put(jarURL, ldr.loadJar());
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
            return( false );
        if ( obj instanceof WFJarURL )
        {
            WFJarURL url = ( WFJarURL )obj;
            // Compares the URL strings, avoiding URL.equals; a null URL on either side throws
            // NullPointerException.
            return( url.getJarURL().toString().equals( jarURL.toString() ) );
        }
        return( false );
    }

    //         Jar Info Table Handling Methods
    /**
     * The table of all loaded jar memory images.
     */
	protected static transient Hashtable jarInfos = new Hashtable();

    public static WFJarInfo getJarInfo(URL url)
    {
        WFJarInfo info = null;

        if ( url != null )
        {
            info = (WFJarInfo)jarInfos.get( url );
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
        // The long version comes first, matching writeObject; any other version leaves the URL
        // null and the jar unloaded.
        long objectVersion = in.readLong();

        // if this version of this object is the same as the version as loaded,
        // then just load it
        if (objectVersion == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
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
        // Loading the jar again after reading fills jarInfos for this process; failures surface as
        // an IOException carrying only the message text.
        this.jarURL = (URL)(stream.readObject());
        try
        {
            initialize();
        }
        catch ( Exception ex )
        {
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
        stream.writeObject( jarURL );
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
