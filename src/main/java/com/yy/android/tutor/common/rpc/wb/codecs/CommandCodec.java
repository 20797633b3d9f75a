/*
 * Base class for the whiteboard sub-codecs. Its final encode and decode entry points check their
 * input and then hand off to the subclass hooks. Helpers give subclasses the session id,
 * sub-channel and own uid from the shared whiteboard, plus a session check for incoming packets.
 * Subclasses choose which commands and uris they handle through the ICommandCodec predicates.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import android.text.TextUtils;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

public abstract class CommandCodec implements ICommandCodec {

	private static final String TAG = "TCN:TPro:CommandCodec";

    protected Whiteboard mWhiteboard;

    public CommandCodec(Whiteboard whiteboard) {
        this.mWhiteboard = whiteboard;
    }

    protected abstract ProtoPacket doEncode(Command2 command);

    /**
     * Only commands with flow direction FLOW_OUT may be encoded. A null command throws rather than
     * returning null.
     */
    public final ProtoPacket encode(Command2 command) {
        if (command == null) {
            throw new NullPointerException("command is null.");
        }

        // FLOW_OUT marks a command flowing out
        if (command.getFlowDirection() != Command2.FLOW_OUT) {
            throw new IllegalArgumentException("command is not flowing out.");
        }

        return doEncode(command);
    }

    protected abstract Command2 doDecodeCommand(byte[] bytes, int uri);

    /**
     * Only null data is rejected here; empty arrays are passed to the subclass unchecked.
     */
    public final Command2 decodeCommand(byte[] bytes, int uri) {
        if (bytes == null) {
            throw new NullPointerException("data is null.");
        }

        return doDecodeCommand(bytes, uri);
    }

    protected abstract CommandResult doDecodeResult(byte[] bytes, int uri);

    public final CommandResult decodeResult(byte[] bytes, int uri) {
        if (bytes == null) {
            throw new NullPointerException("data is null.");
        }

        return doDecodeResult(bytes, uri);
    }

    /**
     * Returns true only when a session exists, its id is non-empty, and idEqualsTo accepts the
     * packet's id. With no session, or with an empty local id, every incoming packet fails this
     * check.
     */
    protected boolean checkSessionId(final String sessionId) {
    	boolean is_equal = false;
        Session2 session = mWhiteboard.getSession();
        if (session == null) {
            Logger.warn(TAG, "checkSessionId, session is null");
        } else if (!TextUtils.isEmpty(session.getId()) && session.idEqualsTo(sessionId)) {
        	is_equal = true;
        }
        return is_equal;
    }
    
    /**
     * These accessors fall back to null or 0 when no whiteboard is set, instead of throwing.
     */
    protected String getSessionId() {
    	return (mWhiteboard != null) ? mWhiteboard.getSessionId() : null;
    }
    
    protected long subChannelId() {
    	return (mWhiteboard != null) ? mWhiteboard.getSubChannelId() : 0;
    }
    
    protected long myUid() {
    	return (mWhiteboard != null) ? mWhiteboard.getMyUid() : 0;
    }
    
    /**
     * Returns true when the runtime class of concrete is face or a subtype of it; the equals test
     * is already covered by isAssignableFrom. For example, isEqual(Command2.class, anyCommand) is
     * true. A null concrete throws NullPointerException.
     */
    public static boolean isEqual(Class<? extends Command2> face, Command2 concrete) {
		boolean res = (face.equals(concrete.getClass()));
		res = (res || face.isAssignableFrom(concrete.getClass()));
		return res;
	}
}
