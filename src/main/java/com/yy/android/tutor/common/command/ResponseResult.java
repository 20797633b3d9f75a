package com.yy.android.tutor.common.command;

import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * A reply with a success flag. The plain form matches no command; subclasses match by type,
 * sequence id or fields, either any {@link Command2} or only the app's own
 * {@link CommandObject}s.
 */
public class ResponseResult extends CommandResult {
    protected final boolean succeed;

    public ResponseResult(long seqId, int uri, ProtoPacket response, boolean succeed) {
        super(seqId, uri, response);
        this.succeed = succeed;
    }

    @Override
    protected boolean doMatch(Command2 command) {
        return command instanceof CommandObject && doMatch((CommandObject) command);
    }

    protected boolean doMatch(CommandObject candidate) {
        return false;
    }

    @Override
    public final boolean succeed() {
        return succeed;
    }
}
