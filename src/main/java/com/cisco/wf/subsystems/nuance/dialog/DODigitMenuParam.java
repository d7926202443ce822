package com.cisco.wf.subsystems.nuance.dialog;

import com.cisco.wf.dialog.DtmfBuffer;

/**
 * param interface for the DO digit menu
 * 
 */
public interface DODigitMenuParam
{
    /**
     * return the dtmf buffer that will be monitored for dtmf
     * 
     * @return
     */
    public DtmfBuffer getDTMFBuffer();
    
    /**
     * return the host configured timeout in milliseconds for the initial timer
     * 
     * @return
     */
    public long getInitialTimeout();

    /**
     * a menu item is an item that takes action and those that don't. Eg: A BargeIn option that takes no action is not a
     * menu item.
     * 
     * @param digit
     * @return
     */
    public boolean isValidMenuDigit(char digit);
}
