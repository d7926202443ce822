package com.cisco.persistence;

import com.cisco.database.Database;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Hands out the data access objects of package com.cisco.persistence.dao by class name, and the
 * entity manager factory of the historical persistence unit they use. The factory connects to
 * the local database server that {@link Database} names, and is built again when that changes.
 */
public class Provider {
	public static final String PERSISTENCE_UNIT = "db_cra_ids_HRFPU";

	/**
	 * One data access object per class name, shared by every caller until the process ends.
	 */
	private static final Map<String, Object> daos = new HashMap<String, Object>();
	private static EntityManagerFactory emf = null;
	private static String emfUrl = null;

	public static synchronized Object getDAO(String name) throws Exception {
		Object dao = daos.get(name);
		if (dao == null) {
			// The name is relative to the dao subpackage: "X" loads com.cisco.persistence.dao.X,
			// which needs a public no-argument constructor.
			dao = Class.forName(Provider.class.getPackage().getName() + ".dao." + name).newInstance();
			daos.put(name, dao);
		}
		return dao;
	}

	public static synchronized EntityManagerFactory getEntityManagerFactory() {
		// Read on every call so a change of local database server is picked up.
		String url = Database.getManager().getLocalDBURL();
		if (emf == null || !emf.isOpen() || !url.equals(emfUrl)) {
			// The old factory is closed before the new one is built; callers still holding it lose
			// its connections.
			if (emf != null && emf.isOpen())
				emf.close();
			Map<String, String> properties = new HashMap<String, String>();
			// Only the connection URL is overridden; everything else comes from the persistence
			// unit.
			properties.put("hibernate.connection.url", url);
			emf = Persistence.createEntityManagerFactory(PERSISTENCE_UNIT, properties);
			emfUrl = url;
		}
		return emf;
	}

	/**
	 * Closes the factory and its connections; the next use builds a new one.
	 */
	public static synchronized void close() {
		if (emf != null && emf.isOpen())
			emf.close();
		// Cleared even when already closed, so the next call builds a new factory.
		emf = null;
	}
}
