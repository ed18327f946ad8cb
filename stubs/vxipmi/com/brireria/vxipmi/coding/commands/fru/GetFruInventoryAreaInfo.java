/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.fru;

import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.commands.ServedCommand;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

public class GetFruInventoryAreaInfo extends ServedCommand {

	public GetFruInventoryAreaInfo(IpmiVersion version, CipherSuite cipherSuite,
			AuthenticationType authenticationType, int fruId) {
		super(version, cipherSuite, authenticationType,
				new org.metricshub.ipmi.core.coding.commands.fru.GetFruInventoryAreaInfo(version.served(),
						cipherSuite.served(), authenticationType.served(), fruId));
	}

	@Override
	protected ResponseData wrap(org.metricshub.ipmi.core.coding.commands.ResponseData response, byte[] raw) {
		return new GetFruInventoryAreaInfoResponseData(
				(org.metricshub.ipmi.core.coding.commands.fru.GetFruInventoryAreaInfoResponseData) response);
	}
}
