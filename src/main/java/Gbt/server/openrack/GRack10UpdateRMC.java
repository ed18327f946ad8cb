/*
 * Updates one rack management controller node from an uploaded package, running as its own thread.
 * run() checks and unpacks the package locally, pings the node and copies the package over SCP.
 * Over one SSH session it then unpacks the package, runs the node's single-mode script, replaces
 * /var/www, rebuilds the dbRMC database from the package's backup and restarts rmc.sh in the
 * background. Each stage reports progress into the shared updateState, and the first failing stage
 * sets failed and done and returns, so callers poll isCompleted() and then isfailed().
 * checkPackage() must run first, because it fills in the directory and backup names that the
 * remote commands use.
 */
package Gbt.server.openrack;

import Gbt.server.Common.Define;
import Gbt.server.Common.updateState;
import Gbt.server.file.ListFileBean;
import Gbt.server.network.pingNode;
import Gbt.server.ssh.RunSCP;
import Gbt.server.ssh.RunSSH;
import Gbt.server.zip.DecompressFile;

import java.io.File;
import java.util.ArrayList;

public class GRack10UpdateRMC extends Thread{
	/**
	 * done is set true on every exit path of run(). On a failing stage, failed is set just before
	 * it, so a caller that sees done can then read failed.
	 */
	private boolean done, failed;
	private String packageName;
	private String serialNumber;
	private String rmcIP;
	private String ID = "";
	/**
	 * packageDirName and dbBackupName are set by checkPackage() and read by the remote commands in
	 * run(). They stay null until checkPackage() has run.
	 */
	private String packageDirName;
	private String dbBackupName;
	private updateState status;
	private static String rmcAccount = "rmc";
	private static String rmcPassword = "RMC_PASSWORD";
	private static String Msg_PackageIsNotValid = "RMC package is not valid!";
	/**
	 * statusPointer is kept, not copied, so the caller can read progress through its own
	 * reference. done keeps Java's default of false until run() sets it.
	 */
	public GRack10UpdateRMC(String serialNumber, String ID, String rmcIP, String packageName, updateState statusPointer){
		this.rmcIP = rmcIP;
		this.ID = ID;
		this.packageName = packageName;
		this.serialNumber = serialNumber;
		this.status = statusPointer;
		failed = false;
	}
	public boolean isCompleted(){
		return done;
	}
	public boolean isfailed(){
		return failed;
	}
	public String getRackSerailNumber(){
		return serialNumber;
	}
	public updateState getUpdateState(){
		return status;
	}
	@Override
	public void  run(){
		done = false;
		
		// Check package
		String msg = "Check package is valid...";
		System.out.println("[GRack10UpdateRMC] "+msg);
		status.setStatusImmediately("["+serialNumber+"]"+msg);
		// A failed check stops here before any network contact, so the node is left untouched.
		if(!checkPackage()){
			status.setStatusImmediately("["+serialNumber+"]"+Msg_PackageIsNotValid);
			failed = true;
			done = true;
			return;
		}
		
		// Ping RMC IP
		msg = " ("+rmcIP+") Pinging RMC IP...";
		status.setStatusImmediately("["+serialNumber+"]"+ID+msg);
		System.out.println("[GRack10UpdateRMC] "+msg);
		if(!checkIP(rmcIP)){
			status.setStatusImmediately("["+serialNumber+"]"+ID+" IP is not connected!!");
			failed = true;
			done = true;
			return;
		}
		
		// Transport package
		msg = " ("+rmcIP+") Transporting RMC package...";
		status.setStatusImmediately("["+serialNumber+"]"+ID+msg);
		System.out.println("[GRack10UpdateRMC] "+msg);
		if(!transportPackage(rmcIP)){
			status.setStatusImmediately("["+serialNumber+"]"+"Transport package to "+ID+" fail!!");
			failed = true;
			done = true;
			return;
		}
		
		msg = " ("+rmcIP+")"+" SSH to RMC node and unzip package...";
		status.setStatusImmediately("["+serialNumber+"]"+ID+msg);
		System.out.println("[GRack10UpdateRMC] "+msg);
		// One SSH session, built with 60 as its last argument, serves every remaining stage. Each
		// stage judges success only by whether the error stream is non-empty after its command.
		RunSSH ssh = new RunSSH(rmcIP, rmcAccount, rmcPassword, 60);
		try {
			// The archive is unpacked in the session's working directory. The later cp reads from
			// /home/rmc/, which is where transportPackage() placed the archive.
			ssh.executeTask("tar -xpvzf "+shellQuote(packageName));
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("["+serialNumber+"]"+"Unzip package in "+ID+" fail!!");
				status.setStatusImmediately("["+serialNumber+"]"+ssh.getErrorStream());
				failed = true;
				done = true;
				return;
			}
		} catch (Exception e) {
			status.setStatusImmediately("["+serialNumber+"]"+"Unzip package in "+ID+" fail!!");
			failed = true;
			done = true;
			return;
		}
		
