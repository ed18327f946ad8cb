/*
 * Builds one 22-byte filter template per PEF slot at construction and hands out copies, so callers
 * can fill in their own filter number and action without altering the stored template.
 */
package Gbt.server.PEF;

import Gbt.server.Common.Define;

/**
 * Event filter templates for the PEF slots, one per slot (Define.UserDefine.FilterSupportNumber).
 * Each is the request data of Set PEF Configuration Parameters, parameter 6 (Event Filter Table):
 * [0] parameter 6, [1] filter number, [2] filter configuration (0x80 = enabled, software
 * configurable), [3] action, [4] alert policy, [5] event severity, [6..7] generator ID, [8] sensor
 * type, [9] sensor number, [10] event trigger, [11..12] event data 1 offset mask, then AND mask
 * and two compare bytes for event data 1, 2 and 3. A filter read from a node belongs to a slot
 * when its severity [5] and sensor type [8] match.
 */
public class PEFInfo {

	/** Severity and sensor type of each slot (IPMI sensor type codes). */
	private static final byte[][] SLOTS = {
			{ 0x10, 0x01 }, // critical, temperature
			{ 0x10, 0x02 }, // critical, voltage
			{ 0x10, 0x04 }, // critical, fan
			{ 0x08, 0x05 }, // non-critical, physical security (chassis intrusion)
			{ 0x10, 0x07 }, // critical, processor
			{ 0x10, 0x08 }, // critical, power supply
			{ 0x08, 0x09 }, // non-critical, power unit
			{ 0x10, 0x0C }, // critical, memory
			{ 0x08, 0x0D }, // non-critical, drive slot
			{ 0x10, 0x0F }, // critical, system firmware progress
			{ 0x02, 0x10 }, // information, event logging disabled
			{ 0x02, 0x12 }, // information, system event
			{ 0x10, 0x13 }, // critical, critical interrupt
			{ 0x08, 0x23 }, // non-critical, watchdog 2
	};

	/**
	 * One row per slot. FilterSupportNumber and the 14 rows of SLOTS must stay equal, or the
	 * constructor runs off the end of SLOTS.
	 */
	private byte[][] reqData = new byte[Define.UserDefine.FilterSupportNumber][];

	public PEFInfo() {
		// Each template is 13 fixed bytes plus 3 × 3 event-data mask and compare bytes, 22 in all.
		// Filter numbers start at 1, so slot 0 gets filter 1 and slot 13 gets filter 14.
		for (int i = 0; i < reqData.length; i++) {
			// Any generator, sensor number, trigger and offset; event data not compared.
			reqData[i] = new byte[] { 0x06, (byte) (i + 1), (byte) 0x80, 0x00, 0x01,
					SLOTS[i][0], (byte) 0xff, (byte) 0xff, SLOTS[i][1], (byte) 0xff,
					(byte) 0xff, (byte) 0xff, (byte) 0xff, 0x00, 0x00, 0x00, 0x00, 0x00,
					0x00, 0x00, 0x00, 0x00 };
		}
	}

	/**
	 * A copy of the template of the given slot; the caller sets the filter number and the action.
	 */
	public byte[] getReqData(int filterSlot) {
		// filterSlot is 0-based (0..13); any other value throws ArrayIndexOutOfBoundsException.
		// clone copies the flat byte array, so edits stay with the caller.
		return reqData[filterSlot].clone();
	}
}
