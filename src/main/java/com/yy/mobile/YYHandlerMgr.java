/*
 * Fans protocol events out to registered handlers as numbered messages. A single shared
 * YYHandlerMgr is reached through instance(), and handlers join and leave with add and remove.
 * onEvent, called with each ProtoEvent, picks a message code from the event's module type and
 * event type and passes it to notify2UIThread. That method walks the handler set and sends a
 * Message with the code and payload to each handler that accepts the code. Events with an unlisted
 * module or event type are dropped without any message, and a few kinds are also written to the
 * log.
 */
package com.yy.mobile;

import android.os.Message;

import com.duowan.mobile.utils.YLog;
import com.yyproto.base.ISessWatcher;
import com.yyproto.base.IWatcher;
import com.yyproto.base.ProtoEvent;
import com.yyproto.outlet.LoginEvent;
import com.yyproto.outlet.ReportEvent;
import com.yyproto.outlet.SessEvent;
import com.yyproto.outlet.SessMicEvent;
import com.yyproto.outlet.SvcEvent;

import java.util.concurrent.CopyOnWriteArraySet;

public class YYHandlerMgr implements ISessWatcher, IWatcher {

    /**
     * Created lazily by instance() and never reset, so all callers share one handler set.
     */
    private static YYHandlerMgr m_instance = null;
    /**
     * Copy-on-write set: dispatch iterates over a snapshot, so a handler added or removed while
     * notify2UIThread is looping does not disturb that loop and causes no
     * ConcurrentModificationException. Adding the same handler twice keeps one entry, judged by
     * equals.
     */
    private CopyOnWriteArraySet<YYHandler> mHandlers = new CopyOnWriteArraySet<YYHandler>();

    /**
     * The first call builds the instance, and every later call returns that same object.
     */
    public static YYHandlerMgr instance() {
        if (m_instance == null) {
            m_instance = new YYHandlerMgr();
        }
        return m_instance;
    }

    /**
     * Registration is what makes a handler eligible for dispatch; until then notify2UIThread skips
     * it.
     */
    public void add(YYHandler handler) {
        mHandlers.add(handler);
    }

    /**
     * Removing a handler that was never added leaves the set unchanged.
     */
    public void remove(YYHandler handler) {
        mHandlers.remove(handler);
    }

    /**
     * Passing null as the varargs argument passes a null array, so handlers receive message.obj
     * equal to null, as in the report link-not-ready case below.
     */
    public boolean notify2UIThread(int what) {
        return notify2UIThread(what, null);
    }

    /**
     * Sends the code to each registered handler whose canHandleMessage accepts it, and each gets
     * its own Message from obtainMessage. The result is true whether or not any handler took the
     * message.
     */
    public boolean notify2UIThread(int what, Object... obj) {
        for (YYHandler handler : mHandlers) {
            if (handler.canHandleMessage(what)) {
                Message message = handler.obtainMessage();
                message.what = what;
                // obj is the varargs array itself, not its first element. For example,
                // notify2UIThread(20001, joinRes) gives handlers an Object[] of length one holding
                // joinRes, so receivers must index into the array.
                message.obj = obj;
                handler.sendMessage(message);
            }
        }

        return true;
    }

