/*
 * Writes the low len bytes of value in big-endian order; for example, toBytes(300, 2) gives 0x01
 * 0x2C.
 */
package com.example.adssdk.util;

/**
 * 整数转字节，高位在前
 */
public final class ByteWriter {
	public static byte[] toBytes(int value, int len) {
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			b[i] = (byte) (value >>> (8 * (len - 1 - i)));
		}
		return b;
	}
}
