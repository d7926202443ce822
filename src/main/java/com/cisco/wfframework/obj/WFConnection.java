package com.cisco.wfframework.obj;

import com.cisco.log.DebugBuffer;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFConversionNeededException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class holds a connection between 2 steps.
 * That is, which step should be reached next (to) and in 
 * which step are we currently at (from).
 */
public class WFConnection implements Serializable, LogLevels
{
	/**
	 * Fixed so streams written before any field change still resolve to this class; the payload
	 * layout is governed separately by CURRENT_VERSION.
	 */
	private static final long serialVersionUID = -4179804002506350405L;

    /** Logger shared by all connections. */
    protected static Log log = null;
    
     /** The step we are from. */
    protected WFStep stepFrom;
    /** The step we are to. */
    protected WFStep stepTo;

    /**
     * Constructor.
     * <p>Constructor which sets both steps (from/to).
     * <p>
     * @param from the step from which we are from.
     * @param to the step from which we are to.
     */
    public WFConnection(WFStep from, WFStep to)
    {
        // The logger is created lazily and shared; both construction and deserialization must set
        // it because readObject bypasses this constructor.
        if (log == null) {
            log = Log.getLog("SCRIPT_MGR");
        }    	
        stepFrom = from;
        stepTo = to;
    }
    
    /** Accesor to step we came from. */
    public WFStep getFrom()
    {
        return stepFrom;
    }

    /** Accesor to step we go to. */
    public WFStep getTo()
    {
        return stepTo;
    }

	/** Set the step we go to.
	 * @param to the step to which we go to.
	 */
    public void setTo(WFStep to)
    {
        stepTo = to;
    }

    //### CODE TO MAINTAIN SERIAL VERSION ID OF CLASS FOR COMPATIBILITY //

    /** Dictates when we have an upgrade for the data stored. */
    private static final long CURRENT_VERSION = 1L;

