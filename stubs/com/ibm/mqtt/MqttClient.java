// Stands in for the MQTT client core's client (the maker's fork of an old IBM MQTT client): fronts
// PushNioClient, which does the protocol on its own thread. Its work files (the push token, the
// pending sign-outs) go in a folder of the temp dir named after the client id.
package com.ibm.mqtt;

import java.io.File;
import java.io.IOException;

public class MqttClient implements IMqttClient {

    private final PushNioClient client;
    private final Thread thread;

    private MqttClient(String url, String clientId, MqttSimpleCallback callback) throws IOException {
        UrlParser address = new UrlParser(url);
        client = new PushNioClient(address.ip, address.port);
        File dir = new File(System.getProperty("java.io.tmpdir"), "push-" + clientId);
        dir.mkdirs();
        client.init(dir.getPath(), callback);
        thread = new Thread(client, "PushNioClient");
        thread.setDaemon(true);
        thread.start();
    }

    public static IMqttClient createMqttClient(String url, String clientId, MqttSimpleCallback callback)
            throws MqttException {
        try {
            return new MqttClient(url, clientId, callback);
        } catch (IOException | RuntimeException e) {
            throw new MqttException("create client for " + url + " failed", e);
        }
    }

    @Override
    public void registerLog(ILogger logger) {
        Trace.loger = logger;
    }

    /** Signs the context's uid in and subscribes it to its own topic, the uid. */
    @Override
    public void connect(MqttContext context, short keepAlive) throws MqttException {
        int rc = client.connectPushService(context, keepAlive);
        if (rc != 0) {
            throw new MqttException("connect error " + rc);
        }
        client.subscribe(context.getYYUid(), context.getAppId(), new String[] {String.valueOf(context.getYYUid())});
    }

    @Override
    public void disconnect() {
        client.disconnect();
    }

    @Override
    public boolean isConnected() {
        return client.isPushConnected();
    }

    /** Closes the link and ends the client's thread. */
    @Override
    public void terminate() {
        client.terminate();
        client.stopRunning();
        try {
            thread.join(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
