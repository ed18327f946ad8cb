/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.payload.lan;

/**
 * Any 6-bit network function. The served enum stops at 0Bh, so requests go out with the raw code
 * (see IpmiLanRequest).
 */
public final class NetworkFunction {

	private static final NetworkFunction[] CODES = new NetworkFunction[64];

	static {
		for (int i = 0; i < CODES.length; i++)
			CODES[i] = new NetworkFunction(i);
	}

	public static final NetworkFunction TransportRequest = CODES[0x0C];

	private final int code;

	private NetworkFunction(int code) {
		this.code = code;
	}

	public static NetworkFunction parseInt(int value) {
		if (value < 0 || value >= CODES.length)
			throw new IllegalArgumentException("Invalid value: " + value);
		return CODES[value];
	}

	public int getCode() {
		return code;
	}
}
