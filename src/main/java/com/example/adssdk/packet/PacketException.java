/*
 * Checked error for malformed packets. code holds one of the constants, and the message embeds
 * that code for logs.
 */
package com.example.adssdk.packet;

/**
 * 数据包错误
 */
public class PacketException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final int EMPTY_PACKET = 1;
	public static final int INVALID_LENGTH = 2;

	public final int code;

	public PacketException(int code) {
		super("packet error " + code);
		this.code = code;
	}
}
