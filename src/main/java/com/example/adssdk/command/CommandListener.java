/*
 * Callback interface that receives each decoded server Command for handling.
 */
package com.example.adssdk.command;

/**
 * 指令处理接口
 */
public interface CommandListener {
	void handle(Command command);
}
