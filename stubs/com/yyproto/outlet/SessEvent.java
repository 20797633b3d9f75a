// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: channel-session events.
// Written from their callers (YYHandlerMgr and the handlers it feeds, the media engine's
// MediaVideoImp); only what they name.
package com.yyproto.outlet;

import com.yyproto.base.ProtoEvent;

/** Events of the channel-session module (modType 1), by eventType. This app joins no session. */
public class SessEvent {

    public static class ETSessOnText extends ProtoEvent {
        public ETSessOnText() {
            super(1, 3);
        }
    }

    public static class ETChangeFolderRes extends ProtoEvent {
        public int mRes;
        public long mSid;

        public ETChangeFolderRes() {
            super(1, 39);
        }
    }

    public static class ETSessJoinRes extends ProtoEvent {
        public boolean mSuccess;
        public long mRootSid;
        public long mSubSid;

        public ETSessJoinRes() {
            super(1, 10001);
        }
    }

    public static class ETSessOnlineCount extends ProtoEvent {
        public ETSessOnlineCount() {
            super(1, 10006);
        }
    }

    public static class ETGetChInfoKeyVal extends ProtoEvent {
        public ETGetChInfoKeyVal() {
            super(1, 10011);
        }
    }

    public static class ETSessUInfo extends ProtoEvent {
        public ETSessUInfo() {
            super(1, 10012);
        }
    }

    public static class ETSessUInfoPage extends ProtoEvent {
        public ETSessUInfoPage() {
            super(1, 10013);
        }
    }

    public static class ETSessTuoRen extends ProtoEvent {
        public long pid;

        public ETSessTuoRen() {
            super(1, 10014);
        }
    }

    public static class ETGetSubChInfoKeyVal extends ProtoEvent {
        public ETGetSubChInfoKeyVal() {
            super(1, 10015);
        }
    }

    public static class ETSessKickoff extends ProtoEvent {
        public long uid;
        public long sid;
        public long admin;
        public long toCh;
        public int secs;
        public int kickType;

        public ETSessKickoff() {
            super(1, 10016);
        }
    }

    public static class ETSessMultiKick extends ProtoEvent {
        public long mSid;
        public String mKickContext;

        public ETSessMultiKick() {
            super(1, 10017);
        }
    }

    public static class ETSessMultiKickNtf extends ProtoEvent {
        public long mUid;
        public long mSid;
        public long mToCh;
        public byte[] mReason = new byte[0];

        public ETSessMultiKickNtf() {
            super(1, 10018);
        }
    }

    /** A protocol packet of the session for the media engine. */
    public static class ETSessProtoPacket extends ProtoEvent {
        public int uri;
        public byte[] proto;

        public ETSessProtoPacket() {
            super(1, 10031);
        }
    }

    public static class ETTextChatSvcResultRes extends ProtoEvent {
        public ETTextChatSvcResultRes() {
            super(1, 10030);
        }
    }

    public static class ETSessPInfoChanged extends ProtoEvent {
        public ETSessPInfoChanged() {
            super(1, 10032);
        }
    }

    public static class ETSessUserChatCtrl extends ProtoEvent {
        public ETSessUserChatCtrl() {
            super(1, 10040);
        }
    }

    public static class ETSessDisableVoiceText extends ProtoEvent {
        public ETSessDisableVoiceText() {
            super(1, 10041);
        }
    }

    public static class ETSessSetChannelText extends ProtoEvent {
        public ETSessSetChannelText() {
            super(1, 10042);
        }
    }

    public static class ETSessSetUserSpeakable extends ProtoEvent {
        public ETSessSetUserSpeakable() {
            super(1, 10043);
        }
    }

    public static class ETSessUpdateChanelMember extends ProtoEvent {
        public ETSessUpdateChanelMember() {
            super(1, 10044);
        }
    }

    public static class ETSessChannelRolers extends ProtoEvent {
        public ETSessChannelRolers() {
            super(1, 10045);
        }
    }

    public static class ETOneChatText extends ProtoEvent {
        public ETOneChatText() {
            super(1, 10046);
        }
    }

    public static class ETOneChatAuth extends ProtoEvent {
        public ETOneChatAuth() {
            super(1, 10047);
        }
    }

    public static class ETAdminList extends ProtoEvent {
        public ETAdminList() {
            super(1, 10048);
        }
    }

    public static class EUpdateChInfo extends ProtoEvent {
        public EUpdateChInfo() {
            super(1, 10049);
        }
    }

    public static class EKickToSubChannel extends ProtoEvent {
        public EKickToSubChannel() {
            super(1, 10050);
        }
    }

    public static class EKickOffChannel extends ProtoEvent {
        public EKickOffChannel() {
            super(1, 10051);
        }
    }

    public static class ERequestOperRes extends ProtoEvent {
        public ERequestOperRes() {
            super(1, 10052);
        }
    }

    public static class ERecvImg extends ProtoEvent {
        public ERecvImg() {
            super(1, 10053);
        }
    }

    public static class ETPushOnlineUser extends ProtoEvent {
        public ETPushOnlineUser() {
            super(1, 10054);
        }
    }

    public static class ETAddSubChannel extends ProtoEvent {
        public ETAddSubChannel() {
            super(1, 10055);
        }
    }

    public static class ETRemoveSubChannel extends ProtoEvent {
        public ETRemoveSubChannel() {
            super(1, 10056);
        }
    }

    public static class ETPushChannelAdmin extends ProtoEvent {
        public ETPushChannelAdmin() {
            super(1, 10057);
        }
    }

    public static class ETSubChAdminList extends ProtoEvent {
        public ETSubChAdminList() {
            super(1, 10058);
        }
    }

    public static class ETGetSubChannelDisableInfoRes extends ProtoEvent {
        public ETGetSubChannelDisableInfoRes() {
            super(1, 10059);
        }
    }

    public static class ETSessGetUserPermRes extends ProtoEvent {
        public ETSessGetUserPermRes() {
            super(1, 10060);
        }
    }

    public static class ETSessUpdateUserPerm extends ProtoEvent {
        public ETSessUpdateUserPerm() {
            super(1, 10061);
        }
    }
}
