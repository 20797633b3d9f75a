/*
 * Converts frame commands (get info, go to a frame, add one frame, add several after a frame) into
 * request packets, and frame packets back into commands or results. doEncode first requires a
 * session and a config, then branches on the command type. doDecodeCommand and doDecodeResult
 * branch on the uri, and each branch unmarshalls the packet and returns null when its session id
 * does not match the current one. Decoded commands receive the execute listener that CodecManager
 * registered for their class, plus this whiteboard. Decoded results mark success only when the
 * response code is 0.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.FrameUtils;
import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.edubase.models.Scene;
import com.edu.base.whiteboard.commands.wbcommands.AddFrameCommand;
import com.edu.base.whiteboard.commands.wbcommands.AddFramesAfterCommand;
import com.edu.base.whiteboard.commands.wbcommands.FrameInfoCommand;
import com.edu.base.whiteboard.commands.wbcommands.GetFrameInfoCommand;
import com.edu.base.whiteboard.commands.wbcommands.GoFrameCommand;
import com.edu.base.whiteboard.frame.ConversationFrame;
import com.edu.base.whiteboard.frame.FrameOpaque;
import com.edu.base.whiteboard.frame.FrameOpaqueCmd;
import com.edu.base.whiteboard.frame.IFrame;
import com.edu.base.whiteboard.models.BasicFrameInfo;
import com.edu.base.whiteboard.models.FrameInfo;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.proto.channel.WhiteboardConfig;
import com.edu.base.whiteboard.protopackets.WhiteboardUri;
import com.edu.base.whiteboard.protopackets.multicastpacket.FrameInfoPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.AddFrameReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.AddFramesAfterReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.GetFrameInfoReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.GoFrameReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.AddFrameAfterRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.AddFrameRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.GetFrameInfoRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.GoFrameRespPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.AddFrameResult;
import com.edu.base.whiteboard.results.wbresults.AddFramesAfterResult;
import com.edu.base.whiteboard.results.wbresults.GetFrameInfoResult;
import com.edu.base.whiteboard.results.wbresults.GoFrameResult;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Encode or decode {@link IFrame}' related commands</p>
 * Including:
 * <p>encode {@link AddFrameCommand}: {@link AddFrameReqPacket};</p>
 * <p>encode {@link AddFramesAfterCommand}: {@link AddFramesAfterReqPacket};</p>
 * <p>decode {@link FrameInfoCommand};</p>
 * <p>decode {@link GoFrameCommand}, {@link GoFrameRespPacket};</p>
 * <p>decode {@link AddFrameCommand}, {@link AddFrameRespPacket};</p>
 * <p>decode {@link GetFrameInfoRespPacket};</p>
 */
