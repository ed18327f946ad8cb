/*
 * Reads or clears the system event log on every host returned by CommonFunction.getIPList, through
 * the Redfish service. setParameter stores the arguments, and run checks them with checkArgc,
 * which picks the action and HTTP method, then calls the get or clear routine. Both routines hand
 * the whole address list to a RedfishFunctionBean running on its own thread and poll it once a
 * second until it reports completion. For a read, each host's entries are formatted into a table
 * and written to a log file for that host.
 */
package Gbt.utility.Redfish.SEL;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.redfish.RedfishThread;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Redfish.RedfishFunctionBean;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import io.swagger.client.model.LogEntry100LogEntry;
import io.swagger.client.model.LogEntryCollectionLogEntryCollection;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.GenericType;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RedfishSELCommandLine implements GbtUtilityInterface {

	private String[] argc;
	private String method = "GET";
	private String writeFilePath = "./";
	private String action = "get";
	/**
	 * Copied from Define.UserDefine when the object is constructed, so later changes to the static
	 * values do not reach an existing instance.
	 */
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	private String selGetPath = "/Systems/1/LogServices/SystemEventLog/Entries/";
	private String selClearPath = "/Systems/1/LogServices/SystemEventLog/Actions/LogService.ClearLog";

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
		// Bad arguments throw before any host is contacted. Failures inside the get or clear
		// routines are caught here and only printed, so the completion line is skipped but no
		// exception escapes.
		try {
			if (action.equals("get")) {
				getSELFunction(addresses);
			} else if (action.equals("clear")) {
				clearSELFunction(addresses);
			}
			System.out.println("[RedfishSELCommandLine] All process done!");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("[RedfishSELCommandLine] Get JSON data fail!! [" + e.getMessage() + "]");
		}
	}

	@Override
	public void printHelpMessage() {
		System.out.println("\nExample:");
		System.out.println("  by Nodelist  : java -jar GbtUtility.jar redfish sel get");
		System.out.println("  by single IP : java -jar GbtUtility.jar -H 10.1.27.79 redfish sel clear");
		System.out.println("  by scan IP   : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.100,Standard redfish sel get");
	}

	@Override
	public String getCommandUsage() {
		return "java -jar GbtUtility.jar [options] redfish sel <get|clear>";
	}

	/**
	 * With no arguments the defaults stay and the command reads the log with GET. Matching is
	 * case-insensitive, and only clear switches the method to POST.
	 */
	private boolean checkArgc(String[] argc) {
		if (argc.length > 0) {
			if (argc[0].equalsIgnoreCase("get")) {
				action = "get";
			} else if (argc[0].equalsIgnoreCase("clear")) {
				action = "clear";
				method = "POST";
			} else {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private void getSELFunction(String[] addresses) throws InterruptedException {
		System.out.println("[RedfishSELCommandLine] Start getting SEL...");
		GenericType<LogEntryCollectionLogEntryCollection> returnType = new GenericType<LogEntryCollectionLogEntryCollection>() {
		};
		RedfishFunctionBean<LogEntryCollectionLogEntryCollection> redfish = new RedfishFunctionBean<LogEntryCollectionLogEntryCollection>(addresses, selGetPath, method, null, returnType);
		redfish.setUsername(this.username);
		redfish.setPasword(this.password);
		new Thread(redfish).start();
		// This loop prints the bean's progress message every second until isComplete turns true,
		// then prints its final message once.
		while (!redfish.isComplete()) {
			System.out.println("[RedfishSELCommandLine] " + redfish.getMessage());
			Thread.sleep(1000);
		}
		System.out.println("[RedfishSELCommandLine] " + redfish.getMessage());
		// Hosts that reported an error are printed and skipped, and a host whose result is null is
		// also skipped, so only successful reads produce a log file.
		for (RedfishThread<?> client : redfish.getClientList()) {
			if (client.isError()) {
				System.out.printf("[%s] %s\n", this.getClass().getSimpleName(), client.getErrorString());
				continue;
			}
			LogEntryCollectionLogEntryCollection sel = (LogEntryCollectionLogEntryCollection) client.getResult();
			if (sel == null) {
				continue;
			}
			writeSELEntryToLog(client.getIP(), sel.getMembers());
		}
	}

	private void clearSELFunction(String[] addresses) throws InterruptedException, ParseException {
		System.out.println("[RedfishSELCommandLine] Start clearing SEL...");
		GenericType<String> returnType = new GenericType<String>() {
		};
		JSONParser parser = new JSONParser();
		// The clear action posts an empty JSON object as its body.
		JSONObject postObject = (JSONObject) parser.parse("{}");
		RedfishFunctionBean<String> redfish = new RedfishFunctionBean<String>(addresses, selClearPath, method, postObject, returnType);
		redfish.setUsername(this.username);
		redfish.setPasword(this.password);
		new Thread(redfish).start();
		while (!redfish.isComplete()) {
			System.out.println("[RedfishSELCommandLine] " + redfish.getMessage());
			Thread.sleep(1000);
		}
		System.out.println("[RedfishSELCommandLine] " + redfish.getMessage());
		// Only failures are reported per host; a successful clear prints nothing beyond the bean's
		// final message.
		for (RedfishThread<?> client : redfish.getClientList()) {
			if (client.isError()) {
				System.out.printf("[%s] %s\n", this.getClass().getSimpleName(), client.getErrorString());
			}
		}
	}

	private void writeSELEntryToLog(String IP, List<LogEntry100LogEntry> selList) {
		ArrayList<String> record = new ArrayList<String>();
		// Each row pads ID, timestamp, sensor number and message to 4, 30, 15 and 60 characters,
		// left-aligned. Longer values are not cut, so columns can shift. The first row is the
		// header.
		String oneEntryString = String.format("%-4s | %-30s | %-15s | %-60s\r\n", "ID", "Timestamp", "Sensor Number", "Message");
		record.add(oneEntryString);
		for (LogEntry100LogEntry oneEntry : selList) {
			oneEntryString = String.format("%-4s | %-30s | %-15s | %-60s\r\n", oneEntry.getId(), oneEntry.getCreated(),
					oneEntry.getSensorNumber(), oneEntry.getMessage());
			record.add(oneEntryString);
		}
		new GbtFileWrite(Define.UserDefine.LogPath + IP.replaceAll(":", "_") + "_SEL.log", record, false);
		if (GbtUtility.singleIP) {
			for (String row : record) {
				System.out.println(row);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		Define.UserDefine.loadProperties();
		// The credentials are set before the command object is built because its fields copy them
		// at construction.
		Define.UserDefine.username = "admin";
		Define.UserDefine.password = "<password>";
		String[] para = { "get" };

		RedfishSELCommandLine red = new RedfishSELCommandLine();
		red.setParameter(para);
		red.run();
	}
}
