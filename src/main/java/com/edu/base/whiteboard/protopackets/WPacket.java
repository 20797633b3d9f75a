/*
 * Base for whiteboard packets whose default response code 0 equals ResponseCode.kRespOK.
 */
package com.edu.base.whiteboard.protopackets;

import com.edu.base.whiteboard.models.ProtoPacket;

public class WPacket extends ProtoPacket {

    /**
     * 服务器的返回值
     *
     * @return respCode
     */
    public short getRespCode() {
        return (short) 0;
    }

}
