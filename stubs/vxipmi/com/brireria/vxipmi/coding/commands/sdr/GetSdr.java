/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sdr;

import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.commands.ServedCommand;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

public class GetSdr extends ServedCommand {

	public GetSdr(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType,
			int reservationId, int recordId) {
		super(version, cipherSuite, authenticationType,
				new org.metricshub.ipmi.core.coding.commands.sdr.GetSdr(version.served(), cipherSuite.served(),
						authenticationType.served(), reservationId, recordId));
	}

	public GetSdr(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType,
			int reservationId, int recordId, int offset, int bytesToRead) {
		super(version, cipherSuite, authenticationType,
				new org.metricshub.ipmi.core.coding.commands.sdr.GetSdr(version.served(), cipherSuite.served(),
						authenticationType.served(), reservationId, recordId, offset, bytesToRead));
	}

	@Override
	protected ResponseData wrap(org.metricshub.ipmi.core.coding.commands.ResponseData response, byte[] raw) {
		return new GetSdrResponseData((org.metricshub.ipmi.core.coding.commands.sdr.GetSdrResponseData) response);
	}
}
