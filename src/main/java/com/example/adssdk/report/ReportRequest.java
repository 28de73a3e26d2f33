/*
 * Report packet of type 3 whose body is the given parameter map rendered as JSON text.
 */
package com.example.adssdk.report;

import com.example.adssdk.packet.LengthPrefixedPacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告步骤上报包，包体为压缩的JSON参数
 */
public final class ReportRequest extends LengthPrefixedPacket {
	private final Map params;

	public ReportRequest(Map params) {
		super(3);
		this.params = params;
	}

	@Override
	protected final void writeBody(ByteArrayOutputStream out) throws IOException {
		// The raw map is converted by JSONObject and passed as text to writeShortString to form
		// the body.
		writeShortString(out, new JSONObject(params).toString());
	}
}
