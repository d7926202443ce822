package com.cisco.archive;

import com.cisco.services.Services;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Recovery of this machine from an archive. A recovery runs while the file archive/recovery.properties
 * lies under the install root; it holds the recovery properties. Listeners hear of its start and
 * end: while any are registered, the file is looked at every second.
 */
public class Archive {
	/**
	 * Guarded by the Archive.class monitor, which is the lock the static synchronized methods
	 * hold.
	 */
	private static final List<ArchiveRecoveryListener> listeners = new ArrayList<ArchiveRecoveryListener>();
	private static Thread watcher = null;

	private static File recoveryFile() {
		return new File(Services.getServices().getRoot(), "archive" + File.separator + "recovery.properties");
	}

	public static boolean isRecovering() {
		return recoveryFile().exists();
	}

	public static String getRecoveryProperty(String key) throws ArchiveNotRecoveringException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(recoveryFile())) {
			p.load(in);
		} catch (Exception e) {
			// Any read failure, a missing file included, is reported as no recovery in progress.
			throw new ArchiveNotRecoveringException("No recovery in progress: " + e);
		}
		return p.getProperty(key);
	}

	public static synchronized void addArchiveRecoveryListener(ArchiveRecoveryListener l) {
		listeners.add(l);
		if (watcher == null) {
			watcher = new Thread("ArchiveRecoveryWatcher") {
				public void run() {
					// The starting state is taken when the thread starts, so a recovery already
					// under way then raises no archiveRecovering event.
					boolean was = isRecovering();
					while (true) {
						synchronized (Archive.class) {
							// The thread ends within about a second of the last listener leaving.
							// watcher is cleared under the lock so the next add starts a new
							// thread.
							if (listeners.isEmpty()) {
								watcher = null;
								return;
							}
						}
						boolean is = isRecovering();
						if (is != was) {
							ArchiveRecoveryEvent e = new ArchiveRecoveryEvent(Archive.class, is);
							List<ArchiveRecoveryListener> ls;
							synchronized (Archive.class) {
								// Callbacks run on a copy and outside the lock, so a listener may
								// add or remove listeners without ConcurrentModificationException.
								ls = new ArrayList<ArchiveRecoveryListener>(listeners);
							}
							for (ArchiveRecoveryListener x : ls) {
								if (is)
									x.archiveRecovering(e);
								else
									x.archiveRecovered(e);
							}
							was = is;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			// A daemon thread, so the watcher does not keep the JVM running.
			watcher.setDaemon(true);
			watcher.start();
		}
	}

	public static synchronized void removeArchiveRecoveryListener(ArchiveRecoveryListener l) {
		listeners.remove(l);
	}
}
