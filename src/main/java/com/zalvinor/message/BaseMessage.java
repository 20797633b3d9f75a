/*
 * Empty base type for objects passed through msg.obj by the dispatcher.
 */
package com.zalvinor.message;

public class BaseMessage {
	/*
	 * 实际上这个类的意义也不大，但为了方便使用msg.obj来传递消息参数，有消息可以继承它
	 */
}
