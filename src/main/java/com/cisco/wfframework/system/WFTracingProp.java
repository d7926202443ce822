/*
 * Holds workflow tracing and runtime settings in a Properties object whose defaults are the JVM
 * system properties captured at construction. load layers system.properties from a program
 * directory over the values already set, and installs the result as the JVM system properties.
 * save writes every entry set directly on the object back to that file, escaped and sorted. Typed
 * getters and setters cover named keys for trace files, the alarm server, the catalog directory,
 * the event queue and performance options, plus per-facility TRACELEVEL switches.
 */
package com.cisco.wfframework.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * WFTracingProp is a set of specific properties that do not control
 * the Java runtime system, but are important to the Workflow Service.
 * These properties effect debugging and tracing operation of the libraries
 * that make up a WFS based system
 */


public class WFTracingProp
{
// Property names
private static final String SYSTEM_CONFIG_FILE    = "system.properties";
private static final String USESYSTEMDOTOUT       = "UseSystemDotOut";
private static final String USETRACEFILE          = "UseTraceFile";
private static final String NUMTRACEFILES         = "NumTraceFiles";
private static final String TRACEFILESIZE         = "TraceFileSize";
private static final String TRACEFILENAME         = "TraceFileName";
private static final String TRACEFILEEXTENSION    = "TraceFileExtension";
private static final String ALARMSERVER           = "AlarmServer";
private static final String ALARMSERVERPORT       = "AlarmServerPort";
private static final String CATALOGDIRECTORY      = "CatalogDirectory";
private static final String EVENTQUEUEMAXPENDINGEVENTS   = "EventQueueMaxPendingEvents";
private static final String EVENTQUEUENUMTHREADS  = "EventQueueNumThreads";
private static final String PERFENABLE            = "PerfEnable";
private static final String PERFJAVAMEMORYINTERVAL = "PerfJavaMemoryInterval";
public    static final String TRACELEVEL = "TRACELEVEL";

/**
 * System.getProperties returns the live object, so an instance built after load has installed
 * currentProp takes that merged set as its base.
 */
private final Properties baseSystemProp = System.getProperties();
/**
 * Starts with no entries of its own, so every lookup falls back to the system properties until
 * load or a setter adds entries.
 */
private Properties currentProp = new java.util.Properties(baseSystemProp);

private Properties loadAndMerge(FileInputStream fis) throws IOException
  {
  // baseSystemProp stays the fallback and the entries already set on currentProp are copied in.
  // Values read from the file then replace any with the same key, so entries from an earlier load
  // persist unless the file overrides them.
  Properties retVal = new java.util.Properties(baseSystemProp);

  // set the value for the current values so that they can be
  // overridden using properties in the WFS subset file.
  copyInto(currentProp, retVal);

  retVal.load(fis);
  return retVal;
  } // loadAndMerge(FileInputStream fis)



private void copyInto(Properties src, Properties dest)
  {
  // keys() lists only entries set directly on src, not its defaults, so system properties are not
  // copied in as own entries.
  Enumeration keys = src.keys();
  while(keys.hasMoreElements())
    {
    String key = (String)keys.nextElement();
    String value = src.getProperty(key);
    dest.put(key, value);
    }
  } // copyInto(Properties src, Properties dest)

