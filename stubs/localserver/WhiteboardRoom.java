// Local stand-in for the whiteboard server behind the proto SDK's service channel: the state of one
// class channel (its whiteboard session, users, pages and strokes) and the answers to the
// whiteboard packets its clients send, read and written with the app's own packet classes.
package localserver;

import com.yy.android.tutor.common.rpc.wb.requests.RequestPacket;
import com.yy.android.tutor.common.rpc.wb.requests.SessionRequestPacket;
import com.yy.android.tutor.common.whiteboard.commands.WPacket;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** One channel's whiteboard: uri = command * 256 + 88; requests end with their i64 seq. */
final class WhiteboardRoom {
    private static final int HEARTBEAT_MS = 10000;
    private static final short TERMINAL = 2000;

    private final ClassServer server;
    private final long sid;
    private String session = "";
    /** Client -> {uid, role}, in the order they logged in. */
    private final Map<ClassServer.Client, long[]> users = new LinkedHashMap<>();
    private final Map<Long, String> status = new LinkedHashMap<>();
    /** What a late joiner gets after its login: the pages added, the page shown and the strokes. */
    private final List<byte[]> board = new ArrayList<>();
    private String currentFrame = "";
    /** The whiteboard's service type (the app's whiteboard app id). */
    private int svc;

    WhiteboardRoom(ClassServer server, long sid) {
        this.server = server;
        this.sid = sid;
    }

    static boolean isWhiteboard(byte[] data) {
        return data.length >= 10 && (ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(4) & 0xff) == 88;
    }

    synchronized void onData(ClassServer.Client from, int svcType, byte[] data) {
        svc = svcType;
        int uri = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt(4);
        long seq = data.length >= 18 ? ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getLong(data.length - 8) : 0;
        long uid = from.uid();
        switch (uri) {
            case 475224: { // login
                RequestPacket in = read(new RequestPacket(), data);
                in.popShort();
                in.popString();
                in.popString();
                long role = in.popByte();
                users.put(from, new long[] {uid, role});
                reply(from, 475480, m -> {
                    m.pushInt(HEARTBEAT_MS);
                    m.pushInt(10);
                    m.pushInt(users.size());
                    m.pushShort((short) 1000);
                    m.pushShort((short) 100);
                    m.pushInt(in.getSubChannelId());
                    m.pushInt(0); // flag bits
                    m.pushInt(1); // version
                    m.pushByte((byte) 1);
                    m.pushString(currentFrame);
                    m.pushInt64(System.currentTimeMillis());
                    m.pushInt64(seq);
                });
                userInOut(from, uid, 0);
                if (!session.isEmpty()) {
                    for (byte[] b : board) {
                        server.send(from, svc, b);
                    }
                }
                break;
            }
            case 475736: // logout
                users.remove(from);
                userInOut(from, uid, 1);
                break;
            case 476760: // heartbeat
                break;
            case 473688: // create session
            case 494168: { // restore session
                RequestPacket in = read(new RequestPacket(), data);
                if (uri == 494168) {
                    in.popInt64();
                    String prev = in.popString();
                    if (session.isEmpty()) {
                        session = prev;
                    }
                }
                if (session.isEmpty()) {
                    session = in.getSubChannelId() + "-" + uid + "-" + System.currentTimeMillis() / 1000;
                }
                reply(from, uri + 256, m -> {
                    m.pushInt(HEARTBEAT_MS);
                    m.pushInt(in.getSubChannelId());
                    m.pushString("");
                    m.pushString("");
                    m.pushInt(0);
                    m.pushInt(0);
                    m.pushShort((short) 1);
                    m.pushByte((byte) 0);
                    m.pushInt(0); // flag bits
                    m.pushInt(1024 * 1024);
                    m.pushInt(1024 * 1024);
                    m.pushInt64(seq);
                });
                break;
            }
            case 492632: { // sync time
                SessionRequestPacket in = read(new SessionRequestPacket(), data);
                int sec = in.popInt();
                int usec = in.popInt();
                long now = System.currentTimeMillis();
                reply(from, 492888, m -> {
                    m.pushInt(sec);
                    m.pushInt(usec);
                    m.pushInt((int) (now / 1000));
                    m.pushInt((int) (now % 1000 * 1000));
                    m.pushInt64(seq);
                });
                break;
            }
            case 495192: { // net detect
                RequestPacket in = read(new RequestPacket(), data);
                int n = in.popInt();
                reply(from, 495448, m -> {
                    m.pushInt(in.getSubChannelId());
                    m.pushInt(n);
                    m.pushInt64(seq);
                });
                break;
            }
            case 497240: // user list
                reply(from, 497496, m -> {
                    userList(m);
                    m.pushInt64(seq);
                });
                break;
            case 497752: { // user status
                RequestPacket in = read(new RequestPacket(), data);
                String s = in.popString();
                status.put(uid, s);
                reply(from, 498008, m -> m.pushInt64(seq));
                sendOthers(from, 498264, m -> {
                    m.pushInt(uid);
                    m.pushString(s);
                    m.pushInt64(0);
                    m.pushShort(TERMINAL);
                });
                break;
            }
            case 498520: { // message to users
                SessionRequestPacket in = read(new SessionRequestPacket(), data);
                List<Long> to = new ArrayList<>();
                for (long i = in.popUInt(); i > 0; i--) {
                    to.add(in.popUInt());
                }
                String key = in.popString();
                String value = in.popString();
                reply(from, 498776, m -> {
                    m.pushInt(to.size());
                    to.forEach(m::pushInt);
                    m.pushInt64(seq);
                });
                for (Map.Entry<ClassServer.Client, long[]> e : users.entrySet()) {
                    if (e.getKey() != from && (to.isEmpty() || to.contains(e.getValue()[0]))) {
                        server.send(e.getKey(), svc, push(499032, m -> {
                            m.pushInt(uid);
                            m.pushString(key);
                            m.pushString(value);
                            m.pushInt64(0);
                            m.pushShort(TERMINAL);
                        }));
                    }
                }
                break;
            }
            case 512600: // begin class, its ack, stop class, its ack: answered and multicast
            case 513112:
            case 514136:
            case 514648: {
                SessionRequestPacket in = read(new SessionRequestPacket(), data);
                int reason = 0;
                int ack = 0;
                if (uri == 514136) {
                    reason = in.popInt();
                } else if (uri != 512600) {
                    in.popUInt();
                    ack = in.popUByte();
                }
                String msg = in.popString();
                String reqId = in.popString();
                int r = reason;
                int a = ack;
                reply(from, uri + 256, m -> {
                    m.pushString(reqId);
                    m.pushInt64(seq);
                });
                sendOthers(from, uri == 512600 ? 513624 : uri == 513112 ? 513880 : uri == 514136 ? 515160 : 515416, m -> {
                    m.pushInt(uid);
                    if (uri == 514136) {
                        m.pushInt(r);
                    } else if (uri != 512600) {
                        m.pushUByte(a);
                    }
                    m.pushString(msg);
                    m.pushString(reqId);
                    m.pushInt64(0);
                    m.pushShort(TERMINAL);
                });
                break;
            }
            case 517208: { // extend info (the media a client uses): echoed
                RequestPacket in = read(new RequestPacket(), data);
                int type = in.popInt();
                String info = in.popString();
                WPacket p = new WPacket() {
                    @Override
                    protected void onMarshall() {
                        super.onMarshall();
                        pushShort((short) 0);
                        pushInt(type);
                        pushString(info);
                    }
                };
                p.setUri(517464);
                server.send(from, svc, p.marshall());
                break;
            }
            case 478040: // paint, add page, go to page: {frame id, ..., i64 seq, i16 terminal, u32 uid}
            case 480088:
            case 477528: {
                SessionRequestPacket in = read(new SessionRequestPacket(), data);
                String frame = in.popString();
                String paintId = uri == 478040 ? in.popString() : null;
                long reqSeq = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getLong(data.length - 14);
                if (uri == 477528) {
                    currentFrame = frame;
                }
                board.add(data);
                relay(from, data, uri + 256, m -> {
                    m.pushString(frame);
                    if (paintId != null) {
                        m.pushString(paintId);
                    }
                    m.pushInt64(reqSeq);
                });
                break;
            }
            case 478552: // undo, redo, clear
            case 479064:
            case 479576: {
                SessionRequestPacket in = read(new SessionRequestPacket(), data);
                String frame = in.popString();
                board.add(data);
                relay(from, data, uri + 256, frameReply(frame, seq));
                break;
            }
            case 490584: // cursor
                server.send(sid, svc, data, from);
                break;
            default:
                server.send(sid, svc, data, from);
        }
    }

