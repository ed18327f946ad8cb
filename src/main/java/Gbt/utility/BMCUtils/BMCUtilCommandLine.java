/*
 * Runs one BMC utility function against every address returned by CommonFunction.getIPList().
 * run() loads the addresses, then checkArgc builds one core per address: an SMTPCore for "smtp",
 * otherwise a PhantomJSCore after making sure the bmcWebUtils package is unpacked. It hands those
 * cores to a BMCUtilFunctionBean running on a background thread and polls that bean's progress
 * every 100 ms until it reports completion. CoreMap is filled in address order, so the i-th core
 * serves the i-th address. When GbtUtility.singleIP is set, the log written for the first address
 * is printed.
 */
package Gbt.utility.BMCUtils;

import Gbt.server.Common.Define;
import Gbt.server.Common.GbtSendLocalCommand;
import Gbt.server.exception.ArgumentNotCorrectException;
import Gbt.server.file.GbtFileRead;
import Gbt.server.zip.ZipUtils;
import Gbt.utility.Common.CommonFunction;
import Gbt.utility.menu.GbtUtility;
import Gbt.utility.menu.GbtUtilityInterface;

import java.util.ArrayList;

public class BMCUtilCommandLine implements GbtUtilityInterface {
	
	private String[] addresses;
	
	private String functionName;
	
	private String[] argc;
	
	/**
	 * Filled only by checkArgc, one entry per address at the same index, then shared with the bean
	 * that starts the worker threads.
	 */
	private ArrayList<BMCUtilCore> CoreMap = new ArrayList<>();

	public BMCUtilCommandLine(String functionName) {
		this.functionName = functionName;
	}

	@Override
	public void setParameter(String[] argc) {
		this.argc = argc;
	}

	@Override
	public void run() throws Exception {
		// Must be loaded before checkArgc, whose loops run once per address.
		addresses = CommonFunction.getIPList();
		if (!checkArgc(argc))
			throw new ArgumentNotCorrectException();
		BMCUtilFunctionBean bmcutil = new BMCUtilFunctionBean();
		bmcutil.setAddress(addresses);
		bmcutil.setWriteFilePath(Define.UserDefine.LogPath);
		bmcutil.setCoreMap(CoreMap);
		new Thread(bmcutil).start();
		do {
			// The leading carriage return moves back to the start of the line, so each poll
			// overwrites the previous progress text.
			System.out.print('\r' + bmcutil.getProgress());
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (!bmcutil.isCompleted());
		System.out.println('\n' + bmcutil.getProgress());
		if (GbtUtility.singleIP) {
			GbtFileRead gr = new GbtFileRead(
					Define.UserDefine.LogPath + addresses[0] + "-BMCUtils-" + functionName + ".log");
			ArrayList<String> records = (ArrayList<String>) gr.getReadList();
			for (String str : records)
				System.out.println(str);
		}
	}

	// Builds one core per address; returns false if any core rejects the arguments.
	private boolean checkArgc(String[] argc) {
		// Every address gets its own core, and each core checks and rebuilds the same argc. The
		// first rejection returns false at once, which leaves CoreMap holding only the cores built
		// so far.
		if (functionName.equals("smtp")) {
			for (int i = 0; i < addresses.length; i++) {
				SMTPCore SMTP = new SMTPCore(functionName);
				if (!SMTP.ArgcCheckAndRebuild(argc))
					return false;
				CoreMap.add(i, SMTP);
			}
			return true;
		} else {
			// Runs once, before any PhantomJSCore is created, for every function other than
			// "smtp".
			unzipPkg();
			for (int i = 0; i < addresses.length; i++) {
				PhantomJSCore PhantomJS = new PhantomJSCore(functionName);
				if (!PhantomJS.ArgcCheckAndRebuild(argc))
					return false;
				CoreMap.add(i, PhantomJS);
			}
			return true;
		}
	}

	@Override
	public void printHelpMessage() {
		BMCUtilUserGuide helps = new BMCUtilUserGuide(functionName);
		System.out.println(helps.getHelpsAndHints().get(functionName).get(helps.helpCode));
	}

	@Override
	public String getCommandUsage() {
		BMCUtilUserGuide hints = new BMCUtilUserGuide(functionName);
		return hints.getHelpsAndHints().get(functionName).get(hints.hintCode);
	}

	/**
	 * Extracts bmcWebUtils.zip from the working directory unless an extracted bmcWebUtils entry is
	 * already there. A missing zip throws, while a failed extraction is only printed. On an OS
	 * that is neither Unix nor Windows, nothing happens.
	 */
	private void unzipPkg() {
		if (Define.OS.isUnix()) {
			// check if the zip has been uncompressed.
			GbtSendLocalCommand checkpkg = new GbtSendLocalCommand("ls | grep \"bmcWebUtils\" | grep -v \".zip\"");
			if (!checkpkg.getInputStream().contains("bmcWebUtils")) {
				// find bmcWebUtils.zip
				GbtSendLocalCommand checkzip = new GbtSendLocalCommand("ls | grep \"bmcWebUtils.zip\"");
				// The trailing newline makes the match end exactly at the zip's name at the end of
				// a listed line.
				if (!checkzip.getInputStream().contains("bmcWebUtils.zip\n"))
					throw new IllegalArgumentException("Fatal error : \"bmcWebUtils.zip\" not exist!!");
				GbtSendLocalCommand getZipFilePath = new GbtSendLocalCommand("echo $PWD/bmcWebUtils.zip");
				try {
					// The shell echo gives an absolute path with a newline, and the newline is
					// stripped before decompressing.
					ZipUtils.decompress(getZipFilePath.getInputStream().replace("\n", ""), true);
					System.out.println("bmcWebUtil.zip unzip OK.\n");
				} catch (Exception e) {
					System.out.println("bmcWebUtil.zip unzip Fail.\n");
					e.printStackTrace();
				}
			} else
				System.out.println("bmcWebUtil.zip has been uncompressed.\n");
			// Runs whether the package was just extracted or already present; a failure is
			// printed, not thrown.
			GbtSendLocalCommand changemod = new GbtSendLocalCommand("chmod -R 755 bmcWebUtils/*");
			if (changemod.isError()) {
				System.out.println(changemod.getErrorStream());
			}
		} else if (Define.OS.isWindows()) {
			// check if the zip has been uncompressed.
			GbtSendLocalCommand checkpkg = new GbtSendLocalCommand("dir bmcWebUtils");
			if (!checkpkg.getInputStream().contains("bmcWebUtils")) {
				// find bmcWebUtils.zip
				GbtSendLocalCommand checkzip = new GbtSendLocalCommand("dir bmcWebUtils.zip");
				if (!checkzip.getInputStream().contains("bmcWebUtils.zip"))
					throw new IllegalArgumentException("Fatal error : bmcWebUtils.zip not exist!!");
				GbtSendLocalCommand getZipFilePath = new GbtSendLocalCommand("echo %cd%\\bmcWebUtils.zip");
				try {
					ZipUtils.decompress(getZipFilePath.getInputStream().replace("\n", ""), true);
					System.out.println("bmcWebUtil.zip unzip OK.\n");
				} catch (Exception e) {
					System.out.println("bmcWebUtil.zip unzip Fail.\n");
					e.printStackTrace();
				}
			} else
				System.out.println("bmcWebUtil.zip has been uncompressed.\n");
		}
	}
}
