/*
 * Collects identifiers and build properties of the running Android device, either read from a
 * Context or copied from another DeviceInfo, and exposes them through getters. The combined device
 * id joins Android ID, phone number and IMEI, putting UNKNOWN in place of any empty part. Gson
 * writes the build fields and the combined id under short names. The three raw identifiers carry
 * Expose annotations that skip both directions, which Gson honors only when built to use Expose.
 */
package com.yy.android.tutor.common.models;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yy.android.tutor.common.utils.Logger;

public class DeviceInfo implements MinifyDisabledObject {
    private static final String TAG = "TApp:" + DeviceInfo.class.getSimpleName();
    private static final String UNKNOWN = "UNKNOWN";

    @SerializedName("deviceId")
    private String fullDeviceId;
    @SerializedName("os")
    private String kernelVersion;
    @SerializedName("build")
    private String androidVersion;
    @SerializedName("device")
    private String device;
    @SerializedName("model")
    private String model;
    @SerializedName("product")
    private String product;
    @SerializedName("manufacturer")
    private String manufacturer;
    @SerializedName("sdkLevel")
    private int sdkLevel;

    @Expose(serialize = false, deserialize = false)
    private String androidId;
    @Expose(serialize = false, deserialize = false)
    private String phoneNumber;
    @Expose(serialize = false, deserialize = false)
    private String imei;

    public String getKernelVersion() {
        return kernelVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getDevice() {
        return device;
    }

    public String getImei() {
        return imei;
    }


    public String getModel() {
        return model;
    }

    public String getProduct() {
        return product;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public int getSdkLevel() {
        return sdkLevel;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public  String getAndroidId() {
        return androidId;
    }

    /**
     * Copies every field, including the three raw identifiers. The combined id is copied, not
     * rebuilt, and a null argument throws NullPointerException.
     */
    public DeviceInfo(DeviceInfo deviceInfo) {
        super();
        kernelVersion = deviceInfo.getKernelVersion();
        androidVersion = deviceInfo.getAndroidVersion();
        device = deviceInfo.getDevice();
        model = deviceInfo.getModel();
        product = deviceInfo.getProduct();
        manufacturer = deviceInfo.getManufacturer();
        sdkLevel = deviceInfo.getSdkLevel();
        fullDeviceId = deviceInfo.getDeviceId();
        androidId = deviceInfo.getAndroidId();
        imei = deviceInfo.getImei();
        phoneNumber = deviceInfo.getPhoneNumber();
    }

    public DeviceInfo(Context context) {
        super();
        // os version can be obtained from 'uname -a' command
        kernelVersion = System.getProperty("os.version");
        androidVersion = Build.VERSION.RELEASE;
        manufacturer = Build.MANUFACTURER;
        device = Build.DEVICE;
        model = Build.MODEL;
        product = Build.PRODUCT;
        sdkLevel = Build.VERSION.SDK_INT;

        try {
            // Any failure, such as a null Context, leaves androidId empty, which becomes UNKNOWN
            // in the combined id.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            androidId = "";
        }

        try {
            // Both reads share one try: if getLine1Number succeeds but getDeviceId throws, for
            // example a SecurityException without phone-state permission, the number already read
            // is replaced by an empty string too. A null TelephonyManager also ends up in the
            // catch.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tm.getLine1Number();
            imei = tm.getDeviceId();
        } catch (Throwable e) {
            phoneNumber = "";
            imei = "";
        }

        // Example: androidId a1, no phone number and IMEI 35 give a1-UNKNOWN-35. TextUtils.isEmpty
        // treats null and empty alike.
        fullDeviceId = (TextUtils.isEmpty(androidId) ? UNKNOWN : androidId)
                + "-" + (TextUtils.isEmpty(phoneNumber) ? UNKNOWN : phoneNumber)
                + "-" + (TextUtils.isEmpty(imei) ? UNKNOWN : imei);

        // Each Context-based construction logs the build fields and the combined id.
        Logger.info(TAG, this.toString());
    }

    @Override
    public String toString() {
        // sdkLevel uses %d because it is an int; any null string field prints as null.
        return String.format("OS Version: %s, Build Release: %s, Device: %s, Model: %s, " +
                        "Product: %s, Manufacturer: %s, SDK Level: %d, DeviceId: %s",
                kernelVersion, androidVersion, device, model, product, manufacturer, sdkLevel, fullDeviceId);
    }

    public String getDeviceId() {
        return fullDeviceId;
    }
}
