// Local stand-in for the message (IM) service behind the proto SDK's service channel: a client
// signs in to it with an IM login packet (uri 0x10002) on its IM service type; every message then
// posted to the user on the API stand-in (POST /api/v2/message) is handed to that client as an
// online message packet (uri 0x10010). Missed messages stay on the API stand-in. In-JVM: the proto
// SDK stand-in (com.yyproto.protomgr.ProtoMgrImpl) is its client.
package localserver;

import com.google.gson.JsonObject;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public final class ImServer {
    private static final int LOGIN_URI = 0x10002;
    private static final int ONLINE_MESSAGE_URI = 0x10010;

    /** Signed-in uid -> its client and IM service type. */
    private static final Map<Long, Object[]> online = new HashMap<>();
    private static ApiServer listened;

    private ImServer() {
    }

    /** Whether service data is an IM login packet. */
    public static boolean isLogin(byte[] data) {
        return data != null && data.length >= 10
                && ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(4) == LOGIN_URI;
    }

    public static synchronized void login(long uid, int svcType, ClassServer.Client client) {
        online.put(uid, new Object[]{client, svcType});
        ApiServer api = ApiServer.current();
        if (api != null && api != listened) {
            listened = api;
            api.addMessageListener(ImServer::deliver);
        }
        System.out.println("[im] uid " + uid + " signed in on service " + svcType);
    }

    private static void deliver(JsonObject m) {
        long to = m.has("toUid") ? m.get("toUid").getAsLong() : 0;
        Object[] c;
        synchronized (ImServer.class) {
            c = online.get(to);
        }
        if (c == null) {
            return;
        }
        ProtoPacket packet = new ProtoPacket() {
            @Override
            protected void onMarshall() {
                pushInt64(0); // P2pMessage: id, type, busiType, level, from, createTime, timeout,
                pushInt(0);   // status, content, zip flag, unzipped length, sender terminal
                pushInt(0);
                pushInt(0);
                pushInt(m.get("fromUid").getAsLong());
                pushInt64(m.get("createTime").getAsLong());
                pushInt(0);
                pushInt(0);
                pushString(m.toString());
                pushUByte(0);
                pushInt(0);
                pushShort((short) 0);
            }
        };
        packet.setUri(ONLINE_MESSAGE_URI);
        System.out.println("[im] message " + m.get("id").getAsString() + " to uid " + to);
        ((ClassServer.Client) c[0]).onSvcData((Integer) c[1], packet.marshall());
    }
}
