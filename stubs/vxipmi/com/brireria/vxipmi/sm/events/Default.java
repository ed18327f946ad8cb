/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.sm.events;

import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.security.CipherSuite;

/** Session-less event data: the served event with the same arguments. */
public class Default extends org.metricshub.ipmi.core.sm.events.Default {

	public Default(CipherSuite cipherSuite, int sequenceNumber, PrivilegeLevel privilegeLevel) {
		super(cipherSuite.served(), sequenceNumber, privilegeLevel.served());
	}
}
