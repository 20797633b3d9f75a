/*
 * Translates class-session actions between WAction-based ActionCommand objects and wire packets.
 * These actions are beginning and stopping class, their acknowledgements, and starting, resuming
 * and querying a break. Outgoing, doEncode switches on the action's cmd, builds the matching
 * request packet with the session id and sub-channel id, copies the action fields it needs and
 * stamps the command's sequence id. Incoming, the packet type is chosen purely by uri: peer
 * multicasts and class broadcasts become commands in doDecodeCommand, and server replies become
 * ActionResult objects in doDecodeResult. isFlowInUri and isRespUri report which uris belong to
 * each group.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.elklog.AppLogUploadManager;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.ActionCommand;
import com.edu.base.whiteboard.commands.wbcommands.FlowInCommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.SessionRequestPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.BeginClassAckMulticastPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.BeginClassMulticastPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.BroadcastClassInfoPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.ClassStatusChangeBroadcastPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.StopClassAckMulticastPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.StopClassMulticastPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.BeginClassAckReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.BeginClassReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.GetClassBreakInfoPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.ResumeClassReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.StartClassBreakReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.StopClassAckReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.StopClassReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.BeginClassAckRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.BeginClassRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.GetClassBreakRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.ResumeClassRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.StartClassBreakRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.StopClassAckRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.StopClassRespPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.ActionResult;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;
import com.edu.base.whiteboard.wbdatas.WAction;

/**
 * 处理上课下课的编解码
 */
public class ClassCodec extends CommandCodec {

    public ClassCodec(Whiteboard wb){
        // The whiteboard is handed to CommandCodec; the break branches below read its config
        // through mWhiteboard to get the server time.
        super(wb);
    }

    @Override
    public boolean canEncode(ICommand command) {
        // Accepts any ActionCommand; which WbCmd values actually produce a packet is decided in
        // doEncode.
        return isEqual(ActionCommand.class, command);
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        // Anything that is not an ActionCommand yields null.
        if(command instanceof ActionCommand){
            ActionCommand csc = (ActionCommand)command;

            SessionRequestPacket pack = null;
            // pack stays null only on the default branch, which returns before pack is used.
            switch (csc.action.cmd){
                case WbCmdBeginClass: {
                    // Every request packet is addressed with the same getSessionId() and
                    // subChannelId() pair; begin-class carries only the request id and message on
                    // top of it.
                    BeginClassReqPacket bcpack = new BeginClassReqPacket(getSessionId(), subChannelId());
                    bcpack.reqId = csc.action.reqId;
                    bcpack.msg = csc.action.msg;
                    pack = bcpack;
                    break;
                }

                case WbCmdBeginClassAck:{
                    BeginClassAckReqPacket bcpack = new BeginClassAckReqPacket(getSessionId(), subChannelId());
                    bcpack.reqId = csc.action.reqId;
                    // The action's uid is sent as the recipient (toUid). On decode, the sender's
                    // fromUid is written back into action.uid, so the same field names a different
                    // party in each direction.
                    bcpack.toUid = csc.action.uid;
                    bcpack.ackType = csc.action.ackType;
                    bcpack.msg = csc.action.msg;
                    pack = bcpack;
                    break;
                }

                case WbCmdStopClass: {
                    StopClassReqPacket spack = new StopClassReqPacket(getSessionId(), subChannelId());
                    spack.reqId = csc.action.reqId;
                    // The action's msg becomes the packet's reasonMsg, next to the numeric reason.
                    spack.reason = csc.action.reason;
                    spack.reasonMsg = csc.action.msg;
                    pack = spack;
                    break;
                }

                case WbCmdStartBreak: {
                    StartClassBreakReqPacket spack =
                            new StartClassBreakReqPacket(getSessionId(), subChannelId(), mWhiteboard.getConfig().getCurrentServerTime());
                    pack = spack;
                    break;
                }


                case WbCmdResumeClass: {
                    ResumeClassReqPacket spack = new ResumeClassReqPacket(getSessionId(), subChannelId(), myUid(), mWhiteboard.getConfig().getCurrentServerTime());
                    pack = spack;
                    break;
                }

                case WbCmdGetBreakInfo: {
                    GetClassBreakInfoPacket sinfo = new GetClassBreakInfoPacket(getSessionId(), subChannelId(), mWhiteboard.getConfig().getCurrentServerTime());
                    pack = sinfo;
                    break;
                }

                case WbCmdStopClassAck: {
                    StopClassAckReqPacket pack2 = new StopClassAckReqPacket(getSessionId(), subChannelId());
                    pack2.reqId = csc.action.reqId;
                    pack2.toUid = csc.action.uid;
                    pack2.ackType = csc.action.ackType;
                    pack2.msg = csc.action.msg;
                    pack = pack2;
                    break;
                }

                default:
                    // Any other WbCmd value is not handled by this codec and produces no packet.
                    return null;
            }

            // The outgoing packet inherits the command's sequence id. Every decoded command or
            // result below is likewise built from its packet's getSeqId.
            pack.setSeqId(command.getSeqId());
            BaseLog.d(TAG, "Out," + pack.toString());
            return pack;
        }
        return null;
    }