public class FrameCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:FrameCodec";

    /**
     * Only go-frame requests draw from this builder, through valueOf. Each FrameCodec, and so each
     * CodecManager, has its own builder.
     */
    private final SequenceBuilder mSequenceBuilder = new SequenceBuilder();

    public FrameCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean isFlowInUri(int uri) {
        // These uris correspond one to one with the branches of doDecodeCommand. A uri added here
        // without a branch decodes to a null command.
        return uri == 477272
                || uri == 477528
                || uri == 480088;
    }

    @Override
    public boolean isRespUri(int uri) {
        // These uris correspond one to one with the branches of doDecodeResult. A uri listed here
        // without a branch there decodes to a null result.
        return uri == 489304
                || uri == 477784
                || uri == 480344
                || uri == 496472;
    }

    @Override
    public boolean canEncode(ICommand command) {
        return isEqual(FrameInfoCommand.class, command)
                || isEqual(GetFrameInfoCommand.class, command)
                || isEqual(GoFrameCommand.class, command)
                || isEqual(AddFrameCommand.class, command)
                || isEqual(AddFramesAfterCommand.class, command) ;
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        // Both checks run before the type dispatch, so a missing session or config yields null for
        // every command type, including those that never read the config.
        ISession session = mWhiteboard.getSession();
        if (session == null) {
            BaseLog.e(TAG, "session is null.");
            return null;
        }

        WhiteboardConfig config = mWhiteboard.getConfig();
        if (config == null) {
            BaseLog.e(TAG, "Config is null.");
            return null;
        }

        // Copies the command's seq id onto the request. The result later decoded from the response
        // carries the response packet's own seq id.
        if (command instanceof GetFrameInfoCommand) {
            GetFrameInfoCommand cmd = (GetFrameInfoCommand) command;
            String frameId = cmd.getFrameId();

            GetFrameInfoReqPacket pkt =
                    new GetFrameInfoReqPacket(frameId, session.getId(), subChannelId());
            pkt.setSeqId(cmd.getSeqId());
            BaseLog.d(TAG, "Out," + pkt.toString());

            return pkt;

        } else if (command instanceof GoFrameCommand) {
            GoFrameCommand cmd = (GoFrameCommand) command;
            String frameId = cmd.getFrameId();

            GoFrameReqPacket pkt =
                    new GoFrameReqPacket(frameId, session.getId(), subChannelId(), cmd.getTimestamp());
            // Among requests built here, only the go-frame request takes a value from
            // mSequenceBuilder.
            pkt.setSequence(mSequenceBuilder.valueOf());
            pkt.setSeqId(cmd.getSeqId());
            BaseLog.d(TAG, "Out," + pkt.toString());
            return pkt;

        } else if (command instanceof AddFrameCommand) {
            AddFrameCommand cmd = (AddFrameCommand) command;
            IFrame convFrame = cmd.getFrame();

            // The opaque is built from the frame's image url and type, its viewport size and the
            // current server time. It is wrapped under the "frame" tag and serialized to JSON. The
            // 480088 decode branch reverses this through fromOpaque, and rebuilds the size from
            // frameWidth and frameHeight.
            FrameOpaque frameOpaque = new FrameOpaque();
            frameOpaque.setJpgUrl(convFrame.getImageUrl());
            frameOpaque.setPageType(convFrame.getImageType());
            frameOpaque.setFrameWidth(convFrame.getViewportWidth());
            frameOpaque.setFrameHeight(convFrame.getViewportHeight());
            frameOpaque.setMsec(config.getCurrentServerTime());

            FrameOpaqueCmd frameOpaqueCmd = new FrameOpaqueCmd("frame", frameOpaque);

            AddFrameReqPacket pkt = new AddFrameReqPacket(session.getId(), subChannelId(),
                    convFrame.getId(), frameOpaqueCmd.toJson());
            pkt.setSeqId(command.getSeqId());

            return pkt;

        } else if (command instanceof AddFramesAfterCommand) {
            AddFramesAfterCommand cmd = (AddFramesAfterCommand) command;

            // Produces one JSON string per frame, in the order getFrames returns them.
            // getCurrentServerTime is called again for each frame, so each entry has its own
            // timestamp. An empty frame list sends an empty list.
            List<String> frameOpaqueStrs = new ArrayList<>();

            for (IFrame convFrame : cmd.getFrames()) {
                FrameOpaque frameOpaque = new FrameOpaque();
                frameOpaque.setJpgUrl(convFrame.getImageUrl());
                frameOpaque.setPageType(convFrame.getImageType());
                frameOpaque.setFrameWidth(convFrame.getViewportWidth());
                frameOpaque.setFrameHeight(convFrame.getViewportHeight());
                frameOpaque.setMsec(config.getCurrentServerTime());

                FrameOpaqueCmd frameOpaqueCmd = new FrameOpaqueCmd("frame", frameOpaque);

                frameOpaqueStrs.add(frameOpaqueCmd.toJson());
            }

            // Unlike the other branches, this one reads the sub channel from the config and
            // narrows it to int, instead of calling subChannelId().
            AddFramesAfterReqPacket pkt = new AddFramesAfterReqPacket(session.getId(),
                    (int) config.getSubChannelId(), cmd.getAfterFrameId(), frameOpaqueStrs);
            pkt.setSeqId(cmd.getSeqId());

            BaseLog.d(TAG, "Out," + pkt.toString());

            return pkt;
        }

        // Reached by any accepted command type without a branch above. CodecManager.encode passes
        // this null on to its caller.
        return null;
    }

    @Override
    protected ICommand doDecodeCommand(byte[] data, int uri) {
        // Every branch follows the same steps: unmarshall, check the session, build the command,
        // attach the registered listener and bind the whiteboard.
        if (uri == 477272) {
            FrameInfoPacket pkt = new FrameInfoPacket();
            pkt.unmarshall(data);

            if (!checkSessionId(pkt.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal,pack: %s ",
                        WhiteboardUri.getUriName(uri),
                        pkt.toString()));
                return null;
            }
            BaseLog.d(TAG, "In," + pkt.toString());

            FrameInfo frameInfo = pkt.getFrameInfo();
            FrameInfoCommand command = new FrameInfoCommand(pkt.getMsec(), frameInfo,
                    pkt.getSeqId());
            // The listener comes from the registry that CodecManager filled. A FrameInfoCommand
            // decoded here therefore runs through FrameInfoCommandExecuteListener.
            command.setExecuteListener(mWhiteboard.getCommandExecuteListener(FrameInfoCommand.class));
            command.setWhiteboard(mWhiteboard);

            return command;
        } else if (uri == 477528) {
            GoFrameReqPacket pkt = new GoFrameReqPacket();
            pkt.unmarshall(data);

            if (!checkSessionId(pkt.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ",
                        WhiteboardUri.getUriName(uri),
                        pkt.toString()));
                return null;
            }
            BaseLog.d(TAG, "In," + pkt.toString());

            String frameId = pkt.getFrameId();
            GoFrameCommand command = new GoFrameCommand(frameId, pkt.getMsec(), pkt.getSeqId());
            command.setExecuteListener(mWhiteboard.getCommandExecuteListener(GoFrameCommand.class));
            command.setWhiteboard(mWhiteboard);
            return command;

        }  else if (uri == 480088) {
            AddFrameReqPacket pkt = new AddFrameReqPacket();
            pkt.unmarshall(data);

            if (!checkSessionId(pkt.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal,pack: %s ",
                        WhiteboardUri.getUriName(uri), pkt.toString()));
                return null;
            }

            String frameId = pkt.getFrameId();

            // The opaque string must parse back into a FrameOpaqueCmd. If it does not, the packet
            // is dropped and the frame id is logged, so one malformed frame never creates a
            // partial command.
            FrameOpaqueCmd cmd = FrameOpaqueCmd.fromOpaque(pkt.getFrameOpaque());
            if (cmd == null) {
                BaseLog.e(TAG, "FrameOpaque fail, frameId: " + frameId);
                return null;
            }

            BaseLog.d(TAG, "In," + pkt.toString());


            FrameOpaque frameOpaque = cmd.getData();

            // The frame is rebuilt with a default scene at the sent width and height. The creator
            // uid is derived from the frame id by FrameUtils, not read from the packet.
            ConversationFrame frame = new ConversationFrame(frameId,
                    Scene.createDefault(frameOpaque.getFrameWidth(), frameOpaque.getFrameHeight()));
            frame.setImageUrl(frameOpaque.getJpgUrl());
            frame.setImageType(frameOpaque.getPageType());

            AddFrameCommand command = new AddFrameCommand(frame,
                    FrameUtils.creatorUidWithFrameId(frame.getId()), pkt.getSeqId());
            command.setExecuteListener(mWhiteboard.getCommandExecuteListener(AddFrameCommand.class));
            command.setWhiteboard(mWhiteboard);

            return command;
        }

        // An unmatched uri gives null. This cannot happen through CodecManager, since isFlowInUri
        // admits only the three uris handled above.
        return null;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] data, int uri) {

        if (uri == 489304) {
            GetFrameInfoRespPacket pkt = new GetFrameInfoRespPacket();
            pkt.unmarshall(data);

            if (!checkSessionId(pkt.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ",
                        WhiteboardUri.getUriName(uri),
                        pkt.toString()));
                return null;
            }

            BaseLog.d(TAG, "Resp," + pkt.toString());


            // The error message is always null. Success means respCode == 0, so respCode 3, for
            // example, gives a failed result that still carries the packet's frame info and msec.
            GetFrameInfoResult result = new GetFrameInfoResult(pkt.getSeqId(), uri, null,
                    ((pkt.getRespCode() == 0) ? true : false), pkt.getFrameInfo(), pkt.msec);
            return result;

        } else if (uri == 477784) {
            GoFrameRespPacket pkt = new GoFrameRespPacket();
            pkt.unmarshall(data);

            if (!checkSessionId(pkt.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ",
                        WhiteboardUri.getUriName(uri),
                        pkt.toString()));
                return null;
            }
            BaseLog.d(TAG, "Resp," + pkt.toString());

            // The frame id reported by the server is passed through whether or not the response
            // code indicates success.
            GoFrameResult result = new GoFrameResult(pkt.getSeqId(), uri, null,
                    ((pkt.getRespCode() == 0) ? true : false), pkt.getFrameId());
            return result;

        } else if (uri == 480344) {
            AddFrameRespPacket pkt = new AddFrameRespPacket();
            pkt.unmarshall(data);

            if (!checkSessionId(pkt.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ",
                        WhiteboardUri.getUriName(uri),
                        pkt.toString()));
                return null;
            }
            BaseLog.d(TAG, "Resp," + pkt.toString());

            AddFrameResult result = new AddFrameResult(pkt.getSeqId(), uri, null,
                    (pkt.getRespCode() == 0), pkt.getFrameId());
            return result;
        } else if (uri == 496472) {
            AddFrameAfterRespPacket pkt = new AddFrameAfterRespPacket();
            pkt.unmarshall(data);

            if (!checkSessionId(pkt.getSessionId())) {
                BaseLog.e(TAG, String.format("Uri=%s,session is no equal, pack: %s ",
                        WhiteboardUri.getUriName(uri),
                        pkt.toString()));
                return null;
            }
            BaseLog.d(TAG, "Resp," + pkt.toString());

            List<String> frameIds = new ArrayList<>();
            // Collects the returned frame ids in packet order. An empty frame list gives an empty
            // list with the same success flag.
            for (BasicFrameInfo basicFrameInfo : pkt.getFrames()) {
                frameIds.add(basicFrameInfo.getFrameId());
            }

            AddFramesAfterResult result = new AddFramesAfterResult(pkt.getSeqId(), uri, null,
                    (pkt.getRespCode() == 0), frameIds);
            return result;
        }

        // Unmatched uris give null, and CodecManager stores it as the result of the DecodeResult.
        return null;
    }
}
