// Stand-in for the maker's yyproto SDK (com.yyproto), which no registry serves: service
// requests. Written from its callers (channel commands, YyChannel, EduProto).
package com.yyproto.outlet;

/** Requests of ISvc.sendRequest. */
public class SvcRequest {

    public abstract static class SvcBaseReq {
    }

    /** A group to join or leave: its type (e.g. 1 channel, 2 sub-channel) and id. */
    public static class UserGroupIdAndType {
        public int mGroupType;
        public long mGroupId;
    }

    public static class SvcSubscribeReq extends SvcBaseReq {
        public final int[] mSvcTypes;

        public SvcSubscribeReq(int[] svcTypes) {
            mSvcTypes = svcTypes;
        }
    }

    public static class SvcCancelSubscribeReq extends SvcBaseReq {
        public final int[] mSvcTypes;

        public SvcCancelSubscribeReq(int[] svcTypes) {
            mSvcTypes = svcTypes;
        }
    }

    public static class SvcJoinGroupReq extends SvcBaseReq {
        public final UserGroupIdAndType[] mGroups;

        public SvcJoinGroupReq(UserGroupIdAndType[] groups) {
            mGroups = groups;
        }
    }

    public static class SvcLeaveGroupReq extends SvcBaseReq {
        public final UserGroupIdAndType[] mGroups;

        public SvcLeaveGroupReq(UserGroupIdAndType[] groups) {
            mGroups = groups;
        }
    }

    /** Data of one service type for the clients of a channel (sid). */
    public static class SvcDataReq extends SvcBaseReq {
        public final int mSvcType;
        public final long mSid;
        public final byte[] mData;

        public SvcDataReq(int svcType, long sid, byte[] data) {
            mSvcType = svcType;
            mSid = sid;
            mData = data;
        }
    }
}