    //         Serializable Methods          //
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Deserialization does not run the constructor, so the shared logger may still be unset
        // when the first connection is read.
        if (log == null) {
            log = Log.getLog("SCRIPT_MGR");
        }    	
        try {
            if (log.isEnabled(XDEBUG3))
            {
                log.debug(XDEBUG3, "WFConnection.readObject() @" + System.identityHashCode( this ) );
            }
            // The stream starts with a long version written by writeObject; the read type must
            // stay long or every field after it shifts.
            long objectVersion = in.readLong();
            if (log.isEnabled(XDEBUG3))
            {
                log.debug(XDEBUG3, "WFConnection.readObject() - serial version = " + objectVersion );
            }

            // if this version of this object is the same as the version as loaded,
            // then just load it
            if (objectVersion == getVersionID())
            {
                // Reads the two steps in the same order writeObjectCurrentVersion wrote them:
                // from, then to.
                readObjectCurrentVersion(in);
            }
            else
            {
                // Any other version reads nothing, so both steps stay null and the remaining bytes
                // of this object are left to the stream.
                readObjectIncompatibleVersion(objectVersion, in);
            }
            if (log.isEnabled(XDEBUG3))
            {
                // This whole dump runs only at XDEBUG3; each side is flushed as its own debug
                // entry.
                DebugBuffer debug = log.debug(XDEBUG3);
                debug.append("WFConnection.readObject() - from.");
                if (null != stepFrom)
                {
                	debug.append(stepFrom.getClass()).append('@').append(System.identityHashCode( stepFrom ))
                	.append(" - description=").append(stepFrom.getDescription());
                	if (stepFrom instanceof WFBeanStep)
                	{
                	    Object bean = ((WFBeanStep)stepFrom).getBean();
                	    if (null != bean)
                	    {
                	    	debug.append(", class=").append(bean.getClass());
                	    }
                	}
                }
                else
                {
                    debug.append("null");
                }
                debug.flush();
                debug = log.debug(XDEBUG3);
                debug.append("WFConnection.readObject() - to.");
                if (null != stepTo)
                {
                	debug.append(stepTo.getClass()).append('@').append(System.identityHashCode( stepTo ))
                	.append(" - description=").append(stepTo.getDescription());
                	if (stepTo instanceof WFBeanStep)
                	{
                	    Object bean = ((WFBeanStep)stepTo).getBean();
                	    if (null != bean)
                	    {
                	    	debug.append(", class=").append(bean.getClass());
                	    }
                	}
                }
                else
                {
                    debug.append("null");
                }
                debug.flush();
                
                log.debug(XDEBUG3, "WFConnection.readObject() DONE @" + System.identityHashCode( this ) );
            }
        }
        catch( WFConversionNeededException ex )
        {
            if (log.isEnabled(XDEBUG3))
            {
                log.debug(XDEBUG3, "WFConnection.readObject() FAILED @" + System.identityHashCode( this ) + ": " + ex );
            }
            throw( ex );
        }
        catch( IOException ex )
        {
            // IO and class failures are always passed to the logger with their cause, then
            // rethrown unchanged.
            log.debug(XDEBUG3, "WFConnection.readObject() FAILED @" + System.identityHashCode( this ), ex );
            throw( ex );
        }
        catch( ClassNotFoundException ex )
        {
            log.debug(XDEBUG3, "WFConnection.readObject() FAILED @" + System.identityHashCode( this ), ex );
            throw( ex );
        }
    }

    /**
     * Unlike readObject, this assumes the shared logger is already set, since a live instance has
     * gone through the constructor or readObject.
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        try
        {
            if (log.isEnabled(this, XDEBUG3))
            {
               	log.debug(this, XDEBUG3, "WFConnection.writeObject() @" + System.identityHashCode( this ) );
               	
               	log.debug(this, XDEBUG3, "WFConnection.writeObject() - serial version = " + getVersionID() );
                DebugBuffer debug = log.debug(this, XDEBUG3);
                debug.append("WFConnection.writeObject() - from.");
                if (null != stepFrom)
                {
                	debug.append(stepFrom.getClass()).append('@').append(System.identityHashCode( stepFrom ))
                	.append(" - description=").append(stepFrom.getDescription());
                	if (stepFrom instanceof WFBeanStep)
                	{
                	    Object bean = ((WFBeanStep)stepFrom).getBean();
                	    if (null != bean)
                	    {
                	    	debug.append(", class=").append(bean.getClass());
                	    }
                	}
                }
                else
                {
                    debug.append("null");
                }
                debug.flush();
                debug = log.debug(this, XDEBUG3);
                debug.append("WFConnection.writeObject() - to.");
                if (null != stepTo)
                {
                	debug.append(stepTo.getClass()).append('@').append(System.identityHashCode( stepTo ))
                	.append(" - description=").append(stepTo.getDescription());
                	if (stepTo instanceof WFBeanStep)
                	{
                	    Object bean = ((WFBeanStep)stepTo).getBean();
                	    if (null != bean)
                	    {
                	    	debug.append(", class=").append(bean.getClass());
                	    }
                	}
                }
                else
                {
                    debug.append("null");
                }
                debug.flush();

            }
            // The version must be written before the fields because readObject reads it first to
            // choose the decoder.
            out.writeLong(getVersionID()); // write out the version id of THIS program
            writeObjectCurrentVersion(out);
        }
        finally
        {
            if (log.isEnabled(this, XDEBUG3))
            {
               	log.debug(this, XDEBUG3, "WFConnection.writeObject() DONE @" + System.identityHashCode( this ) );
            }
        }
    }

    /**
     * Get the version is for the current object.
     */
    private long getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * This method should read Object of the same revision id.
     * It contains the code to read it.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream)
        throws IOException, ClassNotFoundException
    {
        // Each step is serialized as a full object graph; shared steps resolve to one instance
        // within a single stream.
        stepFrom = (WFStep)stream.readObject();
        stepTo = (WFStep)stream.readObject();
    }

    /**
     * This method should write the Object in the current form.
     * It contains the code needed to write it.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream stream)
        throws IOException
    {
        stream.writeObject(stepFrom);
        stream.writeObject(stepTo);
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
