/*
 * Converts whiteboard session commands into request packets and turns incoming session packets
 * back into commands or results. On the way out, doEncode builds a create or restore request from
 * the command's timing fields and the current media app id, and copies the command's sequence id
 * onto the packet. On the way in, the uri picks the packet class. Broadcast notices become
 * FlowInCommand objects bound to this codec's whiteboard, and create or restore replies become
 * CreateSessionResult objects that carry the reply's sequence id. isFlowInUri, isRespUri and
 * canEncode report which uris and command classes this codec claims.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.edubase.BaseSharedObjects;
import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.commands.wbcommands.CreateSessionCommand;
import com.edu.base.whiteboard.commands.wbcommands.FlowInCommand;
import com.edu.base.whiteboard.commands.wbcommands.RestoreSessionCommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.EndSessionNoticePacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.WhiteboardInfoExtendPacket;
import com.edu.base.whiteboard.protopackets.multicastpacket.WhiteboardInfoPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.CreateSessionReqPacket;
import com.edu.base.whiteboard.protopackets.reqpacket.RestoreSessionReqPacket;
import com.edu.base.whiteboard.protopackets.resppacket.CreateSessionRespPacket;
import com.edu.base.whiteboard.protopackets.resppacket.RestoreSessionRespPacket;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.results.wbresults.CreateSessionResult;
import com.edu.base.whiteboard.views.whitboard.Whiteboard;

public class SessionCodec extends CommandCodec {
    private static final String TAG = "TCN:TPro:SessionCodec";

    public SessionCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }

    @Override
    protected ProtoPacket doEncode(ICommand command) {
        // Only CreateSessionCommand and RestoreSessionCommand produce a packet. Any other command
        // falls through and yields null.
        if (command instanceof  CreateSessionCommand){
            CreateSessionCommand createSessionCommand = (CreateSessionCommand)command;
            // The media app id is read from the shared current config at encode time and sent as
            // its decimal string.
            CreateSessionReqPacket packet = new CreateSessionReqPacket(subChannelId(),
                    createSessionCommand.timestamp,
                    createSessionCommand.getTopicJson(),
                    createSessionCommand.estimatedBeginTime,
                    createSessionCommand.estimatedEndTime,
                    String.valueOf(BaseSharedObjects.INSTANCE.getCurrentConfig().getMediaAppId()));
            // The packet takes the command's sequence id, and the decoded reply's sequence id is
            // passed into the result.
            packet.setSeqId(createSessionCommand.getSeqId());
            BaseLog.d(TAG, "Out," + packet.toString());
            return packet;
        }else if (command instanceof  RestoreSessionCommand){
            RestoreSessionCommand restoreSessionCommand = (RestoreSessionCommand)command;
            // The restore request carries the existing sessionId in place of the topic JSON.
            // Otherwise it takes the same timing fields and app id as a create request.
            RestoreSessionReqPacket packet = new RestoreSessionReqPacket(subChannelId(),restoreSessionCommand.sessionId,restoreSessionCommand.timestamp, restoreSessionCommand.estimatedBeginTime, restoreSessionCommand.estimatedEndTime,String.valueOf(BaseSharedObjects.INSTANCE.getCurrentConfig().getMediaAppId()));
            packet.setSeqId(restoreSessionCommand.getSeqId());
            BaseLog.d(TAG, "Out," + packet.toString());
            return packet;
        }
        return null;
    }

    @Override
    protected ICommand doDecodeCommand(byte[] msg, int uri) {
        // The packet is unmarshalled unchanged and wrapped whole in a FlowInCommand together with
        // its own sequence id and the uri, so consumers read the packet itself.
        if (uri == 477016) {
            WhiteboardInfoPacket res = new WhiteboardInfoPacket();
            res.unmarshall(msg);
            BaseLog.d(TAG, "In," + res.toString());

            FlowInCommand command = new FlowInCommand(res.getSeqId(), uri, res);
            // Binds the command to the whiteboard this codec was built with.
            command.setWhiteboard(mWhiteboard);

            return command;
        }
        else if (uri == 482904) {
            EndSessionNoticePacket res = new EndSessionNoticePacket();
            res.unmarshall(msg);
            BaseLog.d(TAG, "In," + res.toString());

            FlowInCommand command = new FlowInCommand(res.getSeqId(), uri, res);
            command.setWhiteboard(mWhiteboard);

            return command;
        }else if (uri==517976){
            WhiteboardInfoExtendPacket res = new WhiteboardInfoExtendPacket();
            res.unmarshall(msg);
            BaseLog.d(TAG, "In," + res.toString());

            FlowInCommand command = new FlowInCommand(res.getSeqId(), uri, res);
            command.setWhiteboard(mWhiteboard);

            return command;

        }
        // An unrecognised uri yields null, and no packet is parsed.
        return null;
    }

    @Override
    protected ICommandResult doDecodeResult(byte[] msg, int uri){
        if (uri == 473944) {
            CreateSessionRespPacket res = new CreateSessionRespPacket();
            res.unmarshall(msg);
            BaseLog.d(TAG, "Resp," + res.toString());

            short code = res.getRespCode();
            // Response codes 0, 1 and 3 all count as success. For example, a code of 2 gives
            // bSuccess false, but a result holding the packet is still returned.
            boolean bSuccess = (code == 0 || code == 3 || code == 1);
            return new CreateSessionResult(res.getSeqId(), uri, res, bSuccess);
        }
        else if (uri == 494424) {
            RestoreSessionRespPacket res = new RestoreSessionRespPacket();
            res.unmarshall(msg);
            BaseLog.d(TAG, "Resp," + res.toString());

            short code = res.getRespCode();
            boolean bSuccess = (code == 0 || code == 3 || code == 1);
            // The restore reply is wrapped in a CreateSessionResult too, with the same success
            // rule of 0, 1 or 3.
            return new CreateSessionResult(res.getSeqId(), uri, res, bSuccess);
        }
        return null;
    }

    @Override
    public boolean isFlowInUri(int uri) {
        // Only these two uris are reported as flow-in here.
        return uri == 477016 || uri == 482904;
    }

    @Override
    public boolean isRespUri(int uri) {
        return uri == 473944 || uri == 494424;
    }


    @Override
    public boolean canEncode(ICommand command) {
        // Matches only the two session command classes that doEncode handles.
        return isEqual(CreateSessionCommand.class, command)||isEqual(RestoreSessionCommand.class, command);
    }
}
