/*
 * Changes or lists Redfish user accounts on every host from CommonFunction.getIPList. checkArgc
 * turns the arguments into an HTTP method, a target path and, for set, a JSON body. For set, run
 * sends a PATCH through a RedfishFunctionBean that handles all hosts; for list, it starts one
 * RedfishUserAccountListBean thread per host. Both paths poll their workers until they complete
 * and then report each host in turn, and the list path writes each host's accounts to a log file
 * for that host.
 */
package Gbt.utility.Redfish.UserAccount;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.redfish.RedfishThread;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Redfish.RedfishFunctionBean;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import io.swagger.client.model.ManagerAccount100ManagerAccount;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class RedfishUserAccountCommandLine implements GbtUtilityInterface {

	private String[] argc;
	/**
	 * Defaults to PATCH, but run only goes on with a value chosen by checkArgc, since empty or
	 * unknown arguments fail the check.
	 */
	private String method = "PATCH";
	private JSONObject postObject = null;
	private int accountID = 0;
	/**
	 * Like the SEL command, the credentials are copied from the static values at construction
	 * time.
	 */
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	/**
	 * checkArgc appends the account ID to this path for set; for list it stays the collection
	 * path.
	 */
	private String userAccountPath = "/AccountService/Accounts";
	@SuppressWarnings("unused")
	private String writeFilePath = "./";

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		if (!checkArgc(argc)) {
			throw new ArgumentNotCorrectException();
		}
		String[] addresses = CommonFunction.getIPList();
		if (method.equalsIgnoreCase("PATCH")) {
			changeUserAccount(addresses);
		} else {
			getUserAccountList(addresses);
		}
	}

	@Override
	public void printHelpMessage() {
		System.out.println("set  : set user name, password and privilege to specify user ID.");
		System.out.println("list : get all user name and privilege from specified host.");
		System.out.println("userapp set input args hints :\n");
		System.out.println("<username>        : Continuous US a to z string");
		System.out.println("<password>        : Continuous US a to z string");
		System.out.println("<id>              : Integer from 1~16");
		System.out.println("<privilege level> : set user privilege level, level number as follow:\n");
		System.out.println("     level number : 1 = None");
		System.out.println("     level number : 2 = ReadOnly");
		System.out.println("     level number : 3 = Operator");
		System.out.println("     level number : 4 = Administrator");
		System.out.println("\nExample:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar redfish userapp set admin2 password 2 Administrator");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 redfish userapp set oper8 password 8 3");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard redfish userapp list");
	}

	@Override
	public String getCommandUsage() {
		String usage = "";
		usage += "java -jar GbtUtility.jar [options] redfish userapp set <username> <password> <id> <privilege level>\n";
		usage += "java -jar GbtUtility.jar [options] redfish userapp list\n";
		return usage;
	}

	@SuppressWarnings("unchecked")
	private boolean checkArgc(String[] argc) {
		// Any exception while parsing, including a non-numeric ID or an unreadable JSON file, is
		// caught and turned into false, so run then throws ArgumentNotCorrectException.
		if (argc.length > 0) {
			try {

				JSONParser parser = new JSONParser();
				String newUser = "";
				String newPass = "";
				String level = "";
				String jsonFile = "";

				// For example, set oper8 pw 8 3 gives the path /AccountService/Accounts/8 and a
				// body with Enabled true, UserName oper8, Password pw and RoleId Operator.
				if (argc[0].equalsIgnoreCase("set") && argc.length == 5) {
					newUser = argc[1];
					newPass = argc[2];
					accountID = Integer.parseInt(argc[3]);
					level = getPrivilegeLevel(argc[4]);
					method = "PATCH";
					userAccountPath += "/" + accountID;
					// An unrecognised privilege rejects the whole command before any body is
					// built.
					if (level.equals("")) {
						return false;
					}
					postObject = new JSONObject();
					postObject.put("Enabled", true);
					postObject.put("UserName", newUser);
					postObject.put("Password", newPass);
					postObject.put("RoleId", level);
					return true;
				} else if (argc[0].equalsIgnoreCase("set") && argc.length == 3) {
					jsonFile = argc[1];
					method = "PATCH";
					accountID = Integer.parseInt(argc[2]);
					userAccountPath += "/" + accountID;
					postObject = (JSONObject) parser.parse(new FileReader(jsonFile));
					return true;
				} else if (argc[0].equalsIgnoreCase("list")) {
					method = "GET";
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("[RedfishUserAccountCommandLine] JSON parser fail!");
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Accepts the role name in any case or its level digit, from 1 for None up to 4 for
	 * Administrator. Anything else, such as 5 or Admin, yields the empty string that checkArgc
	 * treats as invalid.
	 */
	private String getPrivilegeLevel(String parameter) {
		String level = "";
		if (parameter.equalsIgnoreCase("Administrator") || parameter.equals("4")) {
			level = "Administrator";
		} else if (parameter.equalsIgnoreCase("Operator") || parameter.equals("3")) {
			level = "Operator";
		} else if (parameter.equalsIgnoreCase("ReadOnly") || parameter.equals("2")) {
			level = "ReadOnly";
		} else if (parameter.equalsIgnoreCase("None") || parameter.equals("1")) {
			level = "None";
		}
		return level;
	}

	@SuppressWarnings("unchecked")
	private void changeUserAccount(String[] addresses) {
		try {
			GenericType<String> returnType = new GenericType<String>() {
			};
			System.out.println(postObject);
			RedfishFunctionBean<String> redfish = new RedfishFunctionBean<String>(addresses, userAccountPath, method, postObject, returnType);
			redfish.setUsername(this.username);
			redfish.setPasword(this.password);
			new Thread(redfish).start();
			// The bean sends the request to all hosts on its own thread, and this loop prints its
			// progress once a second until it completes.
			while (!redfish.isComplete()) {
				System.out.println("[RedfishUserAccountCommandLine] " + redfish.getMessage());
				Thread.sleep(1000);
			}
			for (RedfishThread<?> client : redfish.getClientList()) {
				// A host counts as done if its body contains "Success" or its status is 200 or 204.
				// Otherwise the body and response headers are printed.
				if (client.getResultString().contains("Success") || client.getStatusCode() == 200 || client.getStatusCode() == 204) {
					System.out.printf("[%s] %s\n", this.getClass().getSimpleName(), "(" + client.getIP() + ") set user account success.");
				} else {
					System.out.printf("[%s] %s\n", this.getClass().getSimpleName(), "(" + client.getIP() + ") [" + client.getStatusCode()
							+ "] set user account fail!");
					System.out.println("==================================");
					System.out.println(client.getResultString());
					System.out.println("==================================");
					printResponseHeader(client.getResponseHeader());
					System.out.println("==================================");
				}
				// A 100 ms pause separates each host's report.
				Thread.sleep(100);
			}
			System.out.println("[RedfishUserAccountCommandLine] All process done!");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("[RedfishUserAccountCommandLine] Sending modify user account command fail!! [" + e.getMessage() + "]");
		}
	}

	private void printResponseHeader(Map<String, List<String>> headers) {
		System.out.println("\n************** Response Headers **************");
		// Each header name is printed with its values in list form.
		for (String head : headers.keySet()) {
			System.out.println(head + " : " + headers.get(head));
		}
		System.out.println("**********************************************\n");
	}

	private void getUserAccountList(String[] addresses) {
		ArrayList<RedfishUserAccountListBean> hostList = new ArrayList<RedfishUserAccountListBean>();
		// Each host gets its own bean and thread, started half a second apart.
		for (String IP : addresses) {
			RedfishUserAccountListBean singleHost = new RedfishUserAccountListBean(IP, userAccountPath, username, password);
			new Thread(singleHost).start();
			hostList.add(singleHost);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
		boolean allComplete = false;
		// Polls every half second and prints how many hosts have finished, until all report
		// complete. Interrupts during these pauses are ignored.
		while (!allComplete) {
			allComplete = true;
			int count = 0;
			for (int i = 0; i < hostList.size(); i++) {
				if (!hostList.get(i).isComplete()) {
					allComplete = false;
				} else {
					count++;
				}
			}
			String message = "Process complete... (" + count + "/" + hostList.size() + ")";
			System.out.println("[RedfishUserAccountCommandLine] " + message);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
		for (RedfishUserAccountListBean host : hostList) {
			// A host with errors prints its collected messages, and its account list is still
			// written if present. Failed account reads are left out of the list rather than
			// discarding it, so the list is null only when the host failed before the list was
			// created.
			if (host.isError()) {
				System.out.println(host.getMessage());
			}
			if (host.getAccountList() != null) {
				writeAccountListToLog(host.getIP(), host.getAccountList());
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		System.out.println("[RedfishUserAccountCommandLine] All process done!");
	}

	private void writeAccountListToLog(String IP, ArrayList<ManagerAccount100ManagerAccount> accountList) {
		ArrayList<String> record = new ArrayList<String>();
		// Columns for ID, enabled flag, user name and role are padded to 4, 10, 20 and 20
		// characters; the first row is the header.
		String oneEntryString = String.format("%-4s | %-10s | %-20s | %-20s\r\n", "ID", "Enabled", "User Name", "Role ID");
		record.add(oneEntryString);
		for (ManagerAccount100ManagerAccount singleAccount : accountList) {
			oneEntryString = String.format("%-4s | %-10s | %-20s | %-20s\r\n", singleAccount.getId(), singleAccount.getEnabled(),
					singleAccount.getUserName(), singleAccount.getRoleId());
			record.add(oneEntryString);
		}
		// As for the SEL log, colons in the address become underscores, and the file name ends in
		// _Account.log.
		new GbtFileWrite(Define.UserDefine.LogPath + IP.replaceAll(":", "_") + "_Account.log", record, false);
		if (GbtUtility.singleIP) {
			for (String row : record) {
				System.out.println(row);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Define.UserDefine.loadProperties();
		// Credentials are set before construction because the instance copies them then.
		Define.UserDefine.username = "admin";
		Define.UserDefine.password = "<password>";
		String[] para = { "set", "admin", "<new-password>", "1", "4" };

		RedfishUserAccountCommandLine red = new RedfishUserAccountCommandLine();
		red.setParameter(para);
		red.run();
	}
}
