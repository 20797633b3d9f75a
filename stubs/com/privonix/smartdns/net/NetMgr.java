// Stand-in for the network layer of the maker's signalling SDK's smart DNS (com.privonix,
// renamed), whose real half lives in a native library. Written from SmartDnsImpl and UdpDnsClient:
// UDP links (a DatagramChannel each) by id, a thread per link handing what arrives to its listener.
package com.privonix.smartdns.net;

import android.util.Log;

import com.privonix.smartdns.SmartDnsConstants;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The smart DNS's UDP links. */
public final class NetMgr {

    private static final NetMgr INSTANCE = new NetMgr();

    private volatile boolean available;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final ConcurrentHashMap<Integer, DatagramChannel> channels = new ConcurrentHashMap<Integer, DatagramChannel>();
    private final ConcurrentHashMap<Integer, NetLinkListener> listeners = new ConcurrentHashMap<Integer, NetLinkListener>();

    public static void setup() {
        INSTANCE.available = true;
    }

    /** Closes every link; later calls find the layer unavailable. */
    public static void teardown() {
        INSTANCE.available = false;
        for (Integer id : INSTANCE.channels.keySet()) {
            INSTANCE.closeLink(id);
        }
    }

    public static NetMgr getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return available;
    }

    /** A new UDP link bound to {@code local} (null: any port); -1 when it can't be made (or tcp). */
    public int createLink(boolean tcp, InetSocketAddress local, NetLinkListener listener) {
        if (tcp || !available) {
            return -1;
        }
        try {
            int id = nextId.getAndIncrement();
            channels.put(id, DatagramChannel.open().bind(local));
            listeners.put(id, listener);
            return id;
        } catch (IOException e) {
            Log.i(SmartDnsConstants.LOG_TAG, "NetMgr createLink failed: " + e);
            return -1;
        }
    }

    /** Connects the link to the server and starts handing its datagrams to the listener. */
    public void connect(final int linkId, String addr, short port) {
        final DatagramChannel channel = channels.get(linkId);
        if (channel == null) {
            return;
        }
        try {
            channel.connect(new InetSocketAddress(addr, port & 0xffff));
        } catch (Exception e) {
            fail(linkId, e);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteBuffer buffer = ByteBuffer.allocate(65536);
                while (channel.isOpen()) {
                    try {
                        buffer.clear();
                        channel.read(buffer);
                        buffer.flip();
                        NetLinkListener listener = listeners.get(linkId);
                        if (listener != null) {
                            listener.onData(buffer);
                        }
                    } catch (IOException e) {
                        fail(linkId, e);
                    }
                }
            }
        }, "smartdns-link-" + linkId).start();
    }

    public void send(int linkId, byte[] data) {
        DatagramChannel channel = channels.get(linkId);
        if (channel == null) {
            return;
        }
        try {
            channel.write(ByteBuffer.wrap(data));
        } catch (Exception e) {
            fail(linkId, e);
        }
    }

    public void closeLink(int linkId) {
        DatagramChannel channel = channels.remove(linkId);
        NetLinkListener listener = listeners.remove(linkId);
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                Log.i(SmartDnsConstants.LOG_TAG, "NetMgr close failed: " + e);
            }
        }
        if (listener != null) {
            listener.onClosed();
        }
    }

    private void fail(int linkId, Exception e) {
        Log.i(SmartDnsConstants.LOG_TAG, "NetMgr link " + linkId + " failed: " + e);
        closeLink(linkId);
    }
}
