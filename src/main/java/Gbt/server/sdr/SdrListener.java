/*
 * Does the actual SDR fetch when SdrBean raises a DataEvent. It builds a getSDR for the event's IP
 * with the configured type and threshold flag, runs it, and returns the data and records together.
 */
package Gbt.server.sdr;

import Gbt.server.Beans.DataEvent;
import Gbt.server.Beans.DataListener;
import Gbt.server.Beans.GbtBeanResponseData;
import Gbt.server.exception.ErrorHandle;

public class SdrListener implements DataListener {
	private String type = null;
	private boolean thresholdRevision = false;


	public void setSDRtype(String type) {
		this.type = type;
	}

	public void setThresholdRevision(boolean flag) {
		this.thresholdRevision = flag;
	}
	
	@Override
	public GbtBeanResponseData dataChanged(DataEvent e) {
			String ipAddress = e.getIP();
			try {
				getSDR sdr = new getSDR(ipAddress);
				sdr.setSDRtype(this.type);
				sdr.setThresholdRevision(this.thresholdRevision);
				GbtBeanResponseData responseData = new GbtBeanResponseData();
				responseData.setSdrData(sdr.doRun());
				responseData.setRecords(sdr.getRecords());
				return responseData;
			} catch (Exception ex) {
				ErrorHandle.LogToFile(this.getClass().getName(), "[Exception] Get SDR fail... IP(" + ipAddress + ")",
						1);
				return null;
			}
		}

}
