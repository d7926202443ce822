package com.cisco.wfframework.steps.core;

import com.cisco.services.Services;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

//This class  will be used by the beaninfo classes of Java steps
//It provides utility methods to display info to the user 
//steps
public final class ClassInfo {

    /**
     *  Public static fields
     */
	public static final int GETFIELDTYPENAME = 0;
	public static final int GETFIELDNAME = 1;
	public static final int GETMODIFIERS = 2;

	/**
	 * These suffixes are appended to the slash-separated class name to form the zip entry name.
	 */
	private static final String CTORS_EXTN = ".ctors.ser";
	private static final String METHODS_EXTN = ".methods.ser";
    
    /**
     * This method can be called when we don't have access to the
     * actual name of the argument.
     */
    public static  String[] showArgumentNames(Constructor c) {
        // Only placeholder names are produced, "Argument #0", "Argument #1", and so on, one per
        // parameter.
        Class[] params=c.getParameterTypes();
        String[] list=new String[params.length];
        for (int j=0; j<params.length; j++) {
            String name=new String("Argument #"+j);
            list[j]=name;
        }
        return list;
    }
    
    /**
     *  Construct and initialize an array of names for the passed
     *  method
     *
     *  @param m                The method that is being examined
     *  @return                 A list of argument names associated with the method's
     *                          parameters
     */
    public static String[] showArgumentNames(Method m) {
        Class[] params=m.getParameterTypes();
        String[] list =new String[params.length];
        
        for(int j= 0; j<params.length; j++) {
            String name=new String("Argument #"+j);
            list[j] = name;
        }
        
        return list;
    }
    public static String showReturnName(Method m) {
        // Always "RetVal", whatever the method.
        return new String("RetVal");
    }
   
    /**
     *   Return a string naming the type of the indexed argument
     */
    public static String showArgumentType(Constructor c,int index) {
        Class[] params=c.getParameterTypes();
        // An index outside the parameter list throws ArrayIndexOutOfBoundsException.
        return typeName(params[index]);
    }
    public static String showArgumentType(Method m,int index) {
        Class[] params=m.getParameterTypes();
        return typeName(params[index]);
    }
    public static String showArgumentType(Field f) {
        Class c = f.getType();
        return typeName(c);
    }
    public static String typeName(Class t) {
        // Primitives are reported by their wrapper class name, so int gives "java.lang.Integer"
        // and void gives "java.lang.Void".
        if(t.isPrimitive()) {
            if( t==boolean.class)
                return new String("java.lang.Boolean");
            else if( t==char.class)
                return new String("java.lang.Character");
            else if( t==byte.class)
                return new String("java.lang.Byte");
            else if( t==short.class)
                return new String("java.lang.Short");
            else if( t==int.class)
                return new String("java.lang.Integer");
            else if( t==long.class)
                return new String("java.lang.Long");
            else if( t==float.class)
                return new String("java.lang.Float");
            else if( t==double.class)
                return new String("java.lang.Double");
            else if( t==void.class)
                return new String("java.lang.Void");
		}
	
        //Get more information - it may be an array
        if (t.isArray()) {
            Class type =  t.getComponentType();
            String s=new String(type.getName());
	    	// Arrays are reported by the runtime name of a fresh array of the component type. For
	    	// example, int[] gives "[I" and String[] gives "[Ljava.lang.String;".
	    	Object myarray = Array.newInstance(type, 5);
            return myarray.getClass().getName();
		}
		//May be an object
        String brackets = "";
        while (t.isArray()) {
            brackets = brackets + "[]";
            t = t.getComponentType();
		}
		return t.getName() + brackets;
    }
    
	/* These methods return information that can be used to let the user
	 * select a particular method, field or constructor
	 * showDeclaredMethods (String className) - show public methods
	 * showDeclaredFieldsInfo (String className, int kindOfInfo) - show public fields
	 * showConstructorsAsStrings(String className)
	 * hasFields(String className)
	 */

