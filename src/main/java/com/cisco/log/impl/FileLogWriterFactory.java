package com.cisco.log.impl;

import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.services.alarm.AlarmManager;
import com.cisco.services.alarm.DefaultAlarmWriter;
import com.cisco.services.alarm.ParameterList;
import com.cisco.util.ObservableProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes the traces of each facility to <code>com.cisco.log.dir/FACILITY.log</code> (default
 * directory <code>log</code>), one line each: <code>seq: date %FACILITY-SUB-level-mnemonic:
 * message</code>. Messages of an enabled level up to INFO also go as alarms to the syslog server
 * com.cisco.log.alarm.server (port com.cisco.log.alarm.port, default 514) when one is set.
 */
public class FileLogWriterFactory implements LogWriterFactory {

    /**
     * Maps a facility name to its open stream; guarded by this factory's lock.
     */
    private final Map files = new HashMap();

    private File dir = new File("log");

    private AlarmManager alarms;

    private DefaultAlarmWriter alarmWriter;

    private int seq;

    public synchronized void setConfig(ObservableProperties sys, LogProperties config) {
        // Only files opened after this call use the new directory; streams already open stay where
        // they are.
        dir = new File(sys.getProperty("com.cisco.log.dir", "log"));
        String server = sys.getProperty("com.cisco.log.alarm.server");
        // The alarm writer is made only once, so a later server setting does not replace it.
        if (server != null && alarmWriter == null) {
            try {
                // A port that is not a number throws NumberFormatException, which is not caught
                // here.
                alarmWriter = new DefaultAlarmWriter(Integer.parseInt(sys.getProperty("com.cisco.log.alarm.port", "514")),
                    server, 100, null, null);
                alarms = new AlarmManager("MIVR", alarmWriter, null, null);
            } catch (IOException e) {
                System.err.println("alarms to " + server + " not sent: " + e);
            }
        }
    }

    private synchronized PrintStream file(String facility) {
        PrintStream out = (PrintStream) files.get(facility);
        if (out == null) {
            try {
                dir.mkdirs();
                // Append mode keeps lines from earlier runs; autoflush writes each line at once.
                out = new PrintStream(new FileOutputStream(new File(dir, facility + ".log"), true), true);
            } catch (IOException e) {
                // On failure, System.err is cached for the facility, so later traces go there
                // without trying the file again.
                out = System.err;
            }
            files.put(facility, out);
        }
        return out;
    }

    synchronized void close() {
        for (Iterator i = files.values().iterator(); i.hasNext();) {
            PrintStream out = (PrintStream) i.next();
            // System.err is shared with the rest of the process and is never closed.
            if (out != System.err)
                out.close();
        }
        files.clear();
        if (alarmWriter != null)
            alarmWriter.close();
    }

    public LogWriter getWriter(final String facility, final String subfacility) {
        return new LogWriter() {
            // Every level starts off until enable is called.
            private final boolean[] enabled = new boolean[LogLevels.LEVELS.length];

            public void enable(int level) {
                enabled[level] = true;
            }

            public void disable(int level) {
                enabled[level] = false;
            }

            public void alarm(LogDefinition def, String mnemonic, Object[] parms) {
                alarm(def, mnemonic, def.getLevel().intValue(), parms);
            }

            public void alarm(LogDefinition def, String mnemonic, int level, Object[] parms) {
                // level > 6 is tested first, so debug levels never index enabled here; a negative
                // level still throws.
                if (alarms == null || level > 6 || !enabled[level])
                    return;
                ParameterList list = new ParameterList();
                // Values are named by position from the definition. For example, the fourth value
                // of a three-parameter definition is sent as Param_3.
                for (int i = 0; parms != null && i < parms.length; i++)
                    list.addParameter(i < def.size() ? def.getParameter(i).getName() : "Param_" + i, String.valueOf(parms[i]));
                alarms.createAlarm(subfacility, level).send(mnemonic, list);
            }

            public void trace(int level, String msg) {
                trace("UNK", level, msg);
            }

            public void trace(String mnemonic, int level, String msg) {
                PrintStream out = file(facility);
                // seq is shared by every writer of this factory, so the factory's lock guards it.
                synchronized (FileLogWriterFactory.this) {
                    out.println(seq++ + ": " + new Date() + " %" + facility + "-" + subfacility + "-" + level
                        + "-" + mnemonic + ": " + msg);
                }
            }
        };
    }
}

// End of file
