package com.zalvinor.message;

/**
 * fromUid holds the sender's uid and payloadType the payload type.
 */
public final class UnicastMessage extends BaseMessage {
	public int fromUid = 0, payloadType = 0;
    public byte[] data = null;
}
