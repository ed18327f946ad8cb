/*
 * Builds rack controllers for the rack tests. rack20 and cmc each start their own BmcStandIn on
 * addresses from addr and connect it, through RackCommands, to the node states of Cli's shared
 * set, which nodes() starts if needed. A Racks owns its controllers, so stop() ends the rack first
 * and then the controllers; the shared node set keeps running.
 */
package Gbt;

import bmc.BmcStandIn;
import bmc.BmcState;
import bmc.RackCommands;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Rack stand-ins for the rack tests: RMCs (or a CMC) in front of Cli.NODES, on addresses next to the nodes'. */
public final class Racks {
	public final BmcStandIn controllers;
	public final RackCommands.Rack rack;

	private Racks(BmcStandIn controllers, RackCommands.Rack rack) {
		this.controllers = controllers;
		this.rack = rack;
	}

	/** The address with this last byte beside Cli.NODES, e.g. 127.0.6.10. */
	public static String addr(int last) {
		return Cli.NODES[0].replaceAll("\\d+$", Integer.toString(last));
	}

	/** A version-2.0 rack: RMC master on addr(10), slave on addr(11), Cli.NODES as its slots. */
	public static Racks rack20() throws Exception {
		BmcStandIn c = BmcStandIn.start(addr(10), addr(11));
		return new Racks(c, RackCommands.rack(c.bmc(addr(10)), c.bmc(addr(11)), nodes()));
	}

	/** A multi-node chassis: CMC on addr(16), Cli.NODES as its nodes. */
	public static Racks cmc() throws Exception {
		BmcStandIn c = BmcStandIn.start(addr(16));
		return new Racks(c, RackCommands.cmc(c.bmc(addr(16)), nodes()));
	}

	private static BmcState[] nodes() throws Exception {
		BmcState[] n = new BmcState[Cli.NODES.length];
		for (int i = 0; i < n.length; i++)
			n[i] = Cli.bmc().bmc(Cli.NODES[i]);
		return n;
	}

	public RackCommands.Rmc rmc(String address) {
		// The cast assumes that the entry under "rmc" in this controller's ext is a
		// RackCommands.Rmc.
		return (RackCommands.Rmc) controllers.bmc(address).ext.get("rmc");
	}

	public void stop() {
		rack.stop();
		controllers.stop();
	}

	/** Puts rmcDBgetAllNode.tgz, which the code uploads to a version-1.0 RMC, into the work folder. */
	public static void rmcScript(File dir) throws Exception {
		try (InputStream in = Racks.class.getResourceAsStream("/rmcDBgetAllNode.tgz")) {
			// REPLACE_EXISTING lets the same folder be prepared more than once.
			Files.copy(in, new File(dir, "rmcDBgetAllNode.tgz").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
