/*
 * Exposes BMC management commands as Java method calls: each call turns its arguments into the
 * string arrays a command-line class expects, then runs that class. Most commands come in three
 * overloads. The range form targets a start IP, an end IP and a rack type, the single form targets
 * one IP, and the nodelist form targets the nodes in Nodelist.log written by an earlier Scan. The
 * range and single forms feed target and optional credential options through a ParserArgument,
 * then call setParameter and run on the command, or print usage help when parsing fails. The
 * nodelist form loads the node file into CommonFunction's shared state and runs the command with
 * no target options. The constructor writes fixed paths into Define.UserDefine statics, and apart
 * from LoadNodeList every outcome is printed rather than returned.
 */
package Gbt.utility.API;

import Gbt.server.Common.Define;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.utility.BMCUtils.BMCUtilCommandLine;
import Gbt.utility.BMCVersion.BMCVersionCommandLine;
import Gbt.utility.BootPriority.BootCommandLine;
import Gbt.utility.Chassis.ChassisCommandLine;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.Common.ParserArgument;
import Gbt.utility.FRU.FRUCommandLine;
import Gbt.utility.HDDInfo.HDDInfoCommandLine;
import Gbt.utility.IKVM.LaunchiKVMCommandLine;
import Gbt.utility.IPSrc.IPSrcCommandLine;
import Gbt.utility.IPv6Config.ConfigCommandLine;
import Gbt.utility.Identify.IDCommandLine;
import Gbt.utility.LoadDefault.LoadDefaultCommandLine;
import Gbt.utility.LoadDefault.SaveDefaultSettingUtility;
import Gbt.utility.LogoChange.LogoChangeCommandLine;
import Gbt.utility.MAC.MACListCommandLine;
import Gbt.utility.MSR.MSRCommandLine;
import Gbt.utility.NTP.NTPCommandLine;
import Gbt.utility.Openrack10.RacklutionSTSubCommandLine;
import Gbt.utility.Openrack20.RacklutionEXSubCommandLine;
import Gbt.utility.PEF.PEFCommandLine;
import Gbt.utility.PSU.PSUCommandLine;
import Gbt.utility.Power.PowerCommandLine;
import Gbt.utility.PowerLimit.LimitCommandLine;
import Gbt.utility.RAW.RawCommandLine;
import Gbt.utility.SDR.MECommandLine;
import Gbt.utility.SDR.SDRCommandLine;
import Gbt.utility.SEL.SELCommandLine;
import Gbt.utility.SMBIOS.SMBIOSCommandLine;
import Gbt.utility.ScanBMC.ScanCommandLine;
import Gbt.utility.Trap.TrapCommandLine;
import Gbt.utility.Update.UpdateSubCommandLine;
import Gbt.utility.UserAccount.UserAccountSubCommand;
import Gbt.utility.vmclitool.vmcliCommandLine;

import java.util.ArrayList;

/**
 * The only instance field is the node file name. All other state a command sees lives in
 * Define.UserDefine and CommonFunction statics, so separate instances share it.
 */
