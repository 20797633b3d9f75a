package com.yy.android.tutor.common.commands;

/**
 * Posted when the device's network changes, carrying the new kind of network.
 */
public class NetStateChangedCommand extends BaseAndroidCommand {

    /** The kind of network now in use. */
    public enum NetState {
        NET_STATE_2G,
        NET_STATE_3G,
        NET_STATE_4G,
        NET_STATE_WIFI,
        NET_STATE_NO_NETWORK
    }

    private final NetState state;

    public NetStateChangedCommand(NetState state) {
        this.state = state;
    }

    public NetState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "NetStateChangedCommand{state=" + state + "}";
    }
}
