/*
 * Takes a set of target addresses and a list of JSON command objects, and on its own thread turns
 * each command into a reflective call on GbtUtilityAPI. run picks one of three modes from the
 * address count: two addresses form a range, one is a single node, and any other count is a node
 * list. It stores those addresses in fields and asks commandType for a numeric class that fixes
 * each command's argument shape. scanCommand, singleCommand or nodeListCommand then read the
 * command's JSON keys and build typed arguments, such as definition enum values or the int and
 * String[] values from facadeArg and facadeType. They look up the public method of that name and
 * parameter list and invoke it on a new instance. The address fields are written only in run, so
 * the three command methods rely on run having set them first.
 */
package Gbt.utility.API;

import com.brireria.vxipmi.coding.commands.PrivilegeLevel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import Gbt.utility.API.GbtDefinition.bmcutilDefinition;
import Gbt.utility.API.GbtDefinition.loaddfDefinition;
import Gbt.utility.API.GbtDefinition.rackexDefinition;
import Gbt.utility.API.GbtDefinition.rackstDefinition;
import Gbt.utility.API.GbtDefinition.updateDefinition;
import Gbt.utility.API.GbtDefinition.userappDefinition;
import Gbt.utility.API.GbtDefinition.vmcliDefinition;

/**
 * Each instance handles one batch of commands against one address set. The credentials given to
 * the constructor are passed as the first two arguments of the facade calls, except for Scan,
 * rackst and every node-list call.
 */
public class GbtUtilityJSONThread extends Thread{	
	/**
	 * Only the size is read in every mode; the elements are read as Strings only when the size is
	 * 1 or 2.
	 */
	private JSONArray ipArr;
	/**
	 * Each element is cast to JSONObject and must carry a "method" key; the other keys read depend
	 * on the command type and sub-function.
	 */
	private JSONArray commandArr;
	
	/**
	 * Set by run only when ipArr has exactly one element; otherwise it stays null.
	 */
	private String singleNode_ip;
	/**
	 * start_ip and end_ip are set by run only when ipArr has exactly two elements, and are passed
	 * together as the range bounds of every range-mode call.
	 */
	private String start_ip;
	private String end_ip;
	/**
	 * Forwarded unchanged to the facade; nothing here checks or stores them anywhere else.
	 */
	private String userName;
	private String userPasswd;
	
	/**
	 * Lookup tables for commandType. Each name appears in exactly one table, so the order in which
	 * commandType checks them does not change the result; a name added to two tables would get the
	 * type of the table checked first.
	 */
	private String[] commandArray_eight = {"trap"};
	private String[] commandArray_five = {"limit", "pef", "ipsrc"};
	private String[] commandArray_four = {"logochange", "identify", "chassis", "boot", "ipv6", "sel", "psu"};
	private String[] commandArray_three = {"smbios", "bmcver", "scan", "power", "fru", "sdr", "mesensor", "msr", "hwinfo"};
	/**
	 * Maps to type 9, the shape whose command-specific argument is a String[] taken from
	 * "rawCommandData".
	 */
	private String[] commandArray_three_one = {"raw", "ntp"};
	private String[] commandArray_none = {"LocalSaveDefault", "LoadNodelist"};
	/**
	 * Maps to type 1.
	 */
	private String[] commandArray_forSingleNode = {"ikvm", "rest"};
	/**
	 * Maps to type 100; each of these names has its own branch that builds a definition enum value
	 * from sub-function keys before the call.
	 */
	private String[] commandArray_otherDef = {"loaddf", "rackst", "rackex", "update", "userapp", "vmcli", "bmcutil"};
	
	/**
	 * Only stores the references; nothing is parsed or validated until run executes on the new
	 * thread.
	 */
	public GbtUtilityJSONThread(JSONArray ipArr, JSONArray commandArr, String userName, String userPasswd){
		this.commandArr = commandArr;
		this.ipArr = ipArr;
		this.userName = userName;
		this.userPasswd = userPasswd;
	}
	
