/*
 * Holds a primary status code and a secondary code that defaults to 0. Because equals takes an
 * int, it overloads rather than overrides Object.equals, and it compares only the primary code.
 */
package com.cisco.wf.subsystems.nuance.dialog;

public class Status {
	public Status(int nStatusCode) {
		m_nPrimaryCode = nStatusCode;

		m_nSecondaryCode = 0;
	}

	public Status(int nStatusCode, int nSecondaryCode) {
		m_nPrimaryCode = nStatusCode;

		m_nSecondaryCode = nSecondaryCode;
	}

	public boolean equals(int nStatusCode) {
		return m_nPrimaryCode == nStatusCode;
	}

	public int getStatusCode() {
		return m_nPrimaryCode;
	}

	public int getSecondaryCode() {
		return m_nSecondaryCode;
	}

	private int m_nPrimaryCode = 0;

	private int m_nSecondaryCode = 0;
}
