/*
 * Reads the FRU inventory of one node over IPMI 2.0 and keeps its product and board records. The
 * constructor does all the work: it opens a connector on a free local port, picks a cipher suite,
 * queries channel authentication capabilities, logs in with the configured user and calls
 * processFru for FRU ID 0. A finally block then closes whatever was opened before the constructor
 * returns or rethrows. Callers read the decoded records through the two getters, which return null
 * when a record is absent or decoding failed.
 */
package Gbt.server.fru;

import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.fru.BaseUnit;
import com.brireria.vxipmi.coding.commands.fru.GetFruInventoryAreaInfo;
import com.brireria.vxipmi.coding.commands.fru.GetFruInventoryAreaInfoResponseData;
import com.brireria.vxipmi.coding.commands.fru.ReadFruData;
import com.brireria.vxipmi.coding.commands.fru.ReadFruDataResponseData;
import com.brireria.vxipmi.coding.commands.fru.record.BoardInfo;
import com.brireria.vxipmi.coding.commands.fru.record.FruRecord;
import com.brireria.vxipmi.coding.commands.fru.record.ProductInfo;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class GetFRU {

	private String username = Define.UserDefine.username;
	private String password = Define.UserDefine.password;
	private String ipAddress;
	
	/* FRU ID to query */
	private int DEFAULT_FRU_ID = 0;
	/**
	 * Count requested per ReadFruData command; processFru splits the inventory area into reads of
	 * this size.
	 */
	private int FRU_READ_PACKET_SIZE = 0x10;

	private ProductInfo PI;
	private BoardInfo BI;

	IpmiConnector connector;

	ConnectionHandle handle;

	public GetFRU(String IPAddress) throws Exception {
		ipAddress = IPAddress;
		try {
			// FruBean threads create GetFRU objects in parallel, and each gets its own connector
			// on a port taken from SocketUtil.
			int port = SocketUtil.freePort.get();
			connector = new IpmiConnector(port);
			handle = connector.createConnection(InetAddress.getByName(IPAddress));
			List<CipherSuite> cipherSuites = connector.getAvailableCipherSuites(handle);
			// Index 3 of the suite list is used; a list with fewer than four entries makes get
			// throw, which the catch below logs and rethrows.
			CipherSuite cs = cipherSuites.get(3);
			/* Channel authentication capabilities are requested before opening the session */
			connector.getChannelAuthenticationCapabilities(handle, cs, PrivilegeLevel.User);
			connector.openSession(handle, username, password, null);
			System.out.println("FRU Session open with " + IPAddress);

			processFru(connector, handle, DEFAULT_FRU_ID);

		} catch (Exception e) {
			System.out.println("[GetFRU] Node(" + IPAddress + ") get exception: " + e);
			// Rethrown after logging so FruListener can return null; the finally block runs before
			// the exception leaves.
			throw e;
		} finally {
			// handle is checked separately because createConnection may throw before it is
			// assigned; tearDown runs whenever the connector was built.
			if (connector != null) {
				if (handle != null) {
					connector.closeSession(handle);
					connector.closeConnection(handle);
				}
				connector.tearDown();
			}
		}
	}

	private void processFru(IpmiConnector connector, ConnectionHandle handle, int fruId) throws Exception {
		List<ReadFruDataResponseData> fruData = new ArrayList<ReadFruDataResponseData>();

		GetFruInventoryAreaInfoResponseData info = (GetFruInventoryAreaInfoResponseData) connector.sendMessage(handle,
				new GetFruInventoryAreaInfo(IpmiVersion.V20, handle.getCipherSuite(), AuthenticationType.RMCPPlus, fruId), false);

		// size is counted in the access unit reported by unit, which is passed back into every
		// read.
		int size = info.getFruInventoryAreaSize();
		BaseUnit unit = info.getFruUnit();
		for (int i = 0; i < size; i += FRU_READ_PACKET_SIZE) {
			int cnt = FRU_READ_PACKET_SIZE;
			// The last read shrinks to the remainder: for size 40, reads start at 0, 16 and 32
			// with counts 16, 16 and 8; for size 32 both reads are full because 16 + 16 is not
			// greater than 32.
			if (i + cnt > size) cnt = size % FRU_READ_PACKET_SIZE;
			try {
				ReadFruDataResponseData data = (ReadFruDataResponseData) connector.sendMessage(handle,
						new ReadFruData(IpmiVersion.V20, handle.getCipherSuite(), AuthenticationType.RMCPPlus, fruId, unit, i, cnt), false);
				fruData.add(data);
			} catch (Exception e) {
				System.out.println("[GetFRU] IP(" + ipAddress + ") exception: " + e.getMessage());
			}
		}

		try {
			// If several records of one type are decoded, the last one wins; a decode failure
			// clears both, so the getters return null rather than partial results.
			List<FruRecord> records = ReadFruData.decodeFruData(fruData);
			for (FruRecord record : records) {
				if (record instanceof ProductInfo) {
					ProductInfo pi = (ProductInfo) record;
					PI = pi;
				} else if (record instanceof BoardInfo) {
					BoardInfo bi = (BoardInfo) record;
					BI = bi;
				}
			}
		} catch (Exception e) {
			System.out.println("Error while parsing FRU record: " + e.getMessage());
			PI = null;
			BI = null;
		}
	}

	public ProductInfo getProductInfo() {
		return PI;
	}

	public BoardInfo getBoardInfo() {
		return BI;
	}
}
