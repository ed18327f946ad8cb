/*
 * Runnable that writes one line per rack slot, "SLot<n>/<BMAC>/<SMAC>", into DefaultBMClist.log
 * under the configured log path through GbtFileWrite. A caller sets the MAC arrays, runs it, then
 * polls isCompleted and reads isSuccess and getErrmsg.
 */
package Gbt.server.file;

import Gbt.server.Common.Define;

import java.util.ArrayList;

public class BarcodeSetMAC implements Runnable {
	private boolean Completed = false;
	private boolean Execute = false;
	private boolean Success = true;

	private String Errmsg = "";
	private String[] BMAC = new String[Define.UserDefine.RackMaximumNode];
	private String[] SMAC = new String[Define.UserDefine.RackMaximumNode];

	public void setMAClist (String[] BMAC, String[] SMAC) {
		this.BMAC = BMAC;
		this.SMAC = SMAC;
	}

	public void setComplited(boolean Status) {
		this.Completed = Status;
	}

	public boolean isCompleted() {
		return Completed ;
	}

	public boolean getExecute() {
		return Execute;
	}

	public void setExecute(boolean execute) {
		Execute = execute;
	}

	public boolean isSuccess() {
		return Success;
	}

	public String getErrmsg() {
		return Errmsg;
	}

	@Override
	public void run() {
        ArrayList<String> records = new ArrayList<String>();
        
        // Reads indexes 1 through RackMaximumNode, so both arrays need RackMaximumNode + 1
        // entries; index 0 is never written.
        for (int i = 1 ; i < Define.UserDefine.RackMaximumNode + 1; i++) {      
        	String list = "SLot" + i + "/" + BMAC[i] + "/" +  SMAC[i];
            records.add(list + "\n");
        }
        
        GbtFileWrite gw  = new GbtFileWrite (Define.UserDefine.LogPath + "DefaultBMClist.log", records, false);
        if (gw.isError() == true) {
            this.Success   = false;
            this.Errmsg    = gw.getExceptionMessage();            
        } else {
            this.Success = true;
        }
    	gw = null;
        // Completed is set after Success and Errmsg, so a poller that sees it true reads the final
        // result.
        this.Completed = true;
        this.Execute   = false;
	}

}
