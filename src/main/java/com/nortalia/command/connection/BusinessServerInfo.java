/*
 * Holds the process-wide host and port that each TCP connection dials, plus string keys for server
 * settings.
 */
package com.nortalia.command.connection;

public class BusinessServerInfo {
		
	//当前业务服务器地址和端口
	public static String address;
	public static int port = 0;
	
	public static final String ACCESS_SERVER_CHECK_TIME = "access.server.check.time";
	public static final String ACCESS_SERVER_INFO = "access.server.info";
	public static final String BUSINESS_SERVER_INFO = "business.server.info";
	
	
}
