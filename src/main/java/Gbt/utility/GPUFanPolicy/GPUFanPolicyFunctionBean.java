/*
 * Sends one get or set request to every address, each through its own GPUFanPolicyGetting or
 * GPUFanPolicySetting thread, with the threads started half a second apart. It then polls the
 * nodes once per second and publishes "Process complete... (done/total)" in message. When all
 * nodes are done, it publishes "Process success:(ok/total)", counting the nodes that had no error.
 * isComplete flips only after that final message is written. An action other than get or set just
 * marks the bean complete.
 */
package Gbt.utility.GPUFanPolicy;

import java.util.ArrayList;

public class GPUFanPolicyFunctionBean implements Runnable {

	private String[] address;
	private String action;
	private String message = "Initial...";
	private boolean isComplete = false;
	private int policyID = 0;
	/**
	 * Only getAllPolicy fills gettingNodeList; after a set run, getGettingNodelist returns null.
	 */
	private ArrayList<GPUFanPolicyGetting> gettingNodeList; 
	private ArrayList<GPUFanPolicySetting> settingNodeList;

	public GPUFanPolicyFunctionBean (){}

	@Override
	public void run() {

		// The action must be set before run, since equals is called on it.
		if (action.equals("get")) {
			getAllPolicy();
		} else if (action.equals("set")) {
			setAllPolicy();
		}
		isComplete = true;
	}
	
	// Public
	// -------------------------------------------------------------------------------------------------------------------
	public void setAddress(String[] address) {
		this.address = address;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setPolicyID(int policyID) {
		this.policyID = policyID;
	}
	public boolean isComplete() {
		return isComplete;
	}
	public String getMessage() {
		return this.message;
	}
	public ArrayList<GPUFanPolicyGetting> getGettingNodelist() {
		return this.gettingNodeList;
	}

	// Private Function
	// -------------------------------------------------------------------------------------------------------------------
	private void getAllPolicy() {

		boolean allComplete = false;

		// Initial
		gettingNodeList = new ArrayList<GPUFanPolicyGetting>();
		for (String IP:address) {		
			GPUFanPolicyGetting node = new GPUFanPolicyGetting(IP);
			new Thread(node).start();
			gettingNodeList.add(node);
			try {
				// The threads are started half a second apart, so ten addresses take about five
				// seconds just to launch.
				Thread.sleep(500);
			} catch (InterruptedException e) {}
		}
		
		// Main
		while (!allComplete) {
			int count = 0;
			// Each pass resets allComplete to true, and any unfinished node clears it again. With
			// 3 nodes of which 2 are done, message becomes "Process complete... (2/3)" and the
			// loop continues.
			allComplete = true; // reset
			for (GPUFanPolicyGetting node:gettingNodeList) {
				if (!node.isComplete()) {
					allComplete = false;
				} else {
					count++;
				}
			}
			message = "Process complete... ("+count+"/"+gettingNodeList.size()+")";
			try {
				// The sleep also runs after the last pass, so finishing can take up to one extra
				// second.
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}
		// Success counts the nodes whose isError is false; 3 nodes with one failure give "Process
		// success:(2/3)". An empty address array skips every loop and yields "(0/0)".
		int count = 0;
		for (GPUFanPolicyGetting node:gettingNodeList) {
			if (!node.isError()) {
				count++;
			}
		}
		message = "Process success:("+count+"/"+gettingNodeList.size()+")";
	}
	
	/**
	 * Follows the same launch, poll and count steps as getAllPolicy, but each node is built with
	 * the shared policyID.
	 */
	private void setAllPolicy() {
		settingNodeList = new ArrayList<GPUFanPolicySetting>();
		boolean allComplete = false;
		for (String IP:address) {
			GPUFanPolicySetting node = new GPUFanPolicySetting(IP, policyID);
			new Thread(node).start();
			settingNodeList.add(node);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
		}
		while (!allComplete) {
			int count = 0;
			allComplete = true; // reset
			for (GPUFanPolicySetting node:settingNodeList) {
				if (!node.isComplete()) {
					allComplete = false;
				} else {
					count++;
				}
			}
			message = "Process complete... ("+count+"/"+settingNodeList.size()+")";
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}
		int count = 0;
		for (GPUFanPolicySetting node:settingNodeList) {
			if (!node.isError()) {
				count++;
			}
		}
		message = "Process success:("+count+"/"+settingNodeList.size()+")";
	}

}
