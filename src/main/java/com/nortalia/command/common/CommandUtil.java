/*
 * Converts between ints and fixed-length big-endian byte arrays, and reads UTF-8 text out of
 * command bytes.
 */
package com.nortalia.command.common;

import java.io.UnsupportedEncodingException;

/**
 * 命令编解码工具：整数按高位在前(大端)存放
 */
public class CommandUtil {

	public static byte[] intToByteArray(int value, int len) {
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			// Byte i takes bits from the top down, e.g. value 0x0102 with len 4 gives 00 00 01 02;
			// bits above len bytes are dropped.
			b[i] = (byte) (value >>> (8 * (len - 1 - i)));
		}
		return b;
	}

	public static int byteArrayToInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length; i++) {
			// & 0xff stops a negative byte from sign-extending; with more than four bytes, the
			// earliest ones are shifted out.
			value = (value << 8) | (b[i] & 0xff);
		}
		return value;
	}

	public static byte[] getDefaultByte(int len) {
		return new byte[len];
	}

	public static String getStringData(byte[] data, int start, int len) {
		try {
			return new String(data, start, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getZipStringData(byte[] data, int start, int len) {
		return Command.getTLV3Data(data, start, len);
	}
}
