/*
 * A YyChannel specialized for whiteboard traffic on one service and function name. On joining it
 * sends a subscribe command for the configured service type and registers itself on hydraManager;
 * on leaving it unregisters. Incoming broadcast and unicast messages have their body bytes handed
 * to a single IProtocolDataListener, and outgoing protocol bytes are sent under the same service
 * type. Payloads placed in frameInfos are replayed to the listener by handleFrameInfo.
 */
package com.edu.base.whiteboard.proto.channel;

import android.util.Log;

import com.edu.base.base.utils.log.BaseLog;
import com.edu.base.whiteboard.commands.yycommands.SubscribeIdCommand;
import com.hydra.Code;
import com.hydra.Message;
import com.yy.android.hydra.f;
import com.yy.android.hydra.g;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardChannel extends YyChannel implements f, g {
    private static final String TAG = "TCN:" + "TChannel:WhiteboardChannel";
    private final YyWhiteboardConfig mConfig;
    private IProtocolDataListener mProtocolDataListener;

    /**
     * Public, unsynchronized buffer of raw payloads; handleFrameInfo delivers and then empties it.
     */
    public List<byte[]> frameInfos;

    public interface IProtocolDataListener {
        void onProtocolData(byte[] data);
    }

    public void setProtocolDataListener(IProtocolDataListener protocolDataListener) {
        mProtocolDataListener = protocolDataListener;
    }

    /**
     * serviceName and functionName are inherited fields set here before any join.
     */
    public WhiteboardChannel(YyWhiteboardConfig config,String svcName,String funName) {

        serviceName = svcName;
        functionName = funName;
        mConfig = config;
        frameInfos = new ArrayList<>();
        BaseLog.d(TAG, String.format("==Cotor %s", this));
    }

    @Override
    protected void onJoining() {
        super.onJoining();
        // The subscription goes out before this channel registers itself, and it uses the same
        // service type that sendProtocolData later sends under.
        SubscribeIdCommand subscribeIdCommand = new SubscribeIdCommand((byte) 20, hydraManager, mConfig.getSvcType(), this);
        sendAsync(subscribeIdCommand);
        // Registers this object under both interfaces it implements; onLeaving removes both
        // registrations.
        hydraManager.a((g) this);
        hydraManager.a((f) this);
    }

    @Override
    protected void onJoined() {
        super.onJoined();

    }

    @Override
    protected void onLeaving() {
        super.onLeaving();
        hydraManager.b((g) this);
        hydraManager.b((f) this);
    }

    @Override
    public String getServiceName() {
        return serviceName;
    }

    /**
     * Returns whatever sendData reports for the configured service type.
     */
    public boolean sendProtocolData(byte[] bytes) {
        return sendData(mConfig.getSvcType(), bytes);
    }

    /**
     * Exceptions thrown by the listener are logged and swallowed so they never reach the message
     * dispatch that called in; with no listener the message is dropped.
     */
    private void onMessage(Message message) {
        byte[] b = message.getBody().getData();
        if (mProtocolDataListener != null) {
            try {
                mProtocolDataListener.onProtocolData(b);
            } catch (Throwable e) {
                BaseLog.e(TAG, "mProtocolDataListener call back failed.", e);
            }
        }
    }

    /**
     * Delivers buffered payloads in insertion order; the buffer is cleared even when no listener
     * is set, so those payloads are lost, and a failing payload does not stop the rest.
     */
    public void handleFrameInfo(){
        if (frameInfos == null) return;

        for (byte[] b : frameInfos) {
            if (mProtocolDataListener != null) {
                try {
                    mProtocolDataListener.onProtocolData(b);
                } catch (Throwable e) {
                    Log.i("WhiteboardChannel", e.toString());
                }
            }
        }
        frameInfos.clear();
    }

    @Override
    public void onStateChanged(int i, int i1) {
        Log.i("TCN:CnViewModel", "" + i + "  " + i1);
        if (mState == 2 && i == 3 && i1 == 4) {
            _onEvent("Reconnected...", 36, 0);
        }
    }

    @Override
    public void onMessage(long l, Message message) {

    }

    @Override
    public void onBroadcastMessage(Message message) {
        onMessage(message);
    }

    @Override
    public void onUnicastMessage(Message message) {
        onMessage(message);
    }

    @Override
    public void onConnectionChanged(int i) {

    }

    @Override
    public void onFailedMessage(long l, Code code, Message message) {

    }
}
