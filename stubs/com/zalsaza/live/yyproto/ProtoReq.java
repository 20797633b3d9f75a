// Stand-in for the request types of the maker's signalling SDK (com.zalsaza.live.yyproto,
// renamed), which no registry serves. Written from its user, MediaCloudSdkWrapper. The byte
// format is this stand-in's own: a u32 little-endian request type, then the fields.
package com.zalsaza.live.yyproto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Requests sent with SdkFacade.sendRequest(getBytes()). */
public class ProtoReq {

    /** Request type of {@link LoginByUidReq}. */
    public static final int LOGIN_BY_UID = 1;
    /** Request type of {@link LoginoutReq}. */
    public static final int LOGOUT = 2;

    /** Signal login of a uid with the token the API server gave. */
    public static class LoginByUidReq {
        public final long uid;
        public final String token;

        public LoginByUidReq(long uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        public byte[] getBytes() {
            byte[] t = token == null ? new byte[0] : token.getBytes(StandardCharsets.UTF_8);
            ByteBuffer b = ByteBuffer.allocate(4 + 8 + 4 + t.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(LOGIN_BY_UID).putLong(uid).putInt(t.length).put(t);
            return b.array();
        }

        /** Reads the uid and token back from {@link #getBytes()}; null for another request. */
        public static LoginByUidReq parse(byte[] data) {
            if (data == null || data.length < 16) {
                return null;
            }
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            if (b.getInt() != LOGIN_BY_UID) {
                return null;
            }
            long uid = b.getLong();
            int n = b.getInt();
            byte[] t = new byte[Math.max(0, Math.min(n, b.remaining()))];
            b.get(t);
            return new LoginByUidReq(uid, new String(t, StandardCharsets.UTF_8));
        }
    }

    /** Signal logout. */
    public static class LoginoutReq {
        public byte[] getBytes() {
            return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(LOGOUT).array();
        }
    }
}
