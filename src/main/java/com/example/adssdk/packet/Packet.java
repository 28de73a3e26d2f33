/*
 * Holds a packet's header, body and framed bytes, and offers static helpers for length-prefixed
 * strings and gzip. buildHeader lays out a 4-byte length placeholder, a 1-byte version, a 2-byte
 * type and a 4-byte extra, 11 bytes in all. LengthPrefixedPacket later replaces the placeholder
 * with the real length.
 */
package com.example.adssdk.packet;

import android.text.TextUtils;

import com.example.adssdk.util.ByteWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Packet implements Serializable
{
	public int totalLength;
	public int type;
	public int extra;
	public byte[] header;
	public byte[] body;
	public byte[] packed;
	public int version = 1;

	public static int readType(byte[] packet)
			throws PacketException
	{
		// Offset 6 is the second byte of the two-byte type field, after 4 length bytes and 1
		// version byte, so arrays of 6 bytes or fewer are rejected. The result is unsigned, from 0
		// to 255.
		if (packet.length <= 6) {
			throw new PacketException(
					PacketException.INVALID_LENGTH);
		}
		return packet[6] & 0xFF;
	}

	public static void writeString(ByteArrayOutputStream out, String value)
			throws IOException
	{
		// Null and empty strings both encode as a zero length with no payload; otherwise the
		// length counts UTF-8 bytes, not characters.
		if (TextUtils.isEmpty(value)) {
			byte[] size = ByteWriter.toBytes(0, 4);
			out.write(size);
		} else {
			byte[] bytesToSend = value.getBytes("UTF-8");
			byte[] size = ByteWriter.toBytes(bytesToSend.length, 4);
			out.write(size);
			out.write(bytesToSend);
		}
	}

	private static byte[] compress(String str) {
		if (str == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toByteArray();
	}

	public static final String decompress(byte[] b) {
		// Returns an empty string for null or empty input and for data that is not valid gzip.
		if ((b == null) || (b.length == 0)) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		ByteArrayInputStream in = new ByteArrayInputStream(b);
		try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
			byte[] buffer = new byte[256];

			while (true) {
				int count = gunzip.read(buffer);
				if (count < 0) {
					break;
				}
				out.write(buffer, 0, count);
			}

			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException ignored) {
		}
		return "";
	}

	public static void writeShortString(ByteArrayOutputStream out,
			String value) throws IOException {
		if (TextUtils.isEmpty(value)) {
			byte[] size = ByteWriter.toBytes(0, 2);
			out.write(size);
		} else {
			// Unlike writeString, the 2-byte length here counts the gzip-compressed bytes.
			byte[] bytes = compress(value);
			byte[] size = ByteWriter.toBytes(bytes.length, 2);
			out.write(size);
			out.write(bytes);
		}
	}

	public final void buildHeader() {
		this.header = new byte[11];
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try
		{
			os.write(ByteWriter.toBytes(11, 4));

			os.write(ByteWriter.toBytes(this.version, 1));

			os.write(ByteWriter.toBytes(this.type, 2));

			os.write(ByteWriter.toBytes(this.extra, 4));

			this.header = os.toByteArray();
		} catch (Exception e) {
			try {
				os.close();
			} catch (IOException ignored) {
			}
		}
	}
}
