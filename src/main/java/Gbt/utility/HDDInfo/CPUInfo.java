/*
 * Holds one processor's eight feature flags, each filled from one byte by ParserCPUInfo.parser.
 */
package Gbt.utility.HDDInfo;

class CPUInfo {
	public boolean	htEnable;
	public boolean	htSupport;
	public boolean	vmxEnable;
	public boolean	vmxSupport;
	public boolean	xdEnable;
	public boolean	xdSupport;
	public boolean	turboModeEnable;
	public boolean	turboModeSupport;
}
