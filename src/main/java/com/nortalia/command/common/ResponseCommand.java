/*
 * Base for decoding a server reply. Either parse or the byte-array constructor stores the packet,
 * splits off a 13-byte header, and then either reads an error reason or hands the body to the
 * subclass's parseBody. The request that produced the reply can be attached, so subclasses can
 * reach it.
 */
package com.nortalia.command.common;

public abstract class ResponseCommand extends Command {
	
	
	//错误码
	public int errorCode;

	//错误原因
	public String errorReason;
	
	protected RequestCommand reqCommand;
	
	public RequestCommand getReqCommand() {
		return reqCommand;
	}

	public void setReqCommand(RequestCommand reqCommand) {
		this.reqCommand = reqCommand;
	}

	public boolean isErrorResult(){
		return this.errorCode > 0;
	}
	
	public ResponseCommand(byte[] data) {
		this.data = data;
		parseData(data);
	}
	
	public ResponseCommand() {
	}
	
	public void parse(byte[] data){
		this.data = data;
		parseData(data);
	}
	
	//包头占13个字节：包长度4,字节+版本1字节+命令2字节+命令号4字节+错误码2字节
	//body长度+13
	protected void parseData(byte[] data)
	{ 
		header= new byte[13];
		// A packet shorter than 13 bytes, or one whose declared length exceeds the bytes received,
		// leaves the error code, body and subclass fields unparsed.
		if(data.length >= header.length){
			System.arraycopy(data, 0, header, 0, header.length);
			parseHeader();
		
			if(length <= data.length){
				byte[] eCode = new byte[2];
				
				//包长度4,字节+版本1字节+命令2字节+命令号4字节+错误码2字节
				System.arraycopy(data, 11, eCode, 0, eCode.length);
				errorCode = CommandUtil.byteArrayToInt(eCode);
				// The body is everything after byte 13, even past the declared length; for
				// example, a 20-byte array declaring 20 gives a 7-byte body.
				body = new byte[data.length - 13];
				System.arraycopy(data, 13,body, 0, body.length);
				if(errorCode > 0){
					//错误信息
					int startIndex = 0;
					// An error body starts with a 2-byte size followed by that many bytes of
					// reason text.
					int len = this.getIntData(body, startIndex, 2);
					startIndex += 2;
					errorReason = CommandUtil.getStringData(body, startIndex,len);
					
				}else{
					try{
						// Exceptions from the subclass parser are dropped, so a malformed body
						// just leaves its fields unset.
						parseBody();
					}catch(Exception e){
					}
				}
			}
		}
	}
	
	protected String getResponseString(){
		int startIndex = 0;
		int len = this.getIntData(body, startIndex, 4);
		
		startIndex += 4;
		String respStr = CommandUtil.getStringData(body, startIndex,len);
		return respStr;
	}
	
	/**
	 * Expects the body to start with a 4-byte size followed by that many gzip bytes.
	 */
	protected String getResponseZipString(){
		int startIndex = 0;
		int len = this.getIntData(body, startIndex, 4);
		
		startIndex += 4;
		String respStr = CommandUtil.getZipStringData(body, startIndex,len);
		return respStr;
	}
					 
	
	protected void parseHeader(){
		int startIndex = 0;
		byte[] bLen = new byte[4];
		System.arraycopy(header, startIndex, bLen, 0, bLen.length);
		this.length = CommandUtil.byteArrayToInt(bLen);
		startIndex += 4;
		
		byte param = header[startIndex];
		this.version = param & 0xff;
		startIndex += 1;
		
		byte[] bCommand = new byte[2];
		System.arraycopy(header, startIndex, bCommand, 0, bCommand.length);
		this.command = CommandUtil.byteArrayToInt(bCommand);
		startIndex += 2;
		
		byte[] bRid = new byte[4];
		System.arraycopy(header, startIndex, bRid, 0, bRid.length);
		this.rid = CommandUtil.byteArrayToInt(bRid);
		
	}

	protected void parseParam(byte param) {
		version = param & 0xff;
	}
	
	protected abstract void parseBody();
}
