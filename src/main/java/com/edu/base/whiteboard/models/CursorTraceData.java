/*
 * One cursor trace sample made of x, y and a time interval, each stored as a 16-bit short.
 * Marshall and unmarshall use the same field order, so a sample written by one side is read back
 * unchanged by the other.
 */
package com.edu.base.whiteboard.models;

import java.nio.ByteBuffer;

public class CursorTraceData extends Marshallable {
    public short x;
    public short y;
    public short timeInterval;

    public CursorTraceData() {
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        // The read order x, y, timeInterval must match the write order in marshall below. Swapping
        // either side would mix up the coordinates.
        super.unmarshall(in);
        this.x = this.popShort();
        this.y = this.popShort();
        this.timeInterval = this.popShort();
    }

    @Override
    public void marshall(ByteBuffer out) {
        // Writes the superclass fields first, mirroring unmarshall.
        super.marshall(out);
        this.pushShort(this.x);
        this.pushShort(this.y);
        this.pushShort(this.timeInterval);
    }

    public String toString() {
        return "CursorTraceData{x=" + this.x + ", y=" + this.y + ", time_interval=" + this.timeInterval + "}";
    }
}
