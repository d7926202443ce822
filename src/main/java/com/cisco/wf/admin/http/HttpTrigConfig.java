/*
 * Stores HTTP trigger settings in a repository through an AspConfig, each entry named by the
 * URL-encoded trigger URL, and tells a remote HTTP subsystem about each save or delete when it can
 * be reached. The constructor sets the trigger filter on the shared repository, and every load and
 * save passes the same filter and attribute array, so the five attributes always travel together.
 * Saving writes the encoded URL into the URL attribute and loading decodes it, so callers see
 * plain URLs while the repository sees encoded names. The list methods read every stored name,
 * decode it and reload it through loadTrigger, which encodes it again.
 */
package com.cisco.wf.admin.http;

import com.cisco.wf.admin.AspConfig;
import com.cisco.wf.admin.AspException;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.subsystems.http.remote.RemoteSubsystemHttpIntf;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class HttpTrigConfig {
	private static final String FILTER = "ciscoccnocwfhttp";
	private static final String attTRIGGERURL = "ciscoccnatttriggerurl";
	private static final String attTRIGAPPNAME = "ciscoccnatttrigappname";
	private static final String attTRIGENABLED = "ciscoccnatttrigenabled";
	private static final String attTRIGMAXSESSIONS = "ciscoccnatttrigmaxsessions";
	private static final String attTRIGDEFAULTLOCALE = "ciscoccnatttrigdefaultlocale";

	/**
	 * The one array is passed to both loadConfiguration and newConfiguration, so the attributes
	 * read back are exactly the ones written.
	 */
	private static final String attribList[] = { attTRIGAPPNAME,
			attTRIGENABLED, attTRIGMAXSESSIONS, attTRIGGERURL, attTRIGDEFAULTLOCALE };

	private AspConfig ac;

	private LDAPConfig lc;

	/**
	 * load a trigger from the repository
	 */
	public HttpTrigItem loadTrigger(String triggerurl)
			throws RepositoryException {
		// Entries are named by the encoded URL, e.g. "/test1" becomes "%2Ftest1", so the plain URL
		// must be encoded before the lookup.
		triggerurl = URLEncoder.encode(triggerurl);

		//
		// try to retrieve an existing configuration
		//
		try {
			ac.loadConfiguration(FILTER, triggerurl, attribList);
			// The URL attribute holds the encoded form written by saveTrigger, so it is decoded
			// here to give the caller the plain URL.
			return new HttpTrigItem(decode(ac.getString(attTRIGGERURL)), ac.getString(attTRIGAPPNAME),
					ac.getBoolean(attTRIGENABLED), ac.getInteger(attTRIGMAXSESSIONS), ac.getString(attTRIGDEFAULTLOCALE));
		} catch (NoSuchObjectException e) {
			// A missing entry yields null instead of an exception; the list methods rely on this
			// to skip names that cannot be loaded.
			return null;
		}
	}

	/**
	 * delete trigger
	 */
	public void deleteTrigger(String triggerurl) throws Exception {
		try {
			// An empty URL deletes nothing and sends no notification.
			if (triggerurl.length() <= 0)
				return;
			String encodedURL = URLEncoder.encode(triggerurl);
			// The repository is keyed by the encoded URL, while the subsystem below is told the
			// plain URL, as in saveTrigger.
			ac.rp.deleteConfiguration(encodedURL);
			// notify subsystem
			RemoteSubsystemHttpIntf rmh = lc.getRemoteSubsystemHttp();
			// A null interface or a RemoteException ends the call quietly after the repository
			// delete has already happened, so deleting does not depend on the subsystem being up.
			try {
				if (rmh == null) return;
				rmh.deleteTrigger(triggerurl);
			} catch (RemoteException e) {
				return; // assume subsystem is not running
			}
		} catch (RepositoryException e) {
			// Repository errors are rethrown unchanged; any other failure is wrapped in
			// AspException by the next catch.
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AspException(e);
		}
	}

	/**
	 * initialize to filter to only trigger entries; LDAPConfig is used only to
	 * reach the remote interface
	 */
	public HttpTrigConfig(LDAPConfig lc, AspConfig ac) {
		this.lc = lc;
		this.ac = ac;
		// The filter is set on the repository object held by ac, so it stays in force for later
		// calls such as listConfigurations and for anything else sharing that AspConfig.
		ac.rp.setFilter(FILTER);
	}

	/**
	 * save trigger to Repository
	 */
	public void saveTrigger(HttpTrigItem trig) throws RepositoryException {

		String triggerurl = trig.getTriggerurl();
		String trigappname = trig.getTrigappname();
		boolean trigenabled = trig.getTrigenabled();
		int trigmaxsessions = trig.getTrigmaxsessions();
		String trigdefaultlocale = trig.getTrigdefaultlocale();
		// Both save paths run through the five-argument overload, so encoding and notification
		// happen in one place.
		saveTrigger(triggerurl, trigappname, trigenabled, trigmaxsessions, trigdefaultlocale);
	}

	/**
	 * save trigger to Repository
	 */
	public void saveTrigger(String triggerurl, String trigappname,
			boolean trigenabled, int trigmaxsessions, String trigdefaultlocale) throws RepositoryException {

		// The plain URL is kept for the subsystem notification, which gets the unencoded form.
		String originalTriggerurl = triggerurl;
		triggerurl = URLEncoder.encode(triggerurl);

		// The calls run in order: newConfiguration starts an entry named by the encoded URL, the
		// setters fill its attributes, and saveConfiguration below writes it.
		ac.newConfiguration(FILTER, triggerurl, attribList);
		// The encoded URL is stored, which is why loadTrigger decodes this attribute.
		ac.setString(attTRIGGERURL, triggerurl);
		ac.setString(attTRIGAPPNAME, trigappname);
		ac.setBoolean(attTRIGENABLED, trigenabled);
		ac.setInteger(attTRIGMAXSESSIONS, trigmaxsessions);
		ac.setString(attTRIGDEFAULTLOCALE, trigdefaultlocale);
	
		ac.saveConfiguration();

		// notify subsystem
		RemoteSubsystemHttpIntf rmh = lc.getRemoteSubsystemHttp();
		// A missing or unreachable subsystem does not fail the save, since the entry is already
		// written.
		try {
			if (rmh == null) return;
			rmh.refreshTrigger(originalTriggerurl);
		} catch (RemoteException e) {
			return; // assume subsystem is not running
		}
	}

	/**
	 * get Enumeration of triggers
	 */
	public Enumeration getTriggerList() throws RepositoryException {

		Vector trigList = new Vector();
		// Names come back encoded; each is decoded here and encoded again inside loadTrigger, and
		// names that load as null are left out, so the result can be shorter than names.
		String[] names = ac.rp.listConfigurations();

		for (int i = 0; i < names.length; i++) {
			String triggerurl = decode(names[i]);
			HttpTrigItem trig = loadTrigger(triggerurl);
			if (trig != null) {
				trigList.addElement(trig);
			}
		}
		return trigList.elements();
	}

	/**
	 * get Enumeration of triggers sorted by trigger url
	 */
	public Enumeration getSortedTriggerList() throws RepositoryException {

		Vector trigList = new Vector();
		String[] names = ac.rp.listConfigurations();

		for (int i = 0; i < names.length; i++) {
			String triggerurl = decode(names[i]);
			HttpTrigItem trig = loadTrigger(triggerurl);
			if (trig != null) {
				// Each item is placed in order as it is read, an insertion sort by URL whose cost
				// grows with the square of the trigger count.
				addSortedToVector(trigList, trig);
			}
		}
		return trigList.elements();
	}

	//
	// Test against the configured repository
	//
	public static void main(String argv[]) {

		// Runs a save, load, sorted listing and delete round trip against the live repository,
		// printing each step.
		final String testtriggerurl1 ="/test1";
		final String testtriggerurl2 ="/test2/hello";

		try {

			dump("--------------------------------------------------");
			dump("Testing HttpTrigConfig");
			dump("");

			// Setup
			LDAPConfig lc = new LDAPConfig();

			HttpTrigConfig hc = lc.createHttpTrigConfig();

			// Asks the subsystem to refresh first when it is reachable; a RemoteException is
			// printed and the test goes on.
			RemoteSubsystemHttpIntf rmh = lc.getRemoteSubsystemHttp();
			try {
				if (rmh != null)
					rmh.refresh();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			hc.saveTrigger(testtriggerurl1, "test1", true, 1, "loc1");
			hc.saveTrigger(testtriggerurl2, "test2", false, 0, "loc2");
			dump("2 triggers added");

			// loadTrigger returns null for a missing entry, so a failed save shows up here as an
			// exception caught by the outer handler.
			HttpTrigItem ht = hc.loadTrigger(testtriggerurl1);
			dump(ht.getTriggerurl() + "," + ht.getTrigappname() + "," + ht.getTrigenabled() + ","
					+ ht.getTrigmaxsessions() + "," + ht.getTrigdefaultlocale());

			ht = hc.loadTrigger(testtriggerurl2);
			dump(ht.getTriggerurl() + "," + ht.getTrigappname() + "," + ht.getTrigenabled() + ","
					+ ht.getTrigmaxsessions() + "," + ht.getTrigdefaultlocale());

			dump("");
			dump("getSortedTriggerList()");
			Enumeration it = hc.getSortedTriggerList();
			while (it.hasMoreElements()) {
				ht = (HttpTrigItem) it.nextElement();
				dump(ht.getTriggerurl() + "," + ht.getTrigappname() + ","
						+ ht.getTrigenabled() + ","
						+ ht.getTrigmaxsessions()  + "," + ht.getTrigdefaultlocale());

			}

			dump("");
			dump("deleteTrigger()");
			hc.deleteTrigger(testtriggerurl1);
			hc.deleteTrigger(testtriggerurl2);
			dump("deleted 2 triggers");

			dump("");
			dump("End Testing HttpTrigConfig");
			dump("");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns '+' into a space and each %xx into the char with that hex value, e.g.
	 * "%2Ftest2%2Fhello" gives "/test2/hello"; a pair that is not hex throws
	 * IllegalArgumentException.
	 */
	private String decode(String s) {
		// Translate %xx to a character and '+' to ' '
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '+':
				sb.append(' ');
				break;
			case '%':
				try {
					sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
					// Skips the two hex digits just consumed.
					i += 2;
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException();
				}
				break;
			default:
				sb.append(c);
				break;
			}
		}
		String result = sb.toString();
		try {
			// Each %xx gave one char from 0 to 255; turning those chars back into bytes with
			// ISO-8859-1 and decoding them with the platform default charset rejoins multi-byte
			// characters, e.g. "%C3%A9" becomes é when the default is UTF-8.
			byte[] inputBytes = result.getBytes("8859_1");
			result = new String(inputBytes);
		} catch (UnsupportedEncodingException e) {
		}
		return (result);
	}

	/**
	 * Inserts s before the first element whose URL is greater or equal by String.compareTo, so v
	 * stays ascending and a duplicate URL lands before its twin; e.g. with "/a","/c" and new "/b",
	 * "/a" gives a positive cmp, i becomes 1, "/c" gives a negative one and "/b" goes in at 1.
	 */
	private void addSortedToVector(Vector v, HttpTrigItem s) {
		int i = 0;
		for (Enumeration e = v.elements(); e.hasMoreElements(); i++) {
			HttpTrigItem tmp = (HttpTrigItem) e.nextElement();
			String tmpURL = tmp.getTriggerurl();
			String newURL = s.getTriggerurl();
			int cmp = newURL.compareTo(tmpURL);
			if (cmp <= 0) {
				v.insertElementAt(s, i);
				return;
			}
		}
		// Reached when no element is greater or equal, including for an empty vector; i then
		// equals the size and s is appended.
		v.insertElementAt(s, i);
	}

	private static void dump(String s) {
		System.out.println(new Date().toString() + "> " + s);
	}

}
