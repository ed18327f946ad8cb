/*
 * Produces random strings of a fixed length drawn from 62 letters and digits, using SecureRandom.
 */
package Gbt.server.Common;

import java.security.SecureRandom;

/**
 * Random letters and digits, safe in file names and rack IDs.
 */
public class RandomString {
	private static final String symbols = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private final SecureRandom random = new SecureRandom();
	private final char[] buf;

	public RandomString(int length) {
		buf = new char[length];
	}

	/**
	 * The buffer is refilled on each call and copied into a new String. A length of 0 gives an
	 * empty string.
	 */
	public String nextString() {
		for (int i = 0; i < buf.length; i++)
			buf[i] = symbols.charAt(random.nextInt(symbols.length()));
		return new String(buf);
	}
}
