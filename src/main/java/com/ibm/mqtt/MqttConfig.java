/*
 * Groups static timing constants; 20 * 60 * 1000 equals 1,200,000, which is 20 minutes in
 * milliseconds.
 */
package com.ibm.mqtt;

/**
 * Static config MQTT Client. 
 */
public class MqttConfig {

	public static final int SOCKET_TIMEOUT = 20 * 60 * 1000;
	
	public static final int EVENT_AUTOCONNECT_TIME = 15 * 60 * 1000;

	public static final int KEEPALIVE_TIMEOUT_PARAM = 10;

}
