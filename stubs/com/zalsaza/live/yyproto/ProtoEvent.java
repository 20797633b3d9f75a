// Stand-in for the event types of the maker's signalling SDK (com.zalsaza.live.yyproto,
// renamed), which no registry serves. Written from its user, MediaCloudSdkWrapper. The byte
// format is this stand-in's own: a u32 little-endian event type, then the fields.
package com.zalsaza.live.yyproto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Events the signalling SDK raises as raw bytes (message type 1). */
public class ProtoEvent {

    /** The common header: the event type. */
    public static class ProtoEventBase {
        public int eventType;

        public byte[] marshal() {
            return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(eventType).array();
        }

        public void unmarshal(byte[] data) {
            if (data != null && data.length >= 4) {
                eventType = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
            }
        }
    }

    /** Event type 1: the answer to a LoginByUidReq; res 200 is success. */
    public static class ProtoEvtLoginRes extends ProtoEventBase {
        public int res;
        public long uid;
        public int uClientIp;
        public int uClientIsp;
        public int uClientAreaType;

        public ProtoEvtLoginRes() {
            eventType = 1;
        }

        @Override
        public byte[] marshal() {
            ByteBuffer b = ByteBuffer.allocate(4 + 4 + 8 + 4 * 3).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(eventType).putInt(res).putLong(uid).putInt(uClientIp).putInt(uClientIsp)
                    .putInt(uClientAreaType);
            return b.array();
        }

        @Override
        public void unmarshal(byte[] data) {
            super.unmarshal(data);
            if (data == null || data.length < 28) {
                return;
            }
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            b.getInt();
            res = b.getInt();
            uid = b.getLong();
            uClientIp = b.getInt();
            uClientIsp = b.getInt();
            uClientAreaType = b.getInt();
        }
    }
}
