/*
 * Checks IPMonitor's address arithmetic: IPv4 and IPv6 text to and from BigInteger, byte
 * encodings, subnet matching, and refusal of text that is not an address. The scan, rack and
 * update jobs rely on these rules.
 */
package Gbt.server.Common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Gbt.server.Common.Define.IPMonitor;

import java.math.BigInteger;

import org.junit.jupiter.api.Test;

/** The address rules that the scan, rack and update jobs rest on. */
class DefineTest {

	@Test
	void ipv4RangeWalksAcrossAnOctetAndRoundTrips() {
		BigInteger start = IPMonitor.ipToBigInteger("10.1.27.254");
		assertEquals(BigInteger.valueOf(0x0A011BFEL), start);
		assertEquals("10.1.27.255", IPMonitor.BigIntegerToIp(start.add(BigInteger.ONE)));
		assertEquals("10.1.28.0", IPMonitor.BigIntegerToIp(start.add(BigInteger.valueOf(2))));
		// the round trip normalises the text
		assertEquals("192.168.1.1", IPMonitor.BigIntegerToIp(IPMonitor.ipToBigInteger(" 192.168.001.1 ")));
		assertEquals(0xC0A80101L, IPMonitor.ipTolong("192.168.1.1"));
		assertEquals("0.0.0.0", IPMonitor.BigIntegerToIp(BigInteger.ZERO));
	}

	@Test
	void ipv6RangeWalksAndRoundTripsInCompressedForm() {
		BigInteger start = IPMonitor.ipToBigInteger("FE80:0000:0000:0000:0000:0000:0000:FFFF");
		// Fully written uppercase input comes back lowercase, with the zero run compressed to ::.
		assertEquals("fe80::ffff", IPMonitor.BigIntegerToIp(start));
		// Adding 1 to the last group ffff carries into the seventh group, giving fe80::1:0.
		assertEquals("fe80::1:0", IPMonitor.BigIntegerToIp(start.add(BigInteger.ONE)));
		assertTrue(start.compareTo(IPMonitor.ipToBigInteger("fe80::1:0")) < 0);
		// With two zero runs of equal length, only the first one is compressed.
		assertEquals("2001:db8::1:0:0:1", IPMonitor.BigIntegerToIp(IPMonitor.ipToBigInteger("2001:db8:0:0:1:0:0:1")));
		// A dotted IPv4 tail is folded into the last two hex groups: 192.168 becomes c0a8 and 1.1
		// becomes 101.
		assertEquals("2001:db8::c0a8:101", IPMonitor.BigIntegerToIp(IPMonitor.ipToBigInteger("2001:db8::192.168.1.1")));
	}

	@Test
	void ipv6BytesCarryOneLeadingByteBeforeTheAddress() {
		byte[] b = IPMonitor.ipv6ToBytes("fe80::1");
		// The IPv6 array has 17 bytes: a zero byte, then the 16 address bytes. So fe80 sits at
		// indexes 1 and 2 and the final 1 at index 16, while IPv4 gives exactly four bytes.
		assertEquals(17, b.length);
		assertEquals(0, b[0]);
		assertEquals((byte) 0xfe, b[1]);
		assertEquals((byte) 0x80, b[2]);
		assertEquals(1, b[16]);
		assertArrayEquals(new byte[] { 10, 1, 27, (byte) 200 }, IPMonitor.ipv4ToBytes("10.1.27.200"));
	}

	@Test
	void subnetTestMasksBothAddresses() {
		assertTrue(IPMonitor.isInSameSubnet("10.1.27.5", "10.1.27.200", "255.255.255.0"));
		assertFalse(IPMonitor.isInSameSubnet("10.1.28.5", "10.1.27.200", "255.255.255.0"));
		assertTrue(IPMonitor.isInSameSubnet("10.1.28.5", "10.1.27.200", "255.255.0.0"));
		assertTrue(IPMonitor.isInSameSubnet("10.2.28.5", "10.1.27.200", "255.0.0.0"));
		// a local IPv6 address is never in an IPv4 subnet
		assertFalse(IPMonitor.isInSameSubnet("fe80::1", "10.1.27.200", "255.0.0.0"));
	}

	@Test
	void textThatIsNoAddressIsRefusedWithoutLookup() {
		// Text that is not a literal address must throw instead of being resolved as a host name.
		// An octet over 255, a second :: and a negative number are refused too.
		assertThrows(IllegalArgumentException.class, () -> IPMonitor.ipToBigInteger("localhost"));
		assertThrows(IllegalArgumentException.class, () -> IPMonitor.ipToBigInteger("10.1.27.256"));
		assertThrows(IllegalArgumentException.class, () -> IPMonitor.ipToBigInteger("1::2::3"));
		assertThrows(IllegalArgumentException.class, () -> IPMonitor.BigIntegerToIp(BigInteger.valueOf(-1)));
	}
}
