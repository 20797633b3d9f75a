/*
 * Sends one key/value message to a list of user ids in a session. The ids are written as a
 * collection with an E_UINT length prefix, followed by the message key, the message value and the
 * sequence id.
 */
package com.edu.base.whiteboard.protopackets.reqpacket;

import com.edu.base.whiteboard.models.KeyValue;
import com.edu.base.whiteboard.models.Marshallable;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;

import java.util.ArrayList;

public class UserMessageReqPacket extends SessionRequestPacket {

    public static final int URI = 0x79b58;
    /**
     * The id list and the message are both kept by reference, so any change the caller makes
     * before marshalling is what gets sent.
     */
    private final ArrayList<Long> uIds;
    private final KeyValue message;

    public UserMessageReqPacket(ArrayList<Long> uIds, KeyValue message, String sessionId, long subChannelId) {
        setUri(URI);
        setSessionId(sessionId);
        setSubChannelId(subChannelId);
        this.uIds = uIds;
        this.message = message;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushCollection(uIds, Long.class, Marshallable.ELenType.E_UINT);
        // message must be non-null by this point because its key and value are read directly.
        pushString(message.key);
        pushString(message.value);
        pushInt64(getSeqId());
    }

    @Override
    public String toString() {
        return "UserMessageReqPacket{" +
                "uIds=" + uIds +
                ",message=" + message +
                "}" + super.toString();
    }
}
