/*
 * Runs an external BMC web utility script against one node and records what it printed. The
 * constructor runs a local command to learn the OS type and architecture. ArgcCheckAndRebuild then
 * sets the script key, argument string and success marker for the chosen function. execute runs
 * the script and counts it a success when its output contains the marker. All output goes into one
 * Result buffer, which writeLogFile saves, so calls must come in that order.
 */
package Gbt.utility.BMCUtils;

import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.file.GbtFileWrite;

import java.util.ArrayList;

public class PhantomJSCore implements BMCUtilCore {
	
	private String 		FunctionCode;
	/**
	 * Set only by DetectOSArch during construction; stays empty on a platform that is neither Unix
	 * nor Windows, which sends execute to its default branch and the argument builders to their
	 * non-Unix branches.
	 */
	private String 		ostype = "";
	private boolean 	isX64OS;
	/**
	 * Only ever appended to, never cleared, so reusing one instance for several nodes puts every
	 * node's output into each later log.
	 */
	private String		Result = "";
	private String 		Argcs = "";
	/**
	 * On Unix this is the first argument to bmcWeb.sh; on Windows it is the script file handed to
	 * casperjs. It also prefixes every Result line.
	 */
	private String		executeKey = "";
    /**
     * Substring the script's standard output must contain for execute to report success.
     */
    private String		successKey = "";

	
	public PhantomJSCore(String FunctionCode) {
		this.FunctionCode = FunctionCode;
		// DetectOSArch also sets ostype, which ArgcCheckAndRebuild branches on, so it has to run
		// here, before any argument check.
		this.isX64OS = DetectOSArch();
	}
	
	/**
	 * Returns false for an unknown function name or a wrong argument count; true means executeKey,
	 * successKey and, where needed, Argcs are ready for execute.
	 */
	public boolean ArgcCheckAndRebuild(String [] argc) {
		switch (FunctionCode) {
    	case "reboot" : 
    		return rebootBMCArgc(argc);
    	case "prtsc" : 
    		return prtscArgc(argc);
    	case "backup" :
    		return backupArgc(argc);
    	case "restore":
    		return restoreArgc(argc);
    	case "phyinfo":
    		return phyinfoArgc(argc);
    	case "bsexport":
    		return bsexportArgc(argc);
    	case "bsimport":
    		return bsimportArgc(argc);
    	case "getsmarthdd":
    		return getSmartHDDArgc(argc);
    	default:
    		System.out.println("Invalid BMC Web Utility Function name");
    		return false;
        }
	}
	
	/**
	 * Returns true only when the command ran without error and its output holds successKey; every
	 * other path returns false after writing the reason into Result. For reboot on Unix the
	 * command is "./bmcWeb.sh reboot <ip> <user> <password> " with Argcs empty.
	 */
	public boolean execute(String ipAddress) {
		switch (ostype) {
			case "Unix" : 
				GbtSendLocalCommand JSexecute = new GbtSendLocalCommand("./bmcWeb.sh " + executeKey + " " + ipAddress +" " + Define.UserDefine.username + " " + Define.UserDefine.password + " " + Argcs, "./bmcWebUtils");
				// On a command error only the error stream is logged, not the standard output.
				if(!JSexecute.isError()){
					Result += "[" + executeKey + " : execute] " + "Start BMC Web Utility : " + ipAddress + "\n";
					// Success rests on a plain substring match; both branches copy each output
					// line into Result so the log carries the script's own messages.
					if (JSexecute.getInputStream().contains(successKey)) {
			            String jsmessage[] = JSexecute.getInputStream().split("\n");
			            for (int i = 0 ; i < jsmessage.length ; i++ ) {
			        	Result += "[" + executeKey + " : execute] " + jsmessage[i] + "\n";
			            }
			            Result += "[" + executeKey + " : execute] BMC Web Utility Success on node : " + ipAddress + "\n";
			            return true;
					} else 	{
			            String jsmessage[] = JSexecute.getInputStream().split("\n");
			            for (int i = 0 ; i < jsmessage.length ; i++ ) {
			                Result += "[" + executeKey + " : execute] " + jsmessage[i] + "\n";
			            }
			            Result += "[" + executeKey + " : execute] BMC Web Utility Fail on node : " + ipAddress + "\n";
					}
				} else {
					Result += "[" + executeKey + " : execute] " + "Error messages :\n" + JSexecute.getErrorStream();
					
				}
				break;
				
			case "Windows" :
				// 32-bit Windows is refused outright, while the Unix branch never consults
				// isX64OS.
				if(isX64OS) {
					GbtSendLocalCommand JSexecute_win = new GbtSendLocalCommand("casperjs.exe --ignore-ssl-errors=true " + executeKey + " " + ipAddress +" " + Define.UserDefine.username + " " + Define.UserDefine.password + " " + Argcs, "bmcWebUtils\\bin");
					if(!JSexecute_win.isError()){
						Result += "[" + executeKey + " : execute] " + "Start BMC Web Utility : " + ipAddress + "\n";
						if (JSexecute_win.getInputStream().contains(successKey)) {
				            String jsmessage[] = JSexecute_win.getInputStream().split("\n");
				            for (int i = 0 ; i < jsmessage.length ; i++ ) {
				        	Result += "[" + executeKey + " : execute] " + jsmessage[i] + "\n";
				            }
				            Result += "[" + executeKey + " : execute] BMC Web Utility Success on node : " + ipAddress + "\n";
				            return true;
						} else 	{
				            String jsmessage[] = JSexecute_win.getInputStream().split("\n");
				            for (int i = 0 ; i < jsmessage.length ; i++ ) {
				        	Result += "[" + executeKey + " : execute] " + jsmessage[i] + "\n";
				            }
				            Result += "[" + executeKey + " : execute] BMC Web Utility Fail on node : " + ipAddress + "\n";
						}
					} else {
						Result += "[" + executeKey + " : execute] " + "Error messages :\n" + JSexecute_win.getErrorStream();
					}
				} else {
					Result += "[" + executeKey + " : execute] " + "not support 32-bit windows Architecture\n";
				}
				break;
				
			// Reached when ostype is empty, i.e. detection found neither Unix nor Windows.
			default:
				Result += "[" + executeKey + " : execute] " + "The command not support " + ostype + "\n";
			}
		return false;
	}
	
