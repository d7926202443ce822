/*
 * Carries a data source name together with its database product string as a serializable pair. The
 * constructor sets both fields, and each setter replaces one of them independently.
 */
package com.cisco.wf.subsystems.edbs;

import java.io.Serializable;

public class DataSourceInfo implements Serializable {

	private String DSN = null;
	private String dbProduct = null;
	
	public DataSourceInfo(String newDSN, String newdbProduct) {
		this.DSN = newDSN;
		this.dbProduct = newdbProduct;
	}
	
	/**
	 * @return DSN
	 */
	public String getDSN() {
		return DSN;
	}
	/**
	 * @return dbProduct
	 */
	public String getDbProduct() {
		return dbProduct;
	}
	/**
	 * @param DSN Sets DSN.
	 */
	public void setDSN(String DSN) {
		this.DSN = DSN;
	}
	/**
	 * @param newdbProduct Sets dbProduct.
	 */
	public void setdbProduct(String newdbProduct) {
		this.dbProduct = newdbProduct;
	}
}
