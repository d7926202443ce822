/*
 * Deserializes objects while resolving each class through a caller-supplied class loader, falling
 * back to the stream's default resolution when that loader cannot find the class. A shared log
 * decides whether tracing happens: at its XDEBUG3 level the constructor also turns on object
 * replacement, so that ObjectInputStream calls resolveObject for each object read and it gets
 * traced. resolveClass and resolveObject are callbacks that ObjectInputStream invokes from within
 * readObject.
 */
package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.log.DebugBuffer;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

/**
 * Extends ObjectInputStream to load classes as needed using the classloader
 * passed in to the constructor.
 * 
 * @see java.io.ObjectInputStream
 */
public class ObjectInputStreamLoader
	extends ObjectInputStream
	implements LogLevels
{
  /**
   * Shared by all instances; the first constructor to run sets it.
   */
  protected static Log log = null;

  protected ClassLoader loader;

  /**
   * Creates an ObjectInputStream that deserializes a specified InputStream using a specified classloader.
   */
  public ObjectInputStreamLoader(InputStream in, ClassLoader loader) throws IOException, StreamCorruptedException
  {
    // Java requires super(in) to come first, so the stream header has already been read from in
    // before the arguments are checked.
    super(in);

    if(loader == null || in == null)
      throw new IllegalArgumentException("Illegal null argument to ObjectInputStreamLoader");

    this.loader = loader;

    if(log == null)
    	log = Log.getLog("SCRIPT_MGR");

    // Under a security manager enableResolveObject can throw SecurityException; that is only
    // traced, construction goes on, and resolveObject is then not called.
    if(log.isEnabled(XDEBUG3))
    {
    	try
    	{
    		super.enableResolveObject(true);
	}
        catch(SecurityException e)
        {
          	log.debug(XDEBUG3, "unable to enable resolution of objects to add more traces", e);
	}       
    }
  }

  /**
   * Loads the local class equivalent of the specified stream class description.
   */
  protected Class resolveClass(ObjectStreamClass classDesc) throws IOException, ClassNotFoundException
  {
    String name = classDesc.getName();

    DebugBuffer debug = null;
    // The buffer stays null when tracing is off, and every later append is guarded by that null
    // check.
    if(log.isEnabled(XDEBUG3))
    {
	    debug = log.debug(XDEBUG3);
    	debug.append("ObjectInputStreamLoader.resolveClass(").append(name).append(')');
    }

    try
    {
      // Passing false loads the class without running its static initializers.
      Class clazz = Class.forName(name, false, loader);

      if(debug != null)
        debug.append(" - found class=").append(clazz).append(" in classloader '").append(loader).append('\'').flush();

      return clazz;
    }
    catch(OutOfMemoryError e)
    {
	throw e;
    }
    catch(StackOverflowError e)
    {
	throw e;
    }
    catch(ThreadDeath t)
    {
	throw t;
    }
    catch(Error e)
    {
      if(debug != null)
        debug.append(" - failed").append(e).flush();

      throw e;
    }
    catch(ClassNotFoundException e)
    {
      // The first trace line is finished and a new one started, so the fallback attempt is logged
      // on its own line.
      if(debug != null)
      {
        debug.append(" - failed").append(e).flush();
    	debug = log.debug(XDEBUG3);
    	debug.append("ObjectInputStream.resolveClass(").append(name).append(')');
      }

      // Every failure of the fallback is traced and rethrown unchanged, so the caller sees the
      // default mechanism's exception rather than the first ClassNotFoundException.
      try
      {
        // Let default mechanism try to load the class
        Class clazz = super.resolveClass(classDesc);

        if(debug != null)
          debug.append(" - found class=").append(clazz).flush();

        return clazz;
      }
      catch(OutOfMemoryError ee)
      {
  	throw ee;
      }
      catch(StackOverflowError ee)
      {
  	throw ee;
      }
      catch(ThreadDeath t)
      {
  	throw t;
      }
      catch(Error ee)
      {
        if(debug != null)
          debug.append(" - failed").append(ee).flush();

        throw ee;
      }
      catch(ClassNotFoundException ee)
      {
        if(debug != null)
          debug.append(" - failed").append(ee).flush();

        throw ee;
      }
      catch(IOException ee)
      {
        if(debug != null)
          debug.append(" - failed").append(ee).flush();

        throw ee;
      }
    }
  }

  /**
   * Allows trusted subclasses to substitute the specified original object with another during deserialization.
   */
  protected Object resolveObject(Object obj) throws IOException
  {
    // The superclass returns obj as it is, so this override only traces and never substitutes an
    // object.
    obj = super.resolveObject(obj);

    if(log.isEnabled(obj, XDEBUG3))
    {
      DebugBuffer debug = log.debug(obj, XDEBUG3);
      debug.append("ObjectInputStreamLoader.resolveObject(obj)");

      if(obj != null)
      {
      	debug.append("- obj.class=").append(obj.getClass()).append(", obj=");              

		  	// A Debuggable object dumps itself to the debug writer after the header line is
		  	// flushed; any other object is appended through its string form.
		  	if(obj instanceof Debuggable)
        {
		    	debug.flush();
			 		((Debuggable) obj).dump(log.debugWriter(obj, XDEBUG3));
        }
        else
        {
          debug.append(obj).flush();
   			}
      }
      else
      {
        debug.append(" obj=null").flush();
      }
    }

    return obj;
  }

  public ClassLoader getClassLoader()
  {
    return loader;
  }
}
