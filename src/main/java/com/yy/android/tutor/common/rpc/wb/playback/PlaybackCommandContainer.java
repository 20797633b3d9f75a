/*
 * Immutable record of one playback command with its packet uri, local sequence and timestamp; the
 * constructor sets every field once.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

import com.yy.android.tutor.common.command.Command;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class PlaybackCommandContainer {

    public final int uri;
    public final long localSeq;
    public final long timestamp;
    public final Command command;
    
    public PlaybackCommandContainer(int uri, long localSeq, long timestamp, Command command) {
        this.uri = uri;
        this.localSeq = localSeq;
        this.timestamp = timestamp;
        this.command = command;
    }
    
    @Override
    public String toString() {
        // Shows the uri by name and localSeq under the label index; timestamp is left out.
        return String.format("Playback{uri: %s,index:%d,command:%s}",
                WhiteboardUri.getUriName(uri), localSeq, command);
    }
    
}
