/*
 * Builds the Chassis Identify request with a one-byte interval and, when the reply comes back,
 * returns an empty response object once the superclass has handled the message.
 */
package Gbt.server.Chassis;

import Gbt.server.Common.GbtCommandCodes;
import Gbt.server.keyinipmicommand.KeyInIpmiCommand;

import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.protocol.IpmiMessage;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * Chassis Identify (NetFn Chassis 0x00): lights the identify LED for the given number of seconds.
 * The response is the completion code only.
 */
public class ChassisIdentifyControl extends KeyInIpmiCommand {

	public ChassisIdentifyControl(IpmiVersion version, CipherSuite cipherSuite,
			AuthenticationType authenticationType, byte lightTime) {
		// lightTime goes out as one unsigned byte, so (byte) 200 is sent as 0xC8, which means 200
		// seconds. By the IPMI specification an interval of 0 turns the LED off.
		super(version, cipherSuite, authenticationType, (byte) 0x00, GbtCommandCodes.ChassisIdentify, new byte[] { lightTime });
	}

	@Override
	public ResponseData getResponseData(IpmiMessage message)
			throws IllegalArgumentException, IPMIException,
			NoSuchAlgorithmException, InvalidKeyException {
		super.getResponseData(message);
		// No data is read from the reply beyond what super.getResponseData does, and its return
		// value is discarded.
		return new ChassisIdentifyControlResponseData();
	}
}
