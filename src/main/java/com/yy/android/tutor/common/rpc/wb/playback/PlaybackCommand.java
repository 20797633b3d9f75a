/*
 * An immutable holder that pairs one whiteboard command with its URI, a local sequence number and
 * the timestamp used for replay.
 */
package com.yy.android.tutor.common.rpc.wb.playback;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;

public class PlaybackCommand {

    public final long timestamp;

    public final int uri;

    public final long localSeq;

    public final Command2 command;


    public PlaybackCommand(int uri, long localSeq, long timestamp, Command2 command) {
        this.uri = uri;
        this.localSeq = localSeq;
        this.timestamp = timestamp;
        this.command = command;
    }


    @Override
    public String toString() {
        // Prints the URI by its name via WhiteboardUri and labels localSeq as index; the timestamp
        // is left out.
        return String.format("Playback{uri: %s,index:%d,command:%s}",
                WhiteboardUri.getUriName(uri), localSeq, command);
    }

}
