/*
 * Mounts or unmounts virtual media on one remote server's BMC by driving the local vmcli binary
 * chosen for the detected OS and word size, run as a thread whose outcome is read afterwards. The
 * constructor detects the platform and turns the option map into one argument string plus a list
 * of device labels. run picks the binary directory, dispatches mount or umount, and appends every
 * step to result. Callers start the thread, poll isCompleted, then read isSuccess and getResult;
 * done is set only after the log file is written.
 */
package Gbt.utility.vmclitool;

import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.file.GbtFileWrite;

import java.util.ArrayList;
import java.util.HashMap;

public class vmcliFunctionThread extends Thread {

	/**
	 * Relative to the launch directory; the Unix paths are three levels deep, which is what the
	 * $PWD/../../../ prefix added in UnixRebuildArgs climbs back out of.
	 */
	private static final String vmcliUnix86RunPath = "./tool/vmcliUtility/Linux86";
	private static final String vmcliUnix64RunPath = "./tool/vmcliUtility/Linux64";
	private static final String vmcliWin32RunPath = "tool\\vmcliUtility\\Win32";
	private static final String vmcliWin64RunPath = "tool\\vmcliUtility\\Win64";
	
	/**
	 * Grows into a log of every step; run writes it whole to one file per address.
	 */
	private String result = "";
	private String ipAddress;
	private String writeFilePath;
	private String mode;
	/**
	 * Starts empty and each option is appended with a leading space, so it can be concatenated
	 * directly after the credentials in the launch command.
	 */
	private String VmcliArgs = "";
	/**
	 * Labels such as "CD/ROM device: x" for -r, -f and -c, echoed in the success messages after a
	 * mount.
	 */
	private ArrayList<String> filenameList = new ArrayList<String>();
	/**
	 * Stays empty on an unsupported platform, and then neither rebuild method nor any run branch
	 * is taken, so run only writes the result log.
	 */
	private String ostype = "";
	private boolean is64Arch = false;
	private boolean done = false;
	private boolean success = false;
	
	/**
	 * Must finish before run starts: it fixes ostype, is64Arch and VmcliArgs, which run only
	 * reads.
	 */
	public vmcliFunctionThread(String ipAddress,String writeFilePath,String mode,HashMap<String,String> vmcliArgsMap) {
		this.ipAddress = ipAddress;
		this.writeFilePath = writeFilePath;
		this.mode = mode;
		is64Arch = DetectOSArchPro();
		if (ostype.equals("Unix")) {
			UnixRebuildArgs(vmcliArgsMap);			
		} else if (ostype.equals("Windows")) {
			WindowsRebuildArgs(vmcliArgsMap);
		}
	} // end of vmcliFunctionThread
	
	/**
	 * Arguments come out in the HashMap's key iteration order, not the caller's insertion order.
	 * Absolute values, values starting with $PWD and the -o value pass unchanged; any other value
	 * gets $PWD/../../../ prepended, and since commands run inside tool/vmcliUtility/<arch> that
	 * points back to the launch directory, so "-c disk.iso" becomes " -c $PWD/../../../disk.iso".
	 */
	private void UnixRebuildArgs(HashMap<String,String> vmcliArgsMap) {
		for (String options : vmcliArgsMap.keySet()) {
			if (vmcliArgsMap.get(options).startsWith("/") || vmcliArgsMap.get(options).startsWith("$PWD")) {
				VmcliArgs = VmcliArgs + " " + options + " " + vmcliArgsMap.get(options);
			} else if (! options.equals("-o")){		
				VmcliArgs = VmcliArgs + " " + options + " " + "$PWD/../../../"+vmcliArgsMap.get(options);
			}else {
				VmcliArgs = VmcliArgs + " " + options + " " + vmcliArgsMap.get(options);
			}
			
			if (options.equals("-r")) {
				filenameList.add("Removable device: "+vmcliArgsMap.get(options));
			}else if (options.equals("-f")) {
				filenameList.add("Floppy device: "+vmcliArgsMap.get(options));
			}else if (options.equals("-c")) {
				filenameList.add("CD/ROM device: "+vmcliArgsMap.get(options));
			}
			
		} // end of for
	} // end of UnixRebuildArgs
	
