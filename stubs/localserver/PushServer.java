// Local stand-in of the company's push server (ServerConfig.getPushServerUrl(), tcp://host:port),
// for runs and tests on 127.0.0.1. It speaks the MQTT fork of com.ibm.mqtt: it issues push tokens
// (APPLYTOKEN), signs clients in (CONNECT with their context), keeps their subscriptions
// (SUBSCRIBE_EX), answers pings and drops a client silent for 1.5 keep-alive periods. Each message
// the API stand-in stores for a user becomes a QoS 2 PUBLISH on the topic of the user's uid, sent
// to the user's connected clients subscribed to it, and kept until one completes it (PUBCOMP).
package localserver;

import com.google.gson.JsonObject;
import com.ibm.mqtt.Mqtt;
import com.ibm.mqtt.MqttApplyToken;
import com.ibm.mqtt.MqttConnack;
import com.ibm.mqtt.MqttConnect;
import com.ibm.mqtt.MqttDisconnect;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPacket;
import com.ibm.mqtt.MqttPingreq;
import com.ibm.mqtt.MqttPingresp;
import com.ibm.mqtt.MqttPubcomp;
import com.ibm.mqtt.MqttPublish;
import com.ibm.mqtt.MqttPubrec;
import com.ibm.mqtt.MqttPubrel;
import com.ibm.mqtt.MqttSubackEx;
import com.ibm.mqtt.MqttSubscribeEx;
import com.ibm.mqtt.MqttUnsubackEx;
import com.ibm.mqtt.MqttUnsubscribeEx;
import com.ibm.mqtt.MqttUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {

    private static final String TAG = "[push] ";

    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    /** Messages not yet completed, by message id: {uid, topic, payload}. */
    private final Map<Long, Object[]> pending = new LinkedHashMap<>();
    private long nextId = 1;

    private PushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "push-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts a stand-in on 127.0.0.1:port that relays the messages of the API stand-in running now. */
    public static PushServer start(int port) throws IOException {
        PushServer push = new PushServer(port);
        if (ApiServer.current() != null) {
            ApiServer.current().addMessageListener(push::relay);
        }
        log("listening on 127.0.0.1:" + port);
        return push;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closed already
        }
        for (Client c : clients) {
            c.close();
        }
        log("stopped");
    }

    /** The uids signed in now, one entry per connection. */
    public synchronized List<Long> signedIn() {
        List<Long> uids = new ArrayList<>();
        for (Client c : clients) {
            if (c.connected) {
                uids.add(c.uid);
            }
        }
        return uids;
    }

    private static void log(String s) {
        System.out.println(TAG + s);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Client c = new Client(server.accept());
                clients.add(c);
                Thread t = new Thread(c, "push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** A message of the API stand-in: published to its receiver as {"content": message JSON}. */
    private synchronized void relay(JsonObject message) {
        if (server.isClosed()) {
            return;
        }
        long uid = message.has("toUid") ? message.get("toUid").getAsLong() : message.get("to").getAsLong();
        JsonObject push = new JsonObject();
        push.addProperty("content", message.toString());
        pending.put(nextId, new Object[] {uid, String.valueOf(uid), push.toString().getBytes(StandardCharsets.UTF_8)});
        log("message " + nextId++ + " for uid " + uid + " (type " + message.get("type") + ")");
        for (Client c : clients) {
            c.deliver();
        }
    }

    private final class Client implements Runnable {
        private final Socket socket;
        private final Set<String> topics = new HashSet<>();
        private final Set<Long> sent = new HashSet<>();
        private boolean connected;
        private long uid;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    ByteArrayOutputStream packet = new ByteArrayOutputStream();
                    byte[] header = new byte[3];
                    in.readFully(header);
                    packet.write(header);
                    int length = 0;
                    int digit;
                    int multiplier = 1;
                    do {
                        digit = in.readUnsignedByte();
                        packet.write(digit);
                        length += (digit & 0x7F) * multiplier;
                        multiplier <<= 7;
                    } while ((digit & 0x80) != 0);
                    int headerLength = packet.size();
                    byte[] body = new byte[length];
                    in.readFully(body);
                    packet.write(body);
                    handle(Mqtt.decode(packet.toByteArray(), headerLength, (short) ((header[0] << 8) + header[1])));
                }
            } catch (SocketTimeoutException e) {
                log("uid " + uid + ": no packet within 1.5 keep-alive periods, link closed");
            } catch (IOException | MqttException e) {
                log("uid " + uid + ": link closed (" + e.getMessage() + ")");
            } finally {
                close();
            }
        }

        private void handle(MqttPacket p) throws IOException {
            synchronized (PushServer.this) {
                if (p instanceof MqttApplyToken) {
                    String token = "T" + UUID.randomUUID().toString().replace("-", "");
                    log("token issued: " + token);
                    send(frame(18, MqttUtils.StringToUTF(token)));
                } else if (p instanceof MqttConnect) {
                    MqttConnect connect = (MqttConnect) p;
                    boolean ok = !connect.context.getClientId().isEmpty();
                    MqttConnack ack = new MqttConnack();
                    ack.returnCode = ok ? 0 : 2;
                    connected = ok;
                    uid = connect.context.getYYUid();
                    log("connect uid " + uid + " app " + connect.context.getAppId() + " device "
                            + connect.context.getDeviceId() + " keep-alive " + connect.KeepAlive + "s -> " + ack.returnCode);
                    socket.setSoTimeout(connect.KeepAlive * 1500);
                    send(ack.toBytes());
                } else if (p instanceof MqttSubscribeEx) {
                    MqttSubscribeEx sub = (MqttSubscribeEx) p;
                    topics.addAll(Arrays.asList(sub.topics));
                    log("subscribe uid " + sub.uid + " topics " + Arrays.toString(sub.topics));
                    MqttSubackEx ack = new MqttSubackEx();
                    ack.setMsgId(sub.getMsgId());
                    send(ack.toBytes());
                } else if (p instanceof MqttUnsubscribeEx) {
                    MqttUnsubscribeEx unsub = (MqttUnsubscribeEx) p;
                    topics.removeAll(Arrays.asList(unsub.topics));
                    MqttUnsubackEx ack = new MqttUnsubackEx();
                    ack.setMsgId(unsub.getMsgId());
                    send(ack.toBytes());
                } else if (p instanceof MqttPingreq) {
                    send(new MqttPingresp().toBytes());
                } else if (p instanceof MqttPubrec) {
                    MqttPubrel rel = new MqttPubrel();
                    rel.setMsgId(p.getMsgId());
                    send(rel.toBytes());
                } else if (p instanceof MqttPubcomp && pending.remove(p.getMsgId()) != null) {
                    log("message " + p.getMsgId() + " delivered to uid " + uid);
                } else if (p instanceof MqttDisconnect) {
                    close();
                }
                deliver();
            }
        }

        /** Publishes the pending messages of this client's user on the topics it subscribed. */
        void deliver() {
            synchronized (PushServer.this) {
                for (Map.Entry<Long, Object[]> e : pending.entrySet()) {
                    Object[] m = e.getValue();
                    if (connected && (long) m[0] == uid && topics.contains(m[1]) && sent.add(e.getKey())) {
                        MqttPublish publish = new MqttPublish();
                        publish.topicName = (String) m[1];
                        publish.setQoS(2);
                        publish.setMsgId(e.getKey());
                        publish.setPayload((byte[]) m[2]);
                        log("publish message " + e.getKey() + " to uid " + uid);
                        send(publish.toBytes());
                    }
                }
            }
        }

        private void send(byte[] bytes) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (clients.remove(this)) {
                log("connection of uid " + uid + " ended");
            }
            connected = false;
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** A packet of the fork's framing: type, flags, a reserved byte, the remaining length, the body. */
    private static byte[] frame(int type, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(type);
        out.write(0);
        out.write(0);
        int n = body.length;
        do {
            int digit = n % 128;
            n /= 128;
            out.write(n > 0 ? digit | 0x80 : digit);
        } while (n > 0);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }
}
