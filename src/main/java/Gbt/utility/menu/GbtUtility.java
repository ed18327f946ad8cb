/*
 * Command-line entry point that maps a command word to its handler and runs it. main first merges
 * default credentials from ./bmcfile.txt into the arguments, then finds the command name. For a
 * known command it sets up paths and the log folder, parses options with a set chosen for that
 * command, and hands the leftover arguments to the handler. Unknown commands, parse failures and
 * argument errors print option help and a menu or the handler's usage. All state lives in static
 * fields, and main fills them in a fixed order.
 */
package Gbt.utility.menu;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.createLogFolder;
import Gbt.utility.API.GbtUtilityJSONParser;
import Gbt.utility.BMCUtils.BMCUtilSubCommandLine;
import Gbt.utility.BMCVersion.BMCVersionCommandLine;
import Gbt.utility.BootPriority.BootCommandLine;
import Gbt.utility.Chassis.ChassisCommandLine;
import Gbt.utility.Common.ParserArgument;
import Gbt.utility.FRU.FRUCommandLine;
import Gbt.utility.GPUFanPolicy.GPUFanPolicyCommandLine;
import Gbt.utility.HDDInfo.HDDInfoCommandLine;
import Gbt.utility.IKVM.LaunchiKVMCommandLine;
import Gbt.utility.IPSrc.IPSrcCommandLine;
import Gbt.utility.IPv6Config.ConfigCommandLine;
import Gbt.utility.Identify.IDCommandLine;
import Gbt.utility.LDAP.LDAPCommandLine;
import Gbt.utility.LoadDefault.LoadDefaultCommandLine;
import Gbt.utility.Local.LocalSubCommandLine;
import Gbt.utility.LogoChange.LogoChangeCommandLine;
import Gbt.utility.MAC.MACListCommandLine;
import Gbt.utility.MSR.MSRCommandLine;
import Gbt.utility.MultiNode.MultiNodeSubCommandLine;
import Gbt.utility.NTP.NTPCommandLine;
import Gbt.utility.Openrack10.RacklutionSTSubCommandLine;
import Gbt.utility.Openrack20.RacklutionEXSubCommandLine;
import Gbt.utility.Openrack25.OpenRack25SubCommandLine;
import Gbt.utility.PEF.PEFCommandLine;
import Gbt.utility.PSU.PSUCommandLine;
import Gbt.utility.Power.PowerCommandLine;
import Gbt.utility.PowerLimit.LimitCommandLine;
import Gbt.utility.RAW.RawCommandLine;
import Gbt.utility.Redfish.RedfishSubCommandLine;
import Gbt.utility.SDR.MECommandLine;
import Gbt.utility.SDR.SDRCommandLine;
import Gbt.utility.SEL.SELCommandLine;
import Gbt.utility.SMBIOS.SMBIOSCommandLine;
import Gbt.utility.ScanBMC.ScanCommandLine;
import Gbt.utility.Trap.TrapCommandLine;
import Gbt.utility.Update.UpdateSubCommandLine;
import Gbt.utility.UserAccount.UserAccountSubCommand;
import Gbt.utility.vmclitool.vmcliSubCommandLine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.apache.log4j.Logger;

public class GbtUtility {
	public static String nodeListName;
	public static Logger logger = Logger.getLogger(GbtUtility.class);
	public static boolean singleIP = false;
	/**
	 * Maps each command word to its handler; initCommandMap fills it once per run.
	 */
	public static HashMap<String, GbtUtilityInterface> CommandMap = new HashMap<String, GbtUtilityInterface>();
	
	/**
	 * These three lists choose which option set the parser accepts for a command word.
	 */
	private static ArrayList<String> noOptionsList = new ArrayList<String>();
	private static ArrayList<String> noSingleOptionsList = new ArrayList<String>();
	private static ArrayList<String> scanOptionsList = new ArrayList<String>();

	private static ParserArgument parserArg = new ParserArgument();
	
	/**
	 * Optional file whose first two whitespace-separated tokens become the -U and -P values.
	 */
	private static String fileName = "./bmcfile.txt";
	
	/**
	 * The argument array that is actually parsed. checkBMCFile sets it, so checkBMCFile must run
	 * before getCommandName and parser.
	 */
	private static String [] newArgc = null;

