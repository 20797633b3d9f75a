/*
 * Decodes the class-timing broadcast: a flag word, the early-open time, class duration, remaining
 * duration, a timestamp, a reserved string and the sequence id, read after the parent fields. No
 * constructor or encoding is defined, so this class never sets its URI constant itself.
 */
package com.yy.android.tutor.common.rpc.wb.requests;

public class BroadcastClassInfoPacket extends SessionRequestPacket {
    public final static int URI = 515672;

    public int flag_bit;  //标志位
    public int early;     //提前开教室时间
    public int duration;  //课堂时长
    public int left_duration; //剩余时长
    public int timestamp;     //时间戳
    public String reserve;

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();

        flag_bit = popInt();
        // early is one unsigned byte (0 to 255), unlike the int reads around it, so swapping it
        // for popInt would misalign every later field.
        early = popUByte();
        duration = popInt();
        left_duration = popInt();
        timestamp = popInt();
        reserve = popString();
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "BroadcastClassInfoPacket{" +
                "\u201cflag_bit=" + flag_bit +
                ",early=" + early +
                "}" + super.toString();
    }
}