		msg = "("+rmcIP+") Execute set_rmc_single_mode script...";
		status.setStatusImmediately("["+serialNumber+"]"+ID+msg);
		System.out.println("[GRack10UpdateRMC] "+msg);
		try {
			ssh.executeTask("/var/www/set_single_rmc_mode.sh");
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("["+serialNumber+"]"+" Stop RMC program in "+ID+" fail!!");
				status.setStatusImmediately("["+serialNumber+"]"+ssh.getErrorStream());
				failed = true;
				done = true;
				return;
			}
		} catch (Exception e) {
			status.setStatusImmediately("["+serialNumber+"]"+" Stop RMC program in "+ID+" fail!!");
			failed = true;
			done = true;
			return;
		}
		
		msg = "("+rmcIP+") Delete old directory and move new directory to proper location...";
		status.setStatusImmediately("["+serialNumber+"]"+ID+msg);
		System.out.println("[GRack10UpdateRMC] "+msg);
		// Fans are set to full speed by a raw IPMI command before the web files and database are
		// replaced. Unlike the other stages, no error text is reported when this command fails.
		try {
			/*Set all fans to full speed.*/
			ssh.executeTask("ipmitool -H 192.168.1.10 -U admin -P IPMI_PASSWORD raw 0x38 0xe7 0xff 0xff 0xff 0xff 0xff 0xff 0xff 0xff 0xff");
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("["+serialNumber+"]"+" Set all fans to full speed in "+ID+" fail!!");
				failed = true;
				done = true;
				return;
			}
		} catch (Exception e) {
			status.setStatusImmediately("["+serialNumber+"]"+" Set all fans to full speed in "+ID+" fail!!");
			failed = true;
			done = true;
			return;
		}
		// The old /var/www is removed first and the package's www folder is copied in its place.
		// Because of this, the rmc.sh started later comes from the new package.
		try {
			/*Replace www files folder*/
			ssh.executeTask("rm -r /var/www");
			Thread.sleep(1000);
			ssh.executeTask("cp -rp "+shellQuote("/home/rmc/"+packageDirName+"/www/")+" /var/");
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("["+serialNumber+"]"+" Copy directory in "+ID+" fail!!");
				status.setStatusImmediately("["+serialNumber+"]"+ssh.getErrorStream());
				failed = true;
				done = true;
				return;
			}
		} catch (Exception e) {
			status.setStatusImmediately("["+serialNumber+"]"+" Unzip package in "+ID+" fail!!");
			failed = true;
			done = true;
			return;
		}
		
		msg = "("+rmcIP+") Delete old database and restore new version database backup file...";
		status.setStatusImmediately("["+serialNumber+"]"+ID+msg);
		System.out.println("[GRack10UpdateRMC] "+msg);
		// The three steps run in order: drop, create, import. Each is checked before the next, so
		// a failed drop leaves the old database in place. The -1 flag makes psql run the backup
		// file as a single transaction.
		try {
			/* Drop original database and restore from new database backup */
			ssh.executeTask("PGPASSWORD=\"PG_PASSWORD\" dropdb -U postgres dbRMC");
			Thread.sleep(1000);
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("["+serialNumber+"]"+"Delete database in "+ID+" fail!!");
				status.setStatusImmediately("["+serialNumber+"]"+ssh.getErrorStream());
				failed = true;
				done = true;
				return;
			}
			
			ssh.executeTask("PGPASSWORD=\"PG_PASSWORD\" createdb -U postgres dbRMC");
			Thread.sleep(1000);
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("["+serialNumber+"]"+"Create database in "+ID+" fail!!");
				status.setStatusImmediately("["+serialNumber+"]"+ssh.getErrorStream());
				failed = true;
				done = true;
				return;
			}
			
			ssh.executeTask("PGPASSWORD=\"PG_PASSWORD\" psql -U postgres -d dbRMC -1 -f "+shellQuote("/home/rmc/"+packageDirName+"/"+dbBackupName));
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("["+serialNumber+"]"+"Import database in "+ID+" fail!!");
				status.setStatusImmediately("["+serialNumber+"]"+ssh.getErrorStream());
				failed = true;
				done = true;
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status.setStatusImmediately("["+serialNumber+"]"+"Updating database in "+ID+" fail!!");
			failed = true;
			done = true;
			return;
		}
		
		msg = "("+rmcIP+") Execute rmc script to recover RMC functions...";
		status.setStatusImmediately("["+serialNumber+"]"+ID+msg);
		System.out.println("[GRack10UpdateRMC] "+msg);
		// rmc.sh is started in the background with its output discarded, so the session does not
		// wait on it.
		try {
			/* Restart RMC */
			ssh.executeTask("/var/www/rmc.sh > /dev/null 2>&1 &"); //background running
			// The * sits outside the quotes so the shell expands it. For packageDirName rmc.v059,
			// it removes both the rmc.v059 folder and the rmc.v059.tgz archive.
			ssh.executeTask("rm -r -- "+shellQuote(packageDirName)+"*");
			if(ssh.getErrorStream().length() > 0){
				status.setStatusImmediately("["+serialNumber+"]"+" Restart RMC program "+ID+" fail!!");
				status.setStatusImmediately("["+serialNumber+"]"+ssh.getErrorStream());
				failed = true;
				done = true;
				return;
			}
		} catch (Exception e) {
			status.setStatusImmediately("["+serialNumber+"]"+" Restart RMC program "+ID+" fail!!");
			failed = true;
			done = true;
			return;
		}
		
		msg = "("+rmcIP+") Update complete!!";
		status.setStatusImmediately("["+serialNumber+"]"+ID+msg);
		System.out.println("[GRack10UpdateRMC] "+msg);
		// status.run() is reached only when every stage has succeeded, after the final message.
		status.run();
		done = true;
	}
	
	/**
	 * Runs under a class-wide lock, so two update threads never unpack into the same upload folder
	 * at once. Returns false if the package is absent, has no extension, fails to unpack, contains
	 * no file whose name holds dbRMC, or lacks any of the four www entries.
	 */
	private boolean checkPackage(){
		// Both RMCs' threads unpack the same package into the same folder, one after the other.
		synchronized (GRack10UpdateRMC.class) {
		File f1 = new File(Define.UserDefine.OR10UpdateFileUploadPath+packageName);
		if(!f1.exists()){
			System.out.println("[GRack10UpdateRMC] Package is not found!");
			return false;
		}
		// Strips only the last extension: "rmc.v059.tgz" gives "rmc.v059", "x.tar.gz" gives
		// "x.tar". A name with no '.' is rejected as not valid.
		int dot = f1.getName().lastIndexOf(".");
		if(dot < 0)
			return false;
		packageDirName = f1.getName().substring(0,dot);
		DecompressFile d = new DecompressFile();
		d.deCompressedFile(f1.getAbsolutePath());
		if(d.isError())
			return false;
		
		dbBackupName = "";
		ListFileBean lf = new ListFileBean();
		lf.setPath(Define.UserDefine.OR10UpdateFileUploadPath+packageDirName);
		lf.run();
		ArrayList<File> filelist = lf.getFileList();
		// If several files match, the last one in the list wins.
		for(File f : filelist){
			if(f.getName().contains("dbRMC")){
				dbBackupName = f.getName();
			}
		}
		
		if("".equals(dbBackupName)){
			return false;
		}
		
		File gdiscover = new File(Define.UserDefine.OR10UpdateFileUploadPath+packageDirName+File.separator+"www"+File.separator+"gdiscover");
		File rmc_fan = new File(Define.UserDefine.OR10UpdateFileUploadPath+packageDirName+File.separator+"www"+File.separator+"rmc_fan_speed_control");
		File rack_monitor = new File(Define.UserDefine.OR10UpdateFileUploadPath+packageDirName+File.separator+"www"+File.separator+"rack_status_monitor");
		File rmc_snmp = new File(Define.UserDefine.OR10UpdateFileUploadPath+packageDirName+File.separator+"www"+File.separator+"rmc_snmp");
		
		if(!gdiscover.exists() || !rmc_fan.exists() || !rack_monitor.exists() || !rmc_snmp.exists()){
			System.out.println("[GRack10UpdateRMC] Necessary files not exist, end process!");
			return false;
		}
		return true;
		}
	}
	
	/**
	 * Wraps s in single quotes and turns each embedded quote into '\'', so a'b becomes 'a'\''b'
	 * and the shell reads it as one literal word.
	 */
	private static String shellQuote(String s){
		return "'" + s.replace("'", "'\\''") + "'";
	}
	
	private boolean checkIP(String IP){
		// An all-zero address is treated as unset and is rejected without pinging.
		if("0.0.0.0".equals(IP)) return false;
		pingNode ping = new pingNode(IP, 5000);
		ping.run();
		if(ping.isgotIP()){
			System.out.println("[GRack10UpdateRMC] "+IP+" is connected, keep going...");
			return true;
		}else{
			System.out.println("[GRack10UpdateRMC] "+IP+" is not connected, skip it!");
			return false;
		}
	}
	
	/**
	 * Copies the uploaded package into /home/rmc/ on the node. Any exception becomes false, and no
	 * detail is passed on.
	 */
	private boolean transportPackage(String IP){
		RunSCP scp = new RunSCP(IP, rmcAccount, rmcPassword, 10);
		try {
			scp.executeTask(Define.UserDefine.OR10UpdateFileUploadPath+packageName,"/home/rmc/");
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Calls run() directly, so the update runs on the main thread rather than a new one. The
	 * package is looked up under the configured upload path, not the absolute path printed here.
	 */
	public static void main(String args[]){
		String serial = "0001";
		String id = "RMC A";
		String rmcIP = "10.1.27.124";
		String updatePackage = "rmc.v059.tgz";
		updateState up = new updateState(serial);
		File f = new File(updatePackage);
		System.out.println(f.getAbsolutePath());
		GRack10UpdateRMC update = new GRack10UpdateRMC(serial, id, rmcIP, updatePackage, up);
		update.run();
		
	}
}
