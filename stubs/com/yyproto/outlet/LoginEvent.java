// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: login events.
// Written from their callers (YYHandlerMgr and the handlers it feeds, the media engine's
// MediaVideoImp); only what they name.
package com.yyproto.outlet;

import com.yyproto.base.ProtoEvent;

/** Events of the login module (modType 0), by eventType. */
public class LoginEvent {

    /** Base of the login events; ctx is the context of the request it answers, if any. */
    public static class LoginBaseEvent extends ProtoEvent {
        public String ctx;

        protected LoginBaseEvent(int eventType) {
            super(0, eventType);
        }

        public String getCtx() {
            return ctx;
        }
    }

    /** The signed-in user of ETMyInfo. */
    public static class UInfo {
        public long uid;

        public long getUid() {
            return uid;
        }
    }

    public static class LoginDCChanged extends LoginBaseEvent {
        public int type;

        public LoginDCChanged() {
            super(7);
        }
    }

    public static class LoginSvcData extends LoginBaseEvent {
        public LoginSvcData() {
            super(8);
        }
    }

    public static class ETMyInfo extends LoginBaseEvent {
        public UInfo uinfo = new UInfo();

        public ETMyInfo() {
            super(11);
        }
    }

    public static class ETListKeyVal extends LoginBaseEvent {
        public ETListKeyVal() {
            super(12);
        }
    }

    public static class ETUInfoLogo extends LoginBaseEvent {
        public ETUInfoLogo() {
            super(13);
        }
    }

    public static class ETIMUInfoKeyVal extends LoginBaseEvent {
        public ETIMUInfoKeyVal() {
            super(15);
        }
    }

    public static class ETUInfoModRes extends LoginBaseEvent {
        public ETUInfoModRes() {
            super(16);
        }
    }

    public static class ETAddSListRes extends LoginBaseEvent {
        public long sid;
        public byte[] nick = new byte[0];

        public ETAddSListRes() {
            super(17);
        }
    }

    public static class ETRemoveSListRes extends LoginBaseEvent {
        public long sid;

        public ETRemoveSListRes() {
            super(18);
        }
    }

    public static class ETLoginKickoff extends LoginBaseEvent {
        public byte[] strReason = new byte[0];
        public int uReason;

        public ETLoginKickoff() {
            super(19);
        }
    }

    public static class ETLoginLinkConnErr extends LoginBaseEvent {
        public ETLoginLinkConnErr() {
            super(20);
        }
    }

    public static class ETMultiReqChannelInfoRes extends LoginBaseEvent {
        public ETMultiReqChannelInfoRes() {
            super(22);
        }
    }

    public static class ETLeaveGuildRes extends LoginBaseEvent {
        public ETLeaveGuildRes() {
            super(23);
        }
    }

    public static class ETMyInfoAnonym extends LoginBaseEvent {
        public ETMyInfoAnonym() {
            super(29);
        }
    }

    public static class ETMyChanList extends LoginBaseEvent {
        public ETMyChanList() {
            super(31);
        }
    }

    public static class LoginResNGEvent extends LoginBaseEvent {
        public int uSrvResCode;
        public byte[] strAuthData;
        public int uMyIp;

        public LoginResNGEvent() {
            super(40);
        }
    }

    public static class ETDebugStatus extends LoginBaseEvent {
        public int status;

        public ETDebugStatus() {
            super(1000);
        }
    }

    public static class ETLoginTransmitData extends LoginBaseEvent {
        public int uri;
        public byte[] payload;

        public ETLoginTransmitData() {
            super(10002);
        }
    }

    public static class ETLoginPingSdkWithDataBinRes extends LoginBaseEvent {
        public byte[] binData;
        public long reqTime;
        public long cppRecvTime;
        public long resTime;
        public int apIp;
        public int apLinkStatus;
        public int rtt;
        public int recvTime;
        public boolean noRes;

        public ETLoginPingSdkWithDataBinRes() {
            super(10005);
        }
    }

    public static class ETLoginReportApRtt extends LoginBaseEvent {
        public ETLoginReportApRtt() {
            super(10006);
        }
    }

    public static class ETGetChannelVpInfo extends LoginBaseEvent {
        public ETGetChannelVpInfo() {
            super(10011);
        }
    }

    public static class ETLoginSessRequestOperRes extends LoginBaseEvent {
        public ETLoginSessRequestOperRes() {
            super(10012);
        }
    }

    public static class ETSpecApType extends LoginBaseEvent {
        public int type;

        public ETSpecApType() {
            super(10004);
        }
    }

    public static class ETWanIPInfoEvent extends LoginBaseEvent {
        public int mWanip;
        public int mIsp;

        public ETWanIPInfoEvent() {
            super(999);
        }
    }
}