	/**
	 * The path is plain concatenation, so writeFilePath must end with a separator: "logs/" with
	 * node "n1" and function "backup" gives "logs/n1-BMCUtils-backup.log". All of Result is
	 * written as one record.
	 */
	public void writeLogFile(String writeFilePath, String ipAddress) {
		ArrayList<String> records = new ArrayList<String>();
		records.add(Result);
		new GbtFileWrite(writeFilePath + ipAddress + "-BMCUtils-" + FunctionCode + ".log", records , false);
	}
	
	/**
	 * Starts from false, so a failed command or unrecognised output leaves the OS treated as
	 * 32-bit, which blocks execute on Windows.
	 */
	private boolean DetectOSArch() {
		GbtSendLocalCommand checkOSarch;
		boolean isX64 = false ;
		if (Define.OS.isUnix()) {
			ostype = "Unix" ;
			checkOSarch =  new GbtSendLocalCommand("uname -m", "./");
			if(!checkOSarch.isError()){        			
    			if (checkOSarch.getInputStream().contains("i686")) {		// 32-bit OS
    				isX64 = false;
    			} else if (checkOSarch.getInputStream().contains("x86_64")) {	// 64-bit OS
    				isX64 = true;
    			} 
    		} else {
    			System.out.println("[DetectOSArch : Fail]" + checkOSarch.getErrorStream());
    		}
		} else if (Define.OS.isWindows()) {
			ostype = "Windows" ;
			checkOSarch =  new GbtSendLocalCommand("wmic OS get OSArchitecture", "C:\\" );
			if(!checkOSarch.isError()){        			
    			// "32" is tested first, so output containing both "32" and "64" counts as 32-bit.
    			if (checkOSarch.getInputStream().contains("32")) {		// 32-bit OS
    				isX64 = false;
    			} else if (checkOSarch.getInputStream().contains("64")) {	// 64-bit OS
    				isX64 = true;
    			} 
    		} else {
    			System.out.println("[DetectOSArch : Fail]" + checkOSarch.getErrorStream());
    		}
		} else {
			System.out.println("OS name is "+Define.OS.getPlatform()+"\n" );
		}
		return isX64;
	}
	
	/**
	 * Reboot takes no arguments and leaves Argcs empty. On a platform other than Unix or Windows
	 * it still returns true with executeKey unset.
	 */
	private boolean rebootBMCArgc(String[] argc) {
		if (argc.length == 0) {
			if(ostype.equals("Unix")) {
				executeKey = "reboot"; 
			} else if(ostype.equals("Windows")) {
				executeKey = "rebootBMC.js";
			}
			successKey = "is rebooting...";
		} else {
			System.out.println("Invalid argument length.");
			return false;
		}
		return true;
	}

	private boolean prtscArgc(String[] argc) {
		if (argc.length == 1 ) {
			if(ostype.equals("Unix")) {
				// Absolute or $PWD-based paths are kept. A relative path such as "out/a.jpg"
				// becomes "$PWD/../out/a.jpg", which the shell expands; the "../" makes up for the
				// script running inside ./bmcWebUtils rather than the starting directory.
				if ( (argc[0].startsWith("/") ) || (argc[0].startsWith("$PWD")) ) {
					Argcs = argc[0] ;
				} else {
					Argcs = "$PWD/../" + argc[0];
				}
				executeKey = "dump";
			} else {
				// On Windows the path is passed unchanged and resolves against the bmcWebUtils\bin
				// working directory.
				Argcs = argc[0];
				executeKey = "DumpCrashImg.js";
			}
			successKey = "Download Crash Image Complete!!";
		} else {
			System.out.println("Invalid argument length.");
			return false;
		}
		return true;
	}

