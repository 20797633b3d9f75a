package com.yy.android.tutor.common.whiteboard.api;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.command.CommandPipe;
import com.yy.android.tutor.common.command.CommandResult;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.rpc.UserData;
import com.yy.android.tutor.common.rpc.wb.respones.ExtendInfoRespPacket;

import java.util.ArrayList;

/**
 * The link a whiteboard talks through: the whiteboard server (ProtocolClient), the offline local
 * protocol, or a recording being played back (WhiteboardArchive).
 */
public interface WhiteboardProtocol extends CommandPipe {

    void init();

    void unInit();

    void login();

    void logout();

    void createSession();

    void getUserAsync();

    void sendMessage(ChatMessage message);

    void sendUserStatus(String status);

    void sendAction(WAction action);

    void setProtocolListener(ProtocolListener listener);

    /**
     * What a protocol reports. The three protocols use their own names for the same events:
     * onLoggedIn/onLogin, onLoggedOut/onLogout, onSessionEnded/onSessionClosed and
     * onCommand/onReceiveCommand.
     */
    interface ProtocolListener {

        void onLoggedIn();

        void onLogin();

        void onLoggedOut();

        void onLogout();

        void onSessionCreated(Session2 session);

        void onSessionEnded(int reason);

        void onSessionClosed(int reason);

        void onCommand(Command2 command);

        void onReceiveCommand(Command2 command);

        void onCommandResult(CommandResult result);

        void onCommandOutdated(Command2 command);

        void onEvent(CnEvent event);

        void onExtendInfo(ExtendInfoRespPacket packet);

        void onClassInfo(ClassInfo classInfo);

        void onFlagBit(int flagBit);

        void onAction(WAction action);

        void onUserList(ArrayList<UserData> users);

        void onUserStatus(long uid, short terminal, String status);

        void onUserEnter(int action, long uid);

        void onUserMessage(ChatMessage message);

        void onNetworkDetected(boolean ok);
    }
}