	/**
	 * Windows values are not rewritten; a value containing a space is wrapped in double quotes so
	 * the shell keeps it as one argument, except for -o, which is always passed bare.
	 */
	private void WindowsRebuildArgs(HashMap<String,String> vmcliArgsMap) {
		for (String options : vmcliArgsMap.keySet()) {
			if (vmcliArgsMap.get(options).contains(" ") && ! options.equals("-o")) {
				VmcliArgs = VmcliArgs + " " + options + " " + "\""+vmcliArgsMap.get(options)+"\"";
			}else {
				VmcliArgs = VmcliArgs + " " + options + " " + vmcliArgsMap.get(options);
			}
			if (options.equals("-r")) {
				filenameList.add("Removable device: "+vmcliArgsMap.get(options));
			}else if (options.equals("-f")) {
				filenameList.add("Floppy device: "+vmcliArgsMap.get(options));
			}else if (options.equals("-c")) {
				filenameList.add("CD/ROM device: "+vmcliArgsMap.get(options));
			}
		} // end of for
	}// end of WindowsRebuildArgs

	public String getResult() {
		return result;
	} // end of getResult
	
	/**
	 * done becomes true only at the end of run, after the log file is written, so true here means
	 * getResult is final.
	 */
	public boolean isCompleted() {
		return done;
	} // end of isCompleted
	
	public boolean isSuccess() {
		return success;
	} //end of isSuccess
	
	@Override
	public void run() {
		// A RuntimeException from any step, for example an index beyond the fields parsed from ps
		// output, is appended to result, and the thread still writes its log and sets done.
		try {
		if (! is64Arch) {
			if (ostype.equals("Unix")) {
				vmcliUnixRun(mode,vmcliUnix86RunPath);
			}else if (ostype.equals("Windows")){
				vmcliWindowsRun(mode,vmcliWin32RunPath);
			}
		}else { // x64 operating system 
			if (ostype.equals("Unix")) {
				vmcliUnixRun(mode,vmcliUnix64RunPath);
			}else if (ostype.equals("Windows")){
				vmcliWindowsRun(mode,vmcliWin64RunPath);
			}
		}
		} catch (RuntimeException e) {
			result = result + "\n[vmcliFunctionThread] vmcli process error on : "+ipAddress+" "+e+"\n";
			success = false;
		}
		// write result 
		ArrayList<String> records = new ArrayList<String>();
		records.add(result);
		// The log path is writeFilePath joined directly to the address, so writeFilePath must
		// already end with a separator.
		new GbtFileWrite(writeFilePath + ipAddress + "_vmcliRecords.log", records, false);
		done = true;
	} // end of run
	
	/**
	 * Sets ostype as a side effect and returns true only when the probe output names a 64-bit
	 * machine; a failed probe or output matching neither pattern leaves false, which selects the
	 * Linux86 or Win32 directory.
	 */
	private boolean DetectOSArchPro() {
		boolean isX64 = false;
		if (Define.OS.isUnix()) {
			ostype = "Unix";
			GbtSendLocalCommand checkOSarch = new GbtSendLocalCommand("uname -m","./");
			if (! checkOSarch.isError()) {
				if (checkOSarch.getInputStream().contains("i686")) {
					// 32 bit
					isX64 = false;
				} else if (checkOSarch.getInputStream().contains("x86_64")) {
					// 64 bit
					isX64 = true;
				}				
			}else {
				System.out.println("[DetectOSArchPro : Fail]" + checkOSarch.getErrorStream());
				success = false;
			}
		} else if (Define.OS.isWindows()) {
			ostype = "Windows";
			GbtSendLocalCommand checkOSarch = new GbtSendLocalCommand("wmic OS get OSArchitecture","C:\\");
			if (! checkOSarch.isError()) {
				// 32 is tested before 64, so output containing both picks the 32-bit directory.
				if (checkOSarch.getInputStream().contains("32")) {
					// 32 bit
					isX64 = false;
				} else if (checkOSarch.getInputStream().contains("64")) {
					// 64 bit
					isX64 = true;
				}
			}else {
				System.out.println("[DetectOSArchPro : Fail]" + checkOSarch.getErrorStream());
				success = false;
			} 
		} else {
			System.out.println("vmcli utility not support : "+Define.OS.getPlatform()+"\n");
			success = false;
		}
		
		return isX64;
	} // end of DetectOSArchPro
	
