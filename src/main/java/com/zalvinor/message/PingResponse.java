/*
 * Ping reply under code 6: two Java times, native time, data.
 */
package com.zalvinor.message;

final public class PingResponse extends BaseMessage {
	public long javaRecvReqTime = 0;
	public long javaRecvResTime = 0;
	public long cppRecvTime = 0;
	public byte[] data = null;
}
