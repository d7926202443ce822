/*
 * Command-line driver for NetUseJNI: three arguments go to AddConnection in the given order and
 * its integer result is printed, one argument goes to CheckConnection and its yes/no answer is
 * printed.
 */
package com.cisco.utils.nuance.asr;

public class NetUseJNITester {

    public static void main (String[] args) {

		NetUseJNI netUse = new NetUseJNI ();
            int res = 9999;

            //Add connection
		if (args.length == 3) {

			res = netUse.AddConnection(args[0], args[1], args[2]);
			System.out.println( "Received result = " + res);
		}

            // Check connection
            if (args.length == 1) {
                boolean check = netUse.CheckConnection(args[0]);
                System.out.println("Connection " + (check?"exists":"does not exists"));
            }

    }
}
