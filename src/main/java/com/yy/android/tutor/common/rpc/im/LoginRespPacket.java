/*
 * Login reply carrying the heartbeat interval and a list of per-platform entries.
 */
package com.yy.android.tutor.common.rpc.im;

import com.yy.android.tutor.common.rpc.Platform;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;
import java.util.List;

public class LoginRespPacket extends RespPacket {
    public static final int kUri = 0x10003;

    private int heartbeatInterval;
    public List<Platform> platform_info = new ArrayList<Platform>();

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    @Override
    protected void onUnmarshall() {
        super.onUnmarshall();
        heartbeatInterval = popInt();
        // The list is read with a short length prefix and utf-8 strings, and it replaces the list
        // made by the field initializer.
        platform_info = (ArrayList) popCollection(ArrayList.class, Platform.class, Marshallable.LengthType.E_SHORT,
                "utf-8");
    }
}
