/*
 * Command-line tool that writes the system prompt directory, user prompt directory and UDP port
 * into the voice configuration. main picks the path by argument count: exactly three arguments go
 * to commandlineSetup, which checks that both directories exist, makes their paths canonical and
 * passes them to setVoiceConfig. A single "-i" calls interactiveSetup, which does nothing, and any
 * other input prints usage and exits with status -1. setVoiceConfig loads, updates, saves and
 * reloads the configuration, then prints the stored values.
 */
package com.cisco.wf.admin.setup;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.VoiceConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.util.Date;

/**
 * This class is a tool used to initialize the Voice configuration in LDAP.
 * It accepts either one command-line argument (-i) to start 
 * interactive setup, or three arguments to directly set config data from 
 * the command line.
 * 
 * Values set in LDAP:
 * sysPromptdir:    string, FQ directory 
 * userPromptDir:   string, FQ directory
 * udpPort:         UDP port
 *
 */
public class SetupVoice 
{
    private static void printUsage() 
    {
        System.err.println("Usage: java com.cisco.wf.admin.setup.SetupVoice [-i | \"sysPromptDir\" \"userPromptDir\" UDPPort]");
        // Exits the JVM, so the return statements after printUsage calls in main are never
        // reached.
        System.exit(-1);
    }

    public static void main(String[] args) 
    {
        if (args.length == 1) 
        {
            // Any single argument other than exactly "-i" is a usage error.
            if (args[0].compareTo("-i") == 0) 
            {
                interactiveSetup();
                return;
            } 
            else 
            {
                printUsage();
                return;
            }
        } 
        else if (args.length == 3) 
        {
            // Arguments are positional: system prompt directory, user prompt directory, then port.
            commandlineSetup(args[0], args[1], args[2]);
            return;
        } 
        else 
        {
            printUsage();
            return;
        }
    }

    private static void commandlineSetup(String sysPromptDir, String userPromptDir, String udpPort) 
    {
        try { 
            //-- ensure the argument directories actually exist
            File sysdir = new File(sysPromptDir);
            // Existence is the only check; File.exists is true for plain files as well as
            // directories.
            if (!sysdir.exists()) 
                throw new FileNotFoundException(sysPromptDir);
            // Resolves relative parts, so "prompts/sys" run from working directory /opt is stored
            // as /opt/prompts/sys.
            sysPromptDir = sysdir.getCanonicalPath();
            File userdir = new File(userPromptDir);
            if (!userdir.exists()) 
                throw new FileNotFoundException(userPromptDir);
            userPromptDir = userdir.getCanonicalPath();

            setVoiceConfig(sysPromptDir, userPromptDir, udpPort);
        } catch (Exception ex) {
            // A missing directory or any later failure prints a stack trace and exits with status
            // -1.
            ex.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Returns at once, so "-i" leaves the configuration unchanged and the program ends normally.
     */
    private static void interactiveSetup() 
    {
        //not implemented
    }

    private static void setVoiceConfig(String sysPromptDir, String userPromptDir, String udpPort) 
    {
        try {
            LDAPConfig lc = new LDAPConfig();
	        VoiceConfig vc = lc.createVoiceConfig();
            // Parsed before any value is saved, so a non-numeric port such as "abc" throws
            // NumberFormatException and nothing is written.
            Integer port = new Integer(udpPort);

	        vc.loadConfiguration();
            vc.setSysPromptDir(sysPromptDir);
            vc.setUserPromptDir(userPromptDir);
            vc.setUdpPort(port);
            vc.saveConfiguration();

	        // The values printed below are read after this second load, not taken from the
	        // arguments.
	        vc.loadConfiguration();
            System.out.print(DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT).format(new Date()));
            System.out.println(" setVoiceConfig completed");
            System.out.println("SysPromptDir:  " + vc.getSysPromptDir());
            System.out.println("UserPromptDir: " + vc.getUserPromptDir());
            System.out.println("UdpPort:       " + vc.getUdpPort());

        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }
}
