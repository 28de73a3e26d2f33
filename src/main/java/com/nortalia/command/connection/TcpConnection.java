/*
 * Sends each request over a fresh socket and decodes the reply in the same call, so the request's
 * response parser has already run when writeCommand returns. Success returns the request id; any
 * failure returns -1.
 */
package com.nortalia.command.connection;

import com.nortalia.command.common.CommandUtil;
import com.nortalia.command.common.RequestCommand;
import com.nortalia.command.common.ResponseCommand;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class TcpConnection implements Connection {
	//超时时间为30秒
	private static final int linkTimeOut = 30*1000;
	
    
   // 每个TCP Buffer大小为10K
   private final static int TCP_BUFFER_SIZE = 10 * 1024;
   
   
   
	@Override
	public int writeCommand(RequestCommand reqCommand) {
		try {
			SocketAddress address = new InetSocketAddress(BusinessServerInfo.address, BusinessServerInfo.port);
	        Socket socket = new Socket();
	        socket.setTcpNoDelay(true);
	        socket.connect(address, linkTimeOut);
	        // The 30-second timeout bounds each read, not the whole exchange; a stalled server
	        // ends in the catch and -1.
	        socket.setSoTimeout(linkTimeOut);
	        
	        //发送请求命令
	        OutputStream os = socket.getOutputStream();
	        os.write(reqCommand.getRequestByte());
			
			
			InputStream is = socket.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // 读取数据，直到收到包头中声明的完整长度
	        byte[] data = new byte[TCP_BUFFER_SIZE];
	        byte[] bLen;
	        int len = is.read(data);
	        while (len > 0) {
	            baos.write(data, 0, len);
	            if (baos.size() >= 4) {
	                bLen = new byte[4];
	                System.arraycopy(baos.toByteArray(), 0, bLen, 0, bLen.length);
	                // The first 4 bytes are the packet's declared total length, read again from
	                // all accumulated bytes after each chunk.
	                int dataLength = CommandUtil.byteArrayToInt(bLen);
	                // Parsing starts once at least that many bytes have arrived; if the server
	                // closes first, the loop ends without parsing and the request id is still
	                // returned.
	                if (dataLength <= baos.size()) {
	                	ResponseCommand respCommand = reqCommand.getRespCommand();
	            		
	            		respCommand.setReqCommand(reqCommand);
	            		respCommand.parse(baos.toByteArray());
	            		socket.close();
	                    break;
	                }
	            }
	            len = is.read(data);
	        }
	        baos.close();
	        return reqCommand.rid;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any connect, write or read failure lands here.
		return -1;
	}
	
}