	/**
	 * A mode other than mount or umount matches no case, leaving result without steps and success
	 * false.
	 */
	private void vmcliUnixRun(String mode,String runDir) {
		switch (mode) {
		case "mount":
			result = result + "\n[vmcliMount] Start vmcli Mount Process\n";
			vmcliMount(runDir);
			break;
		case "umount":
			result = result + "\n[vmcliUmount] Start vmcli Umount Process\n";
			vmcliUmount(runDir);
			break;
		} // end of switch
	} // end of vmcliUnixRun
	
	private void vmcliMount(String runlocalcmdDir) {
		// Looks for an existing process for this address; the space after the address in the grep
		// pattern keeps it from matching a longer address that begins with it, and sed keeps only
		// the first matching line.
		GbtSendLocalCommand checkmount = new GbtSendLocalCommand("ps -afjl | grep \"./VMCLIValkyrie -a "+ipAddress+" \" | sed '2,$d' | awk '{print $17}' | sed 's/ /,/g'",runlocalcmdDir);
		if (checkmount.getInputStream().contains("VMCLIValkyrie")) {
			result = result + "[vmcliMount] VM had been mounted on : "+ipAddress+"\n";
			success = false;
		} else {
			result = result + "[vmcliMount] Check node : "+ipAddress+" no VM mounted currently !!\n";
			// Runs in the background with output redirected to <address>_vmcliRunning.log, so the
			// call returns before the connection settles and the loop below must poll.
			GbtSendLocalCommand vmcmd = new GbtSendLocalCommand("./VMCLIValkyrie -a "+ipAddress+" -u "+Define.UserDefine.username+" -p "+Define.UserDefine.password+VmcliArgs+" > "+ipAddress+"_vmcliRunning.log"+" 2>&1 &", runlocalcmdDir);
			if (! vmcmd.isError()) {
				int retryCount = 0;
				boolean stage = false;
				String[] psitems = {"","","",""};
				// Polls at most five times, each command first sleeping three seconds, so a
				// process that never reaches either wait state gets about 15 seconds. The four
				// fields are PID, PGID, wait channel and command; hrtime or futex in the wait
				// channel ends the loop early.
				do {
					GbtSendLocalCommand checkWCHAN = new GbtSendLocalCommand("sleep 3\nps -afjl | grep \"./VMCLIValkyrie -a "+ipAddress+" \" | "
							+ "sed '2,$d' | awk '{print $4,$6,$13,$17}' | sed 's/ /,/g'",runlocalcmdDir);
					if (! checkWCHAN.isError()) {
						psitems = checkWCHAN.getInputStream().split(",");
						if ( psitems[2].contains("hrtime") || psitems[2].contains("futex")) {
							stage = true;
							result = result + "[vmcliMount] Get WCHAN success on : "+ipAddress+"\n";
						}else {
							stage = false;
							retryCount = retryCount + 1;
						}
					} else { // error
						result = result + "[vmcliMount] Get WCHAN fail on : "+ipAddress+"\n";
						stage = false;
						retryCount = retryCount + 1;
					}
				}while (stage != true && retryCount < 5);
				
				// A command field without the binary name means no matching process was found;
				// only after all five tries is the running log copied into result.
				if (! psitems[3].contains("VMCLIValkyrie")) {
					// fail
					if (retryCount >= 5) {
						GbtSendLocalCommand catmeg = new GbtSendLocalCommand("cat "+ipAddress+"_vmcliRunning.log",runlocalcmdDir);
						result = result + "[vmcliMount] vmcli mount process execution fail !!\n";
						result = result + "[vmcliMount] "+ catmeg.getInputStream();
						
						System.out.println("[vmcliMount] " + catmeg.getInputStream());
						success = false;
					}
				}else {
					// hrtime is taken as a live connection and futex as a failed BMC LAN
					// connection, whose process is killed by PID so the existing-process check
					// above does not block a later mount.
					if (psitems[2].contains("hrtime")) {
						// vmcli process connect 
						result = result+"[vmcliMount] Check process WCHAN : "+psitems[2]+"\n";
						result = result + "[vmcliMount] vmcli process PGID : "+psitems[1]+"\n";
						for (int index = 0 ; index < filenameList.size() ; index ++) {
							result = result + "[vmcliMount] "+filenameList.get(index)+" mount at "+ipAddress+" successfully !!\n";
						}
						System.out.println("[vmcliMount] vertual media mount on : "+ipAddress+" successfully !!");
						success = true;
					} else if (psitems[2].contains("futex")) {
						// mount false 
						result = result+"[vmcliMount] Check process WCHAN : "+psitems[2]+"\n";
						result = result + "[vmcliMount] BMC LAN connection Fail Start to kill failed process!!\n";
						System.out.println("[vmcliMount] BMC LAN connection fail Start to kill failed process!!");
						GbtSendLocalCommand KillTread =  new GbtSendLocalCommand("kill "+psitems[0],runlocalcmdDir);
						if (! KillTread.isError()) {
							result = result + "[vmcliMount] Kill connection failed vmcli mount process Success !!\n";
							System.out.println("[vmcliMount] Kill connection failed vmcli mount process Success on node : "+ipAddress);
						}else{
							result = result + "[vmcliMount] Kill connection failed vmcli mount process Fail !!\n";
							result = result + KillTread.getErrorStream() + "\n";
							System.out.println("[vmcliMount] Kill connection failed vmcli mount process Fail on node : "+ipAddress);
						}
						success = false;
					}
				}
				
				
			}else { 
				result = result + vmcmd.getErrorStream() + "\n";
				result = result + "[vmcliMount] vmcli utility does not exist !!\n";
				System.out.println("[vmcliMount] vmcli utility does not exist !!");
				success = false;
			}
		}
	} // end of vmcliMount