	public static void main(String[] argc) {
		System.out.println("***********************");
		System.out.println("* GIGABYTE CLI v1.00  *");
		System.out.println("***********************");
		// All options are enabled for the first pass that finds the command name;
		// intiParserOptions later resets the set for that command.
		parserArg.setAllOptions();
		// if exist bmcfile file, combine default value to argc
		checkBMCFile(argc);
		String functionName = parserArg.getCommandName(newArgc);
		// The empty check looks at the original argc, so the menu still shows when the file has
		// added the -U/-P pair to newArgc.
		if (argc.length == 0) {
			printMenu();
			System.exit(0);
		}

		initCommandMap();
		intiParserOptions(functionName);

		GbtUtilityInterface gbt = CommandMap.get(functionName);
		if (gbt != null) {
			// Properties are loaded first, and the assignments that follow then replace the log,
			// base and upload paths for command-line runs.
			Define.UserDefine.loadProperties();
			Define.UserDefine.commandLineMode = true;
			Define.UserDefine.LogPath = "./logs/";
			Define.UserDefine.basePath = "";
			Define.UserDefine.OR20UpdateFilePath = "";
			Define.UserDefine.OR10UpdateFilePath = "";
            Define.UserDefine.OR10UpdateFileUploadPath = "./";
            Define.UserDefine.BMCFirmwareUploadPath = "./";
			Define.UserDefine.BIOSUploadPath = "./";
			
			createLogFolder clf = new createLogFolder();
			clf.createFolder(Define.UserDefine.LogPath);
			// Parsing uses newArgc, so the credentials from the file count as -U and -P options.
			parserArg.parser(newArgc);
			// On a parse failure the handler never runs. The help command prints option help and
			// the menu; any other command prints its own usage and help.
			if (!parserArg.isSuccess()) {
				if (functionName.equals("help")) {
					parserArg.printOptionHelp(" ");
					printMenu();
				}
				else {
					parserArg.printOptionHelp(gbt.getCommandUsage());
					gbt.printHelpMessage();
				}
				return;
			}
			// ArgumentNotCorrectException prints usage and help, and any other exception prints
			// only its message.
			try {
				gbt.setParameter(parserArg.getRestArgument());
				gbt.run();
			} catch (ArgumentNotCorrectException ane) {
				System.out.println("usage: " + gbt.getCommandUsage() + "\n");
				gbt.printHelpMessage();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		} else {
			parserArg.printOptionHelp("java -jar GbtUtility.jar <options> command <parameters>");
			printMenu();
		}
	}

	private static void initCommandMap() {

		CommandMap.put("scan", new ScanCommandLine());
		CommandMap.put("chassis", new ChassisCommandLine());
		CommandMap.put("limit", new LimitCommandLine());
		CommandMap.put("boot", new BootCommandLine());
		CommandMap.put("trap", new TrapCommandLine());
		CommandMap.put("pef", new PEFCommandLine());
		CommandMap.put("ipv6", new ConfigCommandLine());
		CommandMap.put("power", new PowerCommandLine());
		CommandMap.put("sel", new SELCommandLine());
		CommandMap.put("fru", new FRUCommandLine());
		CommandMap.put("sdr", new SDRCommandLine());
		CommandMap.put("mesensor", new MECommandLine());
		CommandMap.put("msr", new MSRCommandLine());
		CommandMap.put("psu", new PSUCommandLine());
		CommandMap.put("ipsrc", new IPSrcCommandLine());
		CommandMap.put("hwinfo", new HDDInfoCommandLine());
		CommandMap.put("logochange", new LogoChangeCommandLine());
		CommandMap.put("smbios", new SMBIOSCommandLine());
		CommandMap.put("loaddf", new LoadDefaultCommandLine());
		CommandMap.put("rackst", new RacklutionSTSubCommandLine());
		CommandMap.put("rackex", new RacklutionEXSubCommandLine());
		CommandMap.put("rack25", new OpenRack25SubCommandLine());
		CommandMap.put("multinode", new MultiNodeSubCommandLine());
		CommandMap.put("update", new UpdateSubCommandLine());
		CommandMap.put("local", new LocalSubCommandLine());
		CommandMap.put("ikvm", new LaunchiKVMCommandLine());
		CommandMap.put("identify", new IDCommandLine());
		CommandMap.put("bmcver", new BMCVersionCommandLine());
		CommandMap.put("raw", new RawCommandLine());
		CommandMap.put("userapp", new UserAccountSubCommand());		
		CommandMap.put("vmcli", new vmcliSubCommandLine());		
		CommandMap.put("jsonparser", new GbtUtilityJSONParser());
		CommandMap.put("ntp", new NTPCommandLine());
		CommandMap.put("bmcutil", new BMCUtilSubCommandLine());
		CommandMap.put("mac", new MACListCommandLine());
		CommandMap.put("redfish",new RedfishSubCommandLine());
		CommandMap.put("gpufan", new GPUFanPolicyCommandLine());
		CommandMap.put("ldap", new LDAPCommandLine());

		// scan gets the scan option set, the words in noOptionsList get no options, and rackex and
		// rack25 get the no-single option set.
		scanOptionsList.add("scan");
		
		noOptionsList.add("local");
		noOptionsList.add("jsonparser");
		noOptionsList.add("rest");

        noSingleOptionsList.add("rackex");
		noSingleOptionsList.add("rack25");
	}

	/**
	 * The lists are checked in order, so a word in more than one list takes the first match. Every
	 * other word, including unknown ones, gets all options.
	 */
	private static void intiParserOptions(String functionName) {
		if (noOptionsList.contains(functionName)) {
			parserArg.setNoOptions();
		} else if (noSingleOptionsList.contains(functionName)) {
			parserArg.setNoSingleOptions();
		} else if (scanOptionsList.contains(functionName)) {
			parserArg.setScanOptions();
		} else {
			parserArg.setAllOptions();
		}
	}

	/**
	 * Prints the part of the classpath resource readme.txt that lies between the line containing
	 * end2.Options and the line containing end3.Commands. Neither marker line is printed.
	 */
	private static void printMenu() {
		
		String everything = "";
		try { 
		    try (BufferedReader br = new BufferedReader(
		    		new InputStreamReader(GbtUtility.class.getResourceAsStream("/Gbt/utility/menu/readme.txt")))) {
		        StringBuilder sb = new StringBuilder();
		        String line = br.readLine();
		        boolean lock = false;
		        // The line read before the loop is never tested against the markers, because each
		        // pass reads the next line first.
		        while (line != null) { 
		            line = br.readLine();
		            if(line.contains("end2.Options")) {
		            	lock = true;
		            }
		            
		            if( lock && !(line.contains("end2.Options")) && (!(line.contains("end3.Commands"))) ) {
		            	sb.append(line); 
		            	sb.append(System.lineSeparator());
		            }
		            
		            if(line.contains("end3.Commands")) {
		            	lock = false;
		            	break;
		            }
		        }
		        everything = sb.toString();
		        System.out.println( everything );
		    }  	
		        
		} catch (Exception e) {
		      e.printStackTrace();
		}
	}
	
	/**
	 * Builds newArgc from argc. When the file exists it inserts -U, the first token, -P and the
	 * second token; otherwise it uses argc unchanged. Reading stops after two tokens, and a file
	 * with fewer tokens leaves the matching slot null.
	 */
	private static void checkBMCFile(String [] argc) {
		String [] data = new String [2];
		int count = 0;
		File file = new File(fileName);
		if(file.exists()) {
			Scanner scanner;
			try {
				scanner = new Scanner(file);
				while(scanner.hasNext() && count < data.length) {
					data[count] = scanner.next();
					count++;
				}
				scanner.close();
				// Four extra slots hold -U, the user, -P and the password, after at most two
				// arguments. Every index after them copies argc[i-4].
				int arrayNum = argc.length + 4;
				int head = Math.min(2, argc.length);
				newArgc = new String [arrayNum];
				for(int i = 0 ; i <arrayNum; i++) {
					if(i < head)
						newArgc[i] = argc[i];
					else if(i == head)
						newArgc[i] = "-U";
					else if(i == head + 1)
						newArgc[i] = data[0];
					else if(i == head + 2)
						newArgc[i] = "-P";
					else if(i == head + 3)
						newArgc[i] = data[1];
					else {
						newArgc[i] = argc[i-4];
					}
						
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("======Not found bmc default file, so use default values=====");
			newArgc = argc;
		}
	}
	
}
