/*
 * Generic base for call-signalling messages; its constructor just passes the concrete class to
 * Message.
 */
package com.yy.android.tutor.biz.message;

public abstract class BaseCallingMsg<T> extends Message<T>{

	public BaseCallingMsg(Class<? extends Message> classType) {
		super(classType);
	}
}