	/**
	 * Reads PID, PPID and PGID of the first matching process. Only a process whose parent is PID
	 * 1, that is one still running after its launching shell exited, is killed; any other parent
	 * is reported as already unmounted while success stays true.
	 */
	private void vmcliUmount(String runlocalcmdDir) {

		GbtSendLocalCommand getPIDs = new GbtSendLocalCommand("ps -afjl | grep \"./VMCLIValkyrie -a "+ipAddress+" \" | awk '{print $4,$5,$6}' | sed '2,$d' | sed 's/ /,/g'",runlocalcmdDir);
		if (! getPIDs.isError()) {
			String[] PIDs = getPIDs.getInputStream().split(",");
			result = result + "[vmcliUmount] vmcli mount process node server : "+ipAddress+" PID = "+
							PIDs[0]+"\n";
			result = result + "[vmcliUmount] vmcli mount process node server : "+ipAddress+" PPID = "+
							PIDs[1]+"\n";
			result = result + "[vmcliUmount] vmcli mount process node server : "+ipAddress+" PGID = "+
							PIDs[2];
			success = true;
			if (PIDs[1].equals("1")) {
				GbtSendLocalCommand killThread = new GbtSendLocalCommand("kill "+PIDs[0],runlocalcmdDir);
				if (! killThread.isError()) {
					result = result + "[vmcliUmount] Node server : "+ipAddress+" umount successful !!";
					System.out.println("[vmcliUmount] Node server : "+ipAddress+" umount successful !!");
				} else {
					result = result + "[vmcliUmount] Kill Thread Fail on node server : "+ipAddress+" "+killThread.getErrorStream();
					System.out.println("[vmcliUmount] Kill Thread Fail on node server : "+ipAddress+" "+killThread.getErrorStream());
					success = false;
				}
			}else {
				// vmcli has been unmounted before or vmcli is running in other resources
				result = result + "[vmcliUmount] Node server : "+ipAddress+" vertual media has been umounted or not mounted !!";
				System.out.println("[vmcliUmount] Node server : "+ipAddress+" vertual media has been umounted or not mounted !!");
			}
		} else {
			result = result + "[vmcliUmount] Get process Info Fail of vmcli : "+ipAddress+" "+getPIDs.getErrorStream();
			System.out.println("[vmcliUmount] Get process Info Fail of vmcli : "+ipAddress+" "+getPIDs.getErrorStream());
			success = false;
		}
		
	} // end of vmcliUmount
	
