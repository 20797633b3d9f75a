/*
 * Push point-to-point message request with the same layout as the online variant: the target uid
 * list with an int length prefix, then the content as a JSON string.
 */
package com.yy.android.tutor.common.rpc.im;

import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;
import java.util.List;

public class P2PPushMsgReq extends ReqPacket {
    public static final int kUri = 0x2025D;
    private List<PlatformUid> toUid;
    private P2pContent content;

    public P2PPushMsgReq() {
        setUri(kUri);
    }

    public void setToUid(List<PlatformUid> toUid) {
        this.toUid = new ArrayList<PlatformUid>(toUid);
    }

    public void setContent(final P2pContent content) {
        this.content = content;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushCollection(toUid, PlatformUid.class, Marshallable.LengthType.E_INT);
        // content must be set before marshalling, since toJson is called on it.
        pushString(content.toJson());
    }
}