    private static Consumer<Marshallable> frameReply(String frame, long seq) {
        return m -> {
            m.pushString(frame);
            m.pushInt64(seq);
        };
    }

    /** Relays a drawing packet unchanged to the others and answers its sender. */
    private void relay(ClassServer.Client from, byte[] data, int respUri, Consumer<Marshallable> body) {
        server.send(sid, svc, data, from);
        reply(from, respUri, body);
    }

    private void userInOut(ClassServer.Client who, long uid, int action) {
        sendOthers(who, 496984, m -> {
            m.pushInt(uid);
            m.pushByte((byte) action);
            userList(m);
            m.pushInt64(0);
            m.pushShort(TERMINAL);
        });
    }

    /** The users in the channel: i32 n, then {u32 uid, u8 role, str status} each. */
    private void userList(Marshallable m) {
        m.pushInt(users.size());
        for (long[] u : users.values()) {
            m.pushInt(u[0]);
            m.pushByte((byte) u[1]);
            m.pushString(status.getOrDefault(u[0], ""));
        }
    }

    private void sendOthers(ClassServer.Client from, int uri, Consumer<Marshallable> body) {
        for (ClassServer.Client c : users.keySet()) {
            if (c != from) {
                server.send(c, svc, push(uri, body));
            }
        }
    }

    /** A session response: u16 code, str session id, then the body. */
    private void reply(ClassServer.Client to, int uri, Consumer<Marshallable> body) {
        WPacket p = new WPacket() {
            @Override
            protected void onMarshall() {
                super.onMarshall();
                pushShort((short) 0);
                pushString(session);
                body.accept(this);
            }
        };
        p.setUri(uri);
        server.send(to, svc, p.marshall());
    }

    /** A push: str session id, u32 sub channel, then the body. */
    private byte[] push(int uri, Consumer<Marshallable> body) {
        SessionRequestPacket p = new SessionRequestPacket() {
            @Override
            protected void onMarshall() {
                super.onMarshall();
                body.accept(this);
            }
        };
        p.setUri(uri);
        p.setSessionId(session);
        p.setSubChannelId(sid);
        return p.marshall();
    }

    private static <T extends WPacket> T read(T packet, byte[] data) {
        packet.unmarshall(data);
        return packet;
    }
}
