/*
 * Fetches one host's sensor data records on its own thread and exposes them. After setAddress,
 * setSDRtype and setThresholdRevision, run hands a DataEvent to a fresh SdrListener, which fetches
 * synchronously, and the bean stores the returned sensor data and text records. isCompleted turns
 * true once the attempt ends, and isError tells success from failure. The sensor accessors all
 * read the stored data, so they need a completed, error-free run. The constructor taking a path
 * also writes the records to a per-host log.
 */
package Gbt.server.sdr;

import Gbt.server.Beans.DataEvent;
import Gbt.server.Beans.GbtBeanResponseData;
import Gbt.server.file.GbtFileWrite;

import com.brireria.vxipmi.coding.commands.sdr.record.SensorType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class SdrBean implements Runnable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Column headers in the same order as the fields of SDRInfo.
	 */
	public static final String[] tableItem = { "IP", "Name", "Current Value", "Lower Non-Critical", "Upper Non-Critical",
			"Lower Critical", "Upper Critical", "Lower Non-Recoverable", "Upper Non-Recoverable" };
	private ArrayList<String> records = new ArrayList<String>();

	private Vector<SdrListener> FrudataListeners = new Vector<SdrListener>();
	private SdrListener dl;

	/**
	 * Stays null until a listener returns data; every sensor getter delegates to it.
	 */
	private sdrData sdrData = null;

	private boolean status = false;
	private boolean error = false;

	private boolean writeFile;
	private String writeFilePath;

	private String ipAddress = null;
	private String type = null;
	private boolean thresholdRevision = false;

	public SdrBean() {
		writeFile = false;
	}

	public SdrBean(String writeFilePath) {
		writeFile = true;
		this.writeFilePath = writeFilePath;
	}

	public void setAddress(String IP) {
		this.ipAddress = IP;
	}

	public void setSDRtype(String type) {
		this.type = type;
	}

	public void setThresholdRevision(boolean flag) {
		this.thresholdRevision = flag;
	}

	public String getAddress() {
		return this.ipAddress;
	}

	public synchronized boolean isCompleted() {
		return this.status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean isError() {
		return this.error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public void setAttribute(SensorType type, String unit) {
		sdrData.setAttribute(type, unit);
	}

	public void setNextSensorType() {
		sdrData.NextSensorType();
	}

	public boolean isNext() {
		return sdrData.hasNext();
	}

	public String getSensorName() {
		return sdrData.getSensorName();
	}

	public int getSensorNumber() {
		return sdrData.getSensorNumber();
	}

	public String getSensorType() {
		return sdrData.getSensorType();
	}

	public String getDataValue() {
		return sdrData.getDataValue();
	}

	public String getSensorLowerCriticalThreshold() {
		return sdrData.getSensorLowerCriticalThreshold();
	}

	public String getSensorUpperCriticalThreshold() {
		return sdrData.getSensorUpperCriticalThreshold();
	}

	public String getSensorLowerNonCriticalThreshold() {
		return sdrData.getSensorLowerNonCriticalThreshold();
	}

	public String getSensorUpperNonCriticalThreshold() {
		return sdrData.getSensorUpperNonCriticalThreshold();
	}

	public String getSensorLowerNonRecoverableThreshold() {
		return sdrData.getSensorLowerNonRecoverableThreshold();
	}

	public String getSensorUpperNonRecoverableThreshold() {
		return sdrData.getSensorUpperNonRecoverableThreshold();
	}

	public ArrayList<String> getRecords() {
		return records;
	}

	private synchronized void addDataListener(SdrListener l) {
		FrudataListeners.addElement(l);
	}

	private synchronized void removeDataListener(SdrListener dl2) {
		FrudataListeners.removeElement(dl2);
	}

	/**
	 * A null response from the listener triggers the caught NullPointerException, and missing
	 * sensor data has the same effect: both set error and status. A true status therefore means
	 * finished, not succeeded.
	 */
	private void processDataEvent(DataEvent e) {

		GbtBeanResponseData responseData;
		for (int i = 0; i < FrudataListeners.size(); i++) {
			responseData = FrudataListeners.elementAt(i).dataChanged(e);
			try {
				sdrData = responseData.getSdrData();
				records = responseData.getRecords();

				if (sdrData != null) {
					setStatus(true);
				} else {
					setError(true);
					setStatus(true);
				}

			} catch (NullPointerException ne) {
				setError(true);
				setStatus(true);
			}
			// Removing the only listener inside the loop shrinks the vector to zero, so the loop
			// runs once.
			removeDataListener(dl);
		}
	}

	@Override
	public void run() {
		try {
			// Waits one second before fetching; an interrupt just ends the wait early.
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
		}
		dl = new SdrListener();
		dl.setSDRtype(this.type);
		dl.setThresholdRevision(this.thresholdRevision);
		addDataListener(dl);
		processDataEvent(new DataEvent(this, ipAddress, null));

		if (writeFile) {
			if (error) {
				records = new ArrayList<String>();
				records.add("Get SDR failed.");
			}
			// The file name is the path plus the address with colons swapped for underscores, e.g.
			// fe80::1 becomes fe80__1_SDR.log. On error the file holds the single line "Get SDR
			// failed."
			@SuppressWarnings("unused")
			GbtFileWrite write = new GbtFileWrite(writeFilePath + ipAddress.replaceAll(":", "_") + "_SDR.log", records,
					false);
		}
	}

}
