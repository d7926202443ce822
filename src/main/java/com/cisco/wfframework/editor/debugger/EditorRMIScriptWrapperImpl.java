package com.cisco.wfframework.editor.debugger;

import com.cisco.script.Script;
import com.cisco.script.ScriptException;
import com.cisco.script.remote.RemoteScriptWrapper;
import com.cisco.script.remote.rmi.RMIScriptWrapperImpl;
import com.cisco.wfframework.editor.workflow.WFDesktopManager;
import com.cisco.wfframework.editor.workflow.WFTreeView;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

/** An extension to RMIScriptWrapperImpl that is aware of the Editor desktop and is capable of returning
 * the up-to-date version of the workflow being executed.
 * 
 */
public class EditorRMIScriptWrapperImpl extends RMIScriptWrapperImpl {
    private WFDesktopManager desktopMgr = null;
    
    protected EditorRMIScriptWrapperImpl() throws RemoteException {
    }

    public EditorRMIScriptWrapperImpl(Script local, WFDesktopManager desktopMgr) throws RemoteException {
        super(local);
        this.desktopMgr = desktopMgr;
    }

    public EditorRMIScriptWrapperImpl(Script local, int port, WFDesktopManager desktopMgr) throws RemoteException {
        super(local, port);
        this.desktopMgr = desktopMgr;
    }
    
    public EditorRMIScriptWrapperImpl(Script local, int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf, WFDesktopManager desktopMgr) throws RemoteException {
        super(local, port, csf, ssf);
        this.desktopMgr = desktopMgr;
    }

    /**
     * Overridden so that any script wrapped for remote use carries the same desktop manager,
     * keeping getBytes() tied to the editor session.
     */
    protected RemoteScriptWrapper wrap(Script script, int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
        return new EditorRMIScriptWrapperImpl(script, port, csf, ssf, desktopMgr);
    }
    
    /* This custom implementation of getBytes() will return the bytes for the "session script", ensuring sync
     * with the current wf being debugged.
     */
    public byte[] getBytes() throws ScriptException, RemoteException {
        if (null != desktopMgr) {
            // The false argument is passed through to activateView as it stands; a null view means
            // the script is not open in the editor.
            WFTreeView wfv = desktopMgr.activateView(local, false);
            if (null != wfv) {
                // An open view's workflow is serialized instead of the stored script, so the
                // remote side sees unsaved edits.
                return Script.getBytesFor(wfv.getWorkflow());
            }
        }
        // Without a desktop manager or an open view, the bytes come from the wrapped script
        // itself.
        return local.getBytes();
    }


}
