/*
 * Wraps either a Nuance recognition result or a DTMF string with its status from DORecResult, and
 * isDTMFResult tells callers which one is held. isTimeoutResult answers from the DTMF status for
 * DTMF results and from the recognizer's type string otherwise.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import vcommerce.core.util.KVSet;
import vcommerce.core.util.RecResult;

public class DOASRRecResult extends DORecResult
{
    private RecResult m_recResult;
    
    public DOASRRecResult(RecResult recResult)
    {
        super();
        m_recResult = recResult;
    }

    public DOASRRecResult(String strDTMF, int nReason)
    {
        super(strDTMF, nReason);
        m_bDTMFResult = true;
    }
    
    public boolean isDTMFResult()
    {
        return m_bDTMFResult;
    }
    
    public boolean isTimeoutResult()
    {
        if ( m_bDTMFResult )
        {
            return isDTMFTerminatedByTimeout();
        }
        else
        {
            return getType().equals("NO_SPEECH_TIMEOUT");
        }
    }
    
    public String getType()
    {
        return ((KVSet)m_recResult).getString("type");
    }

    public RecResult getNuanceRecResult()
    {
        return m_recResult;
    }
    
    /**
     * This initializer runs before each constructor body, so only the DTMF constructor ends with
     * the flag set to true.
     */
    private boolean m_bDTMFResult = false;
}
