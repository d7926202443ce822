package com.cisco.wfframework.reporting.ui;

import com.cisco.common.api.reporting.Configuration;
import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.common.api.reporting.MultipleServerHandlerMetaData;
import com.cisco.common.api.reporting.ReportRequestStatement;
import com.cisco.common.api.reporting.ResultSet;
import com.cisco.common.api.reporting.Results;
import com.cisco.common.ui.afw.AppMainPanel;
import com.cisco.common.ui.afw.AppMenuBar;
import com.cisco.common.ui.afw.AppTaskPanel;
import com.cisco.common.ui.afw.Application;
import com.cisco.common.ui.reporting.CoreDef;
import com.cisco.common.ui.reporting.DbDef;
import com.cisco.common.ui.reporting.IAQDef;
import com.cisco.common.ui.reporting.SIPObDef;
import com.cisco.common.ui.reporting.datacollector.Settings;
import com.cisco.common.ui.util.Util;
import com.cisco.wfframework.reporting.api.CommException;
import com.cisco.wfframework.reporting.coreReporting.AppTasksByAppNameInfo;
import com.cisco.wfframework.reporting.coreReporting.AppTasksRealTime;
import com.cisco.wfframework.reporting.coreReporting.AppTasksSummaryInfo;
import com.cisco.wfframework.reporting.coreReporting.ApplicationInfo;
import com.cisco.wfframework.reporting.coreReporting.ContactRealTimeInfo;
import com.cisco.wfframework.reporting.coreReporting.ContactSummaryInfo;
import com.cisco.wfframework.reporting.coreReporting.ContactsByAppTaskIdInfo;
import com.cisco.wfframework.reporting.coreReporting.ContactsBySessionIdInfo;
import com.cisco.wfframework.reporting.coreReporting.DetailInfo;
import com.cisco.wfframework.reporting.coreReporting.EngineTaskByAppTaskIdInfo;
import com.cisco.wfframework.reporting.coreReporting.HistoryElement;
import com.cisco.wfframework.reporting.coreReporting.SessionsRealTime;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Provides reporting to users. The Report class extends
 * com.cisco.common.ui.afw.Application and is interfaced through the
 * Application Framework (AFW).
 * 
 */
public class Report extends Application implements ActionListener, IAQDef, CoreDef, DbDef, SIPObDef {

    private static final long serialVersionUID = -9107500784276528540L;

    private Hashtable popupMenuItems = null;

    private AppMainPanel appMainPanel = null;

    private JLayeredPane layeredPane = null;

    private int windowCount = 0;

    private boolean mdiInterface = false;

    private String currentPanelId = null;

    private boolean debug = MultipleServerDataHandler.debug;

    private URL homeURL = null;

    private MultipleServerDataHandler handler = MultipleServerDataHandler.instance();

    private AppMenuBar menuBar = new AppMenuBar();

    private Hashtable viewsData = new Hashtable();

    private Stack historyList = new Stack();

    static Vector coreReportList = new Vector();

    static Vector disallowedReports = new Vector();

    private JSeparator separator = new JSeparator();  //the separator line between Backs for old views and the Back for History of the current view.

    private Vector proxySetting = new Vector();

    private static Hashtable statusIcons = new Hashtable();

    private String primaryTZ = null;

    private Hashtable iphostName = null;

    private Lock lock = new ReentrantLock();
    private Condition loginSuccessful = lock.newCondition();
    private JDialog loginDialog = new JDialog();
    private JTextField user;
    private JPasswordField password;
    private boolean loginSuccess;
    private boolean adminUser;
    private int dataPort;

    /**
     * Creates a Report object.
     * 
     * @param title
     *            the name of the report
     * @param rootContainer
     *            the root container
     */
    public Report(String title, Container rootContainer) {
        // A port of -1 means the Settings port is left unchanged. A null host likewise leaves the
        // Settings host alone.
        this(title, rootContainer, false, null, -1);
    }

    /**
     * Creates a Report class object.
     * 
     * @param title
     *            the name of the report
     * @param rootContainer
     *            the root container
     * @param mdiInterface
     *            a Boolean that indicates whether or not a multiple document
     *            interface is used
     */
    public Report(String title, Container rootContainer, boolean mdiInterface) {
        this(title, rootContainer, mdiInterface, null, -1);
    }

    /**
     * Creates a Report class object.
     * 
     * @param title
     *            the name of the report
     * @param rootContainer
     *            the root container
     * @param mdiInterface
     *            a Boolean that indicates whether or not a multiple document
     *            interface is used
     * @param host
     *            the host name
     * @param port
     *            the host port
     */
    public Report(String title, Container rootContainer, boolean mdiInterface, String host, int port) {
        super(rootContainer);
        // The look and feel is set before any component is built, so the menu bar and panels use
        // it from the start.
        setWindowsLookAndFeel();
        this.setLayout(new BorderLayout());
        this.mdiInterface = mdiInterface;

        // Connect to the host using this host and port.
        if (host != null) {
            Settings.setDataHost(host);
            setHost(host);
        }

        if (port != -1) {
            Settings.setDataPort(port);
        }

        //each user to match host specific timezone should get this TZ via constructor or some other means of setting
        primaryTZ = Calendar.getInstance().getTimeZone().getID();
        dataPort = port;

        // Add the menu bar.
        add(createMenuBar(), BorderLayout.NORTH);

        // Build the user interface.
        if (mdiInterface) {
            setMDIInterface();
        } else {
            setSDIInterface();
        }
    }

    /**
     * Creates a Report class object.
     * 
     * @param title
     *            the name of the report
     * @param rootContainer
     *            the root container
     * @param mdiInterface
     *            a Boolean that indicates whether or not a multiple document
     *            interface is used
     * @param host
     *            the host name
     * @param port
     *            the host port
     * @param tz
     *            the host timezone
     * @param iaqEnabled
     *            a Boolean that indicates whether IAQ reporting is enabled
     * @param obEnabled
     *            a Boolean that indicates whether reporting of outbound calls is enabled
     * @param obIVrEnabled
     *            a Boolean that indicates whether oubound calls by IVR is enabled
     * @param chatEnabled
     *            a Boolean that indicates whether chat is enabled
     */
    public Report(String title, Container rootContainer, boolean mdiInterface, String host,
            int port, String tz, boolean iaqEnabled, boolean obEnabled, boolean obIVrEnabled, boolean chatEnabled) {
        super(rootContainer);
        // Login happens before feature flags, host or menus are set, so the constructor returns
        // only after authentication.
        authenticateUser(host);
        Settings.setIaqEnabled(iaqEnabled);
        Settings.setOBEnabled(obEnabled);
        Settings.setIvrOBEnabled(obIVrEnabled);
        Settings.setChatEnabled(chatEnabled);
        setWindowsLookAndFeel();
        this.setLayout(new BorderLayout());
        this.mdiInterface = mdiInterface;

        // Connect to the host using this host and port.
        if (host != null) {
            Settings.setDataHost(host);
            setHost(host);
        }

        if (port != -1) {
            Settings.setDataPort(port);
        }

        //each user to match host specific timezone should get this TZ via constructor or some other means of setting
        primaryTZ = tz;
        dataPort = port;

        // Add the menu bar.
        add(createMenuBar(), BorderLayout.NORTH);

        // Build the user interface.
        if (mdiInterface) {
            setMDIInterface();
        } else {
            setSDIInterface();
        }
    }

    /**
     * Creates a Report class object.
     * 
     * @param title
     *            the name of the report
     * @param rootContainer
     *            the root container
     * @param mdiInterface
     *            a Boolean that indicates whether or not a multiple document
     *            interface is used
     * @param host
     *            the host name
     * @param port
     *            the host port
     * @param tz
     *            the host timezone
     * @param iaqEnabled
     *            a Boolean that indicates whether IAQ reporting is enabled
     * @param obEnabled
     *            a Boolean that indicates whether reporting of outbound calls is enabled
     * @param obIVrEnabled
     *            a Boolean that indicates whether oubound calls by IVR is enabled
     * @param chatEnabled
     *            a Boolean that indicates whether chat is enabled
     * @param homeUrl
     *            a URL object pointing to the home page
     */
    public Report(String title, Container rootContainer, boolean mdiInterface, String host,
            int port, String tz, boolean iaqEnabled, boolean obEnabled, boolean obIVrEnabled, boolean chatEnabled,
            URL homeUrl) {
        super(rootContainer);
        authenticateUser(host);
        Settings.setIaqEnabled(iaqEnabled);
        Settings.setOBEnabled(obEnabled);
        Settings.setIvrOBEnabled(obIVrEnabled);
        Settings.setChatEnabled(chatEnabled);
        setWindowsLookAndFeel();
        this.setLayout(new BorderLayout());
        this.mdiInterface = mdiInterface;

        // Connect to the host using this host and port.
        if (host != null) {
            Settings.setDataHost(host);
            setHost(host);
        }

        if (port != -1) {
            Settings.setDataPort(port);
        }
        homeURL = homeUrl;
        //each user to match host specific timezone should get this TZ via constructor or some other means of setting
        primaryTZ = tz;
        // Kept for refreshConnectionsData, which builds new server configurations on this port.
        dataPort = port;

        // Add the menu bar.
        add(createMenuBar(), BorderLayout.NORTH);

        // Build the user interface.
        if (mdiInterface) {
            setMDIInterface();
        } else {
           setSDIInterface();
        }
    }

    /**
     * Creates a Report class object.
     * 
     * @param title
     *            the name of the report
     * @param rootContainer
     *            the root container
     * @param mdiInterface
     *            a Boolean that indicates whether or not a multiple document
     *            interface is used
     * @param host
     *            the host name
     * @param port
     *            the host port
     * @param tz
     *            the host timezone
     * @param settings
     *            the settings
     * @param homeUrl
     *            a URL object pointing to the home page
     * @param iaqEnabled
     *            a Boolean that indicates whether IAQ reporting is enabled
     * @param obEnabled
     *            a Boolean that indicates whether reporting of outbound calls is enabled
     * @param obIVrEnabled
     *            a Boolean that indicates whether oubound calls by IVR is enabled
     * @param chatEnabled
     *            a Boolean that indicates whether chat is enabled
     */
    public Report(String title, Container rootContainer, boolean mdiInterface, String host,
            int port, String tz, String settings, URL homeUrl, boolean iaqEnabled, boolean obEnabled,
            boolean obIVrEnabled, boolean chatEnabled) {
        super(rootContainer);
        authenticateUser(host);
        Settings.setIaqEnabled(iaqEnabled);
        Settings.setOBEnabled(obEnabled);
        Settings.setIvrOBEnabled(obIVrEnabled);
        Settings.setChatEnabled(chatEnabled);

        setWindowsLookAndFeel();
        this.setLayout(new BorderLayout());
        this.mdiInterface = mdiInterface;

        // Connect to the host using this host and port.
        if (host != null) {
            Settings.setDataHost(host);
            setHost(host);
        }

        if (port != -1) {
            Settings.setDataPort(port);
        }
        homeURL = homeUrl;
        primaryTZ = tz;
        dataPort = port;
        // Add the menu bar.
        add(createMenuBar(), BorderLayout.NORTH);

        // Build the user interface.
        if (mdiInterface) {
            setMDIInterface();
        } else {
            setSDIInterface();
        }
        // Runs after the UI is built. The settings string must follow the layout read by
        // initSettings.
        initSettings(settings);
    }