    // Module types: 0 login, 1 session, 3 log report, 4 service
    @Override
    public void onEvent(ProtoEvent event) {
        // Each branch casts the event to the class expected for its event type before sending. If
        // an event's class does not match its type code, the cast throws ClassCastException out of
        // onEvent and no message is sent for that event.
        if (event.modType() == 0) {
            // Login codes mostly follow 10000 plus the event type, so event 11 becomes 10011 and
            // 31 becomes 10031. The exceptions are 10002 to 10020, 20 to 10021, 40 to 110004 and
            // 1000 to 11000. Events 10005 to 10012 map to 100000 plus the type, so 10006 becomes
            // 110006.
            switch (event.eventType()) {
                case 7:
                    // Only the type field is sent here, not the event object, so handlers see that
                    // value wrapped in the one-element array.
                    notify2UIThread(10007, ((LoginEvent.LoginDCChanged) event).type);
                    break;
                case 8:
                    notify2UIThread(10008, (LoginEvent.LoginSvcData) event);
                    break;
                case 40:
                    notify2UIThread(110004, (LoginEvent.LoginResNGEvent) event);
                    break;
                case 10002:
                    LoginEvent.ETLoginTransmitData transmitData = (LoginEvent.ETLoginTransmitData) event;
                    notify2UIThread(10020, transmitData);
                    YLog.info("YYSDK","ETLOGIN_TRANSMIT_DATA uri=" + transmitData.uri);
                    break;
                case 1000:
                    notify2UIThread(11000, ((LoginEvent.ETDebugStatus) event).status);
                    break;
                case 11:
                    notify2UIThread(10011, ((LoginEvent.ETMyInfo) event));
                    break;
                case 12:
                    notify2UIThread(10012, ((LoginEvent.ETListKeyVal) event));
                    break;
                case 13:
                    notify2UIThread(10013, ((LoginEvent.ETUInfoLogo) event));
                    break;
                case 16:
                    notify2UIThread(10016, ((LoginEvent.ETUInfoModRes) event));
                    break;
                case 15:
                    notify2UIThread(10015, ((LoginEvent.ETIMUInfoKeyVal) event));
                    break;
                case 17:
                    LoginEvent.ETAddSListRes addSListRes=(LoginEvent.ETAddSListRes) event;
                    notify2UIThread(10017,addSListRes);
                    // The nick field is turned into a String only for the log text; handlers still
                    // receive the whole event under 10017.
                    YLog.info("YYSDK","ETLOGIN_ADD_SLIST_RES sid="+addSListRes.sid+" nick="+(new String(addSListRes.nick)));
                    break;
                case 18:
                    LoginEvent.ETRemoveSListRes removeSListRes=(LoginEvent.ETRemoveSListRes)event;
                    notify2UIThread(10018,removeSListRes);
                    YLog.info("YYSDK","ETLOGIN_REMOVE_SLIST_RES sid="+removeSListRes.sid);
                    break;
                case 19:
                    LoginEvent.ETLoginKickoff kickoff=(LoginEvent.ETLoginKickoff) event;
                    notify2UIThread(10019,kickoff);
                    // The reason is logged both as text built from strReason and as the numeric
                    // uReason, while the full kickoff event goes to handlers under 10019.
                    YLog.info("YYSDK","ETLoginKickoff reason="+(new String(kickoff.strReason))+" uReason="+kickoff.uReason);
                    break;
                case 29:
                    notify2UIThread(10029,(LoginEvent.ETMyInfoAnonym)event);
                    break;
                case 31: // 服务器推送我的频道列表
                    notify2UIThread(10031, (LoginEvent.ETMyChanList) event);
                    break;
                case 23:
                    notify2UIThread(10023, (LoginEvent.ETLeaveGuildRes) event);
                    break;
                case 20:
                    // Event 20 is sent as 10021, and 10020 carries the transmit-data event above,
                    // so the two stay distinct for handlers.
                    notify2UIThread(10021, (LoginEvent.ETLoginLinkConnErr) event);
                    break;
                case 22:
                    notify2UIThread(10022, (LoginEvent.ETMultiReqChannelInfoRes) event);
                    break;
                case 10005:
                    notify2UIThread(110005, (LoginEvent.ETLoginPingSdkWithDataBinRes) event);
                    break;
                case 10006:
                    notify2UIThread(110006, (LoginEvent.ETLoginReportApRtt) event);
                    break;
                case 10011:
                    notify2UIThread(110011, (LoginEvent.ETGetChannelVpInfo) event);
                    break;
                case 10012:
                    notify2UIThread(110012, (LoginEvent.ETLoginSessRequestOperRes) event);
                    break;
                // Unlisted login event types send no message and write no log.
                default:
                    break;
            }
        } else if (event.modType() == 1) {
            // Session codes follow 10000 plus the event type for most cases, so event 10046
            // becomes 20046. Event 3 becomes 20003, event 39 becomes 20039, and mic events go out
            // as 20002.
            switch (event.eventType()) {
                case 10001:
                    notify2UIThread(20001, (SessEvent.ETSessJoinRes) event);
                    break;
                case 3:
                    notify2UIThread(20003, (SessEvent.ETSessOnText) event);
                    break;
                case 10002:
                    // The mic event is logged with its subtype before filtering, so every mic
                    // event appears in the log even when no message follows.
                    SessMicEvent.ETSessMic sessMic = (SessMicEvent.ETSessMic) event;
                    YLog.info("YYSDK","EVENT_SESS_MIC MicEvtType=" + sessMic.micEvtType());
                    // Only subtypes 3 to 21 and 23 reach handlers, all under the single code
                    // 20002; subtypes such as 1, 2 or 22 fall through and are dropped. Handlers
                    // that need the subtype must read micEvtType from the payload.
                    switch (sessMic.micEvtType()) {
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 23:
                            notify2UIThread(20002, sessMic);
                            break;
                    }
                    // Ends the outer case, since the inner break only leaves the subtype switch.
                    // Without it, control would fall into the online-count case and cast the mic
                    // event to ETSessOnlineCount.
                    break;
                case 10006:
                    notify2UIThread(20006, (SessEvent.ETSessOnlineCount) event);
                    break;
                case 10012:
                    notify2UIThread(20012, (SessEvent.ETSessUInfo) event);
                    break;
                case 10013:
                    notify2UIThread(20013, (SessEvent.ETSessUInfoPage) event);
                    break;
                case 10016:
                    notify2UIThread(20016, (SessEvent.ETSessKickoff) event);
                    break;
                case 10017:
                    SessEvent.ETSessMultiKick multiKick = (SessEvent.ETSessMultiKick) event;
                    YLog.info("YYSDK","ETSessMultiKick sid="+multiKick.mSid+" context="+multiKick.mKickContext);
                    notify2UIThread(20017, multiKick);
                    break;
                case 10018:
                    SessEvent.ETSessMultiKickNtf multiKickNtf = (SessEvent.ETSessMultiKickNtf) event;
                    // The multi-kick notice is logged before dispatch, with mReason turned into
                    // text; handlers get the whole event under 20018.
                    YLog.info("YYSDK","ETSessMultiKickNtf uid="+multiKickNtf.mUid+" sid="+multiKickNtf.mSid+" toCh="+multiKickNtf.mToCh+" reason="+(new String(multiKickNtf.mReason)));
                    notify2UIThread(20018, multiKickNtf);
                    break;
                case 10014:
                    notify2UIThread(20014, (SessEvent.ETSessTuoRen) event);
                    break;
                case 10046:
                    notify2UIThread(20046, (SessEvent.ETOneChatText) event);
                    break;
                case 10047:
                    notify2UIThread(20047, (SessEvent.ETOneChatAuth) event);
                    break;
                case 10040:
                    notify2UIThread(20040, (SessEvent.ETSessUserChatCtrl) event);
                    break;
                case 10041:
                    notify2UIThread(20041, (SessEvent.ETSessDisableVoiceText) event);
                    break;
                case 10042:
                    notify2UIThread(20042, (SessEvent.ETSessSetChannelText) event);
                    break;
                case 10043:
                    notify2UIThread(20043, (SessEvent.ETSessSetUserSpeakable) event);
                    break;
                case 10044:
                    notify2UIThread(20044, (SessEvent.ETSessUpdateChanelMember) event);
                    break;
                case 10045:
                    notify2UIThread(20045, (SessEvent.ETSessChannelRolers) event);
                    break;
                case 10048:
                    notify2UIThread(20048, (SessEvent.ETAdminList) event);
                    break;
                case 10049:
                    notify2UIThread(20049, (SessEvent.EUpdateChInfo) event);
                    break;
                case 10050:
                    notify2UIThread(20050, (SessEvent.EKickToSubChannel) event);
                    break;
                case 10051:
                    notify2UIThread(20051, (SessEvent.EKickOffChannel) event);
                    break;
                case 10052:
                    notify2UIThread(20052, (SessEvent.ERequestOperRes) event);
                    break;
                case 10053:
                    notify2UIThread(20053, (SessEvent.ERecvImg) event);
                    break;
                case 10054:
                    notify2UIThread(20054, (SessEvent.ETPushOnlineUser) event);
                    break;
                case 10055:
                    notify2UIThread(20055, (SessEvent.ETAddSubChannel) event);
                    break;
                case 10056:
                    notify2UIThread(20056, (SessEvent.ETRemoveSubChannel) event);
                    break;
                case 10011:
                    notify2UIThread(20011, (SessEvent.ETGetChInfoKeyVal) event);
                    break;
                case 10015:
                    notify2UIThread(20015, (SessEvent.ETGetSubChInfoKeyVal) event);
                    break;
                case 10057:
                    notify2UIThread(20057, (SessEvent.ETPushChannelAdmin) event);
                    break;
                case 10058:
                    notify2UIThread(20058, (SessEvent.ETSubChAdminList) event);
                    break;
                case 10059:
                    notify2UIThread(20059, (SessEvent.ETGetSubChannelDisableInfoRes) event);
                    break;
                case 10030:
                    notify2UIThread(20030, (SessEvent.ETTextChatSvcResultRes) event);
                    break;
                case 39:
                    notify2UIThread(20039, (SessEvent.ETChangeFolderRes) event);
                    break;
                case 10032:
                    notify2UIThread(20032, (SessEvent.ETSessPInfoChanged) event);
                    break;
                case 10060:
                    notify2UIThread(20060, (SessEvent.ETSessGetUserPermRes) event);
                    break;
                case 10061:
                    notify2UIThread(20061, (SessEvent.ETSessUpdateUserPerm) event);
                    break;
                default:
                    break;
            }
        } else if (event.modType() == 4) {
            // Service events keep their event type as the code, except event 4, which is sent as
            // 3. These codes are single digits, well below the login, session and report ranges.
            switch (event.eventType()) {
                case 1:
                    notify2UIThread(1, (SvcEvent.ETSvcData) event);
                    break;
                case 4:
                    notify2UIThread(3, (SvcEvent.ETSvcChannelState) event);
                    break;
                case 5:
                    notify2UIThread(5, (SvcEvent.ETSvcOperateRes) event);
                    break;
                case 6:
                    notify2UIThread(6, (SvcEvent.ETSvcBulliteServiceRes) event);
                    break;
                case 7:
                    notify2UIThread(7, (SvcEvent.ETSvcBulliteUpdateBrocast) event);
                    break;
                default:
                    break;
            }
        } else if (event.modType() == 3) {
            // Report codes are 30000 plus the event type, so event 4 becomes 30004 and event 7
            // becomes 30007.
            switch (event.eventType()) {
                case 1:
                    ReportEvent.ETCrashSig crashSig = (ReportEvent.ETCrashSig) event;
                    // Only the signal value is sent, so handlers receive it inside a one-element
                    // array rather than the ETCrashSig object.
                    notify2UIThread(30001, crashSig.signal);
                    YLog.info("YYSDK","ETREPORT_CRASH_SIG signal="+crashSig.signal);
                    break;
                case 3:
                    ReportEvent.ETStatus msgStatus = (ReportEvent.ETStatus) event;
                    // As with the crash signal, only the status field goes to handlers, not the
                    // ETStatus event.
                    notify2UIThread(30003, msgStatus.status);
                    YLog.info("YYSDK","ETREPORT_STATUS status="+msgStatus.status);
                    break;
                case 4:
                    ReportEvent.ETReportTimeout reportTimeout = (ReportEvent.ETReportTimeout) event;
                    notify2UIThread(30004, reportTimeout);
                    YLog.info("YYSDK","ETREPORT_PROTO_TO context="+reportTimeout.context);
                    break;
                case 7:
                    ReportEvent.ETReportUserActiveStats activeStats = (ReportEvent.ETReportUserActiveStats) event;
                    notify2UIThread(30007, activeStats);
                    YLog.info("YYSDK","onUserActiveStats");
                    break;
                case 6:
                    // Sent with no payload through the one-argument overload, so handlers get
                    // message.obj as null and must act on the code alone.
                    notify2UIThread(30006);
                    YLog.info("YYSDK","ETREPORT_LINK_NOT_READY");
                    break;
                default:
                    break;
            }
        }
    }

}
