/*
 * User broadcast under code 5: time, app, type, subtype, payload.
 */
package com.zalvinor.message;

public final class UserBroadcastMessage extends BaseMessage {
	public long sendTime = 0;
    public int appId = 0, msgType = 0, msgSubType = 0;
    public byte[] payload = null;
}
