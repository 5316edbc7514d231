/*
 * Little-endian conversions between ints, shorts, floats and byte arrays, plus a one-byte-per-char
 * string encoder and a hex dump for logs; the float helpers go through the int ones via the
 * float's bit pattern.
 */
package com.meldarel.utility;

/**
 * Byte helpers shared by the protocols and the global data: multi-byte values are stored low byte
 * first.
 */
public class Utility {

	public static class ByteUtil {

		/** Writes the four bytes of value into buf at offset, low byte first. */
		public static void int2Byte(int value, byte[] buf, int offset) {
			for (int i = 0; i < 4; i++) {
				// Each shift moves the next byte down and the cast keeps its low eight bits:
				// 0x12345678 gives 78 56 34 12.
				buf[offset + i] = (byte) (value >> (8 * i));
			}
		}

		public static byte[] int2Byte(int value) {
			byte[] buf = new byte[4];
			int2Byte(value, buf, 0);
			return buf;
		}

		public static int byte2Int(byte[] buf, int offset) {
			int value = 0;
			for (int i = 0; i < 4; i++) {
				// Masking with 0xFF stops a negative byte from sign-extending over the higher
				// bytes.
				value |= (buf[offset + i] & 0xFF) << (8 * i);
			}
			return value;
		}

		public static short byte2Short(byte[] buf, int offset) {
			// The cast to short restores the sign: bytes 00 80 give -32768.
			return (short) ((buf[offset] & 0xFF) | ((buf[offset + 1] & 0xFF) << 8));
		}

		public static byte[] getBytes(float f) {
			return int2Byte(Float.floatToIntBits(f));
		}

		public static float getFloat(byte[] buf) {
			return Float.intBitsToFloat(byte2Int(buf, 0));
		}

		/** One byte a character; a null string gives an empty array. */
		public static byte[] StrToBytes(String str) {
			if (str == null) {
				return new byte[0];
			}
			byte[] buf = new byte[str.length()];
			for (int i = 0; i < buf.length; i++) {
				// The cast keeps only the low eight bits of each char, so characters above U+00FF
				// lose their high byte.
				buf[i] = (byte) str.charAt(i);
			}
			return buf;
		}

		/** Hex text of len bytes from offset, for the logs; stops at the end of buf. */
		public static String printBytes(byte[] buf, int offset, int len) {
			StringBuilder sb = new StringBuilder();
			// A null buf gives an empty string; each byte is written with a leading space.
			for (int i = offset; buf != null && i < offset + len && i < buf.length; i++) {
				sb.append(String.format(" %02x", buf[i] & 0xFF));
			}
			return sb.toString();
		}
	}
}
