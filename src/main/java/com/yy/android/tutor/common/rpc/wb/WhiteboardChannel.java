/*
 * A YyChannel that carries whiteboard protocol bytes for one service type taken from the config.
 * When joining, it registers an inner listener with the proto SDK and asynchronously sends a
 * subscribe command for that service type; when leaving, it removes the listener. The listener
 * turns data events into calls on the IProtocolDataListener and turns some connection-state
 * changes into reconnect events. Outgoing bytes go through sendData on the same service type.
 */
package com.yy.android.tutor.common.rpc.wb;

import com.yy.android.tutor.common.command.Command2;
import com.yy.android.tutor.common.models.CnEvent;
import com.yy.android.tutor.common.rpc.ProtoSdkHandler;
import com.yy.android.tutor.common.rpc.YyChannel;
import com.yy.android.tutor.common.rpc.channel.SubscribeIdCommand;
import com.yy.android.tutor.common.utils.Logger;
import com.yyproto.outlet.SvcEvent;

public class WhiteboardChannel extends YyChannel {
    private static final String TAG = "TCN:TChannel:WhiteboardChannel";
    private final YyWhiteboardConfig mConfig;
    private final WhiteboardDataListener mWhiteboardDataListener;
    /**
     * This field is read on every data event, so a listener set or replaced after joining still
     * receives later data, and a null listener means data is dropped.
     */
    private IProtocolDataListener mProtocolDataListener;

    public WhiteboardChannel(YyWhiteboardConfig config) {
        mConfig = config;
        // One instance is created per channel, so onLeaving removes the same object that onJoining
        // added.
        mWhiteboardDataListener = new WhiteboardDataListener();
        Logger.info(TAG, String.format("==Cotor %s", this));
    }

    class WhiteboardDataListener implements ProtoSdkHandler.IProtoSdkEventListener {
        private WhiteboardDataListener() {}

        @Override
        public boolean isInterestedIn(int eventCode) {
            // Declares interest only in codes 1 and 3; onEvent's switch handles the same two codes
            // and ignores any others.
            switch (eventCode) {
                case 1://IProtoSdkEventListener.EV_DATA:
                case 3://IProtoSdkEventListener.EV_CHANNEL_STATE:
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public int getServiceType() {
            // This is the same configured service type that the channel subscribes and sends on.
            return mConfig.getSvcType();
        }

        @Override
        public void onEvent(int eventCode, Object event) {
            switch (eventCode) {
                case 1://IProtoSdkEventListener.EV_DATA:
                    // The event is cast to the type that matches its code, and an object of
                    // another type would throw ClassCastException here.
                    onData((SvcEvent.ETSvcData) event);
                    break;
                case 3://IProtoSdkEventListener.EV_CHANNEL_STATE:
                    onChannelState((ProtoSdkHandler.ChannelStateChangedEventArgs) event);
                    break;
                default:
                    break;
            }
        }

        /**
         * Transitions are reported only while joined (ST_Logined): from reconnecting to connected
         * becomes a rejoined event, and from connected to disconnected a rejoining event. All other
         * transitions are dropped.
         */
        private void onChannelState(ProtoSdkHandler.ChannelStateChangedEventArgs args) {
            if (mState == ST_Logined) {
                if (args.from == SvcEvent.ETSvcChannelState.CHANNEL_RECONNECTING
                        && args.to == SvcEvent.ETSvcChannelState.CHANNEL_CONNECTED
                        ) {
                    _onEvent("Reconnected...", CnEvent.ChannelReconnected, 0);
                } else if (args.from == SvcEvent.ETSvcChannelState.CHANNEL_CONNECTED
                        && args.to == SvcEvent.ETSvcChannelState.CHANNEL_DISCONNECTED
                        ) {
                    _onEvent("Reconnecting...", CnEvent.ChannelReconnecting, 0);
                }
            }
        }

        private void onData(SvcEvent.ETSvcData data) {
            byte[] byteData = data.mData;
            // If no listener is set, the payload is dropped without any log.
            if (mProtocolDataListener != null) {
                try {
                    mProtocolDataListener.onProtocolData(byteData);
                } catch (Throwable e) {
                    Logger.error(TAG, "mProtocolDataListener call back failed.", e);
                }
            }
        }
    }

    @Override
    protected void onJoining() {
        super.onJoining();
        // The listener is registered before the subscribe command goes out, so it is already in
        // place when subscription starts.
        mProtoSdk.addEventListener(mWhiteboardDataListener);
        // sendAsync does not wait for the subscription result before onJoining returns.
        sendAsync(new SubscribeIdCommand(Command2.FLOW_OUT, mProtoSdk, mConfig.getSvcType(), this));
    }

    @Override
    protected void onLeaving() {
        super.onLeaving();
        // This undoes the registration made in onJoining.
        mProtoSdk.removeEventListener(mWhiteboardDataListener);
    }

    @Override
    protected void onJoined() {
        super.onJoined();
    }

    public void setProtocolDataListener(IProtocolDataListener protocolDataListener) {
        mProtocolDataListener = protocolDataListener;
    }

    public boolean sendProtocolData(byte[] data) {
        // The result is whatever sendData reports for the configured service type.
        return sendData(mConfig.getSvcType(), data);
    }

    /**
     * Receives the raw payload bytes of each data event; anything it throws is logged and
     * swallowed by onData.
     */
    public interface IProtocolDataListener {
        void onProtocolData(byte[] data);
    }
}
