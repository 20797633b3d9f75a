package com.media.callback;

public final class ModuleParams
{

    public ModuleParams(int moduleName, long messageId, int payloadLength)
    {

    }

}
