/*
 * Holds one user's uid, role and state as read from a marshalled buffer, and exposes them through
 * read-only getters and a log string.
 */
package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

public class UserData extends Marshallable {
    private long uid;

    private byte role;

    private String state;

    public UserData() {
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        // The parent's fields are read first, then uid, role and state in exactly this order;
        // reordering these pops would misread the buffer.
        super.unmarshall(in);
        // The unsigned 32-bit value is kept in a long so values above the int range stay positive.
        this.uid = popUInt();
        this.role = popByte();
        this.state = popString();
    }

    public long getUid() {
        return uid;
    }

    public byte getRole() {
        return role;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "UserData{" +
                "uid=" + uid +
                ",state=" + state +
                ",role=" + role +
                "}";
    }
}
