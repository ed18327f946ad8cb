/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.session;

import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.commands.ServedCommand;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

public class SetSessionPrivilegeLevel extends ServedCommand {

	public SetSessionPrivilegeLevel(IpmiVersion version, CipherSuite cipherSuite,
			AuthenticationType authenticationType, PrivilegeLevel privilegeLevel) {
		super(version, cipherSuite, authenticationType,
				new org.metricshub.ipmi.core.coding.commands.session.SetSessionPrivilegeLevel(version.served(),
						cipherSuite.served(), authenticationType.served(), privilegeLevel.served()));
	}

	/** Callers read nothing from it. */
	@Override
	protected ResponseData wrap(org.metricshub.ipmi.core.coding.commands.ResponseData response, byte[] raw) {
		// The response here is empty, whereas the library's response data carries the privilege
		// level that was set.
		return new ResponseData() {
		};
	}
}
