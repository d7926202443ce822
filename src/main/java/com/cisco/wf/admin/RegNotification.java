/*
 * Writes the current date text as a string value named name under a subkey of HKEY_LOCAL_MACHINE
 * in the Windows registry, opening or creating that subkey first.
 */
package com.cisco.wf.admin;

import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.util.Date;

public class RegNotification
{

    public RegNotification()
    {
    }

    public static void notify(String subkey, String name)
    {
        try
        {
            RegistryKey key = Registry.HKEY_LOCAL_MACHINE.createSubKey(subkey, "", 2);
            if(key == null)
                return;
            RegStringValue value = new RegStringValue(key, name, (new Date()).toString());
            key.setValue(name, value);
        }
        catch(RegistryException e)
        {
            // A registry failure returns quietly, so callers get no sign that the write did not
            // happen.
            return;
        }
    }
}
