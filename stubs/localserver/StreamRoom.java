// Local stand-in for the stream manager service (svc 10607) behind the proto SDK's service
// channel, which the media SDK (com.edu.edumediasdk.Stream.StreamSvcManager) speaks in JSON: one
// class channel's audio users and their published streams. It signs users in (a stream name and
// an RTC token each), answers heartbeats with the channel's live streams, keeps what each user
// publishes, gives new tokens and the online users, and signs users out.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** One channel's stream service: request cmd = n * 256 + 103, its reply cmd + 256. */
final class StreamRoom {
    static final int SVC = 10607;
    private static final int HEARTBEAT_SECONDS = 5;
    private static final int LIVE_TYPE_AGORA = 1;

    private final ClassServer server;
    private final long sid;
    /** Signed-in user -> its stream name. */
    private final Map<Long, Long> users = new LinkedHashMap<>();
    /** Stream name -> {uid, stream type, status} of what users publish. */
    private final Map<Long, long[]> streams = new LinkedHashMap<>();

    StreamRoom(ClassServer server, long sid) {
        this.server = server;
        this.sid = sid;
    }

    synchronized void onData(ClassServer.Client from, byte[] data) {
        JsonObject req = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        int cmd = req.get("cmd").getAsInt();
        JsonObject in = req.getAsJsonObject("data");
        String json = in.has("jsonData") ? in.get("jsonData").getAsString() : "{}";
        JsonObject args = JsonParser.parseString(json).getAsJsonObject();
        long uid = from.uid();
        JsonObject out = new JsonObject();
        switch (cmd) {
            case 359: // login
                users.put(uid, users.containsKey(uid) ? users.get(uid) : sid * 1000 + users.size() + 1);
                out.addProperty("heartBeat", HEARTBEAT_SECONDS);
                out.addProperty("liveType", LIVE_TYPE_AGORA);
                out.addProperty("streamName", users.get(uid));
                out.addProperty("token", token(uid));
                out.add("streamList", streamList());
                out.addProperty("channelId", sid);
                System.out.println("[stream] uid " + uid + " signed in to channel " + sid + ", stream " + users.get(uid));
                break;
            case 1127: // heartbeat
                out.addProperty("liveType", LIVE_TYPE_AGORA);
                out.add("streamList", streamList());
                break;
            case 3943: // a user's stream went live or stopped
                long name = args.get("streamName").getAsLong();
                if (args.get("status").getAsInt() == 1) {
                    streams.put(name, new long[] {uid, args.get("streamType").getAsLong(), 1});
                } else {
                    streams.remove(name);
                }
                System.out.println("[stream] uid " + uid + " stream " + name + (streams.containsKey(name) ? " live" : " stopped"));
                break;
            case 3431: // a new RTC token
                out.addProperty("token", token(uid));
                break;
            case 4711: { // online users
                JsonArray list = new JsonArray();
                users.keySet().forEach(list::add);
                out.add("userList", list);
                break;
            }
            case 1639: // logout
                Long stream = users.remove(uid);
                streams.values().removeIf(s -> s[0] == uid);
                System.out.println("[stream] uid " + uid + " signed out" + (stream == null ? " (was not in)" : ""));
                break;
            default:
                return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("cmd", cmd + 256);
        reply.addProperty("error", 0);
        reply.addProperty("errMsg", "");
        JsonObject body = new JsonObject();
        body.addProperty("jsonData", out.toString());
        reply.add("data", body);
        server.send(from, SVC, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String token(long uid) {
        return uid + "-" + UUID.randomUUID();
    }

    private JsonArray streamList() {
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, long[]> s : streams.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", s.getValue()[0]);
            o.addProperty("mediaType", s.getValue()[1]);
            o.addProperty("streamStatus", s.getValue()[2]);
            o.addProperty("streamName", s.getKey());
            list.add(o);
        }
        return list;
    }
}
