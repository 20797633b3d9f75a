/*
 * Online point-to-point message request. It marshals a list of target uids with an int length
 * prefix, followed by the content as a JSON string.
 */
package com.yy.android.tutor.common.rpc.im;

import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.yyproto.Marshallable;

import java.util.ArrayList;
import java.util.List;

public class P2POnlineMsgReq extends ReqPacket {
    public static final int kUri = 0x20259;

    private List<PlatformUid> toUid;
    private P2pContent content;

    public P2POnlineMsgReq() {
        setUri(kUri);
    }

    public void setToUid(List<PlatformUid> toUid) {
        // Copies the given list, so later changes to the caller's list are not sent. It also drops
        // uids added earlier with addToUid.
        this.toUid = new ArrayList<PlatformUid>(toUid);
    }

    public void addToUid(final PlatformUid uid) {
        if (toUid == null) {
            toUid = new ArrayList<PlatformUid>(2);
        }

        toUid.add(uid);
    }

    public void setContent(final P2pContent content) {
        this.content = content;
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushCollection(toUid, PlatformUid.class, Marshallable.LengthType.E_INT);
        // content must be set before marshalling, or toJson is called on null.
        pushString(content.toJson());
    }
}