	public static Method[] showDeclaredMethods (String className) {
		try{
		    // A class that cannot be found makes the method return null.
		    Class c=Class.forName(className);
			Method[] method=c.getDeclaredMethods();
			// A class with no declared methods gives null, not an empty array.
			if (method.length==0) return null;
			
			// elemCount counts the number of public methods
			int elemCount = 0;
			// temp is sized for every method. Only the first elemCount slots are filled and copied
			// out.
			Method[] temp = new Method[method.length];			
			
			for(int i=0; i<method.length; i++) {
				Method m=method[i];
				// report only public methods in UI
				int mod = m.getModifiers ();
				if (Modifier.isPublic (mod)){
					temp [elemCount++] = m;
				}
			}
			// When every method is public, the array from getDeclaredMethods is returned directly.
			if (elemCount == method.length) {
				return method;
			}
			Method[]retMethods =new Method[elemCount];
			System.arraycopy (temp, 0,  retMethods, 0, elemCount); 

            return retMethods;
		} catch(ClassNotFoundException e) {
            return null;
	    }
    }
    public static String[] showDeclaredMethodsAsStrings (String className) {
		try{
		    Class c=Class.forName(className);
			Method[] method=c.getDeclaredMethods();
			if (method.length==0) return null;

			String[] temp = new String[method.length];			
			// elemCount counts the number of public methods
			int elemCount = 0;
			
			for(int i=0; i<method.length; i++) {
				Method m=method[i];
				// report only public methods in UI
				int mod = m.getModifiers ();
				if (Modifier.isPublic (mod)){
					String methodStr = null;
					String ret = "void";
					// A void method still has a return type, and its getName is "void".
					if (m.getReturnType () != null)
						ret = m.getReturnType ().getName ();
					methodStr = ret + " " + m.getName () + "(";
					Class[]parArray = m.getParameterTypes ();
					if (parArray != null && parArray.length > 0) {
						// The last parameter is added outside the loop so there is no trailing
						// comma, e.g. "int foo(int,java.lang.String)".
						for(int j = 0; j < parArray.length - 1; j++) {
							methodStr = methodStr + parArray[j].getName ()
							+ ",";
						}

						methodStr = methodStr 
						+ parArray[parArray.length - 1].getName ()
						+ ")";
					} else
						methodStr = methodStr + ")";
					temp [elemCount++] = methodStr;
				}
			}
			if (elemCount == method.length) {
				return temp;
			}
			String[] retMethods =new String[elemCount];
			System.arraycopy (temp, 0,  retMethods, 0, elemCount); 

            return retMethods;
		} catch(ClassNotFoundException e) {
            return null;
	    }
    }
	public static String[]showDeclaredMethodsAsDispStrs (String className) {
		try{
		    Class c=Class.forName(className);
			Method[] method=c.getDeclaredMethods();
			if (method.length==0) return null;

			String[] temp = new String[method.length];			
			// elemCount counts the number of public methods
			int elemCount = 0;
			
			for(int i=0; i<method.length; i++) {
				Method m=method[i];
				// report only public methods in UI
				int mod = m.getModifiers ();
				if (Modifier.isPublic (mod)){
					// The display form uses short names, e.g. "public static void main(String[])
					// throws IOException".
					String methodStr = "public ";
					if (Modifier.isStatic (mod))
						methodStr = methodStr + "static ";
					String ret = "void";
					if (m.getReturnType () != null)
						ret = strip(getClassName (m.getReturnType ()));
					methodStr = methodStr + ret + " " + m.getName () + "(";
					Class[]parArray = m.getParameterTypes ();
					if (parArray != null && parArray.length > 0) {
						for(int j = 0; j < parArray.length - 1; j++) {
							methodStr = methodStr + 
								strip (getClassName (parArray[j])) + ",";
						}

						methodStr = methodStr 
						+ strip (getClassName (
							parArray[parArray.length - 1])) + ")";
					} else
						methodStr = methodStr + ")";

					// Handle any exceptions coming out
					Class[]excptArray = m.getExceptionTypes ();
					if (excptArray != null && excptArray.length > 0) {
						methodStr = methodStr + " throws ";
						for(int k = 0; k < excptArray.length - 1; k++) {
							methodStr = methodStr + 
								strip (getClassName (excptArray[k])) + ",";
						}

						methodStr = methodStr 
						+ strip (getClassName (
							excptArray[excptArray.length - 1]));
					}
					
					temp [elemCount++] = methodStr;
				}
			}
			if (elemCount == method.length) {
				return temp;
			}
			String[] retMethods =new String[elemCount];
			System.arraycopy (temp, 0,  retMethods, 0, elemCount); 

            return retMethods;
		} catch(ClassNotFoundException e) {
            return null;
	    }
    }

