package com.cisco.wf.admin;

import com.cisco.License.License;

/*
 * ICMOptions - Used to determine if the GED-125 routing option is installed.
 */
public class ICMOptions {

    /**
     * Each ICMOptions holds its own License, created with the instance and reused for every check.
     */
    private License license = new License();

    public boolean isICMInstalled() {
        // Installation is judged by whether an "ICM" license checkout succeeds.
        return license.checkout("ICM");
    }
}
