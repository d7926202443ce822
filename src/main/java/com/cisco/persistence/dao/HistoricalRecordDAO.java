package com.cisco.persistence.dao;

import com.cisco.persistence.Provider;
import com.cisco.persistence.entities.HistoricalRecord;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;

/**
 * Stores historical records, each call in one transaction. A failure rolls back and is thrown,
 * as the SQLException that caused it when there is one.
 */
public class HistoricalRecordDAO {

	/**
	 * Wraps the record in a one-element list, so it is stored in its own transaction like any
	 * batch.
	 */
	public void txCreate(HistoricalRecord record) throws Exception {
		txCreate(Collections.singletonList(record));
	}

	/**
	 * All records commit together or none do; an empty list commits an empty transaction.
	 */
	public void txCreate(List records) throws Exception {
		EntityManager em = Provider.getEntityManagerFactory().createEntityManager();
		try {
			em.getTransaction().begin();
			for (Object record : records)
				em.persist(record);
			em.getTransaction().commit();
		} catch (Exception e) {
			// Checked because a failed commit can leave the transaction already ended, and
			// rollback would then fail.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			// The first SQLException found walking outward to inward through the causes is thrown
			// in place of the wrapper.
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof SQLException)
					throw (SQLException) t;
			throw e;
		} finally {
			// Runs on success and failure, so no entity manager stays open.
			em.close();
		}
	}
}
