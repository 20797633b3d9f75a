/*
 * Builds the login request with URI 0x10002, carrying a protocol version, the fixed user type 100,
 * device and network details as key-value pairs, and the Android terminal id 2000.
 */
package com.yy.android.tutor.common.rpc;

import com.yy.android.tutor.common.models.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class MulticastLoginReqPacket extends MulticastReqPacketBase {

	public static final int URI = 0x10002;
	
	public int version;
	
	public int userType;
	
	public List<KeyValue> keyValue;
	
	public final int terminalId = TerminalAndroid;
	
	public static final int USER_TYPE_100_TUTOR = 100;
	
	/**
	 * deviceInfo must be non-null, as its getters are called here; the six pairs are added in a
	 * fixed order, and the public list can still be extended before marshalling.
	 */
	public MulticastLoginReqPacket(int version, DeviceInfo deviceInfo, String netState) {
		super();
		keyValue = new ArrayList<KeyValue>();
		
		setUri(URI);
		this.version = version;
		this.userType = USER_TYPE_100_TUTOR;
		this.keyValue.add(new KeyValue("KernelVersion", deviceInfo.getKernelVersion()));
		this.keyValue.add(new KeyValue("BuildVersion", deviceInfo.getAndroidVersion()));
		this.keyValue.add(new KeyValue("BuildModel", deviceInfo.getModel()));
		this.keyValue.add(new KeyValue("BuildDevice", deviceInfo.getDevice()));
		this.keyValue.add(new KeyValue("Manufacturer", deviceInfo.getManufacturer()));
		this.keyValue.add(new KeyValue("NetState", netState));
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
