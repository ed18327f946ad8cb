/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.payload.lan;

import com.brireria.vxipmi.coding.payload.CompletionCode;

public class IpmiLanResponse extends IpmiLanMessage {

	private final CompletionCode completionCode;
	private final byte[] data;

	public IpmiLanResponse(org.metricshub.ipmi.core.coding.payload.lan.IpmiLanResponse served) {
		super(served);
		completionCode = CompletionCode.of(served.getCompletionCode());
		data = served.getIpmiCommandData();
	}

	/**
	 * From the plain IPMI LAN response bytes: rqSA, NetFn/LUN, checksum, rsSA, rqSeq/LUN, command,
	 * completion code, data, checksum.
	 */
	public IpmiLanResponse(byte[] raw) {
		super(null);
		completionCode = CompletionCode.parseInt(raw[6]);
		data = raw.length > 8 ? java.util.Arrays.copyOfRange(raw, 7, raw.length - 1) : null;
	}

	public CompletionCode getCompletionCode() {
		return completionCode;
	}

	@Override
	public byte[] getIpmiCommandData() {
		return data;
	}
}
