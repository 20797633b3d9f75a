/*
 * Wraps a Uid (a user id plus a terminal number) as a Marshallable, written as an int followed by
 * a short and read back in the same order. Uid equality covers both fields, so one user on two
 * terminals gives two distinct keys.
 */
package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;

public class PlatformUid extends Marshallable {
    private Uid uid = new Uid();

    public PlatformUid() {
    }

    public PlatformUid(long uid, short platform) {
        this.uid.uid = uid;
        this.uid.terminal = platform;
    }

    /**
     * Copies through the Uid constructor, which turns terminal 0 into 2000; for example a Uid(5,
     * 0) is copied as uid 5, terminal 2000, while the two-argument constructor above keeps 0.
     */
    public PlatformUid(Uid uid) {
        this.uid = new Uid(uid.uid, uid.terminal);
    }

    @Override
    public void marshall(ByteBuffer buffer) {
        super.marshall(buffer);
        // The id is written as a 4-byte int and read back with popUInt, so it comes back as an
        // unsigned value in a long.
        pushInt(uid.uid);
        pushShort(uid.terminal);
    }

    @Override
    public void unmarshall(ByteBuffer buffer) {
        super.unmarshall(buffer);
        uid.uid = popUInt();
        uid.terminal = popShort();
    }

    @Override
    public String toString() {
        return "PlatformUid{" +
                uid +
                '}';
    }

    /**
     * Returns the held object itself, so changes to it change what marshall writes next.
     */
    public Uid getUid() {
        return uid;
    }

    public static class Uid {
        public Uid(long uid, short platform) {
            this.uid = uid;
            if (platform == 0) {
                platform = 2000;
            }
            this.terminal = platform;
        }

        public Uid() {
        }

        public long uid;
        public short terminal;

        @Override
        public int hashCode() {
            // Hashes on the terminal only, which stays consistent with equals but places every uid
            // on the same terminal in one bucket.
            return terminal;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof Uid)) return false;

            Uid other = (Uid) o;
            return other.uid == uid && other.terminal == terminal;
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
