/*
 * Shows a form for the LDAP directory and engine settings, fills it from an INI file and writes it
 * back when OK is pressed. customizeFromINI builds the ExpressLDAPSetup held in els and copies its
 * values into the fields through pullUIfromELS. OK copies the fields back through pushUItoELS and
 * commits them. main blocks on the frame's monitor until actionPerformed hides the frame and calls
 * notify, and then ends the process.
 */
package com.cisco.wfframework.repository.setup;

import com.cisco.wfframework.repository.LDAPConstants;
import com.cisco.wfframework.repository.configuration.AbstractConfigurationUIFrame;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

public class ExpressLDAPSetupUI 
extends AbstractConfigurationUIFrame
implements ActionListener,
           LDAPConstants {
	protected AbstractConfigurationUIFrame.LabelFieldPair ldapHostname = 
        new AbstractConfigurationUIFrame.LabelFieldPair(this, "LDAP Directory hostname");
    protected AbstractConfigurationUIFrame.LabelFieldPair ldapPortnum = 
        new AbstractConfigurationUIFrame.LabelFieldPair(this, "LDAP Directory port number");
    protected AbstractConfigurationUIFrame.LabelFieldPair ldapIdent = 
        new AbstractConfigurationUIFrame.LabelFieldPair(this, "LDAP Directory user (DN)");
    protected AbstractConfigurationUIFrame.LabelFieldPair ldapCredent = 
        new AbstractConfigurationUIFrame.LabelFieldPair(this, "LDAP Directory password");
    protected AbstractConfigurationUIFrame.LabelFieldPair ldapBaseCtx = 
        new AbstractConfigurationUIFrame.LabelFieldPair(this, "LDAP Base Context");
    protected AbstractConfigurationUIFrame.LabelFieldPair engineHostname = 
        new AbstractConfigurationUIFrame.LabelFieldPair(this, "Engine hostname");
    protected AbstractConfigurationUIFrame.LabelFieldPair engineProfile = 
        new AbstractConfigurationUIFrame.LabelFieldPair(this, "Engine Profile Name");
	protected String dirChoices[] = {"DC Directory", "Active Directory", "Netscape", "Other"};
	// Server type codes, in the same order as dirChoices
	protected String dirChoiceValues[] = {Integer.toString(1),
	        							  Integer.toString(3),
	        							  Integer.toString(2),
	        							  Integer.toString(0) };
    /**
     * Pairs each label with its code, so choosing the second label gives the value "3", which
     * pushUItoELS parses to the integer 3.
     */
    protected LabelListPair ldapServerType = new LabelListPair(this,
    													"LDAP Server Type",
    													dirChoices,
    													dirChoiceValues);
    protected Button saveBtn = new Button("OK");
    protected Button quitBtn = new Button("Cancel");

    /**
     * Set by customizeFromINI; pushUItoELS and pullUIfromELS both work on it, so it has to be set
     * before OK is pressed.
     */
    protected ExpressLDAPSetup els = null;
    protected String iniFilename;

    public ExpressLDAPSetupUI() {
        super("Engine LDAP Express Setup");
        Panel btnPnl = new Panel();
        btnPnl.add(saveBtn);
        btnPnl.add(quitBtn);
        saveBtn.addActionListener(this);
        quitBtn.addActionListener(this);
        
        // Nine rows, one column, 3-pixel gaps: one row for each of the eight label pairs and one
        // for the button panel, in the order they are added below.
        this.setLayout(new GridLayout(9, 1, 3, 3));
        this.add(ldapHostname);
        this.add(ldapPortnum);
        this.add(ldapIdent);
        this.add(ldapCredent);
        this.add(ldapBaseCtx);
        this.add(ldapServerType);
        this.add(engineHostname);
        this.add(engineProfile);
        this.add(btnPnl);
        this.addWindowListener(this);
        
        // pack sizes the frame to its content first; only the width is then forced to 600, so the
        // height stays what pack chose.
        this.pack();
        Dimension dim = this.getSize();
        dim.width = 600;        
        this.setSize(dim);

        // Centres the frame: on a 1024x768 screen a 600x300 frame gets its top-left corner at
        // (212, 234).
        Dimension screenSize =
            Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        this.setLocation(screenSize.width/2 - frameSize.width/2,
                         screenSize.height/2 - frameSize.height/2);
    }

    /**
     * Cancel skips the save and only hides the frame; OK first copies the fields into els, commits
     * them and confirms. Any exception, such as a server type value that does not parse as an
     * integer, shows an error dialog and leaves the frame open and main still waiting.
     */
    public void actionPerformed(ActionEvent evt) {
        try {
            if (evt.getSource() == saveBtn) {
                pushUItoELS();
                els.commit();
                MsgDialog err = new MsgDialog(this, this,
                                              "Express setup completed");
                err.show();
            }
            this.setVisible(false);
            // Wakes main, which waits on this same frame, so the process can end; notify is only
            // legal while holding the frame's monitor.
            synchronized(this) {
                this.notify();
            }
        } catch (Exception excpt) {
            MsgDialog err = new MsgDialog(this, this,
                                          "Error " + excpt.toString() + " " + excpt.getMessage());
            err.show();
        }
    }

    /**
     * An IOException is swallowed: the fields are then not filled from els, and the form opens
     * with whatever values it already holds.
     */
    public void customizeFromINI(String filename) {
        try {
            els = new ExpressLDAPSetup(filename);
            els.customizeFromINI();
            pullUIfromELS();
        } catch (IOException excpt) {
            // Don't do anything
        }
    }

    protected void pushUItoELS() {
        els.setLDAPHostname(ldapHostname.getValue());
        els.setLDAPPortNumber(ldapPortnum.getValue());
        els.setLDAPIdentity(ldapIdent.getValue());
        els.setLDAPCredentials(ldapCredent.getValue());
        els.setLDAPBaseContext(ldapBaseCtx.getValue());
        els.setEngineHostname(engineHostname.getValue());
        els.setEngineProfile(engineProfile.getValue());
        // The list value is one of dirChoiceValues, parsed to an Integer; a non-numeric value
        // throws NumberFormatException, which actionPerformed reports.
        els.setLDAPServerType(new Integer(ldapServerType.getValue()));
    }

    protected void pullUIfromELS() {
        ldapHostname.setValue(els.getLDAPHostname());
        ldapPortnum.setValue(els.getLDAPPortNumber());
        ldapIdent.setValue(els.getLDAPIdentity());
        ldapCredent.setValue(els.getLDAPCredentials());
        ldapBaseCtx.setValue(els.getLDAPBaseContext());
        engineHostname.setValue(els.getEngineHostname());
        engineProfile.setValue(els.getEngineProfile());
        // Codes 1, 2 and 3 pick the label paired with them in dirChoiceValues; every other code, 0
        // included, selects the last choice.
        switch (els.getLDAPServerType()) {
        case 1:
        	ldapServerType.setByValue("DC Directory");
        	break;
        case 2:
        	ldapServerType.setByValue("Netscape");
        	break;
        case 3:
        	ldapServerType.setByValue("Active Directory");
        	break;
        default:
        	ldapServerType.setByValue("Other");
        	break;
        }
    }

    public static void main(String argv[]) {
        ExpressLDAPSetupUI ui = new ExpressLDAPSetupUI();
        // An optional first argument names the INI file; with none, a fixed default path is used.
        if (argv.length == 0) {
            ui.customizeFromINI("c:\\winnt\\system32\\ccn\\ccndir.ini");
        } else {
            ui.customizeFromINI(argv[0]);
        }
        ui.show();
        // Blocks until actionPerformed hides the frame and calls notify; an interrupt also ends
        // the wait, and either way the process then exits.
        synchronized(ui) {
            try {
                ui.wait();
            } catch (InterruptedException excpt) {
            }
        }
        System.exit(0);
    }
}