	private boolean backupArgc(String[] argc) {
		if (argc.length == 1 ) {
			if(ostype.equals("Unix")) {
				if ( (argc[0].startsWith("/") ) || (argc[0].startsWith("$PWD")) ) {
					Argcs = argc[0] ;
				} else {
					Argcs = "$PWD/../" + argc[0];
				}
				executeKey = "backup";
			} else {
				Argcs = argc[0];
				executeKey = "BackupConfigurationBMC.js";
			}
			successKey = "Download Backup File Complete!!";
		} else {
			System.out.println("Invalid argument length.");
			return false;
		}
		return true;
	}
	
	private boolean restoreArgc(String[] argc) {
		// Restore also requires ".bin" anywhere in the name, so "cfg.bin.old" is accepted and
		// "cfg.img" is rejected with the combined message below.
		if (argc.length == 1  && argc[0].contains(".bin")) {
			if(ostype.equals("Unix")) {
				if ( (argc[0].startsWith("/") ) || (argc[0].startsWith("$PWD")) ) {
					Argcs = argc[0] ;
				} else {
					Argcs = "$PWD/../" + argc[0];
				}
				executeKey = "restore";
			} else {
				Argcs = argc[0];
				executeKey = "RestoreConfigurationBMC.js";
			}
			successKey = "Restore Configuration Finish";
		} else {
			System.out.println("Invalid argument length or wrong BMC configuration file.");
			return false;
		}
		return true;
	}

	private boolean phyinfoArgc(String[] argc) {
		if (argc.length == 1 ) {
			if(ostype.equals("Unix")) {
				// Same path rebasing as prtsc: a relative name is prefixed with "$PWD/../" so it
				// resolves against the directory above ./bmcWebUtils.
				if ( (argc[0].startsWith("/") ) || (argc[0].startsWith("$PWD")) ) {
					Argcs = argc[0] ;
				} else {
					Argcs = "$PWD/../" + argc[0];
				}
				executeKey = "phyinfo";
			} else {
				Argcs = argc[0];
				executeKey = "PHYInformation.js"; 
			}
			successKey = "Download PHY information JSON file Complete!!";
		} else {
			System.out.println("Invalid argument length.");
			return false;
		}
		return true;
	}

	private boolean bsexportArgc(String[] argc) {
		if (argc.length == 1 ) {
			if(ostype.equals("Unix")) {
				if ( (argc[0].startsWith("/") ) || (argc[0].startsWith("$PWD")) ) {
					Argcs = argc[0] ;
				} else {
					Argcs = "$PWD/../" + argc[0];
				}
				executeKey = "bsexport";
			} else {
				Argcs = argc[0];
				executeKey = "BIOSSetupExport.js"; 
			}
			// The same marker is used by getsmarthdd, so output alone does not show which of the
			// two ran.
			successKey = "Download File Complete!!";
		} else {
			System.out.println("Invalid argument length.");
			return false;
		}
		return true;
	}
	
	private boolean bsimportArgc(String[] argc) {
		if (argc.length == 1 ) {
			if(ostype.equals("Unix")) {
				if ( (argc[0].startsWith("/") ) || (argc[0].startsWith("$PWD")) ) {
					Argcs = argc[0] ;
				} else {
					Argcs = "$PWD/../" + argc[0];
				}
				executeKey = "bsimport";
			} else {
				Argcs = argc[0];
				executeKey = "BIOSSetupImport.js"; 
			}
			// Upload wording, unlike the download markers of the export functions.
			successKey = "Upload Complete!!";
		} else {
			System.out.println("Invalid argument length.");
			return false;
		}
		return true;
	}
	
	private boolean getSmartHDDArgc(String[] argc) {
		if (argc.length == 1 ) {
			if(ostype.equals("Unix")) {
				if ( (argc[0].startsWith("/") ) || (argc[0].startsWith("$PWD")) ) {
					Argcs = argc[0] ;
				} else {
					Argcs = "$PWD/../" + argc[0];
				}
				// The Unix subcommand differs from the function code, so the key is chosen here
				// rather than reused from FunctionCode.
				executeKey = "gsm_dump";
			} else {
				Argcs = argc[0];
				executeKey = "getSmartHDD.js"; 
			}
			successKey = "Download File Complete!!";
		} else {
			System.out.println("Invalid argument length.");
			return false;
		}
		return true;
	}
}
