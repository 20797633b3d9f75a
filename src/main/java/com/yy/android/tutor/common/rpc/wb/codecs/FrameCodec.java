/*
 * Translates whiteboard frame commands to and from wire packets for one Whiteboard. Outgoing
 * get-info, go-frame, add-frame and add-frames-after commands become request packets built from
 * the whiteboard's current session and config. Incoming frame-info, go-frame and add-frame packets
 * become commands bound to the whiteboard and to the executor registered for their class. Four
 * response uris become typed results that carry the response packet's seqId. Each inbound path
 * unmarshalls first and then checks the packet's session id, logging and dropping mismatches. The
 * only state is a sequence counter, which only go-frame requests advance.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.models.Scene;
import com.yy.android.tutor.common.rpc.wb.ConversationFrame;
import com.yy.android.tutor.common.rpc.wb.FrameInfo;
import com.yy.android.tutor.common.rpc.wb.FrameOpaqueCmd;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.AddFrameReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.AddFramesAfterReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.FrameInfoPacket;
import com.yy.android.tutor.common.rpc.wb.requests.GetFrameInfoReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.GoFrameReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.AddFrameAfterRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.AddFrameRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.BasicFrameInfo;
import com.yy.android.tutor.common.rpc.wb.respones.GetFrameInfoRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.GoFrameRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.utils.FrameIds;
import com.yy.android.tutor.common.whiteboard.commands.AddFrameCommand;
import com.yy.android.tutor.common.whiteboard.commands.AddFrameResult;
import com.yy.android.tutor.common.whiteboard.commands.AddFramesAfterCommand;
import com.yy.android.tutor.common.whiteboard.commands.AddFramesAfterResult;
import com.yy.android.tutor.common.whiteboard.commands.FrameInfoCommand;
import com.yy.android.tutor.common.whiteboard.commands.GetFrameInfoCommand;
import com.yy.android.tutor.common.whiteboard.commands.GetFrameInfoResult;
import com.yy.android.tutor.common.whiteboard.commands.GoFrameCommand;
import com.yy.android.tutor.common.whiteboard.commands.GoFrameResult;
import com.yy.android.tutor.common.whiteboard.models.FrameOpaque;
import com.yy.android.tutor.common.whiteboard.models.SequenceCounter;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardConfig;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理有关Frame的编解码
 */
