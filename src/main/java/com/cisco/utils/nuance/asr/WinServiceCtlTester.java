/*
 * Starts and then stops one remote service through WinServiceCtl; if starting throws, the stop is
 * skipped and only the exception's message is printed.
 */
package com.cisco.utils.nuance.asr;

class WinServiceCtlTester
{
    public static void main(String[] args)
    {
        WinServiceCtl ctl = new WinServiceCtl();
        try {
            ctl.startService("\\\\172.21.11.159", "WFNuanceNLM");
            ctl.stopService("\\\\172.21.11.159", "WFNuanceNLM");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
