package com.media.callback;

import com.yyproto.base.ProtoPacket;

public class IntTrailerPacket extends ProtoPacket
{
  @Override
  public void unmarshall(byte[] buffer)
  {
    // Base fields precede the trailing int, so they must be read first.
    super.unmarshall(buffer);
    // trailing int is read and discarded
    popInt();
  }
}