	/**
	 * Runs on the started thread. It decides the address mode once, then processes the commands in
	 * array order, one at a time and synchronously.
	 */
	public void run() {
		System.out.println(Thread.currentThread().getName());
		String tempType;
		if(ipArr.size() == 2) {
			tempType = "scan";
			start_ip = (String) ipArr.get(0);
			end_ip = (String) ipArr.get(1);
		} else if(ipArr.size() == 1) {
			tempType = "single";
			singleNode_ip = (String) ipArr.get(0);
		} else {
			tempType = "nodeList";
		}
		// Exceptions are caught per command, so one failing call prints a stack trace and the loop
		// goes on to the next command. NumberFormatException from Integer.parseInt or
		// Integer.valueOf is an IllegalArgumentException and is caught too; other runtime
		// exceptions, such as ClassCastException or NullPointerException, are not caught and end
		// run.
		for(int i=0;i<commandArr.size();i++) {
			JSONObject commandObj = (JSONObject) commandArr.get(i);
			String method = (String) commandObj.get("method");
			// The type must be computed before the rename below, because the tables hold "chassis"
			// in lower case; commandType("Chassis") would return -1.
			int commandType = commandType(method);
			if(method.equals("chassis")) method = "Chassis"; // the facade's name for it
			
			// tempType has exactly one of these three values, so one handler runs for every
			// command.
			switch(tempType){
				case "scan":
					try {
						scanCommand(commandType, method, commandObj);
					} catch (NoSuchMethodException | SecurityException | 
							 IllegalAccessException | IllegalArgumentException | 
							 InvocationTargetException | InstantiationException e) {
						// InvocationTargetException here wraps whatever the invoked facade method
						// itself threw.
						e.printStackTrace();
					}
					break;
				case "single":
					try {
						singleCommand(commandType, method, commandObj);
					} catch (NoSuchMethodException | SecurityException | 
							 IllegalAccessException | IllegalArgumentException | 
							 InvocationTargetException | InstantiationException e) {
						e.printStackTrace();
					}
					// Printed after each single-node command, whether or not it succeeded.
					System.out.println("==============+++++++=====================");
					break;
				case "nodeList":
					try {
						nodeListCommand(commandType, method, commandObj);
					} catch (NoSuchMethodException | SecurityException | 
							 IllegalAccessException | IllegalArgumentException | 
							 InvocationTargetException | InstantiationException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
		
	/**
	 * Scans the tables in a fixed order and returns on the first match. Matching uses
	 * String.equals, so it is case-sensitive: "pef" gives 5, while "PEF" or "Chassis" gives -1.
	 */
	public int commandType(String method) {
		int commandType = -1;
		/***************************** Define Command and Type **************************/
		//  command types returned by this method
		//	 8 --> trap
		//	 5 --> limit, ipsrc, pef
		//	 4 --> logochange, identify, chassis, boot ipv6, sel ,psu
		//	 3 --> smbios, bmcver, scan, power, fru, sdr, mesensor, msr, hwinfo
		//	 1 --> ikvm, rest
		//	 9 --> raw, ntp
		//	100 --> other definition 
		//	0 --> LocalSaveDefault, LoadNodelist
		//	-1 --> Error Command
		/********************************************************************************/
		
		for(int i=0;i<commandArray_eight.length;i++) {
			// Comparing method.equals(entry) means the input is dereferenced, so the "method"
			// value must be non-null.
			if(method.equals(commandArray_eight[i])) {
				commandType = 8;
				return commandType;
			}
		}
		for(int i=0;i<commandArray_five.length;i++) {
			if(method.equals(commandArray_five[i])) {
				commandType = 5;
				return commandType;
			}
		}
		for(int i=0;i<commandArray_four.length;i++) {
			if(method.equals(commandArray_four[i])) {
				commandType = 4;
				return commandType;
			}
		}
		for(int i=0;i<commandArray_three.length;i++) {
			if(method.equals(commandArray_three[i])) {
				commandType = 3;
				return commandType;
			}
		}
		for(int i=0;i<commandArray_three_one.length;i++) {
			if(method.equals(commandArray_three_one[i])) {
				commandType = 9;
				return commandType;
			}
		}
		for(int i=0;i<commandArray_none.length;i++) {
			if(method.equals(commandArray_none[i])) {
				commandType = 0;
				return commandType;
			}
		}
		for(int i=0;i<commandArray_forSingleNode.length;i++) {
			if(method.equals(commandArray_forSingleNode[i])) {
				commandType = 1;
				return commandType;
			}
		}
		for(int i=0;i<commandArray_otherDef.length;i++) {
			if(method.equals(commandArray_otherDef[i])) {
				commandType = 100;
				return commandType;
			}
		}
		// Reached only when no table matched, so the value is still -1; the handlers have no case
		// for -1, and such a command invokes nothing.
		return commandType;
	}
	
	/**
	 * Range mode. Each call ends with start_ip, end_ip and rackType, and most calls begin with
	 * userName and userPasswd. The method name and the exact parameter classes must match a public
	 * method of GbtUtilityAPI, or getMethod throws NoSuchMethodException.
	 */
	public void scanCommand(int commandType, String method, JSONObject commandObj) throws 
						  NoSuchMethodException, SecurityException, IllegalAccessException, 
						  IllegalArgumentException, InvocationTargetException, InstantiationException {
		
		// Read for every command and passed as-is; a missing key passes null.
		String rackType = (String) commandObj.get("rackType");
		String action = null;
		// obj serves only to obtain the Class. Each invoke uses classTemp.newInstance(), which
		// creates a further instance per call and needs an accessible no-argument constructor.
		GbtUtilityAPI obj = new GbtUtilityAPI();
		Class classTemp = obj.getClass();
		
		Method methodTemp;
		
		// Only types 3, 4, 5, 8, 9 and 100 are handled; any other type leaves the switch without a
		// call.
		switch(commandType) {
			case 3:
				if(method.equals("scan")) { // the facade's Scan takes the range and type only
					classTemp.getMethod("Scan", String.class, String.class, String.class).invoke(classTemp.newInstance(), start_ip, end_ip, rackType);
					break;
				}
				// Every other type 3 name is called with five Strings. For example, "fru" calls
				// fru(userName, userPasswd, start_ip, end_ip, rackType).
				methodTemp = classTemp.getMethod(method, String.class, String.class, String.class, String.class, String.class);
				methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, start_ip, end_ip, rackType);
				break;
			case 4:
				action = (String) commandObj.get("action");
				// For logochange the "action" text becomes a String[]; for the other type 4 names
				// it stays a String.
				Object actionArg = facadeArg(method, action);
				// The third parameter class comes from the converted value, so the lookup matches
				// the facade's overload. "logochange" with action "a.bmp b.bmp" looks up
				// logochange(String, String, String[], String, String, String).
				methodTemp = classTemp.getMethod(method, String.class, String.class, facadeType(actionArg), String.class, String.class, String.class);
				methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, actionArg, start_ip, end_ip, rackType);
				break;
			case 5:
				action = (String) commandObj.get("action");
				String option = (String) commandObj.get("option");
				// For limit the "option" text becomes an int; pef and ipsrc keep it as a String.
				Object optionArg = facadeArg(method, option);
				// Here the converted option is the last parameter, after rackType. For example,
				// limit with option "30" looks up a method ending in int, and invoke unboxes
				// Integer 30 to match it.
				methodTemp = classTemp.getMethod(method, String.class, String.class, String.class, String.class, String.class, String.class, facadeType(optionArg));
				methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action, start_ip, end_ip, rackType, optionArg);
				break;
			case 8:
				/***************************** trap command *************************************/
				String ip1 = (String) commandObj.get("IP1");
				String ip2 = (String) commandObj.get("IP2");
				String ip3 = (String) commandObj.get("IP3");
				String ip4 = (String) commandObj.get("IP4");
				action = (String) commandObj.get("action");
		
				// Trap takes ten Strings: credentials, action, the range, rackType, then the four
				// trap addresses IP1 to IP4 in that order.
				methodTemp = classTemp.getMethod(method, String.class, String.class, String.class, String.class, String.class, 
												 String.class, String.class, String.class, String.class, String.class);
				methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action, start_ip, end_ip, rackType, ip1, ip2, ip3, ip4);
				break;
			case 9:
				// The value under "rawCommandData" is cast directly to String[] and passed as the
				// third argument.
				String[] rawCommandData = (String[]) commandObj.get("rawCommandData");
				methodTemp = classTemp.getMethod(method, String.class, String.class, String[].class, String.class, String.class, String.class);
				methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, rawCommandData, start_ip, end_ip, rackType);
				break;
			case 100:
				// rackst function name rackst
				if(method.equals("rackst")) {
					// Selects the rackst sub-function; an unmatched value leaves action1 null, and
					// null is passed as the action.
					String rackstFunc = (String) commandObj.get("rackFunc");		
					rackstDefinition action1 = null;
					if(rackstFunc.equals("update")) {
						String firmwarename = (String) commandObj.get("firmwarename");
						String enumName = (String) commandObj.get("enumName");
						// Any enumName other than "rmc" selects the fanboard device.
						if(enumName.equals("rmc")) {
							action1 = rackstDefinition.update.setDevAndFW(GbtDefinition.GbtDevice.rmc, firmwarename);
						} else {
							action1 = rackstDefinition.update.setDevAndFW(GbtDefinition.GbtDevice.fanboard, firmwarename);
						}						
					} else if(rackstFunc.equals("manage")) {
						String cmd = (String) commandObj.get("cmd");
						// The raw "cmd" text is handed to the manage definition unchanged.
						action1 = rackstDefinition.manage.setRMCcommand(cmd);
					}
				
					// The facade's rackst takes no user or password.
					methodTemp = classTemp.getMethod(method, rackstDefinition.class, String.class, String.class, String.class);
					// The argument order follows the getMethod call just above: definition first,
					// then the range and rackType.
					methodTemp.invoke(classTemp.newInstance(), action1, start_ip, end_ip, rackType);
				// loaddf function name loaddf	
				} else if (method.equals("loaddf")) {
					String loaddfFunc = (String) commandObj.get("loaddfFunc");
					loaddfDefinition dev = null;
					// Only exact "BIOS" or "BMC" select a device; any other value, including other
					// case variants, selects Cancel.
					if(loaddfFunc.equals("BIOS")) {
						dev = loaddfDefinition.BIOS;
					} else if (loaddfFunc.equals("BMC")) {
						dev = loaddfDefinition.BMC;
					} else {
						dev = loaddfDefinition.Cancel;
					}
					methodTemp = classTemp.getMethod(method, String.class, String.class, loaddfDefinition.class, String.class, String.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, dev, start_ip, end_ip, rackType);
				// rackex function name rackex	
				} else if (method.equals("rackex")) {
					String rackexFunc = (String) commandObj.get("rackexFunc");
					rackexDefinition action1 = null;
					// "update" reads three extra keys; "Dump" must match case exactly; any other
					// value selects unlock.
					if(rackexFunc.equals("update")) {
						String Firmware = (String) commandObj.get("Firmware");
						String boolTemp = (String) commandObj.get("auto");
						boolean auto = false;
						// Only the exact text "true" enables auto; "TRUE" or "yes" leave it false.
						if(boolTemp.equals("true")) auto = true;
						String MACList_path = (String) commandObj.get("MACList_path");
						action1 = rackexDefinition.update.setUpdateArgs(Firmware, auto, MACList_path);
					} else if (rackexFunc.equals("Dump")) {
						action1 = rackexDefinition.dump;
					} else {
						action1 = rackexDefinition.unlock;
					}
					methodTemp = classTemp.getMethod(method, String.class, String.class, rackexDefinition.class, String.class, String.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action1, start_ip, end_ip, rackType);
				// update function name update
				} else if (method.equals("update")) {
					String updateFunc = (String) commandObj.get("updateFunc");
					updateDefinition action1 = null;
					// The BMC and BIOS branches read the same keys and differ only in which
					// definition receives them.
					if(updateFunc.equals("BMC")) {
						JSONArray temp = (JSONArray) commandObj.get("firmwares");
						// Copies the JSON array into a String[] of the same length and order; an
						// empty array gives an empty String[].
						String[] firmwares = new String[temp.size()];
						for(int i=0;i<temp.size();i++) {
							firmwares[i] = (String) temp.get(i);
						}
						// autoMode arrives as text and is parsed, so "2" becomes 2; non-numeric
						// text throws NumberFormatException.
						int autoMode = Integer.parseInt((String) commandObj.get("autoMode"));
						String tftpPath = (String) commandObj.get("tftpPath");
						String tftpIP = (String) commandObj.get("tftpIP");
						String temp2 = (String) commandObj.get("Force");
						boolean Force = false;
						// Force is true only for the exact text "true".
						if(temp2.equals("true")) Force = true;
						action1 = updateDefinition.updBMC.setBMCupdateArgs(firmwares, autoMode, tftpPath, tftpIP, Force);
					} else if (updateFunc.equals("BIOS")) {
						JSONArray temp = (JSONArray) commandObj.get("firmwares");
						String[] firmwares = new String[temp.size()];
						for(int i=0;i<temp.size();i++) {
							firmwares[i] = (String) temp.get(i);
						}
						int autoMode = Integer.parseInt((String) commandObj.get("autoMode"));
						String tftpPath = (String) commandObj.get("tftpPath");
						String tftpIP = (String) commandObj.get("tftpIP");
						String temp2 = (String) commandObj.get("Force");
						boolean Force = false;
						if(temp2.equals("true")) Force = true;
						action1 = updateDefinition.updBIOS.setBIOSupdateArgs(firmwares, autoMode, tftpPath, tftpIP, Force);
					} else if (updateFunc.equals("CPLD")) {
						String CPLDfirmware = (String) commandObj.get("CPLDfirmware");
						String tftpIP = (String) commandObj.get("tftpIP");
						String tftpPath = (String) commandObj.get("tftpPath");
						String enumTemp = (String) commandObj.get("enum");
						
						// Only "bpb" and "mb" build a CPLD definition; any other "enum" value
						// leaves action1 null.
						if(enumTemp.equals("bpb")) {
							// When both TFTP keys are empty strings, the two-argument overload is
							// used; if either one is non-empty, both are passed with the
							// four-argument form.
							if(tftpIP.equals("") && tftpPath.equals("")) {
								action1 = updateDefinition.updCPLD.setCPLDupdateArgs(GbtDefinition.GbtDevice.bpb, CPLDfirmware);
							} else {
								action1 = updateDefinition.updCPLD.setCPLDupdateArgs(GbtDefinition.GbtDevice.bpb, CPLDfirmware, tftpIP, tftpPath);
							}
						} else if (enumTemp.equals("mb")) {
							if(tftpIP.equals("") && tftpPath.equals("")) {
								action1 = updateDefinition.updCPLD.setCPLDupdateArgs(GbtDefinition.GbtDevice.mb, CPLDfirmware);
							} else {
								action1 = updateDefinition.updCPLD.setCPLDupdateArgs(GbtDefinition.GbtDevice.mb, CPLDfirmware, tftpIP, tftpPath);
							}
						}
					} else if (updateFunc.equals("PSU")) {
						String PSUfirmware = (String) commandObj.get("PSUfirmware");
						String tftpIP = (String) commandObj.get("tftpIP");
						String tftpPath = (String) commandObj.get("tftpPath");
						
						// Same rule as for CPLD: both TFTP values empty selects the firmware-only
						// overload.
						if(tftpIP.equals("") && tftpPath.equals("")) {
							action1 = updateDefinition.updPSU.setPSUupdateArgs(PSUfirmware);
						} else {
							action1 = updateDefinition.updPSU.setPSUupdateArgs(PSUfirmware, tftpIP, tftpPath);
						}
					}
					// Every update sub-function ends at this one call; an updateFunc outside BMC,
					// BIOS, CPLD and PSU passes null as the definition.
					methodTemp = classTemp.getMethod(method, String.class, String.class, updateDefinition.class, String.class, String.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action1, start_ip, end_ip, rackType);
				// userapp function name userapp
				} else if (method.equals("userapp")) {
					String userappFunc = (String) commandObj.get("userappFunc");
					userappDefinition action1 = null;
					// Only "set" builds an account definition; any other userappFunc lists
					// accounts.
					if(userappFunc.equals("set")) {
						String username = (String) commandObj.get("username");
						String password = (String) commandObj.get("password");
						String userid = (String) commandObj.get("userid");
						String privTemp = (String) commandObj.get("priv");
						PrivilegeLevel priv = null;
						// Maps the exact level name to the IPMI PrivilegeLevel enum; an unmatched
						// name leaves priv null, and null is passed to setAccount.
						if(privTemp.equals("Callback")) priv = PrivilegeLevel.Callback;
						else if(privTemp.equals("User")) priv = PrivilegeLevel.User;
						else if(privTemp.equals("Operator")) priv = PrivilegeLevel.Operator;
						else if(privTemp.equals("Administrator")) priv = PrivilegeLevel.Administrator;
						else if(privTemp.equals("MaximumAvailable")) priv = PrivilegeLevel.MaximumAvailable;
						
						action1 = userappDefinition.Set.setAccount(username, password, userid, priv);					
					} else {
						action1 = userappDefinition.List;
					}
					methodTemp = classTemp.getMethod(method, String.class, String.class, userappDefinition.class, String.class, String.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action1, start_ip, end_ip, rackType);
				// vmcli function name vmcli	
				} else if (method.equals("vmcli")) {
					String vmcliFunc = (String) commandObj.get("vmcliFunc");
					vmcliDefinition action1 = null;
					// "Mount" reads the three media keys, the ISO one under lower-case "isoname";
					// any other value selects Umount.
					if(vmcliFunc.equals("Mount")) {
						String isoName = (String) commandObj.get("isoname");
						String floppyImg = (String) commandObj.get("floppyImg");
						String removableDev = (String) commandObj.get("removableDev");
						action1 = vmcliDefinition.Mount.setVertualMediaDevices(isoName, floppyImg, removableDev);
					} else {
						action1 = vmcliDefinition.Umount;
					}
					methodTemp = classTemp.getMethod(method, String.class, String.class, vmcliDefinition.class, String.class, String.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action1, start_ip, end_ip, rackType);
				// bmcutil function name bmcutil
				} else if (method.equals("bmcutil")) {
					String bmcutilFunc = (String) commandObj.get("bmcutilFunc");
					bmcutilDefinition action1 = null;
					// Each branch reads the path or file key its definition needs; a bmcutilFunc
					// outside these names leaves action1 null.
					if(bmcutilFunc.equals("prtsc")) {
						String DownloadPath = (String) commandObj.get("DownloadPath");
						action1 = bmcutilDefinition.prtsc.setDownloadImgPath(DownloadPath);
					} else if (bmcutilFunc.equals("reboot")) {
						action1 = bmcutilDefinition.reboot;
					} else if (bmcutilFunc.equals("smtp")) {
						String SMTPOption = (String) commandObj.get("SMTPOption");
						// Enable starts false and is set only by the "auth" or "email" option,
						// each with its own key and trigger text.
						boolean Enable = false;
						switch(SMTPOption) {
							case "sendinfo":
								String Infomation = (String) commandObj.get("message");
								action1 = bmcutilDefinition.SMTP.setSMTPSenderInfo(Infomation);
								break;
							case "serverAddr":
								String portNum = (String) commandObj.get("port");
								String serverIP = (String) commandObj.get("serverIP");
								// The port arrives as text, so "25" becomes 25 before being passed
								// with the server address.
								action1 = bmcutilDefinition.SMTP.setSMTPserverIP(Integer.parseInt(portNum), serverIP);
								break;
							case "auth":
								String turn2 = (String)commandObj.get("switch");
								// Authentication is enabled only when "switch" is exactly
								// "enable".
								if(turn2.equals("enable")) Enable = true;
								String Username = (String) commandObj.get("username");
								String Password = (String) commandObj.get("password");
								String STARTTLS_Mode = (String) commandObj.get("STARTTLS_Mode");
								String SASL_Mode = (String) commandObj.get("SASL_Mode");
								action1 = bmcutilDefinition.SMTP.setSMTPAuthority(Enable, Username, Password, STARTTLS_Mode, SASL_Mode);
								break;
							case "email":
								String AlertNum = (String) commandObj.get("number");
								String turn = (String)commandObj.get("turn");
								// The alert is enabled only when "turn" is exactly "on"; "number"
								// is parsed to int the same way as the port.
								if(turn.equals("on")) Enable = true;
								String DestinationIP = (String) commandObj.get("DestinationIP");
								String Description = (String) commandObj.get("message");
								action1 = bmcutilDefinition.SMTP.setSMTPEmail(Integer.parseInt(AlertNum), Enable, DestinationIP, Description);
								break;
						}
					} else if (bmcutilFunc.equals("backup")) {
						String DownloadPath = (String) commandObj.get("DownloadPath");
						action1 = bmcutilDefinition.backup.setDownloadBackupPath(DownloadPath);
					} else if (bmcutilFunc.equals("restore")) {
						String Backfile = (String) commandObj.get("Backfile");
						action1 = bmcutilDefinition.restore.setRestoreBackupFile(Backfile);
					} else if (bmcutilFunc.equals("phyinfo")) {
						String DownloadPath = (String) commandObj.get("DownloadPath");
						action1 = bmcutilDefinition.phyinfo.setPHYInfoDownloadPath(DownloadPath);
					} else if (bmcutilFunc.equals("bsexport")) {
						String DownloadPath = (String) commandObj.get("DownloadPath");
						action1 = bmcutilDefinition.bsexport.setExportBIOSSetupPath(DownloadPath);
					} else if (bmcutilFunc.equals("bsimport")) {
						String ImportFile = (String) commandObj.get("ImportFile");
						action1 = bmcutilDefinition.bsimport.setImportBIOSSetupFile(ImportFile);
					} else if (bmcutilFunc.equals("getsmarthdd")) {
						String DownloadPath = (String) commandObj.get("DownloadPath");
						action1 = bmcutilDefinition.getsmarthdd.getSmartHDDInfoPath(DownloadPath);
					} 
					// Every bmcutil sub-function ends at this call with the same parameter list.
					methodTemp = classTemp.getMethod(method, String.class, String.class, bmcutilDefinition.class, String.class, String.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action1, start_ip, end_ip, rackType);
				}
		}
	}
	
	/**
	 * Single-node mode. It follows the same branches and key rules as scanCommand, but each call
	 * ends with singleNode_ip instead of the range and rackType, so every facade signature here is
	 * three parameters shorter.
	 */
	public void singleCommand(int commandType, String method, JSONObject commandObj) throws 
					    NoSuchMethodException, SecurityException, IllegalAccessException, 
					    IllegalArgumentException, InvocationTargetException, InstantiationException { 
		String action = null;
		GbtUtilityAPI obj = new GbtUtilityAPI();
		Class classTemp = obj.getClass();
		
		Method methodTemp;
			
		// Logs the user, target address and method name before each call.
		System.out.println(userName + " : " + singleNode_ip + " : " + method);
				
		switch(commandType) {
			case 3:
				// No special case for "scan" here: every type 3 name, scan included, is looked up
				// as-is with two credentials and singleNode_ip.
				methodTemp = classTemp.getMethod(method, String.class, String.class, String.class);
				methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, singleNode_ip);
				break;
			case 4:
				action = (String) commandObj.get("action");
				Object actionArg = facadeArg(method, action);
				// As in range mode, the third parameter class follows the converted action:
				// String[] for logochange, String otherwise.
				methodTemp = classTemp.getMethod(method, String.class, String.class, facadeType(actionArg), String.class);
				methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, actionArg, singleNode_ip);
				break;
			case 5:
				action = (String) commandObj.get("action");
				String option = (String) commandObj.get("option");
				Object optionArg = facadeArg(method, option);
				// The option goes last, after the address; for limit it is an int.
				methodTemp = classTemp.getMethod(method, String.class, String.class, String.class, String.class, facadeType(optionArg));
				methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action, singleNode_ip, optionArg);
				break;
			case 8:
				/***************************** trap command *************************************/
				String ip1 = (String) commandObj.get("IP1");
				String ip2 = (String) commandObj.get("IP2");
				String ip3 = (String) commandObj.get("IP3");
				String ip4 = (String) commandObj.get("IP4");
				action = (String) commandObj.get("action");
		
				// Eight Strings: credentials, action, the node address, then IP1 to IP4.
				methodTemp = classTemp.getMethod(method, String.class, String.class, String.class, String.class, 
												 String.class, String.class, String.class, String.class);
				methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action, singleNode_ip, ip1, ip2, ip3, ip4);
				break;
			case 9:
				// Same String[] cast as in range mode, passed before the node address.
				String[] rawCommandData = (String[]) commandObj.get("rawCommandData");
				methodTemp = classTemp.getMethod(method, String.class, String.class, String[].class, String.class);
				methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, rawCommandData, singleNode_ip);
				break;
			case 100:
				// rackst function name rackst
				if(method.equals("rackst")) {
					// Any rackFunc other than "update" or "manage" leaves action1 null.
					String rackstFunc = (String) commandObj.get("rackFunc");
				
					rackstDefinition action1 = null;
					if(rackstFunc.equals("update")) {
						String firmwarename = (String) commandObj.get("firmwarename");
						String enumName = (String) commandObj.get("enumName");
						if(enumName.equals("rmc")) {
							action1 = rackstDefinition.update.setDevAndFW(GbtDefinition.GbtDevice.rmc, firmwarename);
						} else {
							action1 = rackstDefinition.update.setDevAndFW(GbtDefinition.GbtDevice.fanboard, firmwarename);
						}
					} else if(rackstFunc.equals("manage")) {
						String cmd = (String) commandObj.get("cmd");
						action1 = rackstDefinition.manage.setRMCcommand(cmd);
					}
				
					// Like range mode, no credentials are passed to rackst, only the definition
					// and the node address.
					methodTemp = classTemp.getMethod(method, rackstDefinition.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), action1, singleNode_ip);
				// loaddf function name loaddf	
				} else if (method.equals("loaddf")) {
					String loaddfFunc = (String) commandObj.get("loaddfFunc");
					loaddfDefinition dev = null;
					// Same mapping as in range mode: anything other than exact "BIOS" or "BMC"
					// selects Cancel.
					if(loaddfFunc.equals("BIOS")) {
						dev = loaddfDefinition.BIOS;
					} else if (loaddfFunc.equals("BMC")) {
						dev = loaddfDefinition.BMC;
					} else {
						dev = loaddfDefinition.Cancel;
					}
					
					methodTemp = classTemp.getMethod(method, String.class, String.class, loaddfDefinition.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, dev, singleNode_ip);
				// rackex function name rackex	
				} else if (method.equals("rackex")) {
					String rackexFunc = (String) commandObj.get("rackexFunc");
					rackexDefinition action1 = null;
					// Same rules as in range mode: auto needs exact "true", and any value other
					// than "update" or "Dump" selects unlock.
					if(rackexFunc.equals("update")) {
						String Firmware = (String) commandObj.get("Firmware");
						String boolTemp = (String) commandObj.get("auto");
						boolean auto = false;
						if(boolTemp.equals("true")) auto = true;
						String MACList_path = (String) commandObj.get("MACList_path");
						action1 = rackexDefinition.update.setUpdateArgs(Firmware, auto, MACList_path);
				    } else if (rackexFunc.equals("Dump")) {
						action1 = rackexDefinition.dump;
					} else {
						action1 = rackexDefinition.unlock;
					}
					methodTemp = classTemp.getMethod(method, String.class, String.class, rackexDefinition.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action1, singleNode_ip);
				// update function name update
				} else if (method.equals("update")) {
					String updateFunc = (String) commandObj.get("updateFunc");
					updateDefinition action1 = null;
					// The BMC and BIOS branches copy the firmware array, parse autoMode and read
					// Force exactly as in range mode.
					if(updateFunc.equals("BMC")) {
						JSONArray temp = (JSONArray) commandObj.get("firmwares");
						String[] firmwares = new String[temp.size()];
						for(int i=0;i<temp.size();i++) {
							firmwares[i] = (String) temp.get(i);
						}
						int autoMode = Integer.parseInt((String) commandObj.get("autoMode"));
						String tftpPath = (String) commandObj.get("tftpPath");
						String tftpIP = (String) commandObj.get("tftpIP");
						String temp2 = (String) commandObj.get("Force");
						boolean Force = false;
						if(temp2.equals("true")) Force = true;
						action1 = updateDefinition.updBMC.setBMCupdateArgs(firmwares, autoMode, tftpPath, tftpIP, Force);
					} else if (updateFunc.equals("BIOS")) {
						JSONArray temp = (JSONArray) commandObj.get("firmwares");
						String[] firmwares = new String[temp.size()];
						for(int i=0;i<temp.size();i++) {
							firmwares[i] = (String) temp.get(i);
						}
						int autoMode = Integer.parseInt((String) commandObj.get("autoMode"));
						String tftpPath = (String) commandObj.get("tftpPath");
						String tftpIP = (String) commandObj.get("tftpIP");
						String temp2 = (String) commandObj.get("Force");
						boolean Force = false;
						if(temp2.equals("true")) Force = true;
						action1 = updateDefinition.updBIOS.setBIOSupdateArgs(firmwares, autoMode, tftpPath, tftpIP, Force);
					} else if (updateFunc.equals("CPLD")) {
						String CPLDfirmware = (String) commandObj.get("CPLDfirmware");
						String tftpIP = (String) commandObj.get("tftpIP");
						String tftpPath = (String) commandObj.get("tftpPath");
						String enumTemp = (String) commandObj.get("enum");
						
						if(enumTemp.equals("bpb")) {
							// Both TFTP strings empty selects the short overload; otherwise the
							// four-argument form is used.
							if(tftpIP.equals("") && tftpPath.equals("")) {
								action1 = updateDefinition.updCPLD.setCPLDupdateArgs(GbtDefinition.GbtDevice.bpb, CPLDfirmware);
							} else {
								action1 = updateDefinition.updCPLD.setCPLDupdateArgs(GbtDefinition.GbtDevice.bpb, CPLDfirmware, tftpIP, tftpPath);
							}
						} else if (enumTemp.equals("mb")) {
							if(tftpIP.equals("") && tftpPath.equals("")) {
								action1 = updateDefinition.updCPLD.setCPLDupdateArgs(GbtDefinition.GbtDevice.mb, CPLDfirmware);
							} else {
								action1 = updateDefinition.updCPLD.setCPLDupdateArgs(GbtDefinition.GbtDevice.mb, CPLDfirmware, tftpIP, tftpPath);
							}
						}
					} else if (updateFunc.equals("PSU")) {
						String PSUfirmware = (String) commandObj.get("PSUfirmware");
						String tftpIP = (String) commandObj.get("tftpIP");
						String tftpPath = (String) commandObj.get("tftpPath");
						if(tftpIP.equals("") && tftpPath.equals("")) {
							action1 = updateDefinition.updPSU.setPSUupdateArgs(PSUfirmware);
						} else {
							action1 = updateDefinition.updPSU.setPSUupdateArgs(PSUfirmware, tftpIP, tftpPath);
						}
					}
					// Called once for every updateFunc; an unmatched one passes null.
					methodTemp = classTemp.getMethod(method, String.class, String.class, updateDefinition.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action1, singleNode_ip);
				// userapp function name userapp
				} else if (method.equals("userapp")) {
					String userappFunc = (String) commandObj.get("userappFunc");
					userappDefinition action1 = null;
					if(userappFunc.equals("set")) {
						String username = (String) commandObj.get("username");
						String password = (String) commandObj.get("password");
						String userid = (String) commandObj.get("userid");
						String privTemp = (String) commandObj.get("priv");
						PrivilegeLevel priv = null;
						// Same exact-name mapping to PrivilegeLevel; an unmatched name passes
						// null.
						if(privTemp.equals("Callback")) priv = PrivilegeLevel.Callback;
						else if(privTemp.equals("User")) priv = PrivilegeLevel.User;
						else if(privTemp.equals("Operator")) priv = PrivilegeLevel.Operator;
						else if(privTemp.equals("Administrator")) priv = PrivilegeLevel.Administrator;
						else if(privTemp.equals("MaximumAvailable")) priv = PrivilegeLevel.MaximumAvailable;
						action1 = userappDefinition.Set.setAccount(username, password, userid, priv);					
					} else {
						action1 = userappDefinition.List;
					}
					methodTemp = classTemp.getMethod(method, String.class, String.class, userappDefinition.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action1, singleNode_ip);
				// vmcli function name vmcli	
				} else if (method.equals("vmcli")) {
					String vmcliFunc = (String) commandObj.get("vmcliFunc");
					vmcliDefinition action1 = null;
					// "Mount" builds the media definition; anything else unmounts.
					if(vmcliFunc.equals("Mount")) {
						String isoName = (String) commandObj.get("isoname");
						String floppyImg = (String) commandObj.get("floppyImg");
						String removableDev = (String) commandObj.get("removableDev");
						action1 = vmcliDefinition.Mount.setVertualMediaDevices(isoName, floppyImg, removableDev);
					} else {
						action1 = vmcliDefinition.Umount;
					}
					methodTemp = classTemp.getMethod(method, String.class, String.class, vmcliDefinition.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action1, singleNode_ip);
				// bmcutil function name bmcutil
				} else if (method.equals("bmcutil")) {
					String bmcutilFunc = (String) commandObj.get("bmcutilFunc");
					bmcutilDefinition action1 = null;
					if(bmcutilFunc.equals("prtsc")) {
						String DownloadPath = (String) commandObj.get("DownloadPath");
						action1 = bmcutilDefinition.prtsc.setDownloadImgPath(DownloadPath);
					} else if (bmcutilFunc.equals("reboot")) {
						action1 = bmcutilDefinition.reboot;
					} else if (bmcutilFunc.equals("smtp")) {
						String SMTPOption = (String) commandObj.get("SMTPOption");
						boolean Enable = false;
						// Each SMTP option builds its own variant; an option outside these four
						// leaves action1 null.
						switch(SMTPOption) {
							case "sendinfo":
								String Infomation = (String) commandObj.get("message");
								action1 = bmcutilDefinition.SMTP.setSMTPSenderInfo(Infomation);
								break;
							case "serverAddr":
								String portNum = (String) commandObj.get("port");
								String serverIP = (String) commandObj.get("serverIP");
								action1 = bmcutilDefinition.SMTP.setSMTPserverIP(Integer.parseInt(portNum), serverIP);
								break;
							case "auth":
								String turn2 = (String)commandObj.get("switch");
								if(turn2.equals("enable")) Enable = true;
								String Username = (String) commandObj.get("username");
								String Password = (String) commandObj.get("password");
								String STARTTLS_Mode = (String) commandObj.get("STARTTLS_Mode");
								String SASL_Mode = (String) commandObj.get("SASL_Mode");

								action1 = bmcutilDefinition.SMTP.setSMTPAuthority(Enable, Username, Password, STARTTLS_Mode, SASL_Mode);
								break;
							case "email":
								String AlertNum = (String) commandObj.get("number");
								String turn = (String)commandObj.get("turn");
								if(turn.equals("on")) Enable = true;
								String DestinationIP = (String) commandObj.get("DestinationIP");
								String Description = (String) commandObj.get("message");
								action1 = bmcutilDefinition.SMTP.setSMTPEmail(Integer.parseInt(AlertNum), Enable, DestinationIP, Description);
								break;
						}
					} else if (bmcutilFunc.equals("backup")) {
						String DownloadPath = (String) commandObj.get("DownloadPath");
						action1 = bmcutilDefinition.backup.setDownloadBackupPath(DownloadPath);
					} else if (bmcutilFunc.equals("restore")) {
						String Backfile = (String) commandObj.get("Backfile");
						action1 = bmcutilDefinition.restore.setRestoreBackupFile(Backfile);
					} else if (bmcutilFunc.equals("phyinfo")) {
						String DownloadPath = (String) commandObj.get("DownloadPath");
						action1 = bmcutilDefinition.phyinfo.setPHYInfoDownloadPath(DownloadPath);
					} else if (bmcutilFunc.equals("bsexport")) {
						String DownloadPath = (String) commandObj.get("DownloadPath");
						action1 = bmcutilDefinition.bsexport.setExportBIOSSetupPath(DownloadPath);
					} else if (bmcutilFunc.equals("bsimport")) {
						String ImportFile = (String) commandObj.get("ImportFile");
						action1 = bmcutilDefinition.bsimport.setImportBIOSSetupFile(ImportFile);
					} else if (bmcutilFunc.equals("getsmarthdd")) {
						String DownloadPath = (String) commandObj.get("DownloadPath");
						action1 = bmcutilDefinition.getsmarthdd.getSmartHDDInfoPath(DownloadPath);
					} 
					// The same parameter list serves every bmcutil sub-function.
					methodTemp = classTemp.getMethod(method, String.class, String.class, bmcutilDefinition.class, String.class);
					methodTemp.invoke(classTemp.newInstance(), userName, userPasswd, action1, singleNode_ip);
				}
		}	
	}
	
	/**
	 * Node-list mode passes neither addresses nor credentials: each call carries only the
	 * command-specific arguments. Type 100 commands have no case here and invoke nothing.
	 */
	public void nodeListCommand(int commandType, String method, JSONObject commandObj) throws 
					    NoSuchMethodException, SecurityException, IllegalAccessException, 
					    IllegalArgumentException, InvocationTargetException, InstantiationException { 
		String action = null;
		GbtUtilityAPI obj = new GbtUtilityAPI();
		Class classTemp = obj.getClass();
		
		Method methodTemp;
		
		// Only types 3, 4, 5, 8 and 9 are handled; any other type, including 100, falls through
		// without a call.
		switch(commandType) {
			case 3:
				// Type 3 methods are looked up with no parameters, so "scan" maps to scan() and
				// "fru" to fru().
				methodTemp = classTemp.getMethod(method);
				methodTemp.invoke(classTemp.newInstance());
				break;
			case 4:
				action = (String) commandObj.get("action");
				Object actionArg = facadeArg(method, action);
				// The single parameter is the converted action, for example String[] for
				// logochange or String for boot.
				methodTemp = classTemp.getMethod(method, facadeType(actionArg));
				methodTemp.invoke(classTemp.newInstance(), actionArg);
				break;
			case 5:
				action = (String) commandObj.get("action");
				String option = (String) commandObj.get("option");
				Object optionArg = facadeArg(method, option);
				// For limit with no "option" key, facadeArg yields 0, so limit(String, int)
				// receives 0.
				methodTemp = classTemp.getMethod(method, String.class, facadeType(optionArg));
				methodTemp.invoke(classTemp.newInstance(), action, optionArg);
				break;
			case 8:
				/***************************** trap command *************************************/
				String ip1 = (String) commandObj.get("IP1");
				String ip2 = (String) commandObj.get("IP2");
				String ip3 = (String) commandObj.get("IP3");
				String ip4 = (String) commandObj.get("IP4");
				action = (String) commandObj.get("action");
		
				// Five Strings: the action followed by the four trap addresses.
				methodTemp = classTemp.getMethod(method, String.class, String.class, String.class, String.class, String.class);
				methodTemp.invoke(classTemp.newInstance(), action, ip1, ip2, ip3, ip4);
				break;
			case 9:
				String[] rawCommandData = (String[]) commandObj.get("rawCommandData");
				methodTemp = classTemp.getMethod(method, String[].class);
				// The cast to Object makes invoke treat the array as one argument; passed bare,
				// the String[] would be taken as the varargs array itself and spread into separate
				// arguments.
				methodTemp.invoke(classTemp.newInstance(), (Object)rawCommandData);
				break;
		}	
	}

	/** The facade takes limit's value as an int (none for deactivate) and logochange's arguments as a String[]. */
	private static Object facadeArg(String method, String value) {
		// limit becomes an int: "30" gives 30, and a null value gives 0. Non-numeric text throws
		// NumberFormatException, which callers catch as IllegalArgumentException.
		if(method.equals("limit")) return Integer.valueOf(value == null ? "0" : value);
		// Trims, then splits on runs of whitespace: "  a.bmp   b.bmp " gives ["a.bmp", "b.bmp"].
		// An empty string gives a one-element array holding "".
		if(method.equals("logochange")) return value.trim().split("\\s+");
		// Every other method name keeps the JSON text unchanged, null included.
		return value;
	}
	
	/**
	 * Maps a converted argument to the parameter class getMethod needs. Integer gives the
	 * primitive int.class, because an Integer.class lookup would not match an int parameter.
	 * String[] gives String[].class, and anything else, null included, gives String.class.
	 */
	private static Class<?> facadeType(Object arg) {
		return arg instanceof Integer ? int.class : arg instanceof String[] ? String[].class : String.class;
	}
}
