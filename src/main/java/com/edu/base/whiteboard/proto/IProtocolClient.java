/*
 * Contract for a classroom whiteboard protocol client: login, logout and session creation drive a
 * progress state, outgoing user status, messages, actions and raw commands are sent through it,
 * and server-side events come back through a single registered IProtocolListener. Because it
 * extends IExecutor, any implementation can also serve as the executor that CommandTasks retries
 * through. The interface itself fixes no call order; the state constants only give the numeric
 * progress codes.
 */
package com.edu.base.whiteboard.proto;

import com.edu.base.edubase.interfaces.ICommand;
import com.edu.base.whiteboard.models.CnEvent;
import com.edu.base.whiteboard.models.UserData;
import com.edu.base.whiteboard.results.ICommandResult;
import com.edu.base.whiteboard.sesssion.ISession;
import com.edu.base.whiteboard.wbdatas.WAction;
import com.edu.base.whiteboard.wbdatas.WClassInfo;
import com.edu.base.whiteboard.wbdatas.WMessage;

import java.util.ArrayList;
import java.util.Collection;

public interface IProtocolClient extends IExecutor {

    /**
     * Progress codes rise numerically from initial through logged in to session created, so later
     * stages compare greater than earlier ones.
     */
    byte kStateInit = 0;
    byte kStateLoggedIn = 2;
    byte kStateSessionCreated = 4;

    /* 登录/退出课堂 */
    /**
     * 登录课堂
     */
    void login();

    /**
     * 退出课堂
     */
    void logout();

    /**
     * 掉线后出来的动作等待重连或重新创建课堂会话
     */
    void disconnectedAction();

    /**
     * Separate from login: the session-created state and onSessionCreated are distinct from the
     * logged-in state and onLogin.
     */
    void createSession();

    /**
     * 初始化
     */
    void init();

    /**
     * 社区层异步返回连接结果
     */
    void getUserAsync();

    void unInit();

    /**
     * 设置关注的事件
     *
     * @param listener
     */
    void setProtocolListener(IProtocolListener listener);

    //发送协议消息
    void sendUserStatus(String status);

    void sendMessage(WMessage message);

    void sendAction(WAction a);

    /**
     * Sends a raw command identified only by its integer code, with its content passed as a
     * string.
     */
    void sendCommand(int command, String content);

    ISession getSession();

    /**
     * Receives everything the client reports back: lifecycle changes, class and user data,
     * synchronized server time, actions, messages and command results, including commands dropped
     * after their retries.
     */
    interface IProtocolListener {
        void onLogin();
        void onLogout();
        void onSessionCreated(ISession session);
        void onNetDetectResult(boolean bNetResultOk);
        void onSessionEnd(int reason);
        void onClassInfo(WClassInfo classInfo);
        void onUserList(ArrayList<UserData> userDataArrayList);
        void onSyncTimeCompleted(long timeServer);
        void onAction(WAction action);
        void onCommandReceived(ICommand command);
        void onCommandResult(ICommandResult result);
        void onCommandOutdated(ICommand command);
        void onUserMessage(WMessage message);
        void onFlagBit(int flagBit);
        void onClassStatus(int classStatus);
        void onClassStatusInfo(int classStatus, Collection collection);
        void onEvent(CnEvent event);
        void onUserStatus(long MillSecTime, short status, String nickUtf8);
        void onUserEnter(int uriClientType, long uid);
    }
}