public class GbtUtilityAPI {
	/**
	 * This is a relative name, so it resolves against the process working directory. Scan reads it
	 * back after scanning, and every nodelist-only overload reads it before running its command.
	 */
	private String nodelist="Nodelist.log";
	/*
	 * API
	 * */
	public GbtUtilityAPI(){
		// Properties are loaded first and the fixed values below are assigned afterwards, so for
		// these fields the assignments here win over whatever the load set.
		Define.UserDefine.loadProperties();
		// These are static settings, so they stay in force for the whole process and for any other
		// instance created later.
		Define.UserDefine.commandLineMode=true;
		// Log output is directed to a logs folder under the working directory.
		Define.UserDefine.LogPath="./logs/";
		Define.UserDefine.basePath="";
		Define.UserDefine.OR20UpdateFilePath="";
		Define.UserDefine.OR10UpdateFilePath="";
		// The OR10 update upload path, the BMC firmware upload path and the BIOS upload path all
		// point at the working directory.
		Define.UserDefine.OR10UpdateFileUploadPath="./";
		Define.UserDefine.BMCFirmwareUploadPath="./";
		Define.UserDefine.BIOSUploadPath="./";
	}
	/*
	 * Scan
	 * */
	public void Scan(String startip,String endip,String rackType){
		// The three values go to the scanner by position, in the order start, end, rack type,
		// without passing through ParserArgument.
		String[] ScanArgs=new String[]{startip,endip,rackType};
		ScanCommandLine scan=new ScanCommandLine();
		scan.setParameter(ScanArgs);
		scan.run();
		// Success means only that Nodelist.log can be read afterwards, so a file left by an
		// earlier scan also counts. A successful read also loads the node entries into
		// CommonFunction.
		if(this.readNodelist(this.nodelist)){
			System.out.println("Scan command complete, Nodelist.log create success");
		}else{
			System.out.println("Scan command complete, Nodelist.log create Fail");	
		}
	}
	/**
	 * Reads Nodelist.log into the shared node state and reports whether that worked. Each
	 * nodelist-only overload calls this first and does nothing more when it returns false. Every
	 * call rereads the file, so edits made between commands take effect.
	 */
	public boolean LoadNodeList(){
		if(this.readNodelist(this.nodelist)){
			System.out.println("Nodelist.log exsist");
			return true;
		}else{
			System.out.println("Nodelist.log not exsist, please scan first");
			return false;
		}
	}
	/*
	 * Chassis
	 * */
	public void Chassis(String bmcUserName,String bmcUserPasswd,String action,String startip,String endip,String rackType){
		// In the range form, parsing fills parserArg from start, end and rack type plus optional
		// credentials, and the command runs only when that parse reports success.
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The chassis command's whole parameter list is the action string, as the one-element
		// array {action}.
		String[] input=new String[]{action};
		ChassisCommandLine chassis=new ChassisCommandLine();
		// The command object is built before this check because the failure branch needs its usage
		// text for printOptionHelp.
		if(parserArg.isSuccess()){
			chassis.setParameter(input);
			// Any exception from the command is printed as a stack trace and swallowed, so the
			// caller gets no signal that the command failed.
			try {
				chassis.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// On a parse failure the option help is printed with this command's usage line,
			// followed by the command's own help text.
			parserArg.printOptionHelp(chassis.getCommandUsage());
			chassis.printHelpMessage();
		}
		
	}
	/**
	 * The single-host form follows the range flow, but singleParser targets one IP with the -H
	 * option.
	 */
	public void Chassis(String bmcUserName,String bmcUserPasswd,String action,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{action};
		ChassisCommandLine chassis=new ChassisCommandLine();
		if(parserArg.isSuccess()){
			chassis.setParameter(input);
			try {
				chassis.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(chassis.getCommandUsage());
			chassis.printHelpMessage();
		}
		
	}
	public void Chassis(String action){
		
		// No ParserArgument is built here. Targets come only from the node state LoadNodeList just
		// loaded, and a missing file ends the call after its message.
		if(this.LoadNodeList()){
			String[] input=new String[]{action};
			ChassisCommandLine chassis=new ChassisCommandLine();
			chassis.setParameter(input);
			try {
				chassis.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * Powerlimit(Limit)
	 * */
	public void limit(String bmcUserName,String bmcUserPasswd,String action,String startip,String endip,String rackType,int limitValue){
		// The limit value is an int in every overload, but it reaches the command only for the
		// "set" action.
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		LimitCommandLine limit=new LimitCommandLine();
		if(parserArg.isSuccess()){
			// Only the exact, case-sensitive "set" sends the value. For example ("set", 300)
			// becomes {"set","300"}, while any other action such as "get" becomes {action} and
			// limitValue is ignored. A null action throws NullPointerException here.
			if(action.equals("set")){
				// String.valueOf gives the int's decimal form, so a negative value passes through
				// as, for example, "-5" for the command to judge.
				String limitValueTemp=String.valueOf(limitValue);
				String[] input=new String[]{action,limitValueTemp};
				limit.setParameter(input);
			}else{
				String[] input=new String[]{action};
				limit.setParameter(input);
			}
			try {
				limit.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(limit.getCommandUsage());
			limit.printHelpMessage();
		}
		
	}
	/**
	 * This is the single-host variant of limit, and it builds the parameter array exactly as the
	 * range form does.
	 */
	public void limit(String bmcUserName,String bmcUserPasswd,String action,String ip,int limitValue){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		LimitCommandLine limit=new LimitCommandLine();
		if(parserArg.isSuccess()){
			if(action.equals("set")){
				String limitValueTemp=String.valueOf(limitValue);
				String[] input=new String[]{action,limitValueTemp};
				limit.setParameter(input);
			}else{
				String[] input=new String[]{action};
				limit.setParameter(input);
			}
			try {
				limit.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(limit.getCommandUsage());
			limit.printHelpMessage();
		}
	}
	/**
	 * In the nodelist variant, input is declared before the branch, but its contents follow the
	 * same "set" rule.
	 */
	public void limit(String action,int limitValue){
		
		if(this.LoadNodeList()){
			String[] input;
			LimitCommandLine limit=new LimitCommandLine();
			if(action.equals("set")){
				String limitValueTemp=String.valueOf(limitValue);
				input=new String[]{action,limitValueTemp};
				limit.setParameter(input);
			}else{
				input=new String[]{action};
				limit.setParameter(input);
			}
			try {
				limit.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * BootPriority
	 * */
	public void boot(String bmcUserName,String bmcUserPasswd,String action,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The boot priority command receives only the action, so boot and Chassis build identical
		// parameter shapes.
		String[] input=new String[]{action};
		BootCommandLine boot=new BootCommandLine();
		if(parserArg.isSuccess()){
			boot.setParameter(input);
			try {
				boot.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(boot.getCommandUsage());
			boot.printHelpMessage();
		}
		
	}
	/**
	 * This is the single-host boot priority variant.
	 */
	public void boot(String bmcUserName,String bmcUserPasswd,String action,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{action};
		BootCommandLine boot=new BootCommandLine();
		if(parserArg.isSuccess()){
			boot.setParameter(input);
			try {
				boot.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(boot.getCommandUsage());
			boot.printHelpMessage();
		}
		
	}
	public void boot(String action){
		
		// If the node file cannot be read, the boot command is never constructed.
		if(this.LoadNodeList()){
			String[] input=new String[]{action};
			BootCommandLine boot=new BootCommandLine();
			boot.setParameter(input);
			try {
				boot.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * Trap
	 * */
	public void trap(String bmcUserName,String bmcUserPasswd,String action,String startip,String endip,String rackType,String ip1,String ip2,String ip3,String ip4){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// All four trap destination strings are always passed, giving a five-element array
		// whatever the action. Unused, empty or null entries are left for the trap command to
		// handle.
		String[] input=new String[]{action,ip1,ip2,ip3,ip4};
		TrapCommandLine trap=new TrapCommandLine();
		if(parserArg.isSuccess()){
			trap.setParameter(input);
			try {
				trap.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(trap.getCommandUsage());
			trap.printHelpMessage();
		}
		
	}
	public void trap(String bmcUserName,String bmcUserPasswd,String action,String ip,String ip1,String ip2,String ip3,String ip4){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		// For a single host the trap command receives the same five-element layout: the action
		// first, then ip1 through ip4 in order.
		String[] input=new String[]{action,ip1,ip2,ip3,ip4};
		TrapCommandLine trap=new TrapCommandLine();
		if(parserArg.isSuccess()){
			trap.setParameter(input);
			try {
				trap.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(trap.getCommandUsage());
			trap.printHelpMessage();
		}
		
	}
	public void trap(String action,String ip1,String ip2,String ip3,String ip4){
		
		if(this.LoadNodeList()){
			// The nodelist trap form uses the same five-element layout as the other two forms.
			String[] input=new String[]{action,ip1,ip2,ip3,ip4};
			TrapCommandLine trap=new TrapCommandLine();
			trap.setParameter(input);
			try {
				trap.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * PEF
	 * */
	public void pef(String bmcUserName,String bmcUserPasswd,String action,String startip,String endip,String rackType,String PET){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The PET string always follows the action, as {action, PET}, even for actions that may
		// not use it.
		String[] input=new String[]{action,PET};
		PEFCommandLine pef=new PEFCommandLine();
		if(parserArg.isSuccess()){
			pef.setParameter(input);
			try {
				pef.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(pef.getCommandUsage());
			pef.printHelpMessage();
		}
		
	}
	public void pef(String bmcUserName,String bmcUserPasswd,String action,String ip,String PET){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		// The single-host PEF form sends the same two-element array.
		String[] input=new String[]{action,PET};
		PEFCommandLine pef=new PEFCommandLine();
		if(parserArg.isSuccess()){
			pef.setParameter(input);
			try {
				pef.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(pef.getCommandUsage());
			pef.printHelpMessage();
		}
		
	}
	public void pef(String action,String PET){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{action,PET};
			PEFCommandLine pef=new PEFCommandLine();
			pef.setParameter(input);
			try {
				pef.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * IPv6Config
	 * */
	public void ipv6(String bmcUserName,String bmcUserPasswd,String action,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The IPv6 configuration command receives only the action.
		String[] input=new String[]{action};
		ConfigCommandLine ipv6=new ConfigCommandLine();
		if(parserArg.isSuccess()){
			ipv6.setParameter(input);
			try {
				ipv6.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(ipv6.getCommandUsage());
			ipv6.printHelpMessage();
		}
		
	}
	public void ipv6(String bmcUserName,String bmcUserPasswd,String action,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{action};
		ConfigCommandLine ipv6=new ConfigCommandLine();
		if(parserArg.isSuccess()){
			ipv6.setParameter(input);
			try {
				ipv6.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(ipv6.getCommandUsage());
			ipv6.printHelpMessage();
		}
		
	}
	public void ipv6(String action){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{action};
			// A ConfigCommandLine is built only after the node list loads.
			ConfigCommandLine ipv6=new ConfigCommandLine();
			ipv6.setParameter(input);
			try {
				ipv6.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * Power
	 * */
	public void power(String bmcUserName,String bmcUserPasswd,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// An empty array is passed, so the power command gets its targets from parsing and no
		// parameters of its own.
		String[] input=new String[]{};
		PowerCommandLine power=new PowerCommandLine();
		if(parserArg.isSuccess()){
			power.setParameter(input);
			try {
				power.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(power.getCommandUsage());
			power.printHelpMessage();
		}
		
	}
	public void power(String bmcUserName,String bmcUserPasswd,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		// The single-host power form also passes a zero-length parameter list.
		String[] input=new String[]{};
		PowerCommandLine power=new PowerCommandLine();
		if(parserArg.isSuccess()){
			power.setParameter(input);
			try {
				power.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(power.getCommandUsage());
			power.printHelpMessage();
		}
		
	}
	public void power(){
		
		if(this.LoadNodeList()){
			// The nodelist power form relies only on the loaded node state and an empty parameter
			// list.
			String[] input=new String[]{};
			PowerCommandLine power=new PowerCommandLine();
			power.setParameter(input);
			try {
				power.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * SELList
	 * */
	public void sel(String bmcUserName,String bmcUserPasswd,String action,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The SEL command receives the action as its only parameter.
		String[] input=new String[]{action};
		SELCommandLine sel=new SELCommandLine();
		if(parserArg.isSuccess()){
			sel.setParameter(input);
			try {
				sel.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(sel.getCommandUsage());
			sel.printHelpMessage();
		}
		
	}
	public void sel(String bmcUserName,String bmcUserPasswd,String action,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		// This is the single-host SEL variant, with the same one-element parameter list.
		String[] input=new String[]{action};
		SELCommandLine sel=new SELCommandLine();
		if(parserArg.isSuccess()){
			sel.setParameter(input);
			try {
				sel.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(sel.getCommandUsage());
			sel.printHelpMessage();
		}
		
	}
	public void sel(String action){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{action};
			SELCommandLine sel=new SELCommandLine();
			sel.setParameter(input);
			try {
				sel.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * FRU
	 * */
	public void fru(String bmcUserName,String bmcUserPasswd,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The FRU command, like power, takes no parameters beyond the parsed targets.
		String[] input=new String[]{};
		FRUCommandLine fru=new FRUCommandLine();
		if(parserArg.isSuccess()){
			fru.setParameter(input);
			try {
				fru.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(fru.getCommandUsage());
			fru.printHelpMessage();
		}
		
	}
	public void fru(String bmcUserName,String bmcUserPasswd,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{};
		FRUCommandLine fru=new FRUCommandLine();
		if(parserArg.isSuccess()){
			fru.setParameter(input);
			try {
				fru.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(fru.getCommandUsage());
			fru.printHelpMessage();
		}
		
	}
	public void fru(){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{};
			FRUCommandLine fru=new FRUCommandLine();
			fru.setParameter(input);
			try {
				fru.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * SDR
	 * */
	public void sdr(String bmcUserName,String bmcUserPasswd,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The SDR command also runs with an empty parameter list.
		String[] input=new String[]{};
		SDRCommandLine sdr=new SDRCommandLine();
		if(parserArg.isSuccess()){
			sdr.setParameter(input);
			try {
				sdr.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(sdr.getCommandUsage());
			sdr.printHelpMessage();
		}
		
	}
	public void sdr(String bmcUserName,String bmcUserPasswd,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{};
		SDRCommandLine sdr=new SDRCommandLine();
		if(parserArg.isSuccess()){
			sdr.setParameter(input);
			try {
				sdr.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(sdr.getCommandUsage());
			sdr.printHelpMessage();
		}
		
	}
	public void sdr(){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{};
			SDRCommandLine sdr=new SDRCommandLine();
			sdr.setParameter(input);
			try {
				sdr.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * ME sensor
	 * */
	public void mesensor(String bmcUserName,String bmcUserPasswd,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The ME sensor command uses MECommandLine from the SDR package and is given no
		// parameters.
		String[] input=new String[]{};
		MECommandLine mesensor=new MECommandLine();
		if(parserArg.isSuccess()){
			mesensor.setParameter(input);
			try {
				mesensor.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(mesensor.getCommandUsage());
			mesensor.printHelpMessage();
		}
		
	}
	public void mesensor(String bmcUserName,String bmcUserPasswd,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{};
		MECommandLine mesensor=new MECommandLine();
		if(parserArg.isSuccess()){
			mesensor.setParameter(input);
			try {
				mesensor.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(mesensor.getCommandUsage());
			mesensor.printHelpMessage();
		}
		
	}
	public void mesensor(){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{};
			MECommandLine mesensor=new MECommandLine();
			mesensor.setParameter(input);
			try {
				mesensor.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * MSR
	 * */
	public void msr(String bmcUserName,String bmcUserPasswd,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The MSR command runs with an empty parameter list.
		String[] input=new String[]{};
		MSRCommandLine msr=new MSRCommandLine();
		if(parserArg.isSuccess()){
			msr.setParameter(input);
			try {
				msr.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(msr.getCommandUsage());
			msr.printHelpMessage();
		}
		
	}
	public void msr(String bmcUserName,String bmcUserPasswd,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{};
		MSRCommandLine msr=new MSRCommandLine();
		if(parserArg.isSuccess()){
			msr.setParameter(input);
			try {
				msr.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(msr.getCommandUsage());
			msr.printHelpMessage();
		}
		
	}
	public void msr(){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{};
			MSRCommandLine msr=new MSRCommandLine();
			msr.setParameter(input);
			try {
				msr.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * PSU
	 * */
	public void psu(String bmcUserName,String bmcUserPasswd,String action,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The PSU command receives just the action string.
		String[] input=new String[]{action};
		PSUCommandLine psu=new PSUCommandLine();
		if(parserArg.isSuccess()){
			psu.setParameter(input);
			try {
				psu.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(psu.getCommandUsage());
			psu.printHelpMessage();
		}
		
	}
	public void psu(String bmcUserName,String bmcUserPasswd,String action,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{action};
		PSUCommandLine psu=new PSUCommandLine();
		if(parserArg.isSuccess()){
			psu.setParameter(input);
			try {
				psu.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(psu.getCommandUsage());
			psu.printHelpMessage();
		}
		
	}
	public void psu(String action){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{action};
			PSUCommandLine psu=new PSUCommandLine();
			psu.setParameter(input);
			try {
				psu.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * ipsrc
	 * */
	public void ipsrc(String bmcUserName,String bmcUserPasswd,String action,String startip,String endip,String rackType,String option){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The IP source command receives the action followed by the option, always as two
		// elements, even if that action ignores the option.
		String[] input=new String[]{action,option};
		IPSrcCommandLine ipsrc=new IPSrcCommandLine();
		if(parserArg.isSuccess()){
			ipsrc.setParameter(input);
			try {
				ipsrc.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(ipsrc.getCommandUsage());
			ipsrc.printHelpMessage();
		}
		
	}
	public void ipsrc(String bmcUserName,String bmcUserPasswd,String action,String ip,String option){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{action,option};
		IPSrcCommandLine ipsrc=new IPSrcCommandLine();
		if(parserArg.isSuccess()){
			ipsrc.setParameter(input);
			try {
				ipsrc.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(ipsrc.getCommandUsage());
			ipsrc.printHelpMessage();
		}
		
	}
	public void ipsrc(String action,String option){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{action,option};
			IPSrcCommandLine ipsrc=new IPSrcCommandLine();
			ipsrc.setParameter(input);
			try {
				ipsrc.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * HDD Info
	 * */
	public void hwinfo(String bmcUserName,String bmcUserPasswd,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The HDD info command object is named hwinfo here and receives no parameters.
		String[] input=new String[]{};
		HDDInfoCommandLine hwinfo=new HDDInfoCommandLine();
		if(parserArg.isSuccess()){
			hwinfo.setParameter(input);
			try {
				hwinfo.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(hwinfo.getCommandUsage());
			hwinfo.printHelpMessage();
		}
		
	}
	public void hwinfo(String bmcUserName,String bmcUserPasswd,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{};
		HDDInfoCommandLine hwinfo=new HDDInfoCommandLine();
		if(parserArg.isSuccess()){
			hwinfo.setParameter(input);
			try {
				hwinfo.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(hwinfo.getCommandUsage());
			hwinfo.printHelpMessage();
		}
		
	}
	public void hwinfo(){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{};
			HDDInfoCommandLine hwinfo=new HDDInfoCommandLine();
			hwinfo.setParameter(input);
			try {
				hwinfo.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * Logo Change
	 * */
	public void logochange(String bmcUserName,String bmcUserPasswd,String[] imagefiles,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The caller's image file array is handed over as the parameter list itself, with no
		// action prefix, so its order and length are whatever the caller gives.
		LogoChangeCommandLine logochange=new LogoChangeCommandLine();
		if(parserArg.isSuccess()){
			logochange.setParameter(imagefiles);
			try{
				
				// From the logo change commands onward, errors are split into argument problems
				// and other failures instead of using one stack-trace handler.
				logochange.run();
				
			}
			catch(ArgumentNotCorrectException e){
				// ArgumentNotCorrectException is caught before the general handler, so a parameter
				// problem prints the usage line and help text. Other failures print only their
				// message, without a stack trace.
				System.out.println("usage: "+logochange.getCommandUsage()+"\n");
				logochange.printHelpMessage();
			}
			catch (Exception e) {
				// If the exception has no message, getMessage returns null and println prints the
				// text "null".
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(logochange.getCommandUsage());
			logochange.printHelpMessage();
		}
	}
	public void logochange(String bmcUserName,String bmcUserPasswd,String[] imagefiles,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		LogoChangeCommandLine logochange=new LogoChangeCommandLine();
		if(parserArg.isSuccess()){
			// In the single-host logo change form, the image file array again goes through
			// unchanged.
			logochange.setParameter(imagefiles);
			try{
				
				logochange.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+logochange.getCommandUsage()+"\n");
				logochange.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(logochange.getCommandUsage());
			logochange.printHelpMessage();
		}
		
	}
	public void logochange(String[] imagefiles){
		
		if(this.LoadNodeList()){
			LogoChangeCommandLine logochange=new LogoChangeCommandLine();
			logochange.setParameter(imagefiles);
			try{
				
				logochange.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+logochange.getCommandUsage()+"\n");
				logochange.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	/*
	 * SMBIOS
	 * */
	public void smbios(String bmcUserName,String bmcUserPasswd,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// A zero-length array rather than null is passed, so the SMBIOS command receives an empty
		// parameter list.
		String[] blank=new String[0];
		SMBIOSCommandLine smbios=new SMBIOSCommandLine();
		if(parserArg.isSuccess()){
			smbios.setParameter(blank);
			try{
				
				smbios.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+smbios.getCommandUsage()+"\n");
				smbios.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(smbios.getCommandUsage());
			smbios.printHelpMessage();
		}
	}
	public void smbios(String bmcUserName,String bmcUserPasswd,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] blank=new String[0];
		SMBIOSCommandLine smbios=new SMBIOSCommandLine();
		if(parserArg.isSuccess()){
			smbios.setParameter(blank);
			try{
				
				smbios.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+smbios.getCommandUsage()+"\n");
				smbios.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(smbios.getCommandUsage());
			smbios.printHelpMessage();
		}
	}
	public void smbios(){
		
		if(this.LoadNodeList()){
			// In the nodelist form the empty array is built only after the node file loads.
			String[] blank=new String[0];
			SMBIOSCommandLine smbios=new SMBIOSCommandLine();
			smbios.setParameter(blank);
			try{
				
				smbios.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+smbios.getCommandUsage()+"\n");
				smbios.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	/*
	 * Load default
	 * */
	public void loaddf(String bmcUserName,String bmcUserPasswd,GbtDefinition.loaddfDefinition dev,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// Only dev.getItem() is passed, as a one-element parameter list, to the load-default
		// command.
		String[] input=new String[]{dev.getItem()};
		LoadDefaultCommandLine loaddf=new LoadDefaultCommandLine();
		if(parserArg.isSuccess()){
			loaddf.setParameter(input);
			try{
				
				loaddf.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+loaddf.getCommandUsage()+"\n");
				loaddf.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(loaddf.getCommandUsage());
			loaddf.printHelpMessage();
		}
	}
	public void loaddf(String bmcUserName,String bmcUserPasswd,GbtDefinition.loaddfDefinition dev,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		// The single-host load-default form sends the same one-element list taken from the
		// definition's item.
		String[] input=new String[]{dev.getItem()};
		LoadDefaultCommandLine loaddf=new LoadDefaultCommandLine();
		if(parserArg.isSuccess()){
			loaddf.setParameter(input);
			try{
				
				loaddf.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+loaddf.getCommandUsage()+"\n");
				loaddf.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(loaddf.getCommandUsage());
			loaddf.printHelpMessage();
		}
		
	}
	public void loaddf(GbtDefinition.loaddfDefinition dev){
		
		if(this.LoadNodeList()){
			String[] input=new String[]{dev.getItem()};
			LoadDefaultCommandLine loaddf=new LoadDefaultCommandLine();
			loaddf.setParameter(input);
			try{
				
				loaddf.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+loaddf.getCommandUsage()+"\n");
				loaddf.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	public void rackst(GbtDefinition.rackstDefinition action,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		String[] argc=new String[]{"-S",startip+ ","+endip +","+rackType};
		// setAllOptions runs before parser, as it does in scanParser, so every option is
		// registered when argc is parsed.
		parserArg.setAllOptions();
		parserArg.parser(argc);
		// first element is the item, followed by its arguments
		String[] input=new String[action.getArgs(action).length+1];
		// getArgs is called again on each pass. For example, args {"x","y"} give an input of
		// length 3: i=0 takes the item, i=1 takes args[0] and i=2 takes args[1]. With no args the
		// array holds just the item.
		for(int i=0;i<input.length;i++){
			if(i<1) input[i]=action.getItem();
			else input[i]=action.getArgs(action)[i-1];
		}
		
		RacklutionSTSubCommandLine rackst=new RacklutionSTSubCommandLine();
		if(parserArg.isSuccess()){
			rackst.setParameter(input);
			try{
				
				rackst.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+rackst.getCommandUsage()+"\n");
				rackst.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(rackst.getCommandUsage());
			rackst.printHelpMessage();
		}
		
	}
	public void rackst(GbtDefinition.rackstDefinition action,String ip){
		ParserArgument parserArg=new ParserArgument();
		// The single IP is sent as a one-address range, "-R ip,ip", instead of the -H option that
		// singleParser uses, and again without credentials.
		String[] argc=new String[]{"-R",ip+ ","+ip};
		parserArg.setAllOptions();
		parserArg.parser(argc);
		String[] input=new String[action.getArgs(action).length+1];
		for(int i=0;i<input.length;i++){
			if(i<1) input[i]=action.getItem();
			else input[i]=action.getArgs(action)[i-1];
		}
		RacklutionSTSubCommandLine rackst=new RacklutionSTSubCommandLine();
		if(parserArg.isSuccess()){
			rackst.setParameter(input);
			try{
				
				rackst.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+rackst.getCommandUsage()+"\n");
				rackst.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(rackst.getCommandUsage());
			rackst.printHelpMessage();
		}
	}
	public void rackst(GbtDefinition.rackstDefinition action){
		
		if(this.LoadNodeList()){
			// The nodelist form builds the same item-then-args array once the node file has
			// loaded.
			String[] input=new String[action.getArgs(action).length+1];
			for(int i=0;i<input.length;i++){
				if(i<1) input[i]=action.getItem();
				else input[i]=action.getArgs(action)[i-1];
			}
			RacklutionSTSubCommandLine rackst=new RacklutionSTSubCommandLine();
			rackst.setParameter(input);
			try{
				
				rackst.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+rackst.getCommandUsage()+"\n");
				rackst.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		
	}
	public void rackex(String bmcUserName,String bmcUserPasswd,GbtDefinition.rackexDefinition action,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		// Unlike rackst, this range form goes through scanParser, so credentials are added when
		// both are non-empty.
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		String[] input=new String[action.getArgs(action).length+1];
		for(int i=0;i<input.length;i++){
			if(i<1) input[i]=action.getItem();
			else input[i]=action.getArgs(action)[i-1];
		}
		RacklutionEXSubCommandLine rackex=new RacklutionEXSubCommandLine();
		if(parserArg.isSuccess()){
			rackex.setParameter(input);
			try{
				
				rackex.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+rackex.getCommandUsage()+"\n");
				rackex.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(rackex.getCommandUsage());
			rackex.printHelpMessage();
		}
		
	}
	public void rackex(String bmcUserName,String bmcUserPasswd,GbtDefinition.rackexDefinition action,String ip){
		ParserArgument parserArg=new ParserArgument();
		if(bmcUserName.equals("")||bmcUserPasswd.equals("")){
			String[] argc=new String[]{"-R",ip+ ","+ip};
			parserArg.setAllOptions();
			parserArg.parser(argc);
		}else{
			String[] argc=new String[]{"-R",ip+ ","+ip,"-U",bmcUserName,"-P",bmcUserPasswd};
			// This prints the literal label text, not the credential values.
			System.out.println("bmcUserName+bmcUserPasswd");
			parserArg.setAllOptions();
			parserArg.parser(argc);
		}
		
		// The parameter array is item first, then each argument, as in the range form.
		String[] input=new String[action.getArgs(action).length+1];
		for(int i=0;i<input.length;i++){
			if(i<1) input[i]=action.getItem();
			else input[i]=action.getArgs(action)[i-1];
		}
		RacklutionEXSubCommandLine rackex=new RacklutionEXSubCommandLine();
		if(parserArg.isSuccess()){
			rackex.setParameter(input);
			try{
				
				rackex.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+rackex.getCommandUsage()+"\n");
				rackex.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(rackex.getCommandUsage());
			rackex.printHelpMessage();
		}
	}
	public void rackex(GbtDefinition.rackexDefinition action){
		
		if(this.LoadNodeList()){
			// The nodelist form reuses the item-then-args layout without any parsed options.
			String[] input=new String[action.getArgs(action).length+1];
			for(int i=0;i<input.length;i++){
				if(i<1) input[i]=action.getItem();
				else input[i]=action.getArgs(action)[i-1];
			}
			RacklutionEXSubCommandLine rackex=new RacklutionEXSubCommandLine();
			rackex.setParameter(input);
			try{
				
				rackex.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+rackex.getCommandUsage()+"\n");
				rackex.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		
	}
	/*
	 * Update
	 * */
	public void update(String bmcUserName,String bmcUserPasswd,GbtDefinition.updateDefinition action,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The update command's parameters are the definition's item followed by its arguments. For
		// example, an item with one argument gives a two-element array.
		String[] input=new String[action.getArgs(action).length+1];
		for(int i=0;i<input.length;i++){
			if(i<1) input[i]=action.getItem();
			else input[i]=action.getArgs(action)[i-1];
		}
		UpdateSubCommandLine update=new UpdateSubCommandLine();
		if(parserArg.isSuccess()){
			update.setParameter(input);
			try{
				
				update.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+update.getCommandUsage()+"\n");
				update.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(update.getCommandUsage());
			update.printHelpMessage();
		}
		
	}
	public void update(String bmcUserName,String bmcUserPasswd,GbtDefinition.updateDefinition action,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		// The single-host update form builds the same array after singleParser has run.
		String[] input=new String[action.getArgs(action).length+1];
		for(int i=0;i<input.length;i++){
			if(i<1) input[i]=action.getItem();
			else input[i]=action.getArgs(action)[i-1];
		}
		UpdateSubCommandLine update=new UpdateSubCommandLine();
		if(parserArg.isSuccess()){
			update.setParameter(input);
			try{
				
				update.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+update.getCommandUsage()+"\n");
				update.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(update.getCommandUsage());
			update.printHelpMessage();
		}
		
	}
	public void update(GbtDefinition.updateDefinition action){
		
		if(this.LoadNodeList()){
			// The nodelist update runs only when Nodelist.log loads.
			String[] input=new String[action.getArgs(action).length+1];
			for(int i=0;i<input.length;i++){
				if(i<1) input[i]=action.getItem();
				else input[i]=action.getArgs(action)[i-1];
			}
			UpdateSubCommandLine update=new UpdateSubCommandLine();
			update.setParameter(input);
			try{
				
				update.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+update.getCommandUsage()+"\n");
				update.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		
	}
	/**
	 * Runs the save-defaults utility locally. No host, range or nodelist is involved, setParameter
	 * is never called, and run is invoked without checking parserArg.
	 */
	public void LocalSaveDefault(){
		ParserArgument parserArg=new ParserArgument();
		// setNoOptions is the only configuration applied to parserArg, and no arguments are
		// parsed.
		parserArg.setNoOptions();
		SaveDefaultSettingUtility savedef=new SaveDefaultSettingUtility();
		try{
			
			savedef.run();
			
		}
		catch(ArgumentNotCorrectException e){
			System.out.println("usage: "+savedef.getCommandUsage()+"\n");
			savedef.printHelpMessage();
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
	}
	/*
	 * iKVM
	 * */
	public void ikvm(String bmcUserName,String bmcUserPasswd,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		// Only a single-host form exists. run is called without setParameter, so the command's
		// only inputs are what singleParser parsed.
		LaunchiKVMCommandLine ikvm=new LaunchiKVMCommandLine();
		if(parserArg.isSuccess()){
			try{
				
				ikvm.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+ikvm.getCommandUsage()+"\n");
				ikvm.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(ikvm.getCommandUsage());
			ikvm.printHelpMessage();
		}
		
	}
	/*
	 * identify
	 * */
	public void identify(String bmcUserName,String bmcUserPasswd,String interval,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The interval string is passed unchanged as the only parameter; it is not checked as a
		// number here.
		String[] input=new String[]{interval};
		IDCommandLine idf=new IDCommandLine();
		if(parserArg.isSuccess()){
			idf.setParameter(input);
			try{
				
				idf.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+idf.getCommandUsage()+"\n");
				idf.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(idf.getCommandUsage());
			idf.printHelpMessage();
		}
		
	}
	public void identify(String bmcUserName,String bmcUserPasswd,String interval,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		// The single-host identify form sends the same one-element interval list.
		String[] input=new String[]{interval};
		IDCommandLine idf=new IDCommandLine();
		if(parserArg.isSuccess()){
			idf.setParameter(input);
			try{
				
				idf.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+idf.getCommandUsage()+"\n");
				idf.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(idf.getCommandUsage());
			idf.printHelpMessage();
		}
		
	}
	public void identify(String interval){
		// The nodelist identify form has no ParserArgument, so the interval is the only input
		// besides the loaded nodes.
		if(this.LoadNodeList()){
			String[] input=new String[]{interval};
			IDCommandLine idf=new IDCommandLine();
			idf.setParameter(input);
			try{
				
				idf.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+idf.getCommandUsage()+"\n");
				idf.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	/*
	 * BMC VERSION
	 * */
	public void bmcver(String bmcUserName,String bmcUserPasswd,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The BMC version query takes an empty parameter list, as SMBIOS does.
		String[] blank=new String[0];
		BMCVersionCommandLine bmcver=new BMCVersionCommandLine();
		if(parserArg.isSuccess()){
			bmcver.setParameter(blank);
			try{
				
				bmcver.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+bmcver.getCommandUsage()+"\n");
				bmcver.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(bmcver.getCommandUsage());
			bmcver.printHelpMessage();
		}
	}
	public void bmcver(String bmcUserName,String bmcUserPasswd,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		// In the single-host form, the zero-length array again stands for no command parameters.
		String[] blank=new String[0];
		BMCVersionCommandLine bmcver=new BMCVersionCommandLine();
		if(parserArg.isSuccess()){
			bmcver.setParameter(blank);
			try{
				
				bmcver.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+bmcver.getCommandUsage()+"\n");
				bmcver.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(bmcver.getCommandUsage());
			bmcver.printHelpMessage();
		}
	}
	public void bmcver(){
		if(this.LoadNodeList()){
			String[] blank=new String[0];
			BMCVersionCommandLine bmcver=new BMCVersionCommandLine();
			bmcver.setParameter(blank);
			try{
				
				bmcver.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+bmcver.getCommandUsage()+"\n");
				bmcver.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	/*
	 * RAW
	 * */
	public void raw(String bmcUserName,String bmcUserPasswd,String[] rawCommandData,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		RawCommandLine raw=new RawCommandLine();
		if(parserArg.isSuccess()){
			// The raw command data array is passed as-is, and its layout is whatever
			// RawCommandLine parses.
			raw.setParameter(rawCommandData);
			try{
				
				raw.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+raw.getCommandUsage()+"\n");
				raw.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(raw.getCommandUsage());
			raw.printHelpMessage();
		}
		
	}
	public void raw(String bmcUserName,String bmcUserPasswd,String[] rawCommandData,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		RawCommandLine raw=new RawCommandLine();
		if(parserArg.isSuccess()){
			// The single-host raw form forwards the caller's array unchanged.
			raw.setParameter(rawCommandData);
			try{
				
				raw.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+raw.getCommandUsage()+"\n");
				raw.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(raw.getCommandUsage());
			raw.printHelpMessage();
		}
		
	}
	public void raw(String[] rawCommandData){
		if(this.LoadNodeList()){
			RawCommandLine raw=new RawCommandLine();
			// The nodelist raw form also forwards the caller's array unchanged.
			raw.setParameter(rawCommandData);
			try{
				
				raw.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+raw.getCommandUsage()+"\n");
				raw.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	/*
	 * userapp
	 * */
	public void userapp(String bmcUserName,String bmcUserPasswd,GbtDefinition.userappDefinition action,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// The user account command gets the item first, then the definition's arguments, using the
		// same loop as update.
		String[] input=new String[action.getArgs(action).length+1];
		for(int i=0;i<input.length;i++){
			if(i<1) input[i]=action.getItem();
			else input[i]=action.getArgs(action)[i-1];
		}
		UserAccountSubCommand userapp=new UserAccountSubCommand();
		if(parserArg.isSuccess()){
			userapp.setParameter(input);
			try{
				
				userapp.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+userapp.getCommandUsage()+"\n");
				userapp.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(userapp.getCommandUsage());
			userapp.printHelpMessage();
		}
	}
	public void userapp(String bmcUserName,String bmcUserPasswd,GbtDefinition.userappDefinition action,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		// The single-host user account form builds an identical array.
		String[] input=new String[action.getArgs(action).length+1];
		for(int i=0;i<input.length;i++){
			if(i<1) input[i]=action.getItem();
			else input[i]=action.getArgs(action)[i-1];
		}
		UserAccountSubCommand userapp=new UserAccountSubCommand();
		if(parserArg.isSuccess()){
			userapp.setParameter(input);
			try{
				
				userapp.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+userapp.getCommandUsage()+"\n");
				userapp.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(userapp.getCommandUsage());
			userapp.printHelpMessage();
		}
		
	}
	public void userapp(GbtDefinition.userappDefinition action){
        if(this.LoadNodeList()){
    		// The nodelist user account form builds the same array inside the node-list check.
    		String[] input=new String[action.getArgs(action).length+1];
    		for(int i=0;i<input.length;i++){
    			if(i<1) input[i]=action.getItem();
    			else input[i]=action.getArgs(action)[i-1];
    		}
    		UserAccountSubCommand userapp=new UserAccountSubCommand();
    		userapp.setParameter(input);
    		try{
    			
    			userapp.run();
    			
    		}
    		catch(ArgumentNotCorrectException e){
    			System.out.println("usage: "+userapp.getCommandUsage()+"\n");
    			userapp.printHelpMessage();
    		}
    		catch (Exception e) {
    			System.out.println(e.getMessage());
    		}
        }
		
	}
	/*
	 * vmcli
	 * */
	public void vmcli(String bmcUserName,String bmcUserPasswd,GbtDefinition.vmcliDefinition action,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// Here the item goes to the constructor and only the arguments go to setParameter, so
		// unlike update or userapp the item is not the first element of the parameter list.
		String item=action.getItem();
		String[] iso=action.getArgs(action);
		vmcliCommandLine vmcli=new vmcliCommandLine(item);
		if(parserArg.isSuccess()){
			vmcli.setParameter(iso);
			try{
				
				vmcli.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+vmcli.getCommandUsage()+"\n");
				vmcli.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(vmcli.getCommandUsage());
			vmcli.printHelpMessage();
		}
		
	}
	public void vmcli(String bmcUserName,String bmcUserPasswd,GbtDefinition.vmcliDefinition action,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		
		String item=action.getItem();
		// The single-host vmcli form splits the item and arguments between the constructor and
		// setParameter in the same way.
		String[] iso=action.getArgs(action);
		vmcliCommandLine vmcli=new vmcliCommandLine(item);
		if(parserArg.isSuccess()){
			vmcli.setParameter(iso);
			try{
				
				vmcli.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+vmcli.getCommandUsage()+"\n");
				vmcli.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(vmcli.getCommandUsage());
			vmcli.printHelpMessage();
		}
		
	}
	public void vmcli(GbtDefinition.vmcliDefinition action){
		
        if(this.LoadNodeList()){
    		// The nodelist vmcli form applies the same split once Nodelist.log loads.
    		String item=action.getItem();
    		String[] iso=action.getArgs(action);
    		vmcliCommandLine vmcli=new vmcliCommandLine(item);
    		vmcli.setParameter(iso);
    		try{
    			
    			vmcli.run();
    			
    		}
    		catch(ArgumentNotCorrectException e){
    			System.out.println("usage: "+vmcli.getCommandUsage()+"\n");
    			vmcli.printHelpMessage();
    		}
    		catch (Exception e) {
    			System.out.println(e.getMessage());
    		}
        }
		
	}
	/*
	 * JSON Parser
	 * 
	 * */
	public void JSONParser(String location){
		// A single location string is the whole parameter list. No parser, credentials or node
		// list are involved, and any failure is printed as a stack trace.
		String[] argc=new String[]{location};
		GbtUtilityJSONParser jsonParser=new GbtUtilityJSONParser();
		jsonParser.setParameter(argc);
		try{
    			
    			jsonParser.run();
    			
    	}catch (Exception e) {
    			e.printStackTrace();
    	}
	}
	/*
	 * NTP
	 * */
	public void ntp(String bmcUserName,String bmcUserPasswd,String[] rawCommandData,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		NTPCommandLine ntp=new NTPCommandLine();
		if(parserArg.isSuccess()){
			// The NTP command receives the caller's array unchanged, as raw does.
			ntp.setParameter(rawCommandData);
			try{
				
				ntp.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+ntp.getCommandUsage()+"\n");
				ntp.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(ntp.getCommandUsage());
			ntp.printHelpMessage();
		}
		
	}
	public void ntp(String bmcUserName,String bmcUserPasswd,String[] rawCommandData,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		NTPCommandLine ntp=new NTPCommandLine();
		if(parserArg.isSuccess()){
			// The single-host NTP form forwards the array unchanged.
			ntp.setParameter(rawCommandData);
			try{
				
				ntp.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+ntp.getCommandUsage()+"\n");
				ntp.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(ntp.getCommandUsage());
			ntp.printHelpMessage();
		}
		
	}
	public void ntp(String[] rawCommandData){
		if(this.LoadNodeList()){
			NTPCommandLine ntp=new NTPCommandLine();
			// The nodelist NTP form forwards the array unchanged.
			ntp.setParameter(rawCommandData);
			try{
				
				ntp.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+ntp.getCommandUsage()+"\n");
				ntp.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		
	}
	/*
	 * BMC Util
	 * */
	public void bmcutil(String bmcUserName,String bmcUserPasswd,GbtDefinition.bmcutilDefinition action,String startip,String endip,String rackType){
		ParserArgument parserArg=new ParserArgument();
		scanParser(parserArg,bmcUserName,bmcUserPasswd,startip,endip,rackType);
		// As with vmcli, the item selects the operation through the constructor and only the
		// remaining arguments become parameters.
		String item=action.getItem();
		String[] argcs=action.getArgs(action);
		BMCUtilCommandLine bmcutil=new BMCUtilCommandLine(item);
		if(parserArg.isSuccess()){
			bmcutil.setParameter(argcs);
			try{
				
				bmcutil.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+bmcutil.getCommandUsage()+"\n");
				bmcutil.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(bmcutil.getCommandUsage());
			bmcutil.printHelpMessage();
		}
		
	}
	public void bmcutil(String bmcUserName,String bmcUserPasswd,GbtDefinition.bmcutilDefinition action,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String item=action.getItem();
		// The single-host BMC utility form uses the same constructor and parameter split.
		String[] argcs=action.getArgs(action);
		BMCUtilCommandLine bmcutil=new BMCUtilCommandLine(item);
		if(parserArg.isSuccess()){
			bmcutil.setParameter(argcs);
			try{
				
				bmcutil.run();
				
			}
			catch(ArgumentNotCorrectException e){
				System.out.println("usage: "+bmcutil.getCommandUsage()+"\n");
				bmcutil.printHelpMessage();
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			
		}else{
			parserArg.printOptionHelp(bmcutil.getCommandUsage());
			bmcutil.printHelpMessage();
		}
		
	}
	public void bmcutil(GbtDefinition.bmcutilDefinition action){
        if(this.LoadNodeList()){
    		// The nodelist BMC utility form uses the same split after the node list loads.
    		String item=action.getItem();
    		String[] argcs=action.getArgs(action);
    		BMCUtilCommandLine bmcutil=new BMCUtilCommandLine(item);
    		bmcutil.setParameter(argcs);
    		try{
    			
    			bmcutil.run();
    			
    		}
    		catch(ArgumentNotCorrectException e){
    			System.out.println("usage: "+bmcutil.getCommandUsage()+"\n");
    			bmcutil.printHelpMessage();
    		}
    		catch (Exception e) {
    			System.out.println(e.getMessage());
    		}
        }
		
	}
	/**
	 * Only a single-host form exists, with one action parameter. Errors print a stack trace, like
	 * the earlier commands.
	 */
	public void mac(String bmcUserName,String bmcUserPasswd,String action,String ip){
		ParserArgument parserArg=new ParserArgument();
		singleParser(parserArg,bmcUserName,bmcUserPasswd,ip);
		String[] input=new String[]{action};
		MACListCommandLine mlc=new MACListCommandLine();
		if(parserArg.isSuccess()){
			mlc.setParameter(input);
			try {
				mlc.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			parserArg.printOptionHelp(mlc.getCommandUsage());
			mlc.printHelpMessage();
		}
		
	}
	/*
	 * Other
	 * */
	private boolean readNodelist(String nodeListName){
		// Failure is checked through isError, so an unreadable file goes to the else branch and
		// returns false.
		GbtFileRead src=new GbtFileRead(nodeListName);
		if(!src.isError()){
			// The read list is cast to ArrayList because buildNodelisttoSystemMem takes that type.
			ArrayList<String> srclist=(ArrayList<String>)src.getReadList();
			this.buildNodelisttoSystemMem(srclist);
	   		return true;
		}else{
			// The hint names the jar's scan command, and callers print their own message after
			// this one.
			System.out.println("\""+nodeListName+"\""+", no such file, please do scan first ex: java -jar GbtUtility.jar scan");
			System.out.println("or follow below rule:");
			return false;
		}
	}
	/**
	 * Hands the node lines to CommonFunction's static state, then calls getIPList after
	 * setNodeState has the new lines. The nodelist-only overloads pass no host or range, so this
	 * is where their targets are set up.
	 */
	private void buildNodelisttoSystemMem(ArrayList<String> arraylist){
		CommonFunction.setNodeState(arraylist);
		CommonFunction.getIPList();
	}
	private void scanParser(ParserArgument parserArg,String bmcUserName,String bmcUserPasswd,String startip,String endip,String rackType){
		if(bmcUserName.equals("")||bmcUserPasswd.equals("")){
			String[] argc=new String[]{"-S",startip+ ","+endip +","+rackType};
			parserArg.setAllOptions();
			parserArg.parser(argc);
		}else{
			String[] argc=new String[]{"-S",startip+ ","+endip +","+rackType,"-U",bmcUserName,"-P",bmcUserPasswd};
			// This prints the literal label text, not the credential values.
			System.out.println("bmcUserName+bmcUserPasswd");
			parserArg.setAllOptions();
			parserArg.parser(argc);
		}
	}
	/**
	 * This is the single-host counterpart of scanParser. It uses "-H ip" with the same credential
	 * rule and prints no label.
	 */
	private void singleParser(ParserArgument parserArg,String bmcUserName,String bmcUserPasswd,String ip){
		if(bmcUserName.equals("")||bmcUserPasswd.equals("")){
			String[] argc=new String[]{"-H",ip};
			parserArg.setAllOptions();
			parserArg.parser(argc);
		}else{
			String[] argc=new String[]{"-H",ip,"-U",bmcUserName,"-P",bmcUserPasswd};
			parserArg.setAllOptions();
			parserArg.parser(argc);
		}
	}
}
