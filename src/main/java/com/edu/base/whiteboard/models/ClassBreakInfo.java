/*
 * A class break period decoded from a buffer as two 64-bit values, beginTime then endTime, after
 * the inherited fields.
 */
package com.edu.base.whiteboard.models;

import java.nio.ByteBuffer;

public class ClassBreakInfo extends Marshallable {
    public long beginTime;
    public long endTime;

    public ClassBreakInfo() {
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        super.unmarshall(in);
        this.beginTime = this.popInt64();
        this.endTime = this.popInt64();
    }
}
