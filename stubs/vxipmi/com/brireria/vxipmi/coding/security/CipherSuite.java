/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.security;

/**
 * Wraps one served cipher suite. The served library initialises that same object with the session
 * key when the session opens, so the wrapper stays valid for every later command.
 */
public class CipherSuite {

	private final org.metricshub.ipmi.core.coding.security.CipherSuite served;

	public CipherSuite(org.metricshub.ipmi.core.coding.security.CipherSuite served) {
		this.served = served;
	}

	public static CipherSuite getEmpty() {
		return new CipherSuite(org.metricshub.ipmi.core.coding.security.CipherSuite.getEmpty());
	}

	public org.metricshub.ipmi.core.coding.security.CipherSuite served() {
		return served;
	}
}
