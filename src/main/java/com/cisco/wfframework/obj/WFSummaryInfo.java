/*
 * Keeps a document's title, subject, author, manager and company strings, all empty by default,
 * together with a SerializedCount, and writes them behind a version number. Version 2 streams
 * carry the five strings and the count. Version 1 streams carry only the strings, so reading one
 * starts a new count. main is a command-line tool that walks source directories for .aef workflow
 * files and loads each one. It either prints the file's saved count, or checks the workflow,
 * resets its count and saves it at the same relative path under a destination directory.
 */
package com.cisco.wfframework.obj;

import com.cisco.io.SerializedCount;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;

/**
 * This class stores the "summary information", such as title, subject, author, etc.
 */
public class WFSummaryInfo implements Serializable
{
    private static final long serialVersionUID = 1079622669469403707L;
//  Title:      The title of the document
    private String Title = "";
//  Subject:    The subject of the document
    private String Subject = "";
//  Author:     The name of the author or creator of the document
    private String Author = "";
//  Manager:     The name of the manager of the document
    private String Manager = "";
//  Company:     The name of the company of the document
    private String Company = "";

    private SerializedCount count = new SerializedCount();

    public String getTitle()
    {
        return Title;
    }

    public String getSubject()
    {
        return Subject;
    }

    public String getAuthor()
    {
        return Author;
    }

    public String getManager()
    {
        return Manager;
    }

    public String getCompany()
    {
        return Company;
    }

    /**
     * Delegates to the SerializedCount held here, which is replaced on deserialization and reset
     * by main before a save.
     */
    public int getSavedCount()
    {
        return count.getCount();
    }


    public void setTitle(String Title)
    {
        this.Title = Title;
    }

    public void setSubject(String Subject)
    {
        this.Subject = Subject;
    }

    public void setAuthor(String Author)
    {
        this.Author = Author;
    }

    public void setManager(String Manager)
    {
        this.Manager = Manager;
    }

    public void setCompany(String Company)
    {
        this.Company = Company;
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////
//
//  Serialization stuff
//
    private long getVersionID()
    {
        return (long) 2;
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        long objectVersion = in.readLong();
        if(objectVersion == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(objectVersion, in);
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException
    {
        // The version must precede the fields because readObject reads it first to choose between
        // the current and version 1 layouts.
        out.writeLong(getVersionID());

        writeObjectCurrentVersion(out);
    }

    /**
     * Reads in the exact order writeObjectCurrentVersion writes: five strings, then the count.
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        Title = (String) stream.readObject();
        Subject = (String) stream.readObject();
        Author = (String) stream.readObject();
        Manager = (String) stream.readObject();
        Company = (String) stream.readObject();
        count = (SerializedCount) stream.readObject();
    }

    /**
     * Version 1 data ends after Company, so a new SerializedCount is made instead of read.
     */
    private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        Title = (String) stream.readObject();
        Subject = (String) stream.readObject();
        Author = (String) stream.readObject();
        Manager = (String) stream.readObject();
        Company = (String) stream.readObject();
        count = new SerializedCount();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
    {
        stream.writeObject(Title);
        stream.writeObject(Subject);
        stream.writeObject(Author);
        stream.writeObject(Manager);
        stream.writeObject(Company);
        stream.writeObject(count);
    }

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        if (versionID == 1)
        {
            readObjectVersionOne(stream);
        }
    }

    /**
     * Arguments are -src DIR (may repeat, each queued with its path length), -dest DIR (the last
     * one wins) and -p to only print counts; other arguments are ignored. Exits 0 once every file
     * is handled. Exits 1 after printing the stack trace of any failure, including a missing value
     * after -src or -dest or a path that is not a directory.
     */
    public static void main(String[] args)
    {
        try
        {
            // dirs and lens are parallel queues: every add and removeFirst is done on both
            // together, so each directory stays paired with the prefix length of the -src root it
            // came from.
            LinkedList dirs = new LinkedList();
            LinkedList lens = new LinkedList();
            File src = null;
            File dest = null;
            boolean printOnly = false;

            for(int i = 0; i<args.length; ++i)
            {
                String fname = args[i];
                if ("-src".equals(args[i]))
                {
                    src = new File(args[++i]);
                    if (!src.isDirectory())
                        throw new Exception("source must be a directory");
                    dirs.add(src);
                    lens.add(new Integer(src.getPath().length()));
                }
                else if (("-dest").equals(args[i]))
                {
                    dest = new File(args[++i]);
                    if (!dest.isDirectory())
                        throw new Exception("destination must be a directory");
                }
                // print only ?
                else if (fname.equals("-p"))
                {
                    printOnly = true;
                }
            }

            // A destination is needed only when files are to be rewritten; -p alone runs without
            // one.
            if (!printOnly && dest == null)
                throw new Exception("destination must be given");

            // Kept for its NullPointerException when -src was not given (exit status 1); the loop
            // replaces the value before any use.
            int srcLength = src.getPath().length();

            while (!dirs.isEmpty())
            {
                File dir = (File) dirs.removeFirst();
                // The length of this directory's own -src path cuts that prefix off each path,
                // e.g. source "/a/b" and file "/a/b/x/s.aef" give "/x/s.aef".
                srcLength = ((Integer) lens.removeFirst()).intValue();
                // listFiles gives null when the directory cannot be listed, and such a directory
                // is skipped.
                File[] srcs = dir.listFiles();
                if (srcs == null)
                    continue;

                for (int i=0; i<srcs.length; ++i)
                {
                    File file = srcs[i];
                    if (file.isDirectory())
                    {
                        // Subdirectories inherit the root's prefix length, so nested files still
                        // get paths relative to that -src root.
                        dirs.add(file);
                        lens.add(new Integer(srcLength));
                    }
                    else
                    {
                        String name = file.getName().trim();
                        // The extension is everything from the last dot, and the match is
                        // case-sensitive: s.aef matches, while s.AEF and a name with no dot do
                        // not.
                        int j = name.lastIndexOf('.');
                        if (j != -1)
                        {
                            String ext = name.substring(j);
                            if (ext.equals(".aef"))
                            {
                                String path = file.getPath();
                                String rpath = path.substring(srcLength);
                                System.out.println("Processing " + rpath + " Script");
                                WFWorkflow wf = WFWorkflow.load(path, WFSummaryInfo.class.getClassLoader());
                                WFSummaryInfo info = wf.getSummaryInfo();
                                if (printOnly) {
                                    System.out.println(rpath + ": " + info.getSavedCount());
                                } else{
                                    // If checkRunnable throws, the run ends with status 1 before
                                    // this file is saved.
                                    wf.checkRunnable();
                                    
                                    // The copy is saved with a fresh count rather than the loaded
                                    // one.
                                    info.count = new SerializedCount();

                                    // rpath begins with a separator, e.g. /x/s.aef, and is
                                    // resolved under dest as a relative child, giving
                                    // dest/x/s.aef; missing parent folders are created first.
                                    File dfile = new File(dest, rpath);
                                    File pdfile = dfile.getParentFile();
                                    if (pdfile != null)
                                        pdfile.mkdirs();
    
                                    WFWorkflow.save(wf, dfile.getPath());
                                }
                            } 
                        }
                    }
                }

            }
            System.exit(0);
        }
        catch (ThreadDeath t)
        {
            // ThreadDeath is rethrown instead of being reported as a failure with exit status 1.
            throw t;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            System.exit(1);
        }
    }
}
