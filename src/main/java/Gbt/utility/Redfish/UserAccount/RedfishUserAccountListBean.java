package Gbt.utility.Redfish.UserAccount;

import Gbt.server.redfish.RedfishThread;

import io.swagger.client.model.ManagerAccount100ManagerAccount;

import java.util.ArrayList;

import javax.ws.rs.core.GenericType;

import org.json.JSONObject;

public class RedfishUserAccountListBean implements Runnable {

	private String IP;
	private String path;
	private String userName;
	private String password;
	/**
	 * Replaced by the count the host reports. With a count of 0 no account requests are made and
	 * the list stays empty.
	 */
	private int totalAccountNumber = 1;
	private ArrayList<RedfishThread> clientList;
	private ArrayList<ManagerAccount100ManagerAccount> accountList;
	private String message = "";
	private volatile boolean complete = false;
	private volatile boolean error = false;

	public RedfishUserAccountListBean(String IP, String path, String userName, String password) {
		this.IP = IP;
		this.path = path;
		this.userName = userName;
		this.password = password;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isError() {
		return error;
	}

	public ArrayList<ManagerAccount100ManagerAccount> getAccountList() {
		return accountList;
	}

	public String getIP() {
		return IP;
	}

	public String getMessage() {
		return message;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void run() {
		complete = false;
		try {
			// Read the account collection first to learn how many accounts to fetch
			GenericType<String> accountReturnType = new GenericType<String>() {
			};
			RedfishThread<String> getAccountNumber = new RedfishThread<String>(IP, path, "GET", null, userName, password, accountReturnType);
			// Runs on the current thread rather than a new one, so the count is known before any
			// account request starts.
			getAccountNumber.run();
			JSONObject jsonObj = new JSONObject(getAccountNumber.getResultString());
			// A missing count or a body that is not JSON throws here. The catch then sets error,
			// and accountList stays null.
			totalAccountNumber = jsonObj.getInt("Members@odata.count");
			System.out.println("[RedfishUserAccountListBean] (" + IP + ") Total count of account:" + totalAccountNumber);
			clientList = new ArrayList<RedfishThread>();
			accountList = new ArrayList<ManagerAccount100ManagerAccount>();
			// Account IDs are taken as 1 through the count, so a count of 3 requests path/1,
			// path/2 and path/3, each started 200 ms after the last.
			for (int i = 1; i <= totalAccountNumber; i++) {
				GenericType<ManagerAccount100ManagerAccount> returnType = new GenericType<ManagerAccount100ManagerAccount>() {
				};
				RedfishThread<ManagerAccount100ManagerAccount> client = new RedfishThread<ManagerAccount100ManagerAccount>(IP, path + "/" + i,
						"GET", null, userName, password, returnType);
				new Thread(client).start();
				clientList.add(client);
				Thread.sleep(200);
			}
			boolean allComplete = false;
			while (!allComplete) {
				allComplete = true;
				int count = 0;
				for (int i = 0; i < clientList.size(); i++) {
					if (!clientList.get(i).isComplete()) {
						allComplete = false;
					} else {
						count++;
					}
				}
				Thread.sleep(500);
			}
			// A failed account adds a line to message and sets error, but the other accounts are
			// still collected, in request order.
			for (RedfishThread client : clientList) {
				if (client.isError()) {
					error = true;
					message += "(" + client.getIP() + ") Get account from " + client.getPath() + " fail!\n";
				} else {
					ManagerAccount100ManagerAccount account = (ManagerAccount100ManagerAccount) client.getResult();
					accountList.add(account);
				}
			}
		} catch (Exception e) {
			error = true;
			e.printStackTrace();
			System.out.println("[RedfishUserAccountListBean] Get user account fail!! [" + e.getMessage() + "]");
		}
		// Set after both success and a caught exception, so a poller waiting on isComplete does
		// not wait forever when the host fails.
		complete = true;
	}

	public static void main(String[] args) {
		String ip = "10.1.7.96";
		String path = "/Managers/iDRAC.Embedded.1/Accounts";
		String user = "root";
		String password = "<password>";
		RedfishUserAccountListBean userlist = new RedfishUserAccountListBean(ip, path, user, password);
		userlist.run();
	}

}
