/*
 * Contract for translating whiteboard commands into protocol packets, decoding incoming packets by
 * uri into commands or results, and classifying uris as incoming flow or responses.
 */
package com.edu.base.whiteboard.codec;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.models.ProtoPacket;
import com.edu.base.whiteboard.results.ICommandResult;

public interface ICommandCodec {

    boolean canEncode(ICommand command);

    ProtoPacket encode(ICommand command);

    ICommand decodeCommand(byte[] data, int uri);

    ICommandResult decodeResult(byte[] data, int uri);

    boolean isFlowInUri(int uri);

    boolean isRespUri(int uri);

}