    /**
     * Blocks the calling constructor until a login succeeds. Every constructor that calls this
     * shows the login dialog before any settings or UI are built, so no report can open without a
     * successful login.
     */
    private void authenticateUser(String host) {
        lock.lock();
        try{
            createLoginDialog(host);
            // Waits in a loop, not a single await, so a spurious wakeup does not let construction
            // go on without a login. await releases the lock while waiting, which lets
            // signalLoginSuccess take the same lock from the login button's handler.
            while (!loginSuccess) {
                loginSuccessful.await();
            }
        } catch (InterruptedException e) {
            System.out.println("Thread interrupted " + e.getMessage());
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    private void createLoginDialog(String host) {
        try {
            // Uses the platform look for the login dialog. A failure only logs, and the dialog is
            // still built with the current look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            SwingUtilities.updateComponentTreeUI(loginDialog);
            loginDialog.setUndecorated(true);
            loginDialog.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        } catch (ClassNotFoundException e1) {
            System.out.println(e1.getMessage());
        } catch (InstantiationException e1) {
            System.out.println(e1.getMessage());
        } catch (IllegalAccessException e1) {
            System.out.println(e1.getMessage());
        } catch (UnsupportedLookAndFeelException e1) {
            System.out.println(e1.getMessage());
        }

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        JPanel panel = new JPanel();
        // With a null layout every component needs explicit bounds, which is why each one below
        // calls setBounds.
        panel.setLayout(null);

        URL logoURL = getClass().getClassLoader().getResource("CiscoWhiteLogo.png");
        if (logoURL != null) {
            ImageIcon logo = new ImageIcon(logoURL);
            JLabel picLabel = new JLabel(logo);
            picLabel.setBounds(40, 10, 68, 36);
            panel.add(picLabel);
        }

        JLabel lblTitle = new JLabel("Application Reporting");
        lblTitle.setFont(new Font("Ariel", Font.PLAIN, 20));
        lblTitle.setForeground(Color.WHITE);
        lblTitle.setBounds(130, 10, 300, 44);
        panel.add(lblTitle);

        Font font = new Font("Ariel", Font.PLAIN, 11);
        JLabel lbUsername = new JLabel("Username: ");
        lbUsername.setFont(font);
        lbUsername.setBounds(50, 60, 75, 25);
        lbUsername.setForeground(Color.WHITE);
        panel.add(lbUsername);

        user = new JTextField();
        user.setFont(font);
        user.setBounds(130, 60, 225, 25);
        user.setHorizontalAlignment(SwingConstants.LEFT);
        user.requestFocusInWindow();
        panel.add(user);

        JLabel lbPassword = new JLabel("Password: ");
        lbPassword.setFont(font);
        lbPassword.setBounds(50, 90, 65, 25);
        lbPassword.setForeground(Color.WHITE);
        panel.add(lbPassword);

        password = new JPasswordField("", 10);
        password.setFont(font);
        password.setBounds(130, 90, 225, 25);
        panel.add(password);

        Border border = BorderFactory.createBevelBorder(BevelBorder.RAISED,
                                                        new Color(158, 206, 206),
                                                        new Color(0, 51, 51));
        Color bgColor = new Color(47, 102, 129);

        JButton loginButton = new JButton("Login");
        loginButton.setBorder(border);
        loginButton.setFont(font);
        loginButton.setForeground(Color.WHITE);
        loginButton.setBackground(bgColor);
        loginButton.setContentAreaFilled(false);
        loginButton.setOpaque(true);
        loginButton.setBounds(135, 130, 50, 20);

        loginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Checks the source in case this listener is shared. Credentials are sent only
                // when neither field is blank.
                if (e.getSource() == loginButton) {
                    if (validateParams()) {
                        authenticate(host);
                    }
                }
            }
        });
        panel.add(loginButton);

        panel.setBackground(new Color(47, 102, 129));
        panel.setBorder(new LineBorder(Color.GRAY));

        loginDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        loginDialog.getRootPane().setDefaultButton(loginButton);
        loginDialog.getContentPane().add(panel);
        loginDialog.setTitle("Authentication");
        loginDialog.setSize(450, 170);
        loginDialog.setVisible(true);
        // Centered after setSize, because the position is computed from the dialog's own size: a
        // 450 by 170 dialog on a 1920 by 1080 screen sits at (735, 455).
        loginDialog.setLocation(dim.width / 2 - loginDialog.getSize().width / 2,
                                dim.height / 2 - loginDialog.getSize().height / 2);

    }

    /**
     * 
     * Retrieves the user name
     * 
     * @return the user name
     */
    public String getUserName() {
        return user.getText();
    }

    /**
     * 
     * Indicates whether the user is an admin
     * 
     * @return isAdmin a Boolean that indicates whether the user is an admin
     */
    public boolean isLoggedInUserAdmin() {
        return adminUser;
    }

    /**
     * Checks the entered credentials against the server's admin profile endpoint. HTTP 200 means
     * an administrator. HTTP 403 means valid credentials without admin rights, so the resource
     * endpoint is tried to admit supervisors. Any other code is treated as a bad username or
     * password.
     */
    private void authenticate(String host) {
        URL url = null;
        try {
            // The host string carries several names separated by "|", and only the text before the
            // first "|" is used as the server name, so "nodeA|nodeB" gives "nodeA". A null host
            // gives an empty name.
            String hostName = host == null ? "" : host.substring(0, host.indexOf("|"));
            url = new URL(String.format("https://%s/adminapi/profile", hostName));

            HttpsURLConnection urlConnection = sendRequest(url);
            int responseCode = urlConnection.getResponseCode();
            if(HttpsURLConnection.HTTP_OK == responseCode)
            {
                // Only the 200 path sets adminUser, so a supervisor login leaves
                // isLoggedInUserAdmin() false.
                adminUser = true;
                signalLoginSuccess();
            } else if (responseCode == HttpsURLConnection.HTTP_FORBIDDEN) {
                // isSupervisor signals success itself when it passes, so this only has to report
                // the failure case.
                if(!isSupervisor(hostName)){
                    displayError("Only Administrator or Supervisor is allowed to access the application");
                }
            } else {
                System.out.println("Authentication failed with code:  " + responseCode);
                displayError("Invalid Username or password");
            }
        }
        catch (MalformedURLException e) {
            displayError("Could not authenticate with server: " + host);
            e.printStackTrace();
        }
        catch (IOException e) {
            displayError("Authentication failed. Error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns true and releases the waiting constructor only on HTTP 200 from the resource
     * endpoint. Any other code is logged and leaves the login dialog open.
     */
    private boolean isSupervisor(String hostName) throws MalformedURLException, IOException {
        URL url;
        boolean supervisor = false;
        url = new URL(String.format("https://%s/adminapi/resource", hostName));
        HttpsURLConnection urlConnection = sendRequest(url);
        int responseCode = urlConnection.getResponseCode();
        if (HttpsURLConnection.HTTP_OK == responseCode) {
            supervisor = true;
            signalLoginSuccess();
        } else {
            System.out.println("Supervisor authentication failed with code: " + responseCode);
        }
        return supervisor;
    }

    private void displayError(String errorMessage) {
        // Both fields are cleared after every failed attempt, so the user must type the
        // credentials again.
        user.setText("");
        password.setText("");
        JOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
        user.requestFocusInWindow();
    }

    /**
     * Takes the same lock that authenticateUser waits on, so setting loginSuccess and signalling
     * happen atomically with respect to the waiting thread. The login dialog is disposed here, so
     * it closes only once a login has succeeded.
     */
    private void signalLoginSuccess() {
        lock.lock();
        try {
            loginSuccess = true;
            loginDialog.getContentPane().remove(this);
            loginDialog.dispose();
            // signalAll wakes every thread blocked in authenticateUser.
            loginSuccessful.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sets the process-wide default Authenticator on every request. The username and password are
     * not sent with the request; they are supplied only when the server issues an authentication
     * challenge, and they are read from the dialog fields at that moment.
     */
    private HttpsURLConnection sendRequest(URL url) throws IOException {
        HttpsURLConnection urlConnection = (HttpsURLConnection)url.openConnection();
        Authenticator.setDefault(new LoginAuthenticator());
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.connect();
        return urlConnection;
    }

    /**
     * Reads the current text of the login fields each time a challenge is answered, so whatever is
     * typed when a request is made is what gets sent.
     */
    class LoginAuthenticator extends Authenticator {

        public PasswordAuthentication getPasswordAuthentication() {
            return (new PasswordAuthentication(user.getText(), password.getPassword()));
        }
    }

    private boolean validateParams() {
        boolean paramsValid = false;
        String userString = user.getText();
        String passwd = new String(password.getPassword());

        // A value of only spaces counts as empty, but the untrimmed text is what gets sent.
        if (userString.trim().length() == 0) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, "Please enter user name", "Error",
                                          JOptionPane.ERROR_MESSAGE);
            user.requestFocusInWindow();
        } else if (passwd.trim().length() == 0) {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(null, "Please enter password", "Error",
                                          JOptionPane.ERROR_MESSAGE);
            password.requestFocusInWindow();
        } else {
            paramsValid = true;
        }
        return paramsValid;
    }

    /**
     * 
     * Returns the time zone
     * 
     * @return tz the time zone
     */
    public String getTimeZone() {
        return primaryTZ;
    }

    /**
     * The time the CSQ (IAQ) statistics were started, read from a server of the data handler's
     * configurations (the hosts of the data host list), or "N/A" when it cannot be read.
     */
    public String getIAQStartTime() {
        try {
            Configuration server = (Configuration) MultipleServerHandlerMetaData.getConfigurationData().firstElement();
            java.util.Date start = new com.cisco.wfframework.reporting.api.RTDMClientAPI(
                    server.getServerIP(), server.getServerPort().intValue()).getIAQStartTime();
            return java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,
                    java.text.DateFormat.SHORT).format(start);
        } catch (Exception e) {
            return "N/A";
        }
    }

    /**
     * 
     * Initializes the polling interval and the retry count
     * @param value the settings string
     */
    protected void initSettings(String value) {
        // value must be non-null and at least 4 characters long, or the substring calls throw.
        int pollInt = 0;
        int retries = 0;

        // The settings string has a fixed layout. Characters 0 to 2 hold the polling interval in
        // seconds, character 3 is a flag that is skipped, and characters 4 to 6 hold the retry
        // count; anything after them is ignored. For example, "010T003" gives a 10 second poll
        // and 3 retries.
        pollInt = stringToInt(value.substring(0, 3));
        // stringToInt accepts only exactly three characters. A tail shorter than three characters
        // yields 0 retries.
        retries = stringToInt(value.substring(4, Math.min(7, value.length())));

        // The interval is stored in milliseconds: 10 seconds becomes 10000.
        Settings.setPollingInterval(pollInt * 1000L);
        Settings.setRetryNum(retries);
        Settings.setDebug(debug);
    }

    
    /**
     * 
     * Converts a String to an integer
     * @param value the object to be converted
     * @return retVal the converted object
     */
    protected int stringToInt(String value) {
        // Parses exactly three decimal digits by place value, so "045" gives 0*100 + 4*10 + 5 =
        // 45. A null value or a length other than 3 returns 0.
        int retVal = 0;
        if (value != null && value.length() == 3) {
            // Character.digit returns -1 for a non-digit, which subtracts that position's weight
            // instead of failing.
            retVal += 100 * Character.digit(value.charAt(0), 10);
            retVal += 10 * Character.digit(value.charAt(1), 10);
            retVal += Character.digit(value.charAt(2), 10);
        }
        return retVal;
    }

    
    /**
     * 
     * Converts an integer to a String
     * @param aNum the integer to be converted
     * @return tempVal the converted object
     */
    protected String intToString(int aNum) {
        // Zero-pads to three digits so the value fits the fixed-width settings layout: 7 becomes
        // "007" and 42 becomes "042". Values outside 0 to 999 become "003".
        if (aNum < 1000 && aNum >= 0) {
            String tempVal = String.valueOf(aNum);

            if (tempVal.length() == 1) {
                return "00" + tempVal;
            }
            if (tempVal.length() == 2) {
                return "0" + tempVal;
            }
            return tempVal;
        }
        return "003";
    }

    /**
     * 
     * Saves the current settings
     */
    protected void saveSettings() {
        // Without a home URL there is nowhere to send the settings, so changes last only for this
        // session.
        if (homeURL == null)
            return;
        
        long tempIntPoll = Settings.getPollingInterval();
        // Converts milliseconds back to seconds for the fixed-width field: 10000 becomes 10.
        int intIntPoll = new Long(tempIntPoll / 1000L).intValue();
        int tempRetries = Settings.getRetryNum();
        boolean tempDebug = Settings.getDebug();
        boolean tempLoggedOff = Settings.getShowLoggedOffResources();

        String pollingText = intToString(intIntPoll);
        String retryText = intToString(tempRetries);
        String debugFlag,loggedOffFlag;

        if (tempDebug)
            debugFlag = "T";
        else
            debugFlag = "F";
        
        if (tempLoggedOff)
            loggedOffFlag = "T";
        else
            loggedOffFlag = "F";

        // Builds an 8-character record: polling seconds, debug flag, retries, logged-off flag. For
        // example, a 10 second poll, debug off, 3 retries and logged-off shown give "010F003T".
        String latestSettings = pollingText + debugFlag + retryText + loggedOffFlag;

        try {
            URL settingsUrl = new URL("http://" + homeURL.getHost()
                                      + "/AppAdmin/reporting/saveSettings.asp?SETTINGS="
                                      + latestSettings);
            // getContent is what actually issues the request. The response is ignored, and any
            // failure is silent unless debug is on.
            settingsUrl.openConnection().getContent();

        } catch (Exception e) {
            if (debug)
                e.printStackTrace();
        }

    }

    private void setMDIInterface() {
        // Create the layered pane.
        layeredPane = new JDesktopPane();
        layeredPane.setOpaque(false);

        // Add the layered pane.
        add(layeredPane, BorderLayout.CENTER);
    }

    private void setSDIInterface() {
        // Create the main panel.
        appMainPanel = new AppMainPanel();

        // Add the application's main panel.
        add(appMainPanel, BorderLayout.CENTER);

        // Show the splash screen.
        showSplashScreen();
    }

    private void showSplashScreen() {
        // In MDI mode each call adds a new internal frame. In SDI mode the previous task panel is
        // removed first, so only one task panel exists at a time.
        if (mdiInterface) {
            // Add the splash screen.
            layeredPane.add(Util.createInternalFrame(new SplashScreen(getRootContainer(),
                                                                      Settings.getDataHost(),
                                                                      Settings.getDataPort()),
                                                     "About"),
                            JLayeredPane.DEFAULT_LAYER);
        } else {
            // Remove the active application task panel.
            if (currentPanelId != null)
                appMainPanel.removeAppTaskPanel(currentPanelId);

            // Add the splash screen.
            currentPanelId = "About";
            appMainPanel.addAppTaskPanel(new SplashScreen(getRootContainer(),Settings.getDataHost(),
                                                          Settings.getDataPort()),
                                         currentPanelId);

            // Show the splash screen.
            appMainPanel.showAppTaskPanel(currentPanelId);
        }
    }

    private void showSessionActivityReport() {
        try {
            // Create the session activity report and add a new panel to the
            // layered pane or application main panel.
            AppTaskPanel atp = new SessionActivity("Engine Tasks", this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Engine Tasks"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Engine Tasks";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);
                appMainPanel.setVisible(true);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showSessionActivityReport()", message, true);
        }
    }

    private void showOverAllIaqReport() {
        try {
            // Create the overall IAQ report and add a new panel to the layered
            // pane or application main panel.
            AppTaskPanel atp = new OverallIAQ("Overall Cisco Unified Contact Center Express Stats",
                                              this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp,
                                                         "Overall Cisco Unified Contact Center Express Stats"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Overall Cisco Unified Contact Center Express Stats";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);

            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showOverAllIaqReport()", message, true);
        }
    }

    /**
     * 
     * Shows the CSQ IAQ report 
     */
    public void showEsdIAQReport() {
        try {
            // Create the IAQ report and add a new panel to the layered pane or
            // application main panel.
            AppTaskPanel atp = new EsdIAQ(this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp,
                                                         "CSQ Cisco Unified Contact Center Express Stats"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "CSQ Cisco Unified Contact Center Express Stats";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);

            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showEsdIAQReport()", message, true);
        }
    }

    /**
     * Shows the CSQ Waiting Contacts Info report.
     * 
     * @param esd_title
     *            a String that indicates the report title
     * @param esdName
     *            the name of the CSQ
     */
    public void showCSQWaitingContactsInfoReport(String esd_title, String esdName) {
        try {
            // Create the CSQ waiting contacts info report and add a new panel
            // to the layered pane or application main panel.
            AppTaskPanel atp = new CSQWaitingContactsInfo("CSQ Waiting Contacts Info",
                                                          esdName, this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "CSQ Waiting Contacts Info"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "CSQ Waiting Contacts Info";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the CSQ waiting contacts info report.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showCSQWaitingContactsInfoReport()", message, true);
        }
    }

    /**
     * 
     * Shows the Overall Waiting Contacts Info report
     * 
     * @param esd_title
     *            a String that indicates the report title
     */
    public void showOverallWaitingContactsInfoReport(String esd_title) {
        try {
            // Create the overall waiting contacts info report and add a new panel
            // to the layered pane or application main panel.
            AppTaskPanel atp = new OverallWaitingContactsInfo("Overall CSQ Waiting Contacts Info",
                                                          this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Overall CSQ Waiting Contacts Info"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Overall CSQ Waiting Contacts Info";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the overall waiting contacts info report.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showOverallWaitingContactsInfoReport()", message, true);
        }
    }

    /**
     * 
     * Shows the resource IAQ report
     * 
     * @param esd_title
     *            a String that indicates the report title
     * @param esdName
     *            the name of the resource
     */
    public void showResourceIAQReport(String esd_title, String esdName) {
        try {
            // Create the resource IAQ report and add a new panel to the layered
            // pane or application main panel.
            AppTaskPanel atp = new ResourceIAQ("Detail Resource Cisco Unified Contact Center Express Stats",
                                               esdName, this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp,
                                                         "Detail Resource Cisco Unified Contact Center Express Stats"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Detail Resource Cisco Unified Contact Center Express Stats";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the resource IAQ report.
                appMainPanel.showAppTaskPanel(currentPanelId);

            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showResourceIAQReport()", message, true);
        }
    }

    public void showAllResourceIAQReport() {
        try {
            // Create the resource IAQ report and add a new panel to the layered
            // pane or application main panel.
            AppTaskPanel atp = new AllResourceIAQ("Resource Cisco Unified Contact Center Express Stats",
                                                  this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp,
                                                         "Resource Cisco Unified Contact Center Express Stats"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Resource Cisco Unified Contact Center Express Stats";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the resource IAQ report.
                appMainPanel.showAppTaskPanel(currentPanelId);

            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showAllResourceIAQReport()", message, true);
        }
    }

    /**
     * 
     * Shows an outbound campaign report
     */
    public void showCampaignReport() {
        try {
            AppTaskPanel atp = new OutboundCampaign("Preview Outbound Campaign Cisco Unified Contact Center Express Stats",
                                                    this);

            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp,
                                                         "Preview Outbound Campaign Cisco Unified Contact Center Express Stats"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Preview Outbound Campaign Cisco Unified Contact Center Express Stats";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showCampaignReport()", message, true);
        }

    }

    /**
     * 
     * Shows the database statistics
     */
    public void showDbStatsReport() {
        try {
            // Create the statistics data source usage report.
            AppTaskPanel atp = new DbActivity("Datasource Usage", this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Datasource Usage"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Datasource Usage";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the database data usage report.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showDbStatsReport()", message, true);
        }
    }

    /**
     * 
     * Shows the application tasks summary report.
     */
    public void showAppTasksSummaryReport() {
        try {
            // Create the application tasks summary report and add a new panel to
            // the layered pane or application main panel.
            AppTaskPanel atp = new AppTasksSummaryInfo("Application Tasks Summary", this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Application Tasks Summary"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Application Tasks Summary";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);

            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showAppTasksSummaryReport()", message, true);
        }
    }

    /**
     * Shows the application tasks by application name report.
     * 
     * @param appName
     *            the name of the application
     */
    public void showAppTasksByAppName(String appName) {
        try {
            String title = generateReportTitle("Application Tasks By Application Name");
            AppTaskPanel atp = new AppTasksByAppNameInfo(this, appName, title);

            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Application Tasks By Application Name"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Application Tasks By Application Name";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showAppTasksByAppName()", message, true);
        }
    }

    /**
     * 
     * Shows the application tasks real time report
     */
    public void showAppTasksRealTimeReport() {
        try {
            String title = generateReportTitle("Application Tasks");
            AppTaskPanel atp = new AppTasksRealTime(this, title);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Application Tasks"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Application Tasks";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showAppTasksRealTimeReport()", message, true);
        }

    }

    /**
     * Shows the applications report.
     */
    public void showApplicationReport() {
        try {
            String title = generateReportTitle("Applications");

            AppTaskPanel atp = new ApplicationInfo(this, title);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Applications"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Applications";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showApplicationReport()", message, true);
        }
    }

    /**
     * Shows the contacts summary info report
     * 
     */
    public void showContactSummaryReport() {
        try {
            // Create the contacts summary report and add a new panel to the
            // layered pane or application main panel.
            AppTaskPanel atp = new ContactSummaryInfo("Contacts Summary", this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Contacts Summary"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Contacts Summary";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);

            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showContactSummaryReport()", message, true);
        }
    }

    /**
     * 
     * Shows the real time report for contacts.
     */
    public void showContactRealTimeReport() {
        try {
            String title = generateReportTitle("Contacts");
            AppTaskPanel atp = new ContactRealTimeInfo(this, title);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Contacts"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Contacts";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showContactRealTimeReport()", message, true);
        }
    }

    /**
     * Shows the contacts by application task ID report.
     * 
     * @param appTaskId
     *            the application task report ID
     */
    public void showContactsByAppTaskId(String appTaskId) {
        try {
            String title = generateReportTitle("Contacts By Application Task ID");
            AppTaskPanel atp = new ContactsByAppTaskIdInfo(this, appTaskId, title);

            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Contacts By Application Task ID"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Contacts By Application Task ID";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }

        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showContactsByAppTaskId()", message, true);
        }
    }

    /**
     * Shows the engine tasks by application task ID report
     * 
     * @param appTaskId
     *            the application task ID
     */
    public void showEngTasksByAppTaskId(String appTaskId) {
        try {
            String title = generateReportTitle("Engine Tasks By Application Task ID");
            AppTaskPanel atp = new EngineTaskByAppTaskIdInfo(this, appTaskId, title);

            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp,
                                                         "Engine Tasks By Application Task ID"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Engine Tasks By Application Task ID";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showEngTasksByAppTaskId()", message, true);
        }
    }

    /**
     * 
     * Shows the detailed information report.
     * 
     * @param id
     *            the ID of the contact
     */
    public void showDetailInfoReport(String id) {
        try {
            // Create the detail info panel.
            AppTaskPanel atp = new DetailInfo("Detailed Info", id, this);

            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Detailed Info"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Detailed Info";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showDetailInfoReport()", message, true);
        }
    }

    
    /**
     * 
     * Shows real time report for sessions
     */
    public void showSessionsRealTimeReport() {
        try {
            String title = generateReportTitle("Sessions");
            AppTaskPanel atp = new SessionsRealTime(this, title);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Sessions"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Sessions";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showSessionsRealTimeReport()", message, true);
        }
    }

    /**
     * Shows the contacts by session ID report.
     * 
     * @param sessionId
     *            the ID of the session
     */
    public void showContactsBySessionId(String sessionId) {
        try {
            String title = generateReportTitle("Contacts By Session ID");
            AppTaskPanel atp = new ContactsBySessionIdInfo(this, sessionId, title);

            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Contacts By Session ID"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);

                // Add a new panel.
                currentPanelId = "Contacts By Session ID";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the active panel.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showContactsBySessionId()", message, true);
        }
    }

    /**
     * 
     * Shows the campaign attempts from SIP Outbound report
     */
    public void showIVROBReport() {
        try {
            // Create the outbound campaign report and add a new panel to the
            // layered pane or application main panel.
            AppTaskPanel atp = new SIPObCampaign("Outbound Campaign Stats", this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Outbound Campaign Stats"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);
                // Add a new panel.
                currentPanelId = "Outbound Campaign Stats";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);
                // Show the outbound campaign report.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showIVROBReport()", message, true);
        }
    }

    /**
     * 
     * Shows the overall SIP Outbound report
     */
    public void showOverallIVROBReport() {
        try {
            // Create the overall outbound report and add a new panel to the
            // layered pane or application main panel.
            AppTaskPanel atp = new OverallSIPOb("Overall Outbound Stats", this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Overall Outbound Stats"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);
                // Add a new panel.
                currentPanelId = "Overall Outbound Stats";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);
                // Show the overall outbound report.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showOverallIVROBReport()", message, true);
        }
    }

    /**
     * 
     * Shows the chat CSQ report.
     */
    public void showChatCsqReport() {
        try {
            // Create the chat CSQ report and add a new panel to the layered
            // pane or application main panel.
            AppTaskPanel atp = new ChatCsq("Chat CSQ Cisco Unified Contact Center Express Stats",
                    this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp,
                        "Chat CSQ Cisco Unified Contact Center Express Stats"),
                        JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);
                // Add a new panel.
                currentPanelId = "Chat CSQ Cisco Unified Contact Center Express Stats";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);
                // Show the chat CSQ report.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showChatCsqReport()", message, true);
        }
    }

    /**
     * Shows the chat resource report
     */
    public void showChatResourceReport() {
        try {
            // Create the Chat Resource report and add a new panel to the layered
            // pane or application main panel.
            AppTaskPanel atp = new ChatResource("Chat Resource Cisco Unified Contact Center Express Stats",
                    this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp,
                        "Chat Resource Cisco Unified Contact Center Express Stats"),
                        JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);
                // Add a new panel.
                currentPanelId = "Chat Resource Cisco Unified Contact Center Express Stats";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);

                // Show the chat resource report.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showChatResourceReport()", message, true);
        }
    }

    /**
     * Shows the chat overall report
     */
    public void showChatOverallReport() {
        try {
            // Create the chat overall report and add a new panel to the layered
            // pane or application main panel.
            AppTaskPanel atp = new ChatOverall("Overall Chat Cisco Unified Contact Center Express Stats",
                    this);
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp,
                        "Overall Chat Cisco Unified Contact Center Express Stats"),
                        JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);
                // Add a new panel.
                currentPanelId = "Overall Chat Cisco Unified Contact Center Express Stats";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);
                // Show the overall chat report.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showChatOverallReport()", message, true);
        }
    }

    /**
     * Shows the overall EServices report
     */
    public void showOverallEserviceReport() {
        try {
            // Create the overall EServices report and add a new panel to the
            // layered pane or application main panel.
            AppTaskPanel atp = new OverallEService("Overall EServices Stats (Current Day)");
            if (mdiInterface) {
                layeredPane.add(Util.createInternalFrame(atp, "Overall EServices Stats (Current Day)"),
                                JLayeredPane.DEFAULT_LAYER);
            } else {
                // Remove the active application task panel.
                if (currentPanelId != null)
                    appMainPanel.removeAppTaskPanel(currentPanelId);
                // Add a new panel.
                currentPanelId = "Overall EServices Stats (Current Day)";
                appMainPanel.addAppTaskPanel(atp, currentPanelId);
                // Show the overall EServices report.
                appMainPanel.showAppTaskPanel(currentPanelId);
            }
        } catch (Exception ex) {
            String message = "Unable to connect to the server.";
            handleException(ex, "showOverallEserviceReport()", message, true);
        }
    }

    private void handleException(Exception ex, String methodName, String message,
            boolean showErrorDialog) {
        Throwable cex = ex;
        if (debug) {
            System.out.println("ERROR: Problem in " + methodName + ".");
            System.out.println("ERROR: Exception: " + ex);
            System.out.println("ERROR: Stack Trace:\n");
            cex.printStackTrace(System.out);
        }

        // Unwraps a CommException to its root cause, and a RemoteException further to its detail,
        // so the deepest available cause is the one logged and reported.
        if (ex instanceof CommException) {
            if (((CommException) ex).getRootException() != null) {
                cex = ((CommException) ex).getRootException();
                if ((cex instanceof RemoteException) && (((RemoteException) cex).detail != null)) {
                    if (debug)
                        cex.printStackTrace();
                    cex = ((RemoteException) cex).detail;
                }
            }
            if (debug)
                cex.printStackTrace(System.out);
        }

        // A ClassNotFoundException usually points to a missing class on the classpath, so it is
        // printed on its own when debug is on.
        if ((cex instanceof ClassNotFoundException) && debug)
            System.out.println(cex);

        if (showErrorDialog)
            showErrorDialog(cex, message);
    }

    private void showErrorDialog(Throwable ex, String message) {
        if (ex != null) {
            String stackTrace = null;

            if (ex instanceof CommException) {
                Exception cex = ((CommException) ex).getRootException();
                if (cex != null)
                    stackTrace = Util.extractStackTrace(cex);
            }

            if (stackTrace == null)
                stackTrace = Util.extractStackTrace(ex);
        }

        // Only the caller's short message is shown to the user; the exception itself does not
        // appear in the dialog.
        JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Performs the action specified by the given action event.
     * 
     * @param event
     *            an ActionEvent object that specifies the action
     */
    public void actionPerformed(ActionEvent event) {
        // The menu or button label is the command, so a renamed label must also be renamed in the
        // comparisons below and in handleView.
        String action = null;
        boolean refresh = false;

        // Check the event source and get the action string.
        if (event.getSource() instanceof JButton) {
            action = ((JButton) event.getSource()).getText();
        } else if (event.getSource() instanceof JMenuItem) {
            action = ((JMenuItem) event.getSource()).getText();
        } else {
            // Events from other component types are ignored without changing the cursor.
            return;
        }

        // Show the busy cursor.
        setBusyCursor();
        // Hides every view item before the action runs; updateViews below shows again only the
        // ones that fit the resulting panel.
        setVisibleAllViews(false, menuBar, 2);
        // Handle the action.
        if (action.equals("Exit")) {
            // Exit only quits when the component sits in a JFrame. When hosted elsewhere the item
            // does nothing.
            if (getRootContainer() instanceof JFrame) {
                ((JFrame) getRootContainer()).dispose();
                System.exit(0);
            }
        } else if (action.equals("Motif")) {
            setMotifLookAndFeel();
        } else if (action.equals("Windows")) {
            setWindowsLookAndFeel();
        } else if (action.equals("Metal")) {
            setMetalLookAndFeel();
        } else if (action.equals("Options")) {
            showOptionsDialog();
        } else if (action.equals("About")) {
            showSplashScreen();
        } else if (action.equals("Reset All Stats")) {
            showResetDialog();
        } else if (action.equals("Clear Contact")) {
            // In the Contacts view the selected contact id is kept under "Detailed Info". The
            // waiting-contacts views store it under "IMPLD".
            if (currentPanelId.equals("Contacts")) {
                String contactId = (String) viewsData.get("Detailed Info");
                clearCall(contactId);
            } else {
                String implId = (String) viewsData.get("IMPLD");
                clearCall(implId);
            }
        } else if (action.equals("Open Printable Report")) {
            openPrintableReport();
        } else if (action.equals("Refresh Connections")) {
            refreshConnectionsData();
        } else if (action.equals("For This Page")) {
            openHelpFile();
        } else {

            handleView(action);

        }

        // Runs after every action, so the menu always matches currentPanelId. That includes the
        // case where handleView returned early because nothing was selected.
        updateViews(currentPanelId);

        // Show the default cursor and refresh the panel.
        setDefaultCursor();

        // Refresh the layout.
        if (!mdiInterface)
            appMainPanel.validate();
    }

    /**
     * Re-applies the look and feel. Before any panel is shown, updating the component tree is
     * enough. Otherwise the current view is rebuilt through handleView so its components pick up
     * the new look.
     */
    private void setWindowStyle() {
        if (null == currentPanelId) {
            // No panel is shown yet.
            SwingUtilities.updateComponentTreeUI(this);
        } else {
            // Show the busy cursor.
            setBusyCursor();

            setVisibleAllViews(false, menuBar, 2);
            // Repaint the active panel.

            handleView(currentPanelId);

            updateViews(currentPanelId);

            // Show the default cursor and refresh the panel.
            setDefaultCursor();

            // Refresh the layout.
            if (!mdiInterface)
                appMainPanel.validate();
        }
    }

    /**
     * Lets you use a Motif look and feel.
     */
    public synchronized void setMotifLookAndFeel() {
        try {
            // This look-and-feel class may not be present in every runtime. The exception is
            // swallowed and the current look stays.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
            setWindowStyle();

        } catch (Exception ex) {
            if (debug)
                ex.printStackTrace(System.out);
        }
    }

    /**
     * Lets you use a Metal look and feel.
     */
    public synchronized void setMetalLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            setWindowStyle();

        } catch (Exception ex) {
            if (debug)
                ex.printStackTrace(System.out);
        }
    }

    /**
     * Lets you use a Windows look and feel.
     */
    public synchronized void setWindowsLookAndFeel() {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            setWindowStyle();

        } catch (Exception ex) {
            if (debug)
                ex.printStackTrace(System.out);
        }
    }

    /**
     * The order in which menus are added fixes their indexes: 0 Report, 1 Tools, 2 Views, 3
     * Settings, 4 Help. Code elsewhere uses 1 and 2 directly, so reordering these menus breaks
     * that code.
     */
    private JMenuBar createMenuBar() {
        // Create the Report menu.
        menuBar.addMenu("Report");
        menuBar.addMenuItem("Report", "Contacts Summary", this);
        menuBar.addMenuItem("Report", "Application Tasks Summary", this);
        menuBar.addSeparator("Report");

        menuBar.addMenuItem("Report", "Application Tasks", this);
        menuBar.addMenuItem("Report", "Engine Tasks", this);
        menuBar.addMenuItem("Report", "Contacts", this);
        menuBar.addSeparator("Report");
        menuBar.addMenuItem("Report", "Applications", this);
        menuBar.addMenuItem("Report", "Sessions", this);
        // Optional report items appear only when their feature flag was set before this runs,
        // which the constructors do ahead of createMenuBar.
        if (Settings.getDbEnabled()) {
            menuBar.addSeparator("Report");
            menuBar.addMenuItem("Report", "Datasource Usage", this);
        }
        if (Settings.getIaqEnabled()) {
            menuBar.addSeparator("Report");
            menuBar.addMenuItem("Report", "Overall Cisco Unified Contact Center Express Stats",
                                this);
            menuBar.addMenuItem("Report", "CSQ Cisco Unified Contact Center Express Stats", this);
            menuBar.addMenuItem("Report", "Resource Cisco Unified Contact Center Express Stats",
                                this);
        }
        if (Settings.getOBEnabled()) {
            menuBar.addMenuItem("Report",
                                "Preview Outbound Campaign Cisco Unified Contact Center Express Stats",
                                this);
        }
        if (Settings.getIvrOBEnabled()) {
            menuBar.addSeparator("Report");
            menuBar.addMenuItem("Report", "Outbound Campaign Stats", this);
            menuBar.addMenuItem("Report", "Overall Outbound Stats", this);
        }
        if (Settings.getChatEnabled()) {
            menuBar.addSeparator("Report");
            menuBar.addMenuItem("Report", "Chat CSQ Cisco Unified Contact Center Express Stats",
                                this);
            menuBar.addMenuItem("Report", "Chat Resource Cisco Unified Contact Center Express Stats",
                                this);
            menuBar.addMenuItem("Report", "Overall Chat Cisco Unified Contact Center Express Stats",
                                this);
        }

        // Create the Tools menu.
        menuBar.addMenu("Tools");
        menuBar.addMenuItem("Tools", "Reset All Stats", this);
        menuBar.addMenuItem("Tools", "Open Printable Report", this);
        menuBar.addMenuItem("Tools", "Refresh Connections", this);
        // Printable report and Clear Contact start hidden; updateViews shows them only for views
        // that support them.
        setVisibleMenuItem(false, "Open Printable Report", menuBar, 1);
        menuBar.addSeparator("Report");
        menuBar.addMenuItem("Tools", "Clear Contact", this);
        setVisibleMenuItem(false, "Clear Contact", menuBar, 1);

        // Create the Views menu.
        menuBar.addMenu("Views");
        addAllViews();
        addAllViewsToMenuBar(menuBar, "Views");
        setVisibleAllViews(false, menuBar, 2);

        // The Views menu stays hidden until a report view is shown.
        menuBar.getMenu(2).setVisible(false);

        // Create the Settings menu.
        menuBar.addMenu("Settings");
        menuBar.addMenuItem("Settings", "Options", this);
        menuBar.addSeparator("Settings");
        menuBar.addMenuItem("Settings", "Windows", this);
        menuBar.addMenuItem("Settings", "Motif", this);
        menuBar.addMenuItem("Settings", "Metal", this);

        // Create the Help menu.
        menuBar.addMenu("Help");
        menuBar.addMenuItem("Help", "About", this);
        menuBar.addMenuItem("Help", "For This Page", this);

        return menuBar;
    }

    /**
     * Controls the Report class.
     * 
     * @param args
     *            an array of String objects
     */
    public static void main(String[] args) {
        // Create a frame.
        JFrame frame = new JFrame("Reporting");
        frame.setSize(new Dimension(800, 600));
        frame.addWindowListener(new WindowAdapter() {

            // Closing the window ends the whole JVM.
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        // Create a reporting component and add the reporting component to
        // the frame.

        Report report = null;
        boolean mdiInterface = false;
        String dataHost = null;
        int dataPort = -1;

        // Check the command line options.
        if (args.length > 0) {
            // The first argument selects MDI ("true") or SDI ("false"). A host and port are read
            // only when exactly three arguments are given.
            if (args[0].equals("true") || args[0].equals("false"))
                mdiInterface = Boolean.valueOf(args[0]).booleanValue();
            else
                printUsage();

            if (args.length == 3) {
                dataHost = args[1];
                // A non-numeric port throws NumberFormatException and startup ends.
                dataPort = Integer.valueOf(args[2]).intValue();
            }
        }
        report = new Report("Reports", frame, mdiInterface, dataHost, dataPort);

        frame.getContentPane().add(report);
        frame.setVisible(true);
    }

    /**
     * Prints the command line usage.
     */
    public static void printUsage() {
        if (MultipleServerDataHandler.debug)
            System.out.println("USAGE: java com.cisco.wfframework.reporting.ui."
                               + "Report <mdi interface (true/false)> "
                               + "<data host> <data port>");
    }

    /**
     * Shows a dialog allowing you to change polling and common settings.
     */
    public void showOptionsDialog() {

        long intervalSetting = 0;
        long newIntervalSetting = 0;
        int newRetrySetting = 0;
        JPanel pollingIntervalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final String[] intervalOptions = { "3", "6", "10", "15", "20", "25", "30", "60", "90",
                "120", "150", "180" };
        JComboBox intervalCB = new JComboBox(intervalOptions);
        // The stored interval is in milliseconds; the combo box lists seconds. If the stored value
        // is not one of the options, the box keeps its first entry selected.
        intervalSetting = Settings.getPollingInterval() / 1000;
        intervalCB.setSelectedItem(String.valueOf(intervalSetting));
        pollingIntervalPanel.add(new JLabel("Polling Interval"));
        pollingIntervalPanel.add(intervalCB);
        pollingIntervalPanel.add(new JLabel(" seconds"));
        JPanel serverRetryCountPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final String[] retryOptions = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
        JComboBox retryCB = new JComboBox(retryOptions);
        retryCB.setSelectedItem(String.valueOf(Settings.getRetryNum()));
        serverRetryCountPanel.add(new JLabel("Server Connect Retry Count"));
        serverRetryCountPanel.add(retryCB);
        
        JPanel showLoggedOffResourcesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final String[] loggedOffOptions = { "Yes", "No"};
        JComboBox loggedOffCB = new JComboBox(loggedOffOptions);
        loggedOffCB.setSelectedItem(Settings.getShowLoggedOffResources() ? "Yes" : "No");
        showLoggedOffResourcesPanel.add(new JLabel("Show Logged Off Resources"));
        showLoggedOffResourcesPanel.add(loggedOffCB);

        // The logged-off resources option is offered only when IAQ reporting is enabled.
        Object[] message = null;
        if(Settings.getIaqEnabled())
        {
            message = new Object[3];
            message[0] = pollingIntervalPanel;
            message[1] = serverRetryCountPanel;
            message[2] = showLoggedOffResourcesPanel;
        }else{
            message = new Object[2];
            message[0] = pollingIntervalPanel;
            message[1] = serverRetryCountPanel;
        }

        String[] options = { "Apply", "Cancel" };
        int ret = JOptionPane.showOptionDialog(this, message, "Options", JOptionPane.DEFAULT_OPTION,
                                               JOptionPane.INFORMATION_MESSAGE, null, options,
                                               options[1]);

        // CLOSED_OPTION is -1, so it must be handled before ret is used as an index into options.
        if (ret == JOptionPane.CLOSED_OPTION)
            return;

        if (options[ret].equals("Apply")) {
            // Converts the chosen seconds to milliseconds: "30" becomes 30000.
            newIntervalSetting = Long.valueOf((String) intervalCB.getSelectedItem()).longValue()
                                 * 1000;
            Settings.setPollingInterval(newIntervalSetting);
            Settings.setDebug(debug);
            newRetrySetting = Integer.valueOf((String) retryCB.getSelectedItem()).intValue();
            Settings.setRetryNum(newRetrySetting);
            Settings.setShowLoggedOffResources(((String)loggedOffCB.getSelectedItem()).equals("Yes"));
            saveSettings();
        }
    }

    /**
     * Shows a dialog allowing you select whether to reset all the stats.
     */
    public void showResetDialog() {

        // An empty panel placed above the question text in the dialog.
        JPanel ResetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        Object[] message = new Object[2];
        message[0] = ResetPanel;
        message[1] = "Are you sure you want to reset all stats?";

        String[] options = { "Yes", "No" };
        int ret = JOptionPane.showOptionDialog(this, message, "Reset Stats",
                                               JOptionPane.DEFAULT_OPTION,
                                               JOptionPane.INFORMATION_MESSAGE, null, options,
                                               options[1]);

        if (ret == JOptionPane.CLOSED_OPTION)
            return;

        if (options[ret].equals("Yes")) {
            try {
                // The splash screen replaces the current report only when the reset request was
                // sent. While not connected, the current report stays.
                if (sendRequest_Reset_RTR_Stats())
                    showSplashScreen();
            } catch (Exception c) {
                if (debug)
                    c.printStackTrace();
            }
        }
    }

    /**
     * Opens the printable report.
     */
    public void openPrintableReport() {
        try {
            Container ctr = getRootContainer();
            if (!(ctr instanceof JFrame))
                return;

            String result = null;
            String htmlReport = generateHTMLReport();
            // Spaces are removed to form the file name, so "Contacts Summary" becomes
            // "ContactsSummary.html".
            String title = removeBlankFromString(currentPanelId) + ".html";

            // Checked before asking the server to cache the report, because the request needs at
            // least one live connection.
            if (MultipleServerHandlerMetaData.getMultipleServerHandlerStatus().getName().equals("Not Connected")) {
                JOptionPane.showMessageDialog(this,
                                              "Can not display printable report - all connections are down.",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Ask the server to cache this report to disk.
            result = cacheReportToDisk(homeURL, title, htmlReport);

            if (null == result) {
                JOptionPane.showMessageDialog(this,
                                              "Can not display printable report - check Cisco Unified CCX Engine service.",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Open the cached report in the default browser.
            showDocument(result);

        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e);
            return;
        }
    }

    /**
     * Opens the URL in the system browser. Any failure is reported in a dialog and printed rather
     * than thrown.
     */
    private static void showDocument(String url) {
        try {
            URI uri = new URI(url);
            Desktop.getDesktop().browse(uri);
        } catch (URISyntaxException ex) {
            JOptionPane.showMessageDialog(null, "Error in opening browser:\n" +
                    ex.getLocalizedMessage());
            System.out.print(ex.getMessage());
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, "Error in opening browser:\n" +
                    ex.getLocalizedMessage());
            System.out.print(ex.getMessage());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Error in opening browser:\n" +
                    e.getLocalizedMessage());
            System.out.print(e.getMessage());
        }
    }

    /**
     * Refreshes the connection data.
     */
    public void refreshConnectionsData() {
        // Get the current cluster nodes.
        Hashtable connections = getCurrentClusterNodes();

        if (connections != null) {
            // We got some nodes

            Configuration cfgList[] = new Configuration[connections.size()];
            // Turns each cluster node into a Configuration on the data port given at construction.
            Enumeration keys = connections.keys();
            int index = 0;

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();

                if (MultipleServerDataHandler.debug) {
                    System.out.println("Connection " + key + " is "
                                       + (String) connections.get(key));
                }

                Configuration connection = new Configuration(key, Integer.valueOf(dataPort),
                                                             (String) connections.get(key));
                cfgList[index] = connection;
                index++;

            }
            // Since we've got some nodes we should send the data over to the
            // underlying datahandler so it can be used
            MultipleServerHandlerMetaData.setNewConfigurations(cfgList);
        }
    }

    /**
     * Clears the call.
     */
    public void clearCall(String implid) {

        // An empty id means no contact is selected, so nothing is sent.
        if (implid.equals("")) {
            JOptionPane.showMessageDialog(this, "No Contact selected to clear", "Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        JPanel ResetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Object[] message = new Object[2];
        message[0] = ResetPanel;
        message[1] = "The operation you have chosen will clear the contact " + implid
                     + " completely from the system.\n"
                     + "This contact will be removed from all its queues with no special notifications"
                     + " to the connected party(s)\n\n" + "Do you want to cancel this action ?";

        String[] options = { "Yes", "No" };
        // The default button is "Yes", which cancels, so pressing Enter does not clear the
        // contact.
        int ret = JOptionPane.showOptionDialog(this, message, "Clear Call",
                                               JOptionPane.DEFAULT_OPTION,
                                               JOptionPane.INFORMATION_MESSAGE, null, options,
                                               options[0]);

        if (ret == JOptionPane.CLOSED_OPTION)
            return;

        // "No" means the user does not cancel, so the contact is cleared.
        if (options[ret].equals("No")) {

            try {
                if (sendRequest_Clear_Call(implid)) {
                    showSplashScreen();
                }

            } catch (Exception c) {
                // When the clear request fails, the current view is reloaded so it shows the
                // server's actual state.
                handleView(currentPanelId);
            }
        }
    }

    /**
     * Opens the Help file.
     */
    public void openHelpFile() {
        try {
            Container ctr = getRootContainer();
            // Help is opened only when hosted in a JFrame; otherwise nothing happens.
            if (!(ctr instanceof JFrame))
                return;

            String reportHelpLink = getHelpLink(homeURL);
            if (reportHelpLink != null) {
                showDocument(reportHelpLink);
            }else{
                JOptionPane.showMessageDialog(this,"Link to the help file not found; Also check Cisco Unified CCX Engine service.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e);
            return;
        }
    }

    /**
     * 
     * Returns the html for the report.
     * @return a String object that represents the html
     */
    public String generateHTMLReport() {
        // Uses the SDI main panel's current task panel.
        return appMainPanel.getCurrentAppTaskPanel().generateHTMLReport();
    }

    /**
     * Hides every component in the given menu, separators included. Any failure, such as a bad
     * index, is swallowed.
     */
    private void setVisibleAllViews(boolean visible, AppMenuBar mb, int menuId) {

        try {
            int MenuItemCount = mb.getMenu(menuId).getMenuComponentCount();

            for (int i = 0; i < MenuItemCount; i++) {
                mb.getMenu(menuId).getMenuComponent(i).setVisible(visible);
            }
        } catch (Exception e) {
            if (debug)
                System.out.println("Report.setVisiblbAllViews(). Exception " + e);
        }
    }

    /**
     * Changes only the first item whose label matches ignoring case. Toggling "Back" also toggles
     * the separator above it, so the two stay in step.
     */
    private void setVisibleMenuItem(boolean visible, String menuItemName,
                                    AppMenuBar mb, int menuId) {
        try {
            JMenu menu = mb.getMenu(menuId);
            if (menu == null)
                return;
            int count = menu.getItemCount();
            for (int i = 0; i < count; i++) {
                // Separators are not JMenuItems and are skipped here, because getItem returns no
                // item for them.
                Object temp = (Object) menu.getMenuComponent(i);
                if (temp instanceof JMenuItem) {
                    if (menu.getItem(i).getText().equalsIgnoreCase(menuItemName)) {
                        if (menuItemName.equalsIgnoreCase("Back"))
                            separator.setVisible(visible);
                        menu.getItem(i).setVisible(visible);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            if (debug)
                System.out.println("Report.setVisibleMenuItem(). Exception " + e);
        }
    }

    /**
     * Every view key starts as an empty string, meaning no selection. "IMPLD" is not a view; it
     * holds the selected waiting contact id for Clear Contact.
     */
    private void addAllViews() {
        viewsData.clear();
        viewsData.put("Applications", "");
        viewsData.put("Application Tasks", "");
        viewsData.put("Application Tasks Summary", "");
        viewsData.put("Application Tasks By Application Name", "");
        viewsData.put("Contacts", "");
        viewsData.put("Contacts Summary", "");
        viewsData.put("Contacts By Application Task ID", "");
        viewsData.put("Detailed Info", "");
        viewsData.put("CSQ Cisco Unified Contact Center Express Stats", "");
        viewsData.put("Detail Resource Cisco Unified Contact Center Express Stats", "");
        viewsData.put("CSQ Waiting Contacts Info", "");
        viewsData.put("Engine Tasks", "");
        viewsData.put("Engine Tasks By Application Task ID", "");
        viewsData.put("Overall Cisco Unified Contact Center Express Stats", "");
        viewsData.put("Overall CSQ Waiting Contacts Info", "");
        viewsData.put("Resource Cisco Unified Contact Center Express Stats", "");
        viewsData.put("Overall EServices Stats (Current Day)", "");
        viewsData.put("Preview Outbound Campaign Cisco Unified Contact Center Express Stats", "");
        viewsData.put("Sessions", "");
        viewsData.put("Contacts By Session ID", "");
        viewsData.put("Datasource Usage", "");
        viewsData.put("Back", "");
        viewsData.put("IMPLD", "");
        viewsData.put("Outbound Campaign Stats", "");
        viewsData.put("Overall Outbound Stats", "");
        viewsData.put("Chat CSQ Cisco Unified Contact Center Express Stats", "");
        viewsData.put("Chat Resource Cisco Unified Contact Center Express Stats", "");
        viewsData.put("Overall Chat Cisco Unified Contact Center Express Stats", "");
    }

    /**
     * Hashtable key order is not fixed, so Back is held aside and added last, behind a separator,
     * to keep it at the bottom.
     */
    private void addAllViewsToMenuBar(AppMenuBar mb, String menuTitle) {
        if (mb == null)
            return;

        boolean hasBack = false;
        Enumeration views = viewsData.keys();

        while (views.hasMoreElements()) {
            String label = (String) views.nextElement();

            if (label.equals("Back")) {
                hasBack = true;
                continue;
            }

            mb.addMenuItem(menuTitle, label, this);
        }

        if (hasBack) {
            // add a separator line here
            mb.getMenu(2).add(separator);
            mb.addMenuItem(menuTitle, "Back", this);
        }
    }

    /**
     * 
     * Handles events relating to the current view.
     * @param viewTitle the title of the current view
     */
    public void handleView(String viewTitle) {
        HistoryElement newElement = null;
        // Titles that are not keys in viewsData are ignored, so a menu label must be registered in
        // addAllViews to do anything.
        if (this.viewsData.containsKey(viewTitle)) {

            if (viewTitle.equalsIgnoreCase("Applications")) {
                showApplicationReport();
                // Top-level views start a new navigation chain by clearing the history. Drill-down
                // views below only push, so Back can return along the chain.
                historyList.clear();
                newElement = new HistoryElement(viewTitle, "");
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Application Tasks")) {
                showAppTasksRealTimeReport();
                historyList.clear();
                newElement = new HistoryElement(viewTitle, "");
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Application Tasks Summary")) {
                showAppTasksSummaryReport();
                historyList.clear();
                newElement = new HistoryElement(viewTitle, "");
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Application Tasks By Application Name")) {
                String appName = (String) viewsData.get("Application Tasks By Application Name");
                // Drill-down views need a key that a report panel has stored through
                // setReportViewKey first. The empty string set by addAllViews means nothing is
                // selected.
                if (appName.equals("")) {
                    JOptionPane.showMessageDialog(this, "Please select a record.", "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    updateViews(currentPanelId);
                    return;
                }
                // The panel is shown before the history push, so generateReportTitle inside the
                // show method sees only the earlier views in the chain.
                showAppTasksByAppName(appName);
                newElement = new HistoryElement(viewTitle, appName);
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Engine Tasks By Application Task ID")) {
                String appTaskId = (String) viewsData.get("Engine Tasks By Application Task ID");
                if (appTaskId.equals("")) {
                    JOptionPane.showMessageDialog(this, "Please select a record.", "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    updateViews(currentPanelId);
                    return;
                }
                showEngTasksByAppTaskId(appTaskId);
                newElement = new HistoryElement(viewTitle, appTaskId);
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Contacts")) {
                showContactRealTimeReport();
                historyList.clear();
                newElement = new HistoryElement(viewTitle, "");
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Contacts Summary")) {
                showContactSummaryReport();
                historyList.clear();
                newElement = new HistoryElement(viewTitle, "");
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Contacts By Application Task ID")) {
                String appTaskId = (String) viewsData.get("Contacts By Application Task ID");
                if (appTaskId.equals("")) {
                    JOptionPane.showMessageDialog(this, "Please select a record.", "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    updateViews(currentPanelId);
                    return;
                }
                showContactsByAppTaskId(appTaskId);
                newElement = new HistoryElement(viewTitle, appTaskId);
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Detailed Info")) {
                String id = (String) viewsData.get("Detailed Info");
                if (id.equals("")) {
                    JOptionPane.showMessageDialog(this, "Please select a record.", "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    updateViews(currentPanelId);
                    return;
                }
                showDetailInfoReport(id);

                newElement = new HistoryElement(viewTitle, id);
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equals("CSQ Cisco Unified Contact Center Express Stats")) {
                showEsdIAQReport();
                historyList.clear();
                newElement = new HistoryElement(viewTitle, "");
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("CSQ Waiting Contacts Info")) {
                String esdName = (String) viewsData.get("CSQ Waiting Contacts Info");
                if (esdName.equals("")) {
                    JOptionPane.showMessageDialog(this, "Please select a record.", "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    updateViews(currentPanelId);
                    return;
                }
                showCSQWaitingContactsInfoReport("CSQ Waiting Contacts Info", esdName);

                newElement = new HistoryElement(viewTitle, esdName);
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Detail Resource Cisco Unified Contact Center Express Stats")) {
                String esdName = (String) viewsData.get("Detail Resource Cisco Unified Contact Center Express Stats");
                if (esdName.equals("")) {
                    JOptionPane.showMessageDialog(this, "Please select a record.", "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    updateViews(currentPanelId);
                    return;
                }
                showResourceIAQReport("Detail Resource Cisco Unified Contact Center Express Stats",
                                      esdName);

                newElement = new HistoryElement(viewTitle, esdName);
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Sessions")) {
                showSessionsRealTimeReport();
                historyList.clear();
                newElement = new HistoryElement(viewTitle, "");
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equalsIgnoreCase("Contacts By Session ID")) {
                String sessionId = (String) viewsData.get("Contacts By Session ID");
                if (sessionId.equals("")) {
                    JOptionPane.showMessageDialog(this, "Please select a record.", "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    updateViews(currentPanelId);
                    return;
                }
                showContactsBySessionId(sessionId);
                newElement = new HistoryElement(viewTitle, sessionId);
                historyList.push(newElement);
                updateViews(currentPanelId);

            } else if (viewTitle.equals("Engine Tasks")) {
                // Some reports are shown without touching the history, so Back after them returns
                // relative to whatever chain was there before.
                showSessionActivityReport();

            } else if (viewTitle.equals("Overall Cisco Unified Contact Center Express Stats")) {
                showOverAllIaqReport();
                historyList.clear();
                newElement = new HistoryElement(viewTitle, "");
                historyList.push(newElement);
                updateViews(currentPanelId);
            } else if (viewTitle.equals("Overall CSQ Waiting Contacts Info")) {
                // This view is pushed without clearing, so it stacks on top of the overall stats
                // view and Back can return to it.
                showOverallWaitingContactsInfoReport("Overall CSQ Waiting Contacts Info");
                newElement = new HistoryElement(viewTitle, "");
                historyList.push(newElement);
                updateViews(currentPanelId);
            } else if (viewTitle.equals("Resource Cisco Unified Contact Center Express Stats")) {
                showAllResourceIAQReport();

            } else if (viewTitle.equals("Overall EServices Stats (Current Day)")) {
                showOverallEserviceReport();

            }
            else {
                if (viewTitle.equals("Preview Outbound Campaign Cisco Unified Contact Center Express Stats")) {
                    showCampaignReport();
                } else if (viewTitle.equals("Datasource Usage")) {
                    showDbStatsReport();
                } else if (viewTitle.equals("Outbound Campaign Stats")) {
                    showIVROBReport();
                } else if (viewTitle.equals("Overall Outbound Stats")) {
                    showOverallIVROBReport();
                } else if(viewTitle.equals("Chat CSQ Cisco Unified Contact Center Express Stats")){
                    showChatCsqReport();
                } else if(viewTitle.equals("Chat Resource Cisco Unified Contact Center Express Stats")){
                    showChatResourceReport();
                } else if(viewTitle.equals("Overall Chat Cisco Unified Contact Center Express Stats")){
                    showChatOverallReport();
                } else if (viewTitle.equalsIgnoreCase("Back")) // Back button.
                {
                    // The top of the history stack is the view now shown, so the first pop
                    // discards it and the second pop gives the previous view. handleView pushes
                    // that view again when it reopens it, so the stack stays one entry per visible
                    // step.
                    try {
                        // Drop the current view, then reopen the previous one.
                        newElement = (HistoryElement) historyList.pop();
                        newElement = (HistoryElement) historyList.pop();
                        String title = newElement.getTitle();
                        if (viewsData.containsKey(title)) {
                            String key = newElement.getKey();
                            // Restores the key the previous view was opened with, because
                            // handleView reads the view's key from viewsData rather than from the
                            // history element.
                            this.viewsData.put(title, key);
                            handleView(title);
                        }
                    } catch (Exception e) {
                        if (debug)
                            System.out.println("Can not get a history element.");
                    }

                } else {
                    // The menu item is unknown. Should never go to this place.
                    if (debug)
                        System.out.println("Unknown menu item. Item " + viewTitle);
                }
            }

        }
    }

    /**
     * Only keys already registered in addAllViews can be set, so an unknown report name is
     * ignored.
     */
    public void setReportViewKey(String reportName, String key) {
        if (this.viewsData.containsKey(reportName)) {
            viewsData.put(reportName, key);
        }
    }

    /**
     * An unknown report name yields an empty string, the same as no selection.
     */
    public String getReportViewKey(String reportName) {
        if (viewsData.containsKey(reportName)) {
            return (String) viewsData.get(reportName);
        }
        return new String("");
    }

    /**
     * 
     * Updates the views
     * @param viewTitle the title of the new view
     */
    public void updateViews(String viewTitle) {
        // Starts from a hidden state and shows only the items that fit viewTitle. The printable
        // report is on by default and is hidden again in the final branch for unknown titles.
        setVisibleAllViews(false, menuBar, 2);
        setVisibleMenuItem(true, "Open Printable Report", menuBar, 1);
        setVisibleMenuItem(false, "Clear Contact", menuBar, 1);
        setVisibleMenuItem(false, "Back", menuBar, 2);
        menuBar.getMenu(2).setVisible(true);

        // MDI mode never sets a panel id, so a missing title is handled as an unknown one.
        if (viewTitle == null)
            viewTitle = "";

        if (viewTitle.equalsIgnoreCase("Applications")) {
            setVisibleMenuItem(true, "Application Tasks By Application Name", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Applications Summary")) {

        } else if (viewTitle.equalsIgnoreCase("Application Tasks")) {
            setVisibleMenuItem(true, "Contacts By Application Task ID", menuBar, 2);
            setVisibleMenuItem(true, "Engine Tasks By Application Task ID", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Application Tasks Summary")) {
            // Views with no drill-down hide the whole Views menu.
            menuBar.getMenu(2).setVisible(false);

        } else if (viewTitle.equalsIgnoreCase("Application Tasks By Application Name")) {
            setVisibleMenuItem(true, "Contacts By Application Task ID", menuBar, 2);
            setVisibleMenuItem(true, "Engine Tasks By Application Task ID", menuBar, 2);
            setVisibleMenuItem(true, "Back", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Engine Tasks By Application Task ID")) {
            setVisibleMenuItem(true, "Back", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Contacts")) {
            setVisibleMenuItem(true, "Clear Contact", menuBar, 1);
            setVisibleMenuItem(true, "Detailed Info", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Contacts Summary")) {
            menuBar.getMenu(2).setVisible(false);

        } else if (viewTitle.equalsIgnoreCase("Contacts By Application Task ID")) {
            setVisibleMenuItem(true, "Detailed Info", menuBar, 2);
            setVisibleMenuItem(true, "Back", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Detailed Info")) {
            setVisibleMenuItem(true, "Back", menuBar, 2);
            // Detailed Info is the deepest view, so only its Back item is shown, without the
            // separator line.
            separator.setVisible(false); //always no back Backs showing for old views.

        } else if (viewTitle.equalsIgnoreCase("CSQ Cisco Unified Contact Center Express Stats")) {
            setVisibleMenuItem(true, "CSQ Waiting Contacts Info", menuBar, 2);
            setVisibleMenuItem(true, "Detail Resource Cisco Unified Contact Center Express Stats",
                               menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("CSQ Waiting Contacts Info")) {
            setVisibleMenuItem(true, "Clear Contact", menuBar, 1);
            setVisibleMenuItem(true, "Back", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Detail Resource Cisco Unified Contact Center Express Stats")) {
            setVisibleMenuItem(true, "Back", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Sessions")) {
            setVisibleMenuItem(true, "Contacts By Session ID", menuBar, 2);
            setVisibleMenuItem(true, "Detailed Info", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Contacts By Session ID")) {
            setVisibleMenuItem(true, "Detailed Info", menuBar, 2);
            setVisibleMenuItem(true, "Back", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Engine Tasks")) {
            menuBar.getMenu(2).setVisible(false);

        } else if (viewTitle.equalsIgnoreCase("Overall Cisco Unified Contact Center Express Stats")) {
            setVisibleMenuItem(true, "Overall CSQ Waiting Contacts Info", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Overall CSQ Waiting Contacts Info")) {
            setVisibleMenuItem(true, "Clear Contact", menuBar, 1);
            setVisibleMenuItem(true, "Back", menuBar, 2);

        } else if (viewTitle.equalsIgnoreCase("Resource Cisco Unified Contact Center Express Stats")) {
            menuBar.getMenu(2).setVisible(false);

        } else if (viewTitle.equalsIgnoreCase("Overall EServices Stats (Current Day)")) {
            menuBar.getMenu(2).setVisible(false);

        } else if (viewTitle.equalsIgnoreCase("Preview Outbound Campaign Cisco Unified Contact Center Express Stats")) {
            menuBar.getMenu(2).setVisible(false);

        } else if (viewTitle.equalsIgnoreCase("Datasource Usage")) {
            menuBar.getMenu(2).setVisible(false);

        } else if (viewTitle.equalsIgnoreCase("Outbound Campaign Stats")) {
            menuBar.getMenu(2).setVisible(false);

        } else if (viewTitle.equalsIgnoreCase("Overall Outbound Stats")) {
            menuBar.getMenu(2).setVisible(false);

        } else if(viewTitle.equalsIgnoreCase("Chat CSQ Cisco Unified Contact Center Express Stats")) {
            menuBar.getMenu(2).setVisible(false);

        } else if(viewTitle.equalsIgnoreCase("Chat Resource Cisco Unified Contact Center Express Stats")) {
            menuBar.getMenu(2).setVisible(false);

        } else if(viewTitle.equalsIgnoreCase("Overall Chat Cisco Unified Contact Center Express Stats")) {
            menuBar.getMenu(2).setVisible(false);

        } else {
            // Unknown titles, such as the splash screen, get no printable report and no Views
            // menu.
            setVisibleMenuItem(false, "Open Printable Report", menuBar, 1);
            menuBar.getMenu(2).setVisible(false);

        }
    }

    /**
     * Asks the server to write the HTML to disk, then returns the first URL built from a
     * successful result set whose address actually answers. It returns null if none does or the
     * request fails.
     */
    private String cacheReportToDisk(URL fileLocation, String fileName, String data) {
        Vector requestKey = new Vector();
        // The request is positional: the command name, then the base location, the file name and
        // the HTML body, in that order.
        requestKey.add(0, "CMD_CACHE_REPORT_TO_DISK");
        requestKey.add(1, fileLocation);
        requestKey.add(2, fileName);
        requestKey.add(3, data);

        ResultSet[] resultList = null;
        Vector resultContainer = null;
        String resultString = "";
        String urlString = null;

        try {
            ReportRequestStatement reqStatment = new ReportRequestStatement(requestKey);
            Results results = this.handler.getDataResult(reqStatment);
            resultList = results.getAllResultSets();

            for (int i = 0; i < resultList.length; i++) {
                if (resultList[i].getResultSetMetaData().getIfResultSetDataSuccessful()) {
                    resultContainer = (Vector) resultList[i].getResultSetDataObject();
                    if (resultContainer != null) {
                        resultString = (String) resultContainer.elementAt(0);

                        InputStream stream = null;
                        URL url = null;
                        System.out.println("In cacheReportToDisk resultString:" + resultString);
                        if (resultString != null && iphostName != null) {
                            // Replace the returned IP address with its host
                            // name if one is known.
                            String currHostName = (String) iphostName.get(resultString);
                            if (currHostName != null) {
                                resultString = currHostName;
                                System.out.println("In cacheReportToDisk resultString changed to:"
                                                   + resultString);
                            }
                        }
                        urlString = "http://" + resultString + fileLocation.getPath() + "/"
                                    + fileName;
                        System.out.println("In cacheReportToDisk urlString:" + urlString);
                        try {
                            // Check that the cached report can be reached.
                            url = new URL(urlString);
                            // Opening the stream only checks that the cached file can be reached.
                            // The stream is closed in finally, and an unreachable node moves on to
                            // the next result set.
                            stream = url.openStream();
                        } catch (Exception e) {
                            urlString = null;
                            // continue still runs the finally block below, so the stream is closed
                            // before the next result set is tried.
                            continue;
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (Exception e) {
                                    stream = null;
                                }
                            }
                            url = null;
                            resultString = null;
                        }
                        return urlString;
                    }
                }
            }
        } catch (Exception e) {
            if (debug)
                System.out.println(e);
        }

        return urlString;
    }

    /**
     * Skips the update when the same host and port were already applied. An empty ip turns the
     * proxy off without recording it.
     */
    private void setupProxyServerSupport(String ip, String port) {
        // First check if ip exists already, if yes perhaps no need to change
        // anything
        if (proxySetting.size() == 2) {
            if (((String) proxySetting.elementAt(0)).equalsIgnoreCase(ip)
                && ((String) proxySetting.elementAt(1)).equalsIgnoreCase(port))
                return;
        }
        try {
            if (ip.equals("")) {
                // These are JVM-wide system properties, so they affect every HTTP connection in
                // the process.
                System.setProperty("http.proxySet", "false");
            } else {
                System.setProperty("http.proxySet", "true");
                System.setProperty("http.proxyHost", ip);
                System.setProperty("http.proxyPort", port);
                // Just in case we might have a next time we'd have some
                // values to compare against
                proxySetting.clear();
                proxySetting.add(0, ip);
                proxySetting.add(1, port);
            }
        } catch (Exception e) {
            showErrorDialog(e, "PROXY_SUPPORT_FAILED");
        }
    }

    /**
     * Asks the server for the help link for the page now shown, keyed by currentPanelId. It
     * returns null on failure or when no result set succeeds.
     */
    private String getHelpLink(URL base) {
        Vector requestKey = new Vector();
        requestKey.add(0, "CMD_GET_HELPLINK");
        requestKey.add(1, base);
        requestKey.add(2, currentPanelId);
        ResultSet[] resultList = null;
        Vector resultContainer = null;
        String helpLink = "";

        try {
            ReportRequestStatement reqStatment = new ReportRequestStatement(requestKey);
            Results results = this.handler.getDataResult(reqStatment);
            resultList = results.getAllResultSets();
            System.out.println("resultList.length is " + resultList.length);
            for (int i = 0; i < resultList.length; i++) {
                if (resultList[i].getResultSetMetaData().getIfResultSetDataSuccessful()) {
                    resultContainer = (Vector) resultList[i].getResultSetDataObject();
                    System.out.println("getHelpLink::resultContainer:  " + resultContainer);
                    if (resultContainer != null) {
                        helpLink = (String) resultContainer.elementAt(i);
                        System.out.println(helpLink);
                        return helpLink;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (debug)
                System.out.println(e);
            return null;
        }
        return null;
    }

    /**
     * Returns the node table from the first successful result set. It returns null when the
     * request fails or nothing succeeds, and callers treat null as "leave the configuration
     * unchanged".
     */
    private Hashtable getCurrentClusterNodes() {
        Vector requestKey = new Vector();
        requestKey.add(0, "CMD_GET_CLUSTER_NODES");

        ResultSet[] resultList = null;
        Hashtable currentClusterNodes = null;

        try {
            ReportRequestStatement reqStatment = new ReportRequestStatement(requestKey);
            Results results = this.handler.getDataResult(reqStatment);
            resultList = results.getAllResultSets();

            for (int i = 0; i < resultList.length; i++) {
                if (resultList[i].getResultSetMetaData().getIfResultSetDataSuccessful()) {
                    currentClusterNodes = (Hashtable) resultList[i].getResultSetDataObject();
                    return currentClusterNodes;
                }
            }
        } catch (Exception e) {
            if (debug)
                System.out.println(e);
            return null;
        }

        return null;
    }

    /**
     * Removes the blanks from a string.
     * 
     * @param inString
     *            a String object that represents the string to be modified
     * @return a String object that represents the modified string.
     */
    public String removeBlankFromString(String inString) {
        String remove = inString;
        int pos = remove.indexOf(" ");

        // Removes one space per pass until none remain: "A B C" becomes "AB C" and then "ABC".
        while (pos >= 0) {
            remove = remove.substring(0, pos) + remove.substring(pos + 1);
            pos = remove.indexOf(" ");
        }
        return remove;
    }

    /**
     * Retrieves the panel ID.
     * 
     * @return a String object that represents the panel ID
     */
    public String getCurrentPanelId() {
        return this.currentPanelId;
    }

    /**
     * Retrieves the views.
     * 
     * @return visibleViews a vector containing the views
     */
    public Vector getVisbleViews() {
        // Returns the labels of the visible Views items in menu order. A visible separator is
        // reported as "Back Separator".
        Vector visibleViews = new Vector();
        try {
            int MenuItemCount = this.menuBar.getMenu(2).getMenuComponentCount();
            for (int i = 0; i < MenuItemCount; i++) {
                Object temp = this.menuBar.getMenu(2).getMenuComponent(i);
                if (temp instanceof JSeparator) {
                    if (((JSeparator) temp).isVisible())
                        visibleViews.add("Back Separator");
                    continue;
                }
                JMenuItem menuItemView = this.menuBar.getMenu(2).getItem(i);
                if (menuItemView.isVisible()) {
                    visibleViews.add(menuItemView.getText());
                }
            }
        } catch (Exception e) {
            if (debug)
                System.out.println("Report.getVisbleViews(). Exception " + e);
        }
        return visibleViews;
    }

    /**
     * Generates the title of the report.
     * 
     * @param reqestor
     *            the generator of the request
     * @return a String object that represents the title of the report
     */
    public String generateReportTitle(String reqestor) {
        // Top-level views get their own name as the title, because they start a new chain.
        if (reqestor.equals("Applications"))
            return "Applications";
        if (reqestor.equals("Application Tasks"))
            return "Application Tasks";
        if (reqestor.equals("Contacts"))
            return "Contacts";
        if (reqestor.equals("Application Tasks Summary"))
            return "Application Tasks Summary";
        if (reqestor.equals("Applications Summary"))
            return "Applications Summary";
        if (reqestor.equals("Contacts Summary"))
            return "Contacts Summary";
        if (reqestor.equals("Sessions"))
            return "Sessions";

        String title = null;
        String temp = null;
        // Joins the titles of the history chain in order, oldest first, then appends the requested
        // view. With history [Applications, Application Tasks By Application Name], a request for
        // "Contacts By Application Task ID" gives "Applications : Application Tasks : Contacts".
        for (int i = 0; i < historyList.size(); i++) {
            temp = ((HistoryElement) historyList.elementAt(i)).getTitle();
            temp = formatTitle(temp);
            if (i == 0)
                title = temp;
            else
                title = title + " : " + temp;
        }

        title = title + " : " + formatTitle(reqestor);
        return title;
    }

    /**
     * Formats a report title.
     * 
     * @param title
     *            a String object that indicates the title of the report
     * @return a String object that represents the formatted title
     */
    public String formatTitle(String title) {
        // Maps drill-down view names to the short labels used in breadcrumb titles. Other names
        // pass through unchanged.
        if (title.equals("Application Tasks By Application Name"))
            return "Application Tasks";
        if (title.equals("Contacts By Application Task ID"))
            return "Contacts";
        if (title.equals("Detailed Info"))
            return "Detail";
        if (title.equals("Contacts By Session ID"))
            return "Contacts";
        if (title.equals("Engine Tasks By Application Task ID"))
            return "Engine Tasks";
        return title;
    }

    /**
     * Returns false only when no server is connected. Otherwise it returns true whether or not the
     * request itself succeeds.
     */
    private boolean sendRequest_Reset_RTR_Stats() {

        if (MultipleServerHandlerMetaData.getMultipleServerHandlerStatus().getName().equals("Not Connected")) {
            JOptionPane.showMessageDialog(this,
                                          "Can not reset - either connection to server is down or you have not selected a report, please select a report and try again",
                                          "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        Vector requestKey = new Vector();

        requestKey.add(0, "CMD_RESET_RTR_STATS");

        ResultSet[] resultList = null;
        Vector resultContainer = null;
        String resultString = "";

        try {
            ReportRequestStatement reqStatment = new ReportRequestStatement(requestKey);
            Results results = this.handler.getDataResult(reqStatment);

        } catch (Exception e) {
            if (debug)
                System.out.println(e);
        }
        return true;

    }

    private boolean sendRequest_Clear_Call(String implid) throws Exception {

        if (MultipleServerHandlerMetaData.getMultipleServerHandlerStatus().getName().equals("Not Connected")) {
            JOptionPane.showMessageDialog(this,
                                          "Can not clear call - either connection to server is down or there was an error in your operation, please try it again",
                                          "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        Vector requestKey = new Vector();

        // The request is positional: the command, the contact id, a false flag, and the contact
        // type.
        requestKey.add(0, "CMD_CLEAR_CALL");
        requestKey.add(1, implid);
        requestKey.add(2, new Boolean(false));
        // Contacts in the Contacts view are sent as application framework contacts; contacts from
        // the waiting views are sent as waiting contacts.
        if (currentPanelId.equals("Contacts")) {
            requestKey.add(3, "APPFW_CONTACT");
        } else {
            requestKey.add(3, "WAITING_CONTACT");
        }

        try {
            ReportRequestStatement reqStatment = new ReportRequestStatement(requestKey);
            Results results = this.handler.getDataResult(reqStatment);

        } catch (Exception e) {
            // Rethrown so clearCall can reload the view instead of showing the splash screen.
            throw e;
        }
        return true;

    }

    /**
     * 
     * Stops the current report panel
     */
    public void stopDM() {
        // In MDI mode there is no main panel, so nothing is stopped.
        if (appMainPanel != null) {
            try {
                this.appMainPanel.getCurrentAppTaskPanel().stop();
            } catch (Exception e) {
                if (debug)
                    System.out.println(e.getMessage());
            }
        }
    }

    // Parses "ip|host||ip|host..." into the given table.
    private void parseString(String input, Hashtable result) {
        int pairIndex = input.indexOf("||");
        if (pairIndex == -1) {
            int separatorIndex = input.indexOf("|");
            if (separatorIndex == -1) {
                if (!input.equals(""))
                    result.put(input, "");
                return;
            }
            if (!input.equals(""))
                result.put(input.substring(0, separatorIndex), input.substring(separatorIndex + 1));
            return;
        }
        String frontString = input.substring(0, pairIndex);
        parseString(frontString, result);
        parseString(input.substring(pairIndex + 2), result);
    }

    /**
     * 
     * Initializes the list of IP host names
     * @param iphostNameList the list
     */
    public void initIPHostNameList(String iphostNameList) {
        System.out.println("In initIPHostNameList with iphostNameList:" + iphostNameList);
        // Replaces any earlier table, so each call sets the full mapping afresh.
        this.iphostName = new Hashtable(2);

        parseString(iphostNameList, this.iphostName);
        System.out.println("In initIPHostNameList stored iphostName:" + iphostName);
    }

}
