// Stands in for a packet of the MQTT client core (the maker's fork of an old IBM MQTT client),
// CONNECT: protocol name "MQIsdp", version 3, flags (clean start 2, will 4, topic name
// compression 1), keep-alive seconds, then the client's context: its id (the push token), uid,
// app id, device id, platform, app version and SDK version.
package com.ibm.mqtt;

public class MqttConnect extends MqttPacket {

    public boolean CleanStart;
    public boolean TopicNameCompression;
    public short KeepAlive;
    public boolean Will;
    public MqttContext context;

    public MqttConnect() {
        setMsgType((short) 1);
    }

    public MqttConnect(byte[] data, int offset) {
        super(data);
        setMsgType((short) 1);
        offset = next(data, offset) + 1;
        int flags = data[offset++];
        TopicNameCompression = (flags & 1) != 0;
        CleanStart = (flags & 2) != 0;
        Will = (flags & 4) != 0;
        KeepAlive = MqttUtils.toShort(data, offset);
        offset += 2;
        context = new MqttContext();
        context.setClientId(MqttUtils.UTFToString(data, offset));
        offset = next(data, offset);
        context.setYYUid(MqttUtils.toLong(data, offset));
        offset += 8;
        context.setAppId(MqttUtils.UTFToString(data, offset));
        offset = next(data, offset);
        context.setDeviceId(MqttUtils.UTFToString(data, offset));
        offset = next(data, offset);
        context.setPlatform(data[offset++]);
        context.setAppVersion(MqttUtils.UTFToString(data, offset));
        context.setSdkVersion(MqttUtils.UTFToString(data, next(data, offset)));
    }

    /** Where the data after the string at offset starts. */
    private static int next(byte[] data, int offset) {
        return offset + 2 + (MqttUtils.toShort(data, offset) & 0xFFFF);
    }

    @Override
    public byte[] toBytes() {
        int flags = (TopicNameCompression ? 1 : 0) | (CleanStart ? 2 : 0) | (Will ? 4 : 0);
        message = MqttUtils.concatArray(super.toBytes(), MqttUtils.StringToUTF("MQIsdp"));
        message = MqttUtils.concatArray(message, new byte[] {3, (byte) flags});
        message = MqttUtils.concatArray(message, MqttUtils.ShortToUTF(KeepAlive));
        message = MqttUtils.concatArray(message, MqttUtils.StringToUTF(context.getClientId()));
        message = MqttUtils.concatArray(message, MqttUtils.LongToUTF(context.getYYUid()));
        message = MqttUtils.concatArray(message, MqttUtils.StringToUTF(context.getAppId()));
        message = MqttUtils.concatArray(message, MqttUtils.StringToUTF(context.getDeviceId()));
        message = MqttUtils.concatArray(message, new byte[] {context.getPlatform()});
        message = MqttUtils.concatArray(message, MqttUtils.StringToUTF(context.getAppVersion()));
        message = MqttUtils.concatArray(message, MqttUtils.StringToUTF(context.getSdkVersion()));
        createMsgLength();
        return message;
    }

    @Override
    public void process(MqttProcessor processor) throws MqttException {
        processor.process(this);
    }
}
