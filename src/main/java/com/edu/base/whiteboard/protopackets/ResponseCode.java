/*
 * Holds the server response codes as int constants and maps a code back to its constant name
 * through a table built by reflection over the class's public int fields.
 */
package com.edu.base.whiteboard.protopackets;

import com.edu.base.base.utils.ReadonlySparseArray;
import com.edu.base.edubase.utils.BaseModelHelper;

public final class ResponseCode {

    public static final int kRespAddFrameFail = 11;
    public static final int kRespBeyondMaxCompereCount = 10;
    public static final int kRespExist = 3;
    public static final int kRespInvalidSessionID = 6;
    public static final int kRespMaintain = 5;
    public static final int kRespNoResource = 2;
    public static final int kRespNoRoom = 7;
    public static final int kRespNotFound = 4;
    public static final int kRespOK = 0;
    public static final int kRespOutOfOrder = 13;
    public static final int kRespPageIdConflict = 16;
    public static final int kRespPermissionDenied = 1;
    public static final int kRespProtocolVersionNotSupport = 14;
    public static final int kRespServerError = 9;
    public static final int kRespSessionExcep = 12;
    public static final int kRespSessionNotFound = 8;
    /**
     * Stored in a short field such as SessionResponsePacket.respCode, 65535 reads back as -1, and
     * getName(-1) does not match this entry.
     */
    public static final int kRespUnknown = 65535;
    /**
     * Built after the constants above are initialized, so every public int field is present in the
     * table.
     */
    static final ReadonlySparseArray<String> ResponseCodeNames = BaseModelHelper.getNamesOfPublicIntConstFields(ResponseCode.class);

    private ResponseCode() {
    }

    public static String getName(int code) {
        // An unknown code gives an empty string rather than null; for example getName(99) returns
        // "".
        return ResponseCodeNames.get(code, "");
    }
}
