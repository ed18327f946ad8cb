/*
 * Saves the local machine's default settings. It detects the OS and word size, picks the matching
 * DMI and SCE tool paths under tool/ and checks that both exist. It runs the DMI tool to dump
 * biosinfo.txt and the SCE tool to export nvram.log, then moves nvram.log into setup/ and writes a
 * checksum of each output to the file named check. run stops at the first stage that reports
 * failure, so checksums are written only after both tools ran, the platform check passed and any
 * move of nvram.log succeeded. It takes no arguments and can also be started through main.
 */
package Gbt.utility.LoadDefault;

import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.Common.GetOSBit;
import Gbt.server.checksum.GIGABYTEChecksum;
import Gbt.server.file.CopyFile;
import Gbt.server.file.GbtFileWrite;
import Gbt.utility.menu.GbtUtilityInterface;

import java.io.File;
import java.util.ArrayList;

public class SaveDefaultSettingUtility implements GbtUtilityInterface {
	/**
	 * Set by judgeOSandBit and read by checkUtility and executeUtility, so judgeOSandBit must run
	 * first.
	 */
	private boolean isLnx;
	private boolean is32Bit;
	private String dmiPath = "";
	private String scePath = "";
	public static final String biosInfo = "biosinfo.txt";
	public static final String nvram = "nvram.log";
	public static final String checksum = "check";
	
	private static final String setupDirectory = "setup/"; 
	/**
	 * These fixed arguments name the output files biosinfo.txt and nvram.log, which later steps
	 * read by relative path.
	 */
	private static final String dmiCmd = "/DUMPALL "+biosInfo; 
	private static final String sceCmd = "/o /s "+nvram; 
	private static final String platformErrMsg = "platform identification failed"; 
	
	@Override
	public void setParameter(String[] argc) {

	}

	@Override
	public void run() throws Exception {
		if (!judgeOSandBit())
		{
			System.out.println("Can't get OS or OS bit, end process....");
			return;
		}
		
		if (!checkUtility())
		{
			System.out.println("Error occurs, end process....");
			return;
		}
				
		if (executeUtility())
			produceChecksum();
		
	}
	
	private boolean judgeOSandBit()
	{
		try
		{
			// Windows is checked with is64bit and every other OS with is64bitUnix. Any exception
			// from either check is printed and fails this stage.
			if( Define.OS.isWindows() )
			{
				isLnx = false;
				if (GetOSBit.is64bit())
					is32Bit = false;
				else
					is32Bit = true;
			}
			else
			{
				isLnx = true;
				if (GetOSBit.is64bitUnix())
					is32Bit = false;
				else
					is32Bit = true;
			}
			return true;
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			return false;
		}
	}
	
	private boolean checkUtility()
	{
		String sep = File.separator;
			
		// The four branches cover every OS and bitness combination, so both paths are always set,
		// each relative to the working directory.
		if (isLnx && is32Bit)
		{
			dmiPath = "tool" + sep + "DmiEditLnx" + sep + "32" + sep + "DmiEditLnx32" + sep + "amidelnx_26_32";
			scePath = "tool" + sep + "SceLnx" + sep + "32" + sep + "SCELNX_32";
		}
		else if (isLnx && !is32Bit)
		{
			dmiPath = "tool" + sep + "DmiEditLnx" + sep + "64" + sep + "DmiEditLnx64" + sep + "amidelnx_26_64";
			scePath = "tool" + sep + "SceLnx" + sep + "64" + sep + "SCELNX_64";
		}
		else if (!isLnx && is32Bit)
		{
			dmiPath = "tool" + sep + "DmiEditWin" + sep + "32" + sep + "DmiEditWin32" + sep + "AMIDEWIN.exe";
			scePath = "tool" + sep + "SceWin" + sep + "32" + sep + "SCEWIN.exe";
		}
		else if (!isLnx && !is32Bit)
		{
			dmiPath = "tool" + sep + "DmiEditWin" + sep + "64" + sep + "DmiEditWin64" + sep + "AMIDEWINx64.exe";
			scePath = "tool" + sep + "SceWin" + sep + "64" + sep + "SCEWIN_64.exe";
		}
		
		File dmif = new File(dmiPath);
		File scef = new File(scePath);
        
        // Only existence is checked, and the DMI tool is checked first, so when both are missing
        // only its path is reported.
        if(!dmif.exists())
		{
            System.out.println(dmif.getAbsolutePath()+" is not exist!");
            return false;
		}
        if(!scef.exists())
        {
            System.out.println(scef.getAbsolutePath()+" is not exist!");
            return false;
        }
        
        return true;
	}
	
	private boolean executeUtility() throws Exception
	{
		GbtSendLocalCommand gsc;
		
		if (isLnx)
			new GbtSendLocalCommand("chmod 755 "+dmiPath+" "+sceCmd);
		gsc = new GbtSendLocalCommand(dmiPath+" "+dmiCmd);

		// Standard output and standard error are joined into one message for the console.
		String result = gsc.getInputStream()+"\n";
		result += gsc.getErrorStream();
		System.out.println(result);
	
		
		if (isLnx)
			gsc = new GbtSendLocalCommand("chmod 755 "+scePath+" "+sceCmd);
		Thread.sleep(200);
		gsc = new GbtSendLocalCommand(scePath+" "+sceCmd);
		result = gsc.getInputStream()+"\n";
		result += gsc.getErrorStream();
		System.out.println(result);
		
		// Only the SCE tool's output is searched for the platform error, and it is lowercased
		// first so the match ignores case.
		if (result.toLowerCase().contains(platformErrMsg))
		{
			System.out.println("Utility is not support this platform!");
			return false;
		}
		
		// nvram.log is moved into setup/ by copying it and then deleting the original; a failed
		// copy keeps the original and ends without checksums. produceChecksum reads it from there.
		File nvramFile = new File(nvram);
		// If nvram.log is absent, nothing is moved and the stage still reports success.
		if (nvramFile.exists())
		{
			new File(setupDirectory).mkdirs();
			if (new CopyFile(nvram, setupDirectory+nvram).isError())
				return false;
			nvramFile.delete();
		}
		
		return true;
	}
	
	private void produceChecksum()
	{
		GIGABYTEChecksum cs1 = new GIGABYTEChecksum("./"+biosInfo);
		GIGABYTEChecksum cs2 = new GIGABYTEChecksum(setupDirectory+nvram);
		ArrayList<String> content = new ArrayList<String>();
		// Each checksum is written as at least four uppercase hex digits on its own line, so a
		// value of 419 becomes "01A3".
		content.add(String.format("%04X\n", cs1.getValue()));
		content.add(String.format("%04X\n", cs2.getValue()));
		
		System.out.printf("biosinfo checksum: %04X\n", cs1.getValue());
		System.out.printf("nvram.log checksum: %04X\n", cs2.getValue());

		new GbtFileWrite("./"+checksum, content, false);
	}
	/**
	 * Runs the same stages standalone, without going through the utility menu.
	 */
	public static void main(String[] argc) throws Exception {
		
		SaveDefaultSettingUtility dmi = new SaveDefaultSettingUtility();
		dmi.run(); 
			 
	}
	
	@Override
	public void printHelpMessage() {
	}

	@Override
	public String getCommandUsage() {
		return "usage: java -jar GbtUtility.jar local saveDefault";
	}

}
