// Local stand-in for the teacher's side of a class: a second client of a class channel on the
// class server (localserver.ClassServer), running the app's own whiteboard protocol code
// (ProtocolClient, its codecs and packets, Whiteboard) as the teacher. The start command's
// "teacher" steps and the tests drive it.
package localserver;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.yy.android.tutor.biz.models.ConsultingConversationTopic;
import com.yy.android.tutor.biz.models.ConversationInfo;
import com.yy.android.tutor.biz.models.ProtocolConfig;
import com.yy.android.tutor.biz.models.Role;
import com.yy.android.tutor.biz.models.ChannelInfo;
import com.yy.android.tutor.common.SharedObjects;
import com.yy.android.tutor.common.rpc.KeyValue;
import com.yy.android.tutor.common.rpc.UserData;
import com.yy.android.tutor.common.rpc.wb.ProtocolClient;
import com.yy.android.tutor.common.rpc.wb.WhiteboardChannel;
import com.yy.android.tutor.common.rpc.wb.YyWhiteboardConfig;
import com.yy.android.tutor.common.rpc.wb.codecs.CodecManager;
import com.yy.android.tutor.common.rpc.wb.drawshape.StrokeBrush;
import com.yy.android.tutor.common.rpc.wb.respones.ExtendInfoRespPacket;
import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.rpc.PlatformUid;
import com.yy.android.tutor.common.whiteboard.api.ChatMessage;
import com.yy.android.tutor.common.whiteboard.api.ClassInfo;
import com.yy.android.tutor.common.whiteboard.api.Frame;
import com.yy.android.tutor.common.whiteboard.api.Session2;
import com.yy.android.tutor.common.whiteboard.api.WAction;
import com.yy.android.tutor.common.whiteboard.api.Whiteboard;
import com.yy.android.tutor.common.whiteboard.commands.DrawCommand;
import com.yy.android.tutor.common.models.CnEvent;

import java.util.ArrayList;
import java.util.List;

/** The teacher in a class channel: joins, draws, says, stops the class; tells what it got. */
public final class TeacherClient implements ClassServer.Client, Whiteboard.WhiteboardCallback {
    private static final short TERMINAL = 2000;

    private final long uid;
    private final ChannelInfo channel;
    private final Whiteboard whiteboard;
    private final Channel link;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** What reached the teacher: users, messages, actions (one line each). */
    private final List<String> heard = new ArrayList<>();

    /** The teacher uid in class channel (as the API stand-in allocated it for the lesson). */
    public TeacherClient(long uid, long channelId) {
        this.uid = uid;
        ConversationInfo info = new ConversationInfo(ConversationInfo.Purpose.Class);
        info.setChannelId(channelId);
        channel = info;
        YyWhiteboardConfig config = new YyWhiteboardConfig(uid,
                SharedObjects.INSTANCE.getCurrentConfig().getWhiteboardAppId(),
                SharedObjects.INSTANCE.getCurrentConfig().getWhiteboardAppName());
        config.setChannelInfo(info);
        link = new Channel(config);
        ProtocolClient protocol = new ProtocolClient(link, config,
                new ProtocolConfig(ConsultingConversationTopic.create(info, false), Role.Teacher, false));
        whiteboard = new Whiteboard(protocol, config);
        protocol.setCodecManager(new CodecManager(whiteboard));
        whiteboard.setCallback(this);
    }

    /** Joins the channel and logs in to its whiteboard. */
    public void join() {
        ClassServer.current().join(channel.getChannelId(), this);
        whiteboard.start();
    }

    public void leave() {
        whiteboard.stop();
        whiteboard.release();
        ClassServer.current().leaveAll(this);
    }

    /** Draws a stroke through the points (x1 y1 x2 y2 ...) on the page shown. */
    public boolean draw(int... xy) {
        Session2 s = whiteboard.getSession();
        String frame = s == null ? null : s.getCurrentFrameId();
        if (frame == null) {
            return false;
        }
        StrokeBrush stroke = new StrokeBrush(uid, "teacher-" + uid + "-" + System.currentTimeMillis(), 0xff0000ff, (byte) 4);
        for (int i = 0; i + 1 < xy.length; i += 2) {
            stroke.addPoint(new Point(xy[i], xy[i + 1]));
        }
        whiteboard.protocol.sendAsync(new DrawCommand(new PlatformUid.Uid(uid, TERMINAL), frame, stroke));
        return true;
    }

