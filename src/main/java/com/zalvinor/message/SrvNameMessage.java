/*
 * Service-name data under code 2: name, inner URI, payload.
 */
package com.zalvinor.message;

public final class SrvNameMessage extends BaseMessage {
	public String srvName = null;
    public int innerUri = 0;
    public byte[] data = null;
}
