/*
 * Holds one decoded packet. CodecManager fills either command or result and leaves the other null,
 * and the filled one may itself be null.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;

public class DecodeResult {
    public final Command2 command;
    public final CommandResult result;
    public final int uri;

    public DecodeResult(Command2 command, CommandResult result, int uri) {
        this.command = command;
        this.result = result;
        this.uri = uri;
    }
}
