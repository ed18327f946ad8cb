/*
 * Plain holder for one lookup result, six public string fields.
 */
package Gbt.Platform;

public class XmlInfo {
	public String  MainBoardID;
	public String  MainBoardName;
	public String  Platform;
	public String  BackPlaneID;
	public String  BackPlaneName;
	public String  NodeType;
  
}
