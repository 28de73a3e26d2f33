/*
 * Command for registration replies, fixed to reply type 1.
 */
package com.example.adssdk.command;

/**
 * 注册结果：registerid、password
 */
public class RegisterCommand extends Command {
	public RegisterCommand() {
		super(1);
	}
}
