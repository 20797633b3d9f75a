/*
 * Routes whiteboard commands and incoming packets to the right sub-codec. The constructor builds a
 * fixed, read-only list of codecs and registers execute listeners on the whiteboard for eight
 * command types. Codecs such as ClearPaintCodec later look up these listeners when they build
 * incoming commands. Encoding and decoding both walk the list in order and stop at the first codec
 * that claims the command or uri, so list order decides any overlap.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.rpc.wb.AddFrameCommandExecuteListener;
import com.yy.android.tutor.common.rpc.wb.ClearPaintCommandExecuteListener;
import com.yy.android.tutor.common.rpc.wb.DrawCommandExecuteListener;
import com.yy.android.tutor.common.rpc.wb.EraseCommandExecuteListener;
import com.yy.android.tutor.common.rpc.wb.FrameInfoCommandExecuteListener;
import com.yy.android.tutor.common.rpc.wb.GoFrameCommandExecuteListener;
import com.yy.android.tutor.common.rpc.wb.RedoCommandExecuteListener;
import com.yy.android.tutor.common.rpc.wb.UndoCommandExecuteListener;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.ClearPaintCommand;
import com.yy.android.tutor.common.whiteboard.commands.RedoCommand;
import com.yy.android.tutor.common.whiteboard.commands.UndoCommand;
import com.yy.android.tutor.common.whiteboard.commands.AddFrameCommand;
import com.yy.android.tutor.common.whiteboard.commands.DrawCommand;
import com.yy.android.tutor.common.whiteboard.commands.EraseCommand;
import com.yy.android.tutor.common.whiteboard.commands.FrameInfoCommand;
import com.yy.android.tutor.common.whiteboard.commands.GoFrameCommand;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CodecManager {
    private static final String TAG = "TCN:TPro:CodecManager";

    /**
     * Read-only after construction, and it is iterated in the order the codecs are added below.
     */
    private final List<ICommandCodec> codecList;
    private final Whiteboard mWhiteboard;

    public CodecManager(Whiteboard whiteboard) {
        // A null whiteboard is rejected up front, because every codec and every executor
        // registration below depends on it.
        if (whiteboard == null) {
            throw new IllegalArgumentException("whiteboard is null");
        }

        this.mWhiteboard = whiteboard;

        // 添加子编码器,注意这里的父子顺序(Resp和Req分别进入不同的子编码器)
        List<ICommandCodec> list = new ArrayList<ICommandCodec>();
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
        list.add(new ExtendInfoCodec(whiteboard));

        // Wrapped read-only, so no codec can be added or removed after construction.
        codecList = Collections.unmodifiableList(list);

        // 给白板实例增加后续客户端协议的处理回调
        this.mWhiteboard.registerExecutor(AddFrameCommand.class, new
        		AddFrameCommandExecuteListener());
        this.mWhiteboard.registerExecutor(UndoCommand.class, new UndoCommandExecuteListener());
        this.mWhiteboard.registerExecutor(RedoCommand.class, new RedoCommandExecuteListener());
        this.mWhiteboard.registerExecutor(GoFrameCommand.class, new GoFrameCommandExecuteListener());
        this.mWhiteboard.registerExecutor(DrawCommand.class, new DrawCommandExecuteListener());
        this.mWhiteboard.registerExecutor(EraseCommand.class, new EraseCommandExecuteListener());
        this.mWhiteboard.registerExecutor(FrameInfoCommand.class, new FrameInfoCommandExecuteListener());
        this.mWhiteboard.registerExecutor(ClearPaintCommand.class, new ClearPaintCommandExecuteListener());
    }

    public Whiteboard getWhiteboard() {
        return mWhiteboard;
    }

    /**
     * Returns the packet from the first codec whose canEncode accepts the command. It returns null
     * if no codec accepts it, or if that codec itself returns null. Any exception thrown by the
     * chosen codec's encode is not caught here.
     */
    public ProtoPacket encode(Command2 command) {
        ProtoPacket packet = null;

        for (ICommandCodec codec : codecList) {
            if (codec.canEncode(command)) {
                packet = codec.encode(command);
                break;
            }
        }

        return packet;
    }

    /**
     * Returns null for null or empty bytes, for a uri that no codec claims, and when any codec
     * throws. Otherwise the DecodeResult holds a command for a flow-in uri or a result for a
     * response uri. That field may itself be null when the codec rejects the packet, for example
     * on a session id mismatch.
     */
    public DecodeResult decode(byte[] bytes, int uri) {
        if (bytes == null || bytes.length == 0) {
            Logger.error(TAG, "data is null or empty.");
            return null;
        }

        DecodeResult decodeResult = null;

        try {
            for (ICommandCodec decoder : codecList) {
                // Within one codec the flow-in check runs before the response check. Across codecs
                // the first match ends the loop, so later codecs never see a uri that an earlier
                // codec has claimed.
                if (decoder.isFlowInUri(uri)) {
                    decodeResult = new DecodeResult(decoder.decodeCommand(
                            bytes, uri), null, uri);
                    break;
                } else if (decoder.isRespUri(uri)) {
                    decodeResult = new DecodeResult(null,
                            decoder.decodeResult(bytes, uri), uri);
                    break;
                }
            }
        } catch (Throwable th) {
            Logger.error(TAG, "decode failed.", th);
            return null;
        }

        if (decodeResult == null) {
            Logger.error(TAG, "No codec for uri: " + WhiteboardUri.getUriName(uri));
        }

        return decodeResult;
    }
}