	/**
	 * Unlike the Unix path, success here is set from the return value of the mount or umount
	 * helper.
	 */
	private void vmcliWindowsRun(String mode,String runDir) {
		switch (mode) {
		case "mount":
			result = result + "\n[vmcliMount] Start vmcli Mount Process\n";
			success = vmcliWindowsMount(runDir);
			break;
		case "umount":
			result = result + "\n[vmcliUmount] Start vmcli Umount Process\n";
			success = vmcliWindowsUmount(runDir);
			break;
		} // end of switch
	} // end of vmcliWindowsRun
	
	
	/**
	 * Launches the binary on its own thread without waiting, then lists running instances into
	 * logs/<address>_vmcliPID.txt; the result depends only on that listing command, and every
	 * device is reported mounted when it succeeds.
	 */
	private boolean vmcliWindowsMount(String runDir) {
		vmcliWinThread vmcliWinCmd = new vmcliWinThread(ipAddress, VmcliArgs, runDir);
		vmcliWinCmd.start();
		GbtSendLocalCommand tasklist = new GbtSendLocalCommand("tasklist /svc /fi \"imagename eq VMCLIValkyrie.exe\" > ..\\..\\..\\logs\\"+ipAddress+"_vmcliPID.txt",runDir);
		if (! tasklist.isError()) {
			for (int index = 0 ; index < filenameList.size() ; index ++) {
				result = result + "[vmcliWindowsMount] "+filenameList.get(index)+" mount at "+ipAddress+" successfully !!\n";
			}
			result = result + "[vmcliWindowsMount] tasklist get vmcli mount process success\n";
			return true;
		}else {
			result = result + "[vmcliWindowsMount] tasklist get vmcli mount process fail\n";
			return false;
		}
	} // end of vmcliWindowsMount
	
	private boolean vmcliWindowsUmount(String runDir) {
		// Filters by image name only, so every running instance is ended, whatever address it
		// serves.
		GbtSendLocalCommand taskkill = new GbtSendLocalCommand("taskkill /F /FI \"imagename eq VMCLIValkyrie.exe\"",runDir);
		if (! taskkill.isError()) {
			result = result + "[vmcliWindowsUmount] "+taskkill.getInputStream()+"\n";
			result = result + "[vmcliWindowsUmount] vmcli Umount process success.\n";
			return true;
		}else {
			result = result + "[vmcliWindowsUmount] vmcli Umount process fail.\n";
			return false;
		}
	} // end of vmcliWindowsUmount
} // end of vmcliFunctionThread
