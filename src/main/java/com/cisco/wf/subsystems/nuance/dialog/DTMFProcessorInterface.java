/*
 * Single-call contract for collecting DTMF input; DialogObjectDTMF calls processDTMF and turns
 * IVRProcessDTMFException into the invalid-processor status.
 */
package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.wf.subsystems.nuance.IVRChannelAbortException;

public interface DTMFProcessorInterface
{
    /**
     * 
     * @return DORecResult 
     * @throws IVRProcessDTMFException , IVRChannelAbortException, ApplicationException
     */
    public DORecResult processDTMF() throws IVRProcessDTMFException, IVRChannelAbortException, ApplicationException;
}
