/*
 * Packet subclass with two long-keyed maps, one of Status messages and one of StreamConfigGroup
 * values.
 */
package com.media.callback;

import java.util.HashMap;
import java.util.Map;

public final class StatusByUid extends IntTrailerPacket{
    public Map<Long, MessageTypes.Status> statusByUid = new HashMap<Long, MessageTypes.Status>();
    public Map<Long, StreamConfigGroup> statusMap = new HashMap<>();
};
