/*
 * Turns whiteboard commands into outgoing packets and incoming packet bytes into commands or
 * results by polling a fixed, ordered list of codecs that all share one whiteboard. Encoding picks
 * the first codec whose canEncode accepts the command. Decoding picks the first codec that lists
 * the uri as flow-in or as a response uri, and wraps its output in a DecodeResult. The constructor
 * also registers execute listeners on the whiteboard, which codecs such as FrameCodec later look
 * up and attach to decoded commands. Those listeners exist only once a manager has been built for
 * that whiteboard.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.AddFrameCommand;
import com.edu.base.whiteboard.commands.wbcommands.ClearPaintCommand;
import com.edu.base.whiteboard.commands.wbcommands.DrawCommand;
import com.edu.base.whiteboard.commands.wbcommands.EraseCommand;
import com.edu.base.whiteboard.commands.wbcommands.FrameInfoCommand;
import com.edu.base.whiteboard.commands.wbcommands.GoFrameCommand;
import com.edu.base.whiteboard.commands.wbcommands.RedoCommand;
import com.edu.base.whiteboard.commands.wbcommands.UndoCommand;
import com.edu.base.whiteboard.commands.wbcommands.WhiteboardInfoExtendCommand;
import com.edu.base.whiteboard.executelisteners.AddFrameCommandExecuteListener;
import com.edu.base.whiteboard.executelisteners.ClearPaintCommandExecuteListener;
import com.edu.base.whiteboard.executelisteners.DrawCommandExecuteListener;
import com.edu.base.whiteboard.executelisteners.EraseCommandExecuteListener;
import com.edu.base.whiteboard.executelisteners.FrameInfoCommandExecuteListener;
import com.edu.base.whiteboard.executelisteners.GoFrameCommandExecuteListener;
import com.edu.base.whiteboard.executelisteners.RedoCommandExecuteListener;
import com.edu.base.whiteboard.executelisteners.UndoCommandExecuteListener;
import com.edu.base.whiteboard.executelisteners.WhiteboardInfoExtendCommandExecuteListener;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.WhiteboardUri;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CodecManager {
    private static final String TAG = "TCN:TPro:CodecManager";

    private final Whiteboard mWhiteboard;
    /**
     * Order matters because both encode and decode stop at the first match. The list is
     * unmodifiable, so the set of codecs is fixed once construction ends.
     */
    private final List<ICommandCodec> codecList;

    public CodecManager(Whiteboard whiteboard) {
        // Rejecting null here keeps every codec from being built around a null whiteboard, which
        // CommandCodec itself never checks.
        if (whiteboard == null) {
            throw new IllegalArgumentException("whiteboard is null");
        }
        mWhiteboard = whiteboard;

        // isEqual also accepts subclasses. A command whose class extends a type claimed by an
        // earlier codec is therefore encoded by that earlier codec, even if a later one claims the
        // subclass itself.
        List<ICommandCodec> list = new ArrayList<>();
        list.add(new FrameCodec(whiteboard));
        list.add(new PaintCodec(whiteboard));
        list.add(new UndoRedoCodec(whiteboard));
        list.add(new LoggCodec(whiteboard));
        list.add(new CursorCodec(whiteboard));
        list.add(new SessionCodec(whiteboard));
        list.add(new UserListCodec(whiteboard));
        list.add(new NetDetectCodec(whiteboard));
        list.add(new OtherCodec(whiteboard));
        list.add(new MulticastCodec(whiteboard));
        list.add(new ReplayFlagCodec(whiteboard));
        list.add(new ClassCodec(whiteboard));
        list.add(new ClearPaintCodec(whiteboard));
        list.add(new WhiteboardInfoExtendCodec(whiteboard));

        codecList = Collections.unmodifiableList(list);

        // Registration maps each command class to one listener on the whiteboard. Decoders fetch
        // these with getCommandExecuteListener, so a command decoded for one of these classes gets
        // the listener registered here.
        mWhiteboard.registerCommandExecuteListener(AddFrameCommand.class, new AddFrameCommandExecuteListener());
        mWhiteboard.registerCommandExecuteListener(UndoCommand.class, new UndoCommandExecuteListener());
        mWhiteboard.registerCommandExecuteListener(RedoCommand.class, new RedoCommandExecuteListener());
        mWhiteboard.registerCommandExecuteListener(GoFrameCommand.class, new GoFrameCommandExecuteListener());
        mWhiteboard.registerCommandExecuteListener(DrawCommand.class, new DrawCommandExecuteListener());
        mWhiteboard.registerCommandExecuteListener(EraseCommand.class, new EraseCommandExecuteListener());
        mWhiteboard.registerCommandExecuteListener(FrameInfoCommand.class, new FrameInfoCommandExecuteListener());
        mWhiteboard.registerCommandExecuteListener(WhiteboardInfoExtendCommand.class, new WhiteboardInfoExtendCommandExecuteListener());
        mWhiteboard.registerCommandExecuteListener(ClearPaintCommand.class, new ClearPaintCommandExecuteListener());
    }


    /**
     * Returns null when no codec accepts the command. A null command throws NullPointerException,
     * because FrameCodec comes first and its canEncode calls isEqual, which reads
     * command.getClass(). Once a codec is chosen, CommandCodec.encode still rejects commands whose
     * flow direction is not 20.
     */
    public ProtoPacket encode(ICommand command) {
        for (ICommandCodec codec : codecList) {
            if (codec.canEncode(command)) {
                return codec.encode(command);
            }
        }
        return null;
    }


    public DecodeResult decode(byte[] data, int uri) {
        // Empty input is refused before any codec is asked, so codecs never see a zero-length
        // array through this path.
        if (data == null || data.length == 0) {
            BaseLog.e(TAG, "data is null or empty.");
            return null;
        }

        DecodeResult decodeRet = null;
        // Anything thrown while unmarshalling or decoding is logged and turned into null. Callers
        // therefore get the same null for corrupt data as for an unknown uri or empty input.
        try {
            // the first codec claiming the uri decodes it
            for (ICommandCodec codec : codecList) {
                // Within one codec the flow-in check runs before the response check. A
                // DecodeResult can still hold a null command or result when that codec's session
                // check rejected the packet.
                if (codec.isFlowInUri(uri)) {
                    decodeRet = new DecodeResult(codec.decodeCommand(data, uri),
                            null, uri);
                    break;
                } else if (codec.isRespUri(uri)) {
                    decodeRet = new DecodeResult(null,
                            codec.decodeResult(data, uri), uri);
                    break;
                }
            }

            // Only the case where no codec claimed the uri is logged here. A codec that claimed
            // the uri but returned null is not logged at this point.
            if (decodeRet == null) {
                BaseLog.e(TAG, "No codec for uri: " + WhiteboardUri.getUriName(uri));
            }
        } catch (Throwable t) {
            BaseLog.e(TAG, "decode failed.", t);
            return null;
        }

        return decodeRet;
    }

    public Whiteboard getWhiteboard() {
        return mWhiteboard;
    }

}
