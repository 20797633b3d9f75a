/*
 * Callback contract for incoming protocol traffic: one method per kind of message, each given the
 * raw event bytes plus decoded fields, and one for a ping reply carrying two timestamps and data.
 */
package com.zalvinor.api;

public interface ProtoListener {
    public void onEvent(byte[] eventBin);
    public void onSrvNameData(byte[] eventBin, String srvName, int innerUri, byte[] payload);
    public void onBroadcastMsg(byte[] eventBin, int type, byte[] payload);
    public void onUnicastMsg(byte[] eventBin, int fromUid, int payloadType, byte[] payload);
    public void onUserBroadcastMsg(byte[] eventBin, long sendTime, int appId, int msgType, int msgSubType, byte[] data);
    public void onBroadcastReliableMsg(byte[] eventBin, int type, byte[] payload);
    public void onPingResponse(long javaRecvReqTime, long cppRecvTime, byte[] data);
}
