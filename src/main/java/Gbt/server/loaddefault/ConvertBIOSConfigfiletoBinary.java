/*
 * Reads a BIOS configuration log, builds one BIOSSectorStruct per "Setup Question" entry, and
 * prints every field of each entry as hex. An entry must appear in a fixed order after its
 * question line: token, offset and width lines, an optional "BIOS Default" line, then either an
 * "Options" block or a "Value" line. Any exception, such as a file that ends in the middle of an
 * entry, is caught and its stack trace printed. If the file is missing, the method prints a
 * message and returns.
 */
package Gbt.server.loaddefault;

import Gbt.server.Common.convertor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class ConvertBIOSConfigfiletoBinary extends Thread {

	private boolean done;
	private String BIOSFilePath;

	public ConvertBIOSConfigfiletoBinary(String BIOSFile) {
		BIOSFilePath = BIOSFile;
		done = false;
	}

	@Override
	public void run() {
		try {
			ArrayList<BIOSSectorStruct> sectorList = new ArrayList<BIOSSectorStruct>();
			File file = new File(BIOSFilePath);
			if (!file.exists()) {
				System.out
						.println(BIOSFilePath + ", no such file.");
				return;
			}
			FileReader fileReader = new FileReader(BIOSFilePath);
			BufferedReader br = new BufferedReader(fileReader);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("Setup Question")) {
					BIOSSectorStruct biosStruct = new BIOSSectorStruct(
							line.split("= ")[1]);

					line = br.readLine();
					biosStruct.setToken(line);

					line = br.readLine();
					biosStruct.setOffset(line);

					line = br.readLine();
					biosStruct.setWidth(line);

					line = br.readLine();
					// The default line is optional. When it is present, one more line is read, so
					// the check below looks at the line after it.
					if (line.contains("BIOS Default")) {
						biosStruct.setBIOSDefault(line);
						line = br.readLine();
					}
					if (line.contains("Options")) {
						biosStruct.setType("O");
						// Skip ahead to the selected option line
						while (!line.contains("*[") || !line.contains("")) {
							line = br.readLine();
						}
						if (line.contains("*"))
							biosStruct.setOptions(line);

					} else if (line.contains("Value")) {
						biosStruct.setType("V");
						biosStruct.setValue(line);
					}
					// An entry is added even when neither an Options nor a Value line follows, and
					// its Type is then null.
					sectorList.add(biosStruct);
				}
			}
			br.close();
			int count = 1;
			for (BIOSSectorStruct biosStruct : sectorList) {
				System.out.println("Count: " + count);

				System.out.println("Setup Question: " + new String(convertor
						.bytesToHex(biosStruct.getSetupQuection())));
				System.out.println("  Token       : " + new String(convertor
						.bytesToHex(biosStruct.getToken())));
				System.out.println("  Offset      : " + new String(convertor
						.bytesToHex(biosStruct.getOffset())));
				System.out.println("  Width       : " + new String(convertor
						.bytesToHex(biosStruct.getWidth())));

				if (biosStruct.getBIOSDefault() != null) {

					System.out.println("  BIOS Default: " + new String(convertor
							.bytesToHex(biosStruct.getBIOSDefault())));
				}
				if (biosStruct.getType().equals("O")) {

					System.out.println("  Options     : " + new String(convertor
							.bytesToHex(biosStruct.getOptions())));
				} else if (biosStruct.getType().equals("V")) {

					System.out.println("  Value       : " + new String(convertor
							.bytesToHex(biosStruct.getValue())));
				} else
					System.out.println("Error!!!!!");
				System.out
						.println("===========================================================");
				count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isComplete() {
		return done;
	}

	public static void main(String[] argc) {
		ConvertBIOSConfigfiletoBinary convert = new ConvertBIOSConfigfiletoBinary(
				"C:\\Users\\user\\Desktop\\NVRAM1.log");
		// run is called directly, so the parsing happens on the main thread and no new thread
		// starts.
		convert.run();
	}
}
