/*
 * Declares only its uri constant and reads nothing beyond the base packet fields.
 */
package com.yy.android.tutor.common.rpc.im;

/**
 * 重新登录通知包
 */
public class ReloginNoticePacket extends Packet {

    public static final int kUri = 0x10005;
}
