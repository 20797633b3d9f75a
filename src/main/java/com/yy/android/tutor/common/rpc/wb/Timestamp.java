/*
 * Carries a seconds and microseconds time through the yyproto wire format as two consecutive ints;
 * the setters let a sender fill it before marshalling.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

/**
 * A time as seconds and microseconds, written inline as two ints (sec, then usec).
 */
public class Timestamp extends Marshallable {

    private int sec;
    private int usec;

    public Timestamp() {
    }

    public Timestamp(int sec, int usec) {
        this.sec = sec;
        this.usec = usec;
    }

    @Override
    public void marshall(ByteBuffer byteBuffer) {
        super.marshall(byteBuffer);
        // Order matters: unmarshall pops sec before usec, so swapping these would swap the two
        // fields on the receiving side.
        pushInt(sec);
        pushInt(usec);
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        super.unmarshall(byteBuffer);
        sec = popInt();
        usec = popInt();
    }

    public int getSec() {
        return sec;
    }

    public int getUsec() {
        return usec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public void setUsec(int usec) {
        this.usec = usec;
    }

    @Override
    public String toString() {
        return "Timestamp{sec=" + sec + ", usec=" + usec + '}';
    }
}
