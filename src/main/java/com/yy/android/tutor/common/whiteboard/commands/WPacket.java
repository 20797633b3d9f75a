package com.yy.android.tutor.common.whiteboard.commands;

import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * Base of every whiteboard packet. Packets without a response code answer 0 (OK).
 */
public class WPacket extends ProtoPacket {

    /**
     * 服务器的返回值
     */
    public short getRespCode() {
        return (short) 0;
    }
}
