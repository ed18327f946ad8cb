/*
 * Defines the contract each per-address worker fulfils: validate and rebuild the arguments first,
 * then execute against one address and write its log.
 */
package Gbt.utility.BMCUtils;

public interface BMCUtilCore {
	public boolean ArgcCheckAndRebuild(String[] argc);
	public boolean execute(String ipAddress);
	public void writeLogFile(String writeFilePath, String ipAddress);
}
