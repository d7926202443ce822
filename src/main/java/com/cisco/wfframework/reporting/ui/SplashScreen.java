package com.cisco.wfframework.reporting.ui;

import com.cisco.common.ui.afw.AppTaskPanel;
import com.cisco.common.ui.util.Util;
import com.cisco.common.ui.widget.LabelField;
import com.cisco.wfframework.reporting.api.Constants;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * 
 * SplashScreen reports information about the applet/application.
 * 
 */
public class SplashScreen extends AppTaskPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Empty Constructor
	 */
	protected SplashScreen() {
		super("Reporting", null);
		// The no-argument form always fails, so a subclass or reflective caller can only build a
		// usable screen through the host and port constructor.
		throw new IllegalStateException("invalid constructor");
	}


	/**
	 * Constructor which sets the Host Name and the Port Number on which data
	 * server is started.
	 *
	 * @param container container
	 * @param dataHost DataHost name
	 * @param dataPort DataPort
	 */
	public SplashScreen(Container container, String dataHost, int dataPort) {
		super("Reporting", null);

		
		// title
		setLayout(new GridBagLayout());
		setBackground(Color.white);
		setBorder(BorderFactory.createMatteBorder(1, 1, 2, 2, Color.black));
		GridBagConstraints gbc = new GridBagConstraints();
		// One shared constraints object is reused for every row; only gridy changes, so each
		// component sits alone in column 0 and is centred with 6-pixel padding.
		gbc.insets = new Insets(6, 6, 6, 6);
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		LabelField title = new LabelField("Application Reporting",
		                                                     Color.white, new Color(0, 0, 128), 24);
		add(title, gbc);

		// splash image
		gbc.gridy = 1;
		ImageIcon icon = Util.loadImageIcon("images/splash.jpg", container);
		JLabel label = new JLabel(icon);
		add(label, gbc);

		// copyright notice
		gbc.gridy = 2;
		add(new JLabel(Constants.COPYRIGHT_MESG), gbc);

		// Information about host, port on which data server is running
		gbc.gridy = 3;
		// The port is shown as given here, before any default substitution the caller may apply.
		add(new JLabel("Data Host='" + dataHost + "', Data Port='" + dataPort + '\''), gbc);


		// validate lays out the rows now, since the panel was populated after construction of the
		// layout.
		setVisible(true);
		validate();
	} // constructor()
}
