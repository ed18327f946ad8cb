/*
 * Fetches one node's FRU inventory on its own thread and keeps the result as string properties.
 * run waits one second, registers a FruListener and passes the node address in a DataEvent to
 * processDataEvent. That method calls the listener, copies product and board fields from the
 * response into this bean, optionally writes them as lines to a log file, then marks the bean
 * complete. Callers such as GroupFruBean and getFRUThread start it with new Thread and poll
 * isCompleted; fields that were never read keep "N/A".
 */
package Gbt.server.fru;

import Gbt.server.Beans.DataEvent;
import Gbt.server.Beans.GbtBeanResponseData;
import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileWrite;

import com.brireria.vxipmi.coding.commands.fru.record.BoardInfo;
import com.brireria.vxipmi.coding.commands.fru.record.ProductInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class FruBean implements Runnable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Column headers in the same order as the FRUData constructor parameters, IP first.
	 */
	public final static String[] tableItem = new String[] { "IP",
	   "Manufacturer", "Product Type", "Serial Number", "Asset Tag" };
	// bean properties
	private Vector<FruListener> FrudataListeners = new Vector<FruListener>();
	/**
	 * Listener created in run; processDataEvent removes it from the vector once it has answered.
	 */
	private FruListener dl;
	/**
	 * Node address passed to the listener inside the DataEvent; null until setAddress is called.
	 */
	private String Address = null;
	/**
	 * Product fields keep "N/A" when the FRU read fails or returns no product record.
	 */
	private String ManufacturerName = "N/A";
	private String ProductName = "N/A";
	private String ProductSerialNumber = "N/A";
	private String AssetTag = "N/A";
	/**
	 * Base of the log file name; setAddress overwrites it with the IP, so call setID after
	 * setAddress, as getFRUThread does, or the custom name is lost.
	 */
	private String idName = "N/A";
	// Board Info
	private String BoardManufacturer = "N/A";
	private String BoardPartNumber = "N/A";
	private String BoardProductName = "N/A";
	private String BoardSerialNumber = "N/A";
	
	/**
	 * Decides whether processDataEvent writes the log; the one-argument constructor and
	 * setWriteFile turn it on.
	 */
	private boolean writeFile = false;
	/**
	 * Set true when processing ends, even after a failed read, so isCompleted means finished, not
	 * successful.
	 */
	private boolean status = false;

	/* Write File Path */
	private String writeFilePath = Define.UserDefine.NodeInfoPath;
	/**
	 * Bean without write log file
	 */
	public FruBean() {
		writeFile = false;
	}

	/**
	 * Bean with input log file path
	 * @param writeFilePath Directory of the FRU log file
	 */
	public FruBean(String writeFilePath) {
		writeFile = true;
		this.writeFilePath = writeFilePath;
	}

	/**
	 * Set Node IP to get FRU data
	 * @param IP 
	 */
	public void setAddress(String IP) {
		this.Address = IP;
		idName = IP;
	}

	public String getAddress() {
		return Address;
	}

	public String getManufacturerName() {
		return ManufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		ManufacturerName = manufacturerName;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getProductSerialNumber() {
		return ProductSerialNumber;
	}

	public void setProductSerialNumber(String productSerialNumber) {
		ProductSerialNumber = productSerialNumber;
	}

	public String getAssetTag() {
		return AssetTag;
	}

	public void setAssetTag(String assetTag) {
		AssetTag = assetTag;
	}

	private void setBoardManufacturer(String boardManufacturer) {
		BoardManufacturer = boardManufacturer;
	}

	private void setBoardPartNumber(String boardPartNumber) {
		BoardPartNumber = boardPartNumber;
	}

	private void setBoardProductName(String boardProductName) {
		BoardProductName = boardProductName;
	}

	private void setBoardSerialNumber(String boardSerialNumber) {
		BoardSerialNumber = boardSerialNumber;
	}

	public String getBoardManufacturer() {
		return BoardManufacturer;
	}

	public String getBoardPartNumber() {
		return BoardPartNumber;
	}

	public String getBoardProductName() {
		return BoardProductName;
	}

	public String getBoardSerialNumber() {
		return BoardSerialNumber;
	}

	/**
	 * Check if this bean is complete
	 * @return true: complete, false: wait complete
	 */
	public synchronized boolean isCompleted() {
		return this.status;
	}

	public void setStatus(boolean f) {
		this.status = f;
	}

	public boolean getStatus() {
		return this.status;
	}

	/**
	 * Set log file name
	 * @param ID 
	 */
	public void setID(String ID) {
		idName = ID;
	}

	/**
	 * Set to write to files <br>
	 * Call this method before starting this bean.<br>
	 * Default path is Define.UserDefine.NodeInfoPath <br>
	 * File name is </idName + _FRU.log>
	 */
	public void setWriteFile() {
		writeFile = true;
	}

	private synchronized void addDataListener(FruListener l) {
		FrudataListeners.addElement(l);
	}

	private synchronized void removeDataListener(FruListener l) {
		FrudataListeners.removeElement(l);
	}

	//Use this method to call Data Listener
	private void processDataEvent(DataEvent e) {
		Vector<FruListener> v;
		GbtBeanResponseData Data;
		v = this.FrudataListeners;
		for (int i = 0; i < v.size(); i++) {
			Data = v.elementAt(i).dataChanged(e);
			if (Data != null) {
				ProductInfo pi = Data.getPI();
				BoardInfo bi = Data.getBI();
				ArrayList<String> records = new ArrayList<String>();
				if (pi != null) {
					this.setManufacturerName(pi.getManufacturerName());
					this.setProductName(pi.getProductName());
					this.setProductSerialNumber(pi.getProductSerialNumber());
					this.setAssetTag(pi.getAssetTag());
					records.add("Product Manufacturer: "+pi.getManufacturerName()+"\n");
					records.add("Product Name: "+pi.getProductName()+"\n");
					// The part number line is filled from the product model number.
					records.add("Product Part Number: "+pi.getProductModelNumber()+"\n");
					records.add("Product Version: "+pi.getProductVersion()+"\n");
					records.add("Product Serial: "+pi.getProductSerialNumber()+"\n");
					records.add("Product Asset Tag: "+pi.getAssetTag()+"\n");
				}
				if (bi != null) {
					this.setBoardManufacturer(bi.getBoardManufacturer());
					this.setBoardPartNumber(bi.getBoardPartNumber());
					this.setBoardProductName(bi.getBoardProductName());
					this.setBoardSerialNumber(bi.getBoardSerialNumber());
					records.add("Board Mfg Date: "+bi.getMfgDate()+"\n");
					records.add("Board Mfg: "+bi.getBoardManufacturer()+"\n");
					records.add("Board Product: "+bi.getBoardProductName()+"\n");
					records.add("Board Serial: "+bi.getBoardSerialNumber()+"\n");
					records.add("Board Part Number: "+bi.getBoardPartNumber()+"\n");
				}
				// With a non-null answer whose two records are both null, this writes an empty
				// record list.
				if (writeFile) {
					new GbtFileWrite(
					   writeFilePath+idName+"_FRU.log", records, false);
				}
			}
			this.setStatus(true);
			this.removeDataListener(dl);
		}
	}
	
	public void run()
	{
		try {
			// One-second delay before the fetch; callers also space their thread starts 100 or 200
			// ms apart.
			Thread.sleep(1000);
			dl = new FruListener();
			// First, Register FruListener
			this.addDataListener(dl);
			// Then, Call processEvent to work
			processDataEvent(new DataEvent(this, Address, null));
			this.status = true;
		} catch (InterruptedException e) {
			// An interrupt during the sleep skips the fetch, so status stays false.
			e.printStackTrace();
		}
	}
}
