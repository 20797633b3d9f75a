package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.rpc.wb.requests.ExtendInfoReqPacket;
import com.yy.android.tutor.common.rpc.wb.respones.ExtendInfoRespPacket;
import com.yy.android.tutor.common.utils.Logger;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.ExtendInfoCommand;
import com.yy.android.tutor.common.whiteboard.commands.ExtendInfoResult;
import com.yy.android.tutor.common.whiteboard.models.SequenceCounter;
import com.yy.android.tutor.common.whiteboard.models.WhiteboardConfig;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * Package-private; created by CodecManager.
 */
class ExtendInfoCodec extends CommandCodec {
	
	private static final String TAG = "TCN:TPro:ExtendInfoCodec";

    private final SequenceCounter mSequenceBuilder = new SequenceCounter();

    public ExtendInfoCodec(Whiteboard whiteboard) {
        super(whiteboard);
    }
    
	@Override
	public boolean canEncode(Command2 command) {
		return isEqual(ExtendInfoCommand.class, command);
	}

	@Override
	public boolean isFlowInUri(int uri) {
		return (517208 == uri);
	}

	@Override
	public boolean isRespUri(int uri) {
		return (517464 == uri);
	}

	@Override
	protected ProtoPacket doEncode(Command2 command) {
		ExtendInfoReqPacket drpk = null;
        // Returns null when the whiteboard has no session or no config.
        Session2 session = mWhiteboard.getSession();
        if (session == null) {
        	Logger.error(TAG, "session is null.");
        	return null;
        }
        WhiteboardConfig config = mWhiteboard.getConfig();
        if (config == null) {
        	Logger.error(TAG, "Config is null.");
        	return null;
        }
		// canEncode accepts ExtendInfoCommand and its subclasses, so commands routed by
		// CodecManager pass this check. Anything else yields null.
		if (command instanceof ExtendInfoCommand) {
			ExtendInfoCommand ec = (ExtendInfoCommand)command;
			drpk = new ExtendInfoReqPacket(subChannelId(), ec.getInfoType(), ec.getInfo());
	        Logger.info(TAG, "Out," + drpk.toString());
		}
		
		return drpk;
	}

	@Override
	protected Command2 doDecodeCommand(byte[] content, int uri) {
		ExtendInfoCommand res = null;
		if (517208 == uri) {
			ExtendInfoReqPacket ds = new ExtendInfoReqPacket();
			ds.unmarshall(content);
			Logger.info(TAG, "In," + ds.toString());
			res = new ExtendInfoCommand(ds.getInfoType(), ds.getInfo());
		}
		
		return res;
	}

	@Override
	protected CommandResult doDecodeResult(byte[] content, int uri) {
		ExtendInfoResult res = null;
		if (517464 == uri) {
			ExtendInfoRespPacket dr = new ExtendInfoRespPacket();
			dr.unmarshall(content);
			Logger.info(TAG, "Resp," + dr.toString());
			// Always marked successful; no response code is read from the packet.
			res = new ExtendInfoResult(dr.getSeqId(), uri, dr, true,
					dr.getInfoType(), dr.getInfo());
		}
		return res;
	}
}
