package com.yy.android.tutor.common.command;

import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * A reply from the server (or the SDK), matched to the command that asked for it by
 * {@link #matchCommand(Command2)}.
 */
public abstract class CommandResult {
    private final long seqId;
    protected final int uri;
    protected final ProtoPacket response;
    private Command2 command;

    protected CommandResult(long seqId, int uri, ProtoPacket response) {
        this.seqId = seqId;
        this.uri = uri;
        this.response = response;
    }

    /** True when this is the reply of {@code command}; the command is then told and kept. */
    public final boolean matchCommand(Command2 command) {
        if (command == null || !doMatch(command)) {
            return false;
        }
        command.onResult();
        this.command = command;
        return true;
    }

    protected abstract boolean doMatch(Command2 command);

    /** The command this result matched, or null. */
    public final Command2 getCommand() {
        return command;
    }

    public abstract boolean succeed();

    public long getSeqId() {
        return seqId;
    }

    public int getUri() {
        return uri;
    }

    /** The reply packet (null when there is none), typed as the caller expects it. */
    @SuppressWarnings("unchecked")
    public <T extends ProtoPacket> T getResponse() {
        return (T) response;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{seqId=" + seqId + ",uri=" + uri + ",succeed=" + succeed() + "}";
    }
}