	public static String[]showConstructorsAsStrings (String className) {
		try{
		    Class c=Class.forName(className);
			// getConstructors returns only public constructors, so nothing is filtered and temp is
			// always full.
			Constructor[] construct=c.getConstructors();
			if (construct.length==0) return null;

			String[] temp = new String[construct.length];			
			// elemCount counts the number of public constructors
			int elemCount = 0;
			
			for(int i=0; i<construct.length; i++) {
				Constructor m = construct[i];
				// Constructor.getName is the fully qualified class name, e.g.
				// "java.lang.String(char[])" in the JVM array spelling.
				String constStr = m.getName () + "(";
				Class[]parArray = m.getParameterTypes ();
				if (parArray != null && parArray.length > 0) {
					for(int j = 0; j < parArray.length - 1; j++) {
						constStr = constStr + parArray[j].getName ()
						+ ",";
					}

					constStr = constStr 
					+ parArray[parArray.length - 1].getName ()
					+ ")";
				} else
					constStr = constStr + ")";
				temp [elemCount++] = constStr;
			}

            return temp;
		} catch(ClassNotFoundException e) {
            return null;
	    }
    }

	public static String[] showConstructorsAsDispStrs (String className) {
		try{
		    Class c=Class.forName(className);
			Constructor[] construct=c.getConstructors();
			if (construct.length==0) return null;

			String[] temp = new String[construct.length];			
			// elemCount counts the number of public constructors
			int elemCount = 0;
			
			for(int i=0; i<construct.length; i++) {
				Constructor m=construct[i];
				String constStr = "public " + m.getName () + "(";
				Class[]parArray = m.getParameterTypes ();
				if (parArray != null && parArray.length > 0) {
					for(int j = 0; j < parArray.length - 1; j++) {
						constStr = constStr + 
							strip (getClassName (parArray[j])) + ",";
					}

					constStr = constStr 
					+ strip (getClassName (
						parArray[parArray.length - 1])) + ")";
				} else
					constStr = constStr + ")";

				// Handle any exceptions coming out
				Class[]excptArray = m.getExceptionTypes ();
				if (excptArray != null && excptArray.length > 0) {
					constStr = constStr + " throws ";
					for(int k = 0; k < excptArray.length - 1; k++) {
						constStr = constStr + 
							strip (getClassName (excptArray[k])) + ",";
					}

					constStr = constStr 
					+ strip (getClassName (
						excptArray[excptArray.length - 1]));
				}
				
				temp [elemCount++] = constStr;
			}

            return temp;
		} catch(ClassNotFoundException e) {
            return null;
	    }
    }
	
	/*
	 * Strip the package prefix, returning the text after the last dot,
	 * e.g. "java.lang.Object" becomes "Object".
	 */
	public static String strip (String nm) {
        // A name with no dot comes back unchanged. A dotted array name such as
        // "java.lang.String[]" becomes "String[]".
        String name = nm;
		int lastDot = name.lastIndexOf ('.');
		if (lastDot != -1) {
			name = nm.substring (lastDot + 1);
		}

		return name;
	}

   public static String showReturnType(Method m)
    {
        Class c = m.getReturnType();
        return typeName(c);
    }


    /**
     *  Does the bean have fields?
     *  
     *  @param className        The name of the type for which to check fields 
     *  @return                 <code>true</code> if the object has fields
     */
    public static boolean hasFields(String className) {
		try{
			Class t = Class.forName(className);	
			Field[] f = t.getDeclaredFields();
			// Any declared field counts here, public or not. showDeclaredFieldsInfo lists public
			// fields only, so it can return an empty array when this returns true.
			if (f.length==0) {
			    return false;
			}
		} catch(ClassNotFoundException e) {
			return false;
		}

		return true;

	}

