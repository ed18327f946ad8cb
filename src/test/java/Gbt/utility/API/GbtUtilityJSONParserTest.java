/*
 * Checks the jsonparser command and the GbtUtilityAPI facade, both against NODES[1]. jsonparser
 * reads a batch file of commands for one node. The batch tests write batch.json with the default
 * credentials and compare the output with the log that bmcver writes. The facade test runs Example
 * in one folder and the command line in another, then compares their logs.
 */
package Gbt.utility.API;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.Cli;

import java.io.File;
import java.nio.file.Files;

import bmc.BmcState;
import org.junit.jupiter.api.Test;

class GbtUtilityJSONParserTest {

	/** A program that calls the facade, as README shows it. */
	public static class Example {
		public static void main(String[] args) {
			// Runs in a child JVM started by runClass, with the node address as its only argument.
			new GbtUtilityAPI().bmcver("admin", "password", args[0]);
		}
	}

	private static File batch(String commands) throws Exception {
		File dir = Cli.workDir();
		// The commands text is spliced into the JSON array as it stands, so callers pass complete
		// JSON objects separated by commas.
		String json = "{\"username\":\"admin\",\"password\":\"password\",\"IP\":[\"" + Cli.NODES[1] + "\"],\"commands\":["
				+ commands + "]}";
		Files.write(new File(dir, "batch.json").toPath(), json.getBytes());
		return dir;
	}

	@Test
	void batchRunsEachCommandThroughTheFacade() throws Exception {
		BmcState node = Cli.bmc().bmc(Cli.NODES[1]);
		// Power is forced off first, so the chassis on command must visibly turn it on.
		node.powerOn = false;
		File dir = batch("{\"method\":\"bmcver\"},{\"method\":\"chassis\",\"action\":\"on\"}");
		String out = Cli.run(dir, "jsonparser", "batch.json");
		String log = Cli.read(dir, "logs/" + Cli.NODES[1] + "_BMCVersion.log");
		// The trimmed log text must also appear in the output, so the batch echoes what bmcver
		// wrote, and no reflection lookup may fail.
		assertTrue(log.startsWith("BMC FW=") && out.contains(log.trim()) && !out.contains("NoSuchMethodException"), out);
		assertTrue(node.powerOn, out);
	}

	@Test
	void unknownCommandIsSkippedAndTheBatchGoesOn() throws Exception {
		File dir = batch("{\"method\":\"nosuch\"},{\"method\":\"bmcver\"}");
		String out = Cli.run(dir, "jsonparser", "batch.json");
		// The unknown method is still reported with user, node and name, and the next command in
		// the batch still runs.
		assertTrue(out.contains("admin : " + Cli.NODES[1] + " : nosuch") && out.contains("BMC FW="), out);
		assertFalse(out.contains("Exception"), out);
	}

	@Test
	void facadeGivesWhatTheCommandLineGives() throws Exception {
		File api = Cli.workDir(), cli = Cli.workDir();
		String out = Cli.runClass(api, null, Example.class.getName(), Cli.NODES[1]);
		Cli.run(cli, "-H", Cli.NODES[1], "bmcver");
		String log = "logs/" + Cli.NODES[1] + "_BMCVersion.log";
		assertTrue(out.contains("BMC FW="), out);
		// Separate fresh folders keep the two runs' logs apart, so their texts can be compared in
		// full.
		assertEquals(Cli.read(cli, log), Cli.read(api, log));
	}
}
