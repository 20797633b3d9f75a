/*
 * Decodes a time-sync response holding two Timestamp values, the client's and then the server's,
 * followed by the sequence id. Callers read or replace the two values through the underscore-named
 * accessors, and toString prints both before the superclass text.
 */
package com.edu.base.whiteboard.protopackets.resppacket;

import com.edu.base.whiteboard.models.Timestamp;
import com.edu.base.whiteboard.protopackets.SessionResponsePacket;

public class SyncTimeRespPacket extends SessionResponsePacket
{
    public static final  int URI = 0x78558;

    protected void onUnmarshall()
    {
        super.onUnmarshall();

        // The pops follow the wire layout: client timestamp, then server timestamp, then the int64
        // sequence id. Reordering them would swap the two times.
        clientTimestamp = popMarshallable(Timestamp.class);
        serverTimestamp = popMarshallable(Timestamp.class);
        setSeqId(popInt64());
    }

    @Override
    public String toString() {
        return "SyncTimeRespPacket{" +
                "clientTimestamp=" + clientTimestamp +
                ", serverTimestamp=" + serverTimestamp +
                "}" + super.toString();
    }


    public Timestamp getClient_timestamp()
    {
        return clientTimestamp;
    }

    public Timestamp getServer_timestamp(){
        return serverTimestamp;
    }

    public void setClient_timestamp(Timestamp clientTimestamp)
    {
        this.clientTimestamp = clientTimestamp;
    }

    public void setServer_timestamp(Timestamp serverTimestamp){
        this.serverTimestamp = serverTimestamp;
    }

    private Timestamp  clientTimestamp;
    private Timestamp  serverTimestamp;
}