  /**
   * A null progDir throws NullPointerException. A separator is appended when missing, so on
   * Windows c:\temp reads c:\temp\system.properties.
   */
  public void load(String progDir)
  {
  // The directory always ends in the platform separator.
  if(!progDir.endsWith(File.separator)) progDir += File.separator;
  try
    {
    FileInputStream configFile =
      new FileInputStream(progDir + SYSTEM_CONFIG_FILE);
    // currentProp is replaced only after the merge has read the whole file; if reading fails, the
    // previous set stays in force and the system properties are untouched.
    currentProp = loadAndMerge(configFile);

    configFile.close();

    // Makes currentProp the JVM system properties. System.getProperty lookups elsewhere, such as
    // WFAlarmService's TRACELEVEL and AlarmServer reads, then see the merged values, and later
    // setters here stay visible to them.
    System.setProperties(currentProp);
    }
  catch(FileNotFoundException fnfe)
    {
    // A missing properties file is not treated as an error.
    }
  catch(IOException ioe)
    {
    }
  } // load(String progDir)

/**
 * Overwrites progDir/system.properties with two comment lines, then one key=value line per entry
 * set directly on currentProp; inherited system-property defaults are not written. A file that
 * cannot be opened throws FileNotFoundException.
 */
public void save(String progDir) throws IOException
  {
  if(!progDir.endsWith(File.separator)) progDir += File.separator;
  PrintWriter f = new PrintWriter(new FileOutputStream(progDir + SYSTEM_CONFIG_FILE));
  f.println("#Example Workflow Framework Debugging and Tracing Settings");
  f.println("#" + new Date().toString());
  // This write out saves the full set of property definitions currently existing in the
  // hash table

  Vector v = new Vector();
  String s, key, val;
  Enumeration e = currentProp.keys();
  while(e.hasMoreElements())
    {
    key = (String)e.nextElement();
    val = (String)currentProp.get(key);

    int len = val.length();
    s = key  + '=';
    boolean empty = false;
    for(int i = 0; i < len; i++)
      {
      int ch = val.charAt(i);
      switch(ch)
        {
        // Tab, newline, carriage return and backslash become two-character escapes, so each entry
        // stays on one line.
        case '\t':    s += "\\t";
          break;
        case '\n':    s += "\\n";
          break;
        case '\r':    s += "\\r";
          break;
        case '\\':    s += "\\\\";
          break;
        default:
          if((ch >= 32) && (ch < 127) && (!empty || ch != ' '))
            s += val.charAt(i);
          else if(ch > 255)
            s += val.charAt(i);
          else
            s += "\\u" + toHex((ch >> 12) & 0x0F) + toHex((ch >> 8) & 0x0F) +
              toHex((ch >> 4) & 0x0F) + toHex((ch >> 0) & 0x0F);
        } // switch
      empty = false;
      } // for
    // Lines are kept sorted as they are produced, so the file lists entries in ascending string
    // order.
    addSortedToVector(v, s);
    } // while

  Enumeration lines = v.elements();

  while(lines.hasMoreElements()) f.println(lines.nextElement());

  f.close();
  } // save(String progDir)

/**
 * Inserts s before the first element it does not exceed under String.compareTo, or at the end.
 * Because = (61) sorts before letters, a=1 lands ahead of ab=1; inserting b=2 into [a=1, c=3]
 * passes a=1 and stops at index 1.
 */
private void addSortedToVector(Vector v, String s)
  {
  String tmp;
  int cmp;
  int i = 0;
  Enumeration e = v.elements();
  while(e.hasMoreElements())
    {
    tmp = (String)e.nextElement();
    cmp = s.compareTo(tmp);
    if(cmp <= 0)
      {
      v.insertElementAt(s, i);
      return;
      }
    i++;
    } // while
  v.insertElementAt(s, i);
  } // addSortedToVector(Vector v, String s)


/**
 * Uses only the low four bits, so 10 gives A and 255 gives F.
 */
private static char toHex(int nibble)
  {
  return hexDigit[nibble & 0x0F];
  } // toHex(int nibble)
private static char[] hexDigit =
   {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

/**
 * Looks the key up through currentProp and its system-property defaults. A missing key reaches
 * Integer.valueOf as null, which throws NumberFormatException, so absence and text such as 5x both
 * give 0.
 */
private int getIntegerProperty(String key)
  {
  int val = 0;
  try
    {
    val = Integer.valueOf(currentProp.getProperty(key)).intValue();
    }
  catch(NumberFormatException nfe)
    {
    // a missing or malformed value yields 0
    }
  return val;
  } // getIntegerProperty(String key)
private void putInteger(String key, int val)
  {
  currentProp.put(key, Integer.toString(val));
  } // putInteger(String key, int val)

/**
 * True only for the text true in any letter case; a missing or other value gives false.
 */
private boolean getBooleanProperty(String key)
  {
  return Boolean.valueOf(currentProp.getProperty(key)).booleanValue();
  }
private void putBoolean(String key, boolean val)
  {
  currentProp.put(key, new Boolean(val).toString());
  }


// #########################################################################
// Property definitions follow

public Properties getProperties()
  {
  return currentProp;
  } // getProperties()

/**
 * With facility WF, subFacility Engine and tt ALARM_TRACING the key is
 * TRACELEVEL.WF.Engine.ALARM_TRACING, the same form WFAlarmService reads from the system
 * properties.
 */
public boolean getOption(String facility, String subFacility, String tt)
  {
  String key = TRACELEVEL + "." + facility + "." + subFacility + "." + tt;
  return getBooleanProperty(key);
  }

public void setOption(String facility, String subFacility, String tt, boolean val)
  {
  String key = TRACELEVEL + "." + facility + "." + subFacility + "." + tt;
  putBoolean(key, val);
  }

public boolean getUseSystemDotOut()
  {
  return getBooleanProperty(USESYSTEMDOTOUT);
  }
public void setUseSystemDotOut(boolean val)
  {
  putBoolean(USESYSTEMDOTOUT, val);
  }

public boolean getUseTraceFile()
  {
  return getBooleanProperty(USETRACEFILE);
  }
public void setUseTraceFile(boolean val)
  {
  putBoolean(USETRACEFILE, val);
  }

public int getNumTraceFiles()
  {
  return getIntegerProperty(NUMTRACEFILES);
  }
public void setNumTraceFiles(int val)
  {
  putInteger(NUMTRACEFILES, val);
  }

public int getTraceFileSize()
  {
  return getIntegerProperty(TRACEFILESIZE);
  }
public void setTraceFileSize(int val)
  {
  putInteger(TRACEFILESIZE, val);
  }

public String getTraceFileName()
  {
  // Null when neither currentProp nor the system properties define the key.
  return currentProp.getProperty(TRACEFILENAME);
  }
public void setTraceFileName(String val)
  {
  // Hashtable.put rejects null, so a null value throws NullPointerException; the same holds for
  // the other string setters.
  currentProp.put(TRACEFILENAME, val);
  }


public String getTraceFileExtension()
  {
  return currentProp.getProperty(TRACEFILEEXTENSION);
  }
public void setTraceFileExtension(String val)
  {
  currentProp.put(TRACEFILEEXTENSION, val);
  }


public String getAlarmServer()
  {
  return currentProp.getProperty(ALARMSERVER);
  }


public void setAlarmServer(String val)
  {
  currentProp.put(ALARMSERVER, val);
  }


public int getAlarmServerPort()
  {
  return getIntegerProperty(ALARMSERVERPORT);
  }


public void setAlarmServerPort(int val)
  {
  putInteger(ALARMSERVERPORT, val);
  }


public String getCatalogDirectory()
  {
  return currentProp.getProperty(CATALOGDIRECTORY);
  }


public void setCatalogDirectory(String val)
  {
  currentProp.put(CATALOGDIRECTORY, val);
  }


public int getEventQueueMaxPendingEvents()
  {
  return getIntegerProperty(EVENTQUEUEMAXPENDINGEVENTS);
  }


public void setEventQueueMaxPendingEvents(int val)
  {
  putInteger(EVENTQUEUEMAXPENDINGEVENTS, val);
  }


public int getEventQueueNumThreads()
  {
  return getIntegerProperty(EVENTQUEUENUMTHREADS);
  }


public void setEventQueueNumThreads(int val)
  {
  putInteger(EVENTQUEUENUMTHREADS, val);
  }


public boolean getPerfEnable()
  {
  return getBooleanProperty(PERFENABLE);
  }


public void setPerfEnable(boolean val)
  {
  putBoolean(PERFENABLE, val);
  }


public int getPerfJavaMemoryInterval()
  {
  return getIntegerProperty(PERFJAVAMEMORYINTERVAL);
  }


public void setPerfJavaMemoryInterval(int val)
  {
  putInteger(PERFJAVAMEMORYINTERVAL, val);
  }

public static void main(String[] args) throws IOException
  {
  // Runs test, which reads and writes files at fixed Windows paths.
  test(args);
  } // main(String[] args) throws IOException

private static void test(String[] args) throws IOException
  {
  WFTracingProp tp = new WFTracingProp();

  Properties p = tp.getProperties();
  System.out.println("***** Standard properties");
  p.list(System.out);

  tp.load("c:\\temp\\");

  p = tp.getProperties();
  System.out.println("***** New Properties");
  p.list(System.out);

  tp.save("c:\\");

  try { Thread.sleep(10000); } catch(InterruptedException ie) { }

  System.out.println("***** Starting loop");
  // Reloads d:\temp\system.properties nearly two million times, printing a dot every 10 passes and
  // the full property list every 100.
  for(int i = 1; i < 2000000; i++)
    {
    if(i % 10 == 0) System.out.print(".");
    tp.load("d:\\temp\\");
    p = tp.getProperties();
    if(i % 100 == 0) p.list(System.out);
    }
  System.out.println("***** All done loop");
  try { Thread.sleep(1000000); } catch(InterruptedException ie) { }
  } // test(String[] args) throws IOException

} // class WFTracingProp
