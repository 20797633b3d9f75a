package com.ibm.mqtt;

import java.nio.channels.SocketChannel;

/**
 * Describes a socket registration, an interest-op change or a client action, chosen by type. ops
 * is used for the socket cases.
 */
public class IOChangeRequest {
	
	public final static int SOCKET_REGISTER 	= 1;

	public final static int SOCKET_CHANGEOPS 	= 2;
	
	public final static int CONNECT 			= 3;
	
	public final static int DISCONNECT 			= 4;
	
	public final static int LOGOUT 				= 5;
	
	public final static int ISSUBS 				= 6;
	
	public final static int SUBS 				= 7;
	
	public final static int UNSUBS 				= 8;
	
	
	/**
	 * Maps the type constants to their names. Unknown values give an empty string.
	 */
	public static String translateRequest(int type){
		String returnVal="";
		switch (type) {
		case 1:
			returnVal="SOCKET_REGISTER";
			break;
		case 2:
			returnVal="SOCKET_CHANGEOPS";
			break;
		case 3:
			returnVal="CONNECT";
			break;
		case 4:
			returnVal="DISCONNECT";
			break;
		case 5:
			returnVal="LOGOUT";
			break;
		case 6:
			returnVal="ISSUBS";
			break;
		case 7:
			returnVal="SUBS";
			break;
		case 8:
			returnVal="UNSUBS";
			break;
		default:
			break;
		}
		return returnVal;
	}
	/**
	 * Cases match the SelectionKey bits 1, 4, 8 and 16. Combined masks such as 5 match none and
	 * give an empty string.
	 */
	public static String tranlsateOps(int ops){
		
		String returnVal="";
		switch (ops) {
		case 1:
			returnVal="OP_READ";
			break;
		case 4:
			returnVal="OP_WRITE";
			break;
		case 8:
			returnVal="OP_CONNECT";
			break;
		case 16:
			returnVal="OP_ACCEPT";
			break;
		default:
			break;
		}
		
		return returnVal;
	}

	public SocketChannel socket;
	public int type;
	public int ops;
	public MqttContext context;
	
	
	public IOChangeRequest(SocketChannel socket, int type, int ops,MqttContext mqttContext) {
		this.socket = socket;
		this.type = type;
		this.ops = ops;
		this.context =mqttContext;
	}

}
