/*
 * Fieldless message dispatched under code 7 for reliable broadcasts.
 */
package com.zalvinor.message;

public final class EmptyMessage extends BaseMessage {
	
}
