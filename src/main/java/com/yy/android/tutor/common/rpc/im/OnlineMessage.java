/*
 * Incoming packet whose body is one P2pMessage, read from the same buffer right after the base
 * fields. getMessage stays null until onUnmarshall runs.
 */
package com.yy.android.tutor.common.rpc.im;

public class OnlineMessage extends Packet {
    public static final int kUri = 0x10010;

    private P2pMessage message;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        message = new P2pMessage();
        message.unmarshall(buffer);
    }

    public P2pMessage getMessage() {
        return message;
    }
}
