/*
 * Bridges a DataEvent to an IPMI FRU read: dataChanged takes the node IP from the event, runs
 * GetFRU against it and wraps the product and board records for FruBean.
 */
package Gbt.server.fru;

import Gbt.server.Beans.DataEvent;
import Gbt.server.Beans.DataListener;
import Gbt.server.Beans.GbtBeanResponseData;
import Gbt.server.exception.ErrorHandle;

import com.brireria.vxipmi.coding.commands.fru.record.BoardInfo;
import com.brireria.vxipmi.coding.commands.fru.record.ProductInfo;

public class FruListener implements DataListener {
	public FruListener() {
	}

	/**
	 * Return GbtBeanResponseData holding the FRU product and board info,
	 * or null on failure
	 * 
	 * @param e DataEvent e
	 */
	public GbtBeanResponseData dataChanged(DataEvent e) {
		GetFRU fru;
		String ipAddress = e.getIP();
		GbtBeanResponseData response = new GbtBeanResponseData();
		// Any failure from GetFRU, including connection or login errors it rethrows, is logged
		// under this class name and turned into null; on success either record may still be null.
		try {
			fru = new GetFRU(ipAddress);
			ProductInfo pi = fru.getProductInfo();
			BoardInfo bi = fru.getBoardInfo();
			response.setPI(pi);
			response.setBI(bi);
		} catch (Exception e1) {
			ErrorHandle.LogToFile(
			   getClass().getName(),
			   "[Exception] Get FRU fail... IP(" + ipAddress + ")",
			   1);
			return null;
		}
		return response;
	}
}
