/*
 * A modal "Editor Options" dialog with View, General and Palettes tabs, each backed by its own
 * option panel. Through openDialog and closeDialog, at most one dialog is kept. The OK, Cancel and
 * Reset buttons share one listener that dispatches on the action command and forwards the action
 * to all three panels in the same order. OK commits each panel and closes the dialog, Cancel
 * reverts each panel and closes it, and Reset reverts each panel without closing.
 */
package com.cisco.wfframework.editor.options;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfframework.editor.Constants;
import com.cisco.wfframework.editor.Editor;
import com.cisco.wfframework.editor.Mnemonics;
import com.cisco.wfframework.editor.palette.EditorPalette;
import com.cisco.wfframework.editor.palette.EditorPaletteManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class OptionsDialog extends JDialog implements Constants, Mnemonics, LogLevels
{
    /**
     * Kept after the dialog is hidden, so reopening shows the same panels with their current
     * widget state.
     */
    private static OptionsDialog instance = null;

    /**
     * Builds the dialog only on the first call, owned by the editor frame. Later calls just show
     * the existing one, and their palette manager argument is ignored. Because jbInit makes the
     * dialog modal, show blocks until the user dismisses it.
     */
    public static OptionsDialog openDialog( EditorPaletteManager epm )
    {
        if ( instance == null ) {
            instance = new OptionsDialog( Editor.instance(), epm );
            instance.show();
        } else {
            instance.show();
        }
        return instance;
    }

    /**
     * Disposes the dialog and clears the cached instance, so the next openDialog builds new
     * panels.
     */
    public static void closeDialog()
    {
        if ( instance != null ) {
            instance.dispose();
            instance = null;
        }
    }

    private EditorPaletteManager editorPaletteManager = null;

    public void setEditorPaletteManager( EditorPaletteManager epm )
    {
        editorPaletteManager = epm;
    }

    private EditorPalette palette = new EditorPalette();

    private final Log log;

    ButtonActionListener buttonActionListener = new ButtonActionListener();
    JPanel mainJPanel = new JPanel();
    private JTabbedPane jTabbedPane = new JTabbedPane();
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private Border border;
    private JPanel buttonsJPanel = new JPanel();
    private PaletteOptionPanel paletteOptionPanel;
    private ViewOptionPanel viewOptionPanel;
    private GeneralOptionPanel generalOptionPanel;

    JPanel buttonGridJPanel = new JPanel();
    JButton cancelJButton = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    GridLayout gridLayout1 = new GridLayout();
    JButton okJButton = new JButton();
    JButton resetJButton = new JButton();

    public OptionsDialog( JFrame frame, EditorPaletteManager          epm )
    {
        super( frame, "Editor Options" );
        this.log = Log.getLog( "EDT" );
        log.log( "IN_SERVICE" );
        // Any exception from building the panels, for example one thrown by the GeneralOptionPanel
        // constructor, is logged and shown in an error box. The dialog object is still created,
        // but only partly built.
        try {
            setEditorPaletteManager(epm);
            jbInit();
        } catch (Exception e) {
            log.log( "EDT_EXCPT", new Object[] { e } );
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog( (JFrame) null, e.getMessage(), "Editor Options", JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * Creates the dialog with no owner frame and no palette manager, so editorPaletteManager stays
     * null when OK forwards it. main uses this constructor.
     */
    public OptionsDialog()
    {
        this.log = Log.getLog( "EDT" );
        setTitle( "Editor Options" );
        try {
            jbInit();
        } catch (Exception e) {
            log.log( "EDT_EXCPT", new Object[] { e } );
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog( (JFrame) null, e.getMessage(), "Editor Options", JOptionPane.ERROR_MESSAGE );
        }
    }

    private void jbInit() throws Exception
    {
        getContentPane().setLayout(borderLayout1);
        setModal(true);
        setTitle( "Editor Options" );
        border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,new Color(255,255,255),new Color(255,255,255),new Color(103,101,98),new Color(148,145,140)),BorderFactory.createEmptyBorder(7,7,7,7));
        mainJPanel.setBorder(border);
        // No action command is set, so each button reports its text. The listener compares against
        // "OK", "Cancel" and "Reset", so changing a label's text also changes which branch it
        // triggers.
        okJButton.addActionListener(buttonActionListener);
        okJButton.setText("OK");
        // Style 0 is Font.PLAIN.
        okJButton.setFont(new java.awt.Font("SansSerif", 0, 11));
        cancelJButton.addActionListener(buttonActionListener);
        cancelJButton.setFont(new java.awt.Font("SansSerif", 0, 11));
        cancelJButton.setText("Cancel");
        resetJButton.addActionListener(buttonActionListener);
        resetJButton.setFont(new java.awt.Font("SansSerif", 0, 11));
        resetJButton.setText("Reset");
        flowLayout1.setHgap(0);
        flowLayout1.setVgap(0);
        gridLayout1.setColumns(3);
        gridLayout1.setHgap(12);
        gridLayout1.setVgap(0);
        // A GridLayout gives the three buttons equal-sized cells in one row, 12 pixels apart.
        buttonGridJPanel.setLayout(gridLayout1);
        buttonGridJPanel.add(okJButton, null);
        buttonGridJPanel.add(cancelJButton, null);
        buttonGridJPanel.add(resetJButton, null);
        buttonsJPanel.add(buttonGridJPanel, null);
        buttonsJPanel.setFont(new java.awt.Font("SansSerif", 0, 11));
        buttonsJPanel.setLayout(flowLayout1);
        borderLayout2.setVgap(5);
        mainJPanel.setLayout(borderLayout2);
        mainJPanel.setFont(new java.awt.Font("SansSerif", 0, 11));
        mainJPanel.setPreferredSize(new Dimension(434, 368));
        getContentPane().add(mainJPanel, BorderLayout.CENTER);
        mainJPanel.add(jTabbedPane, BorderLayout.CENTER);
        mainJPanel.add(buttonsJPanel, BorderLayout.SOUTH);

        viewOptionPanel = new ViewOptionPanel();
        jTabbedPane.add( viewOptionPanel, "View" );

        generalOptionPanel = new GeneralOptionPanel();
        jTabbedPane.add( generalOptionPanel, "General" );

        paletteOptionPanel = new PaletteOptionPanel();
        jTabbedPane.add( paletteOptionPanel, "Palettes" );

        // Packing after all three tabs are added sizes the dialog from the main panel's preferred
        // size of 434 by 368.
        pack();

        log.debug( "***** Options Dialog Started" );
    }

    class ButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // Each panel commits its own settings before the dialog closes. The palette panel also
            // receives the palette manager it needs to apply its changes.
            if (ae.getActionCommand().equals("OK")) {
                viewOptionPanel.okButtonActionPerform(ae);
                generalOptionPanel.okButtonActionPerform(ae);
                paletteOptionPanel.okButtonActionPerform(ae, editorPaletteManager);
                dispose();
            }
            else if (ae.getActionCommand().equals("Cancel")) {
                // Cancel resets the widgets before hiding the dialog. The instance is reused, so
                // without this, abandoned edits would reappear on the next openDialog.
                viewOptionPanel.resetButtonActionPerform(ae);
                generalOptionPanel.resetButtonActionPerform(ae);
                paletteOptionPanel.resetButtonActionPerform(ae);
                dispose();
            }
            else if (ae.getActionCommand().equals("Reset")) {
                viewOptionPanel.resetButtonActionPerform(ae);
                generalOptionPanel.resetButtonActionPerform(ae);
                paletteOptionPanel.resetButtonActionPerform(ae);
            }
        }
    }

    /**
     * Starts the dialog on its own with the system look and feel. If the look and feel cannot be
     * set, the error is ignored and the default is used.
     */
    public static void main(String[] args)
    {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }
        OptionsDialog lsd = new OptionsDialog();
        lsd.show();
    }
}
