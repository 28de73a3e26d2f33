/*
 * Builds and reads binary command packets made of a header (length, version, command, request id)
 * followed by a body. Writers append length-prefixed strings, plain or gzip-compressed, to a byte
 * stream. Readers copy a fixed-size slice out of a byte array and turn it into an int or a
 * decompressed string. Subclasses fill the header and body fields, and the static helpers are
 * shared with them.
 */
package com.nortalia.command.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Command {
	public byte[] data;
	
	public byte[] header;
	
	//包长度
	public int length;
	//版本
	public int version = 1;
	//命令
	public int command;
	//命令号
	public int rid;
	
	public byte[] body;
	
	/**
	 * Writes a 4-byte length and then the UTF-8 bytes; null and empty strings both become a bare
	 * length of 0, so a reader cannot tell them apart.
	 */
	public void addString(ByteArrayOutputStream baos,String s) throws IOException{
		if(s !=null && s.length() != 0){
			byte[] b = s.getBytes("UTF-8");
			baos.write(CommandUtil.intToByteArray(b.length,4));
			baos.write(b);
		}else{
			baos.write(CommandUtil.intToByteArray(0,4));
		}
	}
	
	/**
	 * Same framing as addString, but the length prefix counts the gzip output bytes, not the
	 * characters.
	 */
	public void addCompressedString(ByteArrayOutputStream baos,String s) throws IOException{
		if(s !=null && s.length() != 0){
			byte[] b = compress(s);
			baos.write(CommandUtil.intToByteArray(b.length,4));
			baos.write(b);
		}else{
			baos.write(CommandUtil.intToByteArray(0,4));
		}
	}
	
	
	
	protected static String getTLV3Data(byte[] data,int startIndex,int length){
		byte[] tmp = CommandUtil.getDefaultByte(length);
		
		System.arraycopy(data, startIndex, tmp, 0, tmp.length);
		return (decompress(tmp));
	}
	
	//私有的压缩方法（压缩要传输的数据）
	private byte[] compress(String str) {
		if (str == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
			gzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	// 解压缩
	public static final String decompress(byte[] input) {
		// Returns an empty string for null or empty input and for any stream that fails to gunzip,
		// so callers never see an exception from here.
		if (input == null || input.length == 0) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(input);
		try (GZIPInputStream gunzip = new GZIPInputStream(in)) {
			byte[] buffer = new byte[256];
			int n;
			while ((n = gunzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
		}
		return "";
	}
	
	

	
	protected static int getIntData(byte[] data,int startIndex,int length){
		byte[] tmp = CommandUtil.getDefaultByte(length);
		
		System.arraycopy(data, startIndex, tmp, 0, tmp.length);
		
		return (CommandUtil.byteArrayToInt(tmp));
		
	}
	
	/**
	 * Reads the single byte at offset 6 as unsigned, so a byte of -1 gives 255; arrays of 6 bytes
	 * or fewer give 0.
	 */
	public static int getCommand(byte[] data){
		int i = 0;
		if(data.length > 6){
			byte b = data[6];
			i = b &0xff;
		}
		return i;
	}
}
