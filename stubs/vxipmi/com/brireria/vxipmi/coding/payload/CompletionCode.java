/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.payload;

/**
 * Any completion code, 00h to FFh, one instance per code so that == compares them. The served enum
 * lacks the command-specific codes (80h-BEh); they are carried here all the same.
 */
public final class CompletionCode {

	private static final CompletionCode[] CODES = new CompletionCode[256];

	static {
		for (int i = 0; i < CODES.length; i++)
			CODES[i] = new CompletionCode(i);
	}

	public static final CompletionCode Ok = of(org.metricshub.ipmi.core.coding.payload.CompletionCode.Ok);
	public static final CompletionCode CannotRespond = of(org.metricshub.ipmi.core.coding.payload.CompletionCode.CannotRespond);
	public static final CompletionCode DataNotPresent = of(org.metricshub.ipmi.core.coding.payload.CompletionCode.DataNotPresent);
	public static final CompletionCode UnspecifiedError = of(org.metricshub.ipmi.core.coding.payload.CompletionCode.UnspecifiedError);

	private final int code;

	private CompletionCode(int code) {
		this.code = code;
	}

	public static CompletionCode parseInt(int code) {
		return CODES[code & 0xFF];
	}

	public static CompletionCode of(org.metricshub.ipmi.core.coding.payload.CompletionCode served) {
		return parseInt(served.getCode());
	}

	public int getCode() {
		return code;
	}

	/** The served text where the served enum knows the code. */
	public String getMessage() {
		try {
			return org.metricshub.ipmi.core.coding.payload.CompletionCode.parseInt(code).getMessage();
		} catch (IllegalArgumentException e) {
			return String.format("Command-specific completion code %02Xh", code);
		}
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
