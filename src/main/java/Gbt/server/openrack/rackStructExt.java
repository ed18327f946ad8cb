/*
 * Extends a discovered rack with the state needed to run update, script and stress jobs on it.
 * Build it from an existing rackStruct, then call initExt, which works out the rack size: over SSH
 * for OR10, or through local scripts and a generated file for OR20. initExt then builds slot
 * tables numbered from the top down and loads script and stress settings from classpath property
 * files. Last, it copies the factory script package to OR10 controllers. The getSlotInfoByNumber
 * lookups need initExt to have run, since slotInfo is null until then.
 */
package Gbt.server.openrack;

import Gbt.conan.Common.CatalinaToRack;
import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.file.GbtFileRead;
import Gbt.server.ssh.RunSCP;
import Gbt.server.ssh.RunSSH;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class rackStructExt extends rackStruct{
	public String RackState="waiting...";
	public ArrayList<String> errList=new ArrayList<String>();
	public boolean[] thisStagePass = new boolean[3];
	public boolean executable = true;
	public boolean doScriptOnly=false;
	public boolean doStressOnly=false;
	public boolean SingleUpdate=false;
	public boolean InventoryCompare=false;
	/**
	 * This slotInfo, and rackType, RackMaximumNode and CB_MAC below, hide the rackStruct fields of
	 * the same names, so code holding the object as a rackStruct sees the parent's values;
	 * RackMaximumNode here starts at 0, not 84.
	 */
	public Gbt.conan.searchdevice.SlotInfo[] slotInfo;
	public String rackType="N/A";
	public String configFile="";
	public int RackMaximumNode;
	public int PingNodeTimeout;
	public int ImageDownloadTimeout;
	public int UpperRackCount;
	public int ButtomRackCount;
	
	public boolean doRMCInit=true;
	public boolean doBMCInit=true;
	public boolean BIOSUpdate=false;
	public boolean BMCUpdate=false;
	public boolean RMCUpdate=false;
	
	public boolean[] execScript;
	public String FileLocation;
	public String Folder;
	public String PSUType;
	public int ScriptCount;
	public int PSUCount;
	
	public ArrayList<String> stressItem=new ArrayList<String>();
	public String[] stressCommand;
	public boolean[] execStress;
	public int stressCount;
	public int StressTime;
	
	public String[] CB_MAC;
	public String RMC_AM_MAC="00:00:00:00:00:00";
	public String RMC_BS_MAC="00:00:00:00:00:00";
	public String RMC_AM_BMC_MAC="00:00:00:00:00:00";
	public String RMC_BS_BMC_MAC="00:00:00:00:00:00";
	public boolean[] Slot_Flag;
	public boolean[] CB_Flag;
	public boolean RMC_AM_Flag=false;
	public boolean RMC_BS_Flag=false;
	
	
	/**
	 * super() runs rackStruct's initializers, so the new object gets its own random rackID. The
	 * arrays are assigned by reference, so Slot_IP and CB_IP stay shared with oldRack, while the
	 * IPv6 and NAT64 tables and NAT64Method are not carried over.
	 */
	public rackStructExt(rackStruct oldRack){
		super();
		this.rackVersion=oldRack.rackVersion;
		this.RMC_AM_IP=oldRack.RMC_AM_IP;
		this.RMC_BS_IP=oldRack.RMC_BS_IP;
		this.RMC_AM_BMC_IP=oldRack.RMC_AM_BMC_IP;
		this.RMC_BS_BMC_IP=oldRack.RMC_BS_BMC_IP;
		this.Slot_IP=oldRack.Slot_IP;
		this.CB_IP=oldRack.CB_IP;
	}
	
	public void initExt() throws Exception{
		if(rackVersion.equals(RackType.OR10)){
			/*Check this rack type. half rack or full rack*/
			try{
				// The rack mode is read from the BS controller, and any output lacking the
				// full-mode text is treated as a 25U, 40-node rack; SSH failures propagate out of
				// initExt.
				RunSSH ssh=new RunSSH(RMC_BS_IP,Define.UserDefine.SSHRoot,Define.UserDefine.SSHPassword,Define.UserDefine.SSHTime);
				String result=ssh.executeTask("/var/www/Check_rack_mode.sh");
				if(result.contains("Rack in Full rack mode")){
					this.rackType="47U";
					this.RackMaximumNode = 80;
				}else{
					this.rackType="25U";
					this.RackMaximumNode= 40;
				}
				CatalinaToRack.print(rackID,"Current Rack Type is "+ rackType);
			}catch(Exception e){
				throw e;
			}
		} else if(rackVersion.equals(RackType.OR20)){
			/*Get OR2.0 CB list*/
			/*Check this rack type. 25U rack or 47U rack, if CB IP don't update mean 25U rack*/
			CatalinaToRack.print(rackID,"create Full rack RMC_CB_IP.");
			// The list script runs between the off and on calls of the other script; its output
			// file, named with rackID, is read next.
			new GbtSendLocalCommand(Define.UserDefine.OR20ScriptsPath+"SenSanOnOff.sh "+RMC_AM_IP+" 1 off");
			new GbtSendLocalCommand(Define.UserDefine.OR20ScriptsPath+"createRMC_CB_IP.sh "+RMC_AM_IP+" 1 "+rackID);
			new GbtSendLocalCommand(Define.UserDefine.OR20ScriptsPath+"SenSanOnOff.sh "+RMC_AM_IP+" 1 on");
			ArrayList<String> IPArray1=new ArrayList<String>();
			GbtFileRead IPRead=new GbtFileRead(Define.UserDefine.OR20ScriptsPath+"rmc_cb_ip_list_"+rackID); 
			IPArray1=(ArrayList<String>) IPRead.getReadList();
			IPRead=null;
			try{
				String[] IPlist = new String[6];
				// From index 2 on, each line's second space-separated field is taken as a CB
				// address, so an eight-line file fills all six entries.
				for(int i = 2;i<IPArray1.size();i++){
					String[] temp = IPArray1.get(i).split(" ");
					IPlist[i-2] = temp[1];
				}
				// Zero addresses in CB entries 4 to 6 mean a 25U rack. Any exception falls to 47U,
				// such as a short file leaving an entry null or more than eight lines overrunning
				// the array.
				if(IPlist[3].equals("0.0.0.0") && IPlist[4].equals("0.0.0.0") && IPlist[5].equals("0.0.0.0")){
					this.rackType="25U";
					this.RackMaximumNode= 42;
				}else{
					this.rackType="47U";
					this.RackMaximumNode = 84;
				}
			}catch (Exception e){
				this.rackType="47U";
				this.RackMaximumNode = 84;
			}
			this.CB_MAC = new String[6];
			this.CB_Flag = new boolean[6];
			for(int i = 0 ; i < 6 ;i++){
				this.CB_MAC[i]="::";
				this.CB_Flag[i]=false;
			}
		}
		
		// For a rackVersion other than OR10 or OR20, RackMaximumNode is still 0 here, so both
		// tables are empty.
		slotInfo = new Gbt.conan.searchdevice.SlotInfo[RackMaximumNode];
		Slot_Flag = new boolean[RackMaximumNode];
		for(int i = 0 ; i < RackMaximumNode ;i++)
			Slot_Flag[i]=false;
		
		/*Init slot information*/
		for(int i=0;i<RackMaximumNode;i++){
			slotInfo[i]= new Gbt.conan.searchdevice.SlotInfo();
			// Numbering runs downward: with 84 nodes, index 0 is slot 84 and index 83 is slot 1,
			// the reverse of rackStruct.init.
			slotInfo[i].init(Integer.toString(RackMaximumNode-i));
			slotInfo[i].setnumberofIP(4);
		}
		// The order matters, because loadFactoryScripts uses the FileLocation and Folder values
		// that loadScriptProperties sets.
		loadScriptProperties();
		loadStresstProperties();
		loadFactoryScripts();
	}
	
	/**
	 * Scans every slot and matches slotID against "slot" plus the number, ignoring case; returns
	 * null when none matches.
	 */
	public Gbt.conan.searchdevice.SlotInfo getSlotInfoByNumber(int slotNumber){
		for(Gbt.conan.searchdevice.SlotInfo s : slotInfo)
			if(s.slotID.equalsIgnoreCase("slot"+slotNumber))
				return s;
		return null;
	}
	/**
	 * Compares the given text as it is, ignoring case, so the caller supplies the full ID form.
	 */
	public Gbt.conan.searchdevice.SlotInfo getSlotInfoByNumber(String slotNumber){
		for(Gbt.conan.searchdevice.SlotInfo s : slotInfo)
			if(s.slotID.equalsIgnoreCase(slotNumber))
				return s;
		return null;
	}
	
	private void loadScriptProperties(){
		Properties properties=new Properties();
		InputStream in;
		try{
			if(rackVersion.equals(RackType.OR20)){
				in= rackStructExt.class.getResourceAsStream("/script_v20.properties");
			} else {
				in= rackStructExt.class.getResourceAsStream("/script.properties");
			}
			properties.load(in);
			
			String temp;
			int i=1;
			boolean flag=true;
			ScriptCount=0;
			
			this.FileLocation=properties.getProperty("FileLocation");
			this.Folder=properties.getProperty("Folder");
			// Counts keys RMC1, RMC2 and so on up to the first missing number, so RMC1, RMC2 and
			// RMC4 give a count of 2.
			while(flag==true){
				temp=properties.getProperty("RMC"+i++);
				if(temp==null){
					flag=false;
				}else{
					ScriptCount+=1;
				}
			}
			in.close();
		} catch (Exception e){
			CatalinaToRack.print(this.rackID,"Load script properties fail");
		}
	}
	
	private void loadStresstProperties(){
		Properties properties=new Properties();
		InputStream in;
		try{
			in= rackStructExt.class.getResourceAsStream("/stress.properties");
			properties.load(in);
			
			String temp;
			int i=1;
			boolean flag=true;
			stressCount=0;
			
			while(flag==true){
				temp=properties.getProperty("STRESS"+i++);
				if(temp==null){
					flag=false;
				}else{
					stressCount+=1;
				}
			}
			
			stressCommand = new String[this.stressCount];
			
			for(int j = 0 ;j<stressCommand.length;j++){
				stressCommand[j] = properties.getProperty("STRESS"+(j+1));
			}
			
			// Item names are the text before the first '#', each kept once in first-seen order, so
			// cpu#a, cpu#b and mem#c give cpu and mem.
			for(int j=0;j<stressCommand.length;j++){
				String[] temp1 = stressCommand[j].split("#");
				if(!stressItem.contains(temp1[0]))
					stressItem.add(temp1[0]);
			}
			in.close();
		}catch(Exception e){
			CatalinaToRack.print(rackID,"Load stress properties fail");
		}
	
	}
	
	
	private void loadFactoryScripts() throws Exception{
		
		// Only OR10 racks get the package. For AM and then BS it is copied by SCP and unpacked
		// with tar, using the file name after the last slash: /opt/pkg/tools.tgz gives tar xzf
		// tools.tgz. Failures propagate to initExt.
		if(rackVersion.equals(RackType.OR10)){
			String RMC_IP[]={RMC_AM_IP,RMC_BS_IP};
			for(int i=0;i<RMC_IP.length;i++){
				RunSCP scp=new RunSCP(RMC_IP[i],Define.UserDefine.SSHRoot,Define.UserDefine.SSHPassword,Define.UserDefine.SSHTime);
				scp.executeTask(FileLocation, Folder);
				
				int indices = FileLocation.lastIndexOf("/");
				String name = FileLocation.substring(indices+1, FileLocation.length());
				String cmd = "tar xzf "+ name;
				RunSSH ssh=new RunSSH(RMC_IP[i],Define.UserDefine.SSHRoot,Define.UserDefine.SSHPassword,Define.UserDefine.SSHTime);
				ssh.executeTask(cmd);
				
			}
		}
	}
}
