/*
 * Command-line tool that reads workflow files and writes them back out, to check that they load
 * and save. Arguments are handled left to right: flags change settings that stay in force for
 * every later file name. Each file name is loaded with this class's class loader, optionally
 * rebuilt, then optionally saved as a copy. Any error is printed and rethrown, which stops the
 * remaining arguments.
 */
package com.cisco.wfframework.obj;

import java.beans.Beans;
import java.io.File;
import java.io.OptionalDataException;

public class WFTool
{
   /**
    * Tool to load a workflow file and re-save it, to see if its done in valid form.
    **/
    public static void main (String args[])
    throws Throwable
    {
        String USAGE = "Usage: WFTool [-h] [-design] [-load] [-rebuild] filename ...";

        try
        {
            // Defaults for files before any flag: no rebuild, and a copy is saved.
            boolean rebuild = false;
            boolean save = true;

            if (args.length < 1)
            {
                System.out.println(USAGE);
                System.exit(1);
            }

            // Because settings only affect later names, "a.wf -load b.wf" saves a copy of a.wf but
            // not of b.wf.
            for (int i = 0; i < args.length; i++)
            {
                String fname = args[i];
                if (fname.equals("-rebuild"))
                {
                    rebuild = true;
                }
                else if (fname.equals("-design"))
                {
                    // The design-time setting is global to the JVM, so it stays on for all later
                    // files.
                    Beans.setDesignTime(true);
                }
                else if (fname.equals("-load"))
                {
                    save = false;
                }
                else
                {
                    // -h exits only when reached, so any files named before it have already been
                    // processed.
                    if (fname.equals("-h"))
                    {
                        System.out.println(USAGE);
                        System.exit(0);
                    }

                    System.out.println("Reading " + fname + " ...");

                    ClassLoader cl = WFTool.class.getClassLoader();
                    WFWorkflow wf = WFWorkflow.load (fname, cl);

                    // The rebuild runs before the save, so the saved copy reflects the rebuilt
                    // runtime.
                    reBuild(rebuild, fname, wf);
                    save(save, fname, wf);
                    System.out.println();
                }
            }
        }
        catch (ThreadDeath t)
        {
            // ThreadDeath is passed on unprinted so a stopped thread ends quietly.
            throw t;
        }
        catch (OptionalDataException e)
        {
            // This exception means primitive data was found where an object was expected, and its
            // eof and length fields describe that data.
            System.err.println(e.getClass().getName() + ": eof=" + e.eof 
                + ", length=" + e.length);
            e.printStackTrace();
            throw e;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            throw t;
        }
        finally
        {
            // Flushed whether the loop completes or an error is rethrown.
            System.out.flush();
            System.err.flush();
        }
    }

    /**
     * Nothing is written when -load was seen earlier; the copy goes beside the input with a
     * leading underscore on its file name, so "sub/a.wf" is saved as "sub/_a.wf" and the original
     * is left untouched.
     */
    private static void save(boolean save, String file, WFWorkflow wf)
    throws Exception
    {
        if (save)
        {
            File input = new File(file);
            String copy = new File(input.getParentFile(), "_" + input.getName()).getPath();
            System.out.println("Saving " + copy + " ...");
            WFWorkflow.save(wf, copy);
        }
    }

    /**
     * Does nothing unless -rebuild was seen earlier in the arguments.
     */
    private static void reBuild(boolean rebuild, String file,WFWorkflow wf)
    throws Exception
    {
        if (rebuild)
        {
            System.out.println("Rebuilding " + file + " ...");
            wf.rebuildRuntime();
        }
    }
}
