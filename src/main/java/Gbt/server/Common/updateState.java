/*
 * Records one rack's progress in a per-rack status log file. Callers set or append status text,
 * and each run writes that text prefixed with the seconds elapsed since construction. done is
 * false while a write is in progress and true after it.
 */
package Gbt.server.Common;

import Gbt.server.file.GbtFileWrite;

import java.util.ArrayList;
import java.util.TimerTask;

public class updateState extends TimerTask implements Runnable{
	private String rackID;
	private String status;
	private ArrayList<String> filewritelist;
	private long StartTime;
	private boolean done;
	
	public updateState(String id){
		rackID = id;
		status = "Start monitor "+rackID+" status.";
		filewritelist = new ArrayList<String>();
		filewritelist.add(status);
		// The opening line goes to the same log path that run and writeExecuteTime use. Elapsed
		// time is measured from the StartTime set just after.
		new GbtFileWrite(Define.UserDefine.LogPath+rackID+"_updateStatus.log",filewritelist,true);
		StartTime = System.currentTimeMillis();
	}	
	
	/**
	 * Appends the current status, prefixed with the elapsed seconds, to the status log.
	 */
	@Override
	public void run() {
		done = false;
		// Milliseconds are divided by 1000.0 to give fractional seconds, so 2500 ms is written as
		// "[2.5]".
		double ProcessTime = (System.currentTimeMillis() - StartTime)/1000.0;
		filewritelist = new ArrayList<String>();
		filewritelist.add("["+ProcessTime+"]"+status+"\n");
		new GbtFileWrite(Define.UserDefine.LogPath+rackID+"_updateStatus.log",filewritelist,true);
		done = true;
	}

	public void appendStatus(String s){
		// Text accumulates until setStatus replaces it, and every later run writes the full
		// accumulated text.
		status += s;
	}
	
	public void setStatus(String s){
		status = s;
	}
	
	/**
	 * <pre>
	 * 直接更新Status
	 * </pre>
	 * 
	 * @param s
	 */
	public void setStatusImmediately(String s){
		status = s;
		// Calls run directly on the caller's thread, outside any timer schedule.
		run();
	}
	
	/**
	 * Writes the elapsed time since construction to the status log.
	 */
	public void writeExecuteTime(){
		double ProcessTime = (System.currentTimeMillis() - StartTime) / 1000.0;
		// Replaces the current status, so a later run repeats this timing line.
		status = "Process time: " + ProcessTime + " seconds.";
		filewritelist = new ArrayList<String>();
		filewritelist.add(status + "\n");
		new GbtFileWrite(Define.UserDefine.LogPath + rackID + "_updateStatus.log",
				filewritelist, true);
	}
	
	public String getStatus(){
		return status;
	}
	
	/**
	 * <pre>
	 * isDone
	 * 當run()完才回傳true
	 * </pre>
	 */
	public boolean isDone(){
		return done;
	}
}
