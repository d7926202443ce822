package com.cisco.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Properties of a file. Every change made here is saved to the file at once; while observed, the
 * file is checked every few seconds and changes made to it from outside are read and told to the
 * observers. A bare file name is taken in the <code>properties</code> folder of the install root
 * (system property <code>InstallPath</code>, else the working folder), as the configuration does;
 * a path is taken as it is.
 */
public class FileProperties extends ObservableProperties {

    private static final long PERIOD = 2000;

    private static Timer monitor;

    private final File file;

    private long modified;

    private boolean loading;

    private TimerTask task;

    public FileProperties(String name) throws IOException, MonitoringNotSupportedException {
        File f = new File(name.replace('\\', File.separatorChar));
        file = f.isAbsolute() || f.getParent() != null ? f : new File(new File(System.getProperty("InstallPath",
            System.getProperty("user.dir")), "properties"), f.getPath());
        load();
    }

    private synchronized void load() throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            loading = true;
            modified = file.lastModified();
            clear();
            load(in);
        } finally {
            loading = false;
            in.close();
        }
    }

    private synchronized void save() {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                store(out, null);
            } finally {
                out.close();
            }
            modified = file.lastModified();
        } catch (IOException e) {
            throw new IllegalStateException("unable to save " + file + ": " + e.getMessage(), e);
        }
    }

    public synchronized Object put(Object key, Object value) {
        Object old = super.put(key, value);
        if (!loading && !value.equals(old))
            save();
        return old;
    }

    public synchronized Object remove(Object key) {
        Object old = super.remove(key);
        if (!loading && old != null)
            save();
        return old;
    }

    public synchronized void clear() {
        super.clear();
        if (!loading)
            save();
    }

    public synchronized void addObserver(PropertiesObserver observer)
        throws MonitoringNotSupportedException {
        super.addObserver(observer);
        if (task == null) {
            task = new TimerTask() {
                public void run() {
                    // The timer is shared by every observed file: a malformed file or a failing
                    // observer must not end it.
                    try {
                        check();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            };
            synchronized (FileProperties.class) {
                if (monitor == null)
                    monitor = new Timer("FileProperties monitor", true);
                monitor.schedule(task, PERIOD, PERIOD);
            }
        }
    }

    public synchronized void removeObserver(PropertiesObserver observer) {
        super.removeObserver(observer);
        if (!hasObservers() && task != null) {
            task.cancel();
            task = null;
        }
    }

    private void check() {
        synchronized (this) {
            if (file.lastModified() == modified)
                return;
        }
        try {
            load();
            fireUpdate();
        } catch (IOException e) {
            synchronized (this) {
                if (task != null)
                    task.cancel();
                task = null;
            }
            fireFailure();
        }
    }
}
