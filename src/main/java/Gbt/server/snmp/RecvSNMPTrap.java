/*
 * Listens for SNMP traps on every local address at UDP 162 and prints each SNMPv1 trap with its
 * timestamp and source, as TransPet decodes them. run() builds the transport, registers this
 * object as the responder and starts listening, so processPdu is then called for each PDU that
 * arrives. destroy() closes the Snmp instance that run() stored.
 */
package Gbt.server.snmp;

import java.io.IOException;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Receives SNMPv1 platform event traps on UDP 162 and prints each one decoded by TransPet. run()
 * starts listening and returns; destroy() stops.
 */
public class RecvSNMPTrap implements CommandResponder {
	private Snmp snmp;

	public void run() {
		try {
			snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("0.0.0.0/162")));
			snmp.addCommandResponder(this);
			snmp.listen();
			System.out.println("[RecvSNMPTrap] Listening for traps on UDP 162.");
		} catch (IOException e) {
			System.out.println("[RecvSNMPTrap] Cannot listen on UDP 162: " + e.getMessage());
		}
	}

	public void processPdu(CommandResponderEvent event) {
		// Only SNMPv1 PDUs are decoded; any other PDU type that reaches the responder is dropped
		// without output.
		if (event.getPDU() instanceof PDUv1) {
			TransPet pet = new TransPet((PDUv1) event.getPDU());
			System.out.println("[RecvSNMPTrap] " + pet.getTimestamp() + " " + pet.getSourceAddress() + " " + pet);
		}
	}

	public void destroy() {
		try {
			// snmp is still null if run() was never called or the transport could not be built,
			// and closing is then skipped.
			if (snmp != null)
				snmp.close();
		} catch (IOException e) {
			System.out.println("[RecvSNMPTrap] Close failed: " + e.getMessage());
		}
	}
}
