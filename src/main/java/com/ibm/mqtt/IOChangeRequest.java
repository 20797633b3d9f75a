/*
 * Carries one queued request: a socket channel, an action code, selector interest bits and a
 * connection context. Two static helpers turn the action code and a single interest bit into
 * readable names. The public fields are set once in the constructor and read directly by whoever
 * handles the request.
 */
package com.ibm.mqtt;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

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
	 * Returns the constant's name for a known code and an empty string for any other value. For
	 * example, 6 gives "ISSUBS" and 0 gives "".
	 */
	public static String translateRequest(int type){
		String returnVal="";
		switch (type) {
		case SOCKET_REGISTER:
			returnVal="SOCKET_REGISTER";
			break;
		case SOCKET_CHANGEOPS:
			returnVal="SOCKET_CHANGEOPS";
			break;
		case CONNECT:
			returnVal="CONNECT";
			break;
		case DISCONNECT:
			returnVal="DISCONNECT";
			break;
		case LOGOUT:
			returnVal="LOGOUT";
			break;
		case ISSUBS:
			returnVal="ISSUBS";
			break;
		case SUBS:
			returnVal="SUBS";
			break;
		case UNSUBS:
			returnVal="UNSUBS";
			break;
		default:
			break;
		}
		return returnVal;
	}
	/**
	 * Matches one SelectionKey flag at a time, so a combined mask such as OP_READ | OP_WRITE hits
	 * no case and yields an empty string.
	 */
	public static String tranlsateOps(int ops){
		
		String returnVal="";
		switch (ops) {
		case SelectionKey.OP_READ:
			returnVal="OP_READ";
			break;
		case SelectionKey.OP_WRITE:
			returnVal="OP_WRITE";
			break;
		case SelectionKey.OP_CONNECT:
			returnVal="OP_CONNECT";
			break;
		case SelectionKey.OP_ACCEPT:
			returnVal="OP_ACCEPT";
			break;
		default:
			break;
		}
		
		return returnVal;
	}

	public SocketChannel socket;
	/**
	 * Holds one of the request codes declared above.
	 */
	public int type;
	/**
	 * Interest bits in SelectionKey terms, named by tranlsateOps.
	 */
	public int ops;
	public MqttContext context;
	
	
	public IOChangeRequest(SocketChannel socket, int type, int ops,MqttContext mqttContext) {
		this.socket = socket;
		this.type = type;
		this.ops = ops;
		this.context =mqttContext;
	}

}
