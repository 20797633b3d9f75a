/*
 * Base of request packets. A subclass that calls super.onMarshall first writes kSerial right after
 * the base packet fields and before its own fields.
 */
package com.yy.android.tutor.common.rpc.im;

/**
 * 即时通信协议请求包类型
 */
public abstract class ReqPacket extends Packet{
    public static final String kSerial = "";

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushString(kSerial);
    }
}
