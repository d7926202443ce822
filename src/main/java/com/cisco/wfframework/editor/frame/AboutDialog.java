/*
 * Shows a borderless splash-style window owned by the given frame, with a splash image from the
 * class's resources and a version line laid over its bottom edge. The constructor gets the version
 * text from getVersion(). That method takes the editor's own reported version and, only when that
 * is null, asks the native ProcCtlJNI helper for the file version of the editor executable. The
 * window is centred on the screen and shown at once, and a mouse press anywhere on it hides and
 * disposes it.
 */
package com.cisco.wfframework.editor.frame;

import com.cisco.appadmin.util.ProcCtlJNI;
import com.cisco.services.Services;
import com.cisco.wfframework.editor.Editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class AboutDialog extends JWindow {

	private static final String[] LOCAL_MACH_REG_KEYS = { 
		"HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\Application Editor\\1.0", 
		"HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\Application 2.0\\1.0" }; 
	
	private static final String REG_ENTRY = "InstallPath";
	private static final String VQUERY_ENTRY = "FileVersion";
	private static final String EDITOR_FILENAME = "CiscoUnifiedCCXEditor.exe";
	private static final String VER_NOT_AVAIL = "Unknown version";
	private static final String REGISTRY = "Reg";
	private static final String CUR_DIR = "Dir";
	
	private static String path = null;
	private static String version = null;
	/**
	 * Written by getVersion() on each lookup and shared by every instance; pathSource stays empty
	 * when the editor reports its own version, and otherwise names the lookup branch that ran
	 * (REGISTRY or CUR_DIR).
	 */
	private static String pathSource = "";


	public  AboutDialog(JFrame  aFrame) {
		super(aFrame);
		aFrame.setName("AboutDialog.aFrame");
		System.out.println("About CRS Editor");
		JLabel aboutLabel;
		version = getVersion();
		aboutLabel = new JLabel(
				"<html><table>"+              
				"<tr><td><center>Version is:" + version + "</center></td></tr>"+
				"<tr><td>Copyright \u00a9 1999-2020, Acme Software Corp.</td></tr>" +
				"<tr><td></td></tr>" +
				"</table></html>",
				JLabel.CENTER);
		aboutLabel.setName("AboutDialog.verlabel");
		aboutLabel.setFont(new Font("sans-serif", Font.PLAIN, 10));
		aboutLabel.setForeground(new Color(858688));
		System.out.println("Version is:"+version);
		System.out.println("version URL is:"+this.getClass().getResource("EditorSplash.png"));
		//set image to be default Editor specific.
		Image editorSplash = getToolkit().getImage(this.getClass().getResource("EditorSplash.png"));

		// Blocks until image ID 0 has finished loading or failed; any exception, including an
		// interrupt, is swallowed and construction carries on.
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(editorSplash, 0);
		try {        
			tracker.waitForID(0);
		} catch(Exception e) {}
		ImagePanel p = new ImagePanel(editorSplash);
		p.setName("AboutDialog.editorSplashImagePanel");
		Thread.yield();
		this.getContentPane().add(p);
		// The glass pane sits above the content pane, so the label is painted over the splash
		// image; making it non-opaque lets the image show around the label.
		Component glass = this.getGlassPane();
		glass.setName("AboutDialog.glassPane");     
		glass.setVisible(true);
		((JComponent)glass).setLayout(new BorderLayout());
		((JComponent)glass).add(aboutLabel, BorderLayout.SOUTH);
		((JComponent)glass).setOpaque(false);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension pSize = p.getPreferredSize();
		// Centres on the panel's preferred size, for example a 400x300 panel on a 1920x1080 screen
		// goes to (760, 390).
		this.setLocation(screenSize.width/2 - pSize.width/2,
				screenSize.height/2 - pSize.height/2);
		// Any press on the window closes it, and dispose releases its native window resources.
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setVisible(false);
				dispose();
			}
		});
		this.pack();
		this.show();
		this.repaint(); 
		this.setVisible(true);
		screenSize = null;
		pSize = null;
	}


	/**
	 * Builds a backslash-separated path to EDITOR_FILENAME under the services root and reads that
	 * file's version, but only when Editor.getEditorVersion() returns null.
	 */
	private static String getVersion() {
		String retVal = null;
		File rootFile = Services.getServices().getRoot();
		String path = rootFile.getAbsolutePath();
		System.out.println("Path from Reg:"+path);
		retVal = Editor.getEditorVersion();
		if (retVal == null) {
			if (path != null) {
				String filePath = path + "\\" + EDITOR_FILENAME;
				System.out.println("filepath:"+filePath);
				retVal = getVersion(filePath);				
				pathSource = REGISTRY;
			}
			// Falls back to the JVM working directory (user.dir) when no root path is known.
			if (path == null) {
				System.out.println("path from CurrentDirectory is:"+getCurrentDirectory());
				path = getCurrentDirectory() + "\\" + EDITOR_FILENAME;
				System.out.println("filepath:"+path);
				retVal = getVersion(path);				
				pathSource = CUR_DIR;
			}
		}
		// The "?" marker from the one-argument lookup's failure path is shown as VER_NOT_AVAIL
		// instead.
		if (retVal == "?") {
			retVal = VER_NOT_AVAIL;		
		}
		System.out.println("File version is:"+retVal);
		return retVal;
	}


	/**
	 * Reads the version resource of the file through the native helper; a failing call prints its
	 * stack trace and yields "?".
	 */
	private static String getVersion(String path) {
		try {
			ProcCtlJNI procCtlJNI = new ProcCtlJNI();
			return procCtlJNI.getFileVersion(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "?";		
	}
	
	private static String getCurrentDirectory() {
		return System.getProperty("user.dir");
	}
	

}
