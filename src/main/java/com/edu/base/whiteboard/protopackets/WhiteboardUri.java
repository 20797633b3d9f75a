/*
 * Lists every whiteboard packet uri as an int constant and maps a uri back to its constant name
 * through a table built by reflection over the public int fields. Every packet value here has its
 * low 8 bits equal to 88, the value of SERVICE_SVID; for example 480088 is 1875 × 256 + 88.
 * getUriName uses that layout for uris it does not know, printing the value shifted right by 8.
 */
package com.edu.base.whiteboard.protopackets;

import com.edu.base.base.utils.ReadonlySparseArray;
import com.edu.base.edubase.utils.BaseModelHelper;

/**
 * Most constants are read only through the reflective name table, so the compiler may see them as
 * unused.
 */
@SuppressWarnings("unused")
public final class WhiteboardUri {

    /**
     * Declared above the constants but still filled correctly, because static final int fields
     * with constant values are initialized before this reflective lookup runs.
     */
    static final ReadonlySparseArray<String> UriNames = BaseModelHelper.getNamesOfPublicIntConstFields(WhiteboardUri.class);
    /**
     * Zero is the only value here whose low byte is not 88.
     */
    public static final int kInvalidUri = 0;

    /**
     * Most request and response pairs differ by 256, so after the shift their numbers differ by 1;
     * for example 480088 gives 1875 and 480344 gives 1876.
     */
    public static final int kPacketAddFrameReq = 480088;
    public static final int kPacketAddFrameResp = 480344;
    public static final int kPacketAddFramesAfterReq = 496216;
    public static final int kPacketAddFramesAfterResp = 496472;
    public static final int kPacketBeginClassAckMulticast = 513880;
    public static final int kPacketBeginClassAckReq = 513112;
    public static final int kPacketBeginClassAckResp = 513368;
    public static final int kPacketBeginClassMulticast = 513624;
    public static final int kPacketBeginClassReq = 512600;
    public static final int kPacketBeginClassResp = 512856;
    public static final int kPacketBroadcastOpaqueReq = 487256;
    public static final int kPacketBroadcastOpaqueResp = 487512;
    public static final int kPacketBroadcastRebuildNotice = 488792;
    public static final int kPacketChannelUsersReq = 506968;
    public static final int kPacketChannelUsersResp = 507224;
    public static final int kPacketClassDurationBroadcast = 515672;
    public static final int kPacketClassStatusChangeBroadcast = 519256;
    public static final int kPacketClearPaintReq = 479576;
    public static final int kPacketClearPaintResp = 479832;
    public static final int kPacketCommandReq = 512088;
    public static final int kPacketCommandResp = 512344;
    public static final int kPacketCompereHeartbeat = 487000;
    public static final int kPacketCompereHeartbeatResp = 487768;
    public static final int kPacketControlAduioTranscribeReq = 495704;
    public static final int kPacketControlAduioTranscribeResp = 495960;
    public static final int kPacketCreateSessionReq = 473688;
    public static final int kPacketCreateSessionResp = 473944;
    public static final int kPacketCursorBroadcastReq = 490584;
    public static final int kPacketDeleteFrameReq = 494680;
    public static final int kPacketDeleteFrameResp = 494936;
    public static final int kPacketEndSessionNotice = 482904;
    public static final int kPacketEndSessionReq = 474200;
    public static final int kPacketEndSessionResp = 474456;
    public static final int kPacketExtendInfoReq = 517208;
    public static final int kPacketExtendInfoResp = 517464;
    public static final int kPacketFrameInfo = 477272;
    public static final int kPacketGetClassBreakInfoReq = 519512;
    public static final int kPacketGetClassBreakInfoResp = 519768;
    public static final int kPacketGetFrameInfoNotice = 489560;
    public static final int kPacketGetFrameInfoReq = 489048;
    public static final int kPacketGetFrameInfoResp = 489304;
    public static final int kPacketGoFrameReq = 477528;
    public static final int kPacketGoFrameResp = 477784;
    /**
     * This pair does not follow the adjacent pattern: the request shifts to 1862 and the response
     * to 2022.
     */
    public static final int kPacketHeartbeat = 476760;
    public static final int kPacketHeartbeatResp = 517720;
    public static final int kPacketLoginReq = 475224;
    public static final int kPacketLoginResp = 475480;
    public static final int kPacketLogoutReq = 475736;
    public static final int kPacketLogoutReq2 = 476248;
    public static final int kPacketLogoutResp = 475992;
    /**
     * Shifted right by 8 this gives 4000, well above every packet value listed.
     */
    public static final int kPacketMaxBound = 1024088;
    /**
     * This shares its value with kPacketCreateSessionReq, so the name table holds just one name
     * for 473688.
     */
    public static final int kPacketMinBound = 473688;
    public static final int kPacketPaintReq = 478040;
    public static final int kPacketPaintResp = 478296;
    public static final int kPacketProbeNetworkReq = 495192;
    public static final int kPacketProbeNetworkResp = 495448;
    public static final int kPacketPushFrameInfoReq = 489816;
    public static final int kPacketPushFrameInfoResp = 490072;
    public static final int kPacketPushMessage = 483160;
    public static final int kPacketRebuildSessionNotice = 488024;
    public static final int kPacketRebuildSessionReq = 488280;
    public static final int kPacketRebuildSessionResp = 488536;
    public static final int kPacketRedoReq = 479064;
    public static final int kPacketRedoResp = 479320;
    public static final int kPacketRestoreSessionResp = 494424;
    public static final int kPacketRestoreTopicSessionReq = 494168;
    public static final int kPacketResumeClassReq = 518744;
    public static final int kPacketResumeClassResp = 519000;
    public static final int kPacketShapeOperateInfo = 491864;
    public static final int kPacketShapeOperateReq = 491352;
    public static final int kPacketShapeOperateResp = 491608;
    public static final int kPacketStartClassBreakReq = 518232;
    public static final int kPacketStartClassBreakResp = 518488;
    public static final int kPacketStopClassAckNotice = 515416;
    public static final int kPacketStopClassAckReq = 514648;
    public static final int kPacketStopClassAckResp = 514904;
    public static final int kPacketStopClassMulticast = 515160;
    public static final int kPacketStopClassReq = 514136;
    public static final int kPacketStopClassResp = 514392;
    public static final int kPacketSyncTimeReq = 492632;
    public static final int kPacketSyncTimeResp = 492888;
    public static final int kPacketTranscribeCutBeginNotice = 499288;
    public static final int kPacketTranscribeCutEndNotice = 499544;
    public static final int kPacketUndoReq = 478552;
    public static final int kPacketUndoResp = 478808;
    public static final int kPacketUserAtChannelInfoReq = 507480;
    public static final int kPacketUserAtChannelInfoResp = 507736;
    public static final int kPacketUserInOutBroadcast = 496984;
    public static final int kPacketUserListReq = 497240;
    public static final int kPacketUserListResp = 497496;
    public static final int kPacketUserMessageMulticast = 499032;
    public static final int kPacketUserMessageReq = 498520;
    public static final int kPacketUserMessageResp = 498776;
    public static final int kPacketUserStatusBroadcast = 498264;
    public static final int kPacketUserStatusReq = 497752;
    public static final int kPacketUserStatusResp = 498008;
    public static final int kPacketWhiteboardInfo = 477016;
    public static final int kPacketWhiteboardInfoExtend = 517976;
    /**
     * Equals the low byte found in every packet constant above.
     */
    public static final int SERVICE_SVID = 88;

    private WhiteboardUri() {
        // Throwing here blocks instances even when the constructor is reached by reflection.
        throw new RuntimeException("Should not create instance of WhiteboardUri");
    }

    public static String getUriName(int uri) {
        // A known uri returns its constant name; an unknown one such as 1000 returns "3", which is
        // 1000 shifted right by 8.
        return UriNames.get(uri, String.format("%d", uri >> 8));
    }
}
