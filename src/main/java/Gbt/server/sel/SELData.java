/*
 * Plain holder for one decoded SEL entry as strings, filled by SaveSELDB and handed out by
 * SELPageBean.
 */
package Gbt.server.sel;

public class SELData {
	
	public String ip;
	public String timeStamp;
	public String sensorType;
	public String description;
	public String eventType;
	public String source;
	
	public SELData(String ip, String timeStamp, String sensorType, String description, String eventType, String source){
		this.ip = ip;
		this.timeStamp = timeStamp;
		this.sensorType = sensorType;
		this.description = description;
		this.eventType = eventType;
		this.source = source;
	}
	
}
