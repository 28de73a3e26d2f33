/*
 * Packet of type 4 whose body is a 2-byte sequence number followed by the info map as JSON,
 * gzip-compressed behind a 2-byte length.
 */
package com.example.adssdk.report;

import com.example.adssdk.util.ByteWriter;
import com.example.adssdk.util.Logger;
import com.example.adssdk.packet.LengthPrefixedPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public final class UploadAdInfo extends LengthPrefixedPacket {
	private int sequence = 0;
	private final Map info;

	public UploadAdInfo(Map info)
	{
		super(4);
		this.info = info;
	}

	public final void reset() {
		this.sequence = 0;
	}

	@Override
	protected final void writeBody(ByteArrayOutputStream out) throws IOException {
		// A null or empty map writes nothing, so the encoded packet is the 11-byte header alone.
		if ((info == null) || (info.size() <= 0)) {
			return;
		}
		out.write(ByteWriter.toBytes(this.sequence, 2));
        JSONObject json = new JSONObject (info);
		Logger.debug("UP LOAD AD INFO:", info.toString());
		writeShortString(out,json.toString());
	}
}
