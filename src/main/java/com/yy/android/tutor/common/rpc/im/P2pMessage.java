/*
 * Wire form of a received p2p message, filled field by field from a ByteBuffer and then read
 * through getters. unmarshall pops values in a fixed order that must match the sender's layout.
 * The sender identity is split: its uid is read fifth and its terminal is read last, after the zip
 * fields.
 */
package com.yy.android.tutor.common.rpc.im;

import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

public class P2pMessage extends Marshallable {
    private long id;
    private int type;//消息类型
    private int busiType;//业务类型
    private int level;//消息紧急程度
    /**
     * unmarshall fills this same Uid instance in two steps, and getFrom returns it directly, so
     * callers share it with this message.
     */
    private PlatformUid.Uid from = new PlatformUid.Uid();//发送者
    private long createTime;//消息生成时间
    private int timeout;//超时时间
    private int status;//消息状态
    private String context;//消息内容
    private int zipFlag;
    private int unzipContextLength;

    @Override
    public void unmarshall(ByteBuffer buffer) {
        super.unmarshall(buffer);
        id = popInt64();
        type = popInt();
        busiType = popInt();
        level = popInt();
        from.uid = popUInt();
        createTime = popInt64();
        timeout = popInt();
        status = popInt();
        context = popString();
        // popUByte yields a value from 0 to 255 held in an int. The flag and unzipContextLength
        // are only stored, and context is returned exactly as read.
        zipFlag = popUByte();
        unzipContextLength = popInt();
        from.terminal = popShort();
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getBusiType() {
        return busiType;
    }

    public int getLevel() {
        return level;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getStatus() {
        return status;
    }

    public String getContext() {
        return context;
    }

    public int getZipFlag() {
        return zipFlag;
    }

    public int getUnzipContextLength() {
        return unzipContextLength;
    }

    public PlatformUid.Uid getFrom() {
        return from;
    }

    @Override
    public String toString() {
        return "P2pMessage{" +
                "id=" + id +
                ",type=" + type +
                ",from=" + from +
                '}';
    }
}
