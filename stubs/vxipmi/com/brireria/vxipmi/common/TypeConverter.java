/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.common;

public final class TypeConverter {

	private TypeConverter() {
	}

	public static int byteToInt(byte b) {
		return org.metricshub.ipmi.core.common.TypeConverter.byteToInt(b);
	}

	public static byte intToByte(int i) {
		return org.metricshub.ipmi.core.common.TypeConverter.intToByte(i);
	}

	/** Big-endian: 0x1234 gives 00 00 12 34. */
	public static byte[] intToByteArray(int i) {
		return org.metricshub.ipmi.core.common.TypeConverter.intToByteArray(i);
	}
}
