/*
 * Creates connections by type; only TCP yields an object, so HTTP returns null and callers must
 * check before writing.
 */
package com.nortalia.command.connection;

public class ConnectionFactory {

	public static Connection getTcpConnection(){
		return ConnectionFactory.getConnection(ConnectionType.TCP);
	}
	
	public static Connection getConnection(ConnectionType ct){
		Connection connection;
		switch(ct){
		case TCP:
			//tcp连接
			connection = new TcpConnection();
			break;
		default:
			connection = null;
		}
		
		return connection;
	}
	
	public static enum ConnectionType{
		TCP,HTTP;
	}
}
