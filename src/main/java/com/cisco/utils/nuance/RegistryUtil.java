package com.cisco.utils.nuance;

import com.cisco.util.RegistryProperties;

import java.net.InetAddress;

/**
 * Utility class to work with the registry locally and remotely.
 */
public class RegistryUtil
{
    /**
     * Manual exercise of every accessor against one key path; the sets run first so the gets that
     * follow read back the values just written.
     */
    public static void main(String args[])
    {
      try
      {
         // Remote calls resolve the host name first, so an unknown host fails with
         // UnknownHostException before any registry access.
         RegistryUtil.setRemoteRegistryString("registry-test-host.example", "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "histr", "hello there");
         System.out.println("setRemoteRegistryString");
         RegistryUtil.setRemoteRegistryInt("registry-test-host.example", "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "hiint", 997);
         System.out.println("setRemoteRegistryInt");
         RegistryUtil.setLocalRegistryString("HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "histr", "hello there");
         System.out.println("setLocalRegistryString");
         RegistryUtil.setLocalRegistryInt("HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "hiint", 997);
         System.out.println("setLocalRegistryInt");
         
         System.out.println("getRemoteRegistryString:" + RegistryUtil.getRemoteRegistryString("registry-test-host.example", "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "histr"));
         System.out.println("getRemoteRegistryInt:" + RegistryUtil.getRemoteRegistryInt("registry-test-host.example", "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "hiint"));
         // "hibin" is never written in this method, so the binary reads and removes depend on
         // whatever the key already holds.
         System.out.println("getRemoteRegistryBinary:" + RegistryUtil.getRemoteRegistryBinary("registry-test-host.example", "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "hibin"));
         System.out.println("getLocalRegistryString:" + RegistryUtil.getLocalRegistryString("HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "histr"));
         System.out.println("getLocalRegistryInt:" + RegistryUtil.getLocalRegistryInt("HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "hiint"));
         System.out.println("getLocalRegistryBinary:" + RegistryUtil.getLocalRegistryBinary("HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "hibin"));
         System.out.println("removeRemoteRegistrySubKey:" + RegistryUtil.removeRemoteRegistrySubKey("registry-test-host.example", "HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "hibin"));
         System.out.println("removeLocalRegistrySubKey:" + RegistryUtil.removeLocalRegistrySubKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\SAMPLEAPP2\\KEYS\\TEST\\Another", "hibin"));
      }
      catch(Exception e)
      {
         // Any failure stops the sequence; later steps are skipped rather than run independently.
         e.printStackTrace();
      }
    }

   /**
    * Sets a string at the specified registry path and registry key on a remote machine.
    *
    * <p>hostname is the host name of the remote machine on which the registry
    * string is to be set
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to store the string, for example
    * BeginCall_CurrentWaveFile
    *
    * <p>value is the string value to store, for example C:\\En8kwav\\8k2ADA\\YN801.wav
    */
   public static void setRemoteRegistryString(String hostname, String relativeRegPath, String subKey, String value) throws Exception
   {
      // A new RegistryProperties is built per call; nothing is cached between calls, so every call
      // resolves the host again.
      RegistryProperties reg = new RegistryProperties(InetAddress.getByName(hostname), relativeRegPath);
      // Strings go through setProperty, while ints and byte arrays go through put with the object
      // itself, keeping the value's type.
      reg.setProperty(subKey, value);
   }

   /**
    * Sets an int at the specified registry path and registry key on a remote machine.
    *
    * <p>hostname is the host name of the remote machine on which the registry
    * int is to be set
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to store the int, for example
    * rebind_delay
    *
    * <p>value is the int value to store, for example 20
    */
   public static void setRemoteRegistryInt(String hostname, String relativeRegPath, String subKey, int value) throws Exception
   {
      RegistryProperties reg = new RegistryProperties(InetAddress.getByName(hostname), relativeRegPath);
      // The int is boxed so the getters can cast the stored object back to Integer.
      reg.put(subKey, new Integer(value));
   }

   /**
    * Sets a byte array at the specified registry path and registry key on a remote machine.
    *
    * <p>hostname is the host name of the remote machine on which the registry
    * byte array is to be set
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to store the byte array
    *
    * <p>value is the byte array to store
    */
   public static void setRemoteRegistryBinary(String hostname, String relativeRegPath, String subKey, byte[] value) throws Exception
   {
      // The byte array is passed as is; the getters cast the stored object back to byte[].
      RegistryProperties reg = new RegistryProperties(InetAddress.getByName(hostname), relativeRegPath);
      reg.put(subKey, value);
   }

   /**
    * Sets a string at the specified registry path and registry key on the local machine.
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to store the string, for example
    * BeginCall_CurrentWaveFile
    *
    * <p>value is the string value to store, for example C:\\YN8\\8k2ADA\\MATS.wav
    */
   public static void setLocalRegistryString(String relativeRegPath, String subKey, String value) throws Exception
   {
      // This constructor takes no host, so the path is applied to the machine running this code.
      RegistryProperties reg = new RegistryProperties(relativeRegPath);
      reg.setProperty(subKey, value);
   }

   /**
    * Sets an int at the specified registry path and registry key on the local machine. 
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to store the int, for example
    * rebind_delay
    *
    * <p>value is the int to store, for example 20
    */
   public static void setLocalRegistryInt(String relativeRegPath, String subKey, int value) throws Exception
   {
      RegistryProperties reg = new RegistryProperties(relativeRegPath);
      reg.put(subKey, new Integer(value));
   }

   /**
    * Sets a byte array at the specified registry path and registry key on the
    * machine given by hostname. 
    *
    * <p>hostname is the host name of the machine on which the registry
    * byte array is to be set
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to store the byte array
    *
    * <p>value is the byte array to store
    */
   public static void setLocalRegistryBinary(String hostname, String relativeRegPath, String subKey, byte[] value) throws Exception
   {
      // This builds the accessor from the given host name, the same way the remote setters do.
      RegistryProperties reg = new RegistryProperties(InetAddress.getByName(hostname), relativeRegPath);
      reg.put(subKey, value);
   }

   /**
    * Gets the specified string registry key at the specified registry 
    * path on a remote machine.
    *
    * <p>hostname is the host name of the remote machine from which the registry
    * string is to be read
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to get the string, for example
    * BeginCall_CurrentWaveFile
    *
    * <p>returns the value of the key that was set, for example 
    * C:\\inBexData\\PCC_3_16_17_55_09\\150\\waav\\D6Samples\\rbt.wav
    */
   public static String getRemoteRegistryString(String hostname, String relativeRegPath, String subKey) throws Exception
   {
      String retVal = null;
      // The result is exactly what getProperty returns for subKey, with no default applied.
      RegistryProperties reg = new RegistryProperties(InetAddress.getByName(hostname), relativeRegPath);
      retVal = reg.getProperty(subKey);
      return retVal;
   }

   /**
    * Gets the specified int registry key at the specified registry 
    * path on a remote machine.
    *
    * <p>hostname is the host name of the remote machine from which the registry
    * int is to be read
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to get the int, for example
    * rebind_delay
    *
    * <p>returns the value of the key that was set, for example 20
    */
   public static int getRemoteRegistryInt(String hostname, String relativeRegPath, String subKey) throws Exception
   {
      Integer retVal = null;
      RegistryProperties reg = new RegistryProperties(InetAddress.getByName(hostname), relativeRegPath);
      // If the stored object is not an Integer this cast throws ClassCastException; if get returns
      // null, intValue throws NullPointerException.
      retVal = (Integer)reg.get(subKey);
      return retVal.intValue();
   }

   /**
    * Gets the specified byte array registry key at the specified registry 
    * path on a remote machine.
    *
    * <p>hostname is the host name of the remote machine from which the registry
    * byte array is to be read
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to get the byte array
    *
    * <p>returns the value of the key that was set
    */
   public static byte[] getRemoteRegistryBinary(String hostname, String relativeRegPath, String subKey) throws Exception
   {
      RegistryProperties reg = new RegistryProperties(InetAddress.getByName(hostname), relativeRegPath);
      // A stored object that is not a byte array makes this cast throw ClassCastException; a null
      // result is returned as null.
      return (byte[])reg.get(subKey);
   }

   /**
    * Gets the specified string registry key at the specified registry 
    * path on the local machine. 
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to get the string, for example
    * BeginCall_CurrentWaveFile
    *
    * <p>returns the value of the key that was set, for example 
    * C:\\inBexData\\PCC_3_16_17_55_09\\150\\waav\\D6Samples\\rbt.wav
    */
   public static String getLocalRegistryString(String relativeRegPath, String subKey) throws Exception
   {
      String retVal = null;
      RegistryProperties reg = new RegistryProperties(relativeRegPath);
      retVal = reg.getProperty(subKey);
      return retVal;
   }

   /**
    * Gets the specified int registry key at the specified registry 
    * path on the local machine
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to get the int, for example
    * rebind_delay
    *
    * <p>returns the value of the key that was set, for example 20
    */
   public static int getLocalRegistryInt(String relativeRegPath, String subKey) throws Exception
   {
      Integer retVal = null;
      RegistryProperties reg = new RegistryProperties(relativeRegPath);
      // Same rules as the remote int getter: a non-Integer value throws ClassCastException and a
      // null value throws NullPointerException.
      retVal = (Integer)reg.get(subKey);
      return retVal.intValue();
   }

   /**
    * Gets the specified byte array registry key at the specified registry 
    * path on the local machine. 
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey in which to get the byte array
    *
    * <p>returns the value of the key that was set
    */
   public static byte[] getLocalRegistryBinary(String relativeRegPath, String subKey) throws Exception
   {
      RegistryProperties reg = new RegistryProperties(relativeRegPath);
      return (byte[])reg.get(subKey);
   }

   /**
    * Removes the specified subKey of relativeRegPath from a remote registry.
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey to remove, for example BeginCall_CurrentWaveFile
    */
   public static Object removeRemoteRegistrySubKey(String hostname, String relativeRegPath, String subKey) throws Exception
   {
      RegistryProperties reg = new RegistryProperties(InetAddress.getByName(hostname), relativeRegPath);
      // Returns whatever remove reports for subKey, passed through unchanged.
      return reg.remove(subKey);
   }

   /**
    * Removes the specified subKey of relativeRegPath from the local registry.
    *
    * <p>relativeRegPath is the relative path from HKEY_LOCAL_MACHINE to the 
    * destination location, for example \\Software\\CISCO\\inBex
    *
    * <p>subKey is the subkey to remove, for example BeginCall_CurrentWaveFile
    */
   public static Object removeLocalRegistrySubKey(String relativeRegPath, String subKey) throws Exception
   {
      RegistryProperties reg = new RegistryProperties(relativeRegPath);
      return reg.remove(subKey);
   }
}
