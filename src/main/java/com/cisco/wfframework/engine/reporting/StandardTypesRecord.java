package com.cisco.wfframework.engine.reporting;

import com.cisco.persistence.entities.HistoricalRecord;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Proxy;

/**
 * A row of the StandardTypes test table: one column of each standard SQL type.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "StandardTypes")
class StandardTypesRecord implements HistoricalRecord {
	/**
	 * The database identity column assigns the key on insert, so it stays 0 until the row is
	 * persisted and flushed.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY) int ckey;
	/**
	 * Each field maps to the column of the same name; Java types are chosen to fit the matching
	 * SQL type.
	 */
	byte[] cbinary;
	boolean cbit;
	String cchar;
	Timestamp cdatetime;
	BigDecimal cdecimal;
	double cfloat;
	int cint;
	BigDecimal cnumeric;
	float creal;
	Timestamp csmalldatetime;
	short csmallint;
	byte ctinyint;
	byte[] cvarbinary;
	String cvarchar;
}
