/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.payload.lan;

import com.brireria.vxipmi.coding.payload.CompletionCode;

public class IPMIException extends Exception {

	private static final long serialVersionUID = 1L;

	private final CompletionCode completionCode;

	public IPMIException(CompletionCode completionCode) {
		this.completionCode = completionCode;
	}

	public CompletionCode getCompletionCode() {
		return completionCode;
	}

	@Override
	public String getMessage() {
		return completionCode.getMessage();
	}
}
