/*
 * Serializes a request as an 11-byte big-endian header followed by a body that a subclass writes.
 * Each request gets a process-wide, increasing id as its command number.
 */
package com.nortalia.command.common;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求命令：包头11字节(包长度4+版本1+命令2+命令号4)，其后为包体；包长度含包头
 */
public abstract class RequestCommand extends Command {

	/**
	 * Shared by all subclasses and atomic, so ids stay unique across threads until the int wraps.
	 */
	private static final AtomicInteger sNextRid = new AtomicInteger(1);

	public RequestCommand() {
		this.rid = sNextRid.getAndIncrement();
	}

	public abstract ResponseCommand getRespCommand();

	protected abstract void buildBody(ByteArrayOutputStream baos) throws Exception;

	protected abstract void timeout(int requestId);

	public byte[] getRequestByte() throws Exception {
		ByteArrayOutputStream bodyOut = new ByteArrayOutputStream();
		buildBody(bodyOut);
		body = bodyOut.toByteArray();
		// The length counts the header too, e.g. a 5-byte body gives 16.
		length = 11 + body.length;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(CommandUtil.intToByteArray(length, 4));
		out.write(CommandUtil.intToByteArray(version, 1));
		out.write(CommandUtil.intToByteArray(command, 2));
		out.write(CommandUtil.intToByteArray(rid, 4));
		// header holds only the first 11 bytes; data then holds them plus the body.
		header = out.toByteArray();
		out.write(body);
		data = out.toByteArray();
		return data;
	}
}
