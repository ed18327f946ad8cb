/*
 * Wraps Apache Commons CLI for the utility's front end. A set*Options method must run first,
 * because it creates the options and parser and sets the mode flags. parser then stores the
 * credentials and node-list name in globals and loads node state from -H, a -S scan, -R or the
 * node-list file. getCommandName and getRestArgument split the remaining arguments into the
 * command word and its parameters.
 */
package Gbt.utility.Common;

import Gbt.server.Common.Define;
import Gbt.server.file.GbtFileRead;
import Gbt.server.todormcpping.validateIPAddress;
import Gbt.utility.AssignRMC.AssignRMCCommandLine;
import Gbt.utility.ScanBMC.ScanCommandLine;
import Gbt.utility.menu.GbtUtility;

import java.util.ArrayList;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class ParserArgument {

	private boolean success;
	private CommandLine line;
	private CommandLineParser parser;
	private Options options;

	private String[] IPAddress;
	/**
	 * localMode lets parser succeed without any node list when no address option is given;
	 * singleMode requires -H instead.
	 */
	private boolean localMode = true;
	private boolean singleMode = false;

	public ParserArgument() {
		success = false;
	}
	
	/**
	 * Clears localMode, so a command with no -H, -S or -R loads the node-list file.
	 */
	public void setAllOptions() {
		localMode = false;
		options = new Options();
		options.addOption("H", "hostname", true, "execute command by this IP.");
		options.addOption("S", "scan", true,
				"do scan ip range for this option, \ne.g. -s 10.1.27.1,10.1.27.15,Standard");
		options.addOption("R", "rmc", true, 
				"assign rmc a and rmc b ip for this option, \n" +
						"e.g. -R 10.1.27.1,10.1.27.15,OR20");
		options.addOption("U", "username", true, "set bmc's username");
		options.addOption("P", "password", true, "set bmc's password");
		options.addOption("h", "help", false, "print help message");
		options.addOption("F", "file", true, "assign a sepcific nodelist");

		parser = new BasicParser();
	}
	
	
	public void setSingleOptions() {
		localMode = false;
		options = new Options();
		options.addOption("H", "hostname", true, "execute command by this IP.");
		options.addOption("U", "username", true, "set bmc's username");
		options.addOption("P", "password", true, "set bmc's password"); 
		options.addOption("h", "help", false, "print help message");
		parser = new BasicParser();
		singleMode = true;
	}

	
	
	public void setNoSingleOptions() {
		localMode = false;
		options = new Options();
		options.addOption("S", "scan", true,
				"do scan ip range for this option, \ne.g. -s 10.1.27.1,10.1.27.15,Standard");
		options.addOption("R", "rmc", true, 
				"assign rmc a and rmc b ip for this option, \n" +
						"e.g. -R 10.1.27.1,10.1.27.15,OR20");
		options.addOption("U", "username", true, "set bmc's username");
		options.addOption("P", "password", true, "set bmc's password");
		options.addOption("h", "help", false, "print help message");
		options.addOption("F", "file", true, "assign a sepcific nodelist");

		parser = new BasicParser();
	}
	
	

	/**
	 * Only help is accepted, and localMode makes parser succeed without any node list.
	 */
	public void setNoOptions() {
		localMode = true;
		options = new Options();
		options.addOption("h", "help", false, "print help message");
		parser = new BasicParser();
	}
	
	

	public void setScanOptions() {
		localMode = true;
		options = new Options();
		options.addOption("h", "help", false, "print help message");
		options.addOption("F", "file", true, "assign a sepcific nodelist");
		options.addOption("U", "username", true, "set bmc's username");
		options.addOption("P", "password", true, "set bmc's password"); 
		parser = new BasicParser();
	}
	
	

	public void parser(String[] argc) {

		try {

			line = parser.parse(options, argc);
			// Help returns before any global is written, and success stays false.
			if (line.hasOption("h")) {
				return ;
			}

			// The file name defaults to Nodelist.log when -F is absent.
			GbtUtility.nodeListName = line.getOptionValue("F", "Nodelist.log");
			// Set before the address options, so the scan of -S logs in with them too. Missing -U or
			// -P fall back to fixed defaults.
			Define.UserDefine.username = line.getOptionValue("U", "admin");
			Define.UserDefine.password = line.getOptionValue("P", "password"); 
			
			 // The -H branch is tested before -R, so with both given -R is ignored; with -H and -S
			 // together, success keeps its previous value.
			 if (line.hasOption("H") && line.hasOption("S")) {
					System.out.println("Can not execute command with" +
							" both -H and -S are exist.");
			}  else if (line.hasOption("H")) {
				String IP = line.getOptionValue("H");
				if (validateIPAddress.isValidateIP(IP)) {
					ArrayList<String> bmcIPList = new ArrayList<String>();
					bmcIPList.add("Single IP mode");
					// Builds a one-node list in the "Single IP mode" format, so setNodeState
					// records a Standard node with the NM flag set and product ID 0,0.
					bmcIPList.add(IP + "/true/Standard/0/0");
					buildNodelisttoSystemMem(bmcIPList);
					GbtUtility.singleIP = true;
					success = true;
				} else {
					success = false;
				}
			} else if (line.hasOption("S")) {

				String argument = line.getOptionValue("S");
				String[] utilityargc = argument.split(",");
				ScanCommandLine scan = new ScanCommandLine();
				scan.setParameter(utilityargc);
				scan.run();
	
				if(readNodelist(GbtUtility.nodeListName)) {
					success = true;
				}
			} else if (line.hasOption("R")) {

				String argument = line.getOptionValue("R");
				String[] utilityargc = argument.split(",");
				// success is set true here without loading any node state.
				AssignRMCCommandLine scan = new AssignRMCCommandLine();
				scan.setParameter(utilityargc);
				scan.run();

				success = true;
			} else {

				// No address option: single mode demands -H, local mode needs nothing, and
				// otherwise the node-list file must be readable.
				if (singleMode) {
					System.out.println("Please use \"-H ip\" on this command.");
					success = false;
				} else if (localMode) {
					success = true;
				} else if (readNodelist(GbtUtility.nodeListName)) {
					success = true;
				}
			}

		} catch (ParseException e) {
			success = false;
			System.out.println("Current command does not support, " + e.getMessage());
		}
	}

	/**
	 * On a read error it prints a hint and returns false, leaving the global maps unchanged.
	 */
	public boolean readNodelist(String nodeListName) {
		GbtFileRead src = new GbtFileRead(nodeListName);
		if (!src.isError()) {
			ArrayList<String> srclist = (ArrayList<String>) src.getReadList();
			buildNodelisttoSystemMem(srclist);
			return true;
		} else {
			System.out.println("\"" + nodeListName + "\", no such file, please do scan first ex: java -jar GbtUtility.jar scan");
			System.out.println("or follow below rule:");
			return false;
		}
	}
	
	
	/**
	 * Replaces the global node and rack maps, then caches the filtered IP list for getIPArray.
	 */
	public void buildNodelisttoSystemMem(ArrayList<String> arraylist){
		CommonFunction.setNodeState(arraylist);
		IPAddress = CommonFunction.getIPList();
	}
	
	public String[] getIPArray() {
		return IPAddress;
	}

	public void printOptionHelp(String usage) {		
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp(usage, options);
	}
	
	public String getCommandName(String[] argc) {
		try {
			line = parser.parse(options, argc);
			String[] args = line.getArgs();
			if (args.length == 0) {
				return "help";
			} else {
				return args[0];
			}
		} catch (ParseException e) {
			System.out.println("Invalid option value: " + e.getMessage());
		}
		return "help";
	}
	
	/**
	 * Drops the command word, so [boot, pxe] gives [pxe]. With no remaining arguments the length
	 * -1 throws NegativeArraySizeException, and before any parse line is null.
	 */
	public String[] getRestArgument() {
		String[] restArgc = line.getArgs();
		String[] utilityargc = new String[restArgc.length -1];
		for (int i = 0; i < utilityargc.length; i++) {
			utilityargc[i] = restArgc[i + 1];
		}
		return utilityargc;
	}
	
	public boolean isSuccess() {
		return success;
	}
}
