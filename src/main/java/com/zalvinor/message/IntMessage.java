/*
 * Carries one int, the broadcast type dispatched under code 3.
 */
package com.zalvinor.message;

public final class IntMessage extends BaseMessage {
	public int value = 0;
}
