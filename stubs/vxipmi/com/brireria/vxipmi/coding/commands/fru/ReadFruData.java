/* Replacement of the IPMI library: hands on to the served org.metricshub:ipmi-java 1.2.01. */
package com.brireria.vxipmi.coding.commands.fru;

import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.ResponseData;
import com.brireria.vxipmi.coding.commands.ServedCommand;
import com.brireria.vxipmi.coding.commands.fru.record.BoardInfo;
import com.brireria.vxipmi.coding.commands.fru.record.FruRecord;
import com.brireria.vxipmi.coding.commands.fru.record.ProductInfo;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.util.ArrayList;
import java.util.List;

public class ReadFruData extends ServedCommand {

	public ReadFruData(IpmiVersion version, CipherSuite cipherSuite, AuthenticationType authenticationType,
			int fruId, BaseUnit unit, int offset, int countToRead) {
		super(version, cipherSuite, authenticationType,
				new org.metricshub.ipmi.core.coding.commands.fru.ReadFruData(version.served(), cipherSuite.served(),
						authenticationType.served(), fruId, unit.served(), offset, countToRead));
	}

	@Override
	protected ResponseData wrap(org.metricshub.ipmi.core.coding.commands.ResponseData response, byte[] raw) {
		return new ReadFruDataResponseData((org.metricshub.ipmi.core.coding.commands.fru.ReadFruDataResponseData) response);
	}

	/** The board and product areas of the read FRU data; other record kinds are left out. */
	public static List<FruRecord> decodeFruData(List<ReadFruDataResponseData> fruData) {
		List<org.metricshub.ipmi.core.coding.commands.fru.ReadFruDataResponseData> served =
				new ArrayList<org.metricshub.ipmi.core.coding.commands.fru.ReadFruDataResponseData>();
		for (ReadFruDataResponseData d : fruData)
			served.add(d.served());
		List<FruRecord> records = new ArrayList<FruRecord>();
		for (org.metricshub.ipmi.core.coding.commands.fru.record.FruRecord r
				: org.metricshub.ipmi.core.coding.commands.fru.ReadFruData.decodeFruData(served)) {
			if (r instanceof org.metricshub.ipmi.core.coding.commands.fru.record.BoardInfo)
				records.add(new BoardInfo((org.metricshub.ipmi.core.coding.commands.fru.record.BoardInfo) r));
			else if (r instanceof org.metricshub.ipmi.core.coding.commands.fru.record.ProductInfo)
				records.add(new ProductInfo((org.metricshub.ipmi.core.coding.commands.fru.record.ProductInfo) r));
		}
		return records;
	}
}
