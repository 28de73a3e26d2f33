/*
 * Command for push ad replies; it keeps the type passed in because two reply types map here.
 */
package com.example.adssdk.command;

/**
 * 推送广告(类型2或6)：PUSH_INFO
 */
public class PushAdCommand extends Command {
	public PushAdCommand(int type) {
		super(type);
	}
}
