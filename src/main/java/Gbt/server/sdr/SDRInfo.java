/*
 * Holds one sensor's row for display or export: host IP, sensor name, current reading and six
 * threshold values, all as strings, in the same order as the column headers in SdrBean.tableItem.
 */
package Gbt.server.sdr;

public class SDRInfo {
	public String IP;
	public String SensorName;
	public String CurrentValue;
	public String LowerNonCritical;
	public String UpperNonCritical;
	public String LowerCritical;
	public String UpperCritical;
	public String LowerNonRecoverable;
	public String UpperNonRecoverable;
	
	public SDRInfo(String ip, String name, String value, String lowerNonCritical, String upperNonCritical, String lowerCritical,  String upperCritical, String lowerNonRecoverable, String upperNonRecoverable) {
		this.IP = ip;
		this.SensorName = name;
		this.CurrentValue = value;
		this.LowerNonCritical = lowerNonCritical;
		this.UpperNonCritical = upperNonCritical;
		this.LowerCritical = lowerCritical;
		this.UpperCritical = upperCritical;
		this.LowerNonRecoverable = lowerNonRecoverable;
		this.UpperNonRecoverable = upperNonRecoverable;
	}

}
