/*
 * Command for ad template replies, fixed to reply type 5.
 */
package com.example.adssdk.command;

/**
 * 广告模板：screentemplate
 */
public class TemplateCommand extends Command {
	public TemplateCommand() {
		super(5);
	}
}
