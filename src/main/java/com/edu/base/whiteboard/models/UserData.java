/*
 * User record decoded inline from a parent buffer as uid, role byte and state string, in that
 * order. marshall is not overridden, so pushing this object writes none of its fields.
 */
package com.edu.base.whiteboard.models;

import java.nio.ByteBuffer;

/**
 * 用户数据
 */
public class UserData extends Marshallable {
    private long uid;
    private String state;
    private byte role;

    public UserData() {

    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        super.unmarshall(byteBuffer);
        // The uid is read through popUInt into a long; the three reads must stay in this order.
        uid = popUInt();
        role = popByte();
        state = popString();
    }

    public byte getRole() {
        return role;
    }

    public String getState() {
        return state;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "UserData{" +
                "uid=" + uid +
                ",state=" + state +
                ",role=" + role +
                '}';
    }
}