	/* 
	 * Get the declared fields for the given type
	 */
	public static String[] showDeclaredFieldsInfo (
		String typeName, int kindOfInfo) 
	{

		try{
		    Class t = Class.forName(typeName);
			
			Field[] f=t.getDeclaredFields();

			if (f.length==0){
			    return null;
			}
			
			String[]fieldArray = new String[f.length];
			int elemCount = 0;

			for (int i=0; i<f.length; i++) 
			{
				// Report only public fields in UI
				int mod  =  f[i].getModifiers ();
				if (Modifier.isPublic (mod)) {
					// An unknown kindOfInfo leaves the slot null but still counts the field.
					switch (kindOfInfo)
					{
						case GETFIELDTYPENAME:
							fieldArray[elemCount] = f[i].getType ().getName ();
							break;

						case GETFIELDNAME:	
							fieldArray[elemCount] = f[i].getName ();
							break;

						case GETMODIFIERS:	
							fieldArray	
								[elemCount] = f[i].getModifiers ()  + "";
							break;
						default:
							// Nothing
					}
					elemCount ++;
				}
			}

			if (elemCount == f.length) {
				return fieldArray;
			}
			String[] retArray = new String [elemCount];
			System.arraycopy (fieldArray, 0, retArray, 0, elemCount);		

			return retArray;
		} catch (ClassNotFoundException e) {
		   return null;
		}
	}

	public static String getClassName (Class clazz)
	{
		// Arrays are spelled in source form with one "[]" per dimension, e.g. int[][] gives
		// "int[][]" rather than "[[I".
		if (clazz.isArray ()) {
			try {
				Class c = clazz;
				// handle array dimensions!
				int num = 0;
				while (c.isArray ()) {
					num++;
					c = c.getComponentType ();
				}

				StringBuffer sb = new StringBuffer (c.getName ());

				for (int i = 0; i < num; i++) {
					sb.append ("[]");
				}

				return sb.toString ();
			} catch (OutOfMemoryError e) {
				throw e;
			} catch (StackOverflowError e) {
				throw e;
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable e) {
				// fall back to the plain class name
			}
		}

		return clazz.getName ();
	}

	private static String getSignatureFromMS (
			String cname, int index, String extn) throws IOException 
	{
		// A negative index returns null before any file is opened.
		if (index < 0) return null;

		ZipFile zip = null;
		try {
			// The archive path is resolved against the services root directory.
			zip = new ZipFile (new File (
			Services.getServices().getRoot (), "lib\\MS.dump"));
			
			// For example, "a.b.C" with METHODS_EXTN gives the entry "a/b/C.methods.ser".
			String zename = cname.replace ('.', '/') + extn;
			ZipEntry ze = zip.getEntry (zename);
			if (ze == null) return null;

			ObjectInputStream ois	 
				= new ObjectInputStream (zip.getInputStream (ze));
			// The entry holds one serialized String[], indexed like the declared method or
			// constructor array.
			String[] s = (String[])ois.readObject ();

			// An index past the end of the stored array gives null. Read failures also end in null
			// below.
			if (index >= s.length)
				return null;
			return s [index];
		} catch (IOException e) {
			// signature not available
		} catch (ClassNotFoundException e) {
			// signature not available
		} finally {
			// The zip is closed on every path, including early returns from inside the try.
			if (zip != null) {
				try {
					zip.close ();
				} catch (IOException e) {
					// ignore close failure
				}
			}
		}
		return null;
	}

	/*
	 * Get the method signature string stored in the MS dump
	 * based on the method index in the declared methods
	 * array.
	 */
	public static String getMethodSignatureFromMS (
		String cname, int index) 
			 throws IOException 
	{
		return getSignatureFromMS (cname, index,  METHODS_EXTN);
	}

	/*
	 * Get the constructor signature string stored in the MS dump
	 * based on the constructor index in the declared constructor 
	 * array.
	 */
	public static String getConstructorSignatureFromMS (
		String cname, int index) 
			throws IOException 
	{
		return getSignatureFromMS (cname, index,  CTORS_EXTN);
	}
}
