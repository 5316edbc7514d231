/*
 * Turns a Java string into raw UTF-16 big-endian bytes, two per ordinary character: "AB" gives 00
 * 41 00 42.
 */
package com.meldarel.utility;

import java.nio.charset.StandardCharsets;

public class GBKCoderUtils {

	/** UTF-16 big-endian bytes of str, with no byte-order mark and no terminator; null for null. */
	public static byte[] StringToUTF16(String str) {
		if (str == null) {
			return null;
		}
		return str.getBytes(StandardCharsets.UTF_16BE);
	}
}
