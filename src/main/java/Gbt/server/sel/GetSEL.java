/*
 * Reads a BMC's system event log backward over an IPMI 2.0 RMCP+ session and writes it to a text
 * file. run opens the session and reserves the log through setSession, then repeats getEntry and
 * the field formatters for each record, stepping with getPreviousEntry from the starting id down
 * to id 1. Each record becomes five strings, the last ending in a newline, and a description
 * containing Critical sets the critical flag. Whether reading succeeds or throws, the session is
 * closed, a file named filePath plus idName plus _SEL is written and complete is set for
 * isComplete to report.
 */
package Gbt.server.sel;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.file.GbtFileWrite;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.sel.GetSelEntry;
import com.brireria.vxipmi.coding.commands.sel.GetSelEntryResponseData;
import com.brireria.vxipmi.coding.commands.sel.ReserveSel;
import com.brireria.vxipmi.coding.commands.sel.ReserveSelResponseData;
import com.brireria.vxipmi.coding.commands.session.SetSessionPrivilegeLevel;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class GetSEL implements Runnable{
	private IpmiConnector connector;
	private ConnectionHandle handle;
	private CipherSuite cs;
	private ReserveSelResponseData rsd;
	/**
	 * Response to the latest GetSelEntry; every field accessor reads it, so none may be called
	 * before getEntry has run once.
	 */
	private GetSelEntryResponseData gs;
	private boolean hasSecondMessage = false;
	private String IPAddress;
	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	/**
	 * Id the next getEntry fetches; seeded by the constructor, then overwritten by getEntry and by
	 * getPreviousEntry.
	 */
	private int record_id  = 0;
	private GetSelEntry se;
	private int reservation_id;
	/**
	 * Gate checked by both stepping methods; set true in the constructor and changed nowhere else
	 * in this class.
	 */
	private boolean keep;
	private static String CRITICAL = "Critical";
	private boolean critical = false;
	private boolean complete = false;
	private String idName  = "";
	private String filePath = Define.UserDefine.NodeInfoPath;
	private byte[] rspdata;
	
	
	public GetSEL(String IP, int record_id) {
		this.IPAddress = IP;
		this.record_id = record_id;
		keep = true;			
	}
	
	@Override
	public void run(){
		ArrayList<String> records;
		ArrayList<String> errrecords;
		try{
			System.out.println("[GetSEL] IP("+IPAddress+") Start get SEL");		
			this.setSession();
			records = new ArrayList<String>();

			// At least one entry is always read. Ids step down by one: a walk started at 3 reads
			// records 3, 2 and 1, then stops. A gap in the ids makes getEntry request an id the
			// BMC may reject, and any error lands in the catch.
			do{
				this.getEntry();
				records.add(this.getTimeStamp()+" | ");
				records.add(this.getSensorType() + " #" + this.getSensorNumber()+" | ");
				records.add(this.getDescription() + " | ");
				records.add(this.getEventType() + " | ");
				records.add(this.getSource()+"\n");
				if(this.getDescription().contains(CRITICAL)){
					critical = true;
				}
				
			}while(this.getPreviousEntry());
			
			this.close();
			System.out.println("[GetSEL] IP("+IPAddress+") get SEL complete.");

			System.out.println("[GetSEL] Create file: "+filePath+idName+"_SEL");
			new GbtFileWrite(filePath+idName+"_SEL",records, false);
			complete = true;
		}catch(Exception e){
			System.out.println("[GetSEL] IP("+IPAddress+") get SEL have exception: "+e.getMessage());		
			errrecords = new ArrayList<String>();
			errrecords.add(e.getMessage());
			new GbtFileWrite(filePath+idName+"_SEL",errrecords, false);
			// close tolerates a connector or handle that setSession never assigned, so this also
			// works when the session never opened.
			this.close();
			complete = true;
		}
		
	}
	
	/**
	 * Used verbatim between filePath and _SEL in the output file name, with no separator.
	 */
	public void setID(String id){
		this.idName = id;
	}
	
	/**
	 * Must run before getEntry. It binds a connector to a local port from SocketUtil.freePort and
	 * picks the fourth cipher suite the BMC offers; fewer than four makes get(3) throw. It then
	 * opens an administrator session, raises the session privilege and reserves the log, keeping
	 * the reservation id for every later GetSelEntry.
	 */
	public void setSession() throws Exception{
		int port = SocketUtil.freePort.get();
		connector = new IpmiConnector(port);
		this.handle = connector.createConnection(InetAddress.getByName(IPAddress));
		/* Get available cipher suites */
		cs = connector.getAvailableCipherSuites(handle).get(3);
		/* Discover BMC capabilities of cipher suites (for specified privilege level) used to select IPMI versions */
		connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.Administrator);
		/* Open session */
		connector.openSession(handle, username, password, null);
		System.out.println("[GetSEL] Session open with "+IPAddress+" to get SEL");
		
		/* Set privilege level */
		hasSecondMessage = false;
		connector.sendMessage(handle, new SetSessionPrivilegeLevel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, PrivilegeLevel.Administrator), hasSecondMessage);
		
		/* Reserve SEL */
		ReserveSel rs = new ReserveSel(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus);
		rsd = (ReserveSelResponseData)connector.sendMessage(handle, rs, hasSecondMessage);
		reservation_id = rsd.getReservationId();
		Thread.sleep(300);
	}
	
	/**
	 * Fetches the record at record_id under the reservation and keeps its raw bytes for
	 * getRawData; the next id it stores is replaced by getPreviousEntry in run's walk.
	 */
	public void getEntry() throws Exception{
		
		/* Get SEL entry */
		se = new GetSelEntry(IpmiVersion.V20, cs, AuthenticationType.RMCPPlus, reservation_id, record_id);
		gs = (GetSelEntryResponseData) connector.sendMessage(handle, se, hasSecondMessage);
		rspdata = gs.getAllResponseData();
		//Next entry record id
		record_id  = gs.getNextRecordId();
	}
	
	/**
	 * Forward-stepping alternative that run does not call: keeps the BMC's next id and continues
	 * unless it equals 0xFFFF.
	 */
	public boolean getNextEntry() throws Exception{
		record_id = gs.getNextRecordId();
		if(record_id != 0xFFFF && keep == true){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Takes the current record's id minus one as the next id and continues while that is above 0.
	 * Example: current id 2 gives record_id 1 and true; current id 1 gives 0 and false.
	 */
	public boolean getPreviousEntry() throws Exception{
		record_id = this.getID();
		
		record_id--;
		if(record_id > 0 && keep == true){
			return true;
		}else{
			return false;
		}
		
	}
	
	public String getSensorType(){
		return gs.getSelRecord().getSensorType().toString();
	}
	
	public String getDescription(){
		return gs.getSelRecord().getEvent().toString();
	}
	
	public String getEventType(){
		return gs.getSelRecord().getEventDirection().toString();
	}
	
	/**
	 * Formatted in GMT, whereas GetSELInfo formats its timestamps in the JVM default zone.
	 */
	public String getTimeStamp(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
	    String dateString = sdf.format(gs.getSelRecord().getTimestamp());
	    return dateString;
	}
	
	public String getSource(){
		return gs.getSelRecord().getRecordType().toString();
	}
	
	public String getSensorNumber(){
		// Example: sensor number 31 gives 0x1f; there is no zero padding, so 5 gives 0x5.
		int SensorNum = (int)gs.getSelRecord().getSensorNumber();
		return "0x"+ Integer.toHexString(SensorNum);
	}
	
	public String getAdditionalDescription(){
		return gs.getSelRecord().getAdditionalDescription();
	}
	
	public int getID(){
		return (int)gs.getSelRecord().getRecordId();
	}
	
	/**
	 * Changing the stored record's id also changes where getPreviousEntry steps next.
	 */
	public void setID(int ID){
		gs.getSelRecord().setRecordId(ID);
	}
	
	public boolean isCritical(){
		return critical;
	}
	
	public boolean isComplete(){
		return complete;
	}
	
	public String getIP(){
		return IPAddress;
	}
	
	public void setPath(String path){
		filePath = path;
	}
	
	public byte[] getRawData(){
		return rspdata;
	}
	
	/**
	 * Closes session and connection only when a handle exists, then tears down the connector; any
	 * failure is printed and swallowed so run still sets complete.
	 */
	public void close(){
		try {
			if(connector!=null){
			    /* Close session */
				if(handle!=null){
					connector.closeSession(handle);
					connector.closeConnection(handle);
				}
			    /* Tear down the connection */
			    connector.tearDown();  
			}
		} catch (Exception e) {
			System.out.println(IPAddress + " Close session fail.");
			e.printStackTrace();
		}
	}
}
