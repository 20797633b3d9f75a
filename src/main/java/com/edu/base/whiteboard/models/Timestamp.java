/*
 * A seconds and microseconds pair, written inline as two ints with sec before usec and read back
 * in the same order.
 */
package com.edu.base.whiteboard.models;

import java.nio.ByteBuffer;

/**
 * 时间戳
 *
 * @see Marshallable
 */
public class Timestamp extends Marshallable {

    /**
     * 秒
     */
    private int sec;
    /**
     * 微秒
     */
    private int usec;

    public Timestamp() {

    }

    public Timestamp(int sec, int usec) {
        this.sec = sec;
        this.usec = usec;
    }

    @Override
    public void marshall(ByteBuffer byteBuffer) {
        // Adopting the caller's buffer first means both ints are appended to it at its current
        // position.
        super.marshall(byteBuffer);
        pushInt(sec);
        pushInt(usec);
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        // Must read sec before usec to mirror marshall.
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
        return "Timestamp{" +
                "sec=" + sec +
                ", usec=" + usec +
                '}';
    }
}
