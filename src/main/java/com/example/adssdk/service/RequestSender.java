/*
 * Sends one encoded packet over a fresh TCP connection to the host:port in the app's ADS_SERVER
 * meta-data. It reads one length-prefixed reply and hands the parsed Command to CommandHandler,
 * and send returns false on any failure instead of throwing. parse expects this reply layout: a
 * header through byte 10, a 2-byte error code at byte 11, a 2-byte body length at byte 13, and the
 * compressed JSON body from byte 15.
 */
package com.example.adssdk.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.example.adssdk.command.Command;
import com.example.adssdk.command.CommandHandler;
import com.example.adssdk.command.PushAdCommand;
import com.example.adssdk.command.RegisterCommand;
import com.example.adssdk.command.TemplateCommand;
import com.example.adssdk.packet.LengthPrefixedPacket;
import com.example.adssdk.packet.Packet;
import com.example.adssdk.packet.PacketException;
import com.example.adssdk.util.ByteWriter;
import com.example.adssdk.util.Logger;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把数据包发给广告服务器(应用meta-data ADS_SERVER的"host:port")，
 * 应答包头同请求包头(11字节)，其后是错误码2字节和压缩的JSON参数，交给CommandHandler处理
 */
public final class RequestSender {
	private static final String SERVER_KEY = "ADS_SERVER";
	private static final int TIMEOUT = 30 * 1000;

	public static boolean send(LengthPrefixedPacket packet, Context context) {
		try {
			// The body is encoded before the whole packet, and an empty packed array means there
			// is nothing to send.
			packet.encodeBody();
			packet.encode();
			if (packet.packed.length == 0) {
				return false;
			}
			String server = serverAddress(context);
			int colon = server.lastIndexOf(':');
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(server.substring(0, colon),
						Integer.parseInt(server.substring(colon + 1))), TIMEOUT);
				// The same 30-second limit applies to connecting and to each read.
				socket.setSoTimeout(TIMEOUT);
				socket.getOutputStream().write(packet.packed);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				// The first 4 bytes give the total reply length, counting themselves. They are
				// written back into the buffer so the array matches the full layout that parse
				// reads. For example, a length of 20 allocates 20 bytes and then reads the
				// remaining 16.
				byte[] reply = new byte[in.readInt()];
				System.arraycopy(ByteWriter.toBytes(reply.length, 4), 0, reply, 0, 4);
				// readFully blocks until all remaining bytes arrive, or throws EOFException if the
				// stream ends first.
				in.readFully(reply, 4, reply.length - 4);
				new CommandHandler(context).handle(parse(reply));
			} finally {
				socket.close();
			}
			return true;
		} catch (Exception e) {
			Logger.e("RequestSender", "send failed: " + e);
			return false;
		}
	}

	/** 按类型生成指令：1注册，2和6推送，5模板，其它为普通应答 */
	static Command parse(byte[] reply) throws PacketException, JSONException {
		int type = Packet.readType(reply);
		// 13 bytes is the minimum reply: the header plus the error code.
		if (reply.length < 13) {
			throw new PacketException(PacketException.INVALID_LENGTH);
		}
		Command command;
		if (type == 1) {
			command = new RegisterCommand();
		} else if (type == 2 || type == 6) {
			command = new PushAdCommand(type);
		} else if (type == 5) {
			command = new TemplateCommand();
		} else {
			command = new Command(type);
		}
		command.errorCode = readInt(reply, 11, 2);
		// A reply of 13 or 14 bytes has no body length, so it carries no params.
		int len = reply.length >= 15 ? readInt(reply, 13, 2) : 0;
		if (len > 0) {
			// For example, a length of 0x0010 at bytes 13 and 14 means 16 compressed bytes at
			// positions 15 through 30.
			JSONObject json = new JSONObject(Packet.decompress(Arrays.copyOfRange(reply, 15, 15 + len)));
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				command.params.put(key, json.get(key));
			}
		}
		return command;
	}

	private static int readInt(byte[] data, int start, int len) {
		int value = 0;
		for (int i = start; i < start + len; i++) {
			// Big-endian: bytes 0x01 and 0x2C give 300.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}

	private static String serverAddress(Context context) throws PackageManager.NameNotFoundException {
		Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData;
		return meta.getString(SERVER_KEY);
	}
}
