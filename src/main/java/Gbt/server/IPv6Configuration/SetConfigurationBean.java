package Gbt.server.IPv6Configuration;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Class SetConfigurationBean.
 */
public class SetConfigurationBean implements Runnable, Serializable {
	
	/** The address. */
	private String[] address;
	
	/** The message. */
	private String message;
	
	/** The command. */
	private byte command;
	
	/** The status. */
	private boolean status;

	/**
	 * Instantiates a new sets the configuration bean.
	 */
	public SetConfigurationBean() {
		// status starts true, so isCompleted reports an idle bean as completed until run begins.
		this.message = "";
		this.status = true;
	}

	/**
	 * Sets the address.
	 *
	 * @param ip the new address
	 */
	public void setAddress(String[] ip) {
		this.address = ip;
	}

	/**
	 * Sets the command.
	 *
	 * @param cmd the new command
	 */
	public void setCommand(byte cmd) {
		this.command = cmd;
	}

	/**
	 * Sets the status.
	 *
	 * @param status the new status
	 */
	public synchronized void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * Gets the progress.
	 *
	 * @return the progress
	 */
	public String getProgress() {
		return message;
	}

	/**
	 * Checks if is completed.
	 *
	 * @return true, if is completed
	 */
	public synchronized boolean isCompleted() {
		return status;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		ArrayList<SetConfigurationThread> nodelist = new ArrayList<SetConfigurationThread>();			
		this.status = false;		
		try {
			Thread.sleep(100);
			// address must be set before run. Every worker is started before polling begins.
			for(int i = 0; i < address.length; i++) {						
				SetConfigurationThread ct = new SetConfigurationThread(address[i], command);
				nodelist.add(ct);
				ct.start();							
			}
			boolean allStatus;
			// Checks once a second. With 3 nodes and 2 done the message reads "(2/3)"; an empty
			// array ends after one pass showing "(0/0)".
			do {
				int count = 0;
				allStatus = true;
				for(int i = 0; i < nodelist.size(); ++i) {
					allStatus &= nodelist.get(i).isCompleted();
					if ( nodelist.get(i).isCompleted() ) {
						++count;
					}
				}
				message = "Process complete... (" + count + "/" + nodelist.size() + ")";
				try { Thread.sleep(1000); }catch(Exception e){}
			} while (allStatus==false);
		} catch (InterruptedException e) {
			System.out.println("Occur interrupted exception in IPv6ConfigurationBean");
		}
		// Also reached after an interruption, so isCompleted can turn true while workers are still
		// running.
		this.status = true;
	}
	
	

}
