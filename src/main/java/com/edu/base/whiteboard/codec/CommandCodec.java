/*
 * Base class for codecs. Its final methods check their arguments and then delegate to the abstract
 * doEncode, doDecodeCommand and doDecodeResult hooks that each subclass implements. Protected
 * helpers read the session id, sub channel and uid from the whiteboard. checkSessionId lets
 * decoders drop packets that belong to a different session. The static isEqual is the class test
 * that subclasses use in canEncode.
 */
package com.edu.base.whiteboard.codec;

import android.text.TextUtils;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public abstract class CommandCodec implements ICommandCodec {
    private static final String TAG = "TCN:TPro:CommandCodec";
    /**
     * Can be null, since the constructor does not check it. getSessionId, subChannelId and myUid
     * guard against null, but checkSessionId dereferences it directly.
     */
    protected Whiteboard mWhiteboard;

    public CommandCodec(Whiteboard whiteboard) {
        this.mWhiteboard = whiteboard;
    }

    @Override
    public final ProtoPacket encode(ICommand command) {
        // The null and direction checks run before any subclass code, so doEncode can assume a
        // non-null command flowing out.
        if (command == null) {
            throw new NullPointerException("command is null.");
        }

        // 20: flowing out
        if (command.getFlowDirection() != 20) {
            throw new IllegalArgumentException("command is not flowing out.");
        }

        return doEncode(command);
    }

    @Override
    public final ICommand decodeCommand(byte[] data, int uri) {
        // Only null is rejected here. An empty array reaches the subclass, whose unmarshall
        // decides what happens.
        if(data == null) {
            throw new NullPointerException("data is null.");
        }

        ICommand command = doDecodeCommand(data, uri);
        return command;
    }

    @Override
    public final ICommandResult decodeResult(byte[] data, int uri) {
        if(data == null) {
            throw new NullPointerException("data is null.");
        }

        ICommandResult result = doDecodeResult(data, uri);
        return result;
    }


    protected abstract ProtoPacket doEncode(ICommand command);

    protected abstract ICommand doDecodeCommand(byte[] data, int uri);

    protected abstract ICommandResult doDecodeResult(byte[] data, int uri);

    /**
     * Check whether session id is equal.
     *
     * @param pktSessionId session id that a protohead indicates
     * @return true if equal
     */
    protected boolean checkSessionId(String pktSessionId) {
        ISession session = mWhiteboard.getSession();
        // With no session, or a session whose id is empty, every packet is rejected. Decoders
        // therefore return null until a session id is set.
        if (session == null) {
            BaseLog.w(TAG, "checkSessionId, session is null");
            return false;
        } else if (TextUtils.isEmpty(session.getId())) {
            return false;
        }

        return session.idEqualsTo(pktSessionId);
    }

    /**
     * get current session id
     *
     * @return SessionId
     */
    protected String getSessionId() {
        // Falls back to null for the session id, and to 0 in subChannelId and myUid, when there is
        // no whiteboard.
        return mWhiteboard != null ? mWhiteboard.getSessionId() : null;
    }

    /**
     * get sub channel id
     *
     * @return SubChannelId
     */
    protected long subChannelId() {
        return mWhiteboard != null ? mWhiteboard.subChannelId() : 0;
    }

    /**
     * <p>check whether the command is given class instance.</p>
     * <p>For ex.:</p>
     * <p>just return {@code commandClass.equals(command.getClass())}
     * while you would not like to check inherit.</p>
     * <p>It would return true while {@code commandClass.isAssignableFrom(command.getClass())}
     * is true, for ex.:</p>
     * {@code
     * isEqual(Animal.class, (new Cat()))
     * // -> true
     * // -> instance of Animal's sub classes are also Animal
     * // -> It's a not strict check.
     * }
     *
     * @param commandClass by what
     * @param command      be checked
     * @return class instance equals or not
     */
    public static boolean isEqual(Class<? extends ICommand> commandClass, ICommand command) {
        // isAssignableFrom is also true for the class itself, so the result equals that test
        // alone. For example, isEqual(CursorCommand.class, x) is true when x is a CursorCommand or
        // any subclass of it, and false when x is a superclass instance. A null command or class
        // throws NullPointerException.
        return commandClass.equals(command.getClass())
                || commandClass.isAssignableFrom(command.getClass());
    }

    /**
     * get current userId
     *
     * @return uid
     */
    protected long myUid() {
        return mWhiteboard != null ? mWhiteboard.myUid() : 0;
    }
}
