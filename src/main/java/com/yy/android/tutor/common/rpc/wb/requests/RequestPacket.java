/*
 * Base request that adds a sub-channel id after the WPacket fields. onMarshall pushes it with
 * pushInt and onUnmarshall reads it with popUInt. Subclasses call super first, so it always sits
 * right after the parent's fields and before theirs.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

import com.yy.android.tutor.common.whiteboard.commands.WPacket;

public class RequestPacket extends WPacket {
    private long subSid;

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(subSid);
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        subSid = popUInt();
    }

    public long getSubChannelId() {
        return subSid;
    }

    public void setSubChannelId(long subSid) {
        this.subSid = subSid;
    }

    @Override
    public String toString() {
        return "BaseRequest{" +
                "subSid=" + subSid +
                '}'
                + super.toString();
    }
}
