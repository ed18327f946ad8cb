/*
 * Holds whatever a listener hands back: raw bytes, ints, strings, SDR data, FRU product and board
 * records, or text records; any field never set reads as null.
 */
package Gbt.server.Beans;

import Gbt.server.sdr.sdrData;

import com.brireria.vxipmi.coding.commands.fru.record.BoardInfo;
import com.brireria.vxipmi.coding.commands.fru.record.ProductInfo;

import java.util.ArrayList;

public class GbtBeanResponseData {

	/**
	 * ChassisListener puts a single status byte here.
	 */
	private byte[] byteArray;

	private int[] intArray;

	private String[] stringArray;

	private sdrData sdrData;

	private ProductInfo PI;

	private BoardInfo BI;

	private ArrayList<String> records;

	public byte[] getByteArray(){
		return byteArray;
	}

	public int[] getIntArray(){
		return intArray;
	}

	public void setByteArray(byte[] byteArray){
		this.byteArray = byteArray;
	}

	public void setIntArray(int[] intArray){
		this.intArray = intArray;
	}

	public sdrData getSdrData(){
		return sdrData;
	}

	public void setSdrData(sdrData sdrData){
		this.sdrData = sdrData;
	}

	public ProductInfo getPI(){
		// Returns PI whether or not it is null, so callers still have to check for null.
		if(PI != null) return PI;
		else return null;
	}

	public BoardInfo getBI(){
		if(BI != null) return BI;
		else return null;
	}

	public ArrayList<String> getRecords(){
		return records;
	}

	public void setPI(ProductInfo pI){
		PI = pI;
	}

	public void setBI(BoardInfo bI){
		BI = bI;
	}

	public String[] getStringArray(){
		return stringArray;
	}

	public void setStirngArray(String[] stringArray){
		this.stringArray = stringArray;
	}

	/**
	 * Stores the given list itself rather than a copy, so later changes to that list show through
	 * getRecords.
	 */
	public void setRecords(ArrayList<String> stringArray){
		records = stringArray;
	}
}
