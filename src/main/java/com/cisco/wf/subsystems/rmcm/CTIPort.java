/*
 * Endpoint with a per-port mismatch counter that starts at zero; callers increment it, read it and
 * reset it to zero, and no other code here changes it.
 */
package com.cisco.wf.subsystems.rmcm;

public class CTIPort extends Endpoint {
	int citPortMismatchCount = 0;

	public CTIPort(String accessParam, String contactIDStr) {
		super(accessParam, contactIDStr);

	}

	public CTIPort(String accessParam) {
		super(accessParam);
	}

	public void increaseCTIPortMismatchCount() {
		citPortMismatchCount++;
	}

	public int getCTIPortMismatchCount() {
		return citPortMismatchCount;
	}

	public void resetCTIPortMismatchCount() {
		citPortMismatchCount = 0;
	}

}
