package com.nortalia.command.connection;

import com.nortalia.command.common.RequestCommand;

public interface Connection {

	/**
	 * 发送一条请求命令并解析响应命令
	 * 
	 * @param command 请求命令
	 * @return 如果发送成功则返回请求id,否则返回-1
	 */
	public int writeCommand(RequestCommand command);
	 
	
}
