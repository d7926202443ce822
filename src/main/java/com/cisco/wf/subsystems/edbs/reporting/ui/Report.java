/*
 * Builds the reporting window, which shows a DB Statistics table report either as internal frames
 * on a desktop pane (MDI) or as a single task panel in a main panel (SDI). The constructor writes
 * any given data host and port into the shared Settings before building the interface, because
 * each DBStatistics creates a data manager that reads them as it is constructed. Menu and button
 * clicks come back through actionPerformed, which matches the source's text against the label
 * constants. main and the applets differ only in how they obtain the mode, host and port.
 */
package com.cisco.wf.subsystems.edbs.reporting.ui;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.ui.afw.AppMainPanel;
import com.cisco.common.ui.afw.AppMenuBar;
import com.cisco.common.ui.afw.Application;
import com.cisco.common.ui.reporting.datacollector.Settings;
import com.cisco.common.ui.util.Util;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Report extends Application implements ActionListener {
	/**
	 * The polling interval in Settings is held in milliseconds, so the options dialog divides by
	 * this to show seconds.
	 */
	public static long MILLIS_IN_SEC = 1000;

	/**
	 * These labels double as action keys: actionPerformed compares the clicked component's text
	 * with them, so renaming a label changes which branch runs.
	 */
	public static String CLOSE = "Exit";
	public static String OPTIONS = "Options";
	public static String REFRESH = "Update Display";

	//menu listings
	public static final String MOTIF = "Motif";
	public static final String WINDOWS = "Windows";
	public static final String METAL = "Metal";	
	
	public static final String DB_STATISTICS = "DB Statistics";
	
	private Hashtable popupMenuItems = null;
	private AppMainPanel appMainPanel = null;
	private JLayeredPane layeredPane = null;

	private int windowCount = 0;
	/**
	 * Decides whether layeredPane or appMainPanel is created; the other stays null, so code
	 * touching either one checks this flag first.
	 */
	private boolean mdiInterface = false;
	/**
	 * Id of the task panel now in appMainPanel, kept so it can be removed before a replacement is
	 * added.
	 */
	private String currentPanelId = null;

	public Report(String instanceName, Container rootContainer) {
		// A null host and a port of -1 mean that the current Settings values stay as they are.
		this(instanceName, rootContainer, false, null, -1);
	}

	public Report(
		String instanceName,
		Container rootContainer,
		boolean mdiInterface) {
			this (instanceName, rootContainer, mdiInterface, null, -1);
		}

	public Report(
		String instanceName,
		Container rootContainer,
		boolean mdiInterface,
		String dataHost,
		int dataPort) {
		super(rootContainer);

		// The Windows look and feel is set before any child is added; if it fails, the error is
		// swallowed and the current look and feel stays.
		setWindowsLookAndFeel();
		setLayout(new BorderLayout());

		this.mdiInterface = mdiInterface;

		// Settings must be written before setSDIInterface runs, since it immediately builds a
		// DBStatistics whose data manager reads host and port in its constructor.
		if (dataHost != null) {
			Settings.setDataHost(dataHost);
			setHost(dataHost);
		}

		if (dataPort != -1)
			Settings.setDataPort(dataPort);

		if (mdiInterface)
			setMDIInterface();
		else
			setSDIInterface();
	}

	/**
	 * No report is opened here; each DB Statistics action later adds another internal frame to
	 * this desktop.
	 */
	private void setMDIInterface() {
		layeredPane = new JDesktopPane();
		layeredPane.setOpaque(false);
		add(layeredPane, BorderLayout.CENTER);
	}

	private void setSDIInterface() {
		appMainPanel = new AppMainPanel();
		add(appMainPanel, BorderLayout.CENTER);
		showDBStatistics();
	}

  private void showDBStatistics() {
    try {
      // MDI adds a new frame on every call, while SDI replaces the single panel.
      if (mdiInterface) {
        layeredPane.add(
        Util.createInternalFrame(
          new DBStatistics(),
          DB_STATISTICS),
        JLayeredPane.DEFAULT_LAYER);
      } else {
        // On the first call currentPanelId is null and nothing is removed; on later calls the old
        // panel is removed so only one stays.
        if (currentPanelId != null) {
          appMainPanel.removeAppTaskPanel(currentPanelId);
        }
        currentPanelId = DB_STATISTICS;

        appMainPanel.addAppTaskPanel(new DBStatistics(), currentPanelId);
        appMainPanel.showAppTaskPanel(currentPanelId);
        appMainPanel.setVisible(true);
      }
    } catch (Exception e) {
      // If building the report throws, for example because the data manager cannot be created,
      // nothing is shown and the trace is printed only in debug mode.
      if (MultipleServerDataHandler.edbsDebug) e.printStackTrace();
    }
  }

	/**
	* Event handler for handling all application menu button and menuitem events.
	* @param event  ActionEvent fired from the source being listened to.
	*/
	public void actionPerformed(ActionEvent event) {
		String action = null;
		boolean refresh = false;

		// Only buttons and menu items carry text to match; any other source returns before the
		// busy cursor is set.
		if (event.getSource() instanceof JButton)
			action = ((JButton) event.getSource()).getText();
		else if (event.getSource() instanceof JMenuItem)
			action = ((JMenuItem) event.getSource()).getText();
		else
			return;

		if (MultipleServerDataHandler.edbsDebug) System.out.println("HANDLING ACTION: " + action);

		setBusyCursor();

		if (action.equals(CLOSE)) {
			if (getRootContainer() instanceof JFrame) {
				((JFrame) getRootContainer()).dispose();
				// Exit acts only when the root is a JFrame; in an applet this branch does nothing.
				System.exit(0);
			}
		} else if (action.equals(MOTIF)) {
			setMotifLookAndFeel();
		} else if (action.equals(WINDOWS)) {
			setWindowsLookAndFeel();
		} else if (action.equals(METAL)) {
			setMetalLookAndFeel();
		} else if (action.equals(DB_STATISTICS)) {
			showDBStatistics();
		}

		setDefaultCursor();

		// In SDI mode the main panel is laid out again so that a replaced task panel appears; in
		// MDI mode appMainPanel is null.
		if (!mdiInterface) {
			appMainPanel.validate();
		}

	}

	public void setMotifLookAndFeel() {
		try {
			// If this look-and-feel class cannot be loaded, the exception is caught and the
			// previous look and feel stays.
			UIManager.setLookAndFeel(
				"com.sun.java.swing.plaf.motif.MotifLookAndFeel");
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			if (MultipleServerDataHandler.edbsDebug) e.printStackTrace(System.out);
		}
	}

	public void setMetalLookAndFeel() {
		try {
			// Metal is Swing's cross-platform look and feel.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			if (MultipleServerDataHandler.edbsDebug) e.printStackTrace(System.out);
		}

		}

	public void setWindowsLookAndFeel() {
		try {
			UIManager.setLookAndFeel(
				"com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
			if (MultipleServerDataHandler.edbsDebug) e.printStackTrace(System.out);
		}
	}

  private JMenuBar createMenuBar() {
  	AppMenuBar menuBar = new AppMenuBar();

    // File/Exit is offered only outside applets, matching actionPerformed, which closes only a
    // JFrame root.
    if (!(getRootContainer() instanceof Applet)) {
  	  menuBar.addMenu("File");
      menuBar.addMenuItem("File", CLOSE, (ActionListener)this);
    }

  	menuBar.addMenu("Report");
    menuBar.addMenuItem("Report", DB_STATISTICS, (ActionListener)this);

    // Horizontal glue pushes the Settings menu to the right end of the menu bar.
    menuBar.add(Box.createHorizontalGlue());
    
  	menuBar.addMenu("Settings");
    menuBar.addMenuItem("Settings", OPTIONS, (ActionListener)this);
    menuBar.addSeparator("Settings");
    menuBar.addMenuItem("Settings", WINDOWS, (ActionListener)this);
    menuBar.addMenuItem("Settings", MOTIF, (ActionListener)this);
    menuBar.addMenuItem("Settings", METAL, (ActionListener)this);

    return menuBar; 
  }

	public static void main(String[] args) {
		JFrame frame = new JFrame("Reporting");
		frame.setSize(new Dimension(800, 600));
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		Report report = null;
		boolean mdiInterface = false;

		String dataHost = null;
		int dataPort = -1;

		// The first argument must be "true" or "false"; anything else prints usage (in debug mode
		// only) and keeps SDI. Host and port are read only when there are exactly three arguments,
		// so "true myhost 1099" gives MDI on myhost:1099, while two arguments ignore the host. A
		// non-numeric port throws out of main.
		if (args.length > 0) {
			if (!args[0].equals("true") && !args[0].equals("false")) {
				printUsage();
			} else {
				mdiInterface = Boolean.valueOf(args[0]).booleanValue();
			}

			if (args.length == 3) {
				dataHost = args[1];
				dataPort = Integer.valueOf(args[2]).intValue();
			}
		}

		report = new Report("Reports", frame, mdiInterface, dataHost, dataPort);

		frame.getContentPane().add(report);
		frame.setVisible(true);

	}

	public static void printUsage() {
		if (MultipleServerDataHandler.edbsDebug) System.out.println(
			"USAGE: java com.cisco.wfframework.reporting.ui.Report <mdi interface (true/false)> <data host> <data port>");
	}


	/**
	 * Displays a dialog used to specify user options.
	 *
	 */
	public void showOptionsDialog() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("Polling Interval"));

		String[] intervalValues =
			{ "1", "3", "6", "10", "15", "20", "25", "30", "60", "90", "120", "150", "180" };
		JComboBox intervalCB = new JComboBox(intervalValues);
		// For example, 10000 ms shows as "10". A value outside the list, such as 5000 ms giving
		// "5", leaves the non-editable combo on its first item.
		long intervalSetting = (Settings.getPollingInterval() / MILLIS_IN_SEC);
		intervalCB.setSelectedItem(String.valueOf(intervalSetting));

		panel.add(intervalCB);
		panel.add(new JLabel(" seconds"));

		String[] bOptions = { "Apply", "Cancel" };
		Object[] message = { panel };

		// Cancel is the initial choice, and the returned index points into bOptions.
		int ret =
			JOptionPane.showOptionDialog(
				this,
				message,
				"Options",
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.INFORMATION_MESSAGE,
				null,
				bOptions,
				bOptions[1]);

		// ret is negative when the dialog is closed without choosing an option
		if (ret >= 0 && bOptions[ret].equals("Apply")) {
			// Converts back to milliseconds, so "15" becomes 15000.
			long newIntervalSetting =
				Long.valueOf((String) intervalCB.getSelectedItem()).longValue()
					* 1000L;
			Settings.setPollingInterval(newIntervalSetting);
		}
	}

}
