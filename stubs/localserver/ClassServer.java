// Local stand-in for the class server behind the proto SDK's service channel (ISvc): it keeps
// which clients joined which channel groups and relays service data among the clients of a
// channel. In-JVM: the proto SDK stand-in (com.yyproto.protomgr.ProtoMgrImpl) is its client.
package localserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The class server. Each channel (sid) has a whiteboard ({@link WhiteboardRoom}) that answers the
 * whiteboard packets; other data is relayed unchanged to the other clients of the same channel.
 * A server that answers packets otherwise extends it, overrides {@link #onData} and is put in
 * place with {@link #install}.
 */
public class ClassServer {

    /** A connected client; the server hands it data of a service type. */
    public interface Client {
        void onSvcData(int svcType, byte[] data);

        /** The signed-in user of this client. */
        long uid();
    }

    private static volatile ClassServer current = new ClassServer();

    /** Group id -> clients that joined it. */
    private final Map<Long, Set<Client>> groups = new HashMap<Long, Set<Client>>();
    /** Channel -> its whiteboard. */
    private final Map<Long, WhiteboardRoom> rooms = new HashMap<Long, WhiteboardRoom>();
    /** Channel -> its audio streams (the media SDK's stream service). */
    private final Map<Long, StreamRoom> streams = new HashMap<Long, StreamRoom>();

    public static ClassServer current() {
        return current;
    }

    /** Puts a server in place for the clients that join from now on. */
    public static void install(ClassServer server) {
        current = server;
    }

    public synchronized void join(long groupId, Client client) {
        Set<Client> members = groups.get(groupId);
        if (members == null) {
            members = new LinkedHashSet<Client>();
            groups.put(groupId, members);
        }
        members.add(client);
    }

    public synchronized void leave(long groupId, Client client) {
        Set<Client> members = groups.get(groupId);
        if (members != null) {
            members.remove(client);
            if (members.isEmpty()) {
                groups.remove(groupId);
            }
        }
    }

    /** Drops the client from every group (it went away). */
    public synchronized void leaveAll(Client client) {
        for (Iterator<Set<Client>> it = groups.values().iterator(); it.hasNext(); ) {
            Set<Client> members = it.next();
            members.remove(client);
            if (members.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Data a client sent to channel sid: the channel's whiteboard answers whiteboard packets,
     * other data is relayed to the channel's other clients.
     */
    public void onData(Client from, long sid, int svcType, byte[] data) {
        if (svcType == StreamRoom.SVC) {
            StreamRoom streamRoom;
            synchronized (this) {
                streamRoom = streams.computeIfAbsent(sid, id -> new StreamRoom(this, id));
            }
            streamRoom.onData(from, data);
            return;
        }
        if (!WhiteboardRoom.isWhiteboard(data)) {
            send(sid, svcType, data, from);
            return;
        }
        WhiteboardRoom room;
        synchronized (this) {
            room = rooms.get(sid);
            if (room == null) {
                room = new WhiteboardRoom(this, sid);
                rooms.put(sid, room);
            }
        }
        try {
            room.onData(from, svcType, data);
        } catch (RuntimeException e) {
            System.out.println("[class] bad whiteboard packet from " + from.uid() + ": " + e);
        }
    }

    /** Sends data to every client of channel sid but one (null for none). */
    protected void send(long sid, int svcType, byte[] data, Client except) {
        Client[] members;
        synchronized (this) {
            Set<Client> set = groups.get(sid);
            if (set == null) {
                return;
            }
            members = set.toArray(new Client[0]);
        }
        for (Client c : members) {
            if (c != except) {
                c.onSvcData(svcType, data);
            }
        }
    }

    /** Sends data to one client. */
    protected void send(Client to, int svcType, byte[] data) {
        to.onSvcData(svcType, data);
    }
}
