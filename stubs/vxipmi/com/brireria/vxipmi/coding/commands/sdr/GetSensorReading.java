/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sdr;

import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.commands.ServedCommand;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

public class GetSensorReading extends ServedCommand {

	public GetSensorReading(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType,
			int sensorId) {
		super(version, cipherSuite, authenticationType,
				new org.metricshub.ipmi.core.coding.commands.sdr.GetSensorReading(version.served(),
						cipherSuite.served(), authenticationType.served(), sensorId));
	}

	@Override
	protected ResponseData wrap(org.metricshub.ipmi.core.coding.commands.ResponseData response, byte[] raw) {
		return new GetSensorReadingResponseData(
				(org.metricshub.ipmi.core.coding.commands.sdr.GetSensorReadingResponseData) response);
	}
}
