/*
 * Bundles a key-value payload with its sender, whose uid and terminal are joined into one
 * PlatformUid.Uid, and a growing list of recipient uids.
 */
package com.edu.base.whiteboard.wbdatas;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.whiteboard.models.KeyValue;
import com.edu.base.whiteboard.models.PlatformUid;

import java.util.ArrayList;

public class WMessage {
    private ArrayList<Long> toUids = new ArrayList<Long>();
    private final PlatformUid.Uid fromUid;
    private KeyValue message = new KeyValue();

    public WMessage(long fromUid, short fromTerminal) {
        this.fromUid = new PlatformUid.Uid(fromUid, fromTerminal);
    }

    public WMessage(long fromUid, short fromTerminal, KeyValue kvMessage) {
        this.fromUid = new PlatformUid.Uid(fromUid, fromTerminal);
        this.message = kvMessage;
    }

    public void addUid(long toUid) {
        // Zero and negative ids are dropped silently, and repeated ids are kept as duplicates.
        if (toUid > 0) {
            this.toUids.add(toUid);
        }
    }

    public PlatformUid.Uid getFromUid() {
        return this.fromUid;
    }

    public KeyValue getMessage() {
        return message;
    }

    public ArrayList<Long> getToUids() {
        // Returns the internal list itself, so changes made by the caller alter this message's
        // recipients.
        return toUids;
    }

    public boolean isValid() {
        // The three-argument constructor can store a null KeyValue, which this check reports as
        // invalid instead of throwing.
        return this.message != null && !StringUtils.isEmpty(this.message.key);
    }
}
