/*
 * Holds one server reply: the reply type, its error code, and the decoded JSON parameters keyed by
 * name.
 */
package com.example.adssdk.command;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器返回的指令：类型、错误码和参数
 */
public class Command {
	public final int type;
	public int errorCode;
	public Map<String, Object> params = new HashMap<String, Object>();

	public Command(int type) {
		this.type = type;
	}
}
