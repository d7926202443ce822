package com.cisco.wfframework.repository.object;

import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.RepositoryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An object repository that keeps a copy of each object it loads in a backup directory, and
 * serves that copy while the repository cannot be reached.
 */
public abstract class AbstractBackedupObjectRepository {

    private final File backupDir;

    protected AbstractBackedupObjectRepository(File backupDir) {
        this.backupDir = backupDir;
    }

    /**
     * Only ProviderUnavailableException leads to the backup copy. Any other RepositoryException
     * passes straight to the caller.
     */
    protected abstract Object fetch(String name) throws RepositoryException;

    public Object loadObject(String name) throws RepositoryException {
        File f = new File(backupDir, name + ".ser");
        try {
            Object o = fetch(name);
            // The fetched object is returned even when writing its backup fails.
            backupDir.mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
                out.writeObject(o);
            } catch (IOException e) {
                // Removes a partly written file, so a later fallback never reads a truncated copy.
                f.delete();
            }
            return o;
        } catch (ProviderUnavailableException e) {
            // With no backup, or an unreadable one, the original unavailability error is rethrown.
            if (!f.isFile())
                throw e;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                return in.readObject();
            } catch (IOException | ClassNotFoundException ex) {
                throw e;
            }
        }
    }
}
