/*
 * Wire form of a user id plus a terminal type: the id is written through pushInt(long) and read
 * back with popUInt, followed by a short terminal. The nested Uid holds both values and is the
 * type compared in equals.
 */
package com.edu.base.whiteboard.models;

import java.nio.ByteBuffer;

public class PlatformUid extends Marshallable {

    private Uid uid = new Uid();

    public PlatformUid() {

    }

    /**
     * Assigns the fields directly, so a terminal of 0 stays 0, unlike the Uid(long, short)
     * constructor.
     */
    public PlatformUid(long uid, short type) {
        this.uid.uid = uid;
        this.uid.terminal = type;
    }

    /**
     * Copies through Uid(long, short), so a source terminal of 0 becomes 2000.
     */
    public PlatformUid(Uid uid) {
        this.uid = new Uid(uid.uid, uid.terminal);
    }

    @Override
    public void marshall(ByteBuffer byteBuffer) {
        super.marshall(byteBuffer);
        pushInt(uid.uid);
        pushShort(uid.terminal);
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) {
        super.unmarshall(byteBuffer);
        uid.uid = popUInt();
        uid.terminal = popShort();
    }

    /**
     * Returns the live Uid, so changing its fields changes what marshall writes.
     */
    public Uid getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "PlatformUid{" + uid + '}';
    }

    /**
     * uid及其终端类型
     */
    public static class Uid {
        public long uid;
        public short terminal;

        public Uid() {}

        public Uid(long uid, short terminal) {
            this.uid = uid;
            // 终端类型为0时使用默认值2000
            this.terminal = (0 == terminal) ? 2000 : terminal;
        }

        /**
         * Hashing on terminal alone stays consistent with equals, since equal Uids share a
         * terminal.
         */
        @Override
        public int hashCode() {
            return terminal;
        }

        @Override
        public boolean equals(Object o) {
            if(o == null || !(o instanceof Uid))    return false;
            Uid other = (Uid)o;
            return other.uid == this.uid && other.terminal == this.terminal;
        }

        @Override
        public String toString() {
            return "Uid{" +
                    "uid=" + uid +
                    ", platform=" + terminal +
                    '}';
        }
    }
}