public class FrameCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:FrameCodec";

    /**
     * Shared by every go-frame request this codec instance encodes, and advanced once per request;
     * no other packet type reads it.
     */
    private final SequenceCounter mSequenceBuilder = new SequenceCounter(); // 用于标识帧序列


    public FrameCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }


    @Override
    public boolean canEncode(Command2 command) {
        // The inbound uris in isFlowInUri are the packet forms of FrameInfoCommand, GoFrameCommand
        // and AddFrameCommand, so these command types both leave through doEncode and arrive
        // through doDecodeCommand.
        return isEqual(FrameInfoCommand.class, command) ||
                isEqual(GetFrameInfoCommand.class, command) ||
                isEqual(GoFrameCommand.class, command) ||
                isEqual(AddFrameCommand.class, command) ||
                isEqual(AddFramesAfterCommand.class, command);
    }

    /**
     * These three uris are exactly the ones doDecodeCommand has branches for; any other uri falls
     * through there to a null command.
     */
    @Override
    public boolean isFlowInUri(int uri) {
        // frame info, go frame and add frame notifications
        return uri == WhiteboardUri.kPacketFrameInfo ||
                uri == WhiteboardUri.kPacketGoFrameReq ||
                uri == WhiteboardUri.kPacketAddFrameReq;
    }

    /**
     * Each uri here has a matching branch in doDecodeResult. The go-frame and add-frame request
     * uris are handled as inbound commands by isFlowInUri instead.
     */
    @Override
    public boolean isRespUri(int uri) {
        // get frame info, go frame, add frame and add frames after responses
        return uri == WhiteboardUri.kPacketGetFrameInfoResp ||
                uri == WhiteboardUri.kPacketGoFrameResp ||
                uri == WhiteboardUri.kPacketAddFrameResp ||
                uri == WhiteboardUri.kPacketAddFramesAfterResp;
    }


    @Override
    protected ProtoPacket doEncode(Command2 cmd) {
        // Stays null when the session or config is missing, or when the command matches none of
        // the four branches, so callers get null in all of these cases.
        ProtoPacket packet = null;

        // The session id is embedded in every request built below, so nothing can be encoded
        // without one.
        Session2 session = mWhiteboard.getSession();
        if (session == null) {
            Logger.debug(TAG, "session is null.");
            return packet;
        }

        // Config supplies the server time stamped into add-frame opaques and the sub-channel id
        // for add-after requests. A missing config still aborts every command type, including
        // get-info and go-frame.
        WhiteboardConfig config = mWhiteboard.getConfig();
        if (config == null) {
            Logger.debug(TAG, "Config is null.");
            return packet;
        }

        if (cmd instanceof GetFrameInfoCommand) {
            GetFrameInfoCommand getFrameInfoCommand = (GetFrameInfoCommand) cmd;
            packet = new GetFrameInfoReqPacket(getFrameInfoCommand.getFrameId(), session.getId(), subChannelId());
            // The result built in doDecodeResult takes its seqId from the response packet, so this
            // copied value is what links a request to its result.
            packet.setSeqId(getFrameInfoCommand.getSeqId());

            Logger.info(TAG, "Out," + packet.toString());
        } else if (cmd instanceof GoFrameCommand) {
            GoFrameCommand goFrameCommand = (GoFrameCommand) cmd;
            String frameId = goFrameCommand.getFrameId();
            // The command's timestamp travels with the frame id, session id and sub-channel id.
            GoFrameReqPacket goFrameRequestPacket = new GoFrameReqPacket(frameId, session.getId(),
                    subChannelId(), goFrameCommand.getTimestamp());
            // Two distinct numbers are set. setSequence takes the codec's running counter and
            // setSeqId takes the command's own id, so three go-frame commands encoded in a row get
            // successive nextId values whatever their seqIds are.
            goFrameRequestPacket.setSequence(mSequenceBuilder.nextId());
            goFrameRequestPacket.setSeqId(goFrameCommand.getSeqId());
            packet = goFrameRequestPacket;

            Logger.info(TAG, "Out," + packet.toString());
        } else if (cmd instanceof AddFrameCommand) {
            AddFrameCommand addFrameCommand = (AddFrameCommand) cmd;
            Frame frame = addFrameCommand.getFrame();
            // The frame's image url, page type and viewport size are packed into an opaque record
            // and stamped with the config's current server time.
            FrameOpaque opaque = new FrameOpaque();
            opaque.setJpgUrl(frame.getImageUrl());
            opaque.setPageType(frame.getImageType());
            opaque.setFrameWidth(frame.getViewportWidth());
            opaque.setFrameHeight(frame.getViewportHeight());
            opaque.setMsec(config.getCurrentServerTime());
            // The opaque is wrapped under the "frame" tag and serialised to JSON. doDecodeCommand
            // reverses this with FrameOpaqueCmd.fromOpaque on incoming add-frame packets.
            FrameOpaqueCmd frameOpaqueCmd = new FrameOpaqueCmd("frame", opaque);
            AddFrameReqPacket addFrameReqPacket = new AddFrameReqPacket(session.getId(),
                    subChannelId(), frame.getId(), frameOpaqueCmd.toJson());
            addFrameReqPacket.setSeqId(cmd.getSeqId());
            packet = addFrameReqPacket;
        } else if (cmd instanceof AddFramesAfterCommand) {
            AddFramesAfterCommand afterCommand = (AddFramesAfterCommand) cmd;
            List<String> opaqueCmds = new ArrayList<>();
            // Each frame gets its own opaque and its own getCurrentServerTime call. An empty frame
            // list still yields a request, carrying an empty opaque list.
            for (Frame frame : afterCommand.getFrames()) {
                FrameOpaque opaque = new FrameOpaque();
                opaque.setJpgUrl(frame.getImageUrl());
                opaque.setPageType(frame.getImageType());
                opaque.setFrameWidth(frame.getViewportWidth());
                opaque.setFrameHeight(frame.getViewportHeight());
                opaque.setMsec(config.getCurrentServerTime());
                FrameOpaqueCmd frameOpaqueCmd = new FrameOpaqueCmd("frame", opaque);
                opaqueCmds.add(frameOpaqueCmd.toJson());
            }
            // The sub-channel comes from config.getSubChannelId() narrowed to int rather than from
            // subChannelId(). The opaques keep the order of the command's frames, next to the
            // anchor frame id the command supplies.
            AddFramesAfterReqPacket afterReqPacket = new AddFramesAfterReqPacket(
                    session.getId(), (int) config.getSubChannelId(), afterCommand.getAnchorFrameId(), opaqueCmds);
            afterReqPacket.setSeqId(afterCommand.getSeqId());
            packet = afterReqPacket;

            Logger.info(TAG, "Out," + packet.toString());
        }

        return packet;
    }

    @Override
    protected Command2 doDecodeCommand(byte[] payload, int uri) {
        // Remains null for a uri outside isFlowInUri, for a session mismatch, and for an add-frame
        // packet whose opaque cannot be parsed.
        Command2 cmd = null;

        // Every branch unmarshalls the payload before the session check, so mismatched packets are
        // fully parsed before they are dropped.
        if (uri == WhiteboardUri.kPacketFrameInfo) {
            FrameInfoPacket frameInfoPacket = new FrameInfoPacket();
            frameInfoPacket.unmarshall(payload);

            // Packets for another session are logged at debug level and discarded, leaving cmd
            // null.
            if (checkSessionId(frameInfoPacket.getSessionId())) {
                Logger.info(TAG, "In," + frameInfoPacket.toString());

                // The frame info and the packet's msec and seqId go into the command unchanged.
                FrameInfo frame = frameInfoPacket.getFrameInfo();
                FrameInfoCommand frameInfoCommand = new FrameInfoCommand(frameInfoPacket.getMsec(),
                        frame, frameInfoPacket.getSeqId());
                // Binds the command to the executor registered for its class and to this
                // whiteboard. The go-frame and add-frame branches repeat the same two steps.
                frameInfoCommand.setExecutor(mWhiteboard.getExecutor(FrameInfoCommand.class));
                frameInfoCommand.setWhiteboard(mWhiteboard);
                cmd = frameInfoCommand;
            } else {
                Logger.debug(TAG, String.format("Uri=%s,session is no equal,pack: %s ",
                        WhiteboardUri.getUriName(uri), frameInfoPacket.toString()));
            }

        } else if (uri == WhiteboardUri.kPacketGoFrameReq) {
            GoFrameReqPacket notify = new GoFrameReqPacket();
            notify.unmarshall(payload);

            if (checkSessionId(notify.getSessionId())) {
                Logger.info(TAG, "In," + notify.toString());

                String frameId = notify.getFrameId();
                // The packet's msec becomes the command's timestamp, the same field doEncode reads
                // through getTimestamp for outgoing go-frame requests.
                GoFrameCommand goFrameCommand = new GoFrameCommand(frameId, notify.getMsec(), notify.getSeqId());
                goFrameCommand.setExecutor(mWhiteboard.getExecutor(GoFrameCommand.class));
                goFrameCommand.setWhiteboard(mWhiteboard);
                cmd = goFrameCommand;
            } else {
                Logger.debug(TAG, String.format("Uri=%s,session is no equal, pack: %s ",
                        WhiteboardUri.getUriName(uri), notify.toString()));
            }

        } else if (uri == WhiteboardUri.kPacketAddFrameReq) {
            AddFrameReqPacket notify = new AddFrameReqPacket();
            notify.unmarshall(payload);
            if (checkSessionId(notify.getSessionId())) {
                String frameId = notify.getFrameId();
                // Parses the opaque string back into the record doEncode writes. A null result
                // means it could not be read, and the packet is dropped with only its frame id
                // logged.
                FrameOpaqueCmd frameOpaqueCmd = FrameOpaqueCmd.fromOpaque(notify.getFrameOpaque());
                if (frameOpaqueCmd != null) {
                    Logger.info(TAG, "In," + notify.toString());

                    FrameOpaque opaque = frameOpaqueCmd.getData();
                    // Geometry is rebuilt as a default scene of the opaque's width and height, and
                    // the image url and page type are restored separately. The opaque's server
                    // time is not carried into the frame.
                    ConversationFrame frame = new ConversationFrame(frameId,
                            Scene.createDefault(opaque.getFrameWidth(), opaque.getFrameHeight()));
                    frame.setImageUrl(opaque.getJpgUrl());
                    frame.setImageType(opaque.getPageType());
                    // The second argument is derived from the rebuilt frame's id through
                    // FrameIds.fromId, and the packet's seqId is kept.
                    AddFrameCommand addFrameCommand = new AddFrameCommand(frame, FrameIds.fromId(frame.getId()), notify.getSeqId());
                    addFrameCommand.setExecutor(mWhiteboard.getExecutor(AddFrameCommand.class));
                    addFrameCommand.setWhiteboard(mWhiteboard);
                    cmd = addFrameCommand;
                } else {
                    Logger.debug(TAG, "FrameOpaque fail, frameId: " + frameId);
                }
            } else {
                Logger.debug(TAG, String.format("Uri=%s,session is no equal,pack: %s ",
                        WhiteboardUri.getUriName(uri), notify.toString()));
            }
        }

        return cmd;
    }

    /**
     * A result is made for any response code: success is true only for kRespOK. Null is returned
     * only for an unknown uri or a session mismatch.
     */
    @Override
    protected CommandResult doDecodeResult(byte[] payload, int uri) {
        // Every result type is built with null as its third constructor argument and with the
        // response packet's seqId.
        CommandResult result = null;
        if (uri == WhiteboardUri.kPacketGetFrameInfoResp) {
            GetFrameInfoRespPacket response = new GetFrameInfoRespPacket();
            response.unmarshall(payload);

            if (checkSessionId(response.getSessionId())) {
                Logger.info(TAG, "Resp," + response.toString());

                // Besides success, GetFrameInfoResult carries the frame info and the response's
                // msec field, which is read directly rather than through a getter.
                result = new GetFrameInfoResult(response.getSeqId(), uri, null,
                        response.getRespCode() == ResponseCode.kRespOK,
                        response.getFrameInfo(), response.msec);
            } else {
                Logger.debug(TAG, String.format("Uri=%s,session is no equal, pack: %s ",
                        WhiteboardUri.getUriName(uri), response.toString()));
            }

        } else if (uri == WhiteboardUri.kPacketGoFrameResp) {
            GoFrameRespPacket response = new GoFrameRespPacket();
            response.unmarshall(payload);

            if (checkSessionId(response.getSessionId())) {
                Logger.info(TAG, "Resp," + response.toString());

                // Only the frame id reported in the response is carried back, next to the success
                // flag.
                result = new GoFrameResult(response.getSeqId(), uri, null,
                        response.getRespCode() == ResponseCode.kRespOK,
                        response.getFrameId());
            } else {
                Logger.debug(TAG, String.format("Uri=%s,session is no equal, pack: %s ",
                        WhiteboardUri.getUriName(uri), response.toString()));
            }

        } else if (uri == WhiteboardUri.kPacketAddFrameResp) {
            AddFrameRespPacket response = new AddFrameRespPacket();
            response.unmarshall(payload);

            if (checkSessionId(response.getSessionId())) {
                Logger.info(TAG, "Resp," + response.toString());

                // Like go-frame, the add-frame result carries just the frame id from the response.
                result = new AddFrameResult(response.getSeqId(), uri, null,
                        response.getRespCode() == ResponseCode.kRespOK,
                        response.getFrameId());
            } else {
                Logger.debug(TAG, String.format("Uri=%s,session is no equal, pack: %s ",
                        WhiteboardUri.getUriName(uri), response.toString()));
            }

        } else if (uri == WhiteboardUri.kPacketAddFramesAfterResp) {
            AddFrameAfterRespPacket response = new AddFrameAfterRespPacket();
            response.unmarshall(payload);

            if (checkSessionId(response.getSessionId())) {
                Logger.info(TAG, "Resp," + response.toString());

                // Only the frame ids of the returned frames are kept, in response order. An empty
                // frame list yields an empty id list, and success still depends only on the
                // response code.
                List<String> idList = new ArrayList<>();
                for (BasicFrameInfo frameInfo : response.getFrames()) {
                    idList.add(frameInfo.getFrameId());
                }
                result = new AddFramesAfterResult(response.getSeqId(), uri, null,
                        response.getRespCode() == ResponseCode.kRespOK,
                        idList);
            } else {
                Logger.debug(TAG, String.format("Uri=%s,session is no equal, pack: %s ",
                        WhiteboardUri.getUriName(uri), response.toString()));
            }

        }
        return result;
    }
}
