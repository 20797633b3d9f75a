/*
 * Contract for the whiteboard codecs: commands are encoded into packets, inbound payloads are
 * decoded by uri into commands or results, and three predicates report which commands and uris a
 * codec handles.
 */
package com.yy.android.tutor.common.rpc.wb.codecs;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.yyproto.ProtoPacket;

/**
 * 命令编/解码接口
 */
public interface ICommandCodec {

    public ProtoPacket encode(Command2 cmd);

    public Command2 decodeCommand(byte[] buffer, int uri);

    public CommandResult decodeResult(byte[] buffer, int uri);

    public boolean canEncode(Command2 cmd);

    public boolean isFlowInUri(int uri);

    public boolean isRespUri(int uri);

}
