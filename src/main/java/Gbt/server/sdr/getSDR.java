/*
 * Reads sensor data records from one BMC over an IPMI LAN session and turns each into a formatted
 * text line. When type is not "SDR", it instead reports only compact records whose name contains
 * "ME", as status lines. Setters configure an instance before run or doRun. doRun opens a session
 * through startSession, then walks the repository one record at a time with getSensorData, which
 * advances next_rec_id, and for each full or compact record may fetch the live reading and
 * thresholds. Lines collect in records and optionally go to a file, full records also go to sdr,
 * and a repository error takes a new reservation and retries the same record.
 */
package Gbt.server.sdr;

import Gbt.server.Chassis.ChassisBean;
import Gbt.server.Common.Define;
import Gbt.server.Common.SocketUtil;
import Gbt.server.bmc.function.BMCLockStatus;
import Gbt.server.exception.ErrorHandle;
import Gbt.server.file.GbtFileWrite;

import com.brireria.vxipmi.api.async.ConnectionHandle;
import com.brireria.vxipmi.api.sync.IpmiConnector;
import com.brireria.vxipmi.coding.commands.IpmiVersion;
import com.brireria.vxipmi.coding.commands.PrivilegeLevel;
import com.brireria.vxipmi.coding.commands.sdr.GetSdr;
import com.brireria.vxipmi.coding.commands.sdr.GetSdrResponseData;
import com.brireria.vxipmi.coding.commands.sdr.GetSensorReading;
import com.brireria.vxipmi.coding.commands.sdr.GetSensorReadingResponseData;
import com.brireria.vxipmi.coding.commands.sdr.GetSensorThreshold;
import com.brireria.vxipmi.coding.commands.sdr.GetSensorThresholdResponseData;
import com.brireria.vxipmi.coding.commands.sdr.ReserveSdrRepository;
import com.brireria.vxipmi.coding.commands.sdr.ReserveSdrRepositoryResponseData;
import com.brireria.vxipmi.coding.commands.sdr.record.CompactSensorRecord;
import com.brireria.vxipmi.coding.commands.sdr.record.FullSensorRecord;
import com.brireria.vxipmi.coding.commands.sdr.record.SensorRecord;
import com.brireria.vxipmi.coding.commands.sdr.record.SensorType;
import com.brireria.vxipmi.coding.payload.CompletionCode;
import com.brireria.vxipmi.coding.payload.lan.IPMIException;
import com.brireria.vxipmi.coding.protocol.AuthenticationType;
import com.brireria.vxipmi.coding.security.CipherSuite;
import com.brireria.vxipmi.common.TypeConverter;

