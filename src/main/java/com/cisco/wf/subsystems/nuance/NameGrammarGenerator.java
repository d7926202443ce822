package com.cisco.wf.subsystems.nuance;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConnectionManager;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirApplicationProfile;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirPAUser;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUser;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUserProfile;
import com.cisco.wfapi.WFException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class NameGrammarGenerator implements Constants, LogLevels
{
    private static final String PATTERN = "    ";            // Indent pattern
    private static final String GRAMMAR = "NameGrammar";     // Grammar name
    private static final String REVERSED = "Reversed";      // Word for rev. grammar
    private static final String DELIM = ";";                // StringTokenizer delimiter

    private boolean autoFlush = false;                      // Grammar output auto flushed?
    private boolean logEnabled = true;                      // Log output enabled?
    private StringBuffer logBuf = new StringBuffer();
    private IndentingPrintWriter out = null;
    private IndentingPrintWriter outRev = null;

    private StringBuffer firstNames = new StringBuffer();   // List of first names
    private StringBuffer lastNames = new StringBuffer();    // List of last names

    private Log log = null;
    private Writer writer = null;                           // Actual Grammar output

    public NameGrammarGenerator (Writer out)
    {
        log = SubsystemNuance.getTracingLog ();

        if (log.isEnabled (DEBUG)) {
            // All logging information
            setLogEnabled (true);
            setAutoFlush (true);
        }
        else {
            setAutoFlush (false);
            setLogEnabled (false);
        }

        this.writer = out;
    }

    private void generateNLSlot (String slot, String value)
    {
        println ("<" + slot + " \"" + value + "\"" + ">");
    }

    // Generate user's first name list with pronunciations
    private String getFirstNameList (CCNDirUser ue, CCNDirPAUser pu) throws WFException
    {
        // First name
        String firstName = ue.getGivenName ();
        firstName = fixName (firstName);
        firstNames.setLength (0);

        if (!firstName.equals ("")) {
            if (log.isEnabled (DEBUG)) {
                logBuf.append (", First name: ").append (firstName);
            }

            firstNames.append (firstName).append (DELIM);

            try {
                // Generate alternate pronunciations
                generateAltPron (pu.getUserFNPron (), firstNames);
            }
            catch (WFException ex) {
                // Pronunciation list does not exist
            }
        }

        return firstName;
    }

    // Generate user's last name list with pronunciations
    private String getLastNameList (CCNDirUser ue, CCNDirPAUser pu) throws WFException
    {
        // Last name
        String lastName = ue.getSurname ();
        lastName = fixName (lastName);
        lastNames.setLength (0);

        if (!lastName.equals ("")) {
            if (log.isEnabled (DEBUG)) {
                logBuf.append (", Last name: ").append (lastName);
            }

            lastNames.append (lastName).append (DELIM);

            try {
                // Generate alternate pronunciations
                generateAltPron (pu.getUserLNPron (), lastNames);
            }
            catch (WFException ex) {
                // Pronunciation list does not exist
            }
        }

        return lastName;
    }


    // Generate pronunciations
    private void generateAltPron (String pList[], StringBuffer buf)
    {
        if (pList != null) {
            for (int i=0; i < pList.length; i++) {
                String pron = fixName (pList [i]);
                                    
                if (!pron.equals ("")) {
                    if (log.isEnabled (DEBUG)) {
                        logBuf.append (DELIM).append (pron);
                    }

                    buf.append (pron).append (DELIM);
                }
            }
        }
        else {
            // User has no pronunciation list, that is O.K., just return
            return;
        }
    }

    // Generate a list of names, separated by the delimiters. 
    private void generateNameList (StringBuffer buf, IndentingPrintWriter out)
    {
        StringTokenizer tokens = new StringTokenizer (buf.toString (), DELIM);
        out.println ("[");

        out.increaseIndent ();
        while (tokens.hasMoreTokens ()) {
            String token = tokens.nextToken ();
            out.println ("(" + token + ")");
        }

        out.decreaseIndent ();
        out.println ("]");
    }

    private void generateUserEntry (String name, DirConnection dc) throws WFException
    {
        CCNDirUser ue = new CCNDirUser (dc, name);
        CCNDirApplicationProfile ape = new CCNDirApplicationProfile (dc,
            new CCNDirUserProfile (dc, ue));
        CCNDirPAUser paUser = new CCNDirPAUser (dc, ue);

        // First and last name list, including pronunciations.  
        if (log.isEnabled (DEBUG)) {
            logBuf.setLength (0);
            logBuf.append ("Entry for: ").append (name);
        }

        String firstName = getFirstNameList (ue, paUser);
        String lastName = getLastNameList (ue, paUser);
        String userId = ue.getUserCN ();

        // If first or last name is empty, this user is to be skipped
        // (eg. user without first and/or last name)
        if (firstNames.length () == 0 || lastNames.length () == 0) {
            return;  // Unable to produce a valid grammar for this user
        }

        increaseIndent ();
        println ("(");
        increaseIndent ();
            generateNameList (firstNames, out);
            generateNameList (lastNames, out);

            generateNameList (lastNames, outRev);
            generateNameList (firstNames, outRev);
        decreaseIndent ();
        println (")");
        // Generate rest of NL slots
        println ("{");
        increaseIndent ();
            generateNLSlot ("NLFirstName", firstName);
            generateNLSlot ("NLLastName", lastName);
            generateNLSlot ("NLUserid", userId); 

            // Email
            String eMail = ue.getEmailAddress ();
            generateNLSlot ("NLEmail", eMail);

            if (log.isEnabled (DEBUG)) {
                logBuf.append (", UserId: ").append (userId).append (", eMail: ").append (eMail);
            } 

            try {
                // Extension number
                String exten = ape.getExtensionNumber ();
                if (log.isEnabled (DEBUG)) {
                    logBuf.append (", extension: ").append (exten);
                }
                        
                generateNLSlot ("NLExten", exten);       // Generate NL slot
            }
            catch (Exception ex) {
                // Skip this slot...no extension
                if (log.isEnabled (DEBUG)) {
                    logBuf.append (", extension: <N/A>");
                }
            }

            if (log.isEnabled (DEBUG)) {
                log.debug ("NameGrammarGenerator: " + logBuf.toString ());
            }

        decreaseIndent ();
        println ("}");
        decreaseIndent ();
    } 

    private void increaseIndent ()
    {
        out.increaseIndent ();
        outRev.increaseIndent ();
    }

    private void decreaseIndent ()
    {
        out.decreaseIndent ();
        outRev.decreaseIndent ();
    }

    private void println (String line)
    {
        out.println (line);
        outRev.println (line);
    }

    private void flush ()
    {
        out.flush ();
        outRev.flush ();
    }

    public void generateGrammar () 
        throws WFException, NamingException, IOException
    {
        DirConnectionManager dcm = null;
        DirConnection dc = null;
        File fileRev = null;

        if (log.isEnabled (DEBUG)) {
            log.debug ("Entering Name Grammar Generator:");
        }

        out = new IndentingPrintWriter (new PrintWriter (writer, autoFlush), PATTERN);

        try {
            // Temporary file, used to store reversed list
            fileRev = File.createTempFile (GRAMMAR + REVERSED, null);
            outRev = new IndentingPrintWriter (
                new PrintWriter (new FileWriter (fileRev), autoFlush), PATTERN);

            // Create directory adapter connection
            dcm = DirConnectionManager.getInstance ();
            dc = dcm.ccnDirAttrPool.requestConnection ();

            NamingEnumeration list = dc.listUsers ();

            // Some tag line only in the final grammar
            out.println ("; MACHINE GENERATED FILE, DO NOT EDIT");
            out.println ("; Automatically generated by " + getClass().getName());
            out.println ("; " + new Date().toString());
            out.print   ("; Copyright (c) 1999-");
            out.print   (Calendar.getInstance ().get (Calendar.YEAR));
            out.println (" by Example Corp.");
            out.println ("; All Rights Reserved.");
            out.println ();

            out.println (GRAMMAR);
            outRev.println ();
            outRev.println (GRAMMAR + REVERSED);

            println ("[");

            // Generate list of names with pronunciations, in regular
            // and reversed order
            while (list.hasMoreElements ()) {
                NameClassPair ncp = (NameClassPair) list.next ();
                String user = ncp.getName ();
                generateUserEntry (user, dc);
            }

            list.close ();
            println ("]");
            flush ();       // Flush open IndentingPrintWriters
            outRev.close ();    // Close this too.

            // Append the reversed list
            BufferedReader in = new BufferedReader (new FileReader (fileRev));
            String buffer = null;

            while ((buffer = in.readLine ()) != null) {
                out.println (buffer);
            }
            in.close ();

            if (log.isEnabled (DEBUG)) {
                log.debug ("NameGrammarGenerator: Append reversed grammar");
            }
        }
        finally {
            if (dcm != null) {
                dcm.ccnDirAttrPool.returnConnection (dc);
            }

            if (fileRev != null) {
                fileRev.delete ();
            }
        }
    }

    // Remove non-alphabetic characters and downcase
    private String fixName (String name)
    {
        StringBuffer buf = new StringBuffer ();
        boolean hasChar = false;

        for (int i=0; i < name.length (); i++) {
            char ch = name.charAt (i);
            if (Character.isLetter (ch)) {
                buf.append (Character.toLowerCase (ch));
                hasChar = true;
            }
            else {
                buf.append (" ");
            }
        }

        if (hasChar) {
            return buf.toString ();
        }
        else {
            return "";
        }
    }

    /** Enable or disable logging.
     * @param enabled <code>true</code> if logging is enabled,
     *  <code>false</code> otherwise
     */
    public void setLogEnabled (boolean enabled)
    {
        logEnabled = enabled;
    }

    /** Specify auto flush state of grammar generator's underlying PrintWriter.
     * Must be called before calling {@linkplain #generateGrammar}.
     * The default setting is <code>false</code>.
     * @param flush <code>true</code> if autoflush is enabled,
     *  <code>false</code> otherwise.
     * @see #generateGrammar
     */
    public void setAutoFlush (boolean flush)
    {
        autoFlush = flush;
    }
}
