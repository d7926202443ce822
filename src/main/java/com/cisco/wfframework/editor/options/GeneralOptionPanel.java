/*
 * Holds the editor's general preferences: the double-click flag, the recently used file list and
 * its length, conversion confirmation and auto-maximize. These live in static fields shared by
 * every panel instance and by static callers, and the panel is the Swing form that edits them.
 * getProperties loads the property file once and caches the values. The getters read the cached
 * values, okButtonActionPerform writes changed widget values back, and resetButtonActionPerform
 * copies the cached values into the widgets.
 */
package com.cisco.wfframework.editor.options;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.swing.border.TopLineBorder;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Properties;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.Mnemonics;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class GeneralOptionPanel extends JPanel implements Constants, Mnemonics, LogLevels
{
    public static final String DOUBLECLICK = "double.click.flag";
    public static final String RECENTLY_USED_FILE_LIST = "recently.used.file.list.flag";
    public static final String RECENTLY_USED_ENTRIES = "recently.used.entries";
    public static final String CONFIRM_CONVERSION = "confirm.conversion.flag";
    public static final String AUTO_MAXIMIZE = "auto.maximize.flag";

    private static final boolean DOUBLECLICK_DEFAULT = false;
    private static final boolean RECENTLY_USED_FILE_LIST_DEFAULT = true;
    private static final int RECENTLY_USED_ENTRIES_DEFAULT = 5;
    private static final boolean CONFIRM_CONVERSION_DEFAULT = true;
    private static final boolean AUTO_MAXIMIZE_DEFAULT = false;

    /**
     * Null until the first getProperties call. okButtonActionPerform synchronizes on it, so that
     * call must come first, as the constructor ensures.
     */
    private static com.cisco.util.ConfigProperties properties = null;

    private static Log log = null;

    private static boolean doubleclick = DOUBLECLICK_DEFAULT;
    private static boolean recentlyUsedFileList = RECENTLY_USED_FILE_LIST_DEFAULT;
    private static int recentlyUsedEntries = RECENTLY_USED_ENTRIES_DEFAULT;
    private static boolean confirmConversion = CONFIRM_CONVERSION_DEFAULT;
    private static boolean autoMaximize = AUTO_MAXIMIZE_DEFAULT;

    /**
     * Lazily builds the shared properties on first use and fills the five static fields from it.
     * Later calls return the cached object without rereading the file.
     */
    public static com.cisco.util.ConfigProperties getProperties()
    {
        if ( properties == null ) {
            if ( log == null )
                log = Log.getLog( "EDT" );

            Properties p;
            try {
                p = Config.getProperties( "EditorGeneral.properties" );
            } catch ( ConfigNotFoundException e ) {
                log.log( "EDT_EXCPT", new Object[] { e } );
                p = Config.getTempProperties( "EditorGeneral.properties" );
            }

            properties = new com.cisco.util.ConfigProperties( p ) {
                // Read problems are reported only when XDEBUG4 logging is on. When no throwable is
                // given, one is built from the key so the debug entry still names the property.
                protected void log( Object key, String s, Throwable t) {
                    if ( log.isEnabled( XDEBUG4 ) ) {
                        if ( t == null )
                            t = new NullPointerException( key.toString() );
                        log.debug( s, t );
                    }
                }
            };

            doubleclick = properties.getBooleanProperty( DOUBLECLICK, DOUBLECLICK_DEFAULT );
            recentlyUsedFileList = properties.getBooleanProperty( RECENTLY_USED_FILE_LIST, RECENTLY_USED_FILE_LIST_DEFAULT );
            recentlyUsedEntries = properties.getIntProperty( RECENTLY_USED_ENTRIES, RECENTLY_USED_ENTRIES_DEFAULT );
            confirmConversion = properties.getBooleanProperty( CONFIRM_CONVERSION, CONFIRM_CONVERSION_DEFAULT );
            autoMaximize = properties.getBooleanProperty( AUTO_MAXIMIZE, AUTO_MAXIMIZE_DEFAULT );
        }

        return properties;
    }

    /**
     * Each getter calls getProperties first, so it returns the stored setting rather than the
     * compiled default, even if no panel has been built.
     */
    public static boolean getDoubleClick()
    {
        getProperties();
        return doubleclick;
    }

    public static boolean getRecentlyUsedFileList()
    {
        getProperties();
        return recentlyUsedFileList;
    }

    public static int getRecentlyUsedEntries()
    {
        getProperties();
        // A disabled list reports zero entries whatever length is stored. For example, with the
        // flag false and 5 entries stored, callers get 0.
        return recentlyUsedFileList ? recentlyUsedEntries : 0;
    }

    public static boolean getConfirmConversion()
    {
        getProperties();
        return confirmConversion;
    }

    public static boolean getAutoMaximize()
    {
        getProperties();
        return autoMaximize;
    }

    // GENERAL OPTIONS

    private final JCheckBox cbDoubleclick = new JCheckBox( "Double-click to open customizers", DOUBLECLICK_DEFAULT );

    private final JCheckBox cbRecentlyUsedFileList= new JCheckBox( "Recently used file list:", RECENTLY_USED_FILE_LIST_DEFAULT );
    private final JSpinner sRecentlyUsedEntries = new JSpinner();

    private final JCheckBox cbConfirmConversion = new JCheckBox( "Confirm conversion at Open", CONFIRM_CONVERSION_DEFAULT );

    private final JCheckBox cbAutoMaximize = new JCheckBox( "Auto-maximize frame at Open", AUTO_MAXIMIZE_DEFAULT );

    /**
     * getProperties must run before the debug checks below, because it is what assigns the static
     * log.
     */
    public GeneralOptionPanel() throws Exception
    {
        super( new BorderLayout() );

        getProperties();

        if ( log.isEnabled( DEBUG ) )
            log.debug("***** Starting General Option Panel" );
        initGeneral();
        if ( log.isEnabled( DEBUG ) )
            log.debug("***** General Option Panel Started" );
    }

    private void initGeneral() throws Exception
    {
        // The spinner accepts 1 to 9 in steps of 1. SpinnerNumberModel throws
        // IllegalArgumentException when its initial value is outside that range, so a stored
        // length of 0 or 12 makes this constructor fail.
        sRecentlyUsedEntries.setModel( new SpinnerNumberModel( recentlyUsedEntries, 1, 9, 1 ) );

        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();
        JPanel formatpanel = new JPanel(gridbag);
        int num = 0;
        formatpanel.setBorder(BorderFactory.createTitledBorder(TopLineBorder.createGrayTopLineBorder(), " General options "));
        c.insets = new Insets(0, 5, 2, 5);
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        // Each num++ moves to the next row: conversion at row 0, auto-maximize at row 1, the
        // recent-list row at row 2 and double-click at row 3.
        c.gridy = num++;
        c.gridx = 0;
        c.weightx = 1;
        gridbag.setConstraints( cbConfirmConversion, c );
        formatpanel.add(cbConfirmConversion);
        c.gridy = num++;
        gridbag.setConstraints( cbAutoMaximize, c );
        formatpanel.add(cbAutoMaximize);

        // The checkbox, the spinner and the "entries" label share one grid cell through this
        // nested panel, with the checkbox in the centre and the spinner group at the east.
        JPanel p = new JPanel(new BorderLayout());
        JPanel ep = new JPanel();
        p.add(cbRecentlyUsedFileList, BorderLayout.CENTER);
        ep.add(sRecentlyUsedEntries);
        ep.add(new JLabel("entries"));
        p.add(ep, BorderLayout.EAST);
        c.gridy = num++;
        gridbag.setConstraints( p, c );
        formatpanel.add(p);
        c.gridy = num++;
        c.gridx = 0;
        gridbag.setConstraints( cbDoubleclick, c );
        formatpanel.add(cbDoubleclick);
        // An invisible zero-size label at row 4, column 1 has the only non-zero weighty. It takes
        // all spare vertical space, which keeps the option rows packed at the top.
        c.gridy = num;
        c.gridx = 1;
        c.weighty = 2;
        JLabel empty = new JLabel();
        Dimension z = new Dimension(0,0);
        empty.setSize(z);
        empty.setMinimumSize(z);
        empty.setPreferredSize(z);
        gridbag.setConstraints( empty, c );
        formatpanel.add(empty);
        add(formatpanel);
        // The checkboxes were built with the compiled defaults. This overwrites them with the
        // values loaded from the properties.
        resetButtonActionPerform(null);
    }

    /**
     * Writes to the properties only the settings whose widget value differs from the cached field,
     * and updates the cached field at the same time.
     */
    public void okButtonActionPerform(ActionEvent e)
    {
        boolean modified = false;

        synchronized(properties) {

            boolean b = cbDoubleclick.isSelected();
            if ( b != doubleclick ) {
                doubleclick = b;
                properties.setBooleanProperty( DOUBLECLICK, doubleclick );
            }

            b = cbConfirmConversion.isSelected();
            if ( b != confirmConversion ) {
                confirmConversion = b;
                properties.setBooleanProperty( CONFIRM_CONVERSION, confirmConversion );
            }

            b = cbAutoMaximize.isSelected();
            if ( b != autoMaximize ) {
                autoMaximize = b;
                properties.setBooleanProperty( AUTO_MAXIMIZE, autoMaximize );
            }

            b = cbRecentlyUsedFileList.isSelected();
            if ( b != recentlyUsedFileList ) {
                recentlyUsedFileList = b;
                properties.setBooleanProperty( RECENTLY_USED_FILE_LIST, recentlyUsedFileList );
                // Only changes to the recent list flag or its length set modified, because only
                // those affect the file history.
                modified = true;
            }

            // The spinner model holds Integer values, so this cast matches what the model stores.
            int i = ( (Integer) sRecentlyUsedEntries.getValue() ).intValue();
            if ( i != recentlyUsedEntries ) {
                recentlyUsedEntries = i;
                properties.setIntProperty( RECENTLY_USED_ENTRIES, recentlyUsedEntries );
                modified = true;
            }

        }

        // The history reload runs after the lock is released. For example, raising the spinner
        // from 5 to 7 stores the new length and then reloads the history once.
        if ( modified )
            Editor.instance().getDesktopManager().loadHistory();
    }

    /**
     * Discards unsaved edits by copying the cached static values back into the widgets. The event
     * is not read, so callers may pass null.
     */
    public void resetButtonActionPerform(ActionEvent e)
    {
        cbDoubleclick.setSelected( doubleclick );
        cbRecentlyUsedFileList.setSelected( recentlyUsedFileList );
        sRecentlyUsedEntries.setValue( new Integer( recentlyUsedEntries ));
        cbConfirmConversion.setSelected( confirmConversion );
        cbAutoMaximize.setSelected( autoMaximize );
    }

}
