/*
 * Scans an inclusive range of IPv4 addresses on a background thread. It hands one rmcpPing task
 * per address to the shared GbtRmcpPingThread.PingNodePool and collects the addresses whose probe
 * reports a reply. The constructor converts both ends to BigInteger so run can step through them
 * by adding one, skipping addresses on the ignore list. run polls every task once a second until
 * all report done, can write the result to BMClist.log under the user log path, and then sets
 * done. Callers should wait for isDone before reading getList.
 */
package Gbt.server.network;

import Gbt.server.Common.Define;
import Gbt.server.Common.Log;
import Gbt.server.file.GbtFileWrite;
import Gbt.server.todormcpping.GbtRmcpPingThread;

import java.math.BigInteger;
import java.util.ArrayList;

public class rmcpPingThread extends Thread{
	
	private String StartAddress = "192.168.2.10";
	private String EndAddress = "192.168.2.250";
	private boolean done=false; 
    private boolean writeLog=false;
	private ArrayList<String> IgnoreIPList;
    private BigInteger address ;
    private BigInteger endAddress ;
    private ArrayList<String> records;
    
    /**
     * Both addresses are converted here, so address is the cursor that run advances. A null ignore
     * list becomes an empty list, so the contains check in run never sees null.
     */
    public rmcpPingThread( String s_ip, String e_ip, ArrayList<String> ignoreList, boolean write) {
		StartAddress =s_ip;
		EndAddress =e_ip;		   
		address = Define.IPMonitor.ipToBigInteger(StartAddress);
		endAddress = Define.IPMonitor.ipToBigInteger(EndAddress);
		records = new ArrayList<String>();
		
		if (ignoreList!=null) {
			IgnoreIPList = ignoreList;
        }
        else {
        	IgnoreIPList = new ArrayList<String>();
        }
		
		done =false;
		writeLog=write;
	}

    public void run() {
    	
    	ArrayList<rmcpPing> threadList = new ArrayList<rmcpPing>();
    	int count = 0;
    	int wait=1;            
        
    	// The comparison makes the range inclusive: a start equal to the end yields exactly one
    	// probe, and a start above the end yields none, leaving records empty.
    	while(address.compareTo(endAddress)<=0) {
    	        
    		String IPAddress = Define.IPMonitor.BigIntegerToIp(address);
    		if(IgnoreIPList.contains(IPAddress)) {
    			System.out.println("Ignore bmc IP "+IPAddress);
    			address = address .add(new BigInteger("1"));
    			continue;
    		}
    		
    		count++;
    		rmcpPing ping = new rmcpPing(IPAddress);
            
            GbtRmcpPingThread.PingNodePool.execute(ping);
            threadList.add(ping);
            	
            address =address .add(new BigInteger("1"));
        }
    	
    	boolean AllDone=true;
    	//Check if all rmcpPing is done.
		do {
						
    			// Each pass starts from an empty list and refills it from every finished task that
    			// got a reply. The last pass therefore holds each responding address once, with no
    			// duplicates carried over from earlier passes.
    			AllDone=true;
    			//reset arrayList preparing to get new list.
    			records = new ArrayList<String>();
    			for (rmcpPing r:threadList) {
    				AllDone&=r.isDone();
    				if(r.isDone() && r.isgotIP()) {
    					records.add(r.getIPAddress());
    				}
    			}
    			
    			try { Thread.sleep(1000); } catch (InterruptedException e) {}
    			
		}while(AllDone!=true);
					
		if (writeLog){
			writeIPtoLog(records);
		}
    	// done is set only after the final records list is built and any log write has returned,
    	// so isDone guards getList.
    	done=true;  
    	
    }    
       
    private void writeIPtoLog ( ArrayList<String> record) {
    	    ArrayList<String> records = new ArrayList<String>();

       		for (String IP : record) {
       			records.add(IP+"\n");
			}
       		
   			GbtFileWrite gw = new GbtFileWrite(Define.UserDefine.LogPath+"BMClist.log",records,false);
   			if (gw.getException().equals("IOException")) {
   				String message = "Create and open Nodelist.log failed!";
   				Log.Log(1, message);
   			}
   			gw=null;
   		}
       
       //status variable                
       public boolean isDone() {
    		return done;
       }
       
       public ArrayList<String> getList() {
    		return records;
       }
       
}
