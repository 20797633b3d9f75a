/*
 * Converts the begin-class and stop-class actions between Command2 objects and protocol packets.
 * Outgoing ActionReq commands become request packets stamped with the session, sub-channel and
 * sequence id. Incoming multicasts become ActionReq commands with the matching multicast WAction,
 * and the class-duration broadcast becomes a FlowInCommand. Incoming responses become ActionResp,
 * which is successful only for kRespOK. The URIs in isFlowInUri and isRespUri match the branches
 * of doDecodeCommand and doDecodeResult.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.constants.ResponseCode;
import com.yy.android.tutor.common.rpc.wb.constants.WhiteboardUri;
import com.yy.android.tutor.common.rpc.wb.requests.BeginClassAckMulticastPacket;
import com.yy.android.tutor.common.rpc.wb.requests.BeginClassAckReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.BeginClassMulticastPacket;
import com.yy.android.tutor.common.rpc.wb.requests.BeginClassReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.BroadcastClassInfoPacket;
import com.yy.android.tutor.common.rpc.wb.requests.StopClassAckMulticastPacket;
import com.yy.android.tutor.common.rpc.wb.requests.StopClassAckReqPacket;
import com.yy.android.tutor.common.rpc.wb.requests.StopClassMulticastPacket;
import com.yy.android.tutor.common.rpc.wb.requests.StopClassReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.BeginClassAckRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.BeginClassRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.StopClassAckRespPacket;
import com.yy.android.tutor.common.rpc.wb.respones.StopClassRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.WAction;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.ActionReq;
import com.yy.android.tutor.common.whiteboard.commands.ActionResp;
import com.yy.android.tutor.common.whiteboard.commands.FlowInCommand;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * 上课相关 协议
 */
public class ClassCodec extends CommandCodec {
    private final static String TAG = "TCN:TPro:ClassCodec";
    public ClassCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    public boolean canEncode(Command2 cmd) {
        // Accepts any ActionReq, but doEncode still returns null for actions other than the four
        // class commands.
        return isEqual(ActionReq.class, cmd);
    }

