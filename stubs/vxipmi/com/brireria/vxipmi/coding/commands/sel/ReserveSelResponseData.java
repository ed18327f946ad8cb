/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.sel;

import com.brireria.vxipmi.coding.commands.ResponseData;

public class ReserveSelResponseData implements ResponseData {

	private final int reservationId;

	public ReserveSelResponseData(int reservationId) {
		this.reservationId = reservationId;
	}

	public int getReservationId() {
		return reservationId;
	}
}
