/*
 * Collects four IPv4 trap destinations and their enable flags in a 20-byte buffer and pushes it to
 * several hosts in parallel. setProcessIPNode fills one slot, reInitial clears all slots and
 * setAddress supplies the hosts. run starts a SetTrapDestinationThread per host, all sharing the
 * buffer, then polls them each second for getProgress and isCompleted.
 */
package Gbt.server.PEF;

import java.io.Serializable;
import java.util.ArrayList;

public class SetTrapDestinationBean implements Runnable, Serializable {
	private static final long serialVersionUID = 1L;
	private String Address[];
	private String message = "";
	/**
	 * Bytes 0 to 15 are four 4-byte addresses; bytes 16 to 19 are their enable values, in the same
	 * order.
	 */
	private byte[] reqDataFromJsp = new byte[20];
	private boolean status = true, flag = true;

	public void setAddress(String ip[]) {
		Address = ip;
	}

	public byte[] getAfterProcess() {
		return reqDataFromJsp;
	}

	public String getProgress() {
		return message;
	}

	// for the reset button
	public void reInitial() {
		for (int i = 0; i < reqDataFromJsp.length; i++)
			reqDataFromJsp[i] = 0;
	}

	/**
	 * offset is a byte offset, a multiple of 4: offset 8 writes the address to bytes 8 to 11 and
	 * its enable value to byte 16+8/4 = 18.
	 */
	public void setProcessIPNode(String IP, String chkbox, int offset) {
		if (!isProperIPv4Address(IP) || IP.equals(""))
			IP = "0.0.0.0";

		String[] names = IP.split("\\.");
		int index = 0 + offset;
		for (String name : names) {
			try {
				// Octets above 127 wrap into negative bytes; for example, 200 is stored as 0xC8.
				reqDataFromJsp[index++] = (byte) (Integer.valueOf(name) & 0xff);
			} catch (NumberFormatException e) {
				reqDataFromJsp[index++] = 0;
			}
		}

		// A null chkbox (box not ticked) stores 0x10, otherwise 0x18.
		if (chkbox == null)
			reqDataFromJsp[16 + offset / 4] = 0x10;
		else
			reqDataFromJsp[16 + offset / 4] = 0x18;
	}

	private boolean isProperIPv4Address(String address) {
		// Limit -1 keeps empty trailing parts, so "1.2.3." yields four parts with the last one
		// empty, which then fails the digit check.
		String[] parts = address.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (String part : parts) {
			// Parts of one to three digits up to 255 pass, so "010" is accepted and stored as 10.
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255)
				return false;
		}
		return true;
	}

	public synchronized boolean isSupport() {
		return flag;
	}

	public synchronized boolean isCompleted() {
		return status;
	}

	public synchronized void setStatus(boolean status) {
		this.status = status;
	}

	@Override
	public void run() {
		ArrayList<SetTrapDestinationThread> nodelist = new ArrayList<>();
		boolean allStatus;
		int i, count;

		status = false;
		try {

			Thread.sleep(100);
			for (i = 0; i < Address.length; i++) {
				SetTrapDestinationThread st = new SetTrapDestinationThread(
						Address[i], reqDataFromJsp);
				nodelist.add(st);

				// for multi-threading
				st.start();
			}

			for (;;) {
				count = 0;
				allStatus = true;
				for (i = 0; i < nodelist.size(); i++) {
					allStatus &= nodelist.get(i).isCompleted();
					if (nodelist.get(i).isCompleted() == true)
						count++;
				}

				message = "Process complete... (" + count + "/"
						+ nodelist.size() + ")";

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}

				if (allStatus)
					break;
			}
		} catch (InterruptedException e) {
			System.out
			.println("Occur interrupted exception in SetTrapDestinationBean");
		}
		// Set even after an interrupt, so isCompleted does not stay false.
		status = true;
	}

}
