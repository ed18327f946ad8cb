/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.api.async;

import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;

/**
 * The project's handle on one BMC. The served handle behind it is replaced when the connector
 * opens a fresh connection (see IpmiConnector.openSession).
 */
public class ConnectionHandle {

	private org.metricshub.ipmi.core.api.async.ConnectionHandle served;
	private final InetAddress address;
	private CipherSuite cipherSuite;
	private PrivilegeLevel privilegeLevel;

	public ConnectionHandle(org.metricshub.ipmi.core.api.async.ConnectionHandle served, InetAddress address) {
		this.served = served;
		this.address = address;
	}

	public CipherSuite getCipherSuite() {
		return cipherSuite;
	}

	public void setCipherSuite(CipherSuite cipherSuite, PrivilegeLevel privilegeLevel) {
		this.cipherSuite = cipherSuite;
		this.privilegeLevel = privilegeLevel;
	}

	public PrivilegeLevel getPrivilegeLevel() {
		return privilegeLevel;
	}

	public InetAddress getAddress() {
		return address;
	}

	public org.metricshub.ipmi.core.api.async.ConnectionHandle served() {
		return served;
	}

	public void setServed(org.metricshub.ipmi.core.api.async.ConnectionHandle served) {
		this.served = served;
	}
}
