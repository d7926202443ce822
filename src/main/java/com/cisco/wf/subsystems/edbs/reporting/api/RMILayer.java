package com.cisco.wf.subsystems.edbs.reporting.api;

import com.cisco.common.api.reporting.MultipleServerDataHandler;
import com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS;

import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.Vector;

//we need this for debug flag
//e.g., MultipleServerDataHandler.edbsDebug

public class RMILayer implements CommInterface {
	private RemoteSubsystemEDBS remote = null;
	/**
	 * True only after a lookup succeeded and no failure has been seen since.
	 */
	private boolean rReportBound = false;
	private boolean debugEnabled = MultipleServerDataHandler.edbsDebug;
	private String strServiceURL = "";
	/**
	 * With 0 or less, bind makes no attempt and returns false.
	 */
	private int numRetries = 5;

	private int retryInterval = 1; // seconds: only
	
	// used when bind()'ing and it fails;
	// the thread will sleep this long and then try the bind again

	public void setNumRetries(int numRetries) {
		this.numRetries = numRetries;
	}

	public void setDebug(boolean state) {
		debugEnabled = state;
	}

	public boolean getDebug() {
		return debugEnabled;
	}

	// sets retryInterval in seconds.
	public void setRetryInterval(int seconds) {
		retryInterval = seconds;
	}

	/**
	 * Returns the bound remote object, binding again if necessary.
	 * 
	 * @throws CommException
	 */
	private RemoteSubsystemEDBS getRemoteSubsystemEDBS() throws CommException {
		// re-try a single time.
		if ((remote != null) && rReportBound) {
			return remote;
		} else {
			if (bind()) {
				return remote;
			} else {
				throw new CommException("Server could not be contacted");
			}
		}
	}

	/**
	 * getDBStatistics returns the DB statistics from the remote subsystem. If
	 * this method isn't able to return them for some reason a CommException
	 * may be thrown.
	 * 
	 * @return DSN statistics
	 * @throws CommException
	 *             if communications failure is encountered
	 */
	@Override
	public Vector getDBStatistics() throws CommException {
		try {
			// Gets the remote object through getRemoteSubsystemEDBS, which binds again when needed.
			return getRemoteSubsystemEDBS().getDBStatistics();
		} catch (Exception ex) {
			if (handleException(ex)) {
				// Retries once after a successful rebind.
				try {
					return getRemoteSubsystemEDBS().getDBStatistics();
				} catch (RemoteException retryEx) {
					rReportBound = false;
					throw new CommException("Server could not be contacted", retryEx);
				}
			} else {
				return null;
			}
		}
	}

	// ///// Private, Helper Methods

	/**
	 * This method will handle the real work when an exception is thrown. This
	 * method will return the status of the connection or throw another exception if
	 * the connection permanently failed.
	 * 
	 * @param ex
	 * @return true=connected to server, can continue to try; false=not able to
	 *         connect to server, throws CommException
	 * @throws CommException
	 */
	private boolean handleException(Exception ex) throws CommException {
		// A remote failure triggers one full bind with retries; true means the caller should try
		// again.
		if (ex instanceof RemoteException) {
			if (!bind()) {
				if (debugEnabled)
					ex.printStackTrace();

				rReportBound = false;
				throw new CommException("Server could not be contacted");
			}
			rReportBound = true;
			return true;
		} else {
			if (ex instanceof NotBoundException) {
				if (debugEnabled)
					ex.printStackTrace();

				rReportBound = false;
				// There is no space before "is", so the URL runs into the word.
				throw new CommException("Name " + strServiceURL
						+ "is not currently bound");
			} else {
				if (debugEnabled)
					ex.printStackTrace();
				// A CommException passes through unchanged, without wrapping.
				if (ex instanceof CommException) {
					throw (CommException) ex;
				} else {
					throw new CommException("Unexpected Exception ", ex);
				}
			}
		}
	}

	/**
	 * Constructor, create the RMI layer to connect to
	 * //host:port/com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS
	 * 
	 * @param host
	 *            host RMI server is running on
	 * @param port
	 *            port RMI server is running on
	 */
	public RMILayer(String host, int port) {
		strServiceURL = "rmi:";
		strServiceURL = strServiceURL + "//";
		if (host != null)
			strServiceURL = strServiceURL + host;
		if (port != -1)
			strServiceURL = strServiceURL + ":" + port;
		strServiceURL = strServiceURL
				+ "/com.cisco.wf.subsystems.edbs.RemoteSubsystemEDBS";
		if (debugEnabled)
			System.out.println("Service URL: " + strServiceURL);

		// set the RMI Security Manager
		System.setSecurityManager(new RMISecurityManager());

		// now bind
		bind();
	}

	/**
	 * bind connects to the remote system
	 */
	private boolean bind() {
		int retries = 0;

		// Look up the remote object in the registry
		while (retries < numRetries) {
			// Every attempt replaces remote, and a failed lookup keeps the previous reference but
			// clears rReportBound.
			try {
				if (debugEnabled)
					System.out.println("Trying to bind to the engine");
				remote = (RemoteSubsystemEDBS) java.rmi.Naming.lookup(strServiceURL);

				if (debugEnabled)
					System.out.println("Connected to Database Subsystem");

				rReportBound = true;
				return true;
			} catch (Exception e) {
				if (debugEnabled)
					e.printStackTrace();

				rReportBound = false;
				// Never true here, because the loop condition already keeps retries below
				// numRetries; the loop ends through the final return.
				if (retries >= numRetries) {
					return false;
				}

				retries++;

				try {
					// Waits between attempts, about numRetries * retryInterval seconds in all; the
					// default of 5 and 1 gives about 5 seconds.
					Thread.currentThread().sleep(retryInterval * 1000);
				} catch (InterruptedException exception) {
					// An interrupt is swallowed, so the retries go on and the thread's interrupt
					// flag stays cleared.
					if (debugEnabled) {
						System.out.println(exception);
					}
				}
			}
		}
		return false;
	}
}
// end RMILayer
