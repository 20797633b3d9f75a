package com.zalvinor.message;

/**
 * targetId holds the sender's uid and subType the payload type.
 */
public final class UnicastMessage extends BaseMessage {
	public int targetId = 0, subType = 0;
    public byte[] data = null;
}