    @Override
    public boolean isFlowInUri(int uri) {
        // These five URIs are exactly the ones doDecodeCommand handles; adding one here without a
        // branch there makes decoding return null.
        switch (uri) {
            case WhiteboardUri.kPacketStopClassAckNotice:
            case WhiteboardUri.kPacketStopClassMulticast:
            case WhiteboardUri.kPacketBeginClassAckMulticast:
            case WhiteboardUri.kPacketBeginClassMulticast:
            case WhiteboardUri.kPacketClassDurationBroadcast:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isRespUri(int uri) {
        // Must stay in step with the branches in doDecodeResult, which returns null for any other
        // URI.
        switch (uri) {
            case WhiteboardUri.kPacketBeginClassResp:
            case WhiteboardUri.kPacketBeginClassAckResp:
            case WhiteboardUri.kPacketStopClassResp:
            case WhiteboardUri.kPacketStopClassAckResp:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected ProtoPacket doEncode(Command2 cmd) {
        ProtoPacket pkt = null;
        if (cmd instanceof ActionReq) {
            ActionReq req = (ActionReq) cmd;
            WAction action = req.action;
            // Each request packet takes the session id and sub-channel id from the base codec,
            // plus the action's request id.
            switch (action.cmd) {
                // 上课 请求
                case WbCmdBeginClass: {
                    BeginClassReqPacket p = new BeginClassReqPacket(
                            getSessionId(),
                            subChannelId());
                    p.req_id = action.reqId;
                    p.msg = action.msg;
                    pkt = p;
                    break;
                }
                // 上课 请求应答
                case WbCmdBeginClassAck: {
                    BeginClassAckReqPacket p = new BeginClassAckReqPacket(
                            getSessionId(),
                            subChannelId());
                    p.req_id = action.reqId;
                    // Ack requests also carry the uid from action.uid and the ack type.
                    p.to_uid = action.uid;
                    p.ack_type = action.ackType;
                    p.msg = action.msg;
                    pkt = p;
                    break;
                }
                // 结束上课 请求
                case WbCmdStopClass: {
                    StopClassReqPacket p = new StopClassReqPacket(
                            getSessionId(),
                            subChannelId());
                    p.req_id = action.reqId;
                    // The stop request sends action.msg as reason_msg, next to the numeric reason.
                    p.reason = action.reason;
                    p.reason_msg = action.msg;
                    pkt = p;
                    break;
                }
                // 结束上课 请求应答
                case WbCmdStopClassAck: {
                    StopClassAckReqPacket p = new StopClassAckReqPacket(
                            getSessionId(),
                            subChannelId());
                    p.req_id = action.reqId;
                    p.to_uid = action.uid;
                    p.ack_type = action.ackType;
                    p.msg = action.msg;
                    pkt = p;
                    break;
                }

                default:
                    // Returns before setSeqId and the log, so unsupported actions produce no
                    // packet.
                    return null;
            }

            // The sequence id travels with the packet; decoded responses return it through
            // p.getSeqId() into ActionResp.
            pkt.setSeqId(cmd.getSeqId());
            Logger.i(TAG, "Out," + pkt.toString());
        }

        return pkt;
    }

    @Override
    protected Command2 doDecodeCommand(byte[] data, int uri) {
        Command2 cmd = null;
        if (WhiteboardUri.kPacketStopClassAckNotice == uri) {
            // Each multicast is unmarshalled and logged, then mapped to the multicast variant of
            // its command, with from_uid, terminal and msg copied into the WAction.
            StopClassAckMulticastPacket p = new StopClassAckMulticastPacket();
            p.unmarshall(data);
            Logger.i(TAG, "In," + p.toString());

            WAction action = new WAction(WAction.Cmd.WbCmdStopClassAckMulticast, p.req_id);
            action.uid = p.from_uid;
            action.terminal = p.terminal;
            // Ack multicasts carry ackType; stop multicasts carry a reason instead.
            action.ackType = p.ack_type;
            action.msg = p.msg;
            cmd = new ActionReq(action, p.getSeqId());
        } else if (WhiteboardUri.kPacketStopClassMulticast == uri) {
            StopClassMulticastPacket p = new StopClassMulticastPacket();
            p.unmarshall(data);
            Logger.i(TAG, "In," + p.toString());

            WAction action = new WAction(WAction.Cmd.WbCmdStopClassMulticast, p.req_id);
            action.uid = p.from_uid;
            action.terminal = p.terminal;
            action.reason = p.reason;
            action.msg = p.msg;
            cmd = new ActionReq(action, p.getSeqId());
        } else if (WhiteboardUri.kPacketBeginClassAckMulticast == uri) {
            BeginClassAckMulticastPacket p = new BeginClassAckMulticastPacket();
            p.unmarshall(data);
            Logger.i(TAG, "In," + p.toString());

            WAction action = new WAction(WAction.Cmd.WbCmdBeginClassAckMulticast, p.req_id);
            action.uid = p.from_uid;
            action.terminal = p.terminal;
            action.ackType = p.ack_type;
            action.msg = p.msg;
            cmd = new ActionReq(action, p.getSeqId());
        } else if (WhiteboardUri.kPacketBeginClassMulticast == uri) {
            BeginClassMulticastPacket p = new BeginClassMulticastPacket();
            p.unmarshall(data);
            Logger.i(TAG, "In," + p.toString());

            WAction action = new WAction(WAction.Cmd.WbCmdBeginClassMulticast, p.req_id);
            action.uid = p.from_uid;
            action.terminal = p.terminal;
            action.msg = p.msg;
            cmd = new ActionReq(action, p.getSeqId());
        } else if (WhiteboardUri.kPacketClassDurationBroadcast == uri) {
            BroadcastClassInfoPacket p = new BroadcastClassInfoPacket();
            p.unmarshall(data);
            // The duration broadcast is neither logged nor turned into a WAction; the whole packet
            // is handed on inside a FlowInCommand.
            cmd = new FlowInCommand(p.getSeqId(), uri, p);
        }

        // Null when the URI matches no branch.
        return cmd;
    }

    @Override
    protected CommandResult doDecodeResult(byte[] data, int uri) {
        ActionResp resp = null;
        if (WhiteboardUri.kPacketBeginClassResp == uri) {
            BeginClassRespPacket p = new BeginClassRespPacket();
            p.unmarshall(data);
            Logger.i(TAG, "Resp," + p.toString());

            WAction action = new WAction(WAction.Cmd.WbCmdBeginClassResp, p.req_id);
            // Only kRespOK counts as success. Any other code still produces an ActionResp,
            // with the flag false.
            resp = new ActionResp(p.getSeqId(), uri, p, p.getRespCode() == ResponseCode.kRespOK, action);
        } else if (WhiteboardUri.kPacketBeginClassAckResp == uri) {
            BeginClassAckRespPacket p = new BeginClassAckRespPacket();
            p.unmarshall(data);
            Logger.i(TAG, "Resp," + p.toString());

            // The same success rule applies here as for the begin-class response.
            WAction action = new WAction(WAction.Cmd.WbCmdBeginClassAckResp, p.req_id);
            resp = new ActionResp(p.getSeqId(), uri, p, p.getRespCode() == ResponseCode.kRespOK, action);
        } else if (WhiteboardUri.kPacketStopClassResp == uri) {
            StopClassRespPacket p = new StopClassRespPacket();
            p.unmarshall(data);
            Logger.i(TAG, "Resp," + p.toString());

            // The stop responses follow the same pattern, each tagged with its own response
            // command.
            WAction action = new WAction(WAction.Cmd.WbCmdStopClassResp, p.req_id);
            resp = new ActionResp(p.getSeqId(), uri, p, p.getRespCode() == ResponseCode.kRespOK, action);
        } else if (WhiteboardUri.kPacketStopClassAckResp == uri) {
            StopClassAckRespPacket p = new StopClassAckRespPacket();
            p.unmarshall(data);
            Logger.i(TAG, "Resp," + p.toString());

            WAction action = new WAction(WAction.Cmd.WbCmdStopClassAckResp, p.req_id);
            resp = new ActionResp(p.getSeqId(), uri, p, p.getRespCode() == ResponseCode.kRespOK, action);
        }
        // Null for any URI not listed in isRespUri.
        return resp;
    }
}