    /** Sends the class a message (a key the app reads, e.g. msg.addTag, and its text). */
    public void say(String key, String text) {
        whiteboard.protocol.sendMessage(new ChatMessage(uid, TERMINAL, new KeyValue(key, text)));
    }

    /** Stops the class (reason 0: the lesson is over). */
    public void stopClass() {
        WAction action = new WAction(WAction.Cmd.WbCmdStopClass, "stop-" + System.currentTimeMillis());
        action.msg = "";
        whiteboard.protocol.sendAction(action);
    }

    /** The pages of the teacher's board with their stroke counts, the page shown marked *. */
    public String pages() {
        Session2 s = whiteboard.getSession();
        if (s == null) {
            return "no session";
        }
        StringBuilder b = new StringBuilder(s.getId() + ":");
        for (int i = 0; i < s.getFrameCounts(); i++) {
            Frame f = s.getFrameAt(i);
            b.append(' ').append(f.getId().equals(s.getCurrentFrameId()) ? "*" : "").append(i + 1)
                    .append('(').append(f.getStrokeCount()).append(" strokes)");
        }
        return b.toString();
    }

    /** What reached the teacher so far, and forgets it. */
    public synchronized List<String> heard() {
        List<String> h = new ArrayList<>(heard);
        heard.clear();
        return h;
    }

    private synchronized void hear(String what) {
        heard.add(what);
    }

    @Override
    public long uid() {
        return uid;
    }

    @Override
    public void onSvcData(int svcType, byte[] data) {
        link.receive(data);
    }

    @Override public void onSessionReady(Session2 session) { hear("session " + session.getId()); }
    @Override public void onSessionEnd(int code) { hear("session ended " + code); }
    @Override public void onEvent(CnEvent event) { }
    @Override public void onLoggedIn() { hear("logged in"); }
    @Override public void onLoggedOut() { }
    @Override public void onExtendInfoResponse(ExtendInfoRespPacket packet) { }
    @Override public void onConnectResult(boolean connected) { }
    @Override public void onAddFrameResp(String frameId, boolean succeed) { }
    @Override public void onCommandResult(Command2 command, boolean succeed) { }
    @Override public void onUserEnter(int enterType, long who) { hear("user " + who + (enterType == 0 ? " in" : " out")); }
    @Override public void onUserList(ArrayList<UserData> list) {
        StringBuilder b = new StringBuilder("users");
        for (UserData u : list) {
            b.append(' ').append(u.getUid());
        }
        hear(b.toString());
    }
    @Override public void onUserStatus(long who, String status) { hear("status of " + who + ": " + status); }
    @Override public void onUserMessage(ChatMessage message) { hear("message " + message.getKeyValue().key + " " + message.getKeyValue().value); }
    @Override public void onClassInfo(ClassInfo info) { }
    @Override public void onAction(WAction action) { hear("action " + action.cmd); }
    @Override public void onFlagBit(int flags) { }

    /** The teacher's whiteboard channel: its data goes to the class server, not the proto SDK. */
    private final class Channel extends WhiteboardChannel {
        private IProtocolDataListener listener;

        Channel(YyWhiteboardConfig config) {
            super(config);
        }

        @Override
        public void setProtocolDataListener(IProtocolDataListener l) {
            super.setProtocolDataListener(l);
            listener = l;
        }

        @Override
        public ChannelInfo getChannelInfo() {
            return channel;
        }

        @Override
        public boolean sendData(int svcType, byte[] payload) {
            ClassServer.current().onData(TeacherClient.this, channel.getChannelId(), svcType, payload);
            return true;
        }

        /** Data the server sent the teacher, handled on the main looper as the SDK does. */
        void receive(final byte[] data) {
            main.post(() -> listener.onProtocolData(data));
        }
    }
}
