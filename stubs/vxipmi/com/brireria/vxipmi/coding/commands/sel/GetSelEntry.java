/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sel;

import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.commands.ServedCommand;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

public class GetSelEntry extends ServedCommand {

	public GetSelEntry(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType,
			int reservationId, int recordId) {
		super(version, cipherSuite, authenticationType,
				new org.metricshub.ipmi.core.coding.commands.sel.GetSelEntry(version.served(), cipherSuite.served(),
						authenticationType.served(), reservationId, recordId));
	}

	@Override
	protected ResponseData wrap(org.metricshub.ipmi.core.coding.commands.ResponseData response, byte[] raw) {
		return new GetSelEntryResponseData((org.metricshub.ipmi.core.coding.commands.sel.GetSelEntryResponseData) response,
				raw);
	}
}
