package com.cisco.script;

import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFInvalidWorkflowException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFStepLicensingException;
import com.cisco.wfframework.obj.ObjectInputStreamLoader;
import com.cisco.wfframework.obj.WFObjectInputStream;
import com.cisco.wfframework.obj.WFWorkflow;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A workflow script (.aef): where its bytes are kept, and how it is loaded and saved.
 * Scripts named without a folder are kept in the script repository, the folder
 * <code>Scripts</code> under the install root (system property <code>InstallPath</code>).
 */
public abstract class Script implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract String getDisplayName();

    /**
     * Returns the serialized workflow of this script.
     */
    public abstract byte[] getBytes() throws ScriptException;

    /**
     * Opens the stream the workflow of this script is saved to.
     */
    protected OutputStream getOutputStream() throws IOException {
        // Scripts without a writable store keep this default; save then fails with a
        // ScriptException.
        throw new IOException("script cannot be written: " + getDisplayName());
    }

    /**
     * Returns the script a step of this one names, e.g. a subflow.
     */
    public Script get(String name) throws ScriptException {
        // By default a named script is looked up in the repository; FileScript looks beside its
        // file instead.
        return getScript(name);
    }

    /**
     * Already a script, so it is returned unchanged.
     */
    public Script get(Script script) throws ScriptException {
        return script;
    }

    public static File getRepository() {
        return new File(System.getProperty("InstallPath", System.getProperty("user.dir")), "Scripts");
    }

    /**
     * Returns the files a new blank script may be made from, in the order to try them.
     */
    public static File[] getBlankTemplates(javax.swing.filechooser.FileSystemView view) {
        // Only one candidate: "Blank Script.aef" in the General category of the templates folder.
        return new File[] {view.createFileObject(new File(JTemplateChooser.getTemplates(), "General"), "Blank Script.aef")};
    }

    /**
     * Returns the script of the repository with the given name.
     */
    public static Script getScript(String name) throws ScriptException {
        return new UserScript(name);
    }

    /**
     * Plain Java serialization of the workflow as a single object.
     */
    public static byte[] getBytesFor(com.cisco.wfapi.WFWorkflow workflow) throws ScriptException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(workflow);
            // Closed before toByteArray so buffered bytes are flushed into the array.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new ScriptException("unable to write script: " + e.getMessage(), e);
        }
    }

    /**
     * Loads the workflow and, outside design time, prepares it for execution.
     */
    public com.cisco.wfapi.WFWorkflow load() throws ScriptException {
        return load(false);
    }

    /**
     * @param convert read steps written by older versions through the converting stream
     */
    public com.cisco.wfapi.WFWorkflow load(boolean convert) throws ScriptException {
        return load(convert, null);
    }

    /**
     * Loads a subflow of the given workflow: it shares the parent's cache and private context.
     */
    public com.cisco.wfapi.WFWorkflow load(WFWorkflow parent) throws ScriptException {
        return load(false, parent);
    }

    /**
     * parent is null for a top-level script.
     */
    private WFWorkflow load(boolean convert, WFWorkflow parent) throws ScriptException {
        WFWorkflow workflow;
        try {
            // The thread's context loader comes first, so step classes visible to the caller
            // resolve; the loader of this class serves when the thread has none.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) {
                cl = Script.class.getClassLoader();
            }
            ByteArrayInputStream in = new ByteArrayInputStream(getBytes());
            // the version is not read by any converter
            workflow = WFWorkflow.load(this, convert ? new WFObjectInputStream(0, in, cl)
                                                     : new ObjectInputStreamLoader(in, cl));
        } catch (WFConversionNeededException e) {
            // Caught before the general case so the need to convert is reported as its own type.
            throw new ScriptConversionNeededException(e.getMessage(), e);
        } catch (ScriptException e) {
            // Script exceptions, e.g. from getBytes, pass unchanged and are not rewrapped as
            // invalid.
            throw e;
        } catch (Exception e) {
            // Any other failure while reading means the bytes are not a loadable workflow.
            throw new InvalidScriptException("unable to load script " + getDisplayName() + ": " + e, e);
        }
        // The parent is set before preprocessing; for a top-level script it is null.
        workflow.setParent(parent);
        // At design time the workflow is returned without being prepared for execution.
        if (!Beans.isDesignTime()) {
            try {
                workflow.preprocess();
            } catch (WFInvalidWorkflowException e) {
                throw new InvalidScriptException(e.getMessage(), e);
            } catch (WFStepLicensingException e) {
                throw new ScriptLicensingException(e.getMessage(), e);
            } catch (WFPreprocessException e) {
                throw new ScriptPreprocessException(e.getMessage(), e);
            }
        }
        return workflow;
    }

    public void save(com.cisco.wfapi.WFWorkflow workflow) throws ScriptException {
        try {
            // The cast requires the framework's WFWorkflow; any other type fails as a
            // ScriptException through the catch below.
            WFWorkflow.save((WFWorkflow) workflow, this, new WFWorkflow.OutputStreamAccessor() {
                public OutputStream getOutputStream() throws IOException {
                    // The stream comes from this script's getOutputStream, so each subclass
                    // decides where the workflow is written.
                    return Script.this.getOutputStream();
                }
            });
        } catch (Exception e) {
            throw new ScriptException("unable to save script " + getDisplayName() + ": " + e.getMessage(), e);
        }
    }

    public boolean equals(Object o) {
        // Equal only for the same class and display name; a FileScript and a UserScript of the
        // same file are not equal.
        return o != null && o.getClass() == getClass() && getDisplayName().equals(((Script) o).getDisplayName());
    }

    public int hashCode() {
        // Built from the display name alone, matching equals.
        return getDisplayName().hashCode();
    }

    public String toString() {
        return getDisplayName();
    }
}
