/*
 * Frames a packet as the 11-byte header from buildHeader followed by a body from the subclass's
 * writeBody, then writes the frame's total length into the first four bytes. encodeBody must run
 * before encode; otherwise body is null and packed becomes an empty array.
 */
package com.example.adssdk.packet;

import com.example.adssdk.util.ByteWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class LengthPrefixedPacket extends Packet
{
	/**
	 * Incremented on every encode call, including calls that end with an empty packed array.
	 */
	public int retryCount = 0;

	public LengthPrefixedPacket(int cmdType) {
		this.type = cmdType;
	}

	protected abstract void writeBody(ByteArrayOutputStream out)
			throws IOException;

	private byte[] joinParts(byte[] buffer, byte[] body)
			throws Exception
	{
		ByteArrayOutputStream outs = new ByteArrayOutputStream();
		try {
			if (buffer != null) {
				outs.write(buffer);
			}
			if (body != null) {
				outs.write(body);
			}
			return prependLength(outs);
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	// 用总长度覆盖头部的前4个字节
	private byte[] prependLength(ByteArrayOutputStream outs) {
		this.totalLength = outs.size();
		byte[] intBuf = ByteWriter.toBytes(this.totalLength, 4);

		try
		{
			outs.flush();
		}
		catch (Exception ignored)
		{
		}
		byte[] buf = outs.toByteArray();
		// Overwrites the header's length placeholder: an 11-byte header plus a 20-byte body stores
		// 31 in bytes 0 to 3.
		System.arraycopy(intBuf, 0, buf, 0, intBuf.length);
		return buf;
	}

	public final void encodeBody() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			writeBody(out);
			this.body = out.toByteArray();
		}
		catch (IOException ignored) {
		}
	}

	public final void encode() throws Exception {
		try {
			this.retryCount += 1;
			buildHeader();
			if ((this.header == null) || (this.body == null)) {
				throw new PacketException(PacketException.EMPTY_PACKET);
			}
			this.packed = joinParts(this.header, this.body);
		} catch (PacketException e) {
			this.packed = new byte[0];
		}
	}
}
