package com.yy.android.tutor.common.event;

import com.yy.android.tutor.common.commands.BaseAndroidCommand;

/**
 * A network event posted on the EventBus. {@code network.type} is the network kind (0 Wi-Fi,
 * 1 to 3 mobile 2G/3G/4G, 4 none), or {@link #TYPE_LINK_STATE} when the event reports the state of
 * the server link in {@code network.state} (5 disconnected, 6 connecting, 7 poor, 8 good).
 */
public class NetStateEvent extends BaseAndroidCommand {
    /** {@code network.type} of an event that reports a link state. */
    public static final int TYPE_LINK_STATE = -1;

    /** The network kind or link state an event reports. */
    public static final class NetInfo {
        public int type;
        public int state;

        @Override
        public String toString() {
            return "{type=" + type + ", state=" + state + "}";
        }
    }

    public final NetInfo network = new NetInfo();

    /** The same object as {@link #network}, under the name the whiteboard view model reads. */
    public final NetInfo info = network;

    /** A link-state event, e.g. 5 when the link to the server has dropped. */
    public NetStateEvent(int linkState) {
        network.type = TYPE_LINK_STATE;
        network.state = linkState;
    }

    /** An event telling the kind of network the device has now (0 Wi-Fi, 1 to 3 mobile, 4 none). */
    public static NetStateEvent ofNetworkType(int type) {
        NetStateEvent event = new NetStateEvent(0);
        event.network.type = type;
        return event;
    }

    @Override
    public String toString() {
        return "NetStateEvent" + network;
    }
}
