/*
 * Checks the arguments of the vmcli mount or umount sub command, then runs that command against
 * every target address and shows its progress on the console. run first validates with checkArgc,
 * which also fills ArgsMap for mount. It then gets the address list, makes the tool files
 * executable on Unix, and hands mode, addresses, options and log path to a vmcliFunctionBean
 * running on its own thread. The calling thread polls the bean until it reports completion; for a
 * single target it then prints that address's record log. setParameter must be called before run,
 * because run reads argc.
 */
package Gbt.utility.vmclitool;

import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class vmcliCommandLine implements GbtUtilityInterface{
	//global variable
	private String[] argc;
	/**
	 * Sub command fixed at construction; it picks the validation branch and the help text, and
	 * only "mount" or "umount" can pass checkArgc.
	 */
	private String CommandMode;
	/**
	 * Option name to value pairs that checkArgc collects for mount; they are handed to the bean
	 * only in mount mode.
	 */
	private HashMap<String,String> ArgsMap =new HashMap<String,String>();
	
	public vmcliCommandLine(String mode){
		CommandMode=mode;
	}

	public void setParameter(String[] argc) {	
		this.argc=argc;
	}

	public void run() throws Exception{
		
		// checkArgc has already printed the reason, so the exception carries no further detail.
		if(!checkArgc(argc))
			throw new ArgumentNotCorrectException();
		String[] addresses=CommonFunction.getIPList()	;
		//try to change the tool file privilege on unix 
		vmcliPrivChange();
		//try to go to connect
		vmcliFunctionBean vmclicmd=new vmcliFunctionBean();
		vmclicmd.setCommandMode(CommandMode);
		vmclicmd.setAddress(addresses);
		// Only mount has options; umount sends the bean no map.
		if(CommandMode.equals("mount")){
			vmclicmd.setArgsMap(ArgsMap);
		}
		vmclicmd.setWriteFilePath(Define.UserDefine.LogPath);
		new Thread(vmclicmd).start();
		// Polls every 100 ms and prints with a leading carriage return, so each progress message
		// overwrites the previous one on the same console line.
		do{
			String msg=vmclicmd.getProgress();
			System.out.print("\r"+msg);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}while(!vmclicmd.isCompleted());
		// After completion the bean's message is the final success and fail summary, printed on a
		// fresh line.
		System.out.println("\n"+vmclicmd.getProgress());
		if(GbtUtility.singleIP){
			// With one target, only the first address matters; for address A the file read is
			// LogPath + A + "_vmcliRecords.log".
			GbtFileRead gr=new GbtFileRead(Define.UserDefine.LogPath+addresses[0]+"_vmcliRecords.log");
			ArrayList<String> records=(ArrayList<String>)gr.getReadList();
			for(String record:records){
				System.out.println(record);
			}
		}
	}
	
	/**
	 * Returns false after printing a reason, and for mount also fills ArgsMap as a side effect, so
	 * it must run before ArgsMap is used.
	 */
	private boolean checkArgc(String[] argc) {
		switch(CommandMode){
		case "mount":
			int argLen=argc.length;
			if(argLen==0){
				System.out.println("No option apply, please see the help message or docs");
				return false;
			}
			else if(argLen%2==1){
				System.out.println("Invalid data length for mount option.");
				return false;
			}
			else if(argLen==2){
				if(argc[0].equals("port")){
					System.out.println("No options of mount devices or files.");
					return false;
				}
			}
			// Even positions are keys and the following position is the value; a repeated key
			// keeps its last value.
			for(int i=0;i<argLen;i=i+2){
				ArgsMap.put(argc[i], argc[i+1]);
			}
			// Every key must be port, removable, floppy or cdrom; one unknown key rejects the
			// whole command.
			for(String key:ArgsMap.keySet()){
				if( key.equals("port") ||
					key.equals("removable") )
					continue;
				if(key.equals("floppy")||
					key.equals("cdrom"))
					continue;
				System.out.println("Invalid mount option of vmcli.");
				return false;
			}
			return true;
		// umount takes no arguments at all.
		case "umount":
			if(argc.length!=0){
				System.out.println("Invalid data length for umount option.");
				return false;
			}
			return true;
			}
		// Reached for any mode other than mount or umount.
		System.out.println("Not the sub command in vmcli utility");
		return false;
	}

	public void printHelpMessage() {
			System.out.println("vmcli : Connects to the Avocent Protocol Server running on given BMC IP,\n");
			System.out.println("        and causes image file to be seen as a Virtual Media drive on that server.\n");
			switch(CommandMode){
			case "mount":
				System.out.println("mount : this sub command input args hints :\n\n"
								  +"   [port <number>]                 : option for set port, if you do not set this option the default port is 2068.\n"
								  +"   [removable < file | device>]     : option of mount removable device which located at local server.\n"
								  +"   [floppy < file | device>]        : option of mount floppy device or image file which located at local server.\n"
								  +"   [cdrom < file | device>]         : option of mount CD/DVD device which located at local server.\n"
								  +"Example local iso image file: \n\n"
								  +"   by Nodelist     : java -jar GbtUtility.jar vmcli mount cdrom media.iso\n"
								  +"   by single IP    : java -jar GbtUtility.jar -H 10.1.27.79 vmcli mount cdrom media.iso\n"
								  +"   by scan IP      : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.150,Standard vmcli mount cdrom media.iso\n"
								  +"Example of mount removable device: \n\n"
								  +"   by Nodelist     : java -jar GbtUtility.jar vmcli mount removable /dev/sdb1\n"
								  +"Example of mount floppy device or image file: \n"
								  +"   by Nodelist     : java -jar GbtUtility.jar vmcli mount floppy /dev/fd0\n"
								  +"   by Nodelist     : java -jar GbtUtility.jar vmcli mount floppy /home/filename.img\n"
								  +"Example of mount CD/DVD device: \n\n"
								  +"   by Nodelist     : java -jar GbtUtility.jar vmcli mount cdrom /dev/cdrom\n"
								  +"Example of mount device or image file and given port: \n\n"
								  +"   by Nodelist     : java -jar GbtUtility.jar vmcli mount port 1234 floppy /home/filename.img\n"
								  +"Example of mount muti devices or image files and given port: \n\n"
								  +"   by Nodelist     : java -jar GbtUtility.jar vmcli mount port 2068 cdrom ubuntu.iso floppy /dev/fd0\n"
								  +"   by Nodelist     : java -jar GbtUtility.jar vmcli mount port 2068 removable /dev/sdb1 floppy /dev/fd0\n"
								  +"   by Nodelist     : java -jar GbtUtility.jar vmcli mount port 2068 floppy /dev/fd0\n"
								  +" removable /dev/sdb1 cdrom /dev/cdrom");
				break;
			case "umount":
				System.out.println("Example : \n"
								  +"   by Nodelist     : java -jar GbtUtility.jar vmcli umount\n"
								  +"   by single IP    : java -jar GbtUtility.jar -H 10.1.27.79 vmcli umount\n"
								  +"   by scan IP      : java -jar GbtUtility.jar -S 10.1.27.1,10.1.27.150,Standard vmcli umount\n");
				break;
			default:
				System.out.println("java -jar GbtUtility.jar [options] vmcli <mount [args] | umount>");
			}
	}

	public String getCommandUsage() {
		// Mount needs at least one of removable, floppy or cdrom; port is optional.
		return "java -jar GbtUtility.jar [options] vmcli mount [port <number>] < [removable < file | device>] [floppy < file | device>] [cdrom <ISOfile | device>] >\n"
			  +"java -jar GbtUtility.jar [options] vmcli umount\n";
	}


	//below is the function for vmcli tool
	private void vmcliPrivChange() {
		// Runs only on Unix; the relative path depends on the current working directory, and a
		// failure is printed but does not stop run.
		if(Define.OS.isUnix()){
			GbtSendLocalCommand changemod=new GbtSendLocalCommand("chmod -R 755 tool/vmcliUtility/*");
			if(changemod.isError())
				System.out.println(changemod.getErrorStream());
		}
	}
}
