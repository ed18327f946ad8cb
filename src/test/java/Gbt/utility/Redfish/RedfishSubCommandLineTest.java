package Gbt.utility.Redfish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.server.Common.Define;
import Gbt.utility.Common.ParserArgument;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redfish.RedfishStandIn;

/** Each redfish sub-command, run the way GbtUtility runs it (-H, -U, -P), against the Redfish stand-in. */
class RedfishSubCommandLineTest {
	static final String IP = "127.0.0.21";
	static Path logs;

	@BeforeAll
	static void startStandIn() throws Exception {
		RedfishStandIn.start(IP);
		System.setProperty("javax.net.ssl.trustStore", RedfishStandIn.trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		logs = Files.createTempDirectory("redfish-logs");
		// The trailing slash is needed because log() and the commands build file paths by plain
		// concatenation with the address and a suffix.
		Define.UserDefine.LogPath = logs + "/";
	}

	@AfterAll
	static void stopStandIn() {
		// Closes every server started, including the second address opened by the certificate
		// test.
		RedfishStandIn.stop();
	}

	/** Runs "-H IP -U admin -P password redfish words..." and returns what it printed. */
	static String run(String... words) throws Exception {
		return runAs("password", words);
	}

	static String runAs(String password, String... words) throws Exception {
		return runOn(IP, password, words);
	}

	static String runOn(String address, String password, String... words) throws Exception {
		List<String> argc = new ArrayList<String>(Arrays.asList("-H", address, "-U", "admin", "-P", password, "redfish"));
		argc.addAll(Arrays.asList(words));
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The finally restores the console even when the command throws; the captured text is
		// echoed afterwards so it still shows in the test output.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			ParserArgument parser = new ParserArgument();
			parser.setAllOptions();
			parser.parser(argc.toArray(new String[0]));
			RedfishSubCommandLine redfish = new RedfishSubCommandLine();
			redfish.setParameter(parser.getRestArgument());
			redfish.run();
		} finally {
			System.setOut(console);
		}
		System.out.print(out.toString("UTF-8"));
		return out.toString("UTF-8");
	}

	static String log(String suffix) throws Exception {
		return new String(Files.readAllBytes(Paths.get(Define.UserDefine.LogPath + IP + suffix)), StandardCharsets.UTF_8);
	}

	@Test
	void rawWritesTheAnswerOfAPathWithoutLeadingSlash() throws Exception {
		run("raw", "Managers/1");
		assertTrue(log("_RAW.json").contains("\"FirmwareVersion\": \"12.61.21\""));
	}

	@Test
	void selGetsTheEntriesAndClearEmptiesTheLog() throws Exception {
		run("sel", "get");
		assertTrue(log("_SEL.log").contains("| 82              | Power Supply PSU1_STATUS: Power Supply AC lost - Asserted"));
		run("sel", "clear");
		run("sel");
		// After clear only the header line is left; split drops trailing empty strings, so a final
		// CRLF still gives one part.
		assertEquals(1, log("_SEL.log").split("\r\n").length);
	}

	@Test
	void sdrWritesTemperaturesFansAndVoltages() throws Exception {
		run("sdr");
		String sdr = log("_SDR.log");
		// CPU0_TEMP has no lower non-critical threshold, printed as null, and an upper one of
		// 85.0.
		assertTrue(sdr.contains("OK     | CPU0_TEMP                 | 47.0    | Celsius | null               | 85.0"));
		assertTrue(sdr.contains("OK     | SYS_FAN2                  | 6100    | RPM     | 900"));
		assertTrue(sdr.contains("OK     | P_3V3                     | 3.31    | Volts   | 3.13               | 3.47"));
	}

	@Test
	void bmcverPrintsTheFirmwareVersion() throws Exception {
		assertTrue(run("bmcver").contains(String.format("%-20s | %-20s", IP, "12.61.21")));
	}

	@Test
	void chassisOffPowersTheSystemOff() throws Exception {
		assertTrue(run("chassis", "off").contains("All process done!"));
		run("raw", "/Systems/1");
		assertTrue(log("_RAW.json").contains("\"PowerState\": \"Off\""));
	}

	@Test
	void resetRestartsTheBmc() throws Exception {
		assertTrue(run("reset").contains("(" + IP + ") send BMC reset success!"));
	}

	@Test
	void bootSetsAOneTimeTargetThatInfoReadsBack() throws Exception {
		assertTrue(run("boot", "pxe").contains("(" + IP + ") set boot option success!"));
		run("boot", "info");
		String boot = log("_Boot.log");
		// The log files end their lines with CRLF.
		assertTrue(boot.contains("Boot source enabled: Once\r\nBoot source target: Pxe\r\n"));
		assertTrue(boot.contains("allowed values:[None, Pxe, Floppy, Cd, Hdd, BiosSetup, Utilities, Diags]"));
	}

	@Test
	void userappSetAddsAnAccountThatListShows() throws Exception {
		// Arguments are name, password, account id 5 and role 4, which the listing shows as
		// Administrator.
		assertTrue(run("userapp", "set", "bob", "secret12", "5", "4").contains("(" + IP + ") set user account success."));
		// The listing itself is read from _Account.log; the printed text is only checked for not
		// reporting a failure.
		assertTrue(!run("userapp", "list").contains("fail"));
		String accounts = log("_Account.log");
		assertTrue(accounts.contains("1    | true       | admin                | Administrator"));
		assertTrue(accounts.contains("5    | true       | bob                  | Administrator"), accounts);
	}

	@Test
	void fruWritesTheSystemInventory() throws Exception {
		run("fru");
		String fru = log("_FRU.log");
		assertTrue(fru.contains("Product Manufacturer: Stand-in Systems\r\nProduct Name: SR-1100\r\n"));
		assertTrue(fru.contains("Board Serial: SR11000042\r\nBoard Part Number: SR1100-00A\r\n"));
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		assertTrue(runAs("wrong", "bmcver").contains("Request to " + IP + " fail.(Error code:401)"));
	}

	@Test
	void aBmcWhoseCertificateIsNotTrustedOrNamesAnotherAddressIsRefused() throws Exception {
		RedfishStandIn.start("127.0.0.22"); // the same certificate, made for IP only
		try {
			// The store still trusts this certificate, so the refusal comes from the name check
			// alone and no version is printed.
			String other = runOn("127.0.0.22", "password", "bmcver");
			assertTrue(other.contains("Request to 127.0.0.22 fail.") && !other.contains("12.61.21"), other);
			// Without the property the JVM's default trust store is used, which lacks the
			// self-signed certificate, so even IP is refused; the finally puts the property back
			// for the other tests.
			System.clearProperty("javax.net.ssl.trustStore");
			assertTrue(run("bmcver").contains("Request to " + IP + " fail."));
		} finally {
			System.setProperty("javax.net.ssl.trustStore", RedfishStandIn.trustStore.getPath());
		}
	}
}
