/*
 * Finds and decodes the CPU section of a downloaded binary. The constructor reads the whole file
 * and records where the first "_CPU_" marker starts. parser reopens the file, skips to that
 * offset, then reads an 8-byte signature and two 32-byte CPU entries into cpuList. Without a
 * marker, parser reads nothing, leaving signature "N/A" and cpuList empty. The per-index getters
 * read from cpuList, so they need parser to have run first.
 */
package Gbt.utility.HDDInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ParserCPUInfo {

	private String				signature		= "N/A";
	private DataInputStream		dis;
	private ArrayList<CPUInfo>	cpuList			= new ArrayList<CPUInfo>();
	/**
	 * Stays -1 unless the constructor finds the marker.
	 */
	private int					signatureOffset	= -1;
	private String				binFilePath;

	public ParserCPUInfo(String binFilePath) throws IOException {

		this.binFilePath = binFilePath;
		dis = new DataInputStream(new FileInputStream(new File(binFilePath)));
		byte[] buf;
		try {
			// For a local file stream this gives the whole file size, so the full file is loaded
			// into buf.
			int length = dis.available();
			buf = new byte[length];
			dis.readFully(buf);
		} finally {
			dis.close();
		}
		String signature;

		// Scans 5-byte windows and keeps the first match; files shorter than 6 bytes are never
		// scanned, so the offset stays -1.
		for (int i = 0; i < buf.length - 5; i++) {
			signature = new String(new byte[] { buf[i], buf[i + 1], buf[i + 2], buf[i + 3], buf[i + 4] }, "UTF-8");

			if (signature.equals("_CPU_")) {
				signatureOffset = i;
				break;
			}
		}
	}

	public void parser() throws UnsupportedEncodingException, IOException {
		if (signatureOffset == -1) {
			return;
		}

		dis = new DataInputStream(new FileInputStream(new File(binFilePath)));
		try {
			// The stream is fresh, so skipping signatureOffset bytes lands exactly on the marker's
			// first byte.
			dis.skipBytes(signatureOffset);

			// Signature: 8 bytes
			byte[] signature = new byte[8];
			dis.read(signature, 0, signature.length);
			// The 8-byte signature holds the 5-byte marker plus the next three bytes.
			this.signature = new String(signature, "UTF-8");

			// parser each cpu size: 32 bytes
			for (int i = 0; i < 2; i++) {
				CPUInfo cpuInfo = new CPUInfo();
				// Each flag takes one byte, and any nonzero byte reads as true.
				cpuInfo.htEnable = dis.readBoolean();
				cpuInfo.htSupport = dis.readBoolean();
				cpuInfo.vmxEnable = dis.readBoolean();
				cpuInfo.vmxSupport = dis.readBoolean();
				cpuInfo.xdEnable = dis.readBoolean();
				cpuInfo.xdSupport = dis.readBoolean();
				cpuInfo.turboModeEnable = dis.readBoolean();
				cpuInfo.turboModeSupport = dis.readBoolean();
				// The 24 unused bytes bring each entry to 32 bytes, so the next entry starts
				// aligned.
				byte[] reserved = new byte[24];
				dis.read(reserved, 0, reserved.length);

				cpuList.add(cpuInfo);
			}
		} finally {
			dis.close();
		}

	}

	public int getSignatureOffset() {
		return signatureOffset;
	}

	public String getSignature() {
		return signature;
	}

	public ArrayList<CPUInfo> getCPUList() {
		return cpuList;
	}

	/**
	 * index must be below cpuList.size(), or get throws IndexOutOfBoundsException; this includes
	 * any call made before parser.
	 */
	public boolean getHtEnable(int index) {
		return cpuList.get(index).htEnable;
	}

	public boolean getHtSupport(int index) {
		return cpuList.get(index).htSupport;
	}

	public boolean getVmxEnable(int index) {
		return cpuList.get(index).vmxEnable;
	}

	public boolean getVmxSupport(int index) {
		return cpuList.get(index).vmxSupport;
	}

	public boolean getXdEnable(int index) {
		return cpuList.get(index).xdEnable;
	}

	public boolean getXdSupport(int index) {
		return cpuList.get(index).xdSupport;
	}

	public boolean getTurboModeEnable(int index) {
		return cpuList.get(index).turboModeEnable;
	}

	public boolean getTurboModeSupport(int index) {
		return cpuList.get(index).turboModeSupport;
	}

	/**
	 * Parses a file in the working directory and prints each CPU's eight flags in field order.
	 */
	public static void main(String[] args) {
		try {
			ParserCPUInfo pa = new ParserCPUInfo("10.1.27.104_smbios_ex.bin");

			pa.parser();
			
			for (CPUInfo cpuInfo : pa.getCPUList()) {
				System.out.println(cpuInfo.htEnable);
				System.out.println(cpuInfo.htSupport);
				System.out.println(cpuInfo.vmxEnable);
				System.out.println(cpuInfo.vmxSupport);
				System.out.println(cpuInfo.xdEnable);
				System.out.println(cpuInfo.xdSupport);
				System.out.println(cpuInfo.turboModeEnable);
				System.out.println(cpuInfo.turboModeSupport);
			}

			System.out.println("parser done");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