import java.net.InetAddress;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class getSDR implements Runnable {

	/**
	 * The next record ID the BMC reports after the last record; reaching it ends the scan in
	 * doRun.
	 */
	private static final int MAX_REPO_RECORD_ID = 0xffff;

	/**
	 * Byte counts for the chunked fallback in getSensorData: the first partial read takes 8 bytes,
	 * later reads at most 16, and the record header is 5 bytes whose last byte holds the length of
	 * the rest.
	 */
	private static final int INITIAL_CHUNK_SIZE = 8;
	private static final int CHUNK_SIZE = 16;
	private static final int HEADER_SIZE = 5;

	/**
	 * ID of the record the next Get SDR request asks for; getSensorData reads and replaces it, and
	 * doRun resets it to 0 so each run starts at the first record.
	 */
	private int next_rec_id;
	private String IPAddress;
	private String username;
	private String password;
	private String idName;
	private String type;
	private String filePath;
	/**
	 * When false, full records are handed to sdr marked "disabled" without a reading and add no
	 * line to records.
	 */
	private boolean flagSensorValue;
	private boolean done;
	private boolean write;
	private ArrayList<String> records;

	/**
	 * When true, thresholds are re-read from the BMC for each full record before its threshold
	 * columns are built.
	 */
	private boolean thresholdRevision;

	private static String unavailable = "Unavailable";

	public sdrData sdr;
	public getSDR(String IP) {
		this.username = Define.UserDefine.username;
		this.password = Define.UserDefine.password;
		this.IPAddress = IP;
		this.idName = "";
		this.type = "";
		this.records = new ArrayList<String>();
		this.filePath = Define.UserDefine.NodeInfoPath;
		this.flagSensorValue = true;
		this.thresholdRevision = false;
		this.next_rec_id = 0;
		sdr = new sdrData();
		this.done = false;
		this.write = false;
	}

	public void setID(String id) {
		this.idName = id;
	}

	public void setSDRtype(String type) {
		this.type = type;
	}

	public void setFlagSensorValue(boolean data) {
		this.flagSensorValue = data;
	}
	
	public void setThresholdRevision(boolean flag) {
		this.thresholdRevision = flag;
	}
	
	/**
	 * done is set whether doRun returns or throws, so isComplete turns true even after a failure
	 * and pollers such as getSDRThreads stop waiting.
	 */
	public void run() {
		this.done = false;
		try {
			doRun();
		} catch (Exception e) {

		}
		this.done = true;
	}

	/**
	 * Returns sdr untouched, without connecting, when the IP is locked. An error that ends the
	 * scan propagates after finally closes the session and connector.
	 */
	public sdrData doRun() throws Exception {
		this.next_rec_id = 0;
		int reservation_id = 0;
		int old_reservation_id = -1;

		if (this.type.equals("SDR"))
			System.out.println("[getSDR] Getting " + this.IPAddress + " SDR...");
		else
			System.out.println("[get ME sensor] Getting " + this.IPAddress + " ME sensor...");

		// Skip locked IPs
		if (BMCLockStatus.isLocked(this.IPAddress)) {
			if (this.type.equals("SDR"))
				System.out.println("[getSDR] IP(" + this.IPAddress + ") is locked! Skip getting SDR.");
			else
				System.out.println("[get ME sensor] IP(" + this.IPAddress + ") is locked! Skip getting SDR.");
			return sdr;
		}

		int port = SocketUtil.freePort.get();
		IpmiConnector connector = new IpmiConnector(port);
		ConnectionHandle handle = null;

		try {
			// Establish the session
			handle = startSession(connector, "", PrivilegeLevel.Administrator);
			// Each pass reads one record; the loop ends once the BMC reports 0xffff as the next
			// record ID.
			while (this.next_rec_id < MAX_REPO_RECORD_ID) {
				// Local text line for this record; its name shadows the sdrData type of the sdr
				// field.
				String sdrData = "";
				SensorRecord record = null;

				// A reading of 27.456 formats as "27.46" with df2d and "27" with df0d.
				DecimalFormat df2d = new DecimalFormat("#0.00");
				DecimalFormat df0d = new DecimalFormat("#0");

				try {
					if (this.type.equals("SDR")) {
						// Returns null when the record could not be parsed; neither instanceof
						// branch matches then, so nothing is added for it.
						record = getSensorData(connector, handle, reservation_id);

						int recordReadingId = -1;
						if (record instanceof FullSensorRecord) {
							FullSensorRecord fsr = (FullSensorRecord) record;
							recordReadingId = TypeConverter.byteToInt(fsr.getSensorNumber());//SensorRecord ID
							sdrData += String.format("%-15s | ", fsr.getName()); // Pad to 15 characters

							if (this.flagSensorValue) {

								GetSensorReadingResponseData data2 = null;
								try {
									if (recordReadingId >= 0) {
										data2 = (GetSensorReadingResponseData) connector.sendMessage(handle,
												new GetSensorReading(IpmiVersion.V20, handle.getCipherSuite(),
														AuthenticationType.RMCPPlus, recordReadingId), false);//SensorReading Request

										/* Optionally re-read thresholds from the BMC */
										if (this.thresholdRevision) {
											// The reply is applied to fsr before
											// createThresholdString runs below, so the columns
											// show the values just read rather than those stored
											// in the record.
											Thread.sleep(300);
											GetSensorThresholdResponseData thresholdData =
													(GetSensorThresholdResponseData)connector.sendMessage(handle,
															new GetSensorThreshold(IpmiVersion.V20, handle.getCipherSuite(),
																	AuthenticationType.RMCPPlus, recordReadingId), false);

											//modify Threshold value
											fsr.thresholdRevision(thresholdData);
										}

										if (record instanceof FullSensorRecord) {
											FullSensorRecord rec = (FullSensorRecord) record; // get readable sensor value
											// temp is the two-decimal reading for every sensor
											// type and is the value given to sdr.
											String temp = df2d.format(data2.getSensorReading(rec));

											// Add sensor reading and threshold value
											if (fsr.getSensorType() == SensorType.Fan) {
												sdrData += createSensorReadingString(df0d, data2.getSensorReading(rec),
														"RPM");
												// Add threshold string
												sdrData += createThresholdString(df0d, fsr, "RPM");
											} else if (fsr.getSensorType() == SensorType.Voltage) {
												sdrData += createSensorReadingString(df2d, data2.getSensorReading(rec),
														"Volts");
												// Add threshold string
												sdrData += createThresholdString(df2d, fsr, "Volts");
											} else if (fsr.getSensorType() == SensorType.Temperature) {
												sdrData += createSensorReadingString(df0d, data2.getSensorReading(rec),
														"\u00b0C");
												// Add threshold string
												sdrData += createThresholdString(df0d, fsr, "\u00b0C");
											} else if (fsr.getSensorType() == SensorType.Current) {
												sdrData += createSensorReadingString(df2d, data2.getSensorReading(rec),
														"AMP");
												// Add threshold string
												sdrData += createThresholdString(df2d, fsr, "AMP");
											} else
												sdrData += data2.getSensorReading(rec);

											sdr.setSdrData(fsr);
											sdr.setSdr_Value(temp);
										}
									}
								} catch (IllegalArgumentException e) {
									sdrData += unavailable; // Unavailable
								} catch (IPMIException e) {
									// DataNotPresent is handled here instead of reaching the
									// reservation retry: a chassis power query decides whether to
									// go on. A status containing "OFF" raises a plain Exception
									// that ends the whole scan; otherwise the line keeps only the
									// name.
									if (e.getCompletionCode() == CompletionCode.DataNotPresent) {
										System.out.println(fsr.getName() + ": Requested Sensor, data, or record not present.");

										// If Node is power off, skip get sensorReading
										ChassisBean cb = new ChassisBean();
										cb.setAddress(this.IPAddress);
										cb.setCommand(0x00);
										cb.setOption(0x04);
										cb.run();
										String PowerStatus = cb.getPowerStatus();

										if (PowerStatus.contains("OFF"))
											throw new Exception();
									} else {
										// Other completion codes reach the outer IPMIException
										// handler, which takes a new reservation; getSensorData
										// has already advanced next_rec_id, so the scan continues
										// with the following record.
										throw e;
									}
								} catch (Exception e) {
									throw e;
								}
								// The line is added even when the reading failed, holding the name
								// plus whatever was appended.
								sdrData += "\n";
								this.records.add(sdrData);
							} else {//disabled SDR Get Value
								sdr.setSdrData(fsr);
								sdr.setSdr_Value("disabled");
							}
						} else if (record instanceof CompactSensorRecord) {
							CompactSensorRecord csr = (CompactSensorRecord) record;
							recordReadingId = TypeConverter.byteToInt(csr.getSensorNumber());

							sdrData += String.format("%-15s | ", csr.getName()); // Pad to 15 characters
							try {
								// Sensor number 0 is skipped, leaving only the name on the line;
								// compact records show the raw integer reading with no units.
								if (recordReadingId > 0) {
									GetSensorReadingResponseData data2 = (GetSensorReadingResponseData) connector.sendMessage(handle,
											new GetSensorReading(IpmiVersion.V20, handle.getCipherSuite(),
													AuthenticationType.RMCPPlus, recordReadingId), false);
									sdrData += ((int) data2.getPlainSensorReading());
								}
							} catch (IllegalArgumentException e) {
								sdrData += unavailable; // Unavailable
							}
							sdrData += "\n";
							this.records.add(sdrData);
						}
					} else {// ME sensor
						record = getSensorData(connector, handle, reservation_id);

						int recordReadingId = -1;
						if (record instanceof CompactSensorRecord) {
							CompactSensorRecord csr = (CompactSensorRecord) record;
							// Only compact records whose name contains "ME" produce output in this
							// mode; other records are read just to advance the scan.
							if (csr.getName().contains("ME")){
								recordReadingId = TypeConverter.byteToInt(csr.getSensorNumber());
								// Names shorter than 8 characters get a second tab so the
								// separators line up.
								sdrData += csr.getName() + ((csr.getName().length() < 8)?"\t":"") + "\t| ";

								try {
									if (recordReadingId > 0) {
										byte timeoutBitMask=0x01;
										byte nodeBusyBitMask=0x02;

										GetSensorReadingResponseData data2 = (GetSensorReadingResponseData) connector.sendMessage(handle,
												new GetSensorReading(IpmiVersion.V20, handle.getCipherSuite(),
														AuthenticationType.RMCPPlus, recordReadingId), false);
										// Bit 0 marks a timeout and wins over bit 1, node busy: a
										// reading of 3 reports Timeout, 2 reports Node Busy, 0 or
										// 4 reports Normal.
										byte timeoutBit=(byte)((byte)data2.getPlainSensorReading() & timeoutBitMask);
										byte nodeBusyBit=(byte)((byte)data2.getPlainSensorReading() & nodeBusyBitMask);
										if (timeoutBit == 0x01)
										{
											sdrData += "Response:" + (int)data2.getPlainSensorReading() + ",Status:Timeout";
										}
										else if (nodeBusyBit != 0)
										{
											sdrData += "Response:" + (int)data2.getPlainSensorReading() + ",Status:Node Busy";
										}
										else
										{
											sdrData += "Response:" + (int)data2.getPlainSensorReading() + ",Status:Normal";
										}

										}
								} catch (IllegalArgumentException e) {
									sdrData += unavailable; // Unavailable
								}
								sdrData += "\n";
								this.records.add(sdrData);
							}
						}
					}
				} catch (IPMIException e) {
					if (this.type.equals("SDR")) {
						System.out.println("[getSDR] Getting new reservation ID");
						System.out.println(e.getMessage());
					} else {
						System.out.println("[get ME sensor] Getting new reservation ID");
						System.out.println(e.getMessage());
					}
					// The retry stops only when the failing reservation equals the one in use at
					// the previous failure. Trace: a failure under 0 sets old to 0 and reserves,
					// say, 5; a failure under 5 sets old to 5 and reserves again; if the BMC hands
					// back 5 and the read fails once more, the exception is rethrown.
					if (old_reservation_id == reservation_id) {
						throw e;
					}

					old_reservation_id = reservation_id;

					// getSensorData throws before updating next_rec_id, so the next pass asks for
					// the same record under the new reservation.
					ReserveSdrRepositoryResponseData reserveResponse = (ReserveSdrRepositoryResponseData) connector.sendMessage(handle,
							new ReserveSdrRepository(IpmiVersion.V20, handle.getCipherSuite(),
									AuthenticationType.RMCPPlus), false);
					reservation_id = reserveResponse.getReservationId();

				} catch (Exception e) {
					throw e;
				}
			}

			// The file name is filePath followed by idName and "_SDR".
			if (write) {
				System.out.println("[GetSEL] Create file: " + this.filePath + this.idName + "_SDR");
				new GbtFileWrite(this.filePath + this.idName + "_SDR", this.records, false);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// A failing startSession leaves handle null, so then only the connector is torn down.
			if (connector != null) {
				if (handle != null) {
					connector.closeSession(handle);
					connector.closeConnection(handle);
				}
				connector.tearDown();
			}
		}

		return this.sdr;
	}

	public void setWriteFile(boolean writeFile) {
		this.write = writeFile;
	}

	public void setPath(String path) {
		this.filePath = path;
	}

	public String getIP() {
		return this.IPAddress;
	}

	public boolean isComplete() {
		return this.done;
	}

	/**
	 * Runs the session steps in order: connection, cipher suite list, authentication capabilities,
	 * then openSession with the given key bytes. On any failure the connection is closed and the
	 * error rethrown, so doRun's handle stays null.
	 */
	private ConnectionHandle startSession(IpmiConnector connector, String bmcKey, PrivilegeLevel privilegeLevel) throws Exception {
		ConnectionHandle handle = connector.createConnection(InetAddress.getByName(this.IPAddress));

		try {
			// Pick a cipher suite from those the endpoint supports
			List<CipherSuite> suites = connector.getAvailableCipherSuites(handle);
			CipherSuite cs;
			// Prefers index 3, otherwise the highest index offered: with two suites, index 1 is
			// used. An empty list makes get(0) throw, which the catch turns into a closed
			// connection.
			if (suites.size() > 3) {
				cs = suites.get(3);
			} else if (suites.size() > 2) {
				cs = suites.get(2);
			} else if (suites.size() > 1) {
				cs = suites.get(1);
			} else {
				cs = suites.get(0);
			}

			// Get the channel authentication capabilities
			connector.getChannelAuthenticationCapabilities(handle, cs, privilegeLevel);

			// Establish a two-way encrypted and authenticated session
			connector.openSession(handle, this.username, this.password, bmcKey.getBytes());

			return handle;
		} catch (Exception e) {
			connector.closeConnection(handle);
			throw e;
		}
	}

	/**
	 * Reads the record at next_rec_id under reservation_id and stores the next ID the BMC reports.
	 */
	private SensorRecord getSensorData(IpmiConnector connector, ConnectionHandle handle, int reservation_id) throws Exception {
		try {
			// Try to send a get sensor data command
			GetSdrResponseData sdrResponse = (GetSdrResponseData) connector.sendMessage(handle,
					new GetSdr(IpmiVersion.V20, handle.getCipherSuite(), AuthenticationType.RMCPPlus,
							reservation_id, this.next_rec_id), false);
			this.next_rec_id = sdrResponse.getNextRecordId();
			SensorRecord sensorDataToPopulate = SensorRecord.populateSensorRecord(sdrResponse.getSensorRecordData());
			return sensorDataToPopulate;
		} catch (IPMIException e) {
			// Only CannotRespond and UnspecifiedError lead to the chunked read; other codes go to
			// doRun's reservation handling.
			if (e.getCompletionCode() != CompletionCode.CannotRespond && e.getCompletionCode() != CompletionCode.UnspecifiedError)
				throw e;
			// In case of failure fall back to using smaller chunks
			GetSdrResponseData sdrResponse = (GetSdrResponseData) connector.sendMessage(handle,
					new GetSdr(IpmiVersion.V20, handle.getCipherSuite(), AuthenticationType.RMCPPlus,
							reservation_id, this.next_rec_id, 0, INITIAL_CHUNK_SIZE), false);

			// Header byte 4 holds the body length: a value of 43 gives recSize 48, read as offsets
			// 0-7, 8-23, 24-39 and 40-47, the last chunk shortened to 8 bytes.
			int recSize = HEADER_SIZE + TypeConverter.byteToInt(sdrResponse.getSensorRecordData()[4]);
			int read = INITIAL_CHUNK_SIZE;
			byte[] result = new byte[recSize];
			System.arraycopy(sdrResponse.getSensorRecordData(), 0, result, 0, sdrResponse.getSensorRecordData().length);

			while (read < recSize) {
				int size = CHUNK_SIZE;
				if (recSize - read < size) {
					size = recSize - read;
				}

				GetSdrResponseData partResponse = (GetSdrResponseData) connector.sendMessage(handle,
						new GetSdr(IpmiVersion.V20, handle.getCipherSuite(), AuthenticationType.RMCPPlus,
								reservation_id, this.next_rec_id, read, size), false);

				// Each chunk is copied at its own offset, so result fills in record order.
				System.arraycopy(partResponse.getSensorRecordData(), 0, result, read, size);
				read += size;
			}

			SensorRecord sensorDataToPopulate = SensorRecord.populateSensorRecord(result);
			// next_rec_id changes only after every chunk is read, since each partial request must
			// name the same record.
			this.next_rec_id = sdrResponse.getNextRecordId();

			return sensorDataToPopulate;
		} catch (IllegalArgumentException e) {
			// Parse errors are logged with the IP and make the method return null.
			ErrorHandle.LogToFile(this.getClass().getName(), e.getMessage() + ", IP(" + this.IPAddress + ")", 1);
			System.out.println(e.getMessage() + ", IP(" + this.IPAddress + ")");
		}

		return null;
	}

	/**
	 * With df0d, 1450.0 and "RPM", this gives "1450 RPM" padded to 14 characters, then " | ".
	 */
	private String createSensorReadingString(DecimalFormat df, double data, String units) {
		String temp = df.format(data) + " " + units;
		String result = String.format("%-14s | ", temp);
		return result;
	}

	/**
	 * Builds six threshold columns, each padded to 12 and showing "N/A" when the record marks that
	 * threshold unreadable; the last has no trailing separator because doRun ends the line.
	 */
	private String createThresholdString(DecimalFormat df, FullSensorRecord fsr, String units) {
		String result = "";

		// Add LNC
		String temp = ((fsr.lowerNonCriticalThresholdReadable()) ? ((df.format(fsr.getLowerNonCriticalThreshold()) + " " + units)) : "N/A");
		temp = String.format("%-12s | ", temp);
		result += temp;
		// Add UNC
		temp = ((fsr.upperNonCriticalThresholdReadable()) ? ((df.format(fsr.getUpperNonCriticalThreshold()) + " " + units)) : "N/A");
		temp = String.format("%-12s | ", temp);
		result += temp;
		// Add LC
		temp = ((fsr.lowerCriticalThresholdReadable()) ? ((df.format(fsr.getLowerCriticalThreshold()) + " " + units)) : "N/A");
		temp = String.format("%-12s | ", temp);
		result += temp;
		// Add UC
		temp = ((fsr.upperCriticalThresholdReadable()) ? ((df.format(fsr.getUpperCriticalThreshold()) + " " + units)) : "N/A");
		temp = String.format("%-12s | ", temp);
		result += temp;
		// Add LNR
		temp = ((fsr.lowerNonRecoverableThresholdReadable()) ? ((df.format(fsr.getLowerNonRecoverableThreshold()) + " " + units)) : "N/A");
		temp = String.format("%-12s | ", temp);
		result += temp;
		// Add UNR
		temp = ((fsr.upperNonRecoverableThresholdReadable()) ? ((df.format(fsr.getUpperNonRecoverableThreshold()) + " " + units)) : "N/A");
		temp = String.format("%-12s", temp);
		result += temp;

		return result;
	}

	/**
	 * Returns the same list doRun appends to, so lines added by a still-running thread appear in
	 * it.
	 */
	public ArrayList<String> getRecords() {
		return this.records;
	}
}
