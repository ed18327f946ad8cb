/*
 * Starts one GRackMgrGetDumpFile worker per target entry, each fetching /var/log/tracelog, then
 * polls them once a second until every worker reports complete, and sets done.
 */
package Gbt.server.openrack;

import java.util.ArrayList;

public class GRackMgrGetDumpFileThread extends Thread{

	private ArrayList<String> targetRMCCTRLList = new ArrayList<String>();
	private ArrayList<GRackMgrGetDumpFile> GRackMgrDumpList = new ArrayList<GRackMgrGetDumpFile>();
	private boolean done;
	private String writeFilePath;
	
	public GRackMgrGetDumpFileThread ( ArrayList <String> list,
			String writeFilePath ) {
		this.writeFilePath = writeFilePath;
		targetRMCCTRLList = list;
		done = false;
	}
	
	public void run() {
		System.out.println("Start get RMC and CTRL log..");		
		for ( String info : targetRMCCTRLList ) {
			// Each entry needs at least three parts split on "/": the host, then two parts that
			// name the log, so "host/a/b" writes to writeFilePath + "a_b_Log".
			String [] infoSplit = info.split("/");
			GRackMgrGetDumpFile dumpFile = new GRackMgrGetDumpFile ( 
					infoSplit[0], "/var/log/tracelog", writeFilePath + infoSplit[1] + "_" +
					infoSplit[2] + "_Log" );
			dumpFile.start();
			GRackMgrDumpList.add( dumpFile );
		}
		
		boolean allCompleted = false;
		// With an empty list the first pass finds nothing pending, and the loop ends after one
		// sleep.
		while ( !allCompleted ) {
			allCompleted = true;
			for ( GRackMgrGetDumpFile dumpFile : GRackMgrDumpList ) {
				if ( !dumpFile.isComplete() ) {
					allCompleted = false;
				}
			}
			try {
				Thread.sleep(1*1000);
			} catch ( InterruptedException e ) { }
		}
		System.out.println("Get RMC and CTRL log finished.");		
		done = true;
	}
	
	public boolean isComplete() {
		return done;
	}
}
