/*
 * Login request built from the client version, the device info and the network state. The
 * constructor fixes userType and fills six key-value entries. onMarshall writes version, userType,
 * that list and the terminal id, in that order, after the base request fields.
 */
package com.yy.android.tutor.common.rpc.im;

import com.yy.android.tutor.common.models.DeviceInfo;
import com.yy.android.tutor.common.rpc.KeyValue;
import com.yy.android.tutor.common.rpc.MulticastReqPacketBase;

import java.util.ArrayList;
import java.util.List;

public class LoginReqPacket extends ReqPacket {
    public static final int URI = 0x10002;
    /**
     * 终端标识
     */
    public final int terminalId = MulticastReqPacketBase.TerminalAndroid;
    /**
     * 微课身份
     */
    public static final int USER_TYPE_100_TUTOR = 100;

    public int version;
    public int userType;
    public List<KeyValue> keyValue = new ArrayList<KeyValue>();

    /**
     * deviceInfo must be non-null because each of its getters is called. Entries are added in a
     * fixed order, KernelVersion first and NetState last, and pushCollection writes them in that
     * order.
     */
    public LoginReqPacket(final int version, final DeviceInfo deviceInfo, final String netState) {
        setUri(URI);
        this.version = version;
        this.userType = USER_TYPE_100_TUTOR;
        keyValue.add(new KeyValue("KernelVersion", deviceInfo.getKernelVersion()));
        keyValue.add(new KeyValue("BuildVersion", deviceInfo.getAndroidVersion()));
        keyValue.add(new KeyValue("BuildModel", deviceInfo.getModel()));
        keyValue.add(new KeyValue("BuildDevice", deviceInfo.getDevice()));
        keyValue.add(new KeyValue("Manufacturer", deviceInfo.getManufacturer()));
        keyValue.add(new KeyValue("NetState", netState));
    }

    @Override
    protected void onMarshall() {
        super.onMarshall();
        pushInt(version);
        pushInt(userType);
        pushCollection(keyValue, KeyValue.class);
        pushInt(terminalId);
    }
}