    @Override
    protected ICommand doDecodeCommand(byte[] data, int uri) {
        // Each branch unmarshalls the bytes into the packet type tied to that uri and logs it. It
        // then copies the sender's fromUid, the terminal and whatever fields that packet type has
        // into a WAction keyed by the packet's reqId.
        if(uri == 515416){
            StopClassAckMulticastPacket scmpack = new StopClassAckMulticastPacket();
            scmpack.unmarshall(data);
            BaseLog.d(TAG, "In," + scmpack.toString());
            WAction action = new WAction(WAction.WbCmd.WbCmdStopClassAckMulticast, scmpack.reqId);
            action.uid = scmpack.fromUid;
            action.terminal = scmpack.terminal;
            action.ackType = scmpack.ackType;
            action.msg = scmpack.msg;
            return new ActionCommand(action, scmpack.getSeqId());
        }

        if(uri == 515160){
            StopClassMulticastPacket pack = new StopClassMulticastPacket();
            pack.unmarshall(data);
            String msg = "In," + pack.toString();
            BaseLog.d(TAG, msg);
            // The stop-class multicast is also reported through AppLogUploadManager, not only to
            // the local log.
            AppLogUploadManager.shareInstance().normalLog(TAG, msg);
            WAction action = new WAction(WAction.WbCmd.WbCmdStopClassMulticast, pack.reqId);
            action.uid = pack.fromUid;
            action.terminal = pack.terminal;
            action.reason = pack.reason;
            action.msg = pack.msg;
            return new ActionCommand(action, pack.getSeqId());
        }

        // The begin-class ack multicast carries an ackType like the stop-class ack; the plain
        // begin-class multicast below has none.
        if(uri == 513880){
            BeginClassAckMulticastPacket pack = new BeginClassAckMulticastPacket();
            pack.unmarshall(data);
            BaseLog.d(TAG, "In," + pack.toString());
            WAction action = new WAction(WAction.WbCmd.WbCmdBeginClassAckMulticast, pack.reqId);
            action.uid = pack.fromUid;
            action.terminal = pack.terminal;
            action.ackType = pack.ackType;
            action.msg = pack.msg;
            return new ActionCommand(action, pack.getSeqId());
        }

        if(uri == 513624){
            BeginClassMulticastPacket pack = new BeginClassMulticastPacket();
            pack.unmarshall(data);
            BaseLog.d(TAG, "In," + pack.toString());
            WAction action = new WAction(WAction.WbCmd.WbCmdBeginClassMulticast, pack.reqId);
            action.uid = pack.fromUid;
            action.terminal = pack.terminal;
            action.msg = pack.msg;
            return new ActionCommand(action, pack.getSeqId());
        }

        // 课堂信息广播 FlowIn
        if (uri == 515672) {
            BroadcastClassInfoPacket pack = new BroadcastClassInfoPacket();
            pack.unmarshall(data);
            // Class-info and status-change broadcasts are passed on raw inside a FlowInCommand
            // together with the uri, with no WAction and no log line.
            return new FlowInCommand(pack.getSeqId(), uri, pack);
        }

        // 课堂状态变更广播 FlowIn
        if(uri == 519256) {
            ClassStatusChangeBroadcastPacket pack = new ClassStatusChangeBroadcastPacket();
            pack.unmarshall(data);
            return new FlowInCommand(pack.getSeqId(), uri, pack);
        }

        // An unrecognised uri returns null.
        return null;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] data, int uri) {
        if (uri == 512856) {
            BeginClassRespPacket bcrpack = new BeginClassRespPacket();
            bcrpack.unmarshall(data);
            String resp = "Resp," + bcrpack.toString();
            BaseLog.d(TAG, resp);
            AppLogUploadManager.shareInstance().normalLog(TAG, resp);
            WAction action = new WAction(WAction.WbCmd.WbCmdBeginClassResp, bcrpack.reqId);
            // Success means a response code of 0; any other code yields a failed result that still
            // carries the packet. This response is also reported through AppLogUploadManager.
            return new ActionResult(bcrpack.getSeqId(), uri, bcrpack, bcrpack.getRespCode() == 0, action);
        }

        if(uri == 513368){
            BeginClassAckRespPacket pack = new BeginClassAckRespPacket();
            pack.unmarshall(data);
            BaseLog.d(TAG, "Resp," + pack.toString());
            WAction action = new WAction(WAction.WbCmd.WbCmdBeginClassAckResp, pack.reqId);
            return new ActionResult(pack.getSeqId(), uri, pack, pack.getRespCode() == 0, action);
        }

        if(uri == 514392){
            StopClassRespPacket pack = new StopClassRespPacket();
            pack.unmarshall(data);
            BaseLog.d(TAG, "Resp," + pack.toString());
            WAction action = new WAction(WAction.WbCmd.WbCmdStopClassResp, pack.reqId);
            return new ActionResult(pack.getSeqId(), uri, pack, pack.getRespCode() == 0, action);
        }

        if(uri == 514904){
            StopClassAckRespPacket pack = new StopClassAckRespPacket();
            pack.unmarshall(data);
            BaseLog.d(TAG, "Resp," + pack.toString());
            WAction action = new WAction(WAction.WbCmd.WbCmdStopClassAckResp, pack.reqId);
            return new ActionResult(pack.getSeqId(), uri, pack, pack.getRespCode() == 0, action);
        }

        if (518488 == uri) {
            StartClassBreakRespPacket resp = new StartClassBreakRespPacket();
            resp.unmarshall(data);
            BaseLog.d(TAG, "Resp," + resp.toString());

            // Break responses have no request id, so their WAction is built with a null reqId.
            WAction action = new WAction(WAction.WbCmd.WbCmdStartBreakResp, null);

            return new ActionResult(resp.getSeqId(),
                    uri, resp, resp.getRespCode() == 0, action);
        }

        if (519000 == uri) {
            ResumeClassRespPacket resp = new ResumeClassRespPacket();
            resp.unmarshall(data);
            BaseLog.d(TAG, "Resp," + resp.toString());

            WAction action = new WAction(WAction.WbCmd.WbCmdResumeClassResp, null);

            return new ActionResult(resp.getSeqId(),
                    uri, resp, resp.getRespCode() == 0, action);
        }

        if (519768 == uri) {
            GetClassBreakRespPacket resp = new GetClassBreakRespPacket();
            resp.unmarshall(data);
            BaseLog.d(TAG, "Resp," + resp.toString());

            WAction action = new WAction(WAction.WbCmd.WbCmdGetBreakInfoResp, null);

            return new ActionResult(resp.getSeqId(),
                    uri, resp, resp.getRespCode() == 0, action);
        }
        // Unknown uris give null.
        return null;
    }

    @Override
    public boolean isRespUri(int uri) {
        // Returns true only for the uris listed here; flow-in uris and any others give false.
        return uri == 512856 ||
               uri == 513368 ||
               uri == 514392 ||
               uri == 514904 ||
               519768 == uri ||
               518488 == uri ||
               519000 == uri;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        // These are exactly the six uris that doDecodeCommand recognises, so every uri reported as
        // flow-in has a decoding branch.
        return uri == 515416 ||
               uri == 515160 ||
               uri == 513880 ||
               uri == 513624 ||
               uri == 515672 ||
               uri == 519256;
    }

    /**
     * Declared last but, being static, it is usable by every method above.
     */
    private static final String TAG = "TCN:TPro:ClassCodec";
}
